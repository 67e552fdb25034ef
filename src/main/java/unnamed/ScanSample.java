/*
 * Immutable value holding a sample index with its float offset and scale, all set once in the
 * constructor.
 */
package unnamed;

public class ScanSample {


    public final int index;
    public final float offset;
    public final float scale;

    public ScanSample(int sampleIndex, float sampleOffset, float sampleScale) {
        this.index = sampleIndex;
        this.offset = sampleOffset;
        this.scale = sampleScale;
    }

}
