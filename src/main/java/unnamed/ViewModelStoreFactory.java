/*
 * Adapts a StoreSource to StoreFactory: createStore ignores idempotencyMillis and returns whatever
 * provider.get() gives.
 */
package unnamed;

public final class ViewModelStoreFactory implements StoreFactory {

    public final ViewModelStoreHolder.StoreSource provider;

    public ViewModelStoreFactory(ViewModelStoreHolder.StoreSource provider) {
        this.provider = provider;
    }

    @Override
    public ViewModelStoreHolder createStore(int idempotencyMillis) {
        return provider.get();
    }
}
