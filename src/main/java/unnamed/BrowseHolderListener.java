/*
 * Callback through which a BrowseHolderRecipe is handed to an implementer.
 */
package unnamed;

import com.welvador.nvengineer.recipes.beans.BrowseHolderRecipe;

public interface BrowseHolderListener {
    void onBrowseHolder(BrowseHolderRecipe recipe);
}
