/*
 * Splits an incoming byte stream into AC-3 style frames and passes them to a SampleQueue. feed
 * runs a three-state machine: it scans for the 0x0B 0x77 sync word, then collects a 128-byte
 * header, which parseAudioHeader turns into a format, frame size and frame duration, then passes
 * the rest of the frame through. createTracks must run before feed, and seek supplies the
 * timestamp that each completed frame advances.
 */
package unnamed;

import org.checkerframework.checker.nullness.qual.RequiresNonNull;

public final class Ac3Reader implements ChunkSink {

  private static final int STATE_FINDING_SYNC = 0;
  private static final int STATE_READING_HEADER = 1;
  private static final int STATE_READING_SAMPLE = 2;
  private static final int HEADER_SIZE = 128;
  private static final long TIME_UNSET = -9223372036854775807L;

  public final ParsableBitArray headerBytes;
  public final ParsableByteArray headerBuffer;
  public final String language;

  public String trackId;
  public SampleQueue trackOutput;

  public int state;
  public int bufferPos;
  /**
   * True when the last byte scanned was 0x0B. It is kept across feed calls, so a sync word split
   * between two chunks is still found.
   */
  public boolean syncing;

  /**
   * Timestamp for the next completed frame. While it is TIME_UNSET, frame bytes are still passed
   * on but no sample metadata is written.
   */
  public long pendingTimeUs = TIME_UNSET;

  public Format format;
  public int frameSize;
  public long frameDurationUs;

  public Ac3Reader() {
    this(null);
  }

  public Ac3Reader(String language) {
    headerBytes = new ParsableBitArray(new byte[HEADER_SIZE]);
    headerBuffer = new ParsableByteArray(headerBytes.data);
    state = STATE_FINDING_SYNC;
    this.language = language;
  }

  @Override
  public void release() {}

  @Override
  public void resetState() {
    // format is kept, so the next header builds a new format only when its channel count, sample
    // rate or MIME type differs.
    state = STATE_FINDING_SYNC;
    bufferPos = 0;
    syncing = false;
    pendingTimeUs = TIME_UNSET;
  }

  @Override
  public void seek(long timeUs, int flags) {
    if (timeUs != TIME_UNSET) {
      pendingTimeUs = timeUs;
    }
  }

  @Override
  public void createTracks(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator generator) {
    generator.generateNewId();
    trackId = generator.getTrackIdString();
    // 1 = audio track type
    trackOutput = extractorOutput.track(generator.getTrackNumber(), 1);
  }

  @Override
  public void feed(ParsableByteArray sampleWrapper) {
    Assertions.checkNotNull(trackOutput);

    while (sampleWrapper.bytesLeft() > 0) {
      switch (state) {
        case STATE_FINDING_SYNC:
          if (findSyncWord(sampleWrapper)) {
            state = STATE_READING_HEADER;

            // findSyncWord has already consumed both sync bytes, so they are put back at the start
            // of the header and bufferPos starts at 2.
            headerBuffer.getData()[0] = 0x0B;
            headerBuffer.getData()[1] = 0x77;
            bufferPos = 2;
          }
          break;
        case STATE_READING_HEADER:
          if (readInto(sampleWrapper, headerBuffer.getData(), HEADER_SIZE)) {
            parseAudioHeader();
            // The whole header, sync word included, goes out as the start of the sample data.
            // bufferPos is now 128 and keeps counting toward frameSize.
            headerBuffer.setPosition(0);
            trackOutput.sampleData(headerBuffer, HEADER_SIZE);
            state = STATE_READING_SAMPLE;
          }
          break;
        case STATE_READING_SAMPLE:
          // Reads only what the current frame still needs, so bytes past the frame end stay in
          // sampleWrapper for the next sync search.
          int bytesToRead = Math.min(sampleWrapper.bytesLeft(), frameSize - bufferPos);
          trackOutput.sampleData(sampleWrapper, bytesToRead);
          bufferPos += bytesToRead;
          if (bufferPos == frameSize) {
            if (pendingTimeUs != TIME_UNSET) {
              // 1 = key frame flag
              trackOutput.sampleMetadata(pendingTimeUs, 1, frameSize, 0, null);
              pendingTimeUs += frameDurationUs;
            }
            state = STATE_FINDING_SYNC;
          }
          break;
      }
    }
  }


  /** Scans for the AC-3 sync word 0x0B 0x77. */
  public final boolean findSyncWord(ParsableByteArray sampleWrapper) {
    while (sampleWrapper.bytesLeft() > 0) {
      if (!syncing) {
        syncing = sampleWrapper.readUnsignedByte() == 0x0B;
      } else {
        int nextByte = sampleWrapper.readUnsignedByte();
        if (nextByte == 0x77) {
          syncing = false;
          return true;
        }

        // A second 0x0B keeps the scan armed, so 0x0B 0x0B 0x77 still matches on its last two
        // bytes.
        syncing = nextByte == 0x0B;
      }
    }
    return false;
  }

  @RequiresNonNull("output")
  public final void parseAudioHeader() {
    headerBytes.setPosition(0);

    Ac3Util.SyncInfo syncInfo = Ac3Util.parseSyncInfo(headerBytes);
    if (format == null
        || syncInfo.channelCount != format.channelCount
        || syncInfo.sampleRate != format.sampleRate
        || !Util.areEqual(syncInfo.mimeType, format.sampleMimeType)) {
      Format.Builder formatBuilder =
          new Format.Builder()
              .setId(trackId)
              .setSampleMimeType(syncInfo.mimeType)
              .setChannelCount(syncInfo.channelCount)
              .setSampleRate(syncInfo.sampleRate)
              .setLanguage(language)
              .setFrameSize(syncInfo.frameSize);
      if ("audio/ac3".equals(syncInfo.mimeType)) {
        formatBuilder.setMaxInputSize(syncInfo.frameSize);
      }

      format = formatBuilder.build();
      trackOutput.format(format);
    }

    frameSize = syncInfo.frameSize;

    // format.sampleRate equals syncInfo.sampleRate here, because a different rate rebuilds the
    // format above. For example, 1000000 × 1536 samples / 48000 Hz gives 32000 µs per frame.
    frameDurationUs = (1000000L * syncInfo.sampleCount) / format.sampleRate;
  }

  /**
   * Copies at most targetLength − bufferPos bytes at offset bufferPos and returns true once the
   * target is full. A short source leaves a partial fill that the next feed call continues.
   */
  public final boolean readInto(ParsableByteArray source, byte[] target, int targetLength) {
    int bytesToRead = Math.min(source.bytesLeft(), targetLength - bufferPos);
    source.readBytes(target, bufferPos, bytesToRead);
    bufferPos += bytesToRead;
    return bufferPos == targetLength;
  }
}
