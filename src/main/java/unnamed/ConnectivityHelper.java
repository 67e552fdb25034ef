package unnamed;

import android.content.Context;

/**
 * Whether the device has a way to run a drive test: mobile data, location or Wi-Fi. Reads the
 * current state through the application context that AppContextHolder keeps.
 */
public class ConnectivityHelper {
    private static ConnectivityHelper instance;

    public static synchronized ConnectivityHelper getInstance() {
        if (instance == null) instance = new ConnectivityHelper();
        return instance;
    }

    private Context context() {
        return AppContextHolder.getContext();
    }

    public boolean isMobileConnected() {
        return NetworkUtils.getInstance(context()).isMobileDataConnected();
    }

    public boolean isLocationEnabled() {
        return AppUtils.isLocationEnabled(context());
    }

    public boolean isWifiConnected() {
        return NetworkUtils.getInstance(context()).isConnectedToWifi(context());
    }
}
