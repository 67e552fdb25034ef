/*
 * Immutable video size value holding width, height, rotation degrees and pixel width-to-height
 * ratio. It can be rebuilt from a Bundle through fromBundle or CREATOR, and it has value equality
 * with a matching hash.
 */
package unnamed;

import android.os.Bundle;

public final class VideoSize implements Bundleable {

    /**
     * A zero-by-zero size with rotation 0 and ratio 1.0, set by the two-argument constructor.
     */
    public static final VideoSize DEFAULT = new VideoSize(0, 0);
    /**
     * Keys come from MediaUtil.intToKey with indices 0 to 3; fromBundle reads these same keys, so
     * changing an index stops stored bundles from being read back.
     */
    public static final String FIELD_WIDTH = MediaUtil.intToKey(0);
    public static final String FIELD_HEIGHT = MediaUtil.intToKey(1);
    public static final String FIELD_ROTATION_DEGREES = MediaUtil.intToKey(2);
    public static final String FIELD_PIXEL_WIDTH_HEIGHT_RATIO = MediaUtil.intToKey(3);
    public static final Bundleable.Creator<VideoSize> CREATOR = bundle -> fromBundle(bundle);
    public final int width;
    public final int height;
    public final int rotationDegrees;
    public final float pixelWidthHeightRatio;

    public VideoSize(int width, int height) {
        this(width, height, 0, 1.0F);
    }

    public VideoSize(int width, int height, int rotationDegrees, float pixelWidthHeightRatio) {
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
    }

    /**
     * Missing keys take the same defaults as DEFAULT, 0 for the ints and 1.0 for the ratio, so an
     * empty Bundle yields a size equal to DEFAULT.
     */
    public static VideoSize fromBundle(Bundle bundle) {
        int width = bundle.getInt(FIELD_WIDTH, 0);
        int height = bundle.getInt(FIELD_HEIGHT, 0);
        int rotationDegrees = bundle.getInt(FIELD_ROTATION_DEGREES, 0);
        float pixelWidthHeightRatio = bundle.getFloat(FIELD_PIXEL_WIDTH_HEIGHT_RATIO, 1.0F);
        return new VideoSize(width, height, rotationDegrees, pixelWidthHeightRatio);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof VideoSize) {
                VideoSize paramVideoSize = (VideoSize) obj;
                // All four fields must match exactly; the ratio uses float == with no tolerance.
                if (this.width == paramVideoSize.width &&
                        this.height == paramVideoSize.height &&
                        this.rotationDegrees == paramVideoSize.rotationDegrees &&
                        this.pixelWidthHeightRatio == paramVideoSize.pixelWidthHeightRatio)
                    return true;
            }
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 starting from 217; for DEFAULT, 217*31*31*31 =
        // 6464647, plus floatToRawIntBits(1.0f) = 1065353216, gives 1071817863.
        return ((((217 + this.width) * 31) + this.height) * 31
                + this.rotationDegrees) * 31
                + Float.floatToRawIntBits(this.pixelWidthHeightRatio);
    }
}
