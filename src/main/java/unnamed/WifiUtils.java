package unnamed;

import java.math.BigInteger;
import java.net.InetAddress;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * General utility methods for WiFi.
 */
public final class WifiUtils {
    public static int rssiToPercent(int rssi, int numLevels) {
        if (rssi <= -100) return 0; // min
        if (rssi >= -55) return numLevels - 1; // max
        // Scales linearly between -100 and -55; for example rssi -70 with 5 levels gives 30 * 4 /
        // 45 = 2 by integer division.
        return (rssi - (-100)) * (numLevels - 1) / (-55 - (-100));
    }

    public static String intToIp(int address) {
        try {
            byte[] addressBytes = BigInteger.valueOf(address).toByteArray();
            ArrayUtils.reverse(addressBytes);
            return InetAddress.getByAddress(addressBytes).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String unquote(String text) {
        return StringUtils.removeEnd(StringUtils.removeStart(text, "\""), "\"");
    }
}
