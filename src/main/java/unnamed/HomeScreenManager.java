package unnamed;

/**
 * Type of a HomeActivity field (HomeScreenManager); no code calls a member of it.
 */
public class HomeScreenManager {
}
