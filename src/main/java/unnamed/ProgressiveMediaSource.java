/*
 * Builds px0 objects that read one media item through a data source, and publishes a timeline
 * giving its duration, seekability and dynamic state. Factory fills in its own tag and custom
 * cache key on items that lack them before building a source. A source starts with a placeholder
 * timeline of unknown duration. C prepares the DRM session manager and publishes that placeholder.
 * The source passes itself to each px0 it creates, and f, its px0.b callback, replaces the
 * placeholder with a plain timeline on the first call and on any later change. E releases the DRM
 * session manager.
 */
package unnamed;

import android.os.Looper;

public final class ProgressiveMediaSource extends y9 implements px0.b{

    /**
     * Holds settings shared by every source it builds; b obtains a DRM session manager from the
     * provider separately for each item.
     */
    public static final class Factory implements rl0.a {

        public final sm.a dataSourceFactory;
        public kx0.a extractorsFactory;
        public nw drmSessionManagerProvider;
        public ci0 loadErrorHandlingPolicy;
        /**
         * Passed unchanged to every px0 a built source creates.
         */
        public int continueLoadingCheckIntervalBytes;
        /**
         * Applied by b only to items that lack their own value; while this field is null, nothing
         * is added.
         */
        public String customCacheKey;
        public Object tag;


        public Factory(
                sm.a dataSourceFactory) {
            // Uses a new sr as the default extractors factory.
            this(dataSourceFactory, new sr());
        }


        public Factory(
                sm.a dataSourceFactory, x10 extractorsFactory) {
            // Adapts the x10 to kx0.a through createExtractorsFactory, which ignores the player
            // id.
            this(dataSourceFactory, playerId -> createExtractorsFactory(extractorsFactory, playerId));
        }

        public static kx0 createExtractorsFactory(
                x10 extractorsFactory, pv0 playerId) {
            return new fc(extractorsFactory);
        }


        public Factory(
                sm.a dataSourceFactory, kx0.a extractorsFactory) {
            // Defaults to new DRM provider and load error policy instances and a check interval of
            // 1048576 bytes, which is 1 MiB.
            this(
                    dataSourceFactory,
                    extractorsFactory,
                    new com.google.android.exoplayer2.drm.c(),
                    new ms(),
                    1048576);
        }

        public Factory(
                sm.a dataSourceFactory,
                kx0.a extractorsFactory,
                nw drmSessionManagerProvider,
                ci0 loadErrorHandlingPolicy,
                int continueLoadingCheckIntervalBytes) {
            this.dataSourceFactory = dataSourceFactory;
            this.extractorsFactory = extractorsFactory;
            this.drmSessionManagerProvider = drmSessionManagerProvider;
            this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
            this.continueLoadingCheckIntervalBytes = continueLoadingCheckIntervalBytes;
        }

        @Override
        public ProgressiveMediaSource b(yk0 mediaItem) {
            t5.e(mediaItem.s);
            yk0.h localConfiguration = mediaItem.s;
            // Each value is applied only when the item's own value is null and the factory has
            // one, so an item's own values take precedence. When both are needed they are applied
            // in a single rebuild.
            boolean needsTag = localConfiguration.i == null && this.tag != null;
            boolean needsCustomCacheKey = localConfiguration.f_2 == null && this.customCacheKey != null;
            if (needsTag && needsCustomCacheKey) {
                mediaItem = mediaItem.b().e(tag).b(customCacheKey).a();
            } else if (needsTag) {
                mediaItem = mediaItem.b().e(tag).a();
            } else if (needsCustomCacheKey) {
                mediaItem = mediaItem.b().b(customCacheKey).a();
            }
            yk0 updatedMediaItem = mediaItem;
            // The DRM session manager is requested using the item after any rebuild above.
            return new ProgressiveMediaSource(
                    updatedMediaItem,
                    dataSourceFactory,
                    extractorsFactory,
                    drmSessionManagerProvider.a(updatedMediaItem),
                    loadErrorHandlingPolicy,
                    continueLoadingCheckIntervalBytes);
        }
    }


    public final yk0.h playbackProperties;
    public final yk0 mediaItem;
    public final sm.a dataSourceFactory;
    public final kx0.a extractorsFactory;
    public final com.google.android.exoplayer2.drm.f drmSessionManager;
    public final ci0 loadErrorHandlingPolicy;
    public final int continueLoadingCheckIntervalBytes;
    /**
     * True until the first f call that gets past its early return. While it is true,
     * refreshTimeline wraps the timeline in the placeholder subclass.
     */
    public boolean usePlaceholderTimeline;

    /**
     * Starts at the same sentinel value that f treats as no new duration.
     */
    public long durationUs;
    public boolean isSeekable;
    public boolean isDynamic;
    /**
     * Set by C and attached to each data source that c creates afterwards.
     */
    public wl1 transferListener;


    private ProgressiveMediaSource(
            yk0 mediaItem,
            sm.a dataSourceFactory,
            kx0.a extractorsFactory,
            com.google.android.exoplayer2.drm.f drmSessionManager,
            ci0 loadErrorHandlingPolicy,
            int continueLoadingCheckIntervalBytes) {
        playbackProperties = t5.e(mediaItem.s);
        this.mediaItem = mediaItem;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.drmSessionManager = drmSessionManager;
        this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
        this.continueLoadingCheckIntervalBytes = continueLoadingCheckIntervalBytes;
        usePlaceholderTimeline = true;
        durationUs = -9223372036854775807L;
    }

    @Override
    public yk0 g() {
        return mediaItem;
    }

    @Override
    public void l() {
        // Do nothing.
    }

    @Override
    public gl0 c(rl0.b id, i3 allocator, long startPositionUs) {
        // Each call gets a fresh data source, so no two px0 objects share one. The listener is
        // attached only if C has already run.
        sm dataSource = dataSourceFactory.a();
        if (transferListener != null) {
            dataSource.c(transferListener);
        }
        // Passes this as the px0.b listener, which is where f is received.
        return new px0(
                playbackProperties.a_4,
                dataSource,
                extractorsFactory.a(A()),
                drmSessionManager,
                u(id),
                loadErrorHandlingPolicy,
                w(id),
                this,
                allocator,
                playbackProperties.f_2,
                continueLoadingCheckIntervalBytes);
    }

    /**
     * Casts to px0, so only objects returned by c are accepted; any other type throws
     * ClassCastException.
     */
    @Override
    public void p(gl0 gl) {
        ((px0) gl).f0();
    }

    // px0.b implementation
    @Override
    public void f(long durationUs, boolean isSeekable, boolean isDynamic) {
        // If we already have the duration from a previous source info refresh, use it.
        durationUs = durationUs == -9223372036854775807L ? this.durationUs : durationUs;
        // For example, after a known duration of 5000000, a later call passing the sentinel keeps
        // 5000000, and if seekable and dynamic also match, it returns here. The first call always
        // proceeds because the placeholder flag is still set.
        if (!usePlaceholderTimeline
                && this.durationUs == durationUs
                && this.isSeekable == isSeekable
                && this.isDynamic == isDynamic) {
            // Suppress no-op source info changes.
            return;
        }
        this.durationUs = durationUs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        // Clearing the flag makes refreshTimeline publish the plain timeline from now on.
        usePlaceholderTimeline = false;
        refreshTimeline();
    }

    // y9 implementation.

    @Override
    public void C(wl1 mediaTransferListener) {
        transferListener = mediaTransferListener;
        // Binds the DRM session manager to the calling thread's Looper and prepares it. The
        // timeline published next is the placeholder, since f has not yet run.
        drmSessionManager.b(t5.e(Looper.myLooper()), A());
        drmSessionManager.prepare();
        refreshTimeline();
    }

    @Override
    public void E() {
        // Releases the manager that C prepared.
        drmSessionManager.release();
    }

    // Internal methods.

    public final void refreshTimeline() {
        // Built from the current duration, seekable and dynamic fields together with the media
        // item.
        mj1 timeline =
                new zb1(
                        durationUs,
                        isSeekable,
                        false,
                        isDynamic,
                        null,
                        mediaItem);
        // In the placeholder case, the wrapper sets k0 on every period and q0 on every window it
        // fills, after the wrapped timeline has filled them.
        if (usePlaceholderTimeline) {
            timeline =
                    new a80(timeline) {
                        @Override
                        public mj1.b k(
                                int periodIndex, mj1.b period, boolean setIds) {
                            super.k(periodIndex, period, setIds);
                            period.k0 = true;
                            return period;
                        }

                        @Override
                        public mj1.d s(
                                int windowIndex, mj1.d window, long defaultPositionProjectionUs) {
                            super.s(windowIndex, window, defaultPositionProjectionUs);
                            window.q0 = true;
                            return window;
                        }
                    };
        }
        // Hands the finished timeline to the y9 base class through D.
        D(timeline);
    }
}
