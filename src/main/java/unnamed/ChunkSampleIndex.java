/*
 * Per-index offsets, sizes and sample formats of a chunk, with reverse lookup by format.
 */
package unnamed;

public interface ChunkSampleIndex {

    int getOffset(int index);

    int length();

    int getSize(int index);

    SampleFormat getSample(int index);

    int indexOf(SampleFormat format);

    ChunkFormat getFormat();
}
