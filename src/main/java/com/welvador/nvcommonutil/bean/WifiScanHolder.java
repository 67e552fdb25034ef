/*
 * Holds one Wi-Fi scan result in fields that are only written through setters and read back only
 * through toString. String fields are quoted in that output, and any field never set prints as
 * null.
 */
package com.welvador.nvcommonutil.bean;

@SuppressWarnings("unused")
public class WifiScanHolder {

    private String ssid;
    private String bssid;
    private String capabilities;
    /**
     * Boxed, so a missing signal level stays null instead of defaulting to 0.
     */
    private Integer level;
    private Integer frequency;
    private Long timestamp;

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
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
