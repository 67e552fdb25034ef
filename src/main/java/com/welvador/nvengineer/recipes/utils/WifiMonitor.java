/*
 * On each broadcast with Wi-Fi enabled and a network connected, collects connection details and
 * signal values into one WifiParameterHolder and hands it to every registered callback. onReceive
 * sets wifiManager first, then fillWifiParameters, fillSignalParameters and notifyListeners run in
 * that order, sharing the instance fields. Band, channel, frequency and security type persist
 * across broadcasts, so unrefreshed values carry over.
 */
package com.welvador.nvengineer.recipes.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.welvador.nvengineer.recipes.beans.WifiParameterHolder;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.ActiveProbeTest;
import unnamed.NetworkUtils;
import unnamed.SignalValueHolder;
import unnamed.ThroughputTest;
import unnamed.WifiHelper;
import unnamed.WifiParameterCallback;
import unnamed.AppUtils;

public class WifiMonitor extends BroadcastReceiver {
    public WifiManager wifiManager = null;
    /**
     * Not assigned in this class. When non-null, it is the source of frequency, band, channel and
     * security type instead of the connection info.
     */
    public ScanResult scanResult = null;
    public String Capabilities = null;
    public String band = null;
    public Integer channel = null;
    public Integer frequency = null;
    /**
     * A single holder is reused for every broadcast and passed to listeners by reference. Setters
     * skipped on a broadcast leave earlier values in place.
     */
    public WifiParameterHolder parameterHolder = new WifiParameterHolder();
    /**
     * Vector's methods are synchronized, and notifyListeners iterates a copy, so callbacks may add
     * or remove listeners during a notification.
     */
    public Vector<WifiParameterCallback> listeners = new Vector<WifiParameterCallback>();

    public final void fillWifiParameters(Context context) {


        Integer linkSpeed = wifiManager.getConnectionInfo().getLinkSpeed();

        // While an active probe test runs, frequency, band, channel and security type keep their
        // previous values.
        if (!ActiveProbeTest.isTestRunning) {

            if (scanResult != null) {
                frequency = scanResult.frequency;
                band = NetworkUtils.getInstance(context).getWifiBandFromFrequency(scanResult.frequency);
                channel = AppUtils.getWifiChannel(scanResult.frequency);
                Capabilities = NetworkUtils.getInstance(context).getSecurityTypeFromScanResult(scanResult);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (wifiManager.getConnectionInfo() != null) {
                    frequency = wifiManager.getConnectionInfo().getFrequency();
                    band = NetworkUtils.getInstance(context).getWifiBandFromFrequency(wifiManager.getConnectionInfo().getFrequency());
                    channel = AppUtils.getWifiChannel(wifiManager.getConnectionInfo().getFrequency());
                }
            }

        }

        String internalIp = NetworkUtils.getInstance(context).getIpAddress(true);


        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String connectedSsid = null, connectedBSsid = null;
        if (wifiInfo != null) {
            // The SSID can come back wrapped in double quotes, which are stripped; for example
            // "\"Lab\"" becomes Lab.
            connectedSsid = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
            connectedBSsid = wifiManager.getConnectionInfo().getBSSID();
        }

        // Connection fields are written only when an SSID was read; otherwise the holder keeps its
        // previous values.
        if (connectedSsid != null) {
            parameterHolder.setSsid(connectedSsid);
            parameterHolder.setBssid(connectedBSsid);
            parameterHolder.setChannel(channel);
            parameterHolder.setSecurityType(Capabilities);
            parameterHolder.setInternalIp(internalIp);

            if (band != null) {
                parameterHolder.setBand(band + "");
            }
            if (frequency != null) {
                parameterHolder.setFrequency(frequency);
            }

            if (linkSpeed != null) {
                parameterHolder.setLinkSpeed(linkSpeed);
            }
        }


    }

    public final void fillSignalParameters(Context context) {

        int wifiSignalRSSI = wifiManager.getConnectionInfo().getRssi();
        Integer linkSpeed = wifiManager.getConnectionInfo().getLinkSpeed();
        Integer snr = null;

        // SNR stays null when both tests run at once, when no Wi-Fi info is available, or when no
        // signal value has been recorded.
        if ((ActiveProbeTest.isTestRunning && ThroughputTest.isTestRunning) || new WifiHelper().getWifiInfo(context) == null || SignalValueHolder.lastSignal == null) {
            snr = null;
        } else {

            snr = SignalValueHolder.lastSignal.intValue();
        }
        parameterHolder.setLinkSpeed(linkSpeed);

        // Only RSSI values from -120 to 0 dBm are stored. For example, -67 is kept, while a
        // positive reading is dropped and the previous RSSI remains.
        if ((wifiSignalRSSI >= -120) && (wifiSignalRSSI <= 0)) {
            parameterHolder.setRssi(wifiSignalRSSI);
        }

        // SNR is kept only when it lies in 0 to 120; otherwise the earlier SNR stays in the
        // holder.
        if (snr != null && (snr >= 0) && (snr <= 120)) {
            parameterHolder.setSnr(snr);
        }
    }


    public final void notifyListeners() {
        try {
            // An exception from one callback is caught outside the loop, so the remaining
            // listeners are not notified on that broadcast.
            Enumeration<WifiParameterCallback> e = new Vector<WifiParameterCallback>(listeners).elements();
            while (e.hasMoreElements()) {
                WifiParameterCallback callback = e.nextElement();
                callback.onWifiParameters(parameterHolder);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    public void addListener(WifiParameterCallback callback) {
        listeners.addElement(callback);
    }

    public void removeListener(WifiParameterCallback callback) {
        listeners.removeElement(callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The fill methods below read wifiManager, so it has to be set here before they run.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean isConnected = NetworkUtils.getInstance(context).isNetworkConnected();

        if (wifiManager != null) {
            if (wifiManager.isWifiEnabled() && isConnected) {

                fillWifiParameters(context);
                fillSignalParameters(context);
                notifyListeners();
            }
        }

    }
}
