/*
 * Declares what a chunk source must offer: filling a ChunkSink2 with the next chunk from the
 * playback and load positions and the queued MediaSegment items, reporting loads, sizing the
 * queue, checking for cancellation, and release.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public interface ChunkSource {

    void maybeThrowError() throws IOException;

    long getAdjustedSeekPositionUs(long Time, TimeOffset parameters);

    void getNextChunk(  long playbackPositionUs,
                        long loadPositionUs,
                        List<? extends MediaSegment> queue,
                        ChunkSink2 out);

    void onChunkLoadCompleted(qf chunk);

    boolean e(qf chunk, boolean cancelable, LoadController.LoadListener LoadListener, LoadController loaderEr);

    int getPreferredQueueSize(long loadPositionUs, List<? extends MediaSegment> totalQueue);

    void release();

    boolean shouldCancelLoad(long playbackPositionUs, qf loadingChunk, List<? extends MediaSegment> totalQueue);
}
