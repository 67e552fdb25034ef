package com.welvador.nvengineer.wpt.otherparameters;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.welvador.nvengineer.recipes.beans.WebTestResult;

import unnamed.NetworkUtils;
import unnamed.WifiUtils;

/**
 * Reads the connected Wi-Fi network into a web test result: name, BSSID, frequency and band, link
 * speed, RSSI, the device's address on it and whether it is connected.
 */
public class WifiParameterUtils {

    public static WifiParameterUtils instance;
    public Context context;

    public WifiParameterUtils(Context context) {
        this.context = context;
    }

    public static WifiParameterUtils getInstance(Context context) {
        if (instance == null) {
            instance = new WifiParameterUtils(context.getApplicationContext());
        }
        return instance;
    }

    public WebTestResult applyWifiParameters(WebTestResult result) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        if (info == null || info.getNetworkId() == -1) {
            result.setWifiConnectionStatus("Disconnected");
            return result;
        }
        result.setWifiConnectionStatus("Connected");
        result.setWifiNetwork(WifiUtils.unquote(info.getSSID()));
        result.setWifiBSSID(info.getBSSID());
        result.setFrequency(info.getFrequency() + " MHz");
        result.setWifiBand(NetworkUtils.getInstance(context).getWifiBandFromFrequency(info.getFrequency()));
        result.setWifiLinkSpeed(info.getLinkSpeed() + " Mbps");
        result.setWifiAvgRssi(info.getRssi());
        result.setWifiInternalIp(WifiUtils.intToIp(info.getIpAddress()));
        return result;
    }

    public WebTestResult fillWifiDetails(WebTestResult result) {
        return applyWifiParameters(result);
    }
}
