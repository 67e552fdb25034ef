package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the payload that a partner app sends with IS_FROM: Base64 text of the request JSON.
 */
public class DataDecoder {

    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
