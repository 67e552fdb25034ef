/*
 * A zxing ResultPoint extended with a third value z and a count of the observations merged into
 * it. Instances are immutable: merge returns a new point holding count-weighted averages.
 */
package unnamed;

import com.google.zxing.ResultPoint;

public final class ClusterPoint extends ResultPoint {

  public final float z;
  public final int count;

  public ClusterPoint(float x, float y, float z) {
    this(x, y, z, 1);
  }

  public ClusterPoint(float x, float y, float z, int count) {
    super(x, y);
    this.z = z;
    this.count = count;
  }

  // True if both coordinates lie within y0 of this point and y0 is close to z
  public boolean isWithin(float y0, float x1, float y1) {
    // x1 is tested against getY() and y1 against getX(). The size test then passes when |y0 - z|
    // is at most 1 or at most z itself, e.g. z 4 with y0 7 gives 3 <= 4, which passes.
    if (Math.abs(x1 - getY()) <= y0 && Math.abs(y1 - getX()) <= y0) {
      float zDistance = Math.abs(y0 - z);
      return zDistance <= 1 || zDistance <= z;
    }
    return false;
  }

  /**
   * Each coordinate is a running average weighted by count, e.g. count 2, x 10 and x1 13 give
   * (2*10+13)/3 = 11. x1 feeds x, y1 feeds y and y0 feeds z.
   */
  public ClusterPoint merge(float y1, float x1, float y0) {
    int newCount = count + 1;
    float ribA = ((count * getX() + x1) / newCount );
    float ribB = ((count * getY() + y1) / newCount );
    float ribC = ((count * z + y0) / newCount );
    return new ClusterPoint(
                    ribA,
                    ribB,
                    ribC,
                    newCount);
  }

  public int getCount() {
    return count;
  }

  public float getZ() {
    return z;
  }

}
