package unnamed;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the Wi-Fi scan of the WifiManager into SearchResults (the access points, the connection and
 * the saved networks' SSIDs) and hands them to the registered listeners: once on refresh(), and
 * every SCAN_INTERVAL ms from resume() until pause().
 */
public class WifiScanner {
    public static final long SCAN_INTERVAL = 5000L;

    public final WifiManager wifiManager;
    public final WifiController controller;
    public final List<WifiListener> listeners = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public SearchResults searchResults = SearchResults.EMPTY;

    public final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(this, SCAN_INTERVAL);
        }
    };

    public WifiScanner(WifiManager wifiManager, WifiController controller) {
        this.wifiManager = wifiManager;
        this.controller = controller;
    }

    public void register(WifiListener listener) {
        listeners.add(listener);
    }

    public void unregister(WifiListener listener) {
        listeners.remove(listener);
    }

    public void resume() {
        handler.removeCallbacks(scanTask);
        handler.post(scanTask);
    }

    public void pause() {
        handler.removeCallbacks(scanTask);
    }

    public void refresh() {
        wifiManager.startScan();
        List<AccessPointInfo> accessPoints = new ArrayList<>();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        for (ScanResult result : scanResults != null ? scanResults : new ArrayList<ScanResult>()) {
            int center = result.centerFreq0 > 0 ? result.centerFreq0 : result.frequency;
            accessPoints.add(new AccessPointInfo(result.SSID == null ? "" : result.SSID, result.BSSID, result.capabilities,
                    new RecipeBundle(result.frequency, center, ChannelBandwidth.fromOrdinal(result.channelWidth), result.level),
                    VendorInfo.EMPTY));
        }
        List<String> savedSsids = new ArrayList<>();
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                savedSsids.add(WifiUtils.unquote(configuration.SSID));
            }
        }
        searchResults = new SearchResults(accessPoints, readConnection(), savedSsids);
        for (WifiListener listener : new ArrayList<>(listeners)) {
            listener.onUpdate(searchResults);
        }
    }

    /** The connection as WifiInfo reports it; NONE without a network id or BSSID. */
    public final NetworkKey readConnection() {
        WifiInfo info = getWifiInfo();
        if (info == null || info.getNetworkId() == -1 || info.getBSSID() == null) {
            return NetworkKey.NONE;
        }
        return new NetworkKey(WifiUtils.unquote(info.getSSID()), info.getBSSID(),
                WifiUtils.intToIp(info.getIpAddress()), info.getLinkSpeed());
    }

    public SearchResults getSearchResults() {
        return searchResults;
    }

    public WifiInfo getWifiInfo() {
        return wifiManager.getConnectionInfo();
    }
}
