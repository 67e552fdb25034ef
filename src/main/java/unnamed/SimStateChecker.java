package unnamed;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * Reads the SIM state: whether a SIM is ready, and whether two SIMs are active (stored as the
 * dual-SIM flag in AppPreferences).
 */
public class SimStateChecker {

    public static SimStateChecker instance;
    public final Context context;

    public SimStateChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SimStateChecker getInstance(Context context) {
        if (instance == null) {
            instance = new SimStateChecker(context);
        }
        return instance;
    }

    public boolean isSimStateReady(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public void checkSimState() {
        int activeSims = 0;
        try {
            SubscriptionManager subscriptionManager =
                    (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            activeSims = subscriptionManager.getActiveSubscriptionInfoCount();
        } catch (SecurityException e) {
            // without phone-state permission the count stays 0, which reads as a single SIM
            e.printStackTrace();
        }
        AppPreferences.getInstance(context).setPhoneDualSim(activeSims > 1);
    }
}
