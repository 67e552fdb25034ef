/*
 * Receives a request's URL, status, throwable, body bytes and header map.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public interface HttpResponseCallback {

    void onResult(String aUrl, int aStatus, Throwable aThrowable, byte[] aByteArray, Map<String, List<String>> aMap);
}
