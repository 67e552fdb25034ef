package com.txusballesteros.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the FitChart ring chart (com.txusballesteros:FitChart, not served): only the members
 * the dashboard calls. Draws each value as an arc of the ring, one after the other, its share of
 * the min..max range.
 */
public class FitChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<FitChartValue> values = new ArrayList<>();
    private float minValue = 0;
    private float maxValue = 100;

    public FitChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setValues(Collection<FitChartValue> values) {
        this.values.clear();
        this.values.addAll(values);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        float size = Math.min(getWidth(), getHeight()) - stroke;
        RectF ring = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setStrokeWidth(stroke);
        float start = -90;
        for (FitChartValue value : values) {
            float sweep = 360 * (value.value - minValue) / (maxValue - minValue);
            paint.setColor(value.color);
            canvas.drawArc(ring, start, sweep, false, paint);
            start += sweep;
        }
    }
}
