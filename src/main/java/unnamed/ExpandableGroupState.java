/*
 * Tracks which groups of an expandable list are open and maps between group/child positions and
 * indices in the flattened row list. A collapsed group takes one row. An expanded group takes its
 * own row plus one row per child. getGroupItemCount supplies that count to every other method
 * here.
 */
package unnamed;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class ExpandableGroupState {
    public List<? extends ExpandableGroup> groups;
    /**
     * Holds one flag per group, sized once in the constructor, so groups must keep that size
     * afterwards.
     */
    public boolean[] expandedFlags;

    public ExpandableGroupState(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expandedFlags = new boolean[groups.size()];

        // initially none of the items are expanded.
        for( int i = 0; i < groups.size(); i++) {
            expandedFlags[i] = false;
        }
    }

    public ExpandableGroup getExpandableGroup(ExpandableListPosition expandableListPosition) {
        return groups.get(expandableListPosition.groupPos);
    }

    public int getFlatIndex(ExpandableListPosition expandableListPosition) {
        int flatListPos = 0;
        for (int i = 0; i < expandableListPosition.groupPos; i++) {
            flatListPos += getGroupItemCount(i);
        }
        return flatListPos;
    }

    public ExpandableListPosition getPositionForFlatIndex(int flatListPos) {
        int remainingItems = flatListPos;

        for (int i = 0; i < groups.size(); i++) {
            int groupItemCount = getGroupItemCount(i);
            // Example: group 0 is expanded with 2 children (3 rows) and group 1 is collapsed.
            // Index 2 gives child 1 of group 0, index 3 gives group 1's own row, and index 4 runs
            // past every group and throws.
            if (remainingItems == 0) {
                // group row
                return ExpandableListPosition.obtain(2, i, -1, flatListPos);
            } else if (remainingItems < groupItemCount) {
                // child row
                return ExpandableListPosition.obtain(1, i, remainingItems - 1, flatListPos);
            } else {
                remainingItems -= groupItemCount;
            }
        }

        throw new RuntimeException("Unknown state");
    }

    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += getGroupItemCount(i);
        }
        return count;
    }

    public final int getGroupItemCount(int groupIndex) {
        if (expandedFlags[groupIndex]) {
            // An expanded group counts its own row plus getItemCount() rows; a collapsed group
            // counts one row.
            return groups.get(groupIndex).getItemCount() + 1;
        } else {
            return 1;
        }
    }
}
