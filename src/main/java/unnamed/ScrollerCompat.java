/*
 * Wraps one OverScroller and forwards scroll start, progress, position, finish and abort calls to
 * it unchanged, so each method returns exactly what the scroller returns.
 */
package unnamed;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

@Deprecated
public final class ScrollerCompat {
  /**
   * Public and non-final, so callers can reach or replace the underlying scroller directly.
   */
  public OverScroller scroller;

  @Deprecated
  public static ScrollerCompat create(Context context, Interpolator interpolator) {
    return new ScrollerCompat(context, interpolator);
  }

  public ScrollerCompat(Context context, Interpolator interpolator) {
    // A null interpolator selects OverScroller's own constructor without one, giving its default
    // interpolation.
    scroller = (interpolator != null ? new OverScroller(context, interpolator)
        : new OverScroller(context));
  }

  @Deprecated
  public void abort() {
    scroller.abortAnimation();
  }

  @Deprecated
  public boolean computeScrollOffset() {
    return scroller.computeScrollOffset();
  }

  @Deprecated
  public int getCurrentX() {
    return scroller.getCurrX();
  }

  @Deprecated
  public int getCurrentY() {
    return scroller.getCurrY();
  }

  @Deprecated
  public int getFinalX() {
    return scroller.getFinalX();
  }

  @Deprecated
  public int getFinalY() {
    return scroller.getFinalY();
  }

  @Deprecated
  public boolean isFinished() {
    return scroller.isFinished();
  }

  @Deprecated
  public void startScroll(int startX, int startY, int dx, int dy, int duration) {
    scroller.startScroll(startX, startY, dx, dy, duration);
  }
}
