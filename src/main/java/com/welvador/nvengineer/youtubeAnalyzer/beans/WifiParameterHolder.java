package com.welvador.nvengineer.youtubeAnalyzer.beans;

/**
 * Mutable snapshot of the connected Wi-Fi network, filled by WifiMonitor and handed to its
 * listeners. Every field starts null, and boxed Integers let "not measured" stay distinct from a
 * real zero.
 */
public class WifiParameterHolder {
    private String band;
    private String securityType;
    private String ssid;
    private String bssid;
    private String internalIp;
    private Integer channel;
    private Integer frequency;
    private Integer rssi;
    private Integer snr;
    private Integer linkSpeed;
    private String macAddress;

    public WifiParameterHolder() {
    }

    public String getBand() {
        return band;
    }

    public String getBssid() {
        return bssid;
    }

    public Integer getChannel() {
        return channel;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public String getInternalIp() {
        return internalIp;
    }

    public Integer getLinkSpeed() {
        return linkSpeed;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public Integer getRssi() {
        return rssi;
    }

    public String getSecurityType() {
        return securityType;
    }

    public Integer getSnr() {
        return snr;
    }

    public String getSsid() {
        return ssid;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public void setInternalIp(String internalIp) {
        this.internalIp = internalIp;
    }

    public void setLinkSpeed(Integer linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    /**
     * String fields are quoted and numeric fields are not; a null field prints as null. macAddress
     * is not part of this text.
     */
    @Override
    public String toString() {
        return "WifiParameterHolder{" +
                "band='" + band + '\'' +
                ", securityType='" + securityType + '\'' +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", internalIp='" + internalIp + '\'' +
                ", channel=" + channel +
                ", frequency=" + frequency +
                ", rssi=" + rssi +
                ", snr=" + snr +
                ", linkSpeed=" + linkSpeed +
                '}';
    }

    public void setSnr(Integer snr) {
        this.snr = snr;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
