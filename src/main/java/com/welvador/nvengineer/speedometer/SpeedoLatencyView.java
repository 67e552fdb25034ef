/*
 * Draws the latency dial: a background image centred in the view, then a glowing blue arc whose
 * length follows the last value passed to updateValue. updateValue turns the value into an
 * absolute angle in the static targetAngle and invalidates the view. onDraw subtracts scaleBase to
 * get the sweep, shifts the canvas down by a device-dependent offset, and draws the arc plus a
 * one-degree highlight at its tip. init chooses paint widths and shadows once from HomeActivity's
 * static device and mode flags. The value and angle fields are static, so every instance of this
 * view shares one reading.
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
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HomeActivity;

import unnamed.AppUtils;

@SuppressLint("DrawAllocation")
public class SpeedoLatencyView extends View {

    public static float valueRange;
    public String label = "";
    /**
     * Static, like targetAngle, scaleBase and scaleOffset, so the reading and the angles derived
     * from it are shared by all instances.
     */
    public static float currentValue;
    public static float scaleOffset = 50f;
    public SpeedoLatencyView viewRef;
    /**
     * Absolute end angle of the arc; it starts equal to scaleBase, so the first sweep is zero and
     * no track arc is drawn.
     */
    public static float targetAngle = 465;
    public static float scaleBase = 465;

    public Bitmap latencyBitmap = null;
    public Bitmap baseBitmap = null;
    public Paint trackPaint, highlightPaint;
    /**
     * Counts onDraw passes that had a positive sweep; starting at 1 means the arcs first appear on
     * the third such pass.
     */
    public int frameCount = 1;
    public boolean isTablet = false;
    public Context context;
    /**
     * Set once the latency bitmap has been enlarged for 1440-pixel-wide screens, so onDraw scales
     * it only on its first pass there.
     */
    public boolean bitmapsScaled = false;

    public SpeedoLatencyView(Context con, AttributeSet aSet) {
        super(con, aSet);
        init(con);
    }

    public void updateValue(double v, String type) {
        label = type;
        currentValue = (float) v;
        valueRange = 80;
        // maps the value onto the sweep of the latency dial
        float a1 = scaleBase + scaleOffset;
        // Linear mapping: with the defaults a1 is 515, so each unit adds 385/80 = 4.8125 degrees
        // and 80 gives the full 385-degree sweep; 40 yields 192.5 and a targetAngle of 657.5.
        // Values above 80 or below 0 are not clamped.
        float a2 = (((currentValue * (a1 - 130)) / 80));
        targetAngle = (scaleBase + a2);
        // viewRef is set to this view in init, so this schedules a redraw of the view that
        // received the value.
        viewRef.invalidate();
    }

    public Bitmap loadBitmap(int res) {
        Bitmap ret = BitmapFactory.decodeResource(getResources(), res);
        return ret;
    }

    /**
     * Resizes to exact pixel dimensions, with height given before width; a 400x400 bitmap asked
     * for 630x630 is scaled by 1.575 on each axis, without filtering.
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
        // Runs before decoding, so the fields are replaced rather than added to when init runs.
        recycleBitmaps();
        latencyBitmap = loadBitmap(R.drawable.latency_base);
        baseBitmap = loadBitmap(R.drawable.base);

        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#05A1D4"));
        // The first matching flag wins, so cell-info mode overrides the density flags; the
        // 1440-wide branch is reached only when none of the earlier flags is set.
        if (HomeActivity.isCellInfoEnabled) {
            trackPaint.setStrokeWidth(12);
        } else if (HomeActivity.isDeviceXXXHdpi) {
            trackPaint.setStrokeWidth(16);
        } else if (HomeActivity.airplaneMode) {
            trackPaint.setStrokeWidth(12);
        } else if (HomeActivity.isDeviceHdpi) {
            trackPaint.setStrokeWidth(8);
        } else if (HomeActivity.isDeviceMdpi) {
            trackPaint.setStrokeWidth(10);
        } else if (!HomeActivity.isDeviceXXXHdpi && !isTablet && AppUtils.getScreenWidth(context) == 1440) {
            trackPaint.setStrokeWidth(16);
        } else {
            trackPaint.setStrokeWidth(8);
        }
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        if (!HomeActivity.isDeviceXXXHdpi && !isTablet && AppUtils.getScreenWidth(context) == 1440) {
            trackPaint.setShadowLayer(25, 0, 0, Color.parseColor("#05A1D4"));
        } else {
            trackPaint.setShadowLayer(12, 0, 0, Color.parseColor("#05A1D4"));
        }


        // Paints the one-degree tip marker; in most branches it is thicker than trackPaint, so the
        // tip shows as a dot over the arc end.
        highlightPaint = new Paint();
        highlightPaint.setColor(Color.parseColor("#06C1FF"));
        if (!HomeActivity.isDeviceXXXHdpi && !isTablet && AppUtils.getScreenWidth(context) == 1440) {
            highlightPaint.setShadowLayer(25, 0, 0, Color.parseColor("#05A1D4"));
        } else {
            highlightPaint.setShadowLayer(12, 0, 0, Color.parseColor("#05A1D4"));
        }
        if (HomeActivity.isCellInfoEnabled) {
            highlightPaint.setStrokeWidth(15);
        } else if (HomeActivity.isDeviceXXXHdpi) {
            highlightPaint.setStrokeWidth(22);
        } else if (HomeActivity.airplaneMode) {
            highlightPaint.setStrokeWidth(14);
        } else if (HomeActivity.isDeviceHdpi) {
            highlightPaint.setStrokeWidth(10);
        } else if (HomeActivity.isDeviceMdpi) {
            highlightPaint.setStrokeWidth(10);
        } else if (!HomeActivity.isDeviceXXXHdpi && !isTablet && AppUtils.getScreenWidth(context) == 1440) {
            highlightPaint.setStrokeWidth(20);
        } else {
            highlightPaint.setStrokeWidth(12);
        }
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setStyle(Paint.Style.STROKE);


    }

    /**
     * Drops the references only, without calling Bitmap.recycle, leaving the bitmaps to the
     * garbage collector.
     */
    public void recycleBitmaps() {

        if (latencyBitmap != null) {
            latencyBitmap = null;
        }
        if (baseBitmap != null) {
            baseBitmap = null;
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {

        // Shifts all later drawing down: 45 pixels outside advance mode, and 50 to 75 in it,
        // depending on the first device flag that matches.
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
        // Arc length in degrees; zero before any update and negative for a negative value, which
        // skips the track arc below.
        float sweep = targetAngle - scaleBase;

        try {
            if (!HomeActivity.isDeviceXXXHdpi && !isTablet && AppUtils.getScreenWidth(context) == 1440) {
                if (!bitmapsScaled) {
                    // Adds 230 pixels to each dimension once; later frames reuse the enlarged
                    // bitmap.
                    latencyBitmap = scaleBitmap(latencyBitmap, latencyBitmap.getHeight() + 230, latencyBitmap.getWidth() + 230);
                    bitmapsScaled = true;
                }
                canvas.drawBitmap(latencyBitmap, (canvas.getWidth() / 2) - latencyBitmap.getWidth() / 2, (canvas.getHeight() / 2) - latencyBitmap.getHeight() / 2, null);
            } else {
                canvas.drawBitmap(latencyBitmap, (canvas.getWidth() / 2) - latencyBitmap.getWidth() / 2, (canvas.getHeight() / 2) - latencyBitmap.getHeight() / 2, null);
            }

        } catch (Exception ex) {
            // A drawing error is only printed; the frame still goes on to the arcs.
            ex.printStackTrace();
        }
        RectF tRect = new RectF();
        RectF tRect1 = new RectF();

        // Arc radius comes from the bitmap height with integer division: a 450-pixel bitmap gives
        // 225 - 50 = 175, so a 350-pixel square centred on the canvas.
        float a = (latencyBitmap.getHeight() / 2 - latencyBitmap.getHeight() / 9);
        float startX = (float) (canvas.getWidth() / 2);
        float startY = (float) (canvas.getHeight() / 2);
        float endX = startX + a;
        float endY = startY + a;
        startX -= a;
        startY -= a;
        tRect.set(startX, startY, endX, endY);
        tRect1.set(startX, startY, endX, endY);

        // the arcs are drawn only after the first frames with a positive sweep
        if (frameCount > 2) {
            if (sweep > 0) {
                // Android angles run clockwise from three o'clock, so 149 degrees starts the arc
                // at the lower left of the dial.
                canvas.drawArc(tRect, 149, sweep, false, trackPaint);
            }
            // A one-degree dot at 149 + sweep, the end of the track arc; it is drawn even at zero
            // sweep, marking the start position.
            canvas.drawArc(tRect1, 148 + sweep + 1, 1, false, highlightPaint);
        }
        if (sweep > 0) {
            // From frameCount 1, the first two positive-sweep frames only advance the counter to
            // 3; arcs show from the next frame on.
            frameCount++;
        }

    }
}
