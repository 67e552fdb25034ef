package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Form POSTs of the nearest-server lookup: the coordinates, the cell id and the MNC go to the
 * server, which answers with the nearest speed-test server as JSON.
 */
public class HttpClient {

    public static final String TAG = HttpClient.class.getSimpleName();
    public final Context context;

    public HttpClient(Context context) {
        this.context = context;
    }

    /**
     * Returns the body of a 200 answer, or null for any other status or a failed connection. A null
     * cell id or MNC is left out of the form.
     */
    public String postRequest(String url, String latitude, String longitude, String cellId, String mnc) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder("latitude=").append(URLEncoder.encode(latitude, "UTF-8"))
                    .append("&longitude=").append(URLEncoder.encode(longitude, "UTF-8"));
            if (cellId != null) {
                form.append("&cellId=").append(URLEncoder.encode(cellId, "UTF-8"));
            }
            if (mnc != null) {
                form.append("&mnc=").append(URLEncoder.encode(mnc, "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.d(TAG, "postRequest() " + url + ": " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
