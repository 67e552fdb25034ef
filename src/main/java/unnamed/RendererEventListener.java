package unnamed;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Renderer event listener.
 */
public interface RendererEventListener {

    /**
     * Called when the renderer is enabled.
     *
     * @param counters {@link DecoderCounters} of the renderer.
     */
    void onEnabled(DecoderCounters counters);

    /**
     * Called when a decoder has been initialized.
     *
     * @param decoderName The name of the decoder.
     * @param initializedTimestampMs The time at which initialization finished.
     * @param initializationDurationMs The time taken to initialize the decoder.
     */
    void onDecoderInitialized(
            String decoderName, long initializedTimestampMs, long initializationDurationMs);

    /**
     * The dispatcher calls this right after onFormatChangedLegacy, with the same format.
     */
    void onInputFormatChanged(Format format, ReuseEvaluation reuseEvaluation);

    /**
     * Called to report a processing offset.
     */
    void onProcessingOffset(long audioTrackPositionUs, int elapsedSinceLastFeedMs);

    /**
     * Called to report dropped frames.
     *
     * @param droppedFrames The number of dropped frames.
     * @param elapsedMs The elapsed time in milliseconds.
     */
    void onDroppedFrames(int droppedFrames, long elapsedMs);

    /**
     * Called when the video size changes.
     *
     * @param videoSize The new video size.
     */
    void onVideoSizeChanged(VideoSize videoSize);

    /**
     * Called when the decoder associated with the renderer is released.
     *
     * @param decoderName The decoder that was released.
     */
    void onDecoderReleased(String decoderName);

    /**
     * Called to report the decoder counters.
     *
     * @param counters The reported {@link DecoderCounters}.
     */
    void onDecoderCountersReported(DecoderCounters counters);

    /**
     * Called when the first frame is rendered.
     *
     * @param output The output being rendered to.
     * @param renderTimeMs {@link SystemClock#elapsedRealtime()} at the time of the report.
     */
    void onRenderedFirstFrame(Object output, long renderTimeMs);

    /**
     * Still called by EventDispatcher before onInputFormatChanged for every input format change.
     */
    @Deprecated
    void onFormatChangedLegacy(Format format);

    /**
     * Called when a renderer error occurs.
     *
     * @param e The corresponding exception.
     */
    void onError(Exception e);

    /** Dispatches events to a {@link RendererEventListener}. */
    final class EventDispatcher {

        /**
         * Null exactly when listener is null. In that case every post method does nothing.
         */
        public final Handler handler;
        public final RendererEventListener listener;

        /**
         * @param handler The handler on which events are posted.
         * @param eventListener The listener to which events are dispatched, or null to post no events.
         */
        public EventDispatcher(
                Handler handler, RendererEventListener eventListener) {
            // A handler is required only when there is a listener to deliver to.
            this.handler = eventListener != null ? Assertions.checkNotNull(handler) : null;
            this.listener = eventListener;
        }

        public void postEnabled(DecoderCounters decoderCounters) {
            // Counters are brought up to date on the calling thread here, and again on the handler
            // thread before delivery.
            decoderCounters.ensureUpdated();

            if (handler != null) {
                handler.post(() -> dispatchEnabled(decoderCounters));
            }
        }

        public void postDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            if (handler != null) {
                handler.post(() -> dispatchDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs));
            }
        }

        public void postInputFormatChanged(Format format, ReuseEvaluation reuseEvaluation) {
            if (handler != null) {
                handler.post(() -> dispatchInputFormatChanged(format, reuseEvaluation));
            }
        }

        public void postDecoderReleased(String decoderName) {
            if (handler != null) {
                handler.post(() -> dispatchDecoderReleased(decoderName));
            }
        }

        public void postDecoderCountersReported(DecoderCounters counters) {
            if (handler != null) {
                handler.post(() -> dispatchDecoderCountersReported(counters));
            }
        }

        public void postDroppedFrames(int droppedFrames, long elapsedMs) {
            if (handler != null) {
                handler.post(() -> dispatchDroppedFrames(droppedFrames, elapsedMs));
            }
        }

        public void postRenderedFirstFrame(Object output) {
            if (handler != null) {
                // The time is read when posting, so a delay in the handler queue does not shift
                // the reported render time.
                long now = SystemClock.elapsedRealtime();
                handler.post(() -> dispatchRenderedFirstFrame(output, now));
            }
        }

        /**
         * The two values are passed through unchanged as audioTrackPositionUs and
         * elapsedSinceLastFeedMs.
         */
        public void postProcessingOffset(long pcmFramesWritten, int framesPerEncodedSample) {
            if (handler != null) {
                handler.post(() -> dispatchProcessingOffset(pcmFramesWritten, framesPerEncodedSample));
            }
        }

        public void postError(Exception error) {
            if (handler != null) {
                handler.post(() -> dispatchError(error));
            }
        }

        public void postVideoSizeChanged(VideoSize videoSize) {
            if (handler != null) {
                handler.post(() -> dispatchVideoSizeChanged(videoSize));
            }
        }

        private void dispatchEnabled(DecoderCounters decoderCounters) {
            decoderCounters.ensureUpdated();
            // The listener cannot be null here. Dispatch runs only from posts guarded by handler
            // != null, and handler is set only when a listener was given.
            ListenerProxy.castNonNull(listener)
                    .onEnabled(decoderCounters);
        }

        private void dispatchDecoderInitialized(
                String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            ListenerProxy.castNonNull(listener)
                    .onDecoderInitialized(
                            decoderName, initializedTimestampMs, initializationDurationMs);
        }

        /**
         * The legacy callback goes first, so listeners implementing both see the old notification
         * before the new one.
         */
        private void dispatchInputFormatChanged(Format format, ReuseEvaluation reuseEvaluation) {
            ListenerProxy.castNonNull(listener)
                    .onFormatChangedLegacy(format);
            ListenerProxy.castNonNull(listener)
                    .onInputFormatChanged(format, reuseEvaluation);
        }

        private void dispatchDecoderReleased(String decoderName) {
            ListenerProxy.castNonNull(listener)
                    .onDecoderReleased(decoderName);
        }

        private void dispatchDecoderCountersReported(DecoderCounters counters) {
            ListenerProxy.castNonNull(listener)
                    .onDecoderCountersReported(counters);
        }

        private void dispatchDroppedFrames(int droppedFrames, long elapsedMs) {
            ListenerProxy.castNonNull(listener)
                    .onDroppedFrames(droppedFrames, elapsedMs);
        }

        private void dispatchRenderedFirstFrame(Object output, long renderTimeMs) {
            ListenerProxy.castNonNull(listener)
                    .onRenderedFirstFrame(output, renderTimeMs);
        }

        private void dispatchProcessingOffset(
                long audioTrackPositionUs, int elapsedSinceLastFeedMs) {
            ListenerProxy.castNonNull(listener)
                    .onProcessingOffset(audioTrackPositionUs, elapsedSinceLastFeedMs);
        }

        private void dispatchError(Exception error) {
            ListenerProxy.castNonNull(listener)
                    .onError(error);
        }

        private void dispatchVideoSizeChanged(VideoSize videoSize) {
            ListenerProxy.castNonNull(listener)
                    .onVideoSizeChanged(videoSize);
        }



    }
}
