package unnamed;

import androidx.lifecycle.ViewModelStore;

/**
 * Implementations hand out the ViewModelStore; this interface declares nothing else.
 */
public interface ViewModelStoreProvider {

    /**
     * Provides the store that holds the view models.
     */
    ViewModelStore getViewModelStore();
}
