package unnamed;

/**
 * Chunk handler whose extract throws StreamParseException on data it cannot parse.
 */
public interface ChunkSink {

    void init(ExtractorOutput extractorOutput,
              ResultSource.ResultCallback2 callable);

    void extract(ParsableByteArray extractorInput) throws StreamParseException;

    void writeSample(long absoluteMicros, int flags);

    void reset();

    void release();
}
