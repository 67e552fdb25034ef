package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;

/**
 * The SIM the dashboard follows: the default data subscription.
 */
public class SimSubscriptionHelper {
    private static SimSubscriptionHelper instance;

    public static synchronized SimSubscriptionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SimSubscriptionHelper();
        }
        return instance;
    }

    /** Null when no default data SIM is set (and before Android 7, which has no such default). */
    public Integer getDefaultSubId() {
        if (Build.VERSION.SDK_INT < 24) {
            return null;
        }
        int subId = SubscriptionManager.getDefaultDataSubscriptionId();
        return subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID ? null : subId;
    }
}
