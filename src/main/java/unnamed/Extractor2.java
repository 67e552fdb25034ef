package unnamed;

import com.google.android.exoplayer2.extractor.ExtractorOutput;

import java.io.IOException;

/**
 * Extracts container data from a {@link ByteStreamReader}.
 */
public interface Extractor2 {

    /**
     * Returns whether the input may be in this container format.
     *
     * @param input The {@link ByteStreamReader} to read from.
     *
     * @return Whether the input may be in this container format.
     * @throws IOException If an error occurs reading from the input.
     */
    boolean sniff(ByteStreamReader input) throws IOException;

    /**
     * Initializes the extractor with the provided {@link ExtractorOutput}.
     *
     * @param output The {@link ExtractorOutput} to which data should be written.
     */
    void init(ExtractorOutput output);

    /**
     * Returns whether this extractor is currently reading; each implementation decides when this
     * is true.
     */
    boolean isReading();

    /**
     * Returns whether this extractor has finished with its input.
     */
    boolean isEnded();

    /**
     * Creates a new instance of this extractor.
     */
    Extractor2 copy();

    /**
     * Releases any resources allocated by this extractor.
     */
    void release();
}
