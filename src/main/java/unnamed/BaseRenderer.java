package unnamed;

import java.io.IOException;

/**
 * A base implementation for {@link Renderer}s.
 */
public abstract class BaseRenderer implements Renderer, Operation {

    public final int trackIndex;
    public final FormatHolder formatHolder;

    public RendererConfiguration configuration;
    public PlayerSessionId streamHolder;
    public int index;

    // 0: disabled, 1: enabled, 2: started
    public int state;
    public ChunkReader sampleStream;
    public Format[] streamFormats;
    public long streamOffsetUs;
    public long lastReadPositionUs;
    public long lastResetPositionUs;
    public boolean streamIsFinal;
    public boolean inRendererException;
    

    public BaseRenderer(int trackIndex) {
        this.trackIndex = trackIndex;
        formatHolder = new FormatHolder();
        // Long.MIN_VALUE means the stream was read to its end, so g() is true until a stream is
        // set and the position reset.
        lastReadPositionUs = Long.MIN_VALUE;
    }

    /**
     * Returns the re-used {@link FormatHolder}, cleared before it is returned.
     */
    public final FormatHolder resetFormatHolder() {
        formatHolder.a();
        return formatHolder;
    }

    @Override
    public final int f() {
        return trackIndex;
    }

    @Override
    public final Operation k() {
        return this;
    }

    public final int getIndex() {
        return index;
    }

    public final PlayerSessionId getStreamHolder() {
        return Assertions.e(streamHolder);
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public final void n(int _index, PlayerSessionId _streamHolder) {
        this.index = _index;
        this.streamHolder = _streamHolder;
    }

    @Override
    public final void e() {
        // Stream references and the final flag are dropped so a later j starts from a clean
        // stream.
        Assertions.f(state == 1);
        formatHolder.a();
        state = 0;
        sampleStream = null;
        streamFormats = null;
        streamIsFinal = false;
        onDisabled();
    }

    @Override
    public final void j(
            RendererConfiguration _configuration,
            Format[] formats,
            ChunkReader _stream,
            long positionUs,
            boolean joining,
            boolean mayRenderStartOfStream,
            long startPositionUs,
            long offsetUs)
            throws ExoPlaybackException {
        // State moves are j 0 to 1, start 1 to 2, stop 2 to 1 and e 1 to 0. reset runs only at 0.
        Assertions.f(state == 0);
        this.configuration = _configuration;
        state = 1;
        onEnabled(joining, mayRenderStartOfStream);
        // The stream is set before resetPosition, so the caller's positionUs overwrites any start
        // position that i took.
        i(formats, _stream, startPositionUs, offsetUs);
        resetPosition(positionUs, joining);
    }

    @Override
    public final void start() throws ExoPlaybackException {
        Assertions.f(state == 1);
        state = 2;
        onStarted();
    }

    @Override
    public void m(float currentPlaybackSpeed, float targetPlaybackSpeed) {
        try {
            RendererUtil.setPlaybackSpeed(this, currentPlaybackSpeed, targetPlaybackSpeed);
        } catch (Throwable thrown) {
            // sneakyThrow always throws. This throw only satisfies the compiler's need for a
            // return or throw.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void stop() {
        Assertions.f(state == 2);
        state = 1;
        onStopped();
    }

    @Override
    public final void reset() {
        Assertions.f(state == 0);
        formatHolder.a();
        onReset();
    }

    @Override
    public final boolean g() {
        return lastReadPositionUs == Long.MIN_VALUE;
    }

    @Override
    public final void u(long positionUs) throws ExoPlaybackException {
        resetPosition(positionUs, /* joining= */ false);
    }

    @Override
    public final void i(Format[] formats, ChunkReader stream, long startPositionUs, long offsetUs)
            throws ExoPlaybackException {
        // A stream cannot be replaced once h() has marked the current one final.
        Assertions.f(!streamIsFinal);
        this.sampleStream = stream;
        // Only when the old stream was read to its end does the new start position become the read
        // position. Otherwise the existing read position is kept.
        if (lastReadPositionUs == Long.MIN_VALUE) {
            lastReadPositionUs = startPositionUs;
        }
        this.streamFormats = formats;
        streamOffsetUs = offsetUs;
        onStreamChanged(formats, startPositionUs, offsetUs);
    }

    @Override
    public final ChunkReader r() {
        return sampleStream;
    }

    @Override
    public final boolean v() {
        return streamIsFinal;
    }

    @Override
    public final void h() {
        streamIsFinal = true;
    }

    @Override
    public int o() throws ExoPlaybackException {
        return 0;
    }

    @Override
    public final long t() {
        return lastReadPositionUs;
    }

    @Override
    public final void s() throws IOException {
        Assertions.e(sampleStream).maybeThrowError();
    }

    @Override
    public void q(int messageType, Object message) throws ExoPlaybackException {}

    @Override
    public TrackGroupArray w() {
        return null;
    }

    /**
     * Returns the formats of the current stream.
     */
    public final Format[] getStreamFormats() {
        return Assertions.e(streamFormats);
    }

    /**
     * Returns whether the upstream source is ready.
     */
    public final boolean isSourceReady() {
        // After reading to the end, the source counts as ready only if no further stream will
        // follow.
        return g() ? streamIsFinal : Assertions.e(sampleStream).isReady();
    }

    /**
     * Reads from the current upstream source, shifting buffer timestamps and format
     * subsample offsets by the stream offset.
     *
     * @param formatHolder A {@link FormatHolder} to populate in the case of reading a format.
     * @param buffer The buffer to read the sample into.
     * @param readFlags Flags controlling the behavior of this read operation.
     * @return The result of the read.
     */
    public final int readSource(
            FormatHolder formatHolder, DecoderInputBuffer buffer, int readFlags) {
        int result = Assertions.e(sampleStream).readData(formatHolder, buffer, readFlags);
        if (result == -4) {
            if (buffer.l()) {
                // The caller gets -4 here only for a final stream, and -3 while another stream may
                // still be set with i.
                lastReadPositionUs = Long.MIN_VALUE;
                return streamIsFinal ? -4 : -3;
            }
            // Shifts the sample time into renderer time: 2,000,000 µs with an offset of 10,000,000
            // µs becomes 12,000,000. max keeps the read position from moving back on out-of-order
            // samples.
            long j0 = buffer.j0 += streamOffsetUs;
            lastReadPositionUs = Math.max(lastReadPositionUs, j0);
        } else if (result == -5) {
            Format format = Assertions.e(formatHolder.b);
            // Long.MAX_VALUE is left unchanged, since adding the offset to it would overflow to a
            // negative value.
            if (format.u0 != Long.MAX_VALUE) {
                formatHolder.b = format.b().k0(format.u0 + streamOffsetUs).G();
            }
        }
        return result;
    }

    /**
     * Resets the stream position to {@code positionUs}.
     */
    public final void resetPosition(long positionUs, boolean joining) throws ExoPlaybackException {
        // Clearing the final flag lets reading continue after a seek even if h() was called.
        streamIsFinal = false;
        lastResetPositionUs = positionUs;
        lastReadPositionUs = positionUs;
        onPositionReset(positionUs, joining);
    }

    /**
     * Attempts to skip data from the current upstream source.
     *
     * @param positionUs The current renderer position in microseconds.
     * @return The number of skipped samples.
     */
    public int skipData(long positionUs) {
        // Converts back to stream time: a position of 12,000,000 µs with offset 10,000,000 µs
        // skips up to 2,000,000 µs.
        return Assertions.e(sampleStream).skipData(positionUs - streamOffsetUs);
    }

    /**
     * Called from {@link #reset()}. The default implementation is a no-op.
     */
    public void onReset() {}

    /**
     * Called when a new stream has been received.
     *
     * @param formats The enabled formats.
     * @param startPositionUs The new start position in microseconds.
     * @param offsetUs The offset that will be added to the timestamps of buffers read via {@link
     *     #readSource(FormatHolder, DecoderInputBuffer, int)}.
     */
    public abstract void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs)
            throws ExoPlaybackException;

    /**
     * Called when the position is reset.
     *
     * @param positionUs The new position in microseconds.
     * @param joining Whether this renderer is being enabled to join an ongoing playback.
     */
    public abstract void onPositionReset(long positionUs, boolean joining) throws ExoPlaybackException;

    /**
     * Called when the renderer is enabled. The default implementation is a no-op.
     *
     * @param joining Whether this renderer is being enabled to join an ongoing playback.
     * @param mayRenderStartOfStream Whether this renderer is allowed to render the start of the
     *     stream before it is started.
     */
    public void onEnabled(boolean joining, boolean mayRenderStartOfStream) throws ExoPlaybackException {}

    /** Called when the renderer is started. The default implementation is a no-op. */
    public void onStarted() throws ExoPlaybackException {}

    /** Called when the renderer is stopped. The default implementation is a no-op. */
    public void onStopped() {}

    /**
     * Called when the renderer is disabled.
     */
    public abstract void onDisabled();

    /**
     * Returns the configuration set when the renderer was most recently enabled.
     */
    public final RendererConfiguration getConfiguration() {
        return Assertions.e(configuration);
    }

    /**
     * Creates a non-recoverable {@link ExoPlaybackException} for this renderer.
     *
     * @param cause The cause of the exception.
     * @param format The format associated with the exception, or {@code null}.
     * @param rendererFormatSupport The format support value passed on to the exception.
     * @return The created instance.
     */
    public final ExoPlaybackException createRendererException(
            Throwable cause, Format format, int rendererFormatSupport) {
        return createRendererExceptionInternal(cause, format, /* isRecoverable= */ false, rendererFormatSupport);
    }

    public final ExoPlaybackException createRendererExceptionInternal(
            Throwable cause,
            Format format,
            boolean isRecoverable,
            int rendererFormatSupport) {
        // 4 is kept when there is no format, during a nested call, or when a(format) throws.
        int errorFormatSupport = 4;
        if (format != null && !inRendererException) {
            // Prevent infinite recursion.
            inRendererException = true;
            try {
                // a(format) may itself create a renderer exception, and the flag makes that nested
                // call skip this block.
                errorFormatSupport = RendererCapabilitiesUtil.getFormatSupport(a(format));
            } catch (ExoPlaybackException e) {
                // Ignore, we are already failing.
            } finally {
                inRendererException = false;
            }
        }
        return ExoPlaybackException.h(
                cause, getName(), getIndex(), format, errorFormatSupport, isRecoverable, rendererFormatSupport);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
