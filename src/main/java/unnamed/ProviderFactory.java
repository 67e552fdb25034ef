/*
 * Creates ItemProvider instances, either built from the given hybrid interface and cache key
 * source or built with defaults.
 */
package unnamed;

public final class ProviderFactory implements ProviderCreator {
    @Override
    public Providers.Provider<ProvidedItem> createProvider(HybridInterface hybridInterface, CacheKeySource cacheKeyFactory) {
        return new ItemProvider(hybridInterface, cacheKeyFactory);
    }

    @Override
    public Providers.Provider<ProvidedItem> createDefaultProvider() {
        return new ItemProvider();
    }
}
