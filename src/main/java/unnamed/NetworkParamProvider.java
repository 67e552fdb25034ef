/*
 * Collects cellular network details for the current device: operator codes (MCC/MNC), operator
 * name, cell identity fields, band, channel numbers and roaming flag. It returns them in
 * SdkNetworkParamHolder objects. getNetworkParams and getNetworkParameters are the entry points.
 * With one SIM, work goes through getNetworkParamByType; with two SIMs, fillSubscriptionParams
 * fills the data subscription, then applyDualSimParams adds the voice-side fields. Subscription
 * IDs come from SubscriptionManager, with reflective fallbacks. Cell details come from CellInfo
 * objects supplied by NetworkInfoCollector or by a reflective getAllCellInfo call. Shared state
 * includes the singleton, a lazily reloaded SubscriptionManager, the APN-to-operator map, and a
 * dual-SIM flag that updateDualSimState stores in PassiveSettings and getNetworkParams reads back.
 * Most methods swallow failures and return null or a partly filled holder.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.welvador.passivesdk.holders.NetworkDataHolder;
import com.welvador.passivesdk.holders.SdkNetworkParamHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Callers normally reach this class through getInstance, so the cached system services and the APN
 * map are built once per process.
 */
public class NetworkParamProvider {

    /**
     * Passed as the tag to every SdkLogger call in this class.
     */
    public static final String TAG = "j0";
    public Context context;
    /**
     * Created on the first getInstance call and then reused, so it keeps the Context given on that
     * first call.
     */
    public static NetworkParamProvider instance;
    public ConnectivityManager connectivityManager;
    public SubscriptionManager subscriptionManager;
    /**
     * Assigned only by the worker thread in getNetworkParams; no method in this class reads it
     * afterwards.
     */
    public SharedPreferences dualSimPrefs;
    public TelephonyManager telephonyManager = null;
    /**
     * Raw map from lowercase APN strings to operator display labels, filled by initApnOperatorMap;
     * values are cast back to String in getApnOperatorName.
     */
    public HashMap apnOperatorMap = new HashMap();

    /**
     * All setup runs in one try block that swallows failures. If a getSystemService call throws,
     * the later fields stay null and the APN map may stay empty. subscriptionManager is only set
     * on API 22 and above; methods that need it reload it when it is null.
     */
    public NetworkParamProvider(Context context) {
        try {
            this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            this.context = context;
            this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                this.subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            }
            initApnOperatorMap();
        } catch (Exception | java.lang.Error e) {
        }
    }

    /**
     * There is no locking around the null check. Once the instance exists, the context argument of
     * later calls is ignored.
     */
    public static NetworkParamProvider getInstance(Context context) {
        if (instance == null)
            instance = new NetworkParamProvider(context);
        return NetworkParamProvider.instance;
    }


    /**
     * Only on API 24 and above does this return a value: the MCC and MNC integers joined as text.
     * For example, MCC 123 with MNC 45 gives "12345", and MNC 5 gives "1235". It returns null on
     * older releases, when no active subscription has that ID, or when a call throws.
     */
    public String getMCCMNCBySubscription(Integer voiceSubId) {


        String opertaorStrNew = null;
        try {
            SubscriptionManager sm;
            if (Build.VERSION.SDK_INT >=
                    Build.VERSION_CODES.LOLLIPOP_MR1) {
                sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    SubscriptionInfo info = sm.getActiveSubscriptionInfo(voiceSubId);
                    if (info != null) {
                        int mcc = info.getMcc();
                        int mnc = info.getMnc();
                        opertaorStrNew = "" + mcc + mnc;
                        SdkLogger.e(TAG,"getMCCMNCBySubscription"+opertaorStrNew.toString()+", voice subid"+voiceSubId,context);
                        return opertaorStrNew;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Looks up the static getDefaultVoiceSubscriptionId through reflection; invoke(null) works
     * because the target is static. Any failure leaves the result null. It is the last fallback
     * used by getVoiceSubId and getDefaultVoiceSubId.
     */
    public Integer getVoiceSubIdViaReflection() {
        Integer defaultVoiceSubId = null;
        try {

            Class<?> spCls = Class.forName("android.telephony.SubscriptionManager");
            Method miActivityInfo = spCls.getMethod("getDefaultVoiceSubscriptionId");
            Object ret = miActivityInfo.invoke(null);
            defaultVoiceSubId = (Integer) ret;

        } catch (Exception | java.lang.Error exception) {
        }
        return defaultVoiceSubId;
    }

    /**
     * On API 26 and below, reads the operator string for the subscription through the reflective
     * getNetworkOperatorForSubscription(int) and parses its first three characters, so "12345"
     * gives 123. On newer releases the block is skipped and null is returned, because nothing
     * throws and the fallback never runs. If reflection or parsing throws,
     * getMccFromNetworkOperator is tried instead.
     */
    public final Integer getMcc(Integer subScriptionId) {
        Integer mcc = null;
        String networkOperator = null;
        int mccUsingRef = 0;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                Class<?> _class = Class.forName(TelephonyManager.class.getName());
                @SuppressWarnings("unchecked")
                Method method = _class.getMethod(
                        "getNetworkOperatorForSubscription", int.class);
                method.setAccessible(true);
                networkOperator = (String) method.invoke(
                        telephonyManager, subScriptionId);
                // Requiring at least three characters keeps substring(0, 3) in range.
                if (networkOperator != null
                        && networkOperator.length() > 2) {
                    mccUsingRef = Integer.parseInt(networkOperator
                            .substring(0, 3));
                    mcc = mccUsingRef;
                }
            }

            SdkLogger.d(TAG, "getDefaultDataSubId =" + subScriptionId + " mcc = " + mcc);

        } catch (Exception | java.lang.Error exception) {
            mcc = getMccFromNetworkOperator(subScriptionId);
        }
        return mcc;
    }

    /**
     * Makes the same reflective operator lookup as getMcc, but with no version check, and parses
     * everything after the third character: "12345" gives 45. A three-character string leaves an
     * empty suffix, so parseInt throws. In that case, and on any other Exception or Error, the
     * result comes from getMncFromNetworkOperator; only Exceptions are logged as warnings first.
     */
    public final Integer getMnc(Integer subScriptionId) {
        Integer mnc = null;
        String networkOperator = null;
        int mncUsingRef = 0;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            Class<?> _class = Class.forName(TelephonyManager.class.getName());
            @SuppressWarnings("unchecked")
            Method method = _class.getMethod(
                    "getNetworkOperatorForSubscription", int.class);
            method.setAccessible(true);
            networkOperator = (String) method.invoke(
                    telephonyManager, subScriptionId);
            if (networkOperator != null
                    && networkOperator.length() >= 3) {
                mncUsingRef = Integer.parseInt(networkOperator.substring(
                        3, networkOperator.length()));
                mnc = mncUsingRef;
            }

            SdkLogger.d(TAG, "getDefaultDataSubId =" + subScriptionId + " mnc = " + mnc);

        } catch (Exception exception) {
            SdkLogger.warning(TAG, exception.getMessage());
            mnc = getMncFromNetworkOperator(subScriptionId);
        } catch (Error e) {

            mnc = getMncFromNetworkOperator(subScriptionId);
        }
        return mnc;
    }

    /**
     * Returns true only when PassiveSdkManager reports the location and phone permissions and
     * DualSimHelper lists more than one active SIM. A missing permission or any thrown Exception
     * or Error gives false.
     */
    public final boolean hasMultipleSubscriptions() {
        boolean hasMultipleSubs = false;
        try {
            if(PassiveSdkManager.getInstance(context).hasLocationAndPhonePermission()) {
                DualSimHelper dualSimHelper = new DualSimHelper(context);
                List subscriptions = dualSimHelper.getActiveSims();

                if (subscriptions.size() > 1)
                    hasMultipleSubs = true;


            }
        }catch (Exception e){
            hasMultipleSubs=false;
        }catch (Error e){
            hasMultipleSubs=false;
        }
        return hasMultipleSubs;
    }

    /**
     * Returns the extra info of the active NetworkInfo, or null when there is no active network or
     * a call fails. Callers treat this string as an APN name and look it up in apnOperatorMap.
     */
    public String getActiveNetworkExtraInfo() {
        String extraInfo = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                extraInfo = activeNetwork.getExtraInfo();
            }
        } catch (Exception e) {
        }catch (java.lang.Error e){

        }
        return extraInfo;
    }

    /**
     * Reloads subscriptionManager if the constructor left it null. A carrier name containing a
     * fixed substring, checked case-insensitively, is replaced by a fixed label. The same label is
     * compared later before network data is stored. Only Exceptions are caught; the result is null
     * when no active subscription matches the ID.
     */
    public final String getCarrierName(Integer voiceSubId) {
        String carrierStr = null;
        try {
            if (subscriptionManager == null)
                subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            SubscriptionInfo info = subscriptionManager.getActiveSubscriptionInfo(voiceSubId);
            if (info != null) {
                carrierStr = (String) info.getCarrierName();
                if (carrierStr.toLowerCase().contains("jio"))
                    carrierStr = "Jio 4g";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return carrierStr;
    }

    /**
     * Above API 23 this delegates to getCarrierName, which includes its label rewrite. Otherwise
     * it calls the reflective getNetworkOperatorName(int) on TelephonyManager. Any failure is
     * swallowed and gives null.
     */
    public String getNetworkOperatorName(Integer voiceSubId) {
        String operatorName = null;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                operatorName = getCarrierName(voiceSubId);
            } else {

                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                Class<?> _class = Class.forName(TelephonyManager.class.getName());
                @SuppressWarnings("unchecked")
                Method method = _class.getMethod(
                        "getNetworkOperatorName", int.class);
                method.setAccessible(true);
                operatorName = (String) method.invoke(
                        telephonyManager, voiceSubId);
            }


        } catch (Exception e) {

        } catch (java.lang.Error e) {

        }

        return operatorName;
    }

    /**
     * Several APN keys map to the same label. Keys are lowercase and HashMap lookups are
     * case-sensitive, so callers lowercase the APN before calling getApnOperatorName. Running this
     * again only rewrites the same entries.
     */
    public final void initApnOperatorMap() {
        try {
            apnOperatorMap.put("jionet", "Jio 4G");
            apnOperatorMap.put("internet", "Idea");
            apnOperatorMap.put("imis", "Idea");
            apnOperatorMap.put("aircelgprs.pr", "Aircel");
            apnOperatorMap.put("airtelgprs.com", "Airtel");
            apnOperatorMap.put("rcomnet", "Reliance");
            apnOperatorMap.put("smartnet", "Reliance");
            apnOperatorMap.put("rcomwap", "Reliance");
            apnOperatorMap.put("tata.docomo.internet", "TATA DOCOMO");
            apnOperatorMap.put("docomointernet", "TATA DOCOMO");
            apnOperatorMap.put("tata.docomo.internethvc", "TATA DOCOMO");
            apnOperatorMap.put("tata3g", "TATA DOCOMO");
            apnOperatorMap.put("uninor", "Uninor");
            apnOperatorMap.put("vinternet.com", "Videocon");
            apnOperatorMap.put("www", "Vodafone");
            apnOperatorMap.put("portalnmms", "Vodafone");
            apnOperatorMap.put("mtnl.net", "MTNL");
            apnOperatorMap.put("bsnlnet", "BSNL");
            apnOperatorMap.put("bsnlwap", "BSNL");
            apnOperatorMap.put("vinternet.in", "Virgin Mobile");
            apnOperatorMap.put("m.vbytes.in", "Virgin Mobile");
        } catch (Exception | java.lang.Error e) {
        }
    }

    /**
     * Above API 23, a null dataSubId is replaced by the system default data subscription before
     * the active list is scanned. For example, active IDs [3, 4] with data ID 3 give 4; if only ID
     * 3 is active, the result stays null. Older releases call the reflective getDefaultVoiceSubId
     * instead. Any failure falls back to getVoiceSubIdViaReflection.
     */
    public Integer getVoiceSubId(Integer dataSubId) {
        Integer defaultVoiceSubId = null;
        try {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                List<SubscriptionInfo> sL = null;
                if (subscriptionManager == null) {
                    subscriptionManager = (SubscriptionManager) context
                            .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                }
                if (dataSubId == null)
                    dataSubId = SubscriptionManager.getDefaultDataSubscriptionId();
                // A null list, such as when no SIM is active, skips the scan and leaves the result
                // null.
                sL = subscriptionManager.getActiveSubscriptionInfoList();
                if (sL != null) {
                    for (int i = 0; i < sL.size(); i++) {
                        SubscriptionInfo info = sL
                                .get(i);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            // the last active subscription other than the data one is taken as voice
                            if (dataSubId != info.getSubscriptionId())
                                defaultVoiceSubId = info
                                        .getSubscriptionId();
                        }
                    }
                }
                SdkLogger.d(TAG, "defaultVoiceSubId: 23 " + defaultVoiceSubId);
            } else {

                // The method is static, so the object passed to invoke is ignored by reflection.
                Class<?> spCls = Class.forName("android.telephony.SubscriptionManager");
                Method miActivityInfo = spCls.getMethod("getDefaultVoiceSubId");
                Object ret = miActivityInfo.invoke(spCls);
                defaultVoiceSubId = ((Integer) ret).intValue();
            }

        } catch (Exception | java.lang.Error exception) {
            defaultVoiceSubId = getVoiceSubIdViaReflection();
        }
        return defaultVoiceSubId;
    }

    /**
     * On API 22 and above this asks hasMultipleSubscriptions; older releases use
     * NetworkInfoCollector.isDualSimReady. The result is then stored through
     * PassiveSettings.setDualSim, even when it is false because of missing permissions or a
     * failure. getNetworkParams reads that stored flag, so it reflects the most recent call to
     * this method.
     */
    public boolean updateDualSimState() {
        boolean isDualSim = false;
        try {
            if(PassiveSdkManager.getInstance(context).hasLocationAndPhonePermission()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                    isDualSim = hasMultipleSubscriptions();
                else if (NetworkInfoCollector.getInstance(context).isDualSimReady())
                    isDualSim = true;
            }else{
                isDualSim = false;
            }
        }catch (Exception | java.lang.Error e){
            isDualSim=false;
        }
        PassiveSettings.getInstance(context).setDualSim(isDualSim);

        return isDualSim;
    }

    /**
     * This entry point always passes onConnectionChange as false, so the network-data inserts in
     * fillSubscriptionParams and getNetworkParamByType never run on this path. Any Exception
     * leaves np null.
     */
    public SdkNetworkParamHolder getNetworkParams() {
        SdkNetworkParamHolder np = null;
        try {
            String networkType = NetworkInfoCollector.getInstance(context).getCurrentNetworkType();
            try {
                // The thread is joined straight away, so the caller blocks until dualSimPrefs is
                // assigned; the preferences are not read afterwards here. If the join is
                // interrupted, the stack trace is printed and the method carries on.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        dualSimPrefs = context.getSharedPreferences("dual_sim_prefernce", Context.MODE_MULTI_PROCESS);
                    }
                });
                thread.start();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dual-SIM flag comes from PassiveSettings, as last written by updateDualSimState,
            // not from the preferences loaded above.
            np = getNetworkParameters(networkType, PassiveSettings.getInstance(context).isDualSim(), false);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return np;
    }

    /**
     * Runs only when the holder has a 4G or 5G cell ID plus MCC and MNC. It then fetches a stored
     * record keyed by the 4G cell ID, MCC and MNC, and uses the stored PCI when the cell matches.
     * Any exception in the lookup or comparisons is swallowed, and the holder is returned as it
     * was.
     */
    public final SdkNetworkParamHolder correctFromNetworkData(SdkNetworkParamHolder sdkNetworkParam) {
        try {
            if (sdkNetworkParam != null && (sdkNetworkParam.getCellId() != null || sdkNetworkParam.getCellId5G() != null)
                    && sdkNetworkParam.getMcc() != null && sdkNetworkParam.getMnc() != null) {
                NetworkDataHolder networkDataHolder = PassiveDatabaseHelper.getInstance(context).findNetworkData(sdkNetworkParam.getCellId(), sdkNetworkParam.getMcc(),
                        sdkNetworkParam.getMnc());

                // Both PCIs are known: if the cell IDs match and the PCIs differ, the stored one
                // wins. For example, live PCI 12 and stored PCI 40 for the same cell leave 40 in
                // the holder.
                if (networkDataHolder != null && (networkDataHolder.getCellId() != null || networkDataHolder.getCellId() != null) && networkDataHolder.getPci() != null && sdkNetworkParam.getPci() != null) {
                    if (networkDataHolder.getCellId().intValue() == sdkNetworkParam.getCellId().intValue() || networkDataHolder.getCellId5G().longValue() == sdkNetworkParam.getCellId5G().longValue()) {
                        // Nothing changes when the PCIs are already equal.
                        if (networkDataHolder.getPci().intValue() != sdkNetworkParam.getPci().intValue())
                            sdkNetworkParam.setPci(networkDataHolder.getPci());
                    }
                } else if (networkDataHolder != null && sdkNetworkParam.getPci() == null && networkDataHolder.getCellId() != null && networkDataHolder.getPci() != null) {
                    // The live reading has no PCI: a stored PCI for the matching cell fills the
                    // gap.
                    if (networkDataHolder.getCellId().intValue() == sdkNetworkParam.getCellId().intValue() || networkDataHolder.getCellId5G().longValue() == sdkNetworkParam.getCellId5G().longValue())
                        sdkNetworkParam.setPci(networkDataHolder.getPci());
                }
            }
        } catch (Exception | java.lang.Error e) {

        }
        return sdkNetworkParam;
    }

    /**
     * Adds the voice-subscription fields to a holder already filled for the data subscription.
     * Passing null to getVoiceSubId makes the default data subscription the one to exclude. With
     * no distinct voice subscription, the holder is returned unchanged.
     */
    public final SdkNetworkParamHolder applyDualSimParams(SdkNetworkParamHolder sdkNetworkParam, String networkType) {
        List<SubscriptionInfo> subscriptionInfoListForVoiceNetwork = new ArrayList<>();
        try {
            Integer subId = getVoiceSubId(null);
            if (subId != null) {
                Integer mcc = null;
                Integer mnc = null;
                String carrierName = null;

                // Above API 23, MCC and MNC come from the string list built by
                // getSubscriptionDetails, at index 0 and 1. A null list makes get() throw, which
                // skips all voice fields.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                    ArrayList<String> subDetails = getSubscriptionDetails(subId);
                    mcc = Integer.valueOf(subDetails.get(0));
                    mnc = Integer.valueOf(subDetails.get(1));
                    carrierName = subDetails.get(2);


                } else {
                    mcc = getMcc(subId);
                    mnc = getMnc(subId);
                }
                // The voice MCC, MNC and operator name must be set before fillVoiceCellParams
                // runs, because that method picks its cell by comparing against these values.
                String voiceOperatorName = getNetworkOperatorName(subId);

                if (mcc != null)
                    sdkNetworkParam.setVoiceMcc(mcc);
                if (mnc != null)
                    sdkNetworkParam.setVoiceMnc(mnc);
                if (voiceOperatorName != null)
                    sdkNetworkParam.setVoiceOperatorName(voiceOperatorName);

                // These type fields may be overwritten by fillVoiceCellParams with the radio type
                // of the cell it matches.
                sdkNetworkParam.setVoiceNetworkType(networkType);
                sdkNetworkParam.setVoiceNetworkSubType(PassiveSdkManager.getInstance(context).getVoiceNetworkSubtype());
                sdkNetworkParam = fillVoiceCellParams(networkType, sdkNetworkParam);
            }
        } catch (Exception e) {
        } catch (java.lang.Error e) {
        }
        return sdkNetworkParam;
    }

    /**
     * When dualSim is true, the subscription in slot-list index 0 is used; otherwise index 1.
     * Despite the name, this writes the main MCC, MNC, operator name, network type and subtype
     * fields, not the voice ones. Cell fields are filled first by fillAllCellInfoParams, and the
     * values read here then override their identifiers.
     */
    public SdkNetworkParamHolder fillVoiceParams(SdkNetworkParamHolder sdkNetworkParam, String networkType, boolean dualSim) {
        try {
            DualSimHelper dualSimHelper = new DualSimHelper(context);
            Integer[] subidArray = dualSimHelper.getSimSlotSubscriptionIds();
            Integer subId = null;
            if (subidArray != null && subidArray.length > 0)
                subId = dualSim ? subidArray[0] : subidArray[1];
            if (subId != null) {
                Integer mcc = getMcc(subId);
                Integer mnc = getMnc(subId);
                String operatorName = getNetworkOperatorName(subId);

                sdkNetworkParam = fillAllCellInfoParams(networkType, sdkNetworkParam);
                if (mcc != null)
                    sdkNetworkParam.setMcc(mcc);
                if (mnc != null)
                    sdkNetworkParam.setMnc(mnc);

                if (operatorName != null)
                    sdkNetworkParam.setOperatorName(operatorName);

                sdkNetworkParam.setNetworkType(networkType);
                // The subtype source follows the chosen index: the SIM 1 subtype for index 0, the
                // SIM 2 subtype for index 1.
                if (dualSim) {
                    String networkSubType = PassiveSdkManager.getInstance(context).getSim1NetworkSubtype();

                    SdkLogger.d(TAG, "Voice networkSub Type?  " + networkSubType);
                    sdkNetworkParam.setNetworkSubtype(networkSubType);
                } else {
                    String networkSubType = PassiveSdkManager.getInstance(context).getSim2NetworkSubtype();
                    SdkLogger.d(TAG, "Voice networkSub Type?  " + networkSubType);
                    sdkNetworkParam.setNetworkSubtype(networkSubType);
                }
            }
        } catch (Exception | java.lang.Error e) {
        }
        return sdkNetworkParam;
    }

    /**
     * Fills the holder for the given subscription, usually the data one. A null subId returns the
     * holder untouched. The steps are: read the subscription details, pick a cell, apply a
     * band-based cleanup, set the operator fields, optionally store the reading, and finally apply
     * correctFromNetworkData.
     */
    public final SdkNetworkParamHolder fillSubscriptionParams(SdkNetworkParamHolder sdkNetworkParam, String networkType, boolean onConnectionChange, Integer subId) {
        Boolean isJioSim1 = false;
        try {

            if (subId != null) {
                Integer mcc = null;
                // Stays "0" on API 23 and below; above that it becomes the stringified
                // data-roaming value at index 4 of the subscription details.
                String roamingStatus="0";
                Integer mnc = null;
                String carrierName = null;

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                    ArrayList<String> subDetails = getSubscriptionDetails(subId);
                    mcc = Integer.valueOf(subDetails.get(0));
                    mnc = Integer.valueOf(subDetails.get(1));
                    carrierName = subDetails.get(2);
                    roamingStatus=subDetails.get(4);

                } else {
                    mcc = getMcc(subId);
                    mnc = getMnc(subId);
                    carrierName = getNetworkOperatorName(subId);
                }


                // The operator name is set before fillCellInfoParams because, when several cells
                // are listed, that method picks the one whose text contains this name.
                sdkNetworkParam.setOperatorName(carrierName);
                sdkNetworkParam=fillCellInfoParams(networkType, sdkNetworkParam);

                // Applies only when no band was found, the carrier name contains the fixed
                // substring, and the type is not NR.
                if (sdkNetworkParam != null && sdkNetworkParam.getBand()==null &&  carrierName != null && carrierName.toLowerCase().contains("jio")
                        && networkType != null && !networkType.equalsIgnoreCase("NR")) {
                    SdkLogger.e(TAG, "getCellParamsofDataSubID(): inside non nr:", context);
                    if (sdkNetworkParam.getCellId() != null) {

                        // Set only when a cell ID was present before the cleanup below. This flag
                        // is later required for storing the reading.
                        isJioSim1 = true;
                        String bandStr = PassiveSdkManager.getInstance(context).getLteBand(sdkNetworkParam.getCellId());
                        SdkLogger.e(TAG, "getCellParamsofDataSubID(): band :" + bandStr, context);
                        // A band of "-" clears the cell ID, TAC and PCI. "700" or "2100" clears
                        // only the cell ID. Any other answer keeps all three.
                        if (bandStr!=null && bandStr.equalsIgnoreCase("-")) {
                            sdkNetworkParam.setCellId(null);
                            sdkNetworkParam.setTac(null);
                            sdkNetworkParam.setPci(null);
                        } else if (bandStr!=null &&(bandStr.equalsIgnoreCase("700")||bandStr.equalsIgnoreCase("2100")))
                            sdkNetworkParam.setCellId(null);
                    }
                }


                // Subscription values override the MCC and MNC only when present, so a null leaves
                // whatever fillCellInfoParams or earlier code set.
                if (mcc != null)
                    sdkNetworkParam.setMcc(mcc);

                if (mnc != null)
                    sdkNetworkParam.setMnc(mnc);
                sdkNetworkParam.setRoamingStatus(roamingStatus);
                if (carrierName != null)
                    sdkNetworkParam.setOperatorName(carrierName);

                if (networkType != null)
                    sdkNetworkParam.setNetworkType(networkType);

                // The reading is stored only on a connection change, for LTE or NR, with a PCI and
                // a cell ID still present, and when the operator name equals the fixed 4G label
                // that getCarrierName produces.
                if (isJioSim1 && onConnectionChange && sdkNetworkParam.getPci() != null &&
                        (sdkNetworkParam.getCellId() != null || sdkNetworkParam.getCellId5G() != null) &&
                        networkType != null && (networkType.equalsIgnoreCase("LTE") || networkType.equalsIgnoreCase("NR")) &&
                        (sdkNetworkParam.getOperatorName().equalsIgnoreCase("Jio 4g")))
                            PassiveDatabaseHelper.getInstance(context).insertNetworkData(sdkNetworkParam);

                // Correction is the last step, so a stored PCI can override the one just read.
                sdkNetworkParam = correctFromNetworkData(sdkNetworkParam);
            }

        } catch (Exception | java.lang.Error e) {
        }
        return sdkNetworkParam;
    }


    /**
     * Builds a new holder from the current cell of the given type. Types other than NR, NRF, LTE,
     * 3G and 2G return an empty holder. Readings equal to 0, -1 or the type's MAX_VALUE are
     * treated as unavailable and are not copied.
     */
    public final SdkNetworkParamHolder getCellParamsForNetworkType(String networkType) {

        Integer cellId = null, lac = null, psc = null, tac = null, arfcn = null, band = null;
        Long cellId5g = null;
        Integer pci = null;
        SdkNetworkParamHolder sdkNetworkParam = new SdkNetworkParamHolder();
        CellInfo cellinfo = null;
        try {
            // The NR branch returns straight from its own block, so the common checks at the end
            // of the method never see NR values.
            if ("NR".equalsIgnoreCase(networkType) || "NRF".equalsIgnoreCase(networkType)) {
                cellinfo = NetworkInfoCollector.getInstance(context).getCellInfo(networkType);
                SdkLogger.e(TAG, "upper cellinfoNR" + cellinfo.toString(), context);
                if (cellinfo instanceof CellInfoNr) {
                    SdkLogger.e(TAG, "inside cellinfoNR", context);
                    CellIdentityNr cellIdentityNr = (CellIdentityNr) ((CellInfoNr) cellinfo)
                            .getCellIdentity();
                    SdkLogger.e(TAG, "newwst inside cellIdentityNr" + cellIdentityNr, context);
                    if(cellIdentityNr!=null) {
                        SdkLogger.e(TAG, " inside cellIdentityNr" + cellIdentityNr, context);

                        pci         = cellIdentityNr.getPci();
                        cellId5g    = cellIdentityNr.getNci();
                        tac         = cellIdentityNr.getTac();
                        String mccStr   = cellIdentityNr.getMccString();
                        String mncStr   = cellIdentityNr.getMncString();
                        arfcn       = cellIdentityNr.getNrarfcn();

                        // On API 30 and above, the first band reported by the cell is used. When
                        // that band is 77 and an ARFCN is known, it is replaced by a table lookup.
                        // With no reported bands, or below API 30, the table lookup alone decides.
                        // For example, ARFCN 640000 gives 78, while 700000 gives 79.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (cellIdentityNr.getBands().length > 0) {
                                band = cellIdentityNr.getBands()[0];
                                if(band==77 && arfcn!=null) {
                                    band = getBandFromArfcn(arfcn);
                                    SdkLogger.e(TAG, "bandTest arfcn"+band, context);
                                }
                                SdkLogger.e(TAG, "bandTest 2" + band, context);
                            } else if(arfcn!=null) {
                                band = getBandFromArfcn(arfcn);
                                SdkLogger.e(TAG, "bandTest" + band, context);
                            }
                        } else if(arfcn!=null) {
                            band = getBandFromArfcn(arfcn);
                            SdkLogger.e(TAG, "bandTest" + band, context);
                        }
                        SdkLogger.e("All NR Parameter", "PCI " + pci + "\ncell id  " + cellId5g + "\ntac  " + tac+ "\nmcc" +mccStr + "\nmnc  " + mncStr + "\narfcn  " + arfcn+"band"+band,context);
                        // NR PCI is kept only in 0..1007. The band is stored with an "n" prefix,
                        // so band 78 becomes "n78".
                        if(pci!=null && pci>=0 && pci<=1007)
                            sdkNetworkParam.setPci(pci);
                        if(cellId5g!=null && cellId5g != 0 && cellId5g!=Long.MAX_VALUE && cellId5g!=-1)
                            sdkNetworkParam.setCellId5G(cellId5g);
                        if(tac!=null && tac!=0 && tac!=Integer.MAX_VALUE && tac!=-1)
                            sdkNetworkParam.setTac(tac);
                        if(band!=null)
                            sdkNetworkParam.setBand5G("n"+band);
                        if(arfcn!=null)
                            sdkNetworkParam.setArfcn(arfcn);

                    }
                }
                return sdkNetworkParam;

            } else if ("LTE".equalsIgnoreCase(networkType)) {

                // A failure to get the LTE cell info is only printed; cellinfo stays null and the
                // GSM location fallback below is tried.
                try {
                    cellinfo = NetworkInfoCollector.getInstance(context).getCellInfo(networkType);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (cellinfo != null && cellinfo instanceof CellInfoLte) {

                    try {
                        CellInfoLte cellInfoLte = (CellInfoLte) cellinfo;
                        pci = cellInfoLte.getCellIdentity().getPci();
                        cellId = cellInfoLte.getCellIdentity().getCi();
                        tac = cellInfoLte.getCellIdentity().getTac();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            arfcn = cellInfoLte.getCellIdentity().getEarfcn();

                        } else {
                            arfcn = null;
                        }

                        if (arfcn != null)
                            sdkNetworkParam.setEarfcn(arfcn);
                        // LTE PCI is accepted only in 1..511, so a reported 0 is dropped here.
                        if (pci != null && pci != Integer.MAX_VALUE && pci >= 1 && pci <= 511) {
                            sdkNetworkParam.setPci(pci);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If reading the LTE identity throws, the holder is returned with whatever
                        // was already set, possibly just the EARFCN.
                        return sdkNetworkParam;
                    }

                    try {
                        // Bands "700" and "2100" clear both band and cell ID. Otherwise a valid
                        // cell ID is kept, and, for registered operator names containing the fixed
                        // substring, the band is derived from the cell ID through bandFromCgi.
                        String bandStr = PassiveSdkManager.getInstance(context).getLteBand(cellId);

                        if(bandStr!=null && (bandStr.equalsIgnoreCase("700") || bandStr.equalsIgnoreCase("2100"))){
                                sdkNetworkParam.setBand(null);
                                sdkNetworkParam.setCellId(null);
                        }else {

                            if (cellId != null && cellId != 0 && cellId != -1 && cellId != Integer.MAX_VALUE) {
                                sdkNetworkParam.setCellId(cellId);
                                if (networkType != null && networkType.equalsIgnoreCase("LTE") && NetworkInfoCollector.getInstance(context).getNetworkOperatorName() != null && NetworkInfoCollector.getInstance(context).getNetworkOperatorName().toLowerCase().contains("jio")) {
                                    sdkNetworkParam.setBand(NetworkInfoCollector.getInstance(context).bandFromCgi(cellId));
                                }
                            }
                        }
                    } catch (Exception | java.lang.Error e) {
                    }

                    // The TAC check runs regardless of the band outcome above, so a cleared cell
                    // ID can still leave a TAC.
                    if (tac != null && tac != 0 && tac != Integer.MAX_VALUE && -1 != tac) {
                        sdkNetworkParam.setTac(tac);
                    }

                    sdkNetworkParam.setIsCellInfoLte(true);

                    return sdkNetworkParam;
                }


                // Used when no LTE CellInfo was available: the legacy GsmCellLocation supplies the
                // cell ID and area code on GSM-type phones.
                if (telephonyManager != null && telephonyManager
                        .getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {

                    try {
                        Integer lac_gsm = null, cellId_gsm = null;
                        GsmCellLocation location = (GsmCellLocation) telephonyManager.getCellLocation();
                        if (location != null) {
                            cellId_gsm = location.getCid();
                            lac_gsm = location.getLac();

                            String bandStr = PassiveSdkManager.getInstance(context).getLteBand(cellId_gsm);
                            if(bandStr!=null && (bandStr.equalsIgnoreCase("700") || bandStr.equalsIgnoreCase("2100"))){
                                sdkNetworkParam.setBand(null);
                                sdkNetworkParam.setCellId(null);
                            }
                            else{

                                // Here the band is set before the cell ID is checked, so a band
                                // can be stored even when the cell ID is later rejected.
                                if (networkType.equalsIgnoreCase("LTE") && NetworkInfoCollector.getInstance(context).getNetworkOperatorName() != null && NetworkInfoCollector.getInstance(context).getNetworkOperatorName().toLowerCase().contains("jio")) {
                                    sdkNetworkParam.setBand(NetworkInfoCollector.getInstance(context).bandFromCgi(cellId_gsm));
                                }

                                if (cellId_gsm != null && cellId_gsm != 0 && cellId_gsm != -1 && cellId_gsm != Integer.MAX_VALUE) {
                                    sdkNetworkParam.setCellId(cellId_gsm);
                                }

                            }

                            // The area code from the legacy location is written into the TAC
                            // field, not the LAC field. This path falls through to the common
                            // checks, whose locals are still null, so nothing there overwrites it.
                            if (lac_gsm != null && lac_gsm != 0 && lac_gsm != Integer.MAX_VALUE) {
                                sdkNetworkParam.setTac(lac_gsm);
                            }

                            sdkNetworkParam.setIsCellInfoLte(false);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            } else if ("3G".equalsIgnoreCase(networkType)) {

                // For 3G, the PSC comes from NetworkInfoCollector, and the cell ID and LAC come
                // from a GSM or WCDMA CellInfo. If neither is present, they come from the legacy
                // GsmCellLocation. Validation happens at the end of the method.
                psc = NetworkInfoCollector.getInstance(context).getWcdmaPsc(networkType);
                cellinfo = NetworkInfoCollector.getInstance(context).getCellInfo(networkType);
                if (cellinfo != null && (cellinfo instanceof CellInfoGsm || cellinfo instanceof CellInfoWcdma)) {


                    if (cellinfo instanceof CellInfoGsm) {
                        cellId = ((CellInfoGsm) cellinfo).getCellIdentity().getCid();
                        lac = ((CellInfoGsm) cellinfo).getCellIdentity().getLac();

                    } else if (cellinfo instanceof CellInfoWcdma) {
                        lac = ((CellInfoWcdma) cellinfo).getCellIdentity().getLac();
                        cellId = ((CellInfoWcdma) cellinfo).getCellIdentity().getCid();

                    }


                } else {
                    if (telephonyManager != null && telephonyManager
                            .getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {

                        try {

                            GsmCellLocation location = (GsmCellLocation) telephonyManager.getCellLocation();
                            if (location != null) {
                                lac = location.getLac();
                                cellId = location.getCid();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else if ("2G".equalsIgnoreCase(networkType)) {

                // Same lookup as the 3G branch, without a PSC.
                cellinfo = NetworkInfoCollector.getInstance(context).getCellInfo(networkType);
                if (cellinfo != null && (cellinfo instanceof CellInfoGsm || cellinfo instanceof CellInfoWcdma)) {

                    if (cellinfo instanceof CellInfoGsm) {
                        cellId = ((CellInfoGsm) cellinfo).getCellIdentity().getCid();
                        lac = ((CellInfoGsm) cellinfo).getCellIdentity().getLac();

                    } else if (cellinfo instanceof CellInfoWcdma) {
                        lac = ((CellInfoWcdma) cellinfo).getCellIdentity().getLac();
                        cellId = ((CellInfoWcdma) cellinfo).getCellIdentity().getCid();

                    }


                } else {
                    if (telephonyManager != null && telephonyManager
                            .getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {

                        try {

                            GsmCellLocation location = (GsmCellLocation) telephonyManager.getCellLocation();
                            if (location != null) {
                                lac = location.getLac();
                                cellId = location.getCid();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            // Common checks for the 2G and 3G branches. The LAC check does not exclude -1, and the
            // PSC check only excludes Integer.MAX_VALUE.
            if (cellId != null && cellId != 0 && cellId != -1 && cellId != Integer.MAX_VALUE)
                sdkNetworkParam.setCellId(cellId);

            if (lac != null && lac != 0 && lac != Integer.MAX_VALUE)
                sdkNetworkParam.setLac(lac);
            if (psc != null && psc != Integer.MAX_VALUE)
                sdkNetworkParam.setPsc(psc);

        } catch (Exception | java.lang.Error e) {
        }

        return sdkNetworkParam;
    }

    /**
     * Chooses one CellInfo from the collector's list for this type and operator, then copies LTE
     * or NR fields from it. Only Exceptions are caught, so an Error thrown here reaches the
     * caller.
     */
    public SdkNetworkParamHolder fillCellInfoParams(String networkType, SdkNetworkParamHolder sdkNetworkParam) {
        CellInfo cellInfo = null;
        try {
            List<CellInfo> cellInforList = NetworkInfoCollector.getInstance(context).getCellInfoList(networkType, sdkNetworkParam.getOperatorName());


            // With several cells and a known operator name, the first cell whose text contains the
            // name wins, case-insensitively. A cell also wins when both the cell text and the
            // operator name contain the fixed substring. With no match, cellInfo stays null and
            // nothing is filled.
            if (cellInforList.size() > 1) {
                for (int i = 0; i < cellInforList.size(); i++) {
                    CellInfo cellInfoTemp = cellInforList.get(i);
                    if (sdkNetworkParam.getOperatorName() != null) {

                        SdkLogger.e(TAG, "getCellInfoForDualSim temp" + cellInfoTemp.toString(), context);
                        if (cellInfoTemp.toString().toLowerCase().contains(sdkNetworkParam.getOperatorName().toLowerCase())) {

                            cellInfo = cellInfoTemp;
                            SdkLogger.e(TAG, "getCellInfoForDualSim temp 1" + cellInfo.toString(), context);
                            break;
                        } else if (cellInfoTemp.toString().toLowerCase().contains("jio") && sdkNetworkParam.getOperatorName().toLowerCase().contains("jio")) {
                            cellInfo = cellInfoTemp;
                            SdkLogger.e(TAG, "getCellInfoForDualSim temp 2" + cellInfo.toString(), context);
                            break;
                        }
                    } else {
                        // With no operator name there is no break, so the last cell in the list is
                        // the one used.
                        cellInfo = cellInfoTemp;
                        SdkLogger.e(TAG, "getCellInfoForDualSim temp 4" + cellInfo.toString(), context);
                    }
                }

            } else {
                // With zero or one entries, the loop keeps the last entry; an empty list leaves
                // cellInfo null.
                for (int i = 0; i < cellInforList.size(); i++) {

                    cellInfo = cellInforList.get(i);
                }
            }

            Integer pci, cellid, tac, earfcn, arfcn, band = null;
            Long cellId5g;

            // "NR NSA" is read as an LTE cell, since the anchor cell in that mode is an LTE
            // CellInfo.
            if ("LTE".equalsIgnoreCase(networkType) || "NR NSA".equalsIgnoreCase(networkType)) {
                if (cellInfo != null && cellInfo instanceof CellInfoLte) {
                    CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;

                    pci = cellInfoLte.getCellIdentity().getPci();
                    cellid = cellInfoLte.getCellIdentity().getCi();
                    tac = cellInfoLte.getCellIdentity().getTac();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        earfcn = cellInfoLte.getCellIdentity().getEarfcn();
                    } else {
                        earfcn = null;
                    }
                    if (earfcn != null)
                        sdkNetworkParam.setEarfcn(earfcn);
                    // On API 30 and above, the first reported LTE band is stored as plain digits,
                    // with no prefix.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (cellInfoLte.getCellIdentity().getBands().length > 0) {
                            band = cellInfoLte.getCellIdentity().getBands()[0];
                            SdkLogger.e(TAG, "bandTest 2" + band, context);
                            sdkNetworkParam.setBand(String.valueOf(band));
                        }
                    }
                    // The PCI range here matches the 1..511 check in getCellParamsForNetworkType.
                    if (pci != null && pci >= 1 && pci <= 511)
                        sdkNetworkParam.setPci(pci);
                    if (cellid != null && cellid != 0 && cellid != -1 && cellid != Integer.MAX_VALUE) {
                        sdkNetworkParam.setCellId(cellid);
                    }

                    if (tac != null && tac != 0 && tac != Integer.MAX_VALUE && -1 != tac) {
                        sdkNetworkParam.setTac(tac);
                    }
                    sdkNetworkParam.setIsCellInfoLte(true);
                }

            } else {
                // Every other type is treated as NR, but only on API 29 and above and only when
                // the chosen cell is a CellInfoNr. The band rules match the NR branch of
                // getCellParamsForNetworkType.
                if (Build.VERSION.SDK_INT >= 29) {
                    if (cellInfo!=null && cellInfo instanceof CellInfoNr) {
                        CellIdentityNr cellIdentityNr = (CellIdentityNr) ((CellInfoNr) cellInfo)
                                .getCellIdentity();
                        SdkLogger.e(TAG, "inside cellinfoLte: " + cellIdentityNr.toString(), context);


                        pci = cellIdentityNr.getPci();
                        cellId5g = cellIdentityNr.getNci();

                        tac = cellIdentityNr.getTac();
                        arfcn = cellIdentityNr.getNrarfcn();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (cellIdentityNr.getBands().length > 0) {
                                band = cellIdentityNr.getBands()[0];
                                SdkLogger.e(TAG, "bandTest 2" + band, context);
                                if(band==77 && arfcn!=null) {
                                    band = getBandFromArfcn(arfcn);
                                    SdkLogger.e(TAG, "bandTest arfcn"+band, context);
                                }
                            } else if(arfcn!=null) {
                                band = getBandFromArfcn(arfcn);
                                SdkLogger.e(TAG, "bandTest" + band, context);
                            }
                        } else if(arfcn!=null) {
                            band = getBandFromArfcn(arfcn);
                            SdkLogger.e(TAG, "bandTest" + band, context);
                        }


                        if (pci != null && pci != Integer.MAX_VALUE && pci >= 0 && pci <= 1007)
                            sdkNetworkParam.setPci(pci);
                        if (cellId5g != null && cellId5g != 0 && cellId5g != -1 &&  cellId5g!=Long.MAX_VALUE)
                            sdkNetworkParam.setCellId5G(cellId5g);
                        if (tac != null && tac != 0 && tac != Integer.MAX_VALUE && -1 != tac)
                            sdkNetworkParam.setTac(tac);

                        if(band!=null)
                            sdkNetworkParam.setBand5G("n"+band);
                        if(arfcn!=null)
                            sdkNetworkParam.setArfcn(arfcn);

                        sdkNetworkParam.setIsCellInfoLte(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdkNetworkParam;
    }

    /**
     * Builds the full parameter set for the given network type. Every path ends with the same
     * label rewrite for operator names that contain the fixed substring. If a step throws, the
     * catch returns whatever sdkNetworkParam held at that moment, which may be the empty holder
     * created first.
     */
    public SdkNetworkParamHolder getNetworkParameters(String networkType, boolean dualSim, boolean onConnectionChange) {
        SdkNetworkParamHolder sdkNetworkParam = new SdkNetworkParamHolder();
        try {


            // Single SIM: the holder comes from getNetworkParamByType for the default data
            // subscription, is flagged as voice, and SIM 2 is marked inactive.
            if (!dualSim) {
                sdkNetworkParam = getNetworkParamByType(networkType, dualSim, onConnectionChange, getDefaultDataSubId());
                sdkNetworkParam.setIsVoice(true);
                PassiveSdkManager.getInstance(context).setSim2Active(false);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Integer dataSubId = getDefaultDataSubId();

                    // Dual SIM on API 22 and above: data-subscription fields are filled first,
                    // then the voice subscription is found relative to that data ID.
                    sdkNetworkParam = fillSubscriptionParams(sdkNetworkParam, networkType, onConnectionChange, dataSubId);

                    Integer voiceSubId = getVoiceSubId(dataSubId);


                    // The flag is true when the data subscription differs from the system default
                    // voice subscription, and false when they are the same.
                    if (!Objects.equals(dataSubId, getDefaultVoiceSubId()))
                        sdkNetworkParam.setIsVoice(true);
                    else
                        sdkNetworkParam.setIsVoice(false);

                    String voice_network_type = PassiveSdkManager.getInstance(context).getVoiceNetworkType();
                    if(networkType != null && networkType.equalsIgnoreCase("NR")){
                        SdkLogger.e(TAG,"getNetworkParamUsingHiddenApi getCellParamsofDataSubID: 5g", context);
                        // For NR, if the subscription path left no MCC or network type, the whole
                        // holder is rebuilt by getNetworkParamByType for the data subscription.
                        if(sdkNetworkParam==null||sdkNetworkParam.getMcc()==null||sdkNetworkParam.getNetworkType()==null){
                            sdkNetworkParam = getNetworkParamByType(networkType, dualSim, onConnectionChange, dataSubId);
                            sdkNetworkParam.setNetworkType(networkType);
                        }
                    }
                    SdkLogger.e(TAG, " dataSubId  " + dataSubId + " \n voiceSubId " + voiceSubId+ " \n networktype " + networkType
                            + " \n voiceNetwork " + voice_network_type + " \n dataSubId.intValue() " + dataSubId.intValue()
                            + " \n voiceSubId.intValue() " + voiceSubId, context);
                    // SIM 2 is marked active, and the voice fields are added, only when a voice
                    // type and a distinct voice subscription both exist. Otherwise SIM 2 is marked
                    // inactive.
                    if (networkType != null && voice_network_type != null && voiceSubId != null && dataSubId.intValue() != voiceSubId.intValue()) {
                        PassiveSdkManager.getInstance(context).setSim2Active(true);
                        sdkNetworkParam = applyDualSimParams(sdkNetworkParam, voice_network_type);
                    } else {
                        SdkLogger.e(TAG, "Coming inside dual sim but else set false", context);
                        PassiveSdkManager.getInstance(context).setSim2Active(false);
                    }
                    if (sdkNetworkParam == null) {
                        // A subscription ID of -1 makes getNetworkParamByType use
                        // TelephonyManager's default operator values instead of subscription
                        // details.
                        sdkNetworkParam = getNetworkParamByType(networkType, dualSim, onConnectionChange, -1);
                        if (sdkNetworkParam != null)
                            sdkNetworkParam.setNetworkType(networkType);
                    }
                } else {

                    sdkNetworkParam = getNetworkParamByType(networkType, dualSim, onConnectionChange, -1);
                }
            }
            // Operator names containing the fixed substring are replaced by one of two fixed
            // labels, chosen by whether the holder's network type is NR.
            if (sdkNetworkParam != null && sdkNetworkParam.getOperatorName() != null && sdkNetworkParam.getOperatorName().toLowerCase().contains("jio")) {

                if (sdkNetworkParam.getNetworkType().equalsIgnoreCase("NR"))
                    sdkNetworkParam.setOperatorName("Jio 5g");
                else
                    sdkNetworkParam.setOperatorName("Jio 4g");
            }
        } catch (Exception | java.lang.Error e) {
        }
        return sdkNetworkParam;
    }

    /**
     * Builds a holder for one subscription, or for the device default when subId is -1. The APN
     * match, the subscription helper, and the plain cell lookup are tried in that order. Every
     * path sets the operator and type fields.
     */
    public SdkNetworkParamHolder getNetworkParamByType(String networkType, boolean dualSim, boolean onConnectionChange, int subId) {
        String operatorName = null;
        String roamingStatus="0";
        String networkOperator = null;
        Integer mcc = null, mnc = null;
        SdkNetworkParamHolder sdkNetworkParam = null;
        String carrierName = null;
        SdkNetworkParamHolder networkParamHolder = null;
        try {
            sdkNetworkParam = new SdkNetworkParamHolder();
            // Without a TelephonyManager, an empty holder is returned at once.
            if (telephonyManager == null)
                return sdkNetworkParam;

            // Subscription details supply the MCC, MNC, carrier name and roaming flag. A null
            // detail list makes get() throw, and the catch returns the empty holder from above.
            if (subId != -1) {
                ArrayList<String> subscription = getSubscriptionDetails(subId);
                mcc=Integer.valueOf(subscription.get(0));
                mnc=Integer.valueOf(subscription.get(1));
                carrierName=subscription.get(2);
                networkOperator = mcc + "" + mnc;
                roamingStatus=subscription.get(4);

            } else {
                networkOperator = telephonyManager.getNetworkOperator();
                carrierName = telephonyManager.getNetworkOperatorName();
            }
            SdkLogger.e(TAG, "getNetworkParam : networkOperator-->" + networkOperator, context);
            SdkLogger.e(TAG, "getNetworkParam : operatorName-->" + carrierName, context);
            SdkLogger.e(TAG, "getNetworkParam : networkType-->" + networkType, context);

            // The carrier label is rewritten early here, so the later equality check against the
            // fixed 4G label can match.
            if (carrierName != null && carrierName.toLowerCase().contains("jio".toLowerCase())) {
                if ("NR".equalsIgnoreCase(networkType))
                    carrierName = "Jio 5g";
                else
                    carrierName = "Jio 4g";
            }

            // The joined operator string is parsed again: MCC 123 and MNC 45 give "12345", then
            // 123 and 45. A parse failure is printed and keeps the earlier values.
            if (networkOperator != null && !networkOperator.isEmpty()) {
                try {
                    mcc = Integer.parseInt(networkOperator.substring(0, 3));
                    mnc = Integer.parseInt(networkOperator.substring(3));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            int apiLevel = Build.VERSION.SDK_INT;

            SdkLogger.e(TAG, "IS dual sim check1  -> " + dualSim, context);
            SdkLogger.e(TAG, "IS dual sim check1  -> " + dualSim, context);

            // Cell info is taken directly when the APN operator matches the registered operator
            if (dualSim && NetworkInfoCollector.getInstance(context).isNetworkConnected()) {
                // The active network's extra info is used as an APN key. Two hard-coded
                // display-name aliases are rewritten to their map labels so they can be compared
                // with the APN-derived operator.
                String networkApnName = getActiveNetworkExtraInfo();
                if (networkApnName != null)
                    operatorName = getApnOperatorName(networkApnName.toLowerCase());
                String networkOperatorName = telephonyManager.getNetworkOperatorName();
                if (networkOperatorName != null && "!dea".equalsIgnoreCase(networkOperatorName))
                    networkOperatorName = "Idea";
                if (networkOperatorName != null && "cellone".equalsIgnoreCase(networkOperatorName))
                    networkOperatorName = "BSNL";
                if (operatorName != null && networkOperatorName != null && !networkOperatorName.trim().isEmpty()
                        && (networkOperatorName.toLowerCase().contains(operatorName.toLowerCase())
                        || operatorName.toLowerCase().contains(networkOperatorName.toLowerCase()))) {
                    sdkNetworkParam = getCellParamsForNetworkType(networkType);
                    sdkNetworkParam.setMcc(mcc);
                    sdkNetworkParam.setMnc(mnc);
                    sdkNetworkParam.setNetworkType(networkType);
                    sdkNetworkParam.setOperatorName(operatorName);
                    return sdkNetworkParam;
                }
            }

            // Returns null unless dualSim is set and a network is connected, so single-SIM calls
            // always take the else branch below.
            networkParamHolder = getSubscriptionNetworkParams(dualSim);
            if (networkParamHolder != null) {
                SdkLogger.d(TAG, "Network param  holder by Subscription Info:" + networkParamHolder);
                SdkLogger.e(TAG, "Network param  holder by Subscription Info:" + networkParamHolder, context);
                // Below API 29, the holder stays the empty one created above and gets only
                // operator fields.
                if (apiLevel >= Build.VERSION_CODES.Q) {
                    sdkNetworkParam = getCellParamsForNetworkType(networkType);
                }

                if (networkType.equalsIgnoreCase("NR")) {
                    sdkNetworkParam.setIsCellInfoLte(false);
                } else {
                    sdkNetworkParam.setIsCellInfoLte(true);
                }
                // When the helper supplies MCC and MNC, they override the parsed ones together
                // with its operator name, and the method returns without the storing step below.
                if (networkParamHolder.getMcc() != null && networkParamHolder.getMnc() != null) {

                    if (mcc != null && mnc != null && networkParamHolder.getMcc().intValue() != mcc.intValue()
                            && networkParamHolder.getMnc().intValue() != mnc.intValue()) {
                        sdkNetworkParam.setOperatorName(networkParamHolder.getOperatorName());
                        sdkNetworkParam.setMcc(networkParamHolder.getMcc());
                        sdkNetworkParam.setMnc(networkParamHolder.getMnc());
                        sdkNetworkParam.setNetworkType(networkType);
                        return sdkNetworkParam;
                    }
                    sdkNetworkParam.setOperatorName(networkParamHolder.getOperatorName());
                    sdkNetworkParam.setMcc(networkParamHolder.getMcc());
                    sdkNetworkParam.setMnc(networkParamHolder.getMnc());
                    sdkNetworkParam.setNetworkType(networkType);
                    return sdkNetworkParam;
                }
                if (apiLevel < Build.VERSION_CODES.LOLLIPOP_MR1) {
                    sdkNetworkParam.setOperatorName(networkParamHolder.getOperatorName());
                    sdkNetworkParam.setNetworkType(networkType);
                    sdkNetworkParam.setIsCellInfoLte(true);
                } else {
                    sdkNetworkParam.setOperatorName(networkParamHolder.getOperatorName());
                    sdkNetworkParam.setNetworkType(networkType);
                }


            } else {
                SdkLogger.d(TAG, "Comming to Network param  NetworkParamHolder null");
                SdkLogger.e(TAG, "Comming to Network param  NetworkParamHolder null", context);
                // The APN lookup runs only when the carrier name is an empty string, not when it
                // is null.
                if (carrierName != null && carrierName.isEmpty()) {
                    String networkApnName = getActiveNetworkExtraInfo();
                    if (getActiveNetworkExtraInfo() != null) {
                        carrierName = getApnOperatorName(networkApnName);
                    }
                }

                if (NetworkInfoCollector.getInstance(context).isNetworkConnected()) {
                    SdkLogger.d(TAG, "IS dual sim  check2 -> " + dualSim);

                    SdkLogger.e(TAG, "IS dual sim  check2 -> " + dualSim, context);
                    sdkNetworkParam = getCellParamsForNetworkType(networkType);

                    // In the dual-SIM case the MCC and MNC are not copied, so the holder keeps
                    // whatever getCellParamsForNetworkType set, which is none.
                    if (dualSim) {
                        sdkNetworkParam.setOperatorName(carrierName);
                        sdkNetworkParam.setNetworkType(networkType);
                        sdkNetworkParam.setIsCellInfoLte(true);
                    } else {
                        SdkLogger.d(TAG, "getNetworkParamByNetworkType : getNetworkParam two");
                        SdkLogger.e(TAG, "getNetworkParamByNetworkType : getNetworkParam two", context);
                        sdkNetworkParam.setOperatorName(carrierName);
                        sdkNetworkParam.setMcc(mcc);
                        sdkNetworkParam.setMnc(mnc);
                        sdkNetworkParam.setNetworkType(networkType);
                    }
                } else {
                    SdkLogger.d(TAG, "getNetworkParamByNetworkType : getNetworkParam three");
                    SdkLogger.e(TAG, "getNetworkParamByNetworkType : getNetworkParam three", context);
                    sdkNetworkParam = getCellParamsForNetworkType(networkType);
                    sdkNetworkParam.setOperatorName(carrierName);
                    sdkNetworkParam.setMcc(mcc);
                    sdkNetworkParam.setMnc(mnc);
                    sdkNetworkParam.setNetworkType(networkType);
                }


            }

            if (sdkNetworkParam != null) {
                // The reading is stored only for an LTE-flagged cell on a connection change, with
                // PCI and cell ID present, and when the operator name equals the fixed 4G label.
                if (sdkNetworkParam.getIsCellInfoLte() != null && sdkNetworkParam.getIsCellInfoLte() &&
                        onConnectionChange && sdkNetworkParam.getPci() != null &&
                        sdkNetworkParam.getCellId() != null && networkType != null && (networkType.equalsIgnoreCase("LTE"))
                        && (sdkNetworkParam.getOperatorName().equalsIgnoreCase("Jio 4g")))
                    PassiveDatabaseHelper.getInstance(context).insertNetworkData(sdkNetworkParam);

                // Roaming stays "0" unless subscription details supplied a value.
                sdkNetworkParam.setRoamingStatus(roamingStatus);
            }
        } catch (Exception | java.lang.Error ex) {
        }
        return sdkNetworkParam;
    }

    
    /**
     * Non-null only when dualSim is true and a network is connected. The operator is derived from
     * the APN and handed to DualSimHelper on API 22 and above. Below that, the fresh holder is
     * returned carrying just the APN operator name.
     */
    public SdkNetworkParamHolder getSubscriptionNetworkParams(boolean dualSim) {

        try {
            SdkNetworkParamHolder sdkNetworkParam = new SdkNetworkParamHolder();
            int apiLevel = Build.VERSION.SDK_INT;

            if (dualSim) {

                if (NetworkInfoCollector.getInstance(context).isNetworkConnected()) {
                    String networkApnName = getActiveNetworkExtraInfo();
                    String operatorName = null;
                    if (networkApnName != null)
                        operatorName = getApnOperatorName(networkApnName.toLowerCase());
                    if (apiLevel >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        DualSimHelper dualSimHelper = new DualSimHelper(context);
                        sdkNetworkParam = dualSimHelper.getHolderForOperator(operatorName);
                    }
                    // The APN-derived name replaces any operator name the helper filled in.
                    if (sdkNetworkParam != null && operatorName != null)
                        sdkNetworkParam.setOperatorName(operatorName);

                    return sdkNetworkParam;
                }


            }
        } catch (Exception | java.lang.Error e) {
        }
        return null;
    }

    /**
     * Maps an NR ARFCN to a band number by checking fixed inclusive ranges in order; the first
     * match wins. For example, 630000 gives 78. 505000 falls in both the 499200..537999 and
     * 500000..514000 ranges, and gives 41 because that range is checked first. Values outside
     * every range give null.
     */
    public Integer getBandFromArfcn(Integer arfcn) {
        Integer band = null;
        if(arfcn>=620000 && arfcn<=653332)
            band = 78;
        else if(arfcn>=2016667 && arfcn<=2070832)
            band = 258;
        else if(arfcn>=693334 && arfcn<=733333 )
            band = 79;
        else if(arfcn>=151600 && arfcn<=160600 )
            band = 28;
        else if(arfcn>=460000 && arfcn<=480000 )
            band = 40;
        else if(arfcn>=173800 && arfcn<=178800 )
            band = 5;
        else if(arfcn>=185000 && arfcn<=192000 )
            band = 8;
        else if(arfcn>=361000 && arfcn<=376000 )
            band = 3;
        else if(arfcn>=422000 && arfcn<=434000 )
            band = 1;
        else if(arfcn>=499200 && arfcn<=537999)
            band = 41;
        else if(arfcn>=123400 && arfcn<=130400)
            band = 71;
        else if(arfcn>=166400 && arfcn<=172400)
            band = 20;
        else if(arfcn>=342000 && arfcn<=356000)
            band = 66;
        else if(arfcn>=500000 && arfcn<=514000)
            band = 7;
        else
            band = null;

        SdkLogger.e(TAG, "bandMappingWithFre"+band, context);
        return band;
    }


    /**
     * Unlike getCarrierName, this applies no label rewrite. String.valueOf turns a null carrier
     * name into the text "null".
     */
    public String getCarrierNameForSubscription(int subId) {

        String carrierStr = null;

        try {

            if (subscriptionManager == null)


                subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

            SubscriptionInfo info = subscriptionManager.getActiveSubscriptionInfo(subId);


            if (info != null)

            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                    carrierStr = String.valueOf(info.getCarrierName());

            }


        } catch (Exception e) {

            e.printStackTrace();

        }


        return carrierStr;
    }

    /**
     * Above API 23 the public static getter is used. Otherwise the hidden getDefaultDataSubId is
     * called through reflection. Any failure falls back to getDataSubIdViaReflection.
     */
    public Integer getDefaultDataSubId() {

        Integer defaultDataSubId = null;

        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (subscriptionManager == null)
                    subscriptionManager = (SubscriptionManager) context
                            .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                defaultDataSubId = SubscriptionManager.getDefaultDataSubscriptionId();
                SdkLogger.d(TAG, "defaultDataSubId: 23" + defaultDataSubId);
            } else {
                Class<?> spCls = Class.forName("android.telephony.SubscriptionManager");

                Method miActivityInfo = spCls.getMethod("getDefaultDataSubId");

                Object ret = miActivityInfo.invoke(spCls);

                defaultDataSubId = ((Integer) ret).intValue();

            }
        } catch (Exception | java.lang.Error exception) {
            defaultDataSubId = getDataSubIdViaReflection();
        }

        return defaultDataSubId;
    }

    /**
     * Reflective getNetworkOperator(int) lookup used when getMcc throws. For a string shorter than
     * three characters, Integer.valueOf(null) throws NumberFormatException, and the catch leaves
     * the result null.
     */
    public Integer getMccFromNetworkOperator(Integer subScriptionId) {
        Integer mcc = null;
        String networkOperator = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            Class<?> _class = Class.forName(TelephonyManager.class.getName());
            @SuppressWarnings("unchecked")
            Method method = _class.getMethod(
                    "getNetworkOperator", int.class);
            method.setAccessible(true);
            networkOperator = (String) method.invoke(
                    telephonyManager, subScriptionId);
            mcc = Integer.valueOf(networkOperator != null
                    && networkOperator.length() > 2 ? networkOperator.substring(0, 3) : null);

            SdkLogger.d(TAG, "getDefaultDataSubId =" + subScriptionId + " mcc = " + mcc);

        } catch (Exception | java.lang.Error exception) {

        }
        return mcc;
    }

    /**
     * Counterpart of getMccFromNetworkOperator for the MNC: "12345" gives 45. An empty or missing
     * suffix makes Integer.valueOf throw, and the result stays null.
     */
    public Integer getMncFromNetworkOperator(Integer subScriptionId) {


        Integer mnc = null;
        String networkOperator = null;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            Class<?> _class = Class.forName(TelephonyManager.class.getName());
            @SuppressWarnings("unchecked")
            Method method = _class.getMethod(
                    "getNetworkOperator", int.class);
            method.setAccessible(true);
            networkOperator = (String) method.invoke(
                    telephonyManager, subScriptionId);
            mnc = Integer.valueOf(networkOperator != null
                    && networkOperator.length() >= 3 ? networkOperator.substring(3, networkOperator.length()) : null);

            SdkLogger.d(TAG, "getDefaultDataSubId =" + subScriptionId + " mnc = " + mnc);

        } catch (Exception | java.lang.Error exception) {

        }
        return mnc;

    }

    /**
     * Last fallback for getDefaultDataSubId: reflectively calls the static
     * getDefaultDataSubscriptionId; null on any failure.
     */
    public Integer getDataSubIdViaReflection() {
        Integer subId = null;
        try {


            Class<?> spCls = Class.forName("android.telephony.SubscriptionManager");

            Method miActivityInfo = spCls.getMethod("getDefaultDataSubscriptionId");

            Object ret = miActivityInfo.invoke(null);

            subId = ((Integer) ret).intValue();


        } catch (Exception | java.lang.Error exception) {

        }
        return subId;
    }

    /**
     * With dual SIM and no connection, the operator network type is used. With a connection and
     * dual SIM, the NR-aware type is used. Otherwise the type pair is used, with the NR-aware type
     * as backup. Any "NONE" result falls through to the type derived from cell info. Any failure
     * returns what was set so far.
     */
    public String getDataNetworkType(Boolean isDualSim) {
        String tempNetworkType = null;
        String roamNetworkType = null;
        try {
            if (isDualSim && !NetworkInfoCollector.getInstance(context).isNetworkConnected()) {
                tempNetworkType = NetworkInfoCollector.getInstance(context).getOperatorNetworkType();
                if ("NONE".equalsIgnoreCase(tempNetworkType))
                    tempNetworkType = NetworkInfoCollector.getInstance(context).getNetworkTypeByCellInfo();
            } else {

                roamNetworkType = NetworkInfoCollector.getInstance(context).getNetworkTypeWithNr()[0];
                if (NetworkInfoCollector.getInstance(context).isNetworkConnected() && isDualSim &&
                        (roamNetworkType != null)) {

                    tempNetworkType = roamNetworkType;
                    if ("NONE".equalsIgnoreCase(tempNetworkType))
                        tempNetworkType = NetworkInfoCollector.getInstance(context).getNetworkTypeByCellInfo();

                } else {
                    if (NetworkInfoCollector.getInstance(context).getNetworkTypePair()[0] != null) {

                        tempNetworkType = NetworkInfoCollector.getInstance(context).getNetworkTypePair()[0];
                        if ("NONE".equalsIgnoreCase(tempNetworkType)) {

                            tempNetworkType = NetworkInfoCollector.getInstance(context).getNetworkTypeWithNr()[0];
                            if ("NONE".equalsIgnoreCase(tempNetworkType))
                                tempNetworkType = NetworkInfoCollector.getInstance(context).getNetworkTypeByCellInfo();

                        }

                    }
                }
            }
        } catch (Exception | java.lang.Error exception) {
        }
        return tempNetworkType;
    }

    /**
     * Same fallback chain as getDataNetworkType, but read from the collector's secondary-SIM
     * sources.
     */
    public String getSecondaryNetworkType(Boolean isDualSim) {
        String tempNetworkType = null;
        try {
            if (isDualSim && !NetworkInfoCollector.getInstance(context).isNetworkConnected()) {
                tempNetworkType = NetworkInfoCollector.getInstance(context).getSecondaryOperatorNetworkType();
                if ("NONE".equalsIgnoreCase(tempNetworkType))
                    tempNetworkType = NetworkInfoCollector.getInstance(context).getNetworkTypeByCellInfo();
            } else if (NetworkInfoCollector.getInstance(context).isNetworkConnected() && isDualSim
                    && NetworkInfoCollector.getInstance(context).getSecondaryNetworkTypeWithNr()[0] != null) {
                tempNetworkType = NetworkInfoCollector.getInstance(context).getSecondaryNetworkTypeWithNr()[0];
                tempNetworkType = "NONE".equalsIgnoreCase(tempNetworkType)
                        ? NetworkInfoCollector.getInstance(context).getNetworkTypeByCellInfo() : tempNetworkType;
                SdkLogger.d(TAG, "isDualSim:");
            } else if (NetworkInfoCollector.getInstance(context).getSecondaryNetworkTypePair()[0] != null) {
                tempNetworkType = NetworkInfoCollector.getInstance(context).getSecondaryNetworkTypePair()[0];
                if ("NONE".equalsIgnoreCase(tempNetworkType)) {
                    tempNetworkType = NetworkInfoCollector.getInstance(context).getSecondaryNetworkTypeWithNr()[0];
                    if ("NONE".equalsIgnoreCase(tempNetworkType))
                        tempNetworkType = NetworkInfoCollector.getInstance(context).getNetworkTypeByCellInfo();
                }
                SdkLogger.d(TAG, "isDualNotSim:");
            }
        } catch (Exception | java.lang.Error exception) {
        }
        return tempNetworkType;
    }

    /**
     * Exact, case-sensitive key match, so callers lowercase the APN first; an unknown APN gives
     * null.
     */
    public final String getApnOperatorName(String apn) {

        String operatorName = null;

        try {

            if (apnOperatorMap != null) {
                if (apnOperatorMap.containsKey(apn)) {
                    operatorName = (String) apnOperatorMap.get(apn);
                }
            }
        } catch (Exception e) {

        } catch (java.lang.Error e) {

        }

        return operatorName;

    }

    /**
     * Reflectively calls getAllCellInfo and copies the first cell whose class matches the type (2G
     * GSM, 3G WCDMA or LTE) into the holder, then stops. The locals start at 0, so a matched 3G
     * cell on a release below JELLY_BEAN_MR2 writes zeros. NR and other types copy nothing.
     */
    public final SdkNetworkParamHolder fillAllCellInfoParams(String networkType, SdkNetworkParamHolder sdkNetworkParam) {
        Integer pci = 0, cellId = 0, lac = 0, psc = 0, tac = 0;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            Class<?> _class = Class.forName(TelephonyManager.class.getName());
            @SuppressWarnings("unchecked")
            Method method = _class.getMethod(
                    "getAllCellInfo");
            method.setAccessible(true);
            List<CellInfo> cellInfos = (List<CellInfo>) method.invoke(
                    telephonyManager);

            // A null list from getAllCellInfo throws here and is swallowed by the outer catch,
            // leaving the holder unchanged.
            for (int k = 0; k < cellInfos.size(); k++) {
                CellInfo cellInfo = cellInfos.get(k);
                try {
                    if (networkType.equalsIgnoreCase("2G")) {
                        if (cellInfo != null && cellInfo instanceof CellInfoGsm) {

                            cellId = ((CellInfoGsm) cellInfo).getCellIdentity().getCid();
                            lac = ((CellInfoGsm) cellInfo).getCellIdentity().getLac();

                            sdkNetworkParam.setCellId(cellId);
                            sdkNetworkParam.setLac(lac);

                            break;
                        }
                    } else if (networkType.equalsIgnoreCase("3G")) {

                        if (cellInfo != null && cellInfo instanceof CellInfoWcdma) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                cellId = ((CellInfoWcdma) cellInfo).getCellIdentity().getCid();
                                lac = ((CellInfoWcdma) cellInfo).getCellIdentity().getLac();
                                psc = ((CellInfoWcdma) cellInfo).getCellIdentity().getPsc();
                            }
                            sdkNetworkParam.setCellId(cellId);
                            sdkNetworkParam.setLac(lac);
                            sdkNetworkParam.setPsc(psc);

                            break;
                        }
                    } else if (networkType.equalsIgnoreCase("LTE")) {

                        if (cellInfo != null && cellInfo instanceof CellInfoLte) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                CellInfoLte cellInfoLte = ((CellInfoLte) cellInfo);

                                pci = cellInfoLte.getCellIdentity().getPci();
                                cellId = cellInfoLte.getCellIdentity().getCi();
                                tac = cellInfoLte.getCellIdentity().getTac();

                            }

                            sdkNetworkParam.setCellId(cellId);

                            sdkNetworkParam.setTac(tac);
                            sdkNetworkParam.setPci(pci);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e2) {
            e2.printStackTrace();
        } catch (NoSuchMethodException e3) {
            e3.printStackTrace();
        } catch (IllegalAccessException e4) {
            e4.printStackTrace();
        } catch (Exception e5) {

        } catch (java.lang.Error e) {

        }

        return sdkNetworkParam;

    }

    /**
     * Finds the cell of the voice subscription and copies its identity into the voice fields.
     * Cells are matched by voice MCC and MNC, so applyDualSimParams sets those first. Above API 29
     * the list comes from NetworkInfoCollector for this type and voice operator; otherwise it
     * comes from the reflective getAllCellInfo.
     */
    public final SdkNetworkParamHolder fillVoiceCellParams(String networkType, SdkNetworkParamHolder sdkNetworkParam) {
        Integer pci = null, cellId=null, lac = null, psc = null, tac = null, arfcn, band = null;
        Long cellId5g;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            List<CellInfo> cellInfos = null;


            Class<?> _class = null;
            Method method = null;

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                cellInfos = NetworkInfoCollector.getInstance(context).getCellInfoListForType(networkType, sdkNetworkParam.getVoiceOperatorName());
                SdkLogger.e(TAG, "cellInforList: " + cellInfos.toString() ,context);

            } else {
                _class = Class.forName(TelephonyManager.class.getName());

                method = _class.getMethod(
                        "getAllCellInfo");
                method.setAccessible(true);
                cellInfos = (List<CellInfo>) method.invoke(
                        telephonyManager);
            }
            if(cellInfos==null)
                return sdkNetworkParam;

            // String.valueOf on a null Integer gives "null", which then has to appear in the cell
            // text for the cell to pass the filter.
            String voiceMcc = String.valueOf(sdkNetworkParam.getVoiceMcc());
            String voiceMnc = String.valueOf(sdkNetworkParam.getVoiceMnc());
            SdkLogger.e(TAG, "getVoiceCellDatabyCellInfoObj: dont capture" + "" + voiceMnc + ",  " + voiceMcc, context);


            for (int k = 0; k < cellInfos.size(); k++) {
                CellInfo cellInfo = cellInfos.get(k);

                try {
                    // This is a substring test on each cell's text. With voice MCC 123 and MNC 45,
                    // a cell passes only when both "123" and "45" appear anywhere in its
                    // description.
                    if (!cellInfo.toString().contains(voiceMcc) || !cellInfo.toString().contains(voiceMnc)) {
                        SdkLogger.e(TAG, "getVoiceCellDatabyCellInfoObj: don't capture" + cellInfo, context);
                        continue;
                    }
                    SdkLogger.e(TAG, "getVoiceCellDatabyCellInfoObj: true capture" + cellInfo.toString(), context);
                    if (cellInfo instanceof CellInfoGsm) {

                        cellId = ((CellInfoGsm) cellInfo).getCellIdentity().getCid();
                        lac = ((CellInfoGsm) cellInfo).getCellIdentity().getLac();

                        sdkNetworkParam.setVoiceCellId(cellId);
                        sdkNetworkParam.setVoiceLac(lac);
                        sdkNetworkParam.setVoiceNetworkType("2G");
                        sdkNetworkParam.setVoiceNetworkSubType("2G");
                        break;
                    } else if (cellInfo instanceof CellInfoWcdma) {
                        cellId = ((CellInfoWcdma) cellInfo).getCellIdentity().getCid();
                        lac = ((CellInfoWcdma) cellInfo).getCellIdentity().getLac();
                        psc = ((CellInfoWcdma) cellInfo).getCellIdentity().getPsc();

                        sdkNetworkParam.setVoiceCellId(cellId);
                        sdkNetworkParam.setVoiceLac(lac);
                        sdkNetworkParam.setVoicePsc(psc);
                        sdkNetworkParam.setVoiceNetworkType("3G");
                        sdkNetworkParam.setVoiceNetworkSubType("3G");
                        break;
                    } else if (cellInfo instanceof CellInfoLte) {
                        CellInfoLte cellInfoLte = ((CellInfoLte) cellInfo);
                        int apiVersion = Build.VERSION.SDK_INT;
                        boolean operatorMatches;
                        // On API 28 and above, the cell's operator string must equal the joined
                        // voice MCC and MNC, such as "12345". Below that, the identity text must
                        // contain the voice operator name.
                        if (apiVersion >= Build.VERSION_CODES.P) {
                            SdkLogger.e(TAG, "getVoiceCellDatabyCellInfoObj" + cellInfoLte.getCellIdentity().getMobileNetworkOperator() + "", context);
                            String mcc_mnc = "" + sdkNetworkParam.getVoiceMcc() + sdkNetworkParam.getVoiceMnc();
                            SdkLogger.e(TAG, "getVoiceCellDatabyCellInfoObj " + mcc_mnc, context);
                            if ((cellInfoLte.getCellIdentity().getMobileNetworkOperator() != null) &&
                                    (mcc_mnc != null) &&
                                    (cellInfoLte.getCellIdentity().getMobileNetworkOperator().equalsIgnoreCase(mcc_mnc))) {
                                SdkLogger.e(TAG, "getVoiceCellDatabyCellInfoObj true", context);
                                operatorMatches = true;
                            } else {
                                operatorMatches = false;
                            }
                        } else {
                            operatorMatches = cellInfoLte.getCellIdentity().toString().toLowerCase().contains(sdkNetworkParam.getVoiceOperatorName().toLowerCase());
                        }

                        if (operatorMatches) {
                            pci = cellInfoLte.getCellIdentity().getPci();
                            cellId = cellInfoLte.getCellIdentity().getCi();
                            tac = cellInfoLte.getCellIdentity().getTac();
                            if (apiVersion >= Build.VERSION_CODES.R) {
                                if (cellInfoLte.getCellIdentity().getBands().length > 0) {
                                    band = cellInfoLte.getCellIdentity().getBands()[0];
                                    sdkNetworkParam.setVoiceBand(band + "");
                                }
                            }

                            sdkNetworkParam.setVoiceCellId(cellId);

                            sdkNetworkParam.setVoiceTac(tac);
                            sdkNetworkParam.setVoicePci(pci);
                            sdkNetworkParam.setVoiceNetworkType("LTE");
                            sdkNetworkParam.setVoiceNetworkSubType("LTE");
                        } else {
                            SdkLogger.e(TAG, "getVoiceCellDatabyCellInfoObj", context);
                        }
                        // The loop stops at the first LTE cell that passed the MCC/MNC filter,
                        // even if the operator check fails; in that case no voice fields are
                        // written.
                        break;
                    }
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellInfo instanceof CellInfoNr) {



                        CellIdentityNr cellIdentityNr = (CellIdentityNr) ((CellInfoNr) cellInfo)
                                .getCellIdentity();

                        SdkLogger.e(TAG, "inside cellinfoLte: " + cellIdentityNr.toString(),context);
                        // NR cells are matched by voice operator name only. As with LTE, the loop
                        // stops after the first NR cell whether or not it matched.
                        if (cellIdentityNr.toString().toLowerCase().contains(sdkNetworkParam.getVoiceOperatorName().toLowerCase())) {
                            pci = cellIdentityNr.getPci();
                            cellId5g = cellIdentityNr.getNci();

                            tac = cellIdentityNr.getTac();
                            arfcn = cellIdentityNr.getNrarfcn();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (cellIdentityNr.getBands().length > 0) {
                                    band = cellIdentityNr.getBands()[0];
                                    SdkLogger.e(TAG, "bandTest 2" + band,context);
                                    if (band == 77 && arfcn != null) {
                                        band = getBandFromArfcn(arfcn);
                                        SdkLogger.e(TAG, "bandTest arfcn" + band, context);
                                    }
                                } else if (arfcn != null) {
                                    band = getBandFromArfcn(arfcn);
                                    SdkLogger.e(TAG, "bandTest" + band, context);
                                }
                            } else if (arfcn != null) {
                                band = getBandFromArfcn(arfcn);
                                SdkLogger.e(TAG, "bandTest" + band, context);
                            }


                            if (pci != null && pci >= 0 && pci <= 1007)
                                sdkNetworkParam.setVoicePci(pci);

                            if (cellId5g != null && cellId5g != 0 && cellId5g != Long.MAX_VALUE && cellId5g != -1)
                                sdkNetworkParam.setVoiceCellId5G(cellId5g);

                            if (tac != null && tac != 0 && tac != Integer.MAX_VALUE && -1 != tac)
                                sdkNetworkParam.setVoiceTac(tac);

                            if (band != null)
                                sdkNetworkParam.setVoiceBand5G("n"+band);

                            sdkNetworkParam.setVoiceNetworkType("NR");
                            sdkNetworkParam.setVoiceNetworkSubType("NR");
                        }
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (
                ClassNotFoundException e) {
            e.printStackTrace();
        } catch (
                InvocationTargetException e2) {
            e2.printStackTrace();
        } catch (
                NoSuchMethodException e3) {
            e3.printStackTrace();
        } catch (
                IllegalAccessException e4) {
            e4.printStackTrace();
        } catch (
                Exception e5) {

        } catch (
                java.lang.Error e) {

        }
        return sdkNetworkParam;
    }

    /**
     * Connected with dual SIM: the NR-aware type, and a null result falls back to the type derived
     * from cell info. Otherwise: the first element of the type pair, and "NONE" is replaced by the
     * NR-aware type.
     */
    public String getVoiceNetworkType(Boolean isDualSim) {


        String tempNetworkType = null;
        try {
            if (NetworkInfoCollector.getInstance(context).isNetworkConnected() && isDualSim) {
                tempNetworkType = NetworkInfoCollector.getInstance(context).getNetworkTypeWithNr()[0];
                SdkLogger.e(TAG, "tempNetwork: " + tempNetworkType,context);
                if (tempNetworkType == null)
                    tempNetworkType = NetworkInfoCollector.getInstance(context).getNetworkTypeByCellInfo();
            } else {
                if (NetworkInfoCollector.getInstance(context).getNetworkTypePair()[0] != null) {

                    tempNetworkType = NetworkInfoCollector.getInstance(context).getNetworkTypePair()[0];
                    if ("NONE".equalsIgnoreCase(tempNetworkType))
                        tempNetworkType = NetworkInfoCollector.getInstance(context).getNetworkTypeWithNr()[0];

                    SdkLogger.d(TAG, "isDualNotSim:");
                }
            }
        } catch (Exception | java.lang.Error exception) {
        }
        return tempNetworkType;
    }

    /**
     * On success the list holds five strings in this order: MCC, MNC, carrier name, SIM slot
     * index, data-roaming value. Callers read them by index. It returns null when no active
     * subscription has this ID or a call fails, and callers then throw inside their own try
     * blocks.
     */
    public final ArrayList getSubscriptionDetails(Integer voiceSub) {
        ArrayList<String> subscriptionInfo = new ArrayList<>();
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            SubscriptionInfo info = sm.getActiveSubscriptionInfo(voiceSub);
            if (info != null) {
                subscriptionInfo.add(String.valueOf(info.getMcc()));
                subscriptionInfo.add(String.valueOf(info.getMnc()));
                subscriptionInfo.add(String.valueOf(info.getCarrierName()));
                subscriptionInfo.add(String.valueOf(info.getSimSlotIndex()));
                subscriptionInfo.add(String.valueOf(info.getDataRoaming()));


                SdkLogger.e(TAG, "getMCCMNCBySubscription" + subscriptionInfo.toString() , context);
                return subscriptionInfo;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * Returns {MCC, MNC} as integers for an active subscription, or null when there is none or a
     * call fails.
     */
    public int[] getMccMncArray(Integer voiceSubId) {


        try {
            if (subscriptionManager == null)
                subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            SubscriptionInfo info = subscriptionManager.getActiveSubscriptionInfo(voiceSubId);
            if (info != null) {

                int mcc = info.getMcc();
                int mnc = info.getMnc();
                return new int[]{mcc, mnc};

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same version split and fallback as getDefaultDataSubId, applied to the default voice
     * subscription.
     */
    public Integer getDefaultVoiceSubId() {

        Integer defaultVoiceSubId = null;

        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (subscriptionManager == null)
                    subscriptionManager = (SubscriptionManager) context
                            .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                defaultVoiceSubId = SubscriptionManager.getDefaultVoiceSubscriptionId();
                SdkLogger.d(TAG, "defaultVoiceSubId: 23 " + defaultVoiceSubId);
            } else {
                Class<?> spCls = Class.forName("android.telephony.SubscriptionManager");

                Method miActivityInfo = spCls.getMethod("getDefaultVoiceSubId");

                Object ret = miActivityInfo.invoke(spCls);

                defaultVoiceSubId = ((Integer) ret).intValue();

            }
        } catch (Exception | java.lang.Error exception) {
            defaultVoiceSubId = getVoiceSubIdViaReflection();
        }

        return defaultVoiceSubId;

    }


}
