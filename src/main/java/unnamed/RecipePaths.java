package unnamed;

/**
 * Folder, under the app's files directory, of the recipe work orders' result files.
 */
public class RecipePaths {
    public static final String recipeDataDir = "NetVelocityEngineer/RecipeData";
}
