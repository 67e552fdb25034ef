package unnamed;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client of the app's server calls (30 s connect, 60 s read and write timeouts),
 * built on first use and shared, so connections are pooled.
 */
public class OkHttpProvider {
    private static OkHttpProvider instance;
    private OkHttpClient client;

    public static synchronized OkHttpProvider getInstance() {
        if (instance == null) instance = new OkHttpProvider();
        return instance;
    }

    public synchronized OkHttpClient getClient(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
