/*
 * Mutable holder for readings from one Wi-Fi connection, filled field by field through setters and
 * printed through toString. No field is required, and unset values stay null.
 */
package unnamed;

public class WifiParameterHolder2 {

    public String ssid;
    public String bssid;
    public String internalIp;
    /**
     * Numeric readings are boxed Integers, so a value that was never set stays null instead of
     * defaulting to 0. snr has no setter in this class and can only be assigned through its public
     * field.
     */
    public Integer channel;
    public Integer frequency;
    public Integer snr;
    public Integer rssi;
    public String securityType;
    public Integer linkSpeed;
    public String band;

    public WifiParameterHolder2(){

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

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * String fields are printed inside single quotes and numbers without them; a field that was
     * never set prints as null.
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

}
