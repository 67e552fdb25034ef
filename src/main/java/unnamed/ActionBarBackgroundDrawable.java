/*
 * Draws an action bar background by delegating to drawables held on the container. When m0 is set,
 * only l0 is drawn; otherwise j0 is drawn, and k0 is painted over it when n0 is also set.
 * getOutline makes the same choice but never uses k0. Alpha and color filter calls are ignored,
 * and the opacity is reported as unknown.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

/**
 * A drawable which changes depending on the view state.
 */
public class ActionBarBackgroundDrawable extends Drawable {

    public final ActionBarContainer container;

    public ActionBarBackgroundDrawable(ActionBarContainer containerParam) {
        this.container = containerParam;
    }

    @Override
    public void draw(Canvas canvas) {
        if (container.m0) {
            if (container.l0 != null) {
                container.l0.draw(canvas);
            }
        } else {
            if (container.j0 != null) {
                container.j0.draw(canvas);
            }
            // k0 is drawn after j0, so it lands on top of it.
            if (container.k0 != null && container.n0) {
                container.k0.draw(canvas);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // noop
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // noop
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void getOutline(Outline outline) {
        if (container.m0) {
            if (container.l0 != null) {
                container.l0.getOutline(outline);
            }
        } else {
            if (container.j0 != null) {
                container.j0.getOutline(outline);
            }
        }
    }
}
