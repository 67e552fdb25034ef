package com.txusballesteros.widgets;

/**
 * Stand-in for FitChart's value (com.txusballesteros:FitChart, not served): a value and its colour.
 */
public class FitChartValue {
    final float value;
    final int color;

    public FitChartValue(float value, int color) {
        this.value = value;
        this.color = color;
    }
}
