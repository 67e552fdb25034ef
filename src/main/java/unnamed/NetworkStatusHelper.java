package unnamed;

import android.content.Context;

/**
 * Whether the dashboard has seen the device connected (kept with the usage data).
 */
public class NetworkStatusHelper {
    private static NetworkStatusHelper instance;
    private final Context context;

    private NetworkStatusHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkStatusHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkStatusHelper(context);
        }
        return instance;
    }

    public boolean getStatus() {
        return DataStore.getInstance(context).prefs.getBoolean("NETWORK_STATUS", false);
    }

    public void setStatus(boolean connected) {
        DataStore.getInstance(context).prefs.edit().putBoolean("NETWORK_STATUS", connected).apply();
    }
}
