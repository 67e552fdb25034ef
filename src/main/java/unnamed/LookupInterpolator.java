/*
 * Maps animation progress onto a table of evenly spaced samples, interpolating linearly between
 * neighbours; subclasses supply the table.
 */
package unnamed;

import android.view.animation.Interpolator;

public abstract class LookupInterpolator implements Interpolator {

    public final float[] values;

    public final float step;

    public LookupInterpolator(float[] values) {
        this.values = values;
        // Needs at least two values; step is the input spacing between samples, for example 0.5
        // for three values.
        step = 1f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float t) {
        if (t >= 1.0f) {
            return 1f;
        } else if (t <= 0f) {
            return 0f;
        }

        int arrayIndex = (int) (t * (values.length - 1));

        arrayIndex = Math.min(arrayIndex, values.length - 2);
        // Example with {0, 0.5, 1}: t = 0.75 gives index 1 and alpha (0.75 - 0.5) / 0.5 = 0.5, so
        // the result is 0.5 + 0.5 * 0.5 = 0.75.
        float alpha = (t - (arrayIndex * step)) / step;
        return values[arrayIndex] + (alpha * (values[arrayIndex + 1] - values[arrayIndex]));
    }
}
