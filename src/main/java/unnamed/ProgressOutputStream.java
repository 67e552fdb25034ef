/*
 * Counts the bytes written to it without storing them. Each write adds its length to a running
 * total and to a RequestProgress entry for the request last passed to setCurrentRequest. That
 * entry is created on first use and kept in a map keyed by request.
 */
package unnamed;

import android.os.Handler;

import com.facebook.GraphRequest;
import com.facebook.RequestProgress;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ProgressOutputStream extends OutputStream implements RequestChangeListener {
    public final Handler handler;
    public final Map<GraphRequest, RequestProgress> progressMap =
            new HashMap<>();
    public GraphRequest currentRequest;
    public RequestProgress currentProgress;
    public int progress;

    public ProgressOutputStream(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void setCurrentRequest(GraphRequest request) {
        currentRequest = request;

        // Switching back to a request reuses its earlier entry, so its count resumes rather than
        // restarting. A null request leaves no current entry.
        currentProgress = request != null ? progressMap.get(request) : null;
    }

    public void addProgress(long size) {
        // A null current request still gets its own entry, stored under the null key, which
        // HashMap allows.
        if (currentProgress == null) {
            currentProgress = new RequestProgress(handler, currentRequest);
            progressMap.put(currentRequest, currentProgress);
        }

        currentProgress.b(size);
        // The compound assignment narrows the long sum to int, so totals past Integer.MAX_VALUE
        // wrap around.
        progress += size;
    }

    public int getProgress() {
        return progress;
    }

    public Map<GraphRequest, RequestProgress> getProgressMap() {
        return progressMap;
    }

    @Override
    public void write(byte[] buffer) {
        addProgress(buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) {
        addProgress(length);
    }

    @Override
    public void write(int oneByte) {
        addProgress(1);
    }
}
