package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One access point of a Wi-Fi scan: SSID, BSSID, capabilities, signal and the added vendor and
 * connection details. Entries that SearchResults merges into it are its children. Two entries are
 * equal when their SSID and BSSID are.
 */
public class AccessPointInfo {
    public static final AccessPointInfo EMPTY = new AccessPointInfo("", "", "",
            new RecipeBundle(0, 0, ChannelBandwidth.MHZ_20, 0), VendorInfo.EMPTY);

    public final String ssid;
    public final String bssid;
    public final String capabilities;
    public final RecipeBundle signal;
    public final VendorInfo additional;
    public final List<AccessPointInfo> children;

    public AccessPointInfo(String ssid, String bssid, String capabilities, RecipeBundle signal, VendorInfo additional) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.capabilities = capabilities;
        this.signal = signal;
        this.additional = additional;
        this.children = new ArrayList<>();
    }

    /** The same access point with other details. */
    public AccessPointInfo(AccessPointInfo accessPoint, VendorInfo additional) {
        this(accessPoint.ssid, accessPoint.bssid, accessPoint.capabilities, accessPoint.signal, additional);
        children.addAll(accessPoint.children);
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public SecurityInfo getSecurity() {
        return SecurityInfo.find(capabilities);
    }

    public RecipeBundle getSignal() {
        return signal;
    }

    public VendorInfo getAdditional() {
        return additional;
    }

    public List<AccessPointInfo> getChildren() {
        return children;
    }

    public void merge(AccessPointInfo accessPoint) {
        children.add(accessPoint);
    }

    /** Whether the device is connected to this access point. */
    public boolean isConnected() {
        return additional.getWifiInfo().isConnected();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AccessPointInfo)) {
            return false;
        }
        AccessPointInfo other = (AccessPointInfo) o;
        return ssid.equals(other.ssid) && bssid.equals(other.bssid);
    }

    @Override
    public int hashCode() {
        return ssid.hashCode() * 31 + bssid.hashCode();
    }
}
