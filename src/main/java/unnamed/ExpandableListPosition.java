/*
 * Pooled value object for one position in an expandable list. obtain takes an instance from the
 * static sPool, or allocates one, and then overwrites its four fields. equals and hashCode use all
 * four fields.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Holder for a position in an expandable list. Instances are recycled through a shared pool.
 */
public class ExpandableListPosition {
    /**
     * Access is synchronized on the list itself. The initial capacity of 5 does not limit how many
     * instances it can hold.
     */
    public static ArrayList<ExpandableListPosition> sPool
            = new ArrayList<ExpandableListPosition>(5);

    public int groupPos;
    public int childPos;
    public int flatListPos;
    public int type;

    public static ExpandableListPosition obtain(int type, int groupPos, int childPos, int flatListPos) {
        ExpandableListPosition elp = getRecycledOrCreate();
        elp.type = type;
        elp.groupPos = groupPos;
        elp.childPos = childPos;
        elp.flatListPos = flatListPos;
        return elp;
    }

    /**
     * This will either return a recycled object from the shared pool or create one.
     */
    public static ExpandableListPosition getRecycledOrCreate() {
        ExpandableListPosition elp;
        synchronized (sPool) {
            // Removes from the front of the list, and only the removal runs under the lock. clear
            // runs after the lock is released, because the instance is no longer in the pool.
            if (sPool.size() > 0) {
                elp = sPool.remove(0);
            } else {
                // A new instance already has every field at zero, so it skips clear.
                return new ExpandableListPosition();
            }
        }
        elp.clear();
        return elp;
    }

    public final void clear() {
        type = groupPos = childPos = flatListPos = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ExpandableListPosition that = (ExpandableListPosition) o;

        if (childPos != that.childPos) return false;
        if (groupPos != that.groupPos) return false;
        if (flatListPos != that.flatListPos) return false;
        if (type != that.type) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier scheme. For example, groupPos 1, childPos 2, flatListPos 3
        // and type 0 give ((1×31+2)×31+3)×31+0 = 31806.
        int result = groupPos;
        result = 31 * result + childPos;
        result = 31 * result + flatListPos;
        result = 31 * result + type;
        return result;
    }

    @Override
    public String toString() {
        return "ExpandableListPosition{" +
                "groupPos=" + groupPos +
                ", childPos=" + childPos +
                ", flatListPos=" + flatListPos +
                ", type=" + type +
                '}';
    }
}
