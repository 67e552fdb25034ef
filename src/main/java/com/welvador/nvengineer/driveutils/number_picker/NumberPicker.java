package com.welvador.nvengineer.driveutils.number_picker;

import android.content.Context;
import android.util.AttributeSet;

/** The platform NumberPicker with a value-change listener typed on this class. */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null
                : (picker, oldVal, newVal) -> listener.onValueChange(NumberPicker.this, oldVal, newVal));
    }
}
