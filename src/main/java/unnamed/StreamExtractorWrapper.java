package unnamed;

import android.net.Uri;

import java.io.EOFException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Wraps {@link ContainerExtractor} instances created by an {@link ExtractorsFactory},
 * sniffing the input to pick one when there are several candidates.
 */
public final class StreamExtractorWrapper implements Extractor {

    public final ExtractorsFactory extractorsFactory;

    public ExtractorInput3 input;
    public ContainerExtractor extractor;

    /**
     * @param extractorsFactory The extractors factory.
     */
    public StreamExtractorWrapper(ExtractorsFactory extractorsFactory) {
        this.extractorsFactory = extractorsFactory;
    }

    @Override
    public long getPosition() {
        // -1 means there is no input, either before init or after release.
        return input != null ? input.getPosition() : -1;
    }

    @Override
    public void seek(long position, long timeUs) {
        // Only valid after init has chosen an extractor.
        Assertions.checkNotNull(extractor).seek(position, timeUs);
    }

    @Override
    public void reset() {
        // Extractors that don't implement ResettableExtractor keep their state.
        if (extractor instanceof ResettableExtractor) {
            ((ResettableExtractor) extractor).reset();
        }
    }

    @Override
    public void init(ExtractorInput2 dataSource, Uri uri, Map<String, List<String>> httpRequestHeaders,
                     long streamStartPosition, long streamEndPosition, ExtractorOutput output) throws IOException {
        // Every init call wraps a fresh input. An extractor chosen earlier is kept, and its
        // init(output) is not called again.
        input = new DefaultExtractorInput(dataSource, streamStartPosition, streamEndPosition);
        if (extractor != null) {
            return;
        }

        ContainerExtractor[] extractors =
                extractorsFactory.createExtractorsFor(uri, httpRequestHeaders);
        // A single candidate is used without sniffing.
        if (extractors.length == 1) {
            extractor = extractors[0];
        } else {
            // There are multiple extractor candidates, so we need to sniff the input.
            for (ContainerExtractor candidateExtractor : extractors) {
                try {
                    if (candidateExtractor.sniff(input)) {
                        extractor = candidateExtractor;
                        break;
                    }
                } catch (EOFException e) {
                    // Do nothing.
                } finally {
                    // We need to reset the peek position for the given input so that the next extractor
                    // can read it from the start.
                    Assertions.checkState(extractor != null || input.getPosition() == streamStartPosition);
                    input.resetPeekPosition();
                }
            }
            // This is also reached when the factory returns no candidates.
            if (extractor == null) {
                throw new UnsupportedFormatException(
                        "None of the available extractors ("
                                + ArrayUtil.toString(extractors)
                                + ") could read the stream.",
                        Assertions.checkNotNull(uri));
            }
        }
        extractor.init(output);
    }

    @Override
    public int read(PositionHolder positionHolder) throws IOException {
        return Assertions.checkNotNull(extractor).read(Assertions.checkNotNull(input), positionHolder);
    }

    @Override
    public void release() {
        if (extractor != null) {
            extractor.release();
            // Clearing the extractor makes the next init create the candidates and sniff them
            // again.
            extractor = null;
        }
        input = null;
    }

}
