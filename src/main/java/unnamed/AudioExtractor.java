/*
 * Detects and reads an AC-3 stream. sniff first steps over any leading ID3 tags, then looks for
 * four sync words in a row within 8 * 1024 byte positions. init declares one track and marks the
 * stream unseekable. read then hands raw chunks to an Ac3Reader, calling packetStarted once before
 * the first chunk and again after each seek.
 */
package unnamed;

import java.io.IOException;

/**
 * Extracts individual samples from an AC-3 elementary stream.
 */
public final class AudioExtractor implements Extractor {

  /**
   * Each call returns a fresh one-element array holding a new AudioExtractor.
   */
  public static final ExtractorsFactory EXTRACTOR_FACTORY = () -> new Extractor[] {
      new AudioExtractor()
  };

  public final Ac3Reader payloadReader;
  public final ParsableByteArray scratch;
  public boolean outputStarted;

  public AudioExtractor() {
    payloadReader = new Ac3Reader();
    // The scratch buffer has the same 2786-byte size that read asks for, so one read can fill it.
    scratch = new ParsableByteArray(2786);
  }

  // Extractor implementation.

  @Override
  public boolean sniff(ExtractorInput input) throws IOException {
    ParsableByteArray scratch = new ParsableByteArray(10);
    int startPosition = 0;
    // Skip leading ID3 tags.
    while (true) {
      input.l(scratch.e(), /* offset= */ 0, /* length= */ 10);
      scratch.U(0);
      // 4801587 is "ID3"
      if (scratch.K() != 4801587) {
        break;
      }
      scratch.V(3);
      int framesLength = scratch.G();
      // Each ID3 tag adds its frame length plus 10 to startPosition. For example, tags with frame
      // lengths 100 and 50 give 170, and the sync search starts there.
      startPosition += framesLength + 10;
      input.f(framesLength);
    }
    input.i();
    input.f(startPosition);
    int headerPosition = startPosition;
    int validFramesCount = 0;
    // Try searching for a maximum of 8 * 1024 positions for 4 consecutive audio frames.
    while (true) {
      input.l(scratch.e(), /* offset= */ 0, /* length= */ 6);
      scratch.U(0);
      int syncBytes = scratch.N();
      // 2935 is the AC-3 sync word 0x0B77
      if (syncBytes != 2935) {
        // A mismatch resets the count, so only four consecutive frames pass, and the candidate
        // header moves forward by one byte from where the last attempt began.
        validFramesCount = 0;
        input.i();
        headerPosition++;
        if (headerPosition - startPosition >= 8 * 1024) {
          return false;
        }
        input.f(headerPosition);
      } else {
        validFramesCount++;
        if (validFramesCount >= 4) {
          return true;
        }

        int frameSize = Ac3Util.g(scratch.e());
        if (frameSize == -1) {
          return false;
        }

        // Moves past the rest of this frame, allowing for the six header bytes already requested,
        // so that the next check falls where the following frame should start.
        input.f(frameSize - 6);
      }
    }
  }

  @Override
  public void init(ExtractorOutput output) {
    payloadReader.createTracks(output, new TsPayloadReader.TrackIdGenerator(0, 1));
    output.endTracks();
    // unknown duration
    output.seekMap(new SeekMap.Unseekable(-9223372036854775807L));
  }

  @Override
  public void seek(long position, long timeUs) {
    // Clearing outputStarted makes the next read call packetStarted again before it consumes data.
    outputStarted = false;
    payloadReader.c();
  }

  @Override
  public void release() {
    // Do nothing
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition)
      throws IOException {
    int bytesRead = input.read(scratch.e(), 0, 2786);
    if (bytesRead == -1) {
      // end of input
      return -1;
    }

    scratch.U(0);
    scratch.T(bytesRead);

    if (!outputStarted) {
      payloadReader.packetStarted(0L, 4);
      outputStarted = true;
    }

    payloadReader.consume(scratch);

    // continue reading
    return 0;
  }

}
