package com.welvador.nvengineer.customgauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arc gauge of the speed and coverage results: a 270-degree track in the stroke colour and, over
 * it, the arc of the value (0 to 100) in the point colours (primary = start, secondary = end; the
 * arc takes the end colour once the value passes half).
 */
public class CustomGauge extends View {
    public static final double END_VALUE = 100;
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int strokeColor = Color.LTGRAY;
    private int pointStartColor = Color.GREEN;
    private int pointEndColor = Color.GREEN;
    private double value;

    public CustomGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public double getValue() {
        return value;
    }

    /** Sets the value, kept within 0 to 100. */
    public void setValue(double value) {
        this.value = Math.max(0, Math.min(END_VALUE, value));
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public void setPointStartColor(int color) {
        pointStartColor = color;
        invalidate();
    }

    public void setPointEndColor(int color) {
        pointEndColor = color;
        invalidate();
    }

    public void setPrimaryColor(int color) {
        setPointStartColor(color);
    }

    public void setSecondaryColor(int color) {
        setPointEndColor(color);
    }

    public void setPointColor(int color) {
        setPointStartColor(color);
        setPointEndColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 12f);
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStrokeWidth(stroke);
        paint.setColor(strokeColor);
        canvas.drawArc(rect, START_ANGLE, SWEEP_ANGLE, false, paint);
        paint.setColor(value > END_VALUE / 2 ? pointEndColor : pointStartColor);
        canvas.drawArc(rect, START_ANGLE, (float) (SWEEP_ANGLE * value / END_VALUE), false, paint);
    }
}
