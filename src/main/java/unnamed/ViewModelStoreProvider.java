package unnamed;

/**
 * Implementations hand out the ModelStore; this interface declares nothing else.
 */
public interface ViewModelStoreProvider {

    /**
     * Provides the store that holds the view models.
     */
    ModelStore getViewModelStore();
}
