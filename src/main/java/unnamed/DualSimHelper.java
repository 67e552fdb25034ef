/*
 * Reads the device's active SIM subscriptions through one static SubscriptionManager, which the
 * first constructor call creates on API 22 and above. Three queries share that manager: an
 * operator-name lookup that returns an MCC/MNC holder, a list of per-SIM beans, and the
 * subscription ids for slots 0 and 1. Each query swallows exceptions and falls back to null or an
 * empty result, so an instance must be constructed before any query can find data.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;

import com.welvador.nvcommonutil.bean.ActiveNetworkDualSim;
import com.welvador.passivesdk.holders.SdkNetworkParamHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads information about the active SIM subscriptions.
 */
public class DualSimHelper {

    /**
     * Static, so every instance shares it; it stays null below API 22 or when creation throws.
     */
    public static SubscriptionManager subscriptionManager;

    public Context context;

    public DualSimHelper(Context context) {
        this.context = context;
        try {
            // Later instances reuse the existing manager rather than rebuilding it from their own
            // context.
            if (subscriptionManager == null)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                    subscriptionManager = SubscriptionManager.from(context);
        } catch (Exception | Error ignored) {

        }
    }

    /**
     * Returns a holder with the MCC and MNC of the first active subscription whose carrier name
     * matches mOperator; returns null for a null or blank operator, no match, no subscription
     * list, or any thrown exception or error.
     */
    public SdkNetworkParamHolder getHolderForOperator(String mOperator) {
        SdkNetworkParamHolder mSdkNetworkParamHolder = null;
        try {

            List<SubscriptionInfo> infoList = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                infoList = subscriptionManager.getActiveSubscriptionInfoList();
            }
            mSdkNetworkParamHolder = new SdkNetworkParamHolder();
            // The operator is rewritten before the loop, so every comparison below uses the
            // replaced spelling.
            if (mOperator != null && mOperator.equalsIgnoreCase("Idea"))
                mOperator = "!dea";

            if (infoList != null) {
                for (int i = 0; i < infoList.size(); i++) {
                    SubscriptionInfo subscriptionInfo = infoList.get(i);
                    int sdk = Build.VERSION.SDK_INT;
                    // Matching is trimmed and case-insensitive, and passes when either name
                    // contains the other: operator "Alpha Mobile" matches carrier "Alpha", and
                    // operator "Alpha" matches carrier "Alpha Mobile".
                    if (mOperator != null && !mOperator.trim().isEmpty()) {
                        String carrierName = sdk >= Build.VERSION_CODES.LOLLIPOP_MR1 ? subscriptionInfo.getCarrierName().toString() : null;
                        if (mOperator.trim().toLowerCase().contains(carrierName.trim().toLowerCase()) || carrierName.trim().toLowerCase().contains(mOperator.trim().toLowerCase())) {
                            if (sdk >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                mSdkNetworkParamHolder.setMcc(subscriptionInfo.getMcc());
                                mSdkNetworkParamHolder.setMnc(subscriptionInfo.getMnc());
                            }

                            // The loop stops at the first match, so when two SIMs match, the one
                            // listed earlier wins.
                            return mSdkNetworkParamHolder;
                        }
                    }
                }
            }

        } catch (Exception | Error e) {

        }
        return null;
    }

    /**
     * Builds one bean per non-null active subscription, and returns an empty list, never null,
     * when the list is unavailable or the query throws.
     */
    public List getActiveSims() {
        List<SubscriptionInfo> infoList = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                infoList = subscriptionManager.getActiveSubscriptionInfoList();
            }
        } catch (Exception | Error ignored) {

        }
        List<ActiveNetworkDualSim> activeNetworkDualSimList = new ArrayList();
        if (infoList != null) {
            Log.d("Dual Sim", "getActiveSubscriptionInfo() " + infoList.toString());
            for (int i = 0; i < infoList.size(); i++) {
                SubscriptionInfo subscriptionInfo = infoList.get(i);

                if (subscriptionInfo != null) {
                    ActiveNetworkDualSim activeNetworkDualSim = new ActiveNetworkDualSim();
                    // Roaming starts at 0 and is overwritten with the subscription's data-roaming
                    // setting on API 22 and above.
                    activeNetworkDualSim.setRoamingStatus(0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        activeNetworkDualSim.setCarrierName(String.valueOf(subscriptionInfo.getDisplayName()));
                        activeNetworkDualSim.setImsi(subscriptionInfo.getIccId());
                        activeNetworkDualSim.setSlotno(subscriptionInfo.getSimSlotIndex());
                        activeNetworkDualSim.setSubId(subscriptionInfo.getSubscriptionId());
                        activeNetworkDualSim.setRoamingStatus(subscriptionInfo.getDataRoaming());
                    }

                    activeNetworkDualSimList.add(activeNetworkDualSim);
                }

            }
        }

        return activeNetworkDualSimList;
    }

    /**
     * Returns a two-entry array holding the subscription ids for slots 0 and 1, with -1 for an
     * empty slot; a single SIM in slot 1 with id 3 gives [-1, 3]. Returns null when no list is
     * available or a call throws.
     */
    public Integer[] getSimSlotSubscriptionIds() {

        Integer[] ids = null;
        try {
            List<SubscriptionInfo> infoList = null;

            infoList = subscriptionManager.getActiveSubscriptionInfoList();

            if (infoList != null) {

                Integer mSubId0 = -1;
                Integer mSubId1 = -1;
                for (int i = 0; i < infoList.size(); i++) {
                    SubscriptionInfo subscriptionInfo = infoList.get(i);
                    // Slot indexes other than 0 and 1 are ignored, and a later entry for the same
                    // slot overwrites an earlier one.
                    if (subscriptionInfo.getSimSlotIndex() == 0)
                        mSubId0 = subscriptionInfo.getSubscriptionId();
                    else if (subscriptionInfo.getSimSlotIndex() == 1)
                        mSubId1 = subscriptionInfo.getSubscriptionId();

                }
                ids = new Integer[2];
                ids[0] = mSubId0;
                ids[1] = mSubId1;
            }
        } catch (Exception | Error e) {

        }
        return ids;
    }

}
