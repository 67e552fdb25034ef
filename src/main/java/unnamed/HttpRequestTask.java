package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzia;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/*HttpRequestTask opens a connection to the URL and passes the response to the callback.*/

public final class HttpRequestTask implements Runnable {
    public final URL url; // request URL
    public final byte[] postData; // post contents (always null)
    public final  ResponseCallback2 callback; // handles response to request
    public final String tag; // passed back to the callback
    public final Map<String, String> headers; // header data (always null)
    public final zzia service;

    /**
     * postData and headerMap are accepted but not kept, so both fields are always null.
     * Preconditions throws when tag is empty or when url or callback is null.
     */
    public HttpRequestTask(zzia service, String tag, URL url, byte[] postData, Map headerMap, ResponseCallback2 callback) {
        this.service = service;
        Preconditions.checkNotEmpty(tag);
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(callback);
        this.url = url; // save url for later use
        this.postData = null; // no post data
        this.callback = callback; // invoke callback on completion
        this.tag = tag; // description for callback
        this.headers = null;
    } // end of HttpRequestTask

    /**
     * Passes the result of the request to the callback through the service
     * @param responseCode HTTP response code, 0 if none was read
     * @param exception the I/O error, or null
     * @param responseData response body, or null
     * @param responseHeaders response header fields, or null
     */
    public final void notifyCallback(int responseCode, Exception exception, byte[] responseData, Map<String, List<String>> responseHeaders) {
        // The callback is not invoked on this thread. It is handed as a task to service.zzp().zza.
        this.service.zzp().zza(() -> {
            callback.onResponse(tag, responseCode, exception, responseData, responseHeaders);
        });
    }

    @Override
    public final void run() {
        this.service.zzb();
        HttpURLConnection httpConnection = null;
        Exception requestError = null; // null indicates success
        int responseCode = 0;
        Map<String, List<String>> responseHeaders = null;
        byte[] responseData = null;
        try {
        // send request and get response
            httpConnection = this.service.zza(this.url);
            responseCode = httpConnection.getResponseCode();
            responseHeaders = httpConnection.getHeaderFields();
            responseData = zzia.b(this.service, httpConnection);
            } catch (IOException ioException) { // IOException indicates error, pass error to callback
            requestError = ioException;
            } finally {
            // The connection is closed before the callback is queued.
            if(httpConnection != null) { // disconnect if a connection was opened
                httpConnection.disconnect();
            }
            // Runs exactly once per run. On success it passes all results; on IOException it
            // passes whatever was read before the error; on any other exception it passes a null
            // error, and that exception then propagates. For example, a failure in getResponseCode
            // gives code 0 with null headers and data.
            this.notifyCallback(responseCode, requestError, responseData, responseHeaders);
        } // try-catch-finally block ends
    } // end method run
}
