/*
 * Contract for a payload reader: init with an output and a track id generator, extract each chunk
 * of bytes, writeSample with a time and flags, then reset or release.
 */
package unnamed;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * Chunk handler whose extract throws ParserException on data it cannot parse.
 */
public interface ChunkSink {

    void init(ExtractorOutput extractorOutput,
              TsPayloadReader.TrackIdGenerator callable);

    void extract(ParsableByteArray extractorInput) throws ParserException;

    void writeSample(long absoluteMicros, int flags);

    void reset();

    void release();
}
