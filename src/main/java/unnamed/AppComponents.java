/*
 * Holds the app's shared components as fields of an enum constant used as a singleton. init builds
 * them all from the main activity: a ConfigStore seeded with the Wi-Fi flag, an AppDatabase and a
 * VendorLookup, plus one WifiController that is stored as analyzer and also handed, with the
 * system WifiManager, to the new WifiScanner. Every getter returns null until init or the matching
 * setter has run.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.welvador.nvengineer.wifianalyzer.activity.MainActivity;

public enum AppComponents {
    /**
     * Each constant carries its own copy of every field, so components set through one constant
     * are not seen through the other.
     */
    INSTANCE, MainContext;

    public ConfigStore config;
    public AppDatabase connectionMonitor;
    public VendorLookup locationProvider;
    public WifiScanner wifiScanner;
    public WifiController analyzer;
    public MainActivity mainActivity;

    AppComponents() {
    }

    public ConfigStore getConfig() {
        return config;
    }

    public AppDatabase getConnectionMonitor() {
        return connectionMonitor;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public WifiScanner getWifiScanner() {
        return wifiScanner;
    }

    public WifiController getAnalyzer() {
        return analyzer;
    }

    public VendorLookup getLocationProvider() {
        return locationProvider;
    }

    public void init(MainActivity mainActivity, boolean isWifiEnabled) {
        // The WifiManager is taken from the application context rather than from the activity
        // itself.
        WifiManager manager = (WifiManager)mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        final WifiController myAnalyzer = new WifiController(mainActivity);

        setMainActivity(mainActivity);
        setConfig(new ConfigStore(isWifiEnabled));
        setConnectionMonitor(new AppDatabase(mainActivity));
        setLocationProvider(new VendorLookup());
        setAnalyzer(myAnalyzer);
        setWifiScanner(new WifiScanner(manager, myAnalyzer));
    }

    public void setConfig(ConfigStore config) {
        this.config = config;
    }

    public void setConnectionMonitor(AppDatabase connectionMonitor) {
        this.connectionMonitor = connectionMonitor;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void setWifiScanner(WifiScanner wifiScanner) {
        this.wifiScanner = wifiScanner;
    }

    public void setAnalyzer(WifiController analyzer) {
        this.analyzer = analyzer;
    }

    public void setLocationProvider(VendorLookup locationProvider) {
        this.locationProvider = locationProvider;
    }
}
