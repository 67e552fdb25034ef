/*
 * Lends fixed pools of ten input buffers and two output buffers to callers, while subclasses do
 * the parsing. A caller takes one input with dequeueInputBuffer, fills it and returns it with
 * queueInputBuffer, which orders it by time in a priority queue. setPositionUs advances the
 * playback time. dequeueOutputBuffer then takes each queued input whose time has been reached and
 * runs it through decodeInputBuffer, hasDecodedOutput and decodeSubtitle. An output buffer's
 * release calls back into releaseOutputBuffer to return it to the pool.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

/** Base class for subtitle decoders. */
public abstract class SubtitleDecoder implements Decoder {

  public final ArrayDeque<SubtitleInputBuffer> availableInputBuffers;
  public final ArrayDeque<OutputBuffer> availableOutputBuffers;
  /**
   * Filled inputs waiting for their time; the head is the smallest by
   * SubtitleInputBuffer.compareTo.
   */
  public final PriorityQueue<SubtitleInputBuffer> queuedInputBuffers;

  /**
   * The one input currently lent out, or null; at most one can be out at a time.
   */
  public SubtitleInputBuffer dequeuedInputBuffer;
  /**
   * Supplies each queued buffer's queueOrder, so buffers with equal times decode in arrival order.
   */
  public long queuedInputCount;
  public long positionUs;

  public SubtitleDecoder() {
    availableInputBuffers = new ArrayDeque<>();
    for (int i = 0; i < 10; i++) {

      availableInputBuffers.add(new SubtitleInputBuffer());
    }
    availableOutputBuffers = new ArrayDeque<>();
    for (int i = 0; i < 2; i++) {
      // Each output buffer gets releaseOutputBuffer as its owner, so releasing it refills
      // availableOutputBuffers.
      availableOutputBuffers.add(new SubtitleOutputBuffer(this::releaseOutputBuffer));
    }
    queuedInputBuffers = new PriorityQueue<>();
  }

  /**
   * Sets the current output time.
   *
   * @param positionUs The current output time, in microseconds.
   */
  @Override
  public void setPositionUs(long positionUs) {
    this.positionUs = positionUs;
  }

  /**
   * Returns the current output time, in microseconds.
   */
  public final long getPositionUs() {
    return positionUs;
  }

  // Decoder implementation.

  @Override
  public void flush() {
    // Returns every queued input, plus the lent one, to the pool and restarts time and ordering.
    // Output buffers the caller still holds stay out until released.
    queuedInputCount = 0;
    positionUs = 0;
    while (!queuedInputBuffers.isEmpty()) {
      releaseInputBuffer(Util.castNonNull(queuedInputBuffers.poll()));
    }
    if (dequeuedInputBuffer != null) {
      releaseInputBuffer(dequeuedInputBuffer);
      dequeuedInputBuffer = null;
    }
  }

  @Override
  public void release() {}

  @Override
  public InputBuffer dequeueInputBuffer() throws SubtitleDecoderException {
    // A second dequeue before the previous buffer is queued fails here.
    Assertions.checkState(dequeuedInputBuffer == null);
    // Null once all ten inputs are queued or lent; dequeueOutputBuffer frees them as their times
    // pass.
    if (availableInputBuffers.isEmpty()) {
      return null;
    } else {
      dequeuedInputBuffer = availableInputBuffers.pollFirst();

      return dequeuedInputBuffer;
    }
  }

  @Override
  public OutputBuffer dequeueOutputBuffer() throws SubtitleDecoderException {
    // With both outputs held by the caller nothing is decoded, and queued inputs keep waiting.
    if (availableOutputBuffers.isEmpty()) {
      return null;
    }
    // Handle the queued inputs whose time has been reached.
    while (!queuedInputBuffers.isEmpty()
        && Util.castNonNull(queuedInputBuffers.peek()).timeUs <= positionUs) {
      SubtitleInputBuffer inputBuffer = Util.castNonNull(queuedInputBuffers.poll());
      if (inputBuffer.isEndOfStream()) {
        OutputBuffer outputBuffer = Util.castNonNull(availableOutputBuffers.pollFirst());
        // Marks the output as end of stream.
        outputBuffer.addFlag(4);
        releaseInputBuffer(inputBuffer);
        return outputBuffer;
      }

      decodeInputBuffer(inputBuffer);

      if (hasDecodedOutput()) {
        Subtitle subtitle = decodeSubtitle();
        OutputBuffer outputBuffer = Util.castNonNull(availableOutputBuffers.pollFirst());
        outputBuffer.setContent(inputBuffer.timeUs, subtitle, Long.MAX_VALUE);
        releaseInputBuffer(inputBuffer);
        return outputBuffer;
      } else {
        // An input that yields no subtitle is recycled, and the loop moves on to the next input
        // that is due.
        releaseInputBuffer(inputBuffer);
      }
    }
    // Also reached when the head input's time is still later than positionUs.
    return null; // No more decodable buffers
  }

  public final OutputBuffer pollOutputBuffer() {
    return availableOutputBuffers.pollFirst();
  }

  public final void releaseInputBuffer(SubtitleInputBuffer inputBuffer) {
    inputBuffer.clear();
    availableInputBuffers.add(inputBuffer);
  }

  public void releaseOutputBuffer(OutputBuffer outputBuffer) {
    outputBuffer.clear();
    availableOutputBuffers.add(outputBuffer);
  }

  @Override
  public void queueInputBuffer(InputBuffer inputBuffer) throws SubtitleDecoderException {
    Assertions.checkArgument(inputBuffer == dequeuedInputBuffer);
    SubtitleInputBuffer subtitleInputBuffer = (SubtitleInputBuffer) inputBuffer;
    // Decode-only buffers go straight back to the pool and are never decoded.
    if (subtitleInputBuffer.isDecodeOnly()) {
      releaseInputBuffer(subtitleInputBuffer);
    } else {
      // The counter sets the tie-break order, for example 0, 1, 2 for three buffers with the same
      // timeUs.
      subtitleInputBuffer.queueOrder = queuedInputCount++;
      queuedInputBuffers.add(subtitleInputBuffer);
    }
    dequeuedInputBuffer = null;
  }

  /** Returns whether there is a decoded output subtitle available for consumption. */
  public abstract boolean hasDecodedOutput();

  /**
   * Decodes the specified input buffer.
   */
  public abstract void decodeInputBuffer(InputBuffer inputBuffer);

  /**
   * Returns the next decoded subtitle. Called only when {@link #hasDecodedOutput()} returns true.
   */
  public abstract Subtitle decodeSubtitle();

  /** An output buffer for subtitles which returns itself to the decoder when released. */
  public static final class SubtitleOutputBuffer extends OutputBuffer {

    public OutputBufferPool.Owner<SubtitleOutputBuffer> owner;

    public SubtitleOutputBuffer(OutputBufferPool.Owner<SubtitleOutputBuffer> owner) {
      this.owner = owner;
    }

    @Override
    public final void release() {
      owner.releaseOutputBuffer(this);
    }
  }

  /** An input buffer for subtitles which implements {@link Comparable}. */
  public static final class SubtitleInputBuffer extends InputBuffer
      implements Comparable<SubtitleInputBuffer> {

    public long queueOrder;

    @Override
    public int compareTo(SubtitleInputBuffer other) {
      // End-of-stream sorts after every other buffer, then earlier timeUs comes first, with ties
      // broken by queueOrder. Two buffers at 1000 µs with queueOrder 3 and 5 compare as 3 first.
      if (isEndOfStream() != other.isEndOfStream()) {
        return isEndOfStream() ? 1 : -1;
      }
      long delta = timeUs - other.timeUs;
      if (delta == 0) {
        delta = queueOrder - other.queueOrder;
        if (delta == 0) {
          return 0;
        }
      }
      return delta > 0 ? 1 : -1;
    }
  }
}
