/*
 * Declares a target that accepts a Drawable, takes integer bounds, and reports its alpha and
 * visibility.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableTarget {
    void setDrawable(Drawable placeHolderDrawable);

    float getAlpha();

    void setBounds(int left, int top, int right, int bottom);

    boolean isVisible();
}
