/*
 * Packages a CacheLoader and its CacheParams as a LazyLoadCallback, so the load runs only when
 * execute is called, by delegating to the static CacheLoader.load.
 */
package unnamed;

public final class LazyCacheLoader implements JobScheduler2.LazyLoadCallback {

  public final CacheParams params;
  public final CacheLoader loader;

  public static JobScheduler2.LazyLoadCallback create(final CacheLoader loader,
                                                      final CacheParams params) {
    return new LazyCacheLoader(loader, params);
  }

  public LazyCacheLoader(CacheLoader loader, CacheParams params) {
    this.loader = loader;
    this.params = params;
  }

  @Override
  public Object execute() {
    return CacheLoader.load(loader, params);
  }
}
