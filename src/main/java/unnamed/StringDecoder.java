package unnamed;

/**
 * Stands for the decoder of the hidden server strings in ServerConfig. No decoder is written:
 * decode gives its argument back unchanged, so the fields hold the encoded text. Jobs reach the
 * stand-in server through settings, not through these values.
 */
public class StringDecoder {

    public static String decode(String encoded) {
        return encoded;
    }
}
