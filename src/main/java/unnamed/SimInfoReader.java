package unnamed;

import android.content.Context;

import com.welvador.nvcommonutil.bean.ActiveNetworkDualSim;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.passivesdk.holders.SdkNetworkParamHolder;

import java.util.List;

/**
 * The app's name for DualSimHelper (the SIM subscriptions reader), with the forms the app's
 * callers use: the active SIMs, the subscription ids of slots 0 and 1, and the MCC/MNC of the SIM
 * whose carrier matches an operator name as a NetworkParamHolder.
 */
public class SimInfoReader extends DualSimHelper {

    public SimInfoReader(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ActiveNetworkDualSim> getActiveSims() {
        return (List<ActiveNetworkDualSim>) super.getActiveSims();
    }

    public List<ActiveNetworkDualSim> getActiveNetworks() {
        return getActiveSims();
    }

    public Integer[] getSimSubIds() {
        return getSimSlotSubscriptionIds();
    }

    public Integer[] getSubscriptionIds() {
        return getSimSlotSubscriptionIds();
    }

    public NetworkParamHolder getNetworkParam(String operator) {
        SdkNetworkParamHolder sdkHolder = getHolderForOperator(operator);
        if (sdkHolder == null) {
            return null;
        }
        NetworkParamHolder holder = new NetworkParamHolder();
        holder.setMcc(sdkHolder.getMcc());
        holder.setMnc(sdkHolder.getMnc());
        return holder;
    }
}
