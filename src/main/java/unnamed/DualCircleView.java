package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws two equal circles side by side, each with an upper-case label. The geometry is computed on
 * the first draw.
 */
public class DualCircleView extends View
{
    public final Paint paint      = new Paint();
    public float sizeScale;
    public float radiusScale;
    public int   activeColor;
    public int   inactiveAlpha;
    public int   textColor;
    public boolean sized = false;
    public  int leftMode;
    public  int rightMode;
    public  int leftColor;
    public  String leftLabel;
    public  String rightLabel;
    public DualCircleView(Context context)
    {
        super(context);

    }
    public int circleRadius;
    public int leftCenterX;
    public int rightCenterX;
    public int centerY;

    /**
     * Returns 0 for the left circle, 1 for the right, and -1 outside both or before the first
     * layout. Left is tested first, so an overlap counts as left.
     */
    public int hitTest(float mouseX, float mouseY) {
        if (!this.layoutReady) {
            return -1;
        }
        // vertical distance squared, truncated to whole units
        float verticalSquared = (int) ((mouseY - this.centerY) * (mouseY - this.centerY));
        // The distance is truncated before comparing, so a distance of 10.9 with radius 10 becomes
        // 10 and counts as a hit.
        if ((int)Math.sqrt((mouseX - this.leftCenterX) * (mouseX - this.leftCenterX) + verticalSquared) <= circleRadius) {
            return 0;
        }
        if ((int)Math.sqrt((mouseX - this.rightCenterX) * (mouseX - this.rightCenterX) + verticalSquared) <= circleRadius) {
            return 1;
        }
        return -1;
    }

    public void setLeftMode(int index) {
        this.leftMode = index;
    }

    public void setRightMode(int index) {
        this.rightMode = index;
    }
    @Override
    public void onDraw(Canvas canvas)
    {
        // Nothing is drawn until the view has a width and sized is true.
        if (getWidth() == 0)
            return;
        if (this.sized == false)
            return;

        // Computed once. layoutReady is never reset in this class, so later size changes keep the
        // old geometry.
        if (this.layoutReady == false)
        {
            int horizontalMidPoint = getWidth() / 2;
            int verticalMidPoint   = getHeight() / 2;

            // Example: a 400x200 view with radiusScale 1 and sizeScale 0.5 gives max radius 100
            // and radius 50. centerY is then 100, left x is 150 and right x is 250.
            int maxCircleRadius = (int)(Math.min(horizontalMidPoint, verticalMidPoint) * this.radiusScale);
            this.circleRadius = (int)(maxCircleRadius * this.sizeScale);

            this.paint.setTextSize(this.circleRadius * 3 / 4);

            this.centerY      = verticalMidPoint;
            this.leftCenterX  = horizontalMidPoint - maxCircleRadius + this.circleRadius;
            this.rightCenterX = horizontalMidPoint + maxCircleRadius - this.circleRadius;

            this.layoutReady = true;
        }

        // Both circles default to leftColor at full alpha.
        int leftCenterColor  = this.leftColor;
        int rightCenterColor = this.leftColor;
        int leftAlpha  = 255;
        int rightAlpha = 255;

        // mode 0 highlights the left circle, mode 1 the right one
        if (this.leftMode == 0)
        {
            leftCenterColor  = this.activeColor;
            leftAlpha        = this.inactiveAlpha;
        }
        else if (this.leftMode == 1)
        {
            rightCenterColor = this.activeColor;
            rightAlpha       = this.inactiveAlpha;
        }

        // rightMode is applied after leftMode, and both can mark the same circle. A marked circle
        // uses activeColor with inactiveAlpha.
        if (this.rightMode == 0)
        {
            leftCenterColor = this.activeColor;
            leftAlpha       = inactiveAlpha;
        }
        else if (this.rightMode == 1)
        {
            rightCenterColor = this.activeColor;
            rightAlpha       = this.inactiveAlpha;
        }

        // Draw the left circle.
        this.paint.setColor(leftCenterColor);
        this.paint.setAlpha(leftAlpha);
        canvas.drawCircle(this.leftCenterX, this.centerY, this.circleRadius, this.paint);

        // Draw the right circle.
        this.paint.setColor(rightCenterColor);
        this.paint.setAlpha(rightAlpha);
        canvas.drawCircle(this.rightCenterX, this.centerY, this.circleRadius, this.paint);

        this.paint.setColor(this.textColor);

        // ascent is negative, so subtracting half of descent+ascent centres the text vertically on
        // centerY. A null label throws.
        int baseLine = this.centerY - (int)(this.paint.descent() + this.paint.ascent()) / 2;

        canvas.drawText(this.leftLabel.toUpperCase(), this.leftCenterX, baseLine, this.paint);
        canvas.drawText(this.rightLabel.toUpperCase(), this.rightCenterX, baseLine, this.paint);
    }

    public boolean layoutReady;

}
