package unnamed;

import android.content.Context;

/**
 * Starts, once per process, the signal and Wi-Fi capture that WebTestCollector reads into each
 * web test result.
 */
public class ConfigInitializer {

    public static boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context) {
        WebTestCollector.getInstance(context).startSignalCapture();
        WebTestCollector.getInstance(context).startWifiCapture();
        initialized = true;
    }
}
