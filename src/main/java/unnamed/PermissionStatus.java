package unnamed;

/**
 * Whether the permissions of the work-order screen were granted: FeatureFlags' location check.
 */
public class PermissionStatus {
    private static PermissionStatus instance;

    public static synchronized PermissionStatus getInstance() {
        if (instance == null) instance = new PermissionStatus();
        return instance;
    }

    public boolean isGranted() {
        return FeatureFlags.getInstance().hasLocationPermission();
    }
}
