package unnamed;

/**
 * What a scan entry adds to the access point: its vendor's name, whether it is a saved network, and
 * for the network the device is connected to, the connection (NetworkKey.NONE for the others).
 */
public class VendorInfo {
    public static final VendorInfo EMPTY = new VendorInfo("", false);

    public final String vendorName;
    public final boolean configured;
    public final NetworkKey wifiInfo;

    /** The connected network, which is a saved one. */
    public VendorInfo(String vendorName, NetworkKey connection) {
        this.vendorName = vendorName;
        this.configured = true;
        this.wifiInfo = connection;
    }

    public VendorInfo(String vendorName, boolean configured) {
        this.vendorName = vendorName;
        this.configured = configured;
        this.wifiInfo = NetworkKey.NONE;
    }

    public String getVendorName() {
        return vendorName;
    }

    public boolean isConfigured() {
        return configured;
    }

    public NetworkKey getWifiInfo() {
        return wifiInfo;
    }
}
