package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

/**
 * Helper for accessing {@link EdgeEffect} in a backwards compatible fashion.
 */
public final class EdgeEffectCompat {
    /**
     * Backs only the deprecated instance methods. The static helpers act on an EdgeEffect passed
     * in and never touch this field.
     */
    public EdgeEffect mEdgeEffect;

    /**
     * Construct a new EdgeEffect for the provided context.
     * @param context Context used to provide theming and resource information for the EdgeEffect
     */
    @Deprecated
    public EdgeEffectCompat(Context context) {
        mEdgeEffect = new EdgeEffect(context);
    }

    /**
     * Creates a new {@link EdgeEffect} with the given context and attribute set.
     *
     * @param context Context used to provide theming and resource information for the EdgeEffect
     * @param attrs A set of view attributes.
     * @return A new {@link EdgeEffect}.
     */
    public static EdgeEffect create(
            Context context, AttributeSet attrs) {
        // The attribute-set constructor is used only from API 31. Earlier versions get a plain
        // context-only effect, and attrs is ignored.
        if (ApiLevelCheck.isAtLeastApi31()) {
            return EdgeEffectApi31.create(context, attrs);
        } else {
            return new EdgeEffect(context);
        }
    }

    /**
     * Returns the current stretch distance of the effect, or 0 where it is not available.
     *
     * @return float The current stretch distance.
     */
    public static float getDistance(EdgeEffect edgeEffect) {
        // Below API 31 there is no stretch, so 0 is reported and callers see the effect as fully
        // relaxed.
        if (ApiLevelCheck.isAtLeastApi31()) {
            return EdgeEffectApi31.getDistance(edgeEffect);
        } else {
            return 0f;
        }
    }

    public static void pullWithPosition(EdgeEffect edgeEffect, float deltaDistance,
            float displacement) {
        // The two-argument onPull exists from Lollipop. Older versions drop the displacement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            edgeEffect.onPull(deltaDistance, displacement);
        } else {
            edgeEffect.onPull(deltaDistance);
        }
    }

    /**
     * onPullDistance call for EdgeEffect compat; pulls and returns deltaDistance where
     * onPullDistance is not available.
     *
     * @param edgeEffect the {@link EdgeEffect} to invoke pull distance for
     * @param deltaDistance Change in distance since the last call. Values may be 0 (no change) to
     *                      1 (full length of the view) or negative values to express change
     *                      back toward the edge reached to initiate the effect.
     * @param displacement The displacement from the starting side of the effect of the point
     *                     initiating the pull. In the case of touch this is the finger position.
     *                     Values may be from 0-1.
     */
    public static float pullDistance(EdgeEffect edgeEffect, float deltaDistance,
            float displacement) {
        // The return value is the distance the effect consumed. Below API 31 the whole
        // deltaDistance counts as consumed, so 0.2 in gives 0.2 out.
        if (ApiLevelCheck.isAtLeastApi31()) {
            return EdgeEffectApi31.pullDistance(edgeEffect, deltaDistance, displacement);
        } else {
            pullWithPosition(edgeEffect, deltaDistance, displacement);
            return deltaDistance;
        }
    }

    /**
     * Each call catches Throwable, so a device whose API 31 method is missing or fails falls back
     * to the older behaviour instead of crashing.
     */
    public static class EdgeEffectApi31 {
        public static EdgeEffect create(
                Context context,
                AttributeSet attrs
        ) {
            try {
                return new EdgeEffect(context, attrs);
            } catch (Throwable throwable) {
                // Fall back to EdgeEffect(context) if this constructor fails.
                return new EdgeEffect(context);
            }
        }

        public static float getDistance(EdgeEffect edgeEffect) {
            try {
                return edgeEffect.getDistance();
            } catch (Throwable throwable) {
                return 0f;
            }
        }

        public static float pullDistance(EdgeEffect edgeEffect, float deltaDistance,
                float displacement) {
            try {
                return edgeEffect.onPullDistance(deltaDistance, displacement);
            } catch (Throwable throwable) {
                // Fall back to EdgeEffect.onPull(deltaDistance, displacement) if this fails.
                edgeEffect.onPull(deltaDistance, displacement);
                // This fallback reports 0 consumed even though the pull was applied, unlike the
                // pre-31 branch, which reports deltaDistance.
                return 0f;
            }
        }
    }

    /**
     * Indicate that the EdgeGlow has been pulled within the view's space.
     * Call this when an overscroll event has occurred.
     *
     * @param deltaDistance Change in distance since the last call. Values may be 0 (no change)
     *                      to 1.f (full length of the view)
     * @return always true.
     */
    @Deprecated
    public boolean pull(float deltaDistance) {
        mEdgeEffect.onPull(deltaDistance);
        // Always true, so the deprecated boolean signature is kept.
        return true;
    }

    /**
     * Reports whether the effect has finished.
     *
     * @return true if the effect is finished
     */
    @Deprecated
    public boolean isFinished() {
        return mEdgeEffect.isFinished();
    }

    /**
     * Draws the current frame of the effect to the given canvas and updates the effect.
     *
     * @param canvas The canvas to draw to.
     * @return the value of {@link EdgeEffect#draw(Canvas)}.
     */
    @Deprecated
    public boolean draw(Canvas canvas) {
        return mEdgeEffect.draw(canvas);
    }

    /**
     * Set the size of this edge effect in pixels.
     *
     * @param width Effect width in pixels
     * @param height Effect height in pixels
     */
    @Deprecated
    public void setSize(int width, int height) {
        mEdgeEffect.setSize(width, height);
    }

    /**
     * Releases the effect.
     * @return whether the effect is finished afterwards.
     */
    @Deprecated
    public boolean release() {
        // Release comes first and isFinished is read after it, so the caller learns whether the
        // effect ended at once.
        mEdgeEffect.onRelease();
        return mEdgeEffect.isFinished();
    }
}
