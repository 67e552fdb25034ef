package unnamed;

import com.welvador.passivesdk.holders.BrowseHolder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class UrlBrowser {

    public static final String TAG = "bd0";
    public HttpsURLConnection connection = null;

    public UrlBrowser() {
    }

    /**
     * Opens the given url, reads its first byte and records the status code and,
     * for a 200 response, the response time in seconds.
     *
     * @param url web address; "https://" is prepended when no protocol is given.
     */
    public BrowseHolder browse(String url) {
        AppLogger.debug(
                TAG,
                "doHttpBrowsing: url:"
                        + url);
        Double responseTime = null;
        Integer statusCode = null;
        BrowseHolder browseHolder = new BrowseHolder();
        try {
            connection = null;
            URL u;
            Long startTime, finishTime;
            // Here prepend https:// if no protocol is specified

            if ((url != null) && (!url.contains("http://") && !url.contains("https://"))) {
                url = "https://" + url;
            }
            u = new URL(url);
            // The clock starts before the connection opens, so the time covers connecting plus
            // waiting for the first byte.
            startTime = System.nanoTime();
            connection = (HttpsURLConnection) u.openConnection();
            if (url.contains("https://facebook.com")) {
                connection.setConnectTimeout(1000);
            }
            BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
            in.read();
            finishTime = System.nanoTime();
            // Converts nanoseconds to seconds, e.g. 250,000,000 ns gives 0.25.
            responseTime = (double) ((finishTime - startTime) / 1000000000.000000);
            AppLogger.debug(TAG, "url:" + url + " responseTime: " + responseTime);

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            /*
             * Read the status code, fill in the holder and close the URLConnection
             */
            try {
                // The status is read in finally so it is recorded even when getInputStream threw,
                // as it does for error statuses.
                statusCode = connection.getResponseCode();
                AppLogger.debug(TAG, "Status Code of " + url + " is " + statusCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            browseHolder.setUrl(url);

            browseHolder.setStatusCode(statusCode);

            // A response time is kept only for a 200.
            if (statusCode != null
                    && statusCode == 200) {
                browseHolder.setResponseTime(responseTime);
            } else {
                browseHolder.setResponseTime(null);
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
        return browseHolder;

    }

}
