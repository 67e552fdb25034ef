/*
 * Wraps a list of SdkWifiScanHolder entries that starts empty and is filled through the list the
 * getter returns.
 */
package com.welvador.passivesdk.holders;

import java.util.ArrayList;
import java.util.List;

public class SdkWifiScanList {
    private List<SdkWifiScanHolder> wifiScanHolderList;

    public SdkWifiScanList() {
        wifiScanHolderList = new ArrayList<>();
    }

    /**
     * Returns the live internal list as a raw List, so additions change this object and elements
     * come back typed as Object.
     */
    public List getWifiScanHolderList() {
        return wifiScanHolderList;
    }

    @Override
    public String toString() {
        return "WifiScanList{" +
                "wifiScanHolderList=" + wifiScanHolderList +
                '}';
    }
}
