package unnamed;

/**
 * Enciphers the rows, results and device ids that the passive SDK stores or uploads for the
 * NetVelocity apps, with the app's own AES-GCM cipher (AesGcmHelper: a fresh key is carried
 * inside each token), and reads them back. The flag names the NetVelocity variant of a token.
 */
public class StringValidator {

    public static String validate(String line, boolean netVelocity) {
        return AesGcmHelper.encrypt(line);
    }

    public static String encode(String text, boolean netVelocity) {
        return AesGcmHelper.encrypt(text);
    }

    /** The plain text of a token, or null when the token does not decipher. */
    public static String decode(String token, boolean netVelocity) {
        try {
            String text = token == null || token.length() <= 10 ? null : AesGcmHelper.decrypt(token);
            return text == null || text.isEmpty() ? null : text;
        } catch (Exception | Error e) {
            return null;
        }
    }

    /** Tokens marked isNewChiper in the version file use the same cipher. */
    public static String decodeNewCipher(String token, boolean netVelocity) {
        return decode(token, netVelocity);
    }
}
