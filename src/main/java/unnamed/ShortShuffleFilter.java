/*
 * Channel remapper for 16-bit samples (encoding 2). setIndices stages a map, configure checks it
 * against the input, onFlush activates it, and queueInput writes each frame's samples in map
 * order.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ShortShuffleFilter extends BufferTransform {
    public int[] indices;
    public int[] order;

    @Override
    public AudioStage.Format configure(AudioStage.Format format) throws AudioStage.UnsupportedFormatException {
        int[] pending = this.indices;
        if (pending == null) {
            return AudioStage.Format.NOT_SET;
        }
        if (format.encoding != 2) {
            throw new AudioStage.UnsupportedFormatException(format);
        }
        // For example, {1,0} on stereo changes the order and {0} on stereo drops a channel, and
        // both yield a new format, while {0,1} on stereo returns NOT_SET.
        boolean changed = format.channelCount != pending.length;
        int i = 0;
        while (i < pending.length) {
            int channel = pending[i];
            if (channel >= format.channelCount) {
                throw new AudioStage.UnsupportedFormatException(format);
            }
            changed |= channel != i;
            i++;
        }
        if (changed) {
            return new AudioStage.Format(format.sampleRate, pending.length, 2);
        }
        return AudioStage.Format.NOT_SET;
    }

    // Copies the 16-bit samples of each input frame into the output in the configured channel order.
    @Override
    public void queueInput(ByteBuffer byteBuffer) {
        int[] outputOrder = NullChecks.checkNotNull(this.order);
        int position = byteBuffer.position();
        int limit = byteBuffer.limit();
        int size = limit - position;
        // Output size is frames times output frame bytes: 400 bytes of stereo input is 100 frames,
        // so a one-entry map needs 200 bytes.
        ByteBuffer output = allocateOutput(outputFormat.bytesPerFrame * (size / inputFormat.bytesPerFrame));
        while (position < limit) {
            for (int channel : outputOrder) {
                // Channel c of a frame sits 2c bytes past the frame's start; absolute reads leave
                // the input position alone until it is set to limit.
                output.putShort(byteBuffer.getShort(position + (channel * 2)));
            }
            position += inputFormat.bytesPerFrame;
        }
        ((Buffer) byteBuffer).position(limit);
        ((Buffer) output).flip();
    }

    @Override
    public void onFlush() {
        // A map passed to setIndices takes effect only at the next flush.
        this.order = this.indices;
    }

    @Override
    public void onReset() {
        this.order = null;
        this.indices = null;
    }

    public void setIndices(int[] indices) {
        this.indices = indices;
    }
}
