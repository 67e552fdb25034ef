/*
 * Request carrying a Uri, with fixed base arguments null, false and 1.
 */
package unnamed;

import android.net.Uri;

public class UriRequest extends BaseRequest {

    public final Uri uri;

    public UriRequest(String str, Uri uri) {
        super(str, null, false, 1);
        this.uri = uri;
    }
}
