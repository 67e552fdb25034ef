package unnamed;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closeable: close may throw IOException, and callers must handle it.
 */
public interface DataSource extends Closeable {
    long read(rb sink, long byteCount) throws IOException;

    pj1 timeout();

    @Override
    void close() throws IOException;
}
