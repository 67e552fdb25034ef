package unnamed;

/**
 * Type of a HomeActivity field (MapController); no code calls a member of it.
 */
public class MapController {
}
