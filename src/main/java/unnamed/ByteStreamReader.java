/*
 * Declares a byte-input contract on top of ExoPlayer's DataReader. It pairs read and skip calls
 * with peek calls and a separately tracked peek position that can be advanced or reset. Variants
 * taking allowEndOfInput return a boolean, while the position, peek position and length are
 * reported as longs.
 */
package unnamed;

import com.google.android.exoplayer2.upstream.DataReader;

import java.io.IOException;

public interface ByteStreamReader extends DataReader {

    @Override
    int read(byte[] target, int offset, int length) throws IOException;

    void readFully(byte[] target, int offset, int length) throws IOException;

    boolean readAllowEnd(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException;

    void skipFully(int length) throws IOException;

    int skipOptional(int length) throws IOException;

    int peek(byte[] target, int offset, int length) throws IOException;

    void peekFully(byte[] target, int offset, int length) throws IOException;

    boolean peekAllowEnd(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException;

    void advancePeekPosition(int length) throws IOException;

    boolean advancePeekPositionAllowEnd(int length, boolean allowEndOfInput) throws IOException;

    void resetPeekPosition();

    long getPosition();

    long getPeekPosition();

    long getLength();

}
