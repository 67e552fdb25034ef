package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The dashboard's network type: the one in use now (WiFi, NR, LTE, 3G, 2G, or NONE without a
 * connection) and the one the running usage interval began with (kept by DataStore).
 */
public class NetworkTypeHelper {
    static final String LAST_TYPE = "LAST_NETWORK_TYPE";
    private static NetworkTypeHelper instance;
    private final Context context;

    private NetworkTypeHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkTypeHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkTypeHelper(context);
        }
        return instance;
    }

    public String getLastNetworkType() {
        return DataStore.getInstance(context).prefs.getString(LAST_TYPE, "NONE");
    }

    String getCurrentNetworkType() {
        NetworkInfo active = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (active == null || !active.isConnected()) {
            return "NONE";
        }
        return NetworkUtils.getInstance(context).getNetworkTypeNames()[0];
    }
}
