package unnamed;

import android.content.Context;

/**
 * Brings the dashboard's usage accounting up to now: the running interval is credited to its
 * network type and a new one starts with the type in use.
 */
public class NetworkInitializer {

    public NetworkInitializer(Context context) {
        DataStore.getInstance(context).setNetworkChangeTime(System.currentTimeMillis());
    }
}
