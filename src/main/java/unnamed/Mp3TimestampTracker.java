package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.MpegAudioUtil;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Log;

import java.nio.ByteBuffer;

/**
 * Tracks the timestamps of MPEG audio buffers from the amount of audio that has been output.
 */
public final class Mp3TimestampTracker {

    public long offsetUs;
    public long frameCount;
    public boolean invalidHeader;

    public void reset() {
        frameCount = 0;
        offsetUs = 0;
        invalidHeader = false;
    }

    public long getTimestampUs(Format format) {
        return computeTimestampUs(format.sampleRate);
    }

    public long adjustTimestamp(Format format, DecoderInputBuffer buffer) {
        // The first buffer after a reset sets the base time that all later timestamps are counted
        // from.
        if (frameCount == 0)
            offsetUs = buffer.timeUs;

        if (invalidHeader)
            return buffer.timeUs;

        ByteBuffer data = Assertions.checkNotNull(buffer.data);
        // Packs the first four bytes, big-endian, into one int for
        // MpegAudioUtil.parseMpegAudioFrameSampleCount; the buffer must hold at least four bytes.
        int sync = 0;
        for (int i = 0; i < 4; i++)
            sync = (sync << 8) | (data.get(i) & 0xFF);

        int frameSize = MpegAudioUtil.parseMpegAudioFrameSampleCount(sync);

        if (frameSize == -1) { // Invalid frame size
            // From here until reset, buffer times are returned unchanged.
            invalidHeader = true;
            frameCount = 0;
            offsetUs = buffer.timeUs;

            Log.i("C2Mp3TimestampTracker", "MPEG audio header is invalid.");
            return buffer.timeUs;
        }

        // Taken before the counter advances, so it marks the start of this buffer.
        long ts = computeTimestampUs(format.sampleRate);
        frameCount += frameSize;

        return ts;
    }

    /**
     * Counts up to 529 give offsetUs itself. A count of 1681 at 44100 Hz gives offsetUs + 1152 *
     * 1000000 / 44100 = offsetUs + 26122. A sample rate of zero throws ArithmeticException.
     */
    public final long computeTimestampUs(long sampleRate) {
        // The first 529 samples are not counted as played.
        return offsetUs + Math.max(0L, (frameCount - 529L) * 1000000L / sampleRate);
    }
}
