package unnamed;

import java.util.Comparator;

import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * Sort order of the access points: ASC and DESC by SSID (ignoring case, then BSSID), STRENGTH by
 * level, strongest first. A switch over it must handle all three constants.
 */
public enum SortOrder {
    ASC,
    DESC,
    STRENGTH;

    public Comparator<AccessPointInfo> comparator() {
        return new Comparator<AccessPointInfo>() {
            @Override
            public int compare(AccessPointInfo left, AccessPointInfo right) {
                switch (SortOrder.this) {
                    case DESC:
                        return ASC.comparator().compare(right, left);
                    case STRENGTH:
                        return new CompareToBuilder().append(right.getSignal().getLevel(), left.getSignal().getLevel())
                                .append(left.getSsid().toUpperCase(), right.getSsid().toUpperCase()).toComparison();
                    default:
                        return new CompareToBuilder().append(left.getSsid().toUpperCase(), right.getSsid().toUpperCase())
                                .append(left.getBssid().toUpperCase(), right.getBssid().toUpperCase()).toComparison();
                }
            }
        };
    }
}
