/*
 * Draws a circular progress indicator made of a filled centre, a rim with inner and outer contour
 * rings, an arc bar, and centred multi-line text. The constructor chooses device-based bar and rim
 * widths first and then reads R.styleable.ProgressWheel attributes, so widths given in XML
 * override them. onSizeChanged stores the size and runs calculateBounds and setupPaints, which
 * build the rectangles and paints that onDraw uses. Colour or width changes made after that show
 * only once setupPaints runs again. When idle, progress is the bar's sweep in degrees from the
 * top, and while spinning, spinHandler advances progress each frame and the bar is a fixed-length
 * arc starting at that angle.
 */
package com.welvador.nvengineer.deviceInfo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HomeActivity;

import unnamed.AppUtils;

public class ProgressWheel extends View {
    public final Context context;
    /**
     * Measured in degrees: when idle it is the sweep of the bar from 12 o'clock, and while
     * spinning it is the start offset, wrapped to 0 once it passes 360.
     */
    public int progress = 0;
    public boolean spinning = false;
    public boolean isTablet = false;

    //Sizes (with defaults)
    public int viewHeight = 0;
    public int viewWidth = 0;
    public int circleRadius = 100;
    public int innerCircleRadius = 80;
    public int sweepLength = 60;
    public int barWidth = 15;
    public int rimWidth = 16;
    public int textSize = 70;
    public float contourWidth = 0;
    /**
     * Serves as padding for drawing: the getPadding overrides return these fields instead of the
     * View's own padding, and calculateBounds rewrites them.
     */
    public int drawTop = 5;
    public int drawBottom = 5;
    public int drawLeft = 5;
    public int drawRight = 5;
    /**
     * Holds half the gap between the view and its inscribed square from the previous
     * calculateBounds call, subtracted there so repeated calls do not add the centring offset
     * twice.
     */
    private int addedXOffset = 0;
    private int addedYOffset = 0;

    //Colors
    public int barColor = 1704596224;
    public int contourColor = Color.parseColor("#aa000000");
    public int centerFillColor = Color.TRANSPARENT;
    public int rimColor = 1163023872;
    public int textColor = Color.BLACK;

    //Paints
    public Paint barPaint = new Paint();
    public Paint circlePaint = new Paint();
    public Paint rimPaint = new Paint();
    public Paint textPaint = new Paint();
    public Paint contourPaint = new Paint();

    // Rectangles
    public RectF outerRect = new RectF();
    public RectF circleBounds = new RectF();
    public RectF outerContourRect = new RectF();
    public RectF innerContourRect = new RectF();
    //Animation
    //How far the bar advances on each frame while spinning
    public int spinIncrement = 2;
    //The number of milliseconds to wait inbetween each draw
    public int spinDelay = 0;

    //Redraws the wheel and keeps the spin animation going
    public Handler spinHandler = new Handler() {
        public void handleMessage(Message msg) {
            //Handle moving the progress bar forward
            invalidate();
            // While spinning, each handled message queues exactly one more, so any extra message
            // sent in that state starts a further loop and the wheel advances faster.
            if (spinning) {
                progress += spinIncrement;
                // For example, with spinIncrement 2, progress 358 becomes 360 and is kept, and the
                // next frame gives 362, which resets to 0.
                if (progress > 360) {
                    progress = 0;
                }
                spinHandler.sendEmptyMessageDelayed(0, spinDelay);
            }
        }
    };

    //Other
    public String text = "";
    public String[] textLines = {};

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // Read before setBarWidthsByDevice, which uses isTablet on one branch.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        setBarWidthsByDevice();
        // Load the styleable attributes and apply them
        parseAttributes(context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel));
    }

    public void incrementProgress() {
        // Leaves spin mode and grows the idle bar by one degree, and the queued message only
        // redraws because spinning is now false.
        spinning = false;
        progress++;
        spinHandler.sendEmptyMessage(0);
    }

    /**
     * Indices are positions in R.styleable.ProgressWheel. Each read falls back to the
     * current field value. Dimensions are truncated to int. recycle() must stay last.
     */
    public final void parseAttributes(TypedArray a) {
        barWidth = (int) a.getDimension(R.styleable.ProgressWheel_barWidth, barWidth);
        rimWidth = (int) a.getDimension(R.styleable.ProgressWheel_rimWidth, rimWidth);
        // spinSpeed is read as a dimension, so a dp value is converted to pixels before it is
        // truncated to int.
        spinIncrement = (int) a.getDimension(R.styleable.ProgressWheel_spinSpeed, spinIncrement);

        spinDelay = a.getInteger(R.styleable.ProgressWheel_delayMillis, spinDelay);
        // A negative delay is clamped to 0, which queues the next frame with no wait.
        if (spinDelay < 0) {
            spinDelay = 0;
        }
        barColor = a.getColor(R.styleable.ProgressWheel_barColor, barColor);
        sweepLength = (int) a.getDimension(R.styleable.ProgressWheel_barSweep, sweepLength);
        textSize = (int) a.getDimension(R.styleable.ProgressWheel_textSize, textSize);
        textColor = a.getColor(R.styleable.ProgressWheel_textColor, textColor);
        // hasValue guards setText, which splits its argument and would throw on a null string.
        if (a.hasValue(R.styleable.ProgressWheel_text)) {
            setText(a.getString(R.styleable.ProgressWheel_text));
        }
        rimColor = a.getColor(R.styleable.ProgressWheel_rimColor, rimColor);
        centerFillColor = a.getColor(R.styleable.ProgressWheel_circleColor, centerFillColor);

        contourColor = a.getColor(R.styleable.ProgressWheel_contourColor, contourColor);
        contourWidth = a.getDimension(R.styleable.ProgressWheel_contourSize, contourWidth);

        a.recycle();
    }

    public void resetProgress() {
        progress = 0;
        invalidate();
    }

    public void setBarColor(int color) {
        this.barColor = color;
    }

    /**
     * These overrides make measurement and bounds ignore the padding set on the view and use
     * drawTop and its siblings instead.
     */
    public int getPaddingBottom() {
        return drawBottom;
    }

    public int getPaddingLeft() {
        return drawLeft;
    }

    public int getPaddingRight() {
        return drawRight;
    }

    public int getPaddingTop() {
        return drawTop;
    }

    public final void setBarWidthsByDevice() {

        // The first matching flag wins, in this order, and because the flags are static fields on
        // HomeActivity they must be set before this view is constructed.
        if (HomeActivity.isCellInfoEnabled) {

            barWidth = 18;
            rimWidth = 19;

        } else if (HomeActivity.isDeviceXXXHdpi) {

            barWidth = 21;
            rimWidth = 22;

        } else if (HomeActivity.airplaneMode) {

            barWidth = 12;
            rimWidth = 13;

        } else if (HomeActivity.isDeviceHdpi) {

            barWidth = 9;
            rimWidth = 10;

        } else if (HomeActivity.isDeviceMdpi) {

            barWidth = 9;
            rimWidth = 10;

        } else if (!HomeActivity.isDeviceXXXHdpi) {

            // A non-tablet screen that AppUtils reports as 1440 pixels wide gets the wide bar, and
            // any other screen reaching this check gets 9 and 10.
            if (!isTablet && AppUtils.getScreenWidth(context) == 1440) {

                barWidth = 21;
                rimWidth = 22;

            } else {

                barWidth = 9;
                rimWidth =10;
            }
        } else {

            barWidth = 9;
            rimWidth = 10;
        }
    }

    public void setText(String text) {
        this.text = text;
        // String.split drops trailing empty strings, so a trailing newline adds no blank last
        // line.
        this.textLines = text.split("\n");
    }

    public final void calculateBounds() {
        // Centres a square in the view, for example a 300x200 view with padding 5 gives squareSize
        // 200 and diffWidth 100, so drawLeft and drawRight become 5 + 50 = 55 while drawTop and
        // drawBottom stay 5.
        int squareSize = Math.min(viewWidth, viewHeight);

        int diffWidth = viewWidth - squareSize;
        int diffHeight = viewHeight - squareSize;

        drawTop = getPaddingTop() - addedYOffset + (diffHeight / 2);
        drawBottom = getPaddingBottom() - addedYOffset + (diffHeight / 2);
        drawLeft = getPaddingLeft() - addedXOffset + (diffWidth / 2);
        drawRight = getPaddingRight() - addedXOffset + (diffWidth / 2);
        // Saved so the next call removes this offset before adding the new one, and a second call
        // at 300x200 again gives 55 - 50 + 50 = 55.
        addedYOffset = diffHeight / 2;
        addedXOffset = diffWidth / 2;

        int width = getWidth();
        int height = getHeight();

        outerRect = new RectF((drawLeft), (drawTop), (width - drawRight), (height - drawBottom));

        circleBounds = new RectF((drawLeft + barWidth), (drawTop + barWidth),
                (width - drawRight - barWidth), (height - drawBottom - barWidth));

        // The contour rings sit just inside and just outside the rim stroke centred on
        // circleBounds, each offset by half the rim width plus half the contour width, so rim 10
        // and contour 2 put them 6 pixels in and out.
        innerContourRect = new RectF((circleBounds.left + (rimWidth / 2.0f) + (contourWidth / 2.0f)),
                (circleBounds.top + (rimWidth / 2.0f) + (contourWidth / 2.0f)), (circleBounds.right - (rimWidth / 2.0f)
                - (contourWidth / 2.0f)), (circleBounds.bottom - (rimWidth / 2.0f) - (contourWidth / 2.0f)));

        outerContourRect = new RectF((circleBounds.left - (rimWidth / 2.0f) - (contourWidth / 2.0f)),
                (circleBounds.top - (rimWidth / 2.0f) - (contourWidth / 2.0f)), (circleBounds.right
                + (rimWidth / 2.0f) + (contourWidth / 2.0f)), (circleBounds.bottom + (rimWidth / 2.0f) + (contourWidth / 2.0f)));

        // For example, width 300, drawRight 55 and barWidth 9 give (245 - 9) / 2 = 118, which
        // makes innerCircleRadius 118 - 9 + 1 = 110.
        circleRadius = ((width - drawRight) - barWidth) / 2;
        innerCircleRadius = (circleRadius - barWidth) + 1;
    }

    public final void setupPaints() {
        // Colours and widths are copied into the paints here, so later field changes need another
        // setupPaints call before they show.
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);

        circlePaint.setColor(centerFillColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        contourPaint.setColor(contourColor);
        contourPaint.setAntiAlias(true);
        contourPaint.setStyle(Paint.Style.STROKE);
        contourPaint.setStrokeWidth(contourWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //Draw the inner circle
        canvas.drawArc(circleBounds, 360, 360, false, circlePaint);

        //Draw the rim
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
        canvas.drawArc(outerContourRect, 360, 360, false, contourPaint);
        canvas.drawArc(innerContourRect, 360, 360, false, contourPaint);
        //Draw the bar
        if (spinning) {
            // While spinning, draws a fixed sweepLength arc whose start moves with progress, using
            // -90 because Canvas angles start at 3 o'clock and run clockwise.
            canvas.drawArc(circleBounds, progress - 90, sweepLength, false, barPaint);
        } else {
            // When idle, draws an arc from the top spanning progress degrees, so 90 fills a
            // quarter clockwise to 3 o'clock.
            canvas.drawArc(circleBounds, -90, progress, false, barPaint);
        }

        //Draw the text (attempts to center it horizontally and vertically)
        float textHeight = textPaint.descent() - textPaint.ascent();
        // drawText positions the baseline, so this shift places the middle of the
        // ascent-to-descent span on the view's centre.
        float verticalTextOffset = (textHeight / 2) - textPaint.descent();

        int lineIndex = 0;
        for (String line : textLines) {
            float horizontalTextOffset = textPaint.measureText(line) / 2;
            // Centres the block of lines vertically, so 3 lines are shifted by -1, 0 and +1 line
            // heights, and 2 lines by -0.5 and +0.5.
            float lineShift = (lineIndex - (textLines.length - 1) / 2.0f) * textHeight;
            canvas.drawText(line, (getWidth() / 2) - horizontalTextOffset,
                    (getHeight() / 2) + verticalTextOffset + lineShift, textPaint);
            lineIndex++;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Shrinks the measured box to a square, so 300x200 with padding 5 gives min(290, 190) =
        // 190 and a 200x200 result, and because padding comes through the overrides it includes
        // any centring offset from an earlier calculateBounds.
        int minValue = Math.min(width - getPaddingLeft() - getPaddingRight(), height - getPaddingBottom() - getPaddingTop());

        int circleDiameter = minValue;

        setMeasuredDimension(circleDiameter + getPaddingLeft() + getPaddingRight(), circleDiameter + getPaddingTop() + getPaddingBottom());

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Stored before calculateBounds reads them, and the paints are rebuilt as well so
        // attribute widths and colours apply.
        viewWidth = w;
        viewHeight = h;

        calculateBounds();
        setupPaints();
        invalidate();
    }
}
