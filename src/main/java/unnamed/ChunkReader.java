/*
 * Declares a closable reader that fills a format holder and decoder input buffer, skips bytes, and
 * reports readiness.
 */
package unnamed;

import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

import java.io.IOException;

public interface ChunkReader {
  void close() throws IOException;

  int skip(long bytesToSkip);

  boolean isReady();

  int read(FormatHolder formatHolder, DecoderInputBuffer blockBuffer, int readFlags);
}
