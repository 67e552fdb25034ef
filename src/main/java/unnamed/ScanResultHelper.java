package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Number of access points in the latest Wi-Fi scan, handed to the Wi-Fi analyzer when it opens.
 */
public class ScanResultHelper {

    public int getScanValue() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return 0;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null || wifiManager.getScanResults() == null ? 0 : wifiManager.getScanResults().size();
    }
}
