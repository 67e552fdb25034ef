/*
 * Contract for a reader that takes media from a DataReader into an ExtractorOutput: init with the
 * input, its URI, a map of string lists, two long values and the output; then read with a
 * PositionHolder, seek or release. Factory makes one per PlayerSessionId.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.upstream.DataReader;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface StreamExtractor {

    interface Factory {
        StreamExtractor create(PlayerSessionId id);
    }

    void init(DataReader input, Uri uri, Map<String, List<String>> map, long peakRate, long reportingInterval, ExtractorOutput output) throws IOException;

    int read(PositionHolder positionHolder) throws IOException;

    void seek(long position, long timeOffset);

    void disableSeeking();

    void release();

    long getPosition();

}
