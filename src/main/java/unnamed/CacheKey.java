/*
 * A final concrete key passing its key and cursors to AbstractCacheKey.
 */
package unnamed;

public final class CacheKey extends AbstractCacheKey {

    public CacheKey(String key, String cursors) {
        super(key, cursors);
    }
}
