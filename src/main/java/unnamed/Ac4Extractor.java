package unnamed;

import com.google.android.exoplayer2.audio.Ac4Util;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.ts.Ac4Reader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

/**
 * Extracts data from AC-4 bitstreams.
 */
public final class Ac4Extractor implements Extractor {

    /**
     * Factory for {@link Ac4Extractor} instances.
     */
    public static final ExtractorsFactory FACTORY =
            () -> createExtractors();

    /**
     * The size of the temporary buffer used to read data from the input.
     */
    private static final int TEMP_BUFFER_SIZE = 16 * 1024;

    public final Ac4Reader reader;
    public final ParsableByteArray buffer;
    /**
     * Set once packetStarted has been sent; seek clears it so the reader gets a fresh packet
     * start.
     */
    public boolean startedPacket;

    /**
     * Creates a new extractor for AC-4 bitstreams.
     */
    public Ac4Extractor() {
        reader = new Ac4Reader();
        buffer = new ParsableByteArray(TEMP_BUFFER_SIZE);
    }

    /**
     * Returns an array holding a single new extractor.
     */
    public static Extractor[] createExtractors() {
        return new Extractor[]{new Ac4Extractor()};
    }

    @Override
    public void seek(long position, long timeUs) {
        startedPacket = false;
        reader.seek();
    }

    @Override
    public void init(ExtractorOutput output) {
        reader.createTracks(output, new TsPayloadReader.TrackIdGenerator(0, 1));
        output.endTracks();
        // Unseekable, with the duration left unknown (the library's C.TIME_UNSET value).
        output.seekMap(new SeekMap.Unseekable(-9223372036854775807L));
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        int bytesRead = input.read(buffer.getData(), 0, TEMP_BUFFER_SIZE);
        if (bytesRead == -1) {
            return RESULT_END_OF_INPUT;
        }
        buffer.setPosition(0);
        // A read may fill less than the buffer, so the limit keeps the reader to the bytes
        // actually read.
        buffer.setLimit(bytesRead);

        if (!startedPacket) {
            // The whole stream is fed to the reader as one packet starting at time 0.
            reader.packetStarted(/* pesTimeUs= */ 0, /* flags= */ 4);
            startedPacket = true;
        }

        reader.consume(buffer);
        return RESULT_CONTINUE;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        int startPosition = 0;
        ParsableByteArray scratch = new ParsableByteArray(10);

        // Skip any ID3 tags at the start of the stream.
        while (true) {
            input.peekFully(scratch.getData(), /* offset= */ 0, /* length= */ 10);
            scratch.setPosition(0);
            if (scratch.readUnsignedInt24() != 4801587) { // "ID3"
                break;
            }
            // An ID3 header is 10 bytes: "ID3", 2 version bytes, 1 flag byte, then a 4-byte
            // synchsafe size that excludes the header, hence 10 + length.
            scratch.skipBytes(3);
            int length = scratch.readSynchSafeInt();
            startPosition += 10 + length;
            input.advancePeekPosition(length);
        }
        input.resetPeekPosition();
        input.advancePeekPosition(startPosition);

        int headerPosition = startPosition;
        int validFramesCount = 0;
        while (true) {
            input.peekFully(scratch.getData(), /* offset= */ 0, /* length= */ 7);
            scratch.setPosition(0);
            int syncBytes = scratch.readUnsignedShort();
            if (syncBytes != 0xAC40
                    && syncBytes != 0xAC41) { // check for valid AC-4 sync bytes
                // Move the window start on by one byte and count the frames from there again.
                input.resetPeekPosition();
                // Gives up once the sync search has moved 8192 bytes past the ID3 tags.
                if (++headerPosition - startPosition >= 8 * 1024) {
                    return false;
                }
                input.advancePeekPosition(headerPosition);
                validFramesCount = 0;
                continue;
            }
            // Four back-to-back sync frames are needed to accept the stream.
            if (++validFramesCount >= 4) {
                return true;
            }

            // The frame size includes the 7 bytes already peeked, so the rest of the frame is
            // frameSize - 7. A value of -1 means no size could be read.
            int frameSize = Ac4Util.parseAc4SyncframeSize(
                    scratch.getData(), syncBytes);
            if (frameSize == -1) {
                return false;
            }

            // skip the rest of the frame
            input.advancePeekPosition(frameSize - 7);
        }
    }

    @Override
    public void release() {
    }
}
