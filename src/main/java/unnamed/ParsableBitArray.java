package unnamed;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.nio.charset.Charset;

/** Wraps a byte array, providing methods that allow it to be read as a bitstream. */
public final class ParsableBitArray {

    /**
     * The position is byteOffset * 8 + bitOffset, with bitOffset kept in 0..7 after every call.
     */
    public byte[] data;

    public int byteLimit;
    public int byteOffset;
    public int bitOffset;

    /** Creates a new instance that initially has no backing data. */
    public ParsableBitArray() {
        data = Util.EMPTY_BYTE_ARRAY;
    }

    /**
     * Creates a new instance wrapping {@code data}.
     *
     * @param data The data to wrap.
     */
    public ParsableBitArray(byte[] data) {
        this(data, data.length);
    }

    /**
     * Creates a new instance wrapping {@code data}, specifying the initial limit.
     *
     * @param data The data to wrap.
     * @param limit The limit to set, which will also be treated as initially available bytes.
     */
    public ParsableBitArray(byte[] data, int limit) {
        this.data = data;
        byteLimit = limit;
    }

    /**
     * Resets the backing data and limit, and moves the position to zero.
     *
     * @param data The new data.
     * @param limit The limit to set in bytes.
     */
    public void reset(byte[] data, int limit) {
        this.data = data;
        this.byteOffset = 0;
        this.bitOffset = 0;
        this.byteLimit = limit;
    }

    /**
     * Moves the position to the next byte boundary. If {@link #bitOffset} is already zero, this
     * method does nothing.
     */
    public void byteAlign() {
        if (bitOffset == 0) {
            return;
        }
        bitOffset = 0;
        byteOffset++;
        assertValidState();
    }

    /**
     * Returns the number of remaining bits.
     */
    public int bitsLeft() {
        // Example: limit 4, byteOffset 1 and bitOffset 3 give 3 * 8 - 3 = 21.
        return (byteLimit - byteOffset) * 8 - bitOffset;
    }

    /**
     * Returns the (zero-based) current read offset in bytes.
     *
     * @throws IllegalStateException If the next position is not byte-aligned.
     */
    public int getBytePosition() {
        Assertions.checkState(bitOffset == 0);
        return byteOffset;
    }

    /**
     * Returns the (zero-based) current read offset in bits.
     */
    public int getPosition() {
        return byteOffset * 8 + bitOffset;
    }

    /**
     * Sets the (zero-based) current read offset in bits.
     *
     * @param position The position to set.
     */
    public void setPosition(int position) {
        // Example: position 13 gives byteOffset 1 and bitOffset 5.
        this.byteOffset = position / 8;
        this.bitOffset = position - (byteOffset * 8);
        assertValidState();
    }

    /**
     * Skips a single bit.
     */
    public void skipBit() {
        if (++bitOffset == 8) {
            bitOffset = 0;
            byteOffset++;
        }
        assertValidState();
    }

    /**
     * Skips bits and moves current reading position forward.
     *
     * @param n The number of bits to skip.
     */
    public void skipBits(int n) {
        // Whole bytes are skipped first, then the remainder, and a carry past 7 bits moves to the
        // next byte. Example: bitOffset 6 plus 5 bits gives the next byte with bitOffset 3.
        int numBytes = n / 8;
        byteOffset += numBytes;
        bitOffset += n - (numBytes * 8);
        if (bitOffset > 7) {
            byteOffset++;
            bitOffset -= 8;
        }
        assertValidState();
    }

    /**
     * Reads a single bit.
     *
     * @return {@code true} if the bit is set, {@code false} if not.
     */
    public boolean readBit() {
        // Bits are numbered from the most significant end of each byte.
        boolean returnValue = (data[byteOffset] & (0x80 >> bitOffset)) != 0;
        skipBit();
        return returnValue;
    }

    /**
     * Reads up to 32 bits.
     *
     * @param numBits The number of bits to read.
     * @return An integer whose bottom {@code numBits} bits hold the read data.
     */
    public int readBits(int numBits) {
        // Returns early because Java treats a shift by 32 as a shift by 0, so the mask below would
        // keep every bit.
        if (numBits == 0) {
            return 0;
        }

        int returnValue = 0;

        bitOffset += numBits;
        // Each pass takes a whole byte, shifted left by the bits still to come. Example: bitOffset
        // 3 and numBits 10 give 13. The loop takes byte 0 shifted by 5, then the top 5 bits of
        // byte 1 are added.
        while (bitOffset > 8) {
            bitOffset -= 8;
            returnValue |= (data[byteOffset++] & 0xFF) << bitOffset;
        }

        returnValue |= (data[byteOffset] & 0xFF) >> (8 - bitOffset);
        // Drops the high bits of the first byte that were consumed before this call.
        returnValue &= 0xFFFFFFFF >>> (32 - numBits);

        // Ending exactly on a byte boundary is normalised to the next byte with bitOffset 0.
        if (bitOffset == 8) {
            bitOffset = 0;
            byteOffset++;
        }

        assertValidState();
        return returnValue;
    }

    /**
     * Reads up to 64 bits and returns the result as a long.
     *
     * @param numBits The number of bits to read.
     * @return A long whose bottom {@code numBits} bits hold the read data.
     */
    public long readBitsToLong(int numBits) {
        if (numBits <= 32) {
            return Util.toUnsignedLong(readBits(numBits));
        }
        // Above 32 bits, the high part is read first, then the low 32 bits.
        return Util.toLong(readBits(numBits - 32), readBits(32));
    }

    /**
     * Overwrites {@code numBits} bits at the current position with the lowest bits of
     * {@code value} and moves the position past them.
     *
     * @param value The value whose lowest bits are written.
     * @param numBits The number of bits to write, up to 32.
     */
    public void writeBits(int value, int numBits) {
        // In Java 1 << 32 equals 1, so the mask is skipped at 32 to keep the value intact.
        if (numBits < 32) {
            value &= (1 << numBits) - 1;
        }
        int firstByteBits = Math.min(8 - bitOffset, numBits);
        int firstBytePadding = 8 - bitOffset - firstByteBits;
        // Clears the target bits in the first byte and keeps those before and after them. Example:
        // bitOffset 3 with 4 bits gives the mask 0xE1.
        data[byteOffset] = (byte) (((0xFF00 >> bitOffset) | ((1 << firstBytePadding) - 1)) & data[byteOffset]);
        int remainingBits = numBits - firstByteBits;
        data[byteOffset] = (byte) (((value >>> remainingBits) << firstBytePadding) | data[byteOffset]);
        int index = byteOffset + 1;
        // Middle bytes are overwritten whole. The last byte is merged so that its trailing bits
        // survive.
        while (remainingBits > 8) {
            data[index] = (byte) (value >>> (remainingBits - 8));
            remainingBits -= 8;
            index++;
        }
        int lastBytePadding = 8 - remainingBits;
        data[index] &= (1 << lastBytePadding) - 1;
        data[index] = (byte) (((value & ((1 << remainingBits) - 1)) << lastBytePadding) | data[index]);
        skipBits(numBits);
        assertValidState();
    }

    /**
     * Reads the given number of bits into {@code buffer} at {@code offset}.
     *
     * @param buffer The array into which the read data should be written.
     * @param offset The offset in {@code buffer} at which the read data should be written.
     * @param length The number of bits to read.
     */
    public void readBytes(byte[] buffer, int offset, int length) {
        // Read whole bytes.
        int copyByteOffset = offset;
        // length is in bits. Each output byte joins the tail of one source byte with the head of
        // the next.
        int bytesToCopy = length >> 3;
        for (int i = copyByteOffset; i < copyByteOffset + bytesToCopy; i++) {
            buffer[i] = (byte) (data[byteOffset++] << bitOffset);
            buffer[i] |= (data[byteOffset] & 0xFF) >> (8 - bitOffset);
        }
        // Read any remaining bits.
        int bitsToCopy = length & 0x7;
        if (bitsToCopy == 0) {
            return;
        }

        // Clears the top bitsToCopy bits of the destination's last byte and keeps its lower bits.
        buffer[offset + bytesToCopy] &= 0xFF >> bitsToCopy;
        if (bitOffset + bitsToCopy > 8) {
            buffer[offset + bytesToCopy] |= (data[byteOffset++] & 0xFF) << bitOffset;
            bitOffset -= 8;
        }
        bitOffset += bitsToCopy;

        buffer[offset + bytesToCopy] |= (byte) (((data[byteOffset] & 0xFF) >> (8 - bitOffset)) << (8 - bitsToCopy));

        if (bitOffset == 8) {
            bitOffset = 0;
            byteOffset++;
        }
        assertValidState();
    }

    /**
     * Reads the given number of bytes into {@code buffer} at {@code offset}.
     *
     * @see System#arraycopy(Object, int, Object, int, int)
     * @param buffer The array into which the read data should be written.
     * @param offset The offset in {@code buffer} at which the read data should be written.
     * @param length The number of bytes to read.
     */
    public void readAlignedBytes(byte[] buffer, int offset, int length) {
        Assertions.checkState(bitOffset == 0);
        // The copy is bounded by the data array, not byteLimit. The limit is checked afterwards by
        // assertValidState.
        System.arraycopy(data, byteOffset, buffer, offset, length);
        byteOffset += length;
        assertValidState();
    }

    /**
     * Reads the given number of bytes and returns the result as a String.
     *
     * @param length The number of bytes to read.
     * @return The next {@code length} bytes of the data array as a String.
     */
    public String readString(int length, Charset charset) {
        byte[] stringBytes = new byte[length];
        readAlignedBytes(stringBytes, 0, length);
        return new String(stringBytes, charset);
    }

    /**
     * Skips {@code length} bytes in the array.
     *
     * @param length The number of bytes to skip.
     */
    public void skipBytes(int length) {
        Assertions.checkState(bitOffset == 0);
        byteOffset += length;
        assertValidState();
    }

    public void reset(ParsableByteArray input) {
        reset(input.getData(), input.limit());
        // The byte array's position is in bytes, so it is scaled to bits.
        setPosition(input.getPosition() * 8);
    }

    /**
     * Resets the backing data and limit. The limit is set to the length of the new data and the
     * position is reset to zero.
     *
     * @param data The new data.
     */
    public void reset(byte[] data) {
        reset(data, data.length);
    }

    /**
     * The end position is valid only when it is byte-aligned.
     */
    public final void assertValidState() {
        Assertions.checkState(
                byteOffset >= 0
                        && (byteOffset < byteLimit || (byteOffset == byteLimit && bitOffset == 0)));
    }
}
