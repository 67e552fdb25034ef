package unnamed;

import com.welvador.nvengineer.recipes.beans.BrowseHolderRecipe;

/**
 * Told when a step of a web test has filled its part of the holder; type names the step
 * ("targetip" for TargetIpInfoTask).
 */
public interface RecipeCallback {
    void onRecipeUpdated(BrowseHolderRecipe holder, String type);
}
