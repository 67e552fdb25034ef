/*
 * Holds one scan's access points, the NetworkKey being looked for, and a list of SSIDs, and builds
 * filtered, grouped and sorted views of them. getGroupedResults keeps the entries of one WifiBand
 * in collectByType, wrapping each with a VendorInfo from the shared VendorLookup. It then merges
 * the entries the GroupMode treats as equal and sorts by the SortOrder. The constructor stores the
 * given lists directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchResults {

    /**
     * A shared instance with no entries, no names and NetworkKey.NONE as the query.
     */
    public static final SearchResults EMPTY = new SearchResults(new ArrayList<>(), NetworkKey.NONE, new ArrayList<>());
    public final List<AccessPointInfo> entries;
    public final NetworkKey query;
    public final List<String> names;

    public SearchResults(List<AccessPointInfo> entries, NetworkKey query, List<String> names) {
        this.entries = entries;
        this.query = query;
        this.names = names;
    }

    /**
     * Returns the first entry whose SSID and BSSID equal the query key, wrapped with its vendor
     * and the query. Returns EMPTY when no entry matches.
     */
    public AccessPointInfo findMatch() {
        final VendorLookup vendorLookup = AppComponents.INSTANCE.getLocationProvider();
        for (AccessPointInfo ap : entries) {
            NetworkKey key = new NetworkKey(ap.getSsid(), ap.getBssid());
            if (query.equals(key)) {
                final String oui = vendorLookup.lookup(ap.getBssid());
                // The match's VendorInfo is built with the query key, while the other entries in
                // collectByType get a boolean instead.
                final VendorInfo vendor = new VendorInfo(oui, query);
                return new AccessPointInfo(ap, vendor);
            }
        }
        return AccessPointInfo.EMPTY;


    }

    /**
     * findMatch runs once before the loop. Any entry in the band that equals the match is replaced
     * by the match object itself. When nothing matches, the comparison is against
     * AccessPointInfo.EMPTY.
     */
    public final List<AccessPointInfo> collectByType(WifiBand type) {
        List<AccessPointInfo> results = new ArrayList<>();
        final AccessPointInfo match = findMatch();
        final VendorLookup vendorLookup = AppComponents.INSTANCE.getLocationProvider();
        for (AccessPointInfo ap : entries) {
            if (ap.getSignal().getBand().equals(type)) {
                if (ap.equals(match)) {
                    results.add(match);
                } else {
                    final String oui = vendorLookup.lookup(ap.getBssid());
                    // The test uses List.contains, so it is an exact, case-sensitive equals on the
                    // SSID.
                    boolean isThis = names.contains(ap.getSsid());
                    final VendorInfo vendor = new VendorInfo(oui, isThis);
                    AccessPointInfo newAp = new AccessPointInfo(ap, vendor);
                    results.add(newAp);
                }
            }
        }
        return results;
    }

    public NetworkKey getQuery() {
        return query;
    }

    public List<AccessPointInfo> getEntries() {
        // A read-only view backed by entries, so later changes to that list show through.
        return Collections.unmodifiableList(entries);
    }

    public List<AccessPointInfo> getResults(WifiBand type, SortOrder sortOrder) {
        return getGroupedResults(type, sortOrder, GroupMode.NONE);
    }

    public List<AccessPointInfo> getGroupedResults(WifiBand type, SortOrder sortOrder, GroupMode groupMode) {
        List<AccessPointInfo> results = collectByType(type);
        // Merging is skipped for an empty list, but the list is still sorted and returned as an
        // unmodifiable list.
        if (!results.isEmpty()) {
            results = mergeDuplicates(results, sortOrder, groupMode);
        }
        Collections.sort(results, sortOrder.comparator());
        return Collections.unmodifiableList(results);
    }

    /**
     * Sorts the input in place by the mode's sortComparator so that items in the same group sit
     * next to each other. Each run the groupComparator treats as equal is merged into its first
     * item, which is stored in results. That head's children are sorted by sortOrder when the next
     * group starts. For example, A1, A2, B1 with A1 and A2 grouped give A1 (with A2 merged) and
     * B1.
     */
    public List<AccessPointInfo> mergeDuplicates(List<AccessPointInfo> accessPoints, SortOrder sortOrder, GroupMode mode) {
        List<AccessPointInfo> results = new ArrayList<>();
        Collections.sort(accessPoints, mode.sortComparator());
        AccessPointInfo last = null;
        for (AccessPointInfo ap : accessPoints) {
            if (last != null && mode.groupComparator().compare(last, ap) == 0) {
                last.merge(ap);
            } else {
                if (last != null) {
                    Collections.sort(last.getChildren(), sortOrder.comparator());
                }
                results.add(ap);
                last = ap;
            }
        }

        // The last group has no following item to close it, so its children are sorted here.
        if (last != null) {
            Collections.sort(last.getChildren(), sortOrder.comparator());
        }
        Collections.sort(results, sortOrder.comparator());
        return results;
    }
}
