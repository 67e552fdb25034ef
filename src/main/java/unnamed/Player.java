/*
 * Declares a player interface on top of BasePlayer, plus a one-shot Builder that collects a
 * context, component suppliers and playback defaults. The suppliers are stored as lazy Providers,
 * and constructors chain from two to seven arguments, filling in default suppliers along the way.
 * Setters replace a supplier with one that returns a fixed instance, and build() hands the builder
 * itself to the implementation class. Once build() has run, the setters and build() fail their
 * state check.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import unnamed.MediaSource.MediaSourceFactory;

/**
 * A player extending {@link BasePlayer}, with a {@link Builder} for creating instances.
 */
public interface Player extends BasePlayer {

    void setMediaSource(MediaSource mediaSource);

    ExoPlaybackException getAnalyticsComponent();

    int getRendererType(int index);

    void addListener(longitude listener);

    /**
     * A builder for {@link Player} instances.
     */
    final class Builder {

        public final Context context;

        /**
         * Suppliers rather than instances: the builder never calls them, so each component is
         * produced only when the implementation asks for it.
         */
        public Provider<Clock> clockSupplier;
        public Provider<MediaSourceFactory> mediaSourceFactorySupplier;
        public Provider<BandwidthMeter> bandwidthMeterSupplier;
        public Provider<LoadControl> loadControlSupplier;
        public Provider<DatabaseProvider> databaseProviderSupplier;
        public AnalyticsFactory<SystemClock, AnalyticsCollector> analyticsCollectorFactory;

        public Looper looper;

        public AudioAttributes audioAttributes;

        public boolean handleAudioFocus;

        public int renderersMode;

        public boolean handleAudioBecomingNoisy;

        public boolean skipSilence;

        public int audioSessionId;

        public RateListener trackSelector;

        public TimeOffset seekParameters;

        public long seekBackIncrementMs;

        public long seekForwardIncrementMs;

        public long releaseTimeoutMs;

        public long detachSurfaceTimeoutMs;

        public TrackSelectionParameters trackSelectionParameters;
        public int streamType;
        /**
         * Set by build(); the setters and build() check it so the builder cannot be changed or
         * reused after a player exists.
         */
        public boolean buildCalled;
        public boolean pauseAtEndOfMediaItems;
        public boolean pauseOnNoisy;
        public boolean wakeMode;
        public SystemClock clock;
        public long maxSeekToPreviousPositionMs;
        public Looper playbackLooper;

        /**
         * Creates a builder that always supplies the given clock and a default media source factory.
         *
         * @param context The {@link Context}.
         * @param clock The {@link Clock} to supply.
         */
        public Builder(
                Context context,
                Clock clock) {
            // The null check on clock has to follow this(...), but the lambdas only capture clock
            // and no constructor calls them, so nothing reads a null clock before the check fails.
            this(
                    context,
                    () -> Builder.identityClock(clock),
                    () -> createMediaSourceFactory(context));
            Assertions.checkNotNull(clock);
        }

        /**
         * This helper and the two below wrap a fixed instance as a Provider by returning their
         * argument unchanged.
         */
        public static Clock identityClock(Clock clock) {
            return clock;
        }

        public static LoadControl identityLoadControl(LoadControl loadControl) {
            return loadControl;
        }

        public static BandwidthMeter identityBandwidthMeter(BandwidthMeter bandwidthMeter) {
            return bandwidthMeter;
        }

        /**
         * Used as the default bandwidth supplier, so each call to that supplier builds a new meter
         * for the context.
         */
        public static BandwidthMeter createBandwidthMeter(Context context) {
            return new DefaultBandwidthMeter(context);
        }

        public static DatabaseProvider createDatabaseProvider(Context context) {
            return StandaloneDatabaseProvider.getInstance(context);
        }

        public static MediaSourceFactory createMediaSourceFactory(Context context) {
            return new DefaultMediaSourceFactory(context, new DefaultExtractorsFactory());
        }

        // Uses the default bandwidth meter, load control, database provider and analytics collector.
        public Builder(
                Context context,
                Provider<Clock> clockSupplier,
                Provider<MediaSourceFactory> mediaSourceFactorySupplier) {
            // Fills in defaults: a per-call bandwidth meter, a constructor reference for load
            // control, the shared database provider, and a constructor reference as the analytics
            // factory.
            this(
                    context,
                    clockSupplier,
                    mediaSourceFactorySupplier,
                    () -> Builder.createBandwidthMeter(context),
                    DefaultLoadControl::new,
                    () -> Builder.createDatabaseProvider(context),
                    DefaultAnalyticsCollector::new);
        }

        public Builder(
                Context context,
                Provider<Clock> clockSupplier,
                Provider<MediaSourceFactory> mediaSourceFactorySupplier,
                Provider<BandwidthMeter> bandwidthMeterSupplier,
                Provider<LoadControl> loadControlSupplier,
                Provider<DatabaseProvider> databaseProviderSupplier,
                AnalyticsFactory<SystemClock, AnalyticsCollector> analyticsCollectorFactory) {
            // Only context is null-checked; the suppliers are stored as given. Fields not set
            // below keep Java defaults, such as false for skipSilence and wakeMode, 0 for
            // maxSeekToPreviousPositionMs and null for playbackLooper.
            this.context = Assertions.checkNotNull(context);
            this.clockSupplier = clockSupplier;
            this.mediaSourceFactorySupplier = mediaSourceFactorySupplier;
            this.bandwidthMeterSupplier = bandwidthMeterSupplier;
            this.loadControlSupplier = loadControlSupplier;
            this.databaseProviderSupplier = databaseProviderSupplier;
            this.analyticsCollectorFactory = analyticsCollectorFactory;
            looper = ArrayUtil.getLooper();
            audioAttributes = AudioAttributes.DEFAULT;
            audioSessionId = 0;
            streamType = 1;
            renderersMode = 0;
            handleAudioBecomingNoisy = true;
            seekParameters = TimeOffset.DEFAULT;
            // Seek steps default to 5 s back and 15 s forward.
            seekBackIncrementMs = 5000L;
            seekForwardIncrementMs = 15000L;
            trackSelector = new PlaybackSpeedController.Builder().build();
            clock = SystemClock.DEFAULT;
            // Timeouts default to half a second for release and two seconds for detaching a
            // surface.
            releaseTimeoutMs = 500L;
            detachSurfaceTimeoutMs = 2000L;
            pauseAtEndOfMediaItems = true;
        }

        /**
         * Sets an {@link LoadControl} that will be used to create the {@link Player}.
         *
         */
        public Builder setLoadControl(LoadControl loadControl) {
            // Like setBandwidthMeter, this rejects calls after build() and turns the instance into
            // a supplier that always returns that same object.
            Assertions.checkState(!buildCalled);
            Assertions.checkNotNull(loadControl);
            this.loadControlSupplier = () -> Builder.identityLoadControl(loadControl);
            return this;
        }

        /**
         * Sets an {@link BandwidthMeter} that will be used by the {@link Player}.
         *
         */
        public Builder setBandwidthMeter(BandwidthMeter bandwidthMeter) {
            Assertions.checkState(!buildCalled);
            Assertions.checkNotNull(bandwidthMeter);
            this.bandwidthMeterSupplier = () -> Builder.identityBandwidthMeter(bandwidthMeter);
            return this;
        }

        /**
         * Builds a {@link Player} instance.
         *
         */
        public Player build() {
            // Marks the builder as used before constructing, so a second build() call throws
            // instead of creating another player from the same state.
            Assertions.checkState(!buildCalled);
            buildCalled = true;
            return new ExoPlayerImpl(
                    this, null);
        }
    }

    interface ToggleListener {
        void onShuffleChanged(boolean playWhenReady);

        void onLoadingChanged(boolean playWhenReady);
    }
}
