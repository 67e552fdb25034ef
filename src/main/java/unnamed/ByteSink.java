package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface ByteSink extends Closeable, Flushable {

    /**
     * Writes byteCount bytes from source to this sink.
     */
    void write(DataBuffer source, long byteCount) throws IOException;

    @Override void flush() throws IOException;

    /** Returns the timeout for this sink. */
    TimeoutPolicy timeout();

    @Override void close() throws IOException;
}
