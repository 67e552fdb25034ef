/*
 * Declares a closeable, flushable sink that takes bytes from an okio Buffer with a byte count and
 * exposes an okio Timeout.
 */
package unnamed;

import okio.Buffer;
import okio.Timeout;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface ByteSink extends Closeable, Flushable {

    void write(Buffer source, long byteCount) throws IOException;

    @Override void flush() throws IOException;

    /** Returns the timeout for this sink. */
    Timeout timeout();

    @Override void close() throws IOException;
}
