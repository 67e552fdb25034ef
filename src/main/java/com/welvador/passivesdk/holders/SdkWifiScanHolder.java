/*
 * Records one Wi-Fi scan result (network name, BSSID, capability text, level, frequency and time
 * stamp) through setters only, so its contents are read back only through toString.
 */
package com.welvador.passivesdk.holders;

public class SdkWifiScanHolder {
    private String ssid;
    private String bssid;
    private String capabilities;
    private Integer level;
    private Integer frequency;
    private Long timestamp;

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // The printed label is WifiScanHolder, not the class name, so search logs for that text.
        return "WifiScanHolder{" +
                "ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", capabilities='" + capabilities + '\'' +
                ", level=" + level +
                ", frequency=" + frequency +
                ", timestamp=" + timestamp +
                '}';
    }
}
