package unnamed;

import com.welvador.passivesdk.holders.BrowseHolder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Times the first byte of a page, as UrlBrowser does for the app, into the SDK's BrowseHolder.
 */
public class BrowseTester {

    public BrowseHolder browse(String url) {
        BrowseHolder holder = new BrowseHolder();
        holder.setUrl(url);
        HttpURLConnection connection = null;
        try {
            long start = System.nanoTime();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                in.read();
            }
            holder.setResponseTime((System.nanoTime() - start) / 1e9);
        } catch (Exception e) {
            SdkLogger.error("BrowseTester", url + ": " + e);
        } finally {
            if (connection != null) {
                try {
                    holder.setStatusCode(connection.getResponseCode());
                } catch (Exception ignored) {
                }
                connection.disconnect();
            }
        }
        return holder;
    }
}
