package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The older encoding of stored values (before AesGcmHelper): Base64 of the UTF-8 text. decrypt and
 * decode read it back (null when the text is not Base64).
 */
public class LegacyCipher {

    public static String encode(String value) {
        return value == null ? null : Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String value) {
        if (value == null) return null;
        try {
            return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String decrypt(String value) {
        return decode(value);
    }
}
