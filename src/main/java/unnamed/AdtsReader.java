/*
 * Splits a byte stream into frames found by DtsUtil sync words and passes each frame to a
 * TrackOutput. consume runs a three-state machine: findSyncWord scans for the four sync bytes,
 * readBytes collects the rest of an 18-byte header into adtsScratch, and parseAdtsHeader derives
 * the frame size and duration before the frame bytes are copied straight through. bytesRead is
 * shared by all three steps and counts bytes of the current frame, header included. createTracks
 * must run before consume, and packetStarted supplies the time that each finished frame then
 * advances.
 */
package unnamed;

import org.checkerframework.checker.nullness.qual.RequiresNonNull;

public final class AdtsReader implements ElementaryStreamReader {

    private static final int STATE_FINDING_SYNC = 0;
    private static final int STATE_READING_HEADER = 1;
    private static final int STATE_READING_SAMPLE = 2;

    public final String language;
    /**
     * Holds one frame header; findSyncWord writes its first four bytes and readBytes fills bytes 4
     * to 17.
     */
    public final ParsableByteArray adtsScratch;

    public String trackId;
    public TrackOutput output;

    public int state;
    public Format format;
    public int sampleSize;
    public int bytesRead;
    /**
     * Holds the last four bytes seen and is kept across consume calls, so a sync word split
     * between two buffers is still found.
     */
    public int syncWord;
    public long sampleDurationUs;
    public long timeUs; // Time of the next sample

    public AdtsReader(String language) {
        adtsScratch = new ParsableByteArray(new byte[18]);
        state = STATE_FINDING_SYNC;
        timeUs = -9223372036854775807L;
        this.language = language;
    }

    @Override
    public void consume(ParsableByteArray data) {
        Assertions.checkStateNotNull(output); // Asserts that createTracks has been called.
        while (data.bytesLeft() > 0) {
            switch (state) {
                case STATE_FINDING_SYNC:
                    if (findSyncWord(data)) {
                        state = STATE_READING_HEADER;
                    }
                    break;
                case STATE_READING_HEADER:
                    if (readBytes(data, adtsScratch.getData(), 18)) {
                        parseAdtsHeader();
                        // Rewinds the scratch so all 18 header bytes, sync word included, are
                        // written as the start of the frame.
                        adtsScratch.setPosition(0);
                        output.sampleData(adtsScratch, 18);
                        state = STATE_READING_SAMPLE;
                    }
                    break;
                case STATE_READING_SAMPLE:
                    // sampleSize counts the header too, since bytesRead already stands at 18 here;
                    // with a 1024-byte frame and 600 bytes left, 600 are copied, bytesRead becomes
                    // 618, and a later call copies the remaining 406.
                    int bytesToRead = Math.min(data.bytesLeft(), sampleSize - bytesRead);
                    output.sampleData(data, bytesToRead);
                    bytesRead += bytesToRead;
                    if (bytesRead == sampleSize) {
                        // While packetStarted has set no time, frame bytes still go to the output
                        // but no sample metadata is written for them.
                        if (timeUs != -9223372036854775807L) {
                            output.sampleMetadata(
                                    timeUs,
                                    /* flags= */ 1,
                                    sampleSize,
                                    /* offset= */ 0,
                                    null);
                            timeUs += sampleDurationUs;
                        }
                        state = STATE_FINDING_SYNC;
                    }
                    break;
                default:
                    // Never happens.
                    throw new IllegalStateException();
            }
        }
    }

    @Override
    public void packetFinished() {
        // Do nothing.
    }

    @Override
    public void seek() {
        state = STATE_FINDING_SYNC;
        bytesRead = 0;
        syncWord = 0;
        timeUs = -9223372036854775807L;
    }

    @Override
    public void packetStarted(long factoryTimeUs, int flags) {
        if (factoryTimeUs != -9223372036854775807L) {
            timeUs = factoryTimeUs;
        }
    }

    @Override
    public void createTracks(ExtractorOutput extractorOutput, TsPayloadReader.TrackIdGenerator idGenerator) {
        idGenerator.generateNewId();
        trackId = idGenerator.getFormatId();
        output = extractorOutput.track(idGenerator.getTrackId(), /* type= */ 1);
    }

    /**
     * Reads the frame size and sample duration from the header in {@link #adtsScratch}, and on the
     * first call also builds the {@link #format} and passes it to the output.
     */
    @RequiresNonNull("output")
    public final void parseAdtsHeader() {
        byte[] adtsData = adtsScratch.getData();
        if (format == null) {
            format = DtsUtil.parseDtsFormat(adtsData, trackId, language, /* drmInitData= */ null);
            output.format(format);
        }
        sampleSize = DtsUtil.getDtsFrameSize(adtsData);

        // Duration is sample count over sample rate in microseconds, truncated: 512 samples at
        // 48000 Hz give 512000000 / 48000 = 10666.
        sampleDurationUs =
                (int) ((1_000_000L * DtsUtil.parseDtsAudioSampleCount(adtsData)) / format.sampleRate);
    }

    public final boolean findSyncWord(ParsableByteArray buffer) {
        while (buffer.bytesLeft() > 0) {
            syncWord <<= 8;
            syncWord |= buffer.readUnsignedByte();
            if (DtsUtil.isSyncWord(syncWord)) {
                byte[] data = adtsScratch.getData();
                data[0] = (byte) ((syncWord >>> 24) & 0xFF);
                data[1] = (byte) ((syncWord >>> 16) & 0xFF);
                data[2] = (byte) ((syncWord >>> 8) & 0xFF);
                data[3] = (byte) (syncWord & 0xFF);
                bytesRead = 4;
                syncWord = 0;
                return true;
            }
        }
        return false;
    }

    public final boolean readBytes(ParsableByteArray buffer, byte[] target, int length) {
        // Resumes at offset bytesRead, so a header split over buffers is assembled in place:
        // starting from 4 with 6 bytes available it copies 6 and returns false, then copies the
        // last 8 on the next call.
        int bytesToRead = Math.min(buffer.bytesLeft(), length - bytesRead);
        buffer.readBytes(target, bytesRead, bytesToRead);
        bytesRead += bytesToRead;
        return bytesRead == length;
    }

}
