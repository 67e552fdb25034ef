/*
 * Static DRM hooks that do no DRM work: acquire ignores all its arguments, and prepare and release
 * have empty bodies.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;

public final class DrmHelper {
    static {
        // Reads the interface constant so that it gets initialized.
        DrmSessionManager unsupported = DrmSessionManager.DRM_UNSUPPORTED;
    }

    public static DrmSessionManager.DrmSessionReference acquire(DrmSessionManager drmSessionManager,
            DrmSessionEventListener.EventDispatcher userEventDispatcher, Format format) {
        // Every caller gets the same shared EMPTY reference whatever the format, so no per-format
        // session is created here.
        return DrmSessionManager.DrmSessionReference.EMPTY;
    }

    public static void prepare(DrmSessionManager drmSessionManager) {
    }

    public static void release(DrmSessionManager drmSessionManager) {
    }
}
