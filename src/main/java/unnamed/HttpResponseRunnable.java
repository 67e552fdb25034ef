/*
 * Holds one finished HTTP result (URL, status, error, body and headers) and passes it to a
 * callback when run, so the result can be posted to another thread. Only the callback is required;
 * the other values may be null.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import java.util.List;
import java.util.Map;

public final class HttpResponseRunnable implements Runnable {
    public final HttpResponseCallback listener;
    public final int statusCode;
    public final Throwable error;
    public final byte[] body;
    public final String url;
    public final Map<String, List<String>> headers;

    public HttpResponseRunnable(String url, HttpResponseCallback listener, int statusCode, Throwable exception, byte[] body, Map<String, List<String>> headers) {
        // Checking here makes a missing callback fail at construction rather than later inside
        // run.
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        this.statusCode = statusCode;
        this.error = exception;
        this.body = body;
        this.url = url;
        this.headers = headers;
    }

    @Override
    public final void run() {
        this.listener.onResult(this.url, this.statusCode, this.error, this.body, this.headers);
    }

}
