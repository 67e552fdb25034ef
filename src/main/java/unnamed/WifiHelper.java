package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the connected Wi-Fi network and stores its SNR and SSID in SignalValueHolder. Android
 * gives no noise level, so the SNR is the RSSI above a -95 dBm noise floor. Each getter returns
 * the connection info, or null when Wi-Fi is off or not connected (the holder is then cleared).
 */
public class WifiHelper {
    public static final int NOISE_FLOOR_DBM = -95;

    public WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager != null && wifiManager.isWifiEnabled() ? wifiManager.getConnectionInfo() : null;
        if (info == null || info.getNetworkId() == -1) {
            SignalValueHolder.update(null, null);
            return null;
        }
        String ssid = info.getSSID() != null ? info.getSSID().replace("\"", "") : null;
        SignalValueHolder.update((double) (info.getRssi() - NOISE_FLOOR_DBM), ssid);
        return info;
    }

    public WifiInfo getWifiDetails(Context context) {
        return getWifiInfo(context);
    }

    public WifiInfo getWifiConnectionInfo(Context context) {
        return getWifiInfo(context);
    }

    public WifiInfo getWifiState(Context context) {
        return getWifiInfo(context);
    }

    public WifiInfo fetchSignalInfo(Context context) {
        return getWifiInfo(context);
    }

    public WifiInfo collectWifiParams(Context context) {
        return getWifiInfo(context);
    }
}
