/*
 * Describes a fixed timeline of one period and one window: every value is kept in final fields set
 * at construction and read back by the lookup overrides, with no other state. The two shorter
 * constructors fill in leading arguments and delegate down to the full one, which does all the
 * assignment. The static UID is the only identifier the period lookups hand out or accept, and the
 * window lookup may shift the stored running time by a caller's projection before filling the
 * window object it is given.
 */
package unnamed;

import android.net.Uri;

/**
 * A {@link mj1} consisting of a single period and a single window.
 */
public final class SinglePeriodTimeline extends mj1 {

    // A non-null ID to use for the only period in the timeline.
    public static final Object UID = new Object();
    /**
     * Shared by every instance; built once during static initialisation from a fixed label and an
     * empty Uri.
     */
    public static final yk0 SINGLE_PERIOD_MEDIA_ITEM =
            new yk0.c().c("SinglePeriodTimeline").f(Uri.EMPTY).a();

    public final long presentationStartUs;
    public final long windowStartUs;
    public final long windowDurationUs;
    public final long periodDurationUs;
    public final long windowDefaultStartPositionUs;
    public final long positionInFirstPeriodUs;

    public final long windowStartTimeMs;
    public final boolean isSeekable;
    public final boolean isDynamic;
    public final boolean isLive;

    public final Object manifest;
    public final yk0 mediaItem;
    public final yk0.g liveConfiguration;

    // The window spans the whole period and starts at its beginning.
    public SinglePeriodTimeline(
            long periodDurationUs, boolean isSeekable, boolean isDynamic, boolean isLive, Object manifest, yk0 mediaItem) {
        this(periodDurationUs, periodDurationUs, 0, 0, isSeekable, isDynamic, isLive, manifest, mediaItem);
    }

    // The three leading times are unset; the live configuration is taken from the media item only if isLive is set.
    public SinglePeriodTimeline(
            long periodDurationUs,
            long windowDefaultStartPositionUs,
            long windowPositionInFirstPeriodUs,
            long windowDurationUs,
            boolean isSeekable,
            boolean isDynamic,
            boolean isLive,
            Object manifest,
            yk0 mediaItem) {
        // All three leading arguments are the same large negative sentinel that s() tests
        // windowDefaultStartPositionUs against.
        this(
                -9223372036854775807L,
                -9223372036854775807L,
                -9223372036854775807L,
                periodDurationUs,
                windowDefaultStartPositionUs,
                windowPositionInFirstPeriodUs,
                windowDurationUs,
                isSeekable,
                isDynamic,
                /* isLive= */ false,
                manifest,
                mediaItem,
                isLive ? mediaItem.y : null);
    }

    public SinglePeriodTimeline(
            long presentationStartTimeMs,
            long windowStartTimeMs,
            long elapsedRealtimeEpochOffsetMs,
            long periodDurationUs,
            long windowDefaultStartPositionUs,
            long windowPositionInFirstPeriodUs,
            long windowDurationUs,
            boolean isSeekable,
            boolean isDynamic,
            boolean isLive,
            Object manifest,
            yk0 mediaItem,
            yk0.g liveConfiguration) {
        this.presentationStartUs = presentationStartTimeMs;
        this.windowStartUs = windowStartTimeMs;
        this.windowDurationUs = elapsedRealtimeEpochOffsetMs;
        this.periodDurationUs = periodDurationUs;
        this.windowDefaultStartPositionUs = windowDefaultStartPositionUs;
        this.positionInFirstPeriodUs = windowPositionInFirstPeriodUs;
        this.windowStartTimeMs = windowDurationUs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        this.isLive = isLive;
        this.manifest = manifest;
        this.mediaItem = t5.e(mediaItem);
        this.liveConfiguration = liveConfiguration;
    }

    @Override
    public int t() {
        return 1;
    }

    @Override
    public int m() {
        return 1;
    }

    @Override
    public int f(Object uid) {
        // Only the static UID maps to index 0; any other object, null included, gives -1, because
        // a plain Object's equals compares identity.
        return UID.equals(uid) ? 0 : -1;
    }

    @Override
    public mj1.b k(int periodIndex, mj1.b period, boolean setIds) {
        t5.c(periodIndex, 0, 1);
        // The period carries UID only when setIds is true, and a null uid otherwise.
        Object uid = setIds ? UID : null;
        // The last argument is the negated positionInFirstPeriodUs: a stored 2_000_000 is passed
        // as -2_000_000.
        return period.v(null, uid, 0, periodDurationUs, -positionInFirstPeriodUs);
    }

    @Override
    public mj1.d s(
            int windowIndex, mj1.d window, long defaultPositionProjectionUs) {
        t5.c(windowIndex, 0, 1);
        long windowRunningTimeMs = windowStartTimeMs;
        // Only a dynamic, non-live window with a non-zero projection is adjusted; in every other
        // case the stored windowStartTimeMs is passed on unchanged.
        if (isDynamic && !isLive && defaultPositionProjectionUs != 0) {
            if (windowDefaultStartPositionUs != -9223372036854775807L) {
                windowRunningTimeMs += defaultPositionProjectionUs;
                // For example, with windowStartTimeMs 1_000, windowDefaultStartPositionUs 2_000
                // and a projection of 500, the sum 1_500 is kept; a projection of 1_500 gives
                // 2_500, which is past 2_000.
                if (windowRunningTimeMs > windowDefaultStartPositionUs) {
                    // The projection runs past the bound, so the position becomes unset.
                    windowRunningTimeMs = -9223372036854775807L;
                }
            } else {
                // With no bound to compare against, any non-zero projection yields the sentinel
                // instead of a shifted time.
                windowRunningTimeMs = -9223372036854775807L;
            }
        }
        // Fills and returns the window object passed in rather than allocating one, with both
        // period indices fixed at 0.
        return window.h(
                mj1.d.w0,
                mediaItem,
                manifest,
                presentationStartUs,
                windowStartUs,
                windowDurationUs,
                isSeekable,
                isDynamic,
                liveConfiguration,
                windowRunningTimeMs,
                windowDefaultStartPositionUs,
                /* firstPeriodIndex= */ 0,
                /* lastPeriodIndex= */ 0,
                positionInFirstPeriodUs);
    }

    @Override
    public Object q(int periodIndex) {
        t5.c(periodIndex, 0, 1);
        // Returns the shared UID once the t5.c call on periodIndex returns, matching f, which maps
        // UID back to 0.
        return UID;
    }
}
