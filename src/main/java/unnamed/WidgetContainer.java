/*
 * Extends xb0 with padding, offset, spacing and counter fields, and treats the first L0 entries of
 * the inherited K0 array as children. containsAny tests them against a set, and c forwards any
 * event to invalidateChildren, which calls L0(true) on each non-null child.
 */
package unnamed;

import java.util.HashSet;

public class WidgetContainer extends xb0 {
    public int padLeft = 0;
    public int padTop = 0;
    public int padRight = 0;
    public int padBottom = 0;

    public int offsetX = 0;
    public int offsetY = 0;
    public int spacingX = 0;
    public int spacingY = 0;

    public boolean dirty = false;

    public int hitCount = 0;
    public int missCount = 0;

    public ia.a cache = new ia.a();
    public ia.b callback = null;

    public boolean containsAny(HashSet<lj> uiAt) {
        // Only the first L0 slots of K0 are checked; later slots are ignored.
        for (int i = 0; i < L0; i++) {
            lj uiW = K0[i];
            if (uiAt.contains(uiW))
                return true;
        }
        return false;
    }


    @Override
    public void c(mj evt) {
        invalidateChildren();
    }

    public void invalidateChildren() {
        for (int i = 0; i < L0; i++) {
            lj w = K0[i];
            if (w != null)
                w.L0(true);
        }
    }

    public boolean isDirty() {
        return dirty;
    }
}
