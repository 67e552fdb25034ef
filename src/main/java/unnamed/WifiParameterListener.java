package unnamed;

import com.welvador.nvengineer.youtubeAnalyzer.beans.WifiParameterHolder;

/**
 * Registered with the video test's WifiMonitor, which hands every listener the refreshed Wi-Fi
 * readings after each broadcast.
 */
public interface WifiParameterListener {
    void onWifiParametersChanged(WifiParameterHolder wifiParameterHolder);
}
