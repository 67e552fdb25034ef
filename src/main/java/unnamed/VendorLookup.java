package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Names the vendor of an access point from the first three bytes of its BSSID (the OUI), from a
 * small table of common vendors; an unknown OUI gives "".
 */
public class VendorLookup {
    public final Map<String, String> vendors = new HashMap<>();

    public VendorLookup() {
        vendors.put("00:00:0C", "CISCO SYSTEMS");
        vendors.put("00:14:6C", "NETGEAR");
        vendors.put("00:1B:63", "APPLE");
        vendors.put("14:CC:20", "TP-LINK");
        vendors.put("B8:27:EB", "RASPBERRY PI");
        vendors.put("F4:F5:D8", "GOOGLE");
    }

    public String lookup(String bssid) {
        if (bssid == null || bssid.length() < 8) {
            return "";
        }
        String vendor = vendors.get(bssid.substring(0, 8).toUpperCase());
        return vendor == null ? "" : vendor;
    }
}
