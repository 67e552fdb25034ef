/*
 * Pool contract for acquiring items and returning them one at a time or in bulk.
 */
package unnamed;

public interface ItemPool<T> {
    T acquire();

    boolean release(T item);

    void releaseAll(T[] itemsArray, int itemCount);
}
