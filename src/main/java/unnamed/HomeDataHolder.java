package unnamed;

/**
 * Type of a HomeActivity field (HomeDataHolder); no code calls a member of it.
 */
public class HomeDataHolder {
}
