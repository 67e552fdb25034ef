package unnamed;

import com.google.zxing.ResultPoint;

/**
 * Swaps the first and third members of an array of {@link ResultPoint} when enabled.
 */
public final class ArraySwapper {

  public final boolean isSwappingEnabled;

  public ArraySwapper(boolean isSwappingEnabled) {
    this.isSwappingEnabled = isSwappingEnabled;
  }

  public void apply(ResultPoint[] focusPoints) {
    // Null arrays and arrays shorter than three are left alone; the swap is done in place.
    if (isSwappingEnabled && focusPoints != null && focusPoints.length >= 3) {
      ResultPoint tmp = focusPoints[0];
      focusPoints[0] = focusPoints[2];
      focusPoints[2] = tmp;
    }
  }
}
