/*
 * Stand-in for com.eyalbira.loadingdots.LoadingDots (the loading-dots widget, not served by any
 * registry). The code only inflates it from activity_main_odcp and shows or hides it, so it is a
 * plain View without the dot animation.
 */
package com.eyalbira.loadingdots;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LoadingDots extends View {

    public LoadingDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
