package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;

/**
 * Watches the SIM subscriptions: on every change it stores in AppPreferences whether more than one
 * SIM is active. The listener is registered once per process.
 */
public class SubscriptionWatcher {
    private static SubscriptionManager.OnSubscriptionsChangedListener listener;
    public Context context;

    public SubscriptionWatcher(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        register();
    }

    private void register() {
        synchronized (SubscriptionWatcher.class) {
            if (listener != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                return;
            }
            SubscriptionManager manager = SubscriptionManager.from(context);
            listener = new SubscriptionManager.OnSubscriptionsChangedListener() {
                @Override
                public void onSubscriptionsChanged() {
                    AppPreferences.getInstance(context).setPhoneDualSim(new SimInfoReader(context).getActiveSims().size() > 1);
                }
            };
            try {
                manager.addOnSubscriptionsChangedListener(listener);
            } catch (Exception e) {
                AppLogger.e("SubscriptionWatcher", "register() " + e.getMessage());
            }
        }
    }
}
