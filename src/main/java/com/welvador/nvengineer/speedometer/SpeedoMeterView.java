/*
 * Draws the speed gauge: a dial image, a filled wedge and ring that trace the reading, a rotating
 * needle over a base disc, a download or upload icon, and the reading as text with an Mbps label.
 * updateValue maps a speed onto a non-linear angular scale, stores it in needleAngle and
 * invalidates the view. onDraw turns needleAngle - previousAngle into the arc sweep and rotates
 * the needle bitmap about the canvas centre. init prepares bitmaps and paints, sizing them from
 * HomeActivity's static device and mode flags, and onDraw enlarges some bitmaps once on
 * 1440-pixel-wide screens.
 */
package com.welvador.nvengineer.speedometer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HomeActivity;

import java.util.Locale;

import unnamed.AppUtils;

/**
 * <code>SpeedoMeterView</code> use to draw custom speed meter
 */

@SuppressLint("DrawAllocation")
public class SpeedoMeterView extends View {

    public static final String TAG = SpeedoMeterView.class.getSimpleName();
    public String label = "latency";

    public SpeedoMeterView viewRef;

    /**
     * Subtracted from needleAngle in onDraw to get the sweep; updateValue sets it to 238 on every
     * call, so 246.5 applies only before the first update.
     */
    public double previousAngle = 246.5;
    public double initialAngle = 110.5;
    public double value = 0;
    /**
     * Needle rotation in degrees; 235 before any update.
     */
    public double needleAngle = 235;
    public Bitmap needleBitmap = null;
    public Bitmap meterBitmap = null;

    public Bitmap baseBitmap = null, downloadArrowBitmap = null, uploadArrowBitmap = null;
    /**
     * Set by the first update whose label contains Download, which is forced to zero; later
     * Download updates pass their value through.
     */
    public boolean downloadReset = false;
    public String valueText;
    public Paint needlePaint, valuePaint, mbpsPaint, accentTextPaint, gaugeShaderPaint, ringPaint, strokePaint;
    public Matrix needleMatrix;
    public static float valueRange;

    public boolean bitmapsScaled = false;
    public boolean isTablet = false;
    public Context context;

    public SpeedoMeterView(Context con, AttributeSet aSet) {
        super(con, aSet);
        init(con);
    }

    public void updateValue(double v, String type) {
        label = type;
        // contains is case-sensitive, while onDraw compares labels with equalsIgnoreCase.
        if (label.contains("Download") && !downloadReset) {
            downloadReset = true;
            v = 0;
        }
        value = v;
        valueRange = 80;

        // This value is kept only if no branch below matches, as happens for NaN.
        needleAngle = previousAngle;
        float startAngle = 238, startToFiveMark;//start angle of speedo meter and start angle to 5 mark
        startToFiveMark = startAngle - 5;
        previousAngle = startAngle;
        // piecewise mapping of the speed onto the non-linear dial scale
        if (value <= 20) {
            // Each band has its own slope: 10 maps to 233 + 15 = 248, 20 to 263, 50 to 263 + 40 =
            // 303, 100 to 298 + 36 = 334, 300 to about 397.5, 500 to 426 and 1000 to 487; anything
            // above 1000 stays at 487. Negative values fall in this band and go below 233.
            needleAngle = startToFiveMark + (((value) / 10) * 30) / 2;
        } else if (value > 20 && value <= 50) {
            needleAngle = (float) (startToFiveMark + 30 + (((value) / 10) - 1) * 10);
        } else if (value > 50 && value <= 100) {
            needleAngle = (float) (startAngle + 60 + (((value) / 10) - 4) * 6);
        } else if (value > 100 && value <= 300) {
            needleAngle = (float) (startAngle + 90 + (((value) / 10) - 8) * 3.1578947368421053);
        } else if (value > 300 && value <= 500) {
            needleAngle = (float) (startAngle + 150 + 8 + (((value) / 10) - 30) * 1.5);
        } else if (value > 500 && value <= 1000) {
            needleAngle = (float) (startAngle + 180 + 9 + (((value) / 10) - 50) * 1.2);
        } else if (value > 1000) {
            needleAngle = (float) (startAngle + 180 + 9 + 60);
        }
        viewRef.invalidate();
    }

    public Bitmap loadBitmap(int res) {
        Bitmap ret = BitmapFactory.decodeResource(getResources(), res);
        return ret;
    }

    /**
     * Resizes to exact pixel dimensions, height before width, without filtering; each axis is
     * scaled on its own, so the aspect ratio can change.
     */
    public Bitmap scaleBitmap(Bitmap bm, int height, int width) {

        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();

        float scaleWidth = ((float) width) / bmWidth;
        float scaleHeight = ((float) height) / bmHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, bmWidth, bmHeight, matrix, false);
        return resizedBitmap;
    }

    public final void init(Context ctx) {
        context = ctx;
        viewRef = this;
        // Requests wrap-content in both directions, using ViewPager's LayoutParams type.
        ViewGroup.LayoutParams lParams = new ViewPager.LayoutParams();
        lParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(lParams);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        // Clears meterBitmap and needleBitmap before they are decoded again below.
        recycleBitmaps();
        meterBitmap = loadBitmap(R.drawable.meter);
        baseBitmap = loadBitmap(R.drawable.base);
        downloadArrowBitmap = loadBitmap(R.drawable.arrow_circle_new);
        uploadArrowBitmap = loadBitmap(R.drawable.arrow_circle_new_up);
        needleBitmap = loadBitmap(R.drawable.niddle_new);

        needlePaint = new Paint();
        needlePaint.setStyle(Paint.Style.FILL);
        needlePaint.setAntiAlias(true);
        needlePaint.setFilterBitmap(true);

        valuePaint = new Paint();
        valuePaint.setColor(Color.parseColor("#ffffff"));
        valuePaint.setAntiAlias(true);
        valuePaint.setFakeBoldText(true);
        valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Text sizes use integer division of the meter height before onDraw enlarges it: a
        // 480-pixel meter gives 43, and (480 + 400) / 11 = 80 on 1440-wide screens.
        if (!HomeActivity.isDeviceXXXHdpi && !isTablet && AppUtils.getScreenWidth(context) == 1440) {
            valuePaint.setTextSize((meterBitmap.getHeight() + 400) / 11);
        } else if (AppUtils.getScreenHeight(context) > 800) {
            valuePaint.setTextSize((meterBitmap.getHeight() / 11));
        } else {
            if (HomeActivity.isAdvanceMode) {
                valuePaint.setTextSize((meterBitmap.getHeight()) / 14);
            } else {
                valuePaint.setTextSize((meterBitmap.getHeight() / 11));
            }

        }

        mbpsPaint = new Paint();
        mbpsPaint.setColor(Color.parseColor("#ffffff"));
        mbpsPaint.setAntiAlias(true);
        mbpsPaint.setFakeBoldText(false);
        mbpsPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (!HomeActivity.isDeviceXXXHdpi && !isTablet && AppUtils.getScreenWidth(context) == 1440) {
            mbpsPaint.setTextSize((meterBitmap.getHeight() + 230) / 21);
        } else if (AppUtils.getScreenHeight(context) > 800 && HomeActivity.isAdvanceMode) {
            // Unlike valuePaint, the smaller divisor 25 applies only in advance mode on screens
            // 800 pixels tall or less; every other case except 1440-wide uses 21.
            mbpsPaint.setTextSize((meterBitmap.getHeight() / 21));
        } else {
            if (HomeActivity.isAdvanceMode) {
                mbpsPaint.setTextSize((meterBitmap.getHeight()) / 25);
            } else {
                mbpsPaint.setTextSize((meterBitmap.getHeight() / 21));
            }
        }

        accentTextPaint = new Paint();
        accentTextPaint.setColor(Color.parseColor("#00a2ff"));
        accentTextPaint.setAntiAlias(true);
        accentTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        accentTextPaint.setTextSize(25);

        gaugeShaderPaint = new Paint();
        float x = meterBitmap.getWidth();
        float y = meterBitmap.getHeight();
        // The gradient centre comes from the meter and base sizes, then moves down by 200 pixels
        // on 1440-wide screens or 50 elsewhere, which sets where the colour sweep pivots.
        float cPointx = x / 2 - baseBitmap.getWidth() / 2;
        float cPointy = y / 2 + baseBitmap.getWidth();
        float shaderPos[] = {0.6f, 1f, 0.6f};
        int shaderColor[] = {Color.parseColor("#99F7AF11"), Color.parseColor("#992EA606"), Color.parseColor("#992EA606")};
        if (!HomeActivity.isDeviceXXXHdpi && !isTablet && AppUtils.getScreenWidth(context) == 1440) {
            gaugeShaderPaint.setShader(new SweepGradient(cPointx, cPointy + 200, shaderColor, shaderPos));
        } else {
            gaugeShaderPaint.setShader(new SweepGradient(cPointx, cPointy + 50, shaderColor, shaderPos));
        }
        gaugeShaderPaint.setAntiAlias(true);
        gaugeShaderPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#059BCD"));

        // The first matching flag wins, so cell-info mode overrides density; the 1440-wide branch
        // is reached only when none of the earlier flags is set.
        if (HomeActivity.isCellInfoEnabled) {
            ringPaint.setStrokeWidth(12);
        } else if (HomeActivity.isDeviceXXXHdpi) {
            ringPaint.setStrokeWidth(16);
        } else if (HomeActivity.airplaneMode) {
            ringPaint.setStrokeWidth(8);
        } else if (HomeActivity.isDeviceHdpi) {
            ringPaint.setStrokeWidth(5);
        } else if (HomeActivity.isDeviceMdpi) {
            ringPaint.setStrokeWidth(7);
        } else if (!HomeActivity.isDeviceXXXHdpi && !isTablet && AppUtils.getScreenWidth(context) == 1440) {
            ringPaint.setStrokeWidth(16);
        } else {
            ringPaint.setStrokeWidth(7);
        }

        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);


        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#00a2ff"));
        strokePaint.setStrokeWidth(5);
        strokePaint.setStyle(Paint.Style.STROKE);


    }

    /**
     * Drops only the meter and needle references, without Bitmap.recycle; the base and arrow
     * bitmaps are left as they are.
     */
    public void recycleBitmaps() {

        if (meterBitmap != null) {
            meterBitmap = null;
        }
        if (needleBitmap != null) {
            needleBitmap = null;
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {

        // Same vertical shift as the latency dial: 45 pixels outside advance mode, 50 to 75 in it,
        // chosen by the first device flag that matches.
        if (!HomeActivity.isDeviceXXXHdpi && !isTablet && AppUtils.getScreenWidth(context) == 1440) {
            if (HomeActivity.isAdvanceMode) {
                canvas.translate(0, 60);
            } else {
                canvas.translate(0, 45);
            }

        } else if (HomeActivity.isDeviceHdpi || HomeActivity.airplaneMode) {
            if (HomeActivity.isAdvanceMode) {
                canvas.translate(0, 50);
            } else {
                canvas.translate(0, 45);
            }

        } else if (HomeActivity.isCellInfoEnabled) {
            if (HomeActivity.isAdvanceMode) {
                canvas.translate(0, 75);
            } else {
                canvas.translate(0, 45);
            }
        } else if (HomeActivity.isDeviceXXXHdpi) {
            if (HomeActivity.isAdvanceMode) {
                canvas.translate(0, 70);
            } else {
                canvas.translate(0, 45);
            }
        } else if (HomeActivity.isAdvanceMode) {
            canvas.translate(0, 60);
        } else {
            canvas.translate(0, 45);
        }

        if (!HomeActivity.isDeviceXXXHdpi && !isTablet && AppUtils.getScreenWidth(context) == 1440) {
            if (!bitmapsScaled) {
                // Enlarged once, guarded by bitmapsScaled: the meter gains 230 pixels on each
                // side, the needle 30 in width and 100 in height, the base 80 on each side; the
                // arrow bitmaps keep their size.
                meterBitmap = scaleBitmap(meterBitmap, meterBitmap.getHeight() + 230, meterBitmap.getWidth() + 230);
                needleBitmap = scaleBitmap(needleBitmap, needleBitmap.getHeight() + 100, needleBitmap.getWidth() + 30);
                baseBitmap = scaleBitmap(baseBitmap, baseBitmap.getHeight() + 80, baseBitmap.getWidth() + 80);
                bitmapsScaled = true;
            }
            canvas.drawBitmap(meterBitmap, (canvas.getWidth() / 2) - meterBitmap.getWidth() / 2, (canvas.getHeight() / 2) - meterBitmap.getHeight() / 2, null);
        } else {
            canvas.drawBitmap(meterBitmap, (canvas.getWidth() / 2) - meterBitmap.getWidth() / 2, (canvas.getHeight() / 2) - meterBitmap.getHeight() / 2, null);
        }

        // Arc length: for 30 Mbps needleAngle is 283 and previousAngle 238, giving 45 degrees.
        float sweepangle = (float) (needleAngle - previousAngle);
        RectF tRect = new RectF();
        float startX = (float) (canvas.getWidth() / 2);
        float startY = (float) (canvas.getHeight() / 2);
        // Wedge radius h/2 - h/8 with integer division; a 480-pixel meter gives 240 - 60 = 180,
        // and subtracting the same extent from the centre makes a square around the canvas centre.
        float endX = startX + meterBitmap.getHeight() / 2 - meterBitmap.getHeight() / 8;
        float endY = startY + meterBitmap.getHeight() / 2 - meterBitmap.getHeight() / 8;
        startX -= endX - startX;
        startY -= endY - startY;
        tRect.set(startX, startY, endX, endY);

        RectF ringRect = new RectF();

        startX = (float) (canvas.getWidth() / 2);
        startY = (float) (canvas.getHeight() / 2);
        // The ring sits just outside the wedge: 240 - 53 + 5 = 192 for a 480-pixel meter.
        endX = startX + meterBitmap.getHeight() / 2 - meterBitmap.getHeight() / 9 + 5;
        endY = startY + meterBitmap.getHeight() / 2 - meterBitmap.getHeight() / 9 + 5;
        startX -= endX - startX;
        startY -= endY - startY;
        ringRect.set(startX, startY, endX, endY);
        // Arcs appear only for a positive value with a Download or Upload label, so the zeroed
        // first Download reading and any latency label show no fill.
        if (value > 0) {
            if (label.equalsIgnoreCase("Download") || label.equalsIgnoreCase("Upload")) {
                // Per-band sweep corrections: 30 Mbps draws 45 + 1.5 = 46.5 degrees from 147.5; at
                // 5 or less 6.7 is added, at 40 or more 4.5 is taken off.
                if (value >= 40) {
                    canvas.drawArc(tRect, 147.5f, sweepangle - 4.5f, true, gaugeShaderPaint);
                    canvas.drawArc(ringRect, 147.5f, sweepangle - 4.5f, false, ringPaint);
                } else if (value <= 5) {

                    canvas.drawArc(tRect, 147.5f, sweepangle + 6.7f, true, gaugeShaderPaint);
                    canvas.drawArc(ringRect, 147.5f, sweepangle + 6.7f, false, ringPaint);
                } else {
                    canvas.drawArc(tRect, 147.5f, sweepangle + 1.5f, true, gaugeShaderPaint);
                    canvas.drawArc(ringRect, 147.5f, sweepangle + 1.5f, false, ringPaint);
                }
            }

        }
        needleMatrix = new Matrix();

        // Centres the needle horizontally and raises it so that a fifth plus a fortieth of its
        // height lies below the canvas centre, the pivot used by the rotations below.
        needleMatrix.setTranslate((canvas.getWidth() / 2) - needleBitmap.getWidth() / 2, ((canvas.getHeight() / 2) - needleBitmap.getHeight() + needleBitmap.getHeight() / 5) + needleBitmap.getHeight() / 40);


        // Small offsets per band; the first test catches values up to 5 and low angles, so a
        // reading of 0 rotates the needle to 233 + 5.2 = 238.2 degrees.
        if (needleAngle < 236 || value <= 5) {
            if (value <= 0) {
                needleMatrix.postRotate((float) needleAngle + 5.2f, canvas.getWidth() / 2, canvas.getHeight() / 2);
            } else {
                needleMatrix.postRotate((float) needleAngle + 6.2f, canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
        } else if (value >= 40) {

            needleMatrix.postRotate((float) needleAngle - 5f, canvas.getWidth() / 2, canvas.getHeight() / 2);
        } else {
            needleMatrix.postRotate((float) needleAngle + 1f, canvas.getWidth() / 2, canvas.getHeight() / 2);
        }

        // Draw order sets the layers: base disc, then the needle over it, then the direction icon
        // on top.
        canvas.drawBitmap(baseBitmap, ((canvas.getWidth() / 2) - baseBitmap.getWidth() / 2), ((canvas.getHeight() / 2) - baseBitmap.getHeight() / 2), null);
        canvas.drawBitmap(needleBitmap, needleMatrix, needlePaint);
        // Any label other than Download, including the default latency, shows the upload icon.
        if (label.equalsIgnoreCase("Download")) {
            canvas.drawBitmap(downloadArrowBitmap, ((canvas.getWidth() / 2) - downloadArrowBitmap.getWidth() / 2), ((canvas.getHeight() / 2) - downloadArrowBitmap.getHeight() / 2), null);
        } else {
            canvas.drawBitmap(uploadArrowBitmap, ((canvas.getWidth() / 2) - uploadArrowBitmap.getWidth() / 2), ((canvas.getHeight() / 2) - uploadArrowBitmap.getHeight() / 2), null);
        }
        // Locale.US keeps a dot as the decimal separator whatever the device locale; 5 shows as
        // 5.00.
        valueText = String.format(Locale.US, "%.2f", value);
        // Wider numbers shift further left to stay roughly centred; the last else is reached only
        // for NaN, where every comparison is false.
        if (value < 10) {
            canvas.drawText(valueText, ((canvas.getWidth() / 2) - canvas.getWidth() / 12), ((canvas.getHeight() / 2) + canvas.getHeight() / 3.5f), valuePaint);
        } else if (value >= 10 && value < 100) {
            canvas.drawText(valueText, ((canvas.getWidth() / 2) - canvas.getWidth() / 8.5f), ((canvas.getHeight() / 2) + canvas.getHeight() / 3.5f), valuePaint);
        } else if (value >= 100) {
            canvas.drawText(valueText, ((canvas.getWidth() / 2) - canvas.getWidth() / 7.5f), ((canvas.getHeight() / 2) + canvas.getHeight() / 3.5f), valuePaint);
        } else {
            canvas.drawText(valueText, ((canvas.getWidth() / 2) - canvas.getWidth() / 12), ((canvas.getHeight() / 2) + canvas.getHeight() / 3.5f), valuePaint);
        }

        // The Mbps label sits lower than the number (height/3 against height/3.5), and only
        // two-digit values move its x offset.
        if (value < 10) {
            canvas.drawText("Mbps", ((canvas.getWidth() / 2) - canvas.getWidth() / 20), ((canvas.getHeight() / 2) + canvas.getHeight() / 3), mbpsPaint);
        } else if (value >= 10 && value < 100) {
            canvas.drawText("Mbps", ((canvas.getWidth() / 2) - canvas.getWidth() / 15), ((canvas.getHeight() / 2) + canvas.getHeight() / 3), mbpsPaint);
        } else if (value >= 100) {
            canvas.drawText("Mbps", ((canvas.getWidth() / 2) - canvas.getWidth() / 20), ((canvas.getHeight() / 2) + canvas.getHeight() / 3), mbpsPaint);
        } else {
            canvas.drawText("Mbps", ((canvas.getWidth() / 2) - canvas.getWidth() / 20), ((canvas.getHeight() / 2) + canvas.getHeight() / 3), mbpsPaint);
        }

    }

}
