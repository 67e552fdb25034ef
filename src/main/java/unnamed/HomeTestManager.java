package unnamed;

/**
 * Type of a HomeActivity field (HomeTestManager); no code calls a member of it.
 */
public class HomeTestManager {
}
