package com.welvador.nvengineer.customFloatingMenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Round action button of the home screen's floating tool menu: an icon, a size mode (0 normal,
 * 1 mini) and a label that shows and hides with the button.
 */
public class FloatingActionButton extends ImageButton {

    public static final int SIZE_NORMAL = 0;
    public static final int SIZE_MINI = 1;

    public int sizeMode = SIZE_NORMAL;
    public TextView labelView;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelView = new TextView(context);
        labelView.setText(getContentDescription());
    }

    public void setIconDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    public void setSizeMode(int sizeMode) {
        this.sizeMode = sizeMode;
        requestLayout();
    }

    public int getSizeMode() {
        return sizeMode;
    }

    public TextView getLabelView() {
        return labelView;
    }

    /** Shows or hides the button together with its label. */
    public void setVisibleState(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (labelView != null) {
            labelView.setVisibility(visibility);
        }
    }
}
