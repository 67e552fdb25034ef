package com.welvador.nvengineer.youtubeAnalyzer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.welvador.nvengineer.youtubeAnalyzer.beans.WifiParameterHolder;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.SignalValueHolder;
import unnamed.WifiHelper;
import unnamed.NetworkUtils;
import unnamed.WifiParameterListener;
import unnamed.YoutubeAnalyzerManager;
import unnamed.AppUtils;

/**
 * Refreshes one shared WifiParameterHolder on each broadcast and pushes it to every registered
 * listener.
 */
public class WifiMonitor extends BroadcastReceiver {

    public WifiManager wifiManager;
    public ScanResult scanResult = null;
    public String securityIp = null;
    public String band = null;
    public String macAddress = null;
    public Integer channel = null;
    public Integer frequency;
    /**
     * All listeners get this same instance; later broadcasts mutate it in place rather than
     * replacing it.
     */
    public WifiParameterHolder parameterHolder;
    /**
     * Vector synchronizes each add, remove and element fetch individually.
     */
    public Vector<WifiParameterListener> listeners;

    public WifiMonitor() {
        scanResult = null;
        securityIp = null;
        band = null;
        macAddress = null;
        channel = null;
        parameterHolder = new WifiParameterHolder();
        this.listeners = new Vector<WifiParameterListener>();
    }

    public final void updateConnectionInfo(Context context) {
        // wifiManager is only assigned in onReceive, so calling this first throws a
        // NullPointerException.
        Integer linkSpeed = wifiManager.getConnectionInfo().getLinkSpeed();
        scanResult = NetworkUtils.getInstance(context).getConnectedScanResult();
        // The connected scan result is preferred because it also gives the security type. Without
        // it, frequency, band and channel come from WifiInfo, and securityIp keeps its previous
        // value.
        if (scanResult != null) {
            frequency = scanResult.frequency;
            band = NetworkUtils.getInstance(context).getWifiBandFromFrequency(scanResult.frequency);
            channel = AppUtils.getWifiChannel(scanResult.frequency);
            securityIp = NetworkUtils.getInstance(context).getSecurityTypeFromScanResult(scanResult);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (wifiManager.getConnectionInfo() != null) {
                    frequency = wifiManager.getConnectionInfo().getFrequency();
                    band = NetworkUtils.getInstance(context).getWifiBandFromFrequency(wifiManager.getConnectionInfo().getFrequency());
                    channel = AppUtils.getWifiChannel(wifiManager.getConnectionInfo().getFrequency());
                }
            }
        }
        String internalIp = NetworkUtils.getInstance(context).getIpAddress(true);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = null, bssid = null;
        if (wifiInfo != null) {
            // WifiInfo reports the SSID wrapped in double quotes, which are stripped here.
            ssid = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
            bssid = wifiManager.getConnectionInfo().getBSSID();
            // From Android M, WifiInfo.getMacAddress no longer reports the device's own address,
            // so another source is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                this.macAddress = YoutubeAnalyzerManager.getInstance(context).getWlanMacAddress();
            } else {
                this.macAddress = wifiInfo.getMacAddress();
            }
        }
        // The holder is updated only when an SSID is known. A null band, frequency or MAC leaves
        // the earlier value in place.
        if (ssid != null) {
            parameterHolder.setSsid(ssid);
            parameterHolder.setBssid(bssid);
            parameterHolder.setChannel(channel);
            parameterHolder.setSecurityType(securityIp);
            parameterHolder.setInternalIp(internalIp);
            if (band != null)
                parameterHolder.setBand(band + "");
            if (frequency != null)
                parameterHolder.setFrequency(frequency);

            if (linkSpeed != null)
                parameterHolder.setLinkSpeed(linkSpeed);
            if (macAddress != null)
                parameterHolder.setMacAddress(macAddress);
        }
    }

    public final void updateSignalInfo(Context context) {

        int rssi = wifiManager.getConnectionInfo().getRssi();
        Integer newSnrValue = null;
        Integer linkSpeed = wifiManager.getConnectionInfo().getLinkSpeed();
        // The SNR is read from the static SignalValueHolder, and only after fetchSignalInfo
        // returns non-null.
        if (new WifiHelper().fetchSignalInfo(context) != null) {
            if (SignalValueHolder.snrValue != null) {
                newSnrValue = SignalValueHolder.snrValue.intValue();
            }
        }

        parameterHolder.setLinkSpeed(linkSpeed);
        // RSSI outside -120..0 and SNR outside 0..120 are treated as invalid and keep the previous
        // value. linkSpeed above is always overwritten.
        if ((rssi >= -120 && rssi <= 0))
            parameterHolder.setRssi(rssi);
        if (newSnrValue != null && newSnrValue >= 0 && newSnrValue <= 120)
            parameterHolder.setSnr(newSnrValue);


    }

    /**
     * A listener that throws stops delivery to the listeners after it in the list.
     */
    public final void notifyListeners() {
        try {
            for (Enumeration<?> e = listeners.elements(); e.hasMoreElements(); ) {
                WifiParameterListener wifiListener = (WifiParameterListener) e.nextElement();
                wifiListener.onWifiParametersChanged(parameterHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addListener(WifiParameterListener l) {
        listeners.addElement(l);
    }

    public void removeListener(WifiParameterListener l) {
        listeners.removeElement(l);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        wifiManager = (WifiManager) context.getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        boolean wifiConnected = NetworkUtils.getInstance(context).isConnectedToWifi(context);
        // Nothing updates while Wi-Fi is off or disconnected. Connection and signal info are both
        // filled before listeners are notified.
        if (wifiManager != null && wifiManager.isWifiEnabled() && wifiConnected) {
            updateConnectionInfo(context);
            updateSignalInfo(context);
            notifyListeners();
        }
    }


}
