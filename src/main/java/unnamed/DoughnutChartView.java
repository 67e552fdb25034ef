package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Doughnut chart of the good / average / bad sample counts of a drive: each value gets a ring
 * segment in proportion to the total, coloured by its legend ("Good" green, "Avg" yellow, other
 * red). An all-zero chart draws a grey ring.
 */
public class DoughnutChartView {
    public final Context context;

    public DoughnutChartView(Context context) {
        this.context = context;
    }

    public View createChartView(final double[] values, final String[] legends) {
        return new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 6f);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(stroke);
                RectF ring = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
                double total = 0;
                for (double value : values) total += value;
                if (total <= 0) {
                    paint.setColor(0xFFBDBDBD);
                    canvas.drawArc(ring, 0, 360, false, paint);
                    return;
                }
                float start = -90;
                for (int i = 0; i < values.length; i++) {
                    float sweep = (float) (360 * values[i] / total);
                    paint.setColor("Good".equals(legends[i]) ? AppConstants.COLOR_GOOD
                            : "Avg".equals(legends[i]) ? AppConstants.COLOR_AVERAGE : AppConstants.COLOR_POOR);
                    canvas.drawArc(ring, start, sweep, false, paint);
                    start += sweep;
                }
            }
        };
    }
}
