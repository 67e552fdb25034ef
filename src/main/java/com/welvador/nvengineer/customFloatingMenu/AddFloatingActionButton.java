package com.welvador.nvengineer.customFloatingMenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The "+" button that opens and closes the floating tool menu.
 */
public class AddFloatingActionButton extends FloatingActionButton {

    public AddFloatingActionButton(Context context) {
        super(context);
    }

    public AddFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
