package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Turns a MAC address into the text stored in the vendor table: the SHA-256 of the upper-case
 * address, in hex. The same address always gives the same text, so look-ups by equality work, and
 * the address itself is not stored.
 */
public class MacAddressUtils {

    public static String encryptMac(String macAddress) {
        if (macAddress == null) return null;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(macAddress.trim().toUpperCase(Locale.US).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return macAddress;
        }
    }
}
