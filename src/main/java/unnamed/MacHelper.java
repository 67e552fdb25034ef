package unnamed;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Reads the Wi-Fi MAC address from the wlan0 network interface (WifiManager no longer reports it
 * from Android 6). Returns null when there is no such interface or it has no hardware address.
 */
public class MacHelper {

    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.setLength(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            AppLogger.e("MacHelper", "getMacAddress() " + e.getMessage());
        }
        return null;
    }
}
