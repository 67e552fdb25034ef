/*
 * Presents several child mj1 objects as one by giving each child a contiguous block of window and
 * period indexes, and by translating between combined indexes and each child's local ones.
 * Subclasses supply the child lookups. The overrides here find the child that owns an index,
 * subtract that child's first window or period index, delegate to the child, then add the offset
 * back to the child's answer. Period uids are wrapped as an android.util.Pair of child uid and the
 * child's own period uid, and the static helpers split them again. Children are visited in
 * ascending index order or in shuffleOrder's order, and isAtomic forces ascending order.
 */
package unnamed;

import android.util.Pair;

/**
 * Abstract base class for the concatenation of one or more {@link mj1}s.
 */
public abstract class AbstractConcatenatedTimeline extends mj1 {

    /**
     * Read from shuffleOrder.getLength() once, at construction. getNextChildIndex and
     * getPreviousChildIndex use it as their bound, so the subclass must expose exactly this many
     * children, indexed 0 to childCount - 1.
     */
    public final int childCount;
    /**
     * When true, g, e, i and p ignore the caller's shuffle flag and walk the children in index
     * order.
     */
    public final boolean isAtomic;
    public final mb1 shuffleOrder;

    public AbstractConcatenatedTimeline(boolean isAtomic, mb1 shuffleOrder) {
        this.isAtomic = isAtomic;
        this.shuffleOrder = shuffleOrder;
        this.childCount = shuffleOrder.getLength();
    }

    // Abstract methods.

    /**
     * Returns the child {@link mj1} with index {@code childIndex}.
     */
    public abstract mj1 getTimelineByChildIndex(int childIndex);

    /**
     * Returns the index of the child timeline which contains {@code windowIndex}.
     */
    public abstract int getChildIndexByWindow(int windowIndex);

    /**
     * Returns the index of the child timeline which contains {@code periodIndex}.
     */
    public abstract int getChildIndexByPeriod(int periodIndex);

    /**
     * Returns the index of the child timeline corresponding to the given {@code childUid}, or
     * -1 if not found.
     */
    public abstract int getChildIndexByUid(Object childUid);

    /**
     * Returns the uid of the child with index {@code childIndex}.
     */
    public abstract Object getChildUid(int childIndex);

    /**
     * Returns the first window index belonging to the child with index {@code childIndex}.
     */
    public abstract int getFirstWindowIndex(int childIndex);

    /**
     * Returns the first period index belonging to the child with index {@code childIndex}.
     */
    public abstract int getFirstPeriodIndex(int childIndex);

    // Internal methods.

    public final int getNextChildIndex(int childIndex, boolean shuffle) {
        // In index order the last child has no successor: with childCount 3, child 1 gives 2 and
        // child 2 gives -1. In shuffle mode the answer comes from shuffleOrder.d, and callers
        // likewise treat a -1 from it as no further child.
        if (shuffle) {
            return shuffleOrder.d(childIndex);
        } else {
            return childIndex < childCount - 1 ? childIndex + 1 : -1;
        }
    }

    /**
     * Mirror of getNextChildIndex: in index order child 0 yields -1, and in shuffle mode the
     * answer comes from shuffleOrder.c.
     */
    public final int getPreviousChildIndex(int childIndex, boolean shuffle) {
        if (shuffle) {
            return shuffleOrder.c(childIndex);
        } else {
            return childIndex > 0 ? childIndex - 1 : -1;
        }
    }

    /**
     * Picks the last child in the active order whose u() is false, walking backwards past the
     * others, then adds that child's first window index to the child's own g. Example: with first
     * window indexes 0, 2 and 5, and child 2 skipped, the result is 2 plus child 1's g. Returns -1
     * when there are no children or every child is skipped.
     */
    @Override
    public int g(boolean shuffleModeEnabled) {
        if (childCount == 0) {
            return -1;
        }
        if (isAtomic) {
            shuffleModeEnabled = false;
        }
        // Start at the last child and skip empty children.
        int childIndex = shuffleModeEnabled ? shuffleOrder.f() : childCount - 1;
        while (getTimelineByChildIndex(childIndex).u()) {
            childIndex = getPreviousChildIndex(childIndex, shuffleModeEnabled);
            if (childIndex == -1) {
                return -1;
            }
        }
        return getFirstWindowIndex(childIndex)
                + getTimelineByChildIndex(childIndex).g(shuffleModeEnabled);
    }

    /**
     * Forward counterpart of g: starts from child 0 or shuffleOrder.b(), moves on past children
     * whose u() is true, and offsets the chosen child's e by that child's first window index;
     * returns -1 when no child qualifies.
     */
    @Override
    public int e(boolean shuffleModeEnabled) {
        if (childCount == 0) {
            return -1;
        }
        if (isAtomic) {
            shuffleModeEnabled = false;
        }
        // Start at the first child and skip empty children.
        int childIndex = shuffleModeEnabled ? shuffleOrder.b() : 0;
        while (getTimelineByChildIndex(childIndex).u()) {
            childIndex = getNextChildIndex(childIndex, shuffleModeEnabled);
            if (childIndex == -1) {
                return -1;
            }
        }
        return getFirstWindowIndex(childIndex)
                + getTimelineByChildIndex(childIndex).e(shuffleModeEnabled);
    }

    @Override
    public int i(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        if (isAtomic) {
            // Repeat mode 1 is applied as repeat mode 2 to the whole concatenation.
            repeatMode = repeatMode == 1 ? 2 : repeatMode;
            // Treat subtimelines as an atomic unit when shuffling.
            shuffleModeEnabled = false;
        }
        int childIndex = getChildIndexByWindow(windowIndex);
        int firstWindowInChild = getFirstWindowIndex(childIndex);
        // The child gets a local index and never repeat mode 2, so it cannot wrap inside itself;
        // wrapping across the whole concatenation happens below. Example: window 4 in a child
        // whose first window is 2 is passed as 2, and a child answer of 3 becomes 5.
        int nextWindowIndex =
                getTimelineByChildIndex(childIndex)
                        .i(
                                windowIndex - firstWindowInChild,
                                repeatMode == 2 ? 0 : repeatMode,
                                shuffleModeEnabled);
        if (nextWindowIndex != -1) {
            return firstWindowInChild + nextWindowIndex;
        }

        // The child had no next window, so the search moves to the following children, skips each
        // whose u() is true, and enters the first remaining one at its e position.
        int nextChildIndex = getNextChildIndex(childIndex, shuffleModeEnabled);
        while (nextChildIndex != -1 && getTimelineByChildIndex(nextChildIndex).u()) {
            nextChildIndex = getNextChildIndex(nextChildIndex, shuffleModeEnabled);
        }
        if (nextChildIndex != -1) {
            return getFirstWindowIndex(nextChildIndex)
                    + getTimelineByChildIndex(nextChildIndex).e(shuffleModeEnabled);
        }
        // Only under repeat mode 2 does running off the last child wrap to this object's own e;
        // otherwise -1 ends navigation.
        if (repeatMode == 2) {
            return e(shuffleModeEnabled);
        }
        return -1;
    }

    /**
     * Backward twin of i: it uses the same offsets and repeat handling, but steps to earlier
     * children, enters one at its g position, and wraps to this object's g under repeat mode 2.
     */
    @Override
    public int p(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        if (isAtomic) {
            // Repeat mode 1 is applied as repeat mode 2 to the whole concatenation.
            repeatMode = repeatMode == 1 ? 2 : repeatMode;
            // Treat subtimelines as an atomic unit when shuffling.
            shuffleModeEnabled = false;
        }
        int childIndex = getChildIndexByWindow(windowIndex);
        int firstWindowInChild = getFirstWindowIndex(childIndex);
        int previousWindowIndex =
                getTimelineByChildIndex(childIndex)
                        .p(
                                windowIndex - firstWindowInChild,
                                repeatMode == 2 ? 0 : repeatMode,
                                shuffleModeEnabled);
        if (previousWindowIndex != -1) {
            return firstWindowInChild + previousWindowIndex;
        }

        int previousChildIndex = getPreviousChildIndex(childIndex, shuffleModeEnabled);
        while (previousChildIndex != -1
                && getTimelineByChildIndex(previousChildIndex).u()) {
            previousChildIndex = getPreviousChildIndex(previousChildIndex, shuffleModeEnabled);
        }
        if (previousChildIndex != -1) {
            return getFirstWindowIndex(previousChildIndex)
                    + getTimelineByChildIndex(previousChildIndex).g(shuffleModeEnabled);
        }
        if (repeatMode == 2) {
            return g(shuffleModeEnabled);
        }
        return -1;
    }

    /**
     * Lets the child fill period, then shifts period.x by the child's first window index so that
     * it counts in combined window indexes. With setIds, period.s becomes a Pair of the child uid
     * and t5.e of the child's value.
     */
    @Override
    public final mj1.b k(
            int periodIndex, mj1.b period, boolean setIds) {
        int childIndex = getChildIndexByPeriod(periodIndex);
        int firstWindowIndex = getFirstWindowIndex(childIndex);
        int firstPeriodIndex = getFirstPeriodIndex(childIndex);
        getTimelineByChildIndex(childIndex)
                .k(periodIndex - firstPeriodIndex, period, setIds);
        period.x += firstWindowIndex;
        if (setIds) {
            period.s =
                    createConcatenatedPeriodUid(getChildUid(childIndex), t5.e(period.s));
        }
        return period;
    }

    /**
     * Reverses the uid wrapping: splits periodUid, lets the owning child fill period by its own
     * uid, offsets period.x, and stores the original combined uid back in period.s.
     */
    @Override
    public final mj1.b l(
            Object periodUid, mj1.b period) {
        Object childUid = getChildUidFromConcatenatedUid(periodUid);
        Object periodUidInChild = getChildPeriodUidFromConcatenatedUid(periodUid);
        int childIndex = getChildIndexByUid(childUid);
        int firstWindowIndex = getFirstWindowIndex(childIndex);
        getTimelineByChildIndex(childIndex).l(periodUidInChild, period);
        period.x += firstWindowIndex;
        period.s = periodUid;
        return period;
    }

    /**
     * If window.f equals mj1.d.w0 it becomes the bare child uid; otherwise it is wrapped in a Pair
     * with the child uid. t0 and u0 are shifted by the child's first period index, so 0 and 1
     * become 3 and 4 when that index is 3.
     */
    @Override
    public final mj1.d s(
            int windowIndex, mj1.d window, long defaultPositionProjectionUs) {
        int childIndex = getChildIndexByWindow(windowIndex);
        int firstWindowIndex = getFirstWindowIndex(childIndex);
        int firstPeriodIndex = getFirstPeriodIndex(childIndex);
        getTimelineByChildIndex(childIndex)
                .s(
                        windowIndex - firstWindowIndex,
                        window,
                        defaultPositionProjectionUs);
        Object childUid = getChildUid(childIndex);
        window.f =
                mj1.d.w0.equals(window.f)
                        ? childUid
                        : createConcatenatedPeriodUid(
                        childUid, window.f);
        window.t0 += firstPeriodIndex;
        window.u0 += firstPeriodIndex;
        return window;
    }

    /**
     * Builds the combined period uid from the owning child's uid and the uid the child reports for
     * the local period index.
     */
    @Override
    public final Object q(int periodIndex) {
        int childIndex = getChildIndexByPeriod(periodIndex);
        int firstPeriodIndex = getFirstPeriodIndex(childIndex);
        Object periodUidInChild =
                getTimelineByChildIndex(childIndex).q(periodIndex - firstPeriodIndex);
        return createConcatenatedPeriodUid(getChildUid(childIndex), periodUidInChild);
    }

    /**
     * Inverse of q. A non-Pair, an unknown child uid or an inner uid the child does not know each
     * give -1. Otherwise the local index is offset, so local index 1 in a child whose first period
     * index is 4 yields 5.
     */
    @Override
    public final int f(Object uid) {
        if (!(uid instanceof Pair)) {
            return -1;
        }
        Pair<Object, Object> projection = (Pair<Object, Object>) uid;
        Object childUid = projection.first;
        Object periodUidInChild = projection.second;
        int childIndex = getChildIndexByUid(childUid);
        if (childIndex == -1) {
            return -1;
        }
        int periodIndexInChild = getTimelineByChildIndex(childIndex).f(periodUidInChild);
        if (periodIndexInChild == -1) {
            return -1;
        }
        int firstPeriodIndex = getFirstPeriodIndex(childIndex);
        return firstPeriodIndex + periodIndexInChild;
    }

    /**
     * Both getters expect a Pair such as createConcatenatedPeriodUid builds; any other object
     * throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static Object getChildPeriodUidFromConcatenatedUid(Object concatenatedUid) {
        return ((Pair<Object, Object>) concatenatedUid).second;
    }

    @SuppressWarnings("unchecked")
    public static Object getChildUidFromConcatenatedUid(Object concatenatedUid) {
        return ((Pair<Object, Object>) concatenatedUid).first;
    }

    /**
     * Pair equality compares both elements with equals, so a uid rebuilt from equal parts is found
     * again by f.
     */
    public static Object createConcatenatedPeriodUid(Object childUid, Object childPeriodUid) {
        return Pair.create(childUid, childPeriodUid);
    }
}
