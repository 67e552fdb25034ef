/*
 * Demultiplexes an MPEG program stream. It scans the input for start codes, skips pack and system
 * headers, and routes each PES packet by stream id to a PesReader, which parses the header
 * timestamps and hands the payload to an elementary reader. f is called repeatedly and returns 0
 * to continue or -1 at the end. With a known length it first runs psDurationReader, then sets up
 * seek information once, then lets the seeker run while its d() is true, and only then parses
 * packets. Readers are created only during an initial probe window. b resets the clock, the seeker
 * and every reader.
 */
package unnamed;

import android.util.SparseArray;

import java.io.IOException;

import org.checkerframework.checker.nullness.qual.RequiresNonNull;

public final class PsExtractor implements r10 {
    /**
     * Method reference that gives a one-element array holding a new PsExtractor each time it is
     * used.
     */
    public static final x10 FACTORY = PsExtractor::createExtractorsForFactory;
    private static final long TIME_UNSET = -9223372036854775807L;
    private static final long LENGTH_UNSET = -1L;
    private static final int RESULT_CONTINUE = 0;
    private static final int RESULT_END_OF_INPUT = -1;
    private static final int PACK_END_CODE = 0x1B9;
    private static final int PACK_START_CODE = 0x1BA;
    private static final int SYSTEM_HEADER_START_CODE = 0x1BB;
    private static final int PRIVATE_STREAM_1 = 0xBD;
    private static final int AUDIO_STREAM = 0xC0;
    private static final int VIDEO_STREAM = 0xE0;
    public boolean foundAudio;
    public boolean foundVideo;
    /**
     * Input position of the packet that created the most recent stream reader. Once foundAudio and
     * foundVideo are both set, it bounds the probe window.
     */
    public long firstStreamPosition;
    public boolean outputCreated;
    public yx0 seeker;
    public final qj1 clock;
    public final lt0 buffer;
    public final SparseArray<PesReader> streamReaders;
    public final zx0 psDurationReader;
    public t10 output;
    /**
     * Once true, packets whose stream id has no reader are skipped instead of getting a new one.
     */
    public boolean sniffingDone;

    public PsExtractor() {
        this(new qj1(0L));
    }

    public PsExtractor(qj1 clock) {
        this.clock = clock;
        buffer = new lt0(4096);
        streamReaders = new SparseArray<>();
        psDurationReader = new zx0();
    }

    public static r10[] createExtractors() {
        return new r10[]{new PsExtractor()};
    }

    public static r10[] createExtractorsForFactory() {
        return createExtractors();
    }

    @Override
    public void b(long position, long timeUs) {
        // The clock is restarted from timeUs when its e() is unset. It is also restarted when c()
        // holds a set, non-zero value that differs from timeUs. For example, a c() of 0 leaves the
        // clock alone unless e() is unset.
        boolean resetClock = clock.e() == TIME_UNSET;
        if (!resetClock) {
            long firstSampleTimestampUs = clock.c();
            resetClock = firstSampleTimestampUs != TIME_UNSET && firstSampleTimestampUs != 0 && firstSampleTimestampUs != timeUs;
        }
        if (resetClock) {
            clock.g(timeUs);
        }
        // The seeker exists only when maybeCreateOutput found a known duration.
        if (seeker != null) {
            seeker.h(timeUs);
        }
        // Each reader's resetState clears dtsAdjusted, so the first DTS after the seek is passed
        // to the clock again.
        for (int i = 0; i < streamReaders.size(); i++) {
            streamReaders.valueAt(i).resetState();
        }
    }

    @Override
    public void c(t10 output) {
        this.output = output;
    }

    @Override
    public void release() {
        // Do nothing.
    }

    @RequiresNonNull("output")
    public final void maybeCreateOutput(long streamLength) {
        // Guarded by outputCreated so the output gets seek information only once, on the first f
        // call that gets past duration reading.
        if (!outputCreated) {
            outputCreated = true;
            // A known duration builds a yx0 from the duration reader's d() and c() and the stream
            // length. Otherwise x91.b is built from c(), which is TIME_UNSET on this branch.
            if (psDurationReader.c() != TIME_UNSET) {
                seeker = new yx0(
                        psDurationReader.d(), psDurationReader.c(), streamLength);
                output.u(seeker.b());
            } else {
                output.u(
                        new x91.b(psDurationReader.c()));
            }
        }
    }

    @Override
    public int f(s10 input, dw0 seekPosition) throws IOException {
        t5.h(output);

        long inputLength = input.getLength();
        // With a known input length, the duration reader runs and its result is returned until its
        // e() reports true. An unknown length goes straight on to packet parsing.
        if (inputLength != LENGTH_UNSET && !psDurationReader.e()) {
            return psDurationReader.g(input, seekPosition);
        }
        maybeCreateOutput(inputLength);

        if (seeker != null && seeker.d()) {
            return seeker.c(input, seekPosition);
        }

        input.i();
        // Counts the bytes left to the end. For example, a length of 1000 with e() returning 998
        // leaves 2, fewer than the 4 a start code needs.
        long bytesToSearch = inputLength != LENGTH_UNSET ? inputLength - input.e() : LENGTH_UNSET;
        if (bytesToSearch != LENGTH_UNSET && bytesToSearch < 4) {
            // Not enough data to read the packet header.
            return RESULT_END_OF_INPUT;
        }
        if (!input.d(buffer.e(), 0, 4, true)) {
            // End of input. Or not enough data to read the packet header.
            return RESULT_END_OF_INPUT;
        }

        buffer.U(0);
        int nextStartCode = buffer.q();
        if (nextStartCode == PACK_END_CODE) {
            return RESULT_END_OF_INPUT;
        } else if (nextStartCode == PACK_START_CODE) {
            input.l(buffer.e(), 0, 10);
            buffer.U(9);
            // The skip count is 14 plus a value masked to 0–7, so between 14 and 21 bytes are
            // passed to j.
            input.j((buffer.H() & 0x07) + 14);
            return RESULT_CONTINUE;
        } else if (nextStartCode == SYSTEM_HEADER_START_CODE) {
            input.l(buffer.e(), 0, 2);
            buffer.U(0);
            // The skip count is the value taken from the two length bytes plus 6.
            input.j(buffer.N() + 6);
            return RESULT_CONTINUE;
        } else if (((nextStartCode & ~0xFF) >> 8) != 0x000001) {
            input.j(1);
            return RESULT_CONTINUE;
        } // otherwise this is a packet start code; the low byte is the stream id

        int packetStartCode = nextStartCode & 0xFF;
        PesReader reader = streamReaders.get(packetStartCode);
        // Readers are created only while probing. After sniffingDone, packets with unseen stream
        // ids keep a null reader and are skipped whole.
        if (!sniffingDone) {
            if (reader == null) {
                kx elementaryReader = null;
                // Stream id 0xBD gets h0. Ids 0xC0–0xDF match the audio mask (0xC3 & 0xE0 = 0xC0),
                // and ids 0xE0–0xEF match the video mask (0xE5 & 0xF0 = 0xE0). Any other id
                // creates no reader.
                if (packetStartCode == PRIVATE_STREAM_1) {
                    elementaryReader = new h0();
                    foundAudio = true;
                    firstStreamPosition = input.getPosition();
                } else if ((packetStartCode & 0xE0) == AUDIO_STREAM) {
                    elementaryReader = new do0();
                    foundAudio = true;
                    firstStreamPosition = input.getPosition();
                } else if ((packetStartCode & 0xF0) == VIDEO_STREAM) {
                    elementaryReader = new eb0();
                    foundVideo = true;
                    firstStreamPosition = input.getPosition();
                }

                if (elementaryReader != null) {
                    ym1.d idGenerator = new ym1.d(packetStartCode, 256);
                    elementaryReader.f(output, idGenerator);
                    reader = new PesReader(elementaryReader, clock);
                    // The reader is stored under its stream id, so later packets with that id
                    // reuse it.
                    streamReaders.put(packetStartCode, reader);
                }
            }

            // The probe window ends 8192 bytes after firstStreamPosition once both audio and video
            // are seen, and at 1 MiB otherwise. For example, with both found and
            // firstStreamPosition at 5000, probing ends past position 13192. o() is then called on
            // the output once.
            long maxProbeSize = (foundAudio && foundVideo) ? (firstStreamPosition + 8192) : (1024 * 1024);
            if (input.getPosition() > maxProbeSize) {
                sniffingDone = true;
                output.o();
            }
        }

        // read the 2-byte packet length
        input.l(buffer.e(), 0, 2);
        buffer.U(0);
        // Adds the 6 bytes of start code and length field to the length value. For example, a
        // length of 2000 gives 2006 bytes to read or skip.
        int packetLength = buffer.N() + 6;
        if (reader == null) {
            input.j(packetLength);
        } else {
            // The whole packet is read into the buffer, so consume sees the PES flag bytes right
            // after the 6 skipped header bytes.
            buffer.Q(packetLength);
            input.readFully(buffer.e(), 0, packetLength);
            buffer.U(6); // skip the first 6 bytes of the packet header
            reader.consume(buffer);
            buffer.T(buffer.b());
        }

        return RESULT_CONTINUE;
    }

    @Override
    public boolean g(s10 input) throws IOException {
        // Accepts the input only if the first 14 bytes pass every pack header check below, the
        // stuffing bytes can be skipped, and the next 3 bytes equal 0x000001.
        byte[] packHeader = new byte[14];
        input.l(packHeader, 0, 14);

        // Check start code
        int code = 0;
        for (int idx = 0; idx < 4; idx++) {
            // Packs bytes 0–3 big-endian. For example, 00 00 01 BA gives 0x1BA.
            code = (code << 8) | (packHeader[idx] & 0xFF);
        }
        if (PACK_START_CODE != code) {
            return false; // The start code is not found.
        }
        // Check version field
        if ((packHeader[4] & 0xC4) != 0x44) { //0100 01x1
            return false; // invalid version
        }
        // Check two marker bits and one marker bit
        if ((packHeader[6] & 0x04) != 0x04 ||  //xxxx x1xx
                (packHeader[8] & 0x04) != 0x04 || //xxxx x1xx
                (packHeader[9] & 0x01) != 0x01) { //xxxx xxx1
            return false; // markerbits are not properly set
        }
        // Check marker bits
        if ((packHeader[12] & 0x03) != 0x03) { //xxxx xx11
            return false; // marker bits are not properly set
        }

        // The low-order 3 bits of byte 13 is pack_stuffing_length (stuffing length);
        input.f(packHeader[13] & 0x07);
        input.l(packHeader, 0, 3); // the next 3 bytes must be the start code prefix 0x000001

        int codeAfterStuffingBytes = 0;
        for (int idx = 0; idx < 3; idx++) {
            codeAfterStuffingBytes = (codeAfterStuffingBytes << 8) | (packHeader[idx] & 0xFF);
        }
        return 0x000001 == codeAfterStuffingBytes;
    }

    /**
     * Parses the PES packets of one stream id. Its timestamp adjuster is the extractor's shared
     * clock, so all streams use the same clock.
     */
    public static final class PesReader {

        public final kx payloadReader;
        public final qj1 timestampAdjuster;
        /**
         * 64-byte scratch array that the header bytes are copied into for bit reading.
         */
        public final kt0 bitArray;

        public boolean ptsFlag;
        public boolean dtsFlag;
        public int payloadSize;
        public long timeUs;
        public boolean dtsAdjusted;

        public PesReader(kx payloadReader, qj1 timestampAdjuster) {
            this.payloadReader = payloadReader;
            this.timestampAdjuster = timestampAdjuster;
            bitArray = new kt0(new byte[64]);
        }

        public void consume(lt0 buffer) throws ot0 {
            // Read the three flag and length bytes of the PES header.
            buffer.l(bitArray.a, 0, 3);
            bitArray.p(0);
            parseHeaderFlags();
            // Read the optional header fields indicated by the PES header data length.
            int headerLength = Math.min(payloadSize, bitArray.a.length);
            buffer.l(bitArray.a, 0, headerLength);
            bitArray.p(0);
            parseTimestamps();
            if (payloadSize > headerLength) {
                int remaining = payloadSize - headerLength;
                buffer.l(new byte[remaining], 0, remaining);
            }
            // The payload reader gets timeUs, which is 0 when the packet had no PTS, and the flag
            // 4, then the rest of the buffer, then d().
            payloadReader.e(timeUs, 4);
            payloadReader.a(buffer);
            payloadReader.d();
        }

        public final void parseHeaderFlags() {
            bitArray.r(8); // first flags byte
            ptsFlag = bitArray.g();
            dtsFlag = bitArray.g();
            bitArray.r(6); //跳过6个标志
            payloadSize = bitArray.h(8);  // PES_header_data_length
        }

        public final void parseTimestamps() {
            timeUs = 0;
            if (ptsFlag) {
                bitArray.r(4); // '0011' or '0010' or other
                // The 33-bit PTS is built from fields of 3, 15 and 15 bits split by marker bits.
                // The middle shift stays below 2^30, so the int shift cannot overflow.
                long pts = (long) bitArray.h(3) << 30;
                bitArray.r(1); // marker_bit
                pts |= bitArray.h(15) << 15;
                bitArray.r(1); // marker_bit
                pts |= bitArray.h(15);
                bitArray.r(1); // marker_bit

                // The DTS is parsed only when a PTS is present, and only until dtsAdjusted is set.
                // After that its bits stay unread, which has no effect because nothing after them
                // is read.
                if (!dtsAdjusted && dtsFlag) {
                    bitArray.r(4);
                    long dts = (long) bitArray.h(3) << 30;
                    bitArray.r(1);
                    dts |= bitArray.h(15) << 15;
                    bitArray.r(1);
                    dts |= bitArray.h(15);
                    bitArray.r(1);
                    // Pass the first dts value to the timestamp adjuster once.
                    timestampAdjuster.b(dts);
                    dtsAdjusted = true;
                }
                timeUs = timestampAdjuster.b(pts);
            }
        }

        public void resetState() {
            dtsAdjusted = false;
            payloadReader.c();
        }
    }
}
