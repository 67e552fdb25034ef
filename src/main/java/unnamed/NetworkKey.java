package unnamed;

/**
 * The Wi-Fi connection of the device: the SSID and BSSID that scan entries are matched on, and the
 * IP address and link speed (-1 when unknown). NONE when the device is not connected. Keys are equal
 * when their SSIDs are equal and their BSSIDs equal ignoring case.
 */
public class NetworkKey {
    public static final NetworkKey NONE = new NetworkKey("", "");

    public final String ssid;
    public final String bssid;
    public final String ipAddress;
    public final int linkSpeed;

    public NetworkKey(String ssid, String bssid) {
        this(ssid, bssid, "", -1);
    }

    public NetworkKey(String ssid, String bssid, String ipAddress, int linkSpeed) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.ipAddress = ipAddress;
        this.linkSpeed = linkSpeed;
    }

    public boolean isConnected() {
        return !NONE.equals(this);
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getLinkSpeed() {
        return linkSpeed;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NetworkKey)) {
            return false;
        }
        NetworkKey other = (NetworkKey) o;
        return ssid.equals(other.ssid) && bssid.equalsIgnoreCase(other.bssid);
    }

    @Override
    public int hashCode() {
        return ssid.hashCode() * 31 + bssid.toLowerCase().hashCode();
    }
}
