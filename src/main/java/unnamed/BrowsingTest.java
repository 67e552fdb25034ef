package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvador.nvengineer.recipes.beans.BrowseHolderRecipe;
import com.welvador.nvengineer.wpt.beans.WptScript;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One web performance test of one url for WptTestService: DNS time and addresses of the host, then
 * the page is loaded (redirects followed and counted) with its first-byte time, total time and
 * size. The filled BrowseHolderRecipe goes to the listener on the handler's thread (the main
 * thread when no handler is given), unless the test was stopped.
 */
public class BrowsingTest {

    public static final String TAG = "BrowsingTest";
    public static final int MAX_REDIRECTS = 5;
    public static final int TIMEOUT_MILLIS = 20000;

    public Context context;
    public BrowseHolderListener listener;
    public volatile boolean stopped = false;
    public volatile HttpURLConnection connection;

    public BrowsingTest(Context context, BrowseHolderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** A script, when given, names the url; otherwise url is the page to test. */
    public void start(final WptScript script, final String url, final Context context, Handler handler) {
        final Handler resultHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BrowseHolderRecipe holder = browse(script != null ? script.getUrl() : url);
                resultHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!stopped) {
                            listener.onBrowseHolder(holder);
                        }
                    }
                });
            }
        }).start();
    }

    public void stop() {
        stopped = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    public BrowseHolderRecipe browse(String pageUrl) {
        BrowseHolderRecipe holder = new BrowseHolderRecipe();
        WptUtils utils = WptUtils.getInstance(context);
        String url = utils.toValidUrl(pageUrl);
        holder.setUrl(url);
        holder.setTestStartTime(System.currentTimeMillis());
        try {
            String host = utils.toDnsHostname(url, false);
            holder.setDnsForUrl(host);
            utils.measureDnsResolveTime(host, holder, false);
            utils.setTrafficIpAndIps(host, holder, false);

            List<String> redirectedUrls = new ArrayList<>();
            long start = System.nanoTime();
            Double firstByteTime = null;
            int code = 0;
            long size = 0;
            for (int hop = 0; hop <= MAX_REDIRECTS && !stopped; hop++) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (code >= 300 && code < 400 && location != null) {
                    url = new URL(new URL(url), location).toString();
                    redirectedUrls.add(url);
                    connection.disconnect();
                    continue;
                }
                InputStream in = null;
                try {
                    in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    if (in != null) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            if (firstByteTime == null) {
                                firstByteTime = (System.nanoTime() - start) / 1e9;
                            }
                            size += read;
                        }
                    }
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                }
                break;
            }
            holder.setFirstByteResponseTime(firstByteTime);
            holder.setTotalResponseTime((System.nanoTime() - start) / 1e9);
            holder.setPageSize(size / 1024.0);
            holder.setNoOfRedirections(redirectedUrls.size());
            holder.setRedirectedUrls(redirectedUrls);
            holder.setResultStatus(code >= 200 && code < 300 ? "Success" : "Fail " + code);
        } catch (Exception e) {
            WptLogger.logDebug(TAG, "browse " + url + " failed: " + e.getMessage());
            holder.setResultStatus("Fail");
        }
        holder.setTimestamp(System.currentTimeMillis());
        return holder;
    }
}
