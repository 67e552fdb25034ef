package unnamed;

import com.google.android.exoplayer2.drm.DrmSessionManager;

public final class DrmWarmup {

    // Reading this field forces the referenced DRM class to be initialized.
    static {
        DrmSessionManager.DrmSessionReference holder = DrmSessionManager.DrmSessionReference.EMPTY;
    }

    /**
     * Either method only ensures the static block has run, once per class loader.
     */
    public static void initialize() {
        prepare();
    }

    public static void prepare() {
        // Empty: calling it only triggers the static initializer.
    }
}
