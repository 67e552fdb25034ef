/*
 * Groups consecutive samples into chunks of up to sixteen and commits each chunk to a SampleQueue
 * as one sample. peekHeader must succeed before appendSample does anything; flushChunk commits a
 * partial chunk, and reset clears the header state and pending count.
 */
package unnamed;

import java.io.IOException;

public final class TrueHdSampleBuffer {

  private static final int SAMPLES_PER_CHUNK = 16;
  public final byte[] headerBuffer;

  public boolean initialized;
  public int chunkSampleCount;
  public long chunkTimeUs;
  public int chunkFlags;
  public int chunkSize;
  public int lastSampleOffset;

  public TrueHdSampleBuffer() {
    headerBuffer = new byte[10];
  }

  public void flushChunk(
      SampleQueue output, SampleQueue.SampleMetadata metadata) {
    if (chunkSampleCount > 0) {
      output.commitSample(chunkTimeUs, chunkFlags, chunkSize, lastSampleOffset, metadata);
      chunkSampleCount = 0;
    }
  }

  public void reset() {
    initialized = false;
    chunkSampleCount = 0;
  }

  public void appendSample(
      SampleQueue output,
      long sampleTimeUs,
      int sampleFlags,
      int sampleSize,
      int offset,
      SampleQueue.SampleMetadata metadata) {
    Assertions.checkArgument(
        lastSampleOffset <= offset + sampleSize,
        "TrueHD chunk samples must be contiguous in the sample queue.");
    if (!initialized) {
      return;
    }
    // The first sample of a chunk fixes its time and flags; later ones only add size. Sixteen
    // samples of 100 bytes commit once, at the first sample's time, with size 1600.
    if (chunkSampleCount++ == 0) {
      chunkTimeUs = sampleTimeUs;
      chunkFlags = sampleFlags;
      chunkSize = 0;
    }
    chunkSize += sampleSize;
    lastSampleOffset = offset;
    if (chunkSampleCount >= SAMPLES_PER_CHUNK) {
      flushChunk(output, metadata);
    }
  }

  public void peekHeader(ByteStreamReader input) throws IOException {
    if (initialized) {
      return;
    }
    input.peekFully(headerBuffer, 0, headerBuffer.length);
    // Resetting the peek position means the header bytes are still read normally afterwards.
    input.resetPeekPosition();
    int syncframeSize = Ac3Util.getDtsFrameSize(headerBuffer);
    if (syncframeSize == 0) {
      return;
    }
    initialized = true;
  }
}
