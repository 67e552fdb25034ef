/*
 * Holds one Wi-Fi snapshot: band, security type, SSID, BSSID, internal IP, channel, frequency,
 * RSSI, SNR and link speed. Values are filled through setters and read back through getters.
 * Numeric readings are boxed Integers, so one that was not captured stays null rather than
 * becoming zero. channel and securityType can be set but have no getter, so toString is the only
 * code here that reads them. ecio has a getter but no setter and is left out of toString.
 */
package com.welvador.nvengineer.recipes.beans;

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
    /** Wi-Fi gives no Ec/Io reading, so this stays null (the capture skips it). */
    private Integer ecio;
    private Integer linkSpeed;

    public String getBand() {
        return band;
    }

    public String getBssid() {
        return bssid;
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

    public Integer getRssi() {
        return rssi;
    }

    public Integer getSnr() {
        return snr;
    }

    public Integer getEcio() {
        return ecio;
    }

    public String getSsid() {
        return ssid;
    }

    public void setBand(String aBand) {
        band = aBand;
    }

    public void setBssid(String aBssid) {
        bssid = aBssid;
    }

    public void setChannel(Integer aChannel) {
        channel = aChannel;
    }

    public void setFrequency(Integer aFrequency) {
        frequency = aFrequency;
    }

    public void setInternalIp(String aInternalIp) {
        internalIp = aInternalIp;
    }

    public void setLinkSpeed(Integer aLinkSpeed) {
        linkSpeed = aLinkSpeed;
    }

    public void setRssi(Integer aRssi) {
        rssi = aRssi;
    }

    public void setSecurityType(String aSecurityType) {
        securityType = aSecurityType;
    }

    public void setSnr(Integer aSnr) {
        snr = aSnr;
    }

    public void setSsid(String aSsid) {
        ssid = aSsid;
    }

    @Override
    public String toString() {
        // Prints every field except ecio, with the string fields wrapped in single quotes.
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
}
