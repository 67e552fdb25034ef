package unnamed;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the speed-server directory for the nearest server: a form POST of the device's position
 * and serving cell, answered with the server as JSON (NearestServerHolder).
 */
public class HttpClient {

    public final Context context;
    public final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    public HttpClient(Context context) {
        this.context = context;
    }

    /** The answer's body, or null when the request failed or was not answered with 200. */
    public String postRequest(String url, String latitude, String longitude, String cellId, String mnc) {
        FormBody body = new FormBody.Builder()
                .add("latitude", String.valueOf(latitude))
                .add("longitude", String.valueOf(longitude))
                .add("cellId", String.valueOf(cellId))
                .add("mnc", String.valueOf(mnc))
                .build();
        try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            SdkLogger.error("HttpClient", "postRequest(" + url + "): " + e);
            return null;
        }
    }
}
