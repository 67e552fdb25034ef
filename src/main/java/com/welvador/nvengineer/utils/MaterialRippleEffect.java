package com.welvador.nvengineer.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

/**
 * Gives a view a touch ripple: of(view) starts the settings, apply() puts a ripple of the chosen
 * colour and alpha in front of the view's background and makes it clickable as asked.
 */
public class MaterialRippleEffect {
    private final View view;
    private boolean enabled = true;
    private float alpha = 0.2f;
    private int color = Color.BLACK;
    private boolean clickable = true;

    private MaterialRippleEffect(View view) {
        this.view = view;
    }

    public static MaterialRippleEffect of(View view) {
        return new MaterialRippleEffect(view);
    }

    public MaterialRippleEffect enabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public MaterialRippleEffect alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MaterialRippleEffect color(int color) {
        this.color = color;
        return this;
    }

    public MaterialRippleEffect clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public void apply() {
        if (view == null || !enabled) {
            return;
        }
        int rippleColor = Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor), view.getBackground(), null));
        view.setClickable(clickable);
    }
}
