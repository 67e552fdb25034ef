package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one HTTP client of the speed-test result upload; it checks the server certificate against
 * the system's trusted authorities.
 */
public class CertificateHttpClientFactory {

    public static CertificateHttpClientFactory instance;
    public final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public static synchronized CertificateHttpClientFactory getInstance() {
        if (instance == null) {
            instance = new CertificateHttpClientFactory();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
