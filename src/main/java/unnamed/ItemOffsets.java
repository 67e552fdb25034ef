/*
 * Lays a collection of items end to end, storing each item's starting offset on two axes plus a
 * key-to-index map. Offsets are built by adding up t() into widthOffsets and m() into
 * heightOffsets. The overridden accessors read these arrays. x and y map a coordinate to an index
 * by passing the matching offset array and the coordinate plus one to mp1.h.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class ItemOffsets extends p {

    public final int[] heightOffsets;
    public final int[] widthOffsets;
    public final mj1[] items;
    public final Object[] keys;
    public final HashMap<Object, Integer> indexByKey;

    public final int totalWidth;
    public final int totalHeight;

    /**
     * Each offset is the sum of the items before it. For items with m() of 3, 5 and 2,
     * heightOffsets is 0, 3, 8 and totalHeight is 10. With duplicate keys, indexByKey keeps the
     * last index for that key, while keys holds every entry.
     */
    public ItemOffsets(Collection<? extends zl0> items, mb1 context) {
        super(false, context);

        final int size = items.size();
        this.heightOffsets = new int[size];
        this.widthOffsets = new int[size];
        this.items = new mj1[size];
        keys = new Object[size];
        indexByKey = new HashMap<>();

        int currentIndex = 0;
        int currentWidth = 0;
        int currentHeight = 0;
        for (zl0 item : items) {
            this.items[currentIndex] = item.b();
            widthOffsets[currentIndex] = currentWidth;
            heightOffsets[currentIndex] = currentHeight;
            currentWidth += this.items[currentIndex].t();
            currentHeight += this.items[currentIndex].m();
            keys[currentIndex] = item.a();
            indexByKey.put(keys[currentIndex], currentIndex);
            currentIndex++;
        }

        totalWidth = currentWidth;
        totalHeight = currentHeight;
    }

    @Override
    public mj1 H(int index) {
        return items[index];
    }

    @Override
    public int D(int index) {
        return heightOffsets[index];
    }

    @Override
    public int E(int index) {
        return widthOffsets[index];
    }

    @Override
    public int w(Object key) {
        Integer result = indexByKey.get(key);
        return result == null ? -1 : result;
    }

    @Override
    public int x(int y) {
        return mp1.h(heightOffsets, y + 1, false, false);
    }

    @Override
    public int y(int x) {
        return mp1.h(widthOffsets, x + 1, false, false);
    }

    @Override
    public Object B(int index) {
        return keys[index];
    }

    @Override
    public int m() {
        return totalHeight;
    }

    @Override
    public int t() {
        return totalWidth;
    }

    /**
     * The list from Arrays.asList has a fixed size and is backed by the items array: set writes
     * into the array, and add or remove throws.
     */
    public List<mj1> getItems() {
        return Arrays.asList(items);
    }
}
