/*
 * Reads fields from DTS audio frame headers, which come in four layouts told apart by the first
 * byte. 0x7F is big-endian 16-bit, 0xFE little-endian 16-bit, 0x1F big-endian 14-bit and 0xFF
 * little-endian 14-bit. getFrameSize and the two samples-per-frame methods pick the header bytes
 * for each layout directly. buildFormat first normalizes the header through createBitReader, then
 * reads the channel, sample rate and bit rate indices in turn, mapping them through the tables
 * into a Format.
 */
package unnamed;

import com.google.android.exoplayer2.drm.DrmInitData;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class DtsUtil {

    /**
     * Channel count for each index that buildFormat reads from the header.
     */
    public static final int[] CHANNEL_COUNT_BY_AMODE =
            new int[] {1, 2, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 6, 7, 8, 8};

    /**
     * Sample rate in Hz per index, where -1 marks indices with no rate.
     */
    public static final int[] SAMPLE_RATE_BY_SFREQ =
            new int[] {-1, 8000, 16000, 32000, -1, -1, 11025, 22050, 44100, -1, -1, 12000, 24000, 48000, -1, -1};
    /**
     * Has 29 entries. buildFormat multiplies an entry by 1000 and halves it, so index 0 gives 64 *
     * 1000 / 2 = 32000.
     */
    public static final int[] RATE_BY_RATE =
            new int[] {
                    64, 112, 128, 192, 224, 256, 384, 448,
                    512, 640, 768, 896, 1024, 1152, 1280, 1536,
                    1920, 2048, 2304, 2560, 2688, 2816, 2823, 2944,
                    3072, 3840, 4096, 6144, 7680
            };

    /**
     * Each branch assembles a field from layout-specific byte offsets and adds 1; only the two
     * 14-bit layouts, 0xFF and 0x1F, are scaled afterwards.
     */
    public static int getFrameSize(byte[] data) {
        boolean is14bit = false;
        int frameSize;
        if (data[0] == (byte) 0xFE) {
            frameSize =
                    (((data[4] & 0x03) << 12) | ((data[7] & 0xFF) << 4) | ((data[6] & 0xF0) >> 4)) + 1;
        } else if (data[0] == (byte) 0xFF) {
            frameSize =
                    (((data[7] & 0x03) << 12) | ((data[6] & 0xFF) << 4) | ((data[9] & 0x3C) >> 2)) + 1;
            is14bit = true;
        } else if (data[0] == (byte) 0x1F) {
            frameSize =
                    (((data[6] & 0x03) << 12) | ((data[7] & 0xFF) << 4) | ((data[8] & 0x3C) >> 2)) + 1;
            is14bit = true;
        } else {
            frameSize =
                    (((data[5] & 0x03) << 12) | ((data[6] & 0xFF) << 4) | ((data[7] & 0xF0) >> 4)) + 1;
        }
        // Integer math multiplies before dividing, so 1400 gives 1400 * 16 / 14 = 1600, and 1401
        // gives 22416 / 14 = 1601 after truncation.
        return is14bit ? frameSize * 16 / 14 : frameSize;
    }

    public static ParsableBitArray createBitReader(byte[] dtsAudioHeader) {
        // A big-endian 16-bit header is wrapped as it is, without copying.
        if (dtsAudioHeader[0] == (byte) 0x7F) { // Sync word
            return new ParsableBitArray(dtsAudioHeader);
        }

        // Else, may need to convert the bytes to big endian:
        dtsAudioHeader = Arrays.copyOf(dtsAudioHeader, dtsAudioHeader.length);
        // Working on the copy leaves the caller's array unchanged. For an odd length the last byte
        // stays in place because the loop stops at length - 1: with 5 bytes, pairs 0-1 and 2-3
        // swap and byte 4 does not.
        if (isLittleEndianHeader(dtsAudioHeader)) {
            // Swap bytes
            for (int i = 0; i < dtsAudioHeader.length - 1; i += 2) {
                byte temp = dtsAudioHeader[i];
                dtsAudioHeader[i] = dtsAudioHeader[i + 1];
                dtsAudioHeader[i + 1] = temp;
            }
        }

        ParsableBitArray unpackedDataBitArray = new ParsableBitArray(dtsAudioHeader);
        // Checked after the swap, so a little-endian 14-bit header that started with 0xFF now
        // starts with 0x1F and is repacked as well.
        if (dtsAudioHeader[0] == (byte) 0x1F) {
            // Data is 14 bit, pad every other byte to force into 16 bit
            ParsableBitArray packedDataBitArray = new ParsableBitArray(dtsAudioHeader);
            while (packedDataBitArray.b() >= 16) {
                packedDataBitArray.r(2);
                unpackedDataBitArray.f(packedDataBitArray.h(14), 14);
            }
        }
        unpackedDataBitArray.n(dtsAudioHeader);
        return unpackedDataBitArray;
    }

    public static boolean isLittleEndianHeader(byte[] dtsHeader) {
        // 0x7F sync word is big endian, which is the normal order.
        // 0xFE and 0xFF start the little endian sync words.
        return dtsHeader[0] == (byte) 0xFE
                || dtsHeader[0] == (byte) 0xFF;
    }

    /**
     * The four accepted 32-bit values give one per layout, and each starts with the first byte the
     * other methods branch on.
     */
    public static boolean isDtsSyncWord(int syncWord) {
        return syncWord == 0x7FFE8001
                || syncWord == 0xFE7F0180
                || syncWord == 0x1FFFE800
                || syncWord == 0xFF1F00E8;
    }

    public static int getSamplesPerFrameFromBuffer(ByteBuffer buffer) {
        int fullySixBitNumberOfBlocks;
        // Uses absolute get from the current position, so the buffer's position is left unchanged.
        int startPosition = buffer.position();
        if (buffer.get(startPosition) == (byte) 0x1F) {
            fullySixBitNumberOfBlocks = ((buffer.get(startPosition + 5) & 0b111) << 4)
                    | ((buffer.get(startPosition + 6) & 0b111100) >> 2);
        } else if (buffer.get(startPosition) == (byte) 0xFF) {
            fullySixBitNumberOfBlocks = ((buffer.get(startPosition + 4) & 0b111) << 4)
                    | ((buffer.get(startPosition + 7) & 0b111100) >> 2);
        } else if (buffer.get(startPosition) == (byte) 0xFE) {
            fullySixBitNumberOfBlocks = ((buffer.get(startPosition + 5) & 0b1) << 6)
                    | ((buffer.get(startPosition + 4) & 0b11111100) >> 2);
        } else {
            fullySixBitNumberOfBlocks = ((buffer.get(startPosition + 4) & 0b1) << 6)
                    | ((buffer.get(startPosition + 5) & 0b11111100) >> 2);
        }
        // The block field plus one, times 32: a field of 15 gives 32 * 16 = 512 samples.
        return 32 * (fullySixBitNumberOfBlocks + 1);
    }

    /**
     * Uses the same layout-specific byte offsets as getSamplesPerFrameFromBuffer, counted from
     * index 0 of the array.
     */
    public static int getSamplesPerFrame(byte[] frame) {
        int fullySixBitNumberOfBlocks;
        if (frame[0] == (byte) 0x1F) {
            fullySixBitNumberOfBlocks = ((frame[5] & 0b111) << 4) | ((frame[6] & 0b111100) >> 2);
        } else if (frame[0] == (byte) 0xFF) {
            fullySixBitNumberOfBlocks = ((frame[4] & 0b111) << 4) | ((frame[7] & 0b111100) >> 2);
        } else if (frame[0] == (byte) 0xFE) {
            fullySixBitNumberOfBlocks = ((frame[5] & 0b1) << 6) | ((frame[4] & 0b11111100) >> 2);
        } else {
            fullySixBitNumberOfBlocks = ((frame[4] & 0b1) << 6) | ((frame[5] & 0b11111100) >> 2);
        }
        return 32 * (fullySixBitNumberOfBlocks + 1);
    }

    public static Format buildFormat(
            byte[] data, String trackId, String language, DrmInitData drmInitData) {
        // Works on the normalized big-endian 16-bit header, so the fields sit at the same bit
        // positions for all four layouts.
        ParsableBitArray bitArray = createBitReader(data);
        bitArray.r(60);

        // Channel count.
        int channelCount = CHANNEL_COUNT_BY_AMODE[bitArray.h(6)];

        // Sampling rate.
        int sampleRate = SAMPLE_RATE_BY_SFREQ[bitArray.h(4)];

        // Transmission bit rate.
        int bitRate;
        int rateIndex = bitArray.h(5);
        // Indices past the 29-entry table yield a bit rate of -1 instead of an exception.
        if (rateIndex >= RATE_BY_RATE.length) {
            bitRate = -1;
        } else {
            bitRate = (RATE_BY_RATE[rateIndex] * 1000) / 2;
        }

        bitArray.r(10);

        // One more channel when the following 2-bit field is non-zero.
        channelCount += bitArray.h(2) > 0 ? 1 : 0;

        return new Format.Builder()
                .U(trackId)
                .g0("audio/vnd.dts")
                .I(bitRate)
                .J(channelCount)
                .h0(sampleRate)
                .O(drmInitData)
                .X(language)
                .G();
    }
}
