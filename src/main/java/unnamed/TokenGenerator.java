package unnamed;

/**
 * Enciphers the rows, results and device ids of the other host apps with the app's AES-GCM
 * cipher (AesGcmHelper); StringValidator.decode reads them back.
 */
public class TokenGenerator {

    public static String transform(String line) {
        return AesGcmHelper.encrypt(line);
    }

    public static String generate(String json) {
        return AesGcmHelper.encrypt(json);
    }

    public static String generateToken(String deviceId) {
        return AesGcmHelper.encrypt(deviceId);
    }
}
