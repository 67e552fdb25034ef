/*
 * Draws twelve text labels around a circle at clock-face positions, with an optional second ring
 * of twelve, and animates the ring radius and the view's alpha. On its first ready frame, onDraw
 * sizes everything from the view dimensions and builds the two animators. After that it recomputes
 * label coordinates only when needsPositionUpdate is set. The animators drive
 * setAnimationRadiusMultiplier, which stores the scale and sets that flag, and
 * RadiusUpdateListener invalidates the view each frame so the new positions get drawn. Labels,
 * ratios, typefaces and multipliers are public fields set from outside.
 */
package unnamed;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

public class CircleProgressView extends View {

    public final Paint textPaint = new Paint();
    public Typeface primaryTypeface;
    public Typeface secondaryTypeface;

    public float radius;
    /**
     * Fraction of half the smaller view side that becomes the ring radius.
     */
    public float radiusRatio;
    /**
     * When the radius is not fixed, the centre moves up by radius times this ratio, halved.
     */
    public float offsetRatio;
    public boolean fixedRadius;

    public float primaryTextSize;
    public float primaryTextRatio;
    public float secondaryTextSize;
    public float secondaryTextRatio;
    /**
     * Animated multiplier applied to both rings' radii; primaryScale and secondaryScale add a
     * fixed per-ring factor on top of it.
     */
    public float scale;
    public float primaryScale;
    public float secondaryScale;

    public String[] primaryLabels;
    /**
     * computePositions fills seven coordinates per axis here, so these arrays need at least seven
     * slots and the label arrays at least twelve.
     */
    public float[] primaryXs;
    public float[] primaryYs;

    public String[] secondaryLabels;
    public float[] secondaryXs;
    public float[] secondaryYs;

    public boolean hasSecondary;
    public boolean isReady = false;
    public boolean sizeInitialized;
    /**
     * Set whenever the size or scale changes, so onDraw recomputes coordinates only then and not
     * on every frame.
     */
    public boolean needsPositionUpdate;

    public ObjectAnimator expandAnimator;
    public ObjectAnimator shrinkAnimator;
    public RadiusUpdateListener updateListener;
    public float endRadiusMultiplier;
    public float midRadiusMultiplier;

    public int centerX;
    public int centerY;

    public CircleProgressView(Context context) {
        super(context);
    }

    /**
     * Fills seven coordinates per axis at offsets -r, -r√3/2, -r/2, 0, r/2, r√3/2 and r from the
     * centre, the sine and cosine values for multiples of 30°; for r = 100 these are ±100, ±86.6,
     * ±50 and 0. The y centre is first shifted by half of descent plus ascent. Because ascent is
     * negative and larger in size, this moves the baseline down so the text sits vertically
     * centred on each point.
     */
    public final void computePositions(float radius, float centerX, float centerY, float textSize, float[] ys, float[] xs) {
        float y3 = (float) Math.sqrt(3.0)*radius/2, x2 = radius/2;
        textPaint.setTextSize(textSize);
        centerY -= (textPaint.descent() + textPaint.ascent())/2;
        ys[0] = centerY - radius;  xs[0] = centerX - radius;
        ys[1] = centerY - y3;      xs[1] = centerX - y3;
        ys[2] = centerY - x2;      xs[2] = centerX - x2;
        ys[3] = centerY;           xs[3] = centerX;
        ys[4] = centerY + x2;      xs[4] = centerX + x2;
        ys[5] = centerY + y3;      xs[5] = centerX + y3;
        ys[6] = centerY + radius;  xs[6] = centerX + radius;
    }

    public final void drawLabels(Canvas canvas, float textSize, Typeface typeface, String[] labels, float[] xs, float[] ys) {
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        // The index pairs go clockwise from the top in 30° steps: label 0 at (xs[3], ys[0]) is 12
        // o'clock, label 3 at (xs[6], ys[3]) is 3 o'clock, label 6 is at the bottom and label 9 at
        // the left.
        canvas.drawText(labels[0], xs[3], ys[0], textPaint);
        canvas.drawText(labels[1], xs[4], ys[1], textPaint);
        canvas.drawText(labels[2], xs[5], ys[2], textPaint);
        canvas.drawText(labels[3], xs[6], ys[3], textPaint);
        canvas.drawText(labels[4], xs[5], ys[4], textPaint);
        canvas.drawText(labels[5], xs[4], ys[5], textPaint);
        canvas.drawText(labels[6], xs[3], ys[6], textPaint);
        canvas.drawText(labels[7], xs[2], ys[5], textPaint);
        canvas.drawText(labels[8], xs[1], ys[4], textPaint);
        canvas.drawText(labels[9], xs[0], ys[3], textPaint);
        canvas.drawText(labels[10], xs[1], ys[2], textPaint);
        canvas.drawText(labels[11], xs[2], ys[1], textPaint);
    }

    public final void startAnimations() {
        // The property names resolve to setAnimationRadiusMultiplier and View's alpha setter. The
        // expand animation runs 500 ms: the multiplier goes from 1 to mid by 20% of the time and
        // on to end, while alpha fades from 1 to 0.
        int expandDuration = 500;
        expandAnimator = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofKeyframe(
                        "animationRadiusMultiplier",
                        Keyframe.ofFloat(0.0f, 1.0f),
                        Keyframe.ofFloat(0.2f, midRadiusMultiplier),
                        Keyframe.ofFloat(1.0f, endRadiusMultiplier)
                ),
                PropertyValuesHolder.ofKeyframe(
                        "alpha",
                        Keyframe.ofFloat(0.0f, 1.0f),
                        Keyframe.ofFloat(1.0f, 0.0f)
                )).setDuration(expandDuration);
        expandAnimator.addUpdateListener(updateListener);

        // The shrink animation runs 625 ms. timeAlphaElapsed = 500·0.25/625 = 0.2, so for the
        // first 125 ms the end multiplier and zero alpha hold. t2 = 1 − 0.8·0.2 = 0.84, so the
        // multiplier reaches mid at 84% and returns to 1 at the end, while alpha rises from 0 to 1
        // over the last 80%.
        int shrinkDuration = (int) (expandDuration * 1.25f);
        float timeAlphaElapsed = expandDuration* 0.25f /shrinkDuration, t2 = 1.0f - (1.0f-timeAlphaElapsed)*0.2f;
        shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(
                this,
                PropertyValuesHolder.ofKeyframe(
                        "animationRadiusMultiplier",
                        Keyframe.ofFloat(0.0f, endRadiusMultiplier),
                        Keyframe.ofFloat(timeAlphaElapsed, endRadiusMultiplier),
                        Keyframe.ofFloat(t2, midRadiusMultiplier),
                        Keyframe.ofFloat(1.0f, 1.0f)
                ),
                PropertyValuesHolder.ofKeyframe(
                        "alpha",
                        Keyframe.ofFloat(0.0f, 0.0f),
                        Keyframe.ofFloat(timeAlphaElapsed, 0.0f),
                        Keyframe.ofFloat(1.0f, 1.0f)
                )).setDuration(shrinkDuration);
        shrinkAnimator.addUpdateListener(updateListener);
    }

    /**
     * The animators call this on each frame; it only marks positions stale, and the redraw itself
     * comes from RadiusUpdateListener.
     */
    public void setAnimationRadiusMultiplier(float animationRadiusMultiplier) {
        scale = animationRadiusMultiplier;
        needsPositionUpdate = true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn before layout gives the view a width or before isReady is set.
        if (getWidth() == 0 || !this.isReady) return;

        // One-time sizing: a 400×600 view gives centre (200, 300) and minAxis 200, radiusRatio 0.8
        // gives radius 160, and offsetRatio 0.5 then lifts centerY by 40 to 260. This code never
        // clears the flag, so later size changes do not resize the ring.
        if(!sizeInitialized) {
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            float minAxis = (float) Math.min(centerX, centerY);
            radius = minAxis * radiusRatio;
            if(!fixedRadius) centerY -= radius*offsetRatio/2; // offset y
            primaryTextSize = radius * primaryTextRatio;
            if(hasSecondary) {
                secondaryTextSize = radius * secondaryTextRatio;
            }
            // The animators are built only here and capture midRadiusMultiplier and
            // endRadiusMultiplier as they stand at this point; startAnimations creates them but
            // does not start them.
            startAnimations();
            needsPositionUpdate = true;
            sizeInitialized = true;
        }

        if (needsPositionUpdate) {
            computePositions(radius * primaryScale * scale, centerX, centerY, primaryTextSize, primaryYs, primaryXs);
            if(hasSecondary) {
                computePositions(radius * secondaryScale * scale, centerX, centerY, secondaryTextSize, secondaryYs, secondaryXs);
            }
            needsPositionUpdate = false;
        }

        drawLabels(canvas, primaryTextSize, primaryTypeface, primaryLabels, primaryXs, primaryYs);
        if(hasSecondary) {
            drawLabels(canvas, secondaryTextSize, secondaryTypeface, secondaryLabels, secondaryXs, secondaryYs);
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Forces a redraw on each animation frame, so onDraw picks up the scale stored by
     * setAnimationRadiusMultiplier.
     */
    public class RadiusUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            invalidate();
        }
    }

}
