/*
 * Wraps a list of scan results; the getter returns the field itself, so callers add entries to
 * that list directly, and toString prints each entry through its own toString.
 */
package com.welvador.nvcommonutil.bean;

import java.util.ArrayList;
import java.util.List;

public class WifiScanList {

    private List<WifiScanHolder> wifiScanHolderList = new ArrayList<>();

    public List<WifiScanHolder> getWifiScanHolderList() {
        return wifiScanHolderList;
    }

    @Override
    public String toString() {
        return "WifiScanList{" +
                "wifiScanHolderList=" + wifiScanHolderList +
                '}';
    }
}
