package unnamed;

import java.util.Comparator;

import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * How SearchResults groups scan entries. NONE keeps every access point on its own row: only entries
 * with the same SSID and BSSID (the same access point reported twice) are merged.
 */
public enum GroupMode {
    NONE;

    public Comparator<AccessPointInfo> sortComparator() {
        return groupComparator();
    }

    public Comparator<AccessPointInfo> groupComparator() {
        return new Comparator<AccessPointInfo>() {
            @Override
            public int compare(AccessPointInfo left, AccessPointInfo right) {
                return new CompareToBuilder()
                        .append(left.getSsid().toUpperCase(), right.getSsid().toUpperCase())
                        .append(left.getBssid().toUpperCase(), right.getBssid().toUpperCase())
                        .toComparison();
            }
        };
    }
}
