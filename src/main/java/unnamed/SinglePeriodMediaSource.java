package unnamed;

/**
 * Base class for media sources that wrap another media source and pass its period ids, times,
 * window indices and timelines through methods that subclasses can override.
 */
public abstract class SinglePeriodMediaSource extends ai<Void> {
    /**
     * The single child is registered under this null id, which matches the Void id type.
     */
    public static final Void NO_DATA = null;
    public final rl0 mediaSource;

    /**
     * Creates the wrapping media source.
     *
     * @param mediaSource The original media source to wrap.
     */
    public SinglePeriodMediaSource(rl0 mediaSource) {
        this.mediaSource = mediaSource;
    }

    /**
     * The parent setup runs before onSourceInfoRefreshed.
     */
    @Override
    public final void C(wl1 mediaTransferListener) {
        super.C(mediaTransferListener);
        onSourceInfoRefreshed();
    }

    public abstract void onTimelineChanged(mj1 timeline);

    public abstract void onSourceInfoRefreshed();

    public abstract rl0.b resolvePeriodId(rl0.b mediaPeriodId);

    @Override
    public final rl0.b G(
            Void id, rl0.b mediaPeriodId) {
        return resolvePeriodId(mediaPeriodId);
    }

    public long getAdjustedTime(long mediaTimeUs) {
        return mediaTimeUs;
    }

    @Override
    public final long H(Void id, long mediaTimeMs) {
        return getAdjustedTime(mediaTimeMs);
    }

    public int getAdjustedIndex(int index) {
        return index;
    }

    @Override
    public final int I(Void id, int index) {
        return getAdjustedIndex(index);
    }

    @Override
    public yk0 g() {
        return mediaSource.g();
    }

    @Override
    public boolean m() {
        return mediaSource.m();
    }

    /**
     * There is only one child, so id and source are ignored and only the timeline is passed on.
     */
    @Override
    public final void K(
            Void id, rl0 mediaSource, mj1 timeline) {
        onTimelineChanged(timeline);
    }

    public final void prepareChildSource() {
        L(NO_DATA, mediaSource);
    }

    @Override
    public mj1 o() {
        return mediaSource.o();
    }
}
