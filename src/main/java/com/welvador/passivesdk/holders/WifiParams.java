/*
 * Holds one Wi-Fi network's details (SSID, BSSID, channel, RSSI, frequency, MAC address and a
 * network type text), each set independently through its setter. Only ssid, bssid and
 * networkTypeWhenWifi have getters; channel, rssi, frequency and macAddress leave the object only
 * through toString.
 */
package com.welvador.passivesdk.holders;

public class WifiParams {
    private String ssid;
    private String bssid;
    private Integer channel;
    private Integer rssi;
    private Integer frequency;
    private String macAddress;
    private String networkTypeWhenWifi;

    public String getBssid() {
        return bssid;
    }

    /**
     * Channel and frequency are stored separately and never derived from each other here, so a
     * caller that sets one must set the other itself to keep them consistent.
     */
    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getNetworkTypeWhenWifi() {
        return networkTypeWhenWifi;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getSsid() {
        return ssid;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setNetworkTypeWhenWifi(String networkTypeWhenWifi) {
        this.networkTypeWhenWifi = networkTypeWhenWifi;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public String toString() {
        // Prints an unset string as 'null' in quotes and an unset number bare, for example
        // channel=null.
        return "WifiParams{" +
                "ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", channel=" + channel +
                ", rssi=" + rssi +
                ", frequency=" + frequency +
                ", macAddress='" + macAddress + '\'' +
                ", networkTypeWhenWifi='" + networkTypeWhenWifi + '\'' +
                '}';
    }
}
