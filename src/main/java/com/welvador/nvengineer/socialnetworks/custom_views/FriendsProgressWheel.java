/*
 * Draws a square circular progress indicator: a filled circle, a fixed-colour rim with a thin
 * contour on both sides, a progress arc, and each text line centred with a smaller "%" beside it.
 * Styled attributes seed the fields in the constructor, and every size change runs calculateBounds
 * then setupPaints, so the bounds and paints read by onDraw are only current after onSizeChanged.
 * The contentTop/Bottom/Left/Right fields double as padding through the getPadding overrides,
 * which onMeasure and calculateBounds both read. spinHandler drives repaints: setSweepAngle posts
 * one message for a single redraw, and while spinning is true each message advances progress and
 * reposts itself.
 */
package com.welvador.nvengineer.socialnetworks.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HomeActivity;

import unnamed.AppUtils;

public class FriendsProgressWheel extends View {

    public static int getSpinDelay(FriendsProgressWheel wheel) {
        return wheel.spinDelay;
    }

    public static Handler getSpinHandler(FriendsProgressWheel wheel) {
        return wheel.spinHandler;
    }

    public static int getSpinSpeed(FriendsProgressWheel wheel) {
        return wheel.spinSpeed;
    }

    public int viewHeight = 0;
    public int viewWidth = 0;
    public int centerX = 100;
    public int textOffsetX = 150;
    public int progress = 0;
    public boolean spinning = false;
    public int spinSweep = 60;
    public int barWidth = 3;
    public int rimWidth = 5;
    public int textSize = 17;
    public int smallTextSize = 12;
    public float outerRimWidth = 0.0f;
    /**
     * These four values replace the view's real padding, since the getPadding overrides return
     * them; calculateBounds adds half of any excess width or height to them to centre the circle.
     */
    public int contentTop = 5;
    public int contentBottom = 5;
    public int contentLeft = 5;
    public int contentRight = 5;
    public int barColor = 0xFF01B0DF;
    public int outerRimColor = 0xAA080A0D;
    public int circleColor = 0;
    public int subtextColor = 0xAA080A0D;
    public int textColor = 0xFF000000;
    public Paint barPaint = new Paint();
    public Paint circlePaint = new Paint();
    public Paint rimPaint = new Paint();
    public Paint textPaint = new Paint();
    public Paint percentPaint = new Paint();
    public Paint outerRimPaint = new Paint();
    public RectF contentRect = new RectF();
    public RectF circleBounds = new RectF();
    public RectF outerBounds = new RectF();
    public RectF innerBounds = new RectF();
    public int spinSpeed = 2;
    public int spinDelay = 0;
    public boolean isTablet;
    /**
     * Centring offsets last folded into the content fields, kept so the next calculateBounds can
     * subtract them before adding new ones.
     */
    private int addedXOffset = 0;
    private int addedYOffset = 0;

    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so the view must be
     * built on a thread with a Looper, normally the UI thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler spinHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            invalidate();
            // While spinning, progress moves spinSpeed degrees per message and wraps once past
            // 360, e.g. 359 + 2 = 361 becomes 0; the message is then reposted after spinDelay ms.
            if (spinning) {
                progress += FriendsProgressWheel.this.spinSpeed;
                if (progress > 360) {
                    progress = 0;
                }

                FriendsProgressWheel.this.spinHandler
                        .sendEmptyMessageDelayed(0, FriendsProgressWheel.this.spinDelay);
            }
        }
    };

    public String text = "";
    public String[] textLines = {};

    public FriendsProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.parseAttributes(context.obtainStyledAttributes(attrs,
                R.styleable.ProgressWheel));
    }

    /**
     * Each attribute falls back to the current field value when absent; getDimension results are
     * truncated to int pixels, and spinSpeed and barSweep are read this way too. The array is
     * recycled at the end and must not be used afterwards.
     */
    public final void parseAttributes(TypedArray a) {

        barWidth = (int) a.getDimension(
                R.styleable.ProgressWheel_barWidth, barWidth);

        rimWidth = (int) a.getDimension(
                R.styleable.ProgressWheel_rimWidth, rimWidth);

        spinSpeed = (int) a.getDimension(
                R.styleable.ProgressWheel_spinSpeed, spinSpeed);

        spinDelay = a.getInteger(
                R.styleable.ProgressWheel_delayMillis, spinDelay);
        // Negative delays are clamped to 0 so the handler's repost never receives a negative
        // delay.
        if (spinDelay < 0) spinDelay = 0;

        barColor = a.getColor(
                R.styleable.ProgressWheel_barColor, barColor);

        spinSweep = (int) a.getDimension(
                R.styleable.ProgressWheel_barSweep, spinSweep);

        textSize = (int) a.getDimension(
                R.styleable.ProgressWheel_textSize, textSize);

        textColor = a.getColor(
                R.styleable.ProgressWheel_textColor, textColor);

        if (a.hasValue(R.styleable.ProgressWheel_text))

            setText(a.getString(R.styleable.ProgressWheel_text));

        // The rimColor attribute lands in subtextColor; rimPaint takes a fixed colour in
        // setupPaints instead.
        subtextColor = a.getColor(
                R.styleable.ProgressWheel_rimColor, subtextColor);

        circleColor = a.getColor(
                R.styleable.ProgressWheel_circleColor, circleColor);

        outerRimColor = a.getColor(
                R.styleable.ProgressWheel_contourColor, outerRimColor);

        outerRimWidth = a.getDimension(
                R.styleable.ProgressWheel_contourSize, outerRimWidth);

        a.recycle();
    }

    /**
     * @param barColor the barColor to set
     */
    public void setProgressColor(int barColor) {
        // The paint is updated along with the field because setupPaints only reruns on a size
        // change.
        this.barColor = barColor;
        this.barPaint.setColor(barColor);
        invalidate();
    }

    /**
     * @param progress the progress to set
     */
    public void setSweepAngle(int progress) {
        // Stops the spin loop and sends one message so the handler repaints once; when not
        // spinning, onDraw sweeps progress degrees clockwise from 12 o'clock, e.g. 180 draws the
        // right half.
        this.spinning = false;
        this.progress = progress;
        this.spinHandler.sendEmptyMessage(0);
    }

    /**
     * @param text the text to set
     */
    public void setText(String text) {
        // String.split drops trailing empty strings, so "50\n" gives one line, while "" gives a
        // single empty line that onDraw still draws with a "%"; null text throws here.
        this.text = text;
        this.textLines = this.text.split("\n");

    }

    @Override
    public int getPaddingBottom() {
        return contentBottom;
    }

    @Override
    public int getPaddingLeft() {
        return contentLeft;
    }

    @Override
    public int getPaddingRight() {
        return contentRight;
    }

    @Override
    public int getPaddingTop() {
        return contentTop;
    }

    /**
     * @param textColor the textColor to set
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.textPaint.setColor(textColor);
        this.percentPaint.setColor(textColor);
        invalidate();
    }

    /**
     * @param textSize the textSize to set
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Set the values of the view boundaries and the center positions
     */
    public final void calculateBounds() {
        int squareSize = Math.min(this.viewWidth, this.viewHeight);
        int xDifference = this.viewWidth - squareSize;
        int yDifference = this.viewHeight - squareSize;

        // Subtracting the previous offset before adding the new one stops repeated resizes piling
        // up: with padding 5, a 300x200 size gives contentLeft 5 - 0 + 50 = 55, and a later
        // 200x200 size gives 55 - 50 + 0 = 5.
        this.contentTop = getPaddingTop() - this.addedYOffset + (yDifference / 2);
        this.contentBottom = getPaddingBottom() - this.addedYOffset + (yDifference / 2);
        this.contentLeft = getPaddingLeft() - this.addedXOffset + (xDifference / 2);
        this.contentRight = getPaddingRight() - this.addedXOffset + (xDifference / 2);
        this.addedYOffset = yDifference / 2;
        this.addedXOffset = xDifference / 2;

        int width = getWidth();
        int height = getHeight();

        this.contentRect = new RectF(contentLeft, contentTop, width - contentRight, height - contentBottom);
        // circleBounds sits barWidth inside the content area, leaving room for half the bar's
        // stroke on each side.
        this.circleBounds = new RectF(
                this.contentLeft + this.barWidth,
                this.contentTop + this.barWidth,
                width - this.contentRight - this.barWidth,
                height - this.contentBottom - this.barWidth
        );

        // innerBounds and outerBounds sit half the rim width plus half the contour width inside
        // and outside circleBounds, so the two contour strokes line the rim's edges.
        this.innerBounds = new RectF(
                this.circleBounds.left + this.rimWidth / 2.0f + this.outerRimWidth / 2.0f,
                this.circleBounds.top + this.rimWidth / 2.0f + this.outerRimWidth / 2.0f,
                this.circleBounds.right - this.rimWidth / 2.0f - this.outerRimWidth / 2.0f,
                this.circleBounds.bottom - this.rimWidth / 2.0f - this.outerRimWidth / 2.0f
        );

        this.outerBounds = new RectF(
                this.circleBounds.left - this.rimWidth / 2.0f - this.outerRimWidth / 2.0f,
                this.circleBounds.top - this.rimWidth / 2.0f - this.outerRimWidth / 2.0f,
                this.circleBounds.right + this.rimWidth / 2.0f + this.outerRimWidth / 2.0f,
                this.circleBounds.bottom + this.rimWidth / 2.0f + this.outerRimWidth / 2.0f
        );


        this.centerX = ((width - this.contentRight) - this.barWidth) / 2;
        this.textOffsetX = this.centerX - this.barWidth + 1;


    }

    /**
     * Set the properties of the paints we're using to
     * draw the progress wheel
     */
    public final void setupPaints() {

        this.barPaint.setColor(this.barColor);
        this.barPaint.setAntiAlias(true);
        this.barPaint.setStyle(Paint.Style.STROKE);
        this.barPaint.setStrokeWidth(this.barWidth);

        this.rimPaint.setColor(Color.parseColor("#32373B"));
        this.rimPaint.setAntiAlias(true);
        this.rimPaint.setStyle(Paint.Style.STROKE);
        this.rimPaint.setStrokeWidth(this.rimWidth);

        this.circlePaint.setColor(this.circleColor);
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setStyle(Paint.Style.FILL);

        // Sizes come from HomeActivity's static flags: 20/12 for mdpi, hdpi or airplane mode,
        // 25/15 with cell info enabled or on xxxhdpi, otherwise 25/15 only on a non-tablet whose
        // screen width is exactly 1440.
        if (HomeActivity.isDeviceMdpi || HomeActivity.isDeviceHdpi || HomeActivity.airplaneMode) {
            textSize = 20;
            smallTextSize = 12;

        } else if (HomeActivity.isCellInfoEnabled || HomeActivity.isDeviceXXXHdpi) {

            textSize = 25;
            smallTextSize = 15;

        } else {
            if (HomeActivity.isDeviceXXXHdpi ||
                    (isTablet = getResources().getBoolean(R.bool.isTablet)) ||
                    (AppUtils.getScreenWidth(getContext()) != 1440)) {
                textSize = 20;
                smallTextSize = 12;
            } else {
                textSize = 25;
                smallTextSize = 15;
            }
        }

        // The paint text sizes come from AppUtils.getTextCompatibleHeight, with the "%" paint 10
        // smaller than the main text.
        int myTextSize = AppUtils.getTextCompatibleHeight(getContext());
        int mySmallTextSize = AppUtils.getTextCompatibleHeight(getContext()) - 10;

        this.textPaint.setColor(this.textColor);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(myTextSize);
        this.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        this.percentPaint.setColor(this.textColor);
        this.percentPaint.setStyle(Paint.Style.FILL);
        this.percentPaint.setAntiAlias(true);
        this.percentPaint.setTextSize(mySmallTextSize);
        this.percentPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        this.outerRimPaint.setColor(outerRimColor);
        this.outerRimPaint.setAntiAlias(true);
        this.outerRimPaint.setStyle(Paint.Style.STROKE);
        this.outerRimPaint.setStrokeWidth(outerRimWidth);


    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the inner circle
        canvas.drawArc(this.circleBounds, 360, 360, false, this.circlePaint);

        // Draw the rim
        canvas.drawArc(this.circleBounds, 360, 360, false, this.rimPaint);
        canvas.drawArc(this.outerBounds, 360, 360, false, this.outerRimPaint);
        canvas.drawArc(this.innerBounds, 360, 360, false, this.outerRimPaint);

        // While spinning, a fixed spinSweep-degree arc starts at progress - 90, so progress 0
        // starts it at 12 o'clock and rising progress rotates it clockwise.
        if (this.spinning) {
            canvas.drawArc(this.circleBounds, this.progress - 90,
                    this.spinSweep, false, this.barPaint);
        } else {
            canvas.drawArc(this.circleBounds, -90, this.progress, false,
                    this.barPaint);
        }

        // Shifting the baseline by half the text height minus the descent centres glyphs
        // vertically on getHeight() / 2; every line uses this same baseline.
        float textHeight = this.textPaint.descent()
                - this.textPaint.ascent();
        float verticalTextOffset = (textHeight / 2) - this.textPaint.descent();

        for (String line : this.textLines) {

            // Subtracting half the measured width from the middle centres the line, less a further
            // 5 px (10 px for three or more characters) to leave room for "%".
            float horizontalTextOffset = this.textPaint.measureText(line) / 2;

            // Exceptions for a line, such as a missing resource, are printed and the loop moves to
            // the next line.
            try {
                float width = horizontalTextOffset;
                Rect bounds = new Rect();
                textPaint.getTextBounds(line, 0, line.length(), bounds);
                // height holds the width of the line's ink bounds; "%" is placed that far past the
                // line start plus a fifth, tenth or thirtieth of it for one, two or longer lines.
                // E.g. in a 200 px view, a one-character line measuring 22 with bounds width 20
                // starts at 100 - 11 - 5 = 84, and "%" at 84 + 4 + 20 = 108.
                int height = bounds.width();
                Log.d("Robin", ": " + height);
                isTablet = getResources().getBoolean(R.bool.isTablet);

                if (line.length() == 1) {
                    canvas.drawText(line, getWidth() / 2 - width - 5, getHeight() / 2 + verticalTextOffset, this.textPaint);
                    canvas.drawText("%", getWidth() / 2 - width - 5 + height / 5 + height, getHeight() / 2 + verticalTextOffset, this.percentPaint);


                } else if (line.length() == 2) {
                    canvas.drawText("%", getWidth() / 2 - width - 5 + height / 10 + height, getHeight() / 2 + verticalTextOffset, this.percentPaint);
                    canvas.drawText(line, getWidth() / 2 - width - 5, getHeight() / 2 + verticalTextOffset, this.textPaint);

                } else {
                    canvas.drawText(line, getWidth() / 2 - width - 10, getHeight() / 2 + verticalTextOffset, this.textPaint);
                    canvas.drawText("%", getWidth() / 2 - width - 5 + height / 30 + height, getHeight() / 2 + verticalTextOffset, this.percentPaint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("canvas", "canvas width : " + canvas.getWidth());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int chosenWidth = width - this.getPaddingLeft() - this.getPaddingRight();
        int chosenHeight = height - this.getPaddingTop() - this.getPaddingBottom();

        // The result is square: the smaller inner dimension plus padding, e.g. 300x200 with 5 px
        // padding gives min(290, 190) = 190, so 200x200.
        int chosenDimension = Math.min(chosenWidth, chosenHeight);

        setMeasuredDimension(
                chosenDimension + this.getPaddingLeft() + this.getPaddingRight(),
                chosenDimension + this.getPaddingTop() + this.getPaddingBottom()
        );

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The size is stored before calculateBounds reads it, and setupPaints follows so stroke
        // widths match the new bounds.
        this.viewWidth = w;
        this.viewHeight = h;

        this.calculateBounds();

        this.setupPaints();

        this.invalidate();
    }
}
