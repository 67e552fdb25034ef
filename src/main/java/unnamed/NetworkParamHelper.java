package unnamed;

import android.content.Context;

/**
 * The network reader under the name most screens use: NetworkInfoProvider2 (the same single
 * instance, which NetworkInfoProvider2.getInstance creates as a NetworkParamHelper), with the
 * forms these callers ask for.
 */
public class NetworkParamHelper extends NetworkInfoProvider2 {

    public NetworkParamHelper(Context context) {
        super(context);
    }

    public static NetworkParamHelper getInstance(Context context) {
        return (NetworkParamHelper) NetworkInfoProvider2.getInstance(context);
    }

    /** The default data subscription. */
    public Integer getSubscriptionId() {
        return getDefaultDataSubId();
    }

    /** The network category (LTE, 3G, WiFi, ...) of the data SIM. */
    public String getGlobalNetworkProvider(boolean isDualSim) {
        return getNetworkCategory(isDualSim);
    }
}
