package unnamed;

import com.welvador.nvengineer.wifianalyzer.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the lists behind the access point list: fullList is rebuilt from grouped results, items is
 * what is displayed, and backupList is the fullList kept from the last refresh where
 * popupDismissed was set.
 */
public class NetworkFilter {

    public List<AccessPointInfo> fullList = new ArrayList<>();
    public List<AccessPointInfo> items = new ArrayList<>();
    public String query = "";
    public MainActivity mainActivity;
    public SearchResults dataSource;
    public List<AccessPointInfo> backupList = new ArrayList<>();

    /**
     * Restores the previously selected channel of the current band from the backup list
     * @param analyzer current session settings
     */

    public final void restoreSelection(WifiController analyzer) {
        // Any band that is not 5 GHz uses the 2.4 GHz channel and result list. The result list is
        // replaced only when a backup entry's channel matches, ignoring case; otherwise it is left
        // as it was.
        if (!analyzer.getBand().isFiveGhz() && AccessPointsFragment.getInstance().twoGhzChannel != null) {

            if (backupList != null) {

                for (int i = 0; i < backupList.size(); i++) {
                    // Only the first matching entry is kept, because the loop stops at the first
                    // match.
                    if (backupList.get(i).getSignal().getChannel().toString().equalsIgnoreCase(AccessPointsFragment.getInstance().twoGhzChannel)) {
                        AccessPointsFragment.getInstance().twoGhzScanResults.clear();
                        AccessPointsFragment.getInstance().twoGhzScanResults.add(backupList.get(i));
                        break;
                    }
                }
            }
        } else if (analyzer.getBand().isFiveGhz() && AccessPointsFragment.getInstance().fiveGhzChannel != null) {

            if (backupList != null) {

                for (int i = 0; i < backupList.size(); i++) {
                    if (backupList.get(i).getSignal().getChannel().toString().equalsIgnoreCase(AccessPointsFragment.getInstance().fiveGhzChannel)) {
                        AccessPointsFragment.getInstance().fiveGhzScanResults.clear();
                        AccessPointsFragment.getInstance().fiveGhzScanResults.add(backupList.get(i));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Gets the child at the given group and child index
     * @param groupPosition Parent index
     * @param childPosition Child index
     * @return Child at selected group and child position
     */

    public AccessPointInfo getChild(int groupPosition, int childPosition) {
        // Out-of-range positions return AccessPointInfo.EMPTY instead of throwing.
        return isChildValid(groupPosition, childPosition) ? (AccessPointInfo) items.get(groupPosition).getChildren().get(childPosition) : AccessPointInfo.EMPTY;
    }

    /**
     * Get the number of children for the group at selected index
     * @param groupPosition Parent index
     * @return the number of children for the group at selected index
     */
    public int getChildCount(int groupPosition) {
        return isGroupValid(groupPosition) ? items.get(groupPosition).getChildren().size() : 0;
    }

    /**
     * This function will filter the records from the entire list on search query & populate
     * the filtered items list
     * @param resultSet complete list of ScanResults
     * @param query search query
     * @return list of filtered items
     */

    public final List<AccessPointInfo> filterByQuery(final List<AccessPointInfo> resultSet, String query) {
        final List<AccessPointInfo> filteredSet = new ArrayList<>();

        for (int j = 0; j < resultSet.size(); j++) {
            // Names shorter than the query are skipped, which also keeps the substring below in
            // range.
            if (resultSet.get(j).getSsid().toString().length() >= query.length()) {
                // Queries of three or more characters may match anywhere in the name, so "wif"
                // matches "MyWifi". Shorter queries must match the start, so "my" matches "MyWifi"
                // but "wi" does not.
                if (query.length() > 2) {
                    if (resultSet.get(j).getSsid().toLowerCase().contains(query.toLowerCase())) {
                        filteredSet.add(resultSet.get(j));
                    }
                } else if (resultSet.get(j).getSsid().substring(0, query.length()).toString().equalsIgnoreCase(query)) {
                    filteredSet.add(resultSet.get(j));
                }
            }
        }
        // The filtered, ranked list replaces items and becomes the displayed list.
        items = rankMatches(filteredSet, query);
        return items;

    }

    /**
     * Loads the items; when a channel is selected and a refresh is pending, only the items
     * of that channel are kept
     * @param dataSource source of the scan results
     * @param analyzer current session settings
     */

    public void loadItems(SearchResults dataSource, final WifiController analyzer) {
        // When a channel is selected but no refresh is pending, items is left unchanged.
        if (AccessPointsFragment.getInstance().getSelectedChannel() != null) {
            if (AccessPointsFragment.getInstance().isRefreshPending()) {
                final List<AccessPointInfo> compareItems = new ArrayList<>();
                items = dataSource.getResults(analyzer.getBand(), analyzer.getSortOrder());

                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getSignal().getChannel().equalsIgnoreCase(
                            AccessPointsFragment.getInstance().getSelectedChannel())) {
                        compareItems.add(items.get(i));
                    }
                }

                items = compareItems;
            }
        } else
            items = dataSource.getResults(analyzer.getBand(), analyzer.getSortOrder());
    }

    /**
     * Gets the the item at selected index for the group
     * @param groupPosition Parent index
     * @return item at selected index for the group
     */

    public AccessPointInfo getItem(int groupPosition) {
        return isGroupValid(groupPosition) ? items.get(groupPosition) : AccessPointInfo.EMPTY;
    }


    /**
     * Get the items count
     * @return count of items
     */
    public int getCount() {
        return items.size();
    }

    /**
     * This function will order the items: first those starting with the query's first
     * character, then those starting with the query, then those containing it
     * @param items List of items
     * @param query search query
     * @return List of sorted items
     */
    public final List<AccessPointInfo> rankMatches(List<AccessPointInfo> items, String query) {
        List<AccessPointInfo> matchedList = new ArrayList<>();
        List<AccessPointInfo> resultList = new ArrayList<>();
        // Both the query and every name must be non-empty, or substring throws. When called from
        // filterByQuery, every name is at least as long as the query, which keeps the second pass
        // in range.
        for (int i = 0; i < items.size(); i++) {
            // This first pass compares the first character case-sensitively, while the later
            // passes ignore case. Example: for query "my", "mobile" comes before "MyWifi".
            if (items.get(i).getSsid().substring(0, 1).toString().equals(query.substring(0, 1))) {
                matchedList.add(items.get(i));
            }
        }
        // Add Items closest to search Query
        for (int i = 0; i < items.size(); i++) {
            // Each pass skips items it has already taken, so an item is placed by the first pass
            // it matches. Items that match no pass are dropped.
            if (matchedList.contains(items.get(i)))
                continue;
            if (items.get(i).getSsid().substring(0, query.length()).toString().equalsIgnoreCase(query)) {
                matchedList.add(items.get(i));
            }

        }
        for (int i = 0; i < items.size(); i++) {
            if (matchedList.contains(items.get(i)))
                continue;
            if (items.get(i).getSsid().toLowerCase().contains(query.toLowerCase())){
                matchedList.add(items.get(i));
            }

        }
        resultList.addAll(matchedList);
        return resultList;

    }

    /**
     * Check if group is valid
     * @param groupPosition Parent index
     * @return True if parent index is valid else False
     */
    public final boolean isGroupValid(int groupPosition) {
        return groupPosition >= 0
                && groupPosition < getCount();
    }

    /**
     * Check if child is valid
     * @param groupPosition Parent index
     * @param childPosition Child index
     * @return True if child is valid else False
     */
    public final boolean isChildValid(int groupPosition, int childPosition) {
        return isGroupValid(groupPosition)
                && childPosition >= 0
                && childPosition < getChildCount(groupPosition);
    }


    /**
     * Refresh the data in the list as per current selections
     * @param dataSource source of the scan results
     */

    public void refresh(SearchResults dataSource) {
        this.dataSource = dataSource;
        final WifiController analyzer = AppComponents.INSTANCE.getAnalyzer();

        // Get Backup List
        if (AccessPointsFragment.getInstance().popupDismissed) {
            fullList = dataSource.getGroupedResults(analyzer.getBand(),
                    analyzer.getSortOrder(), analyzer.getGrouping());
        }

        // This runs before backupList is updated below, so the selection is restored from the
        // previous refresh's list.
        restoreSelection(analyzer);

        if (mainActivity == null) {
            mainActivity = AppComponents.INSTANCE.getMainActivity();
        }
        // searchText must not be null, because equalsIgnoreCase is called on it below.
        query = mainActivity.searchText;

        loadItems(dataSource, analyzer);

        if (!query.equalsIgnoreCase("")) {
            if (items != null )
                filterByQuery(items, query);

        }


        // Update Back Up List
        if (AccessPointsFragment.getInstance().popupDismissed)
            backupList = fullList;


    }
}
