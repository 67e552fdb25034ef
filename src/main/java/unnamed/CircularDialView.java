/*
 * Draws a dial selector: a thumb circle at a chosen angle plus a line from the center toward it.
 * The owner sets the ratio fields, which become pixel geometry on the first onDraw after
 * layoutReady. setAngle picks the angle and, when isSeparate is set, the outer or inner ring.
 * angleAt maps a touch point back to clockwise degrees, with 90 at three o'clock. It returns -1
 * until the geometry exists or when the touch misses the allowed ring.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CircularDialView extends View {

  // Ratios of min(centerX, centerY) and dial radius
  public float scale;
  public float dialRatio;
  public float trackRatio;
  public float thumbRatio;
  public int alpha;

  public boolean hasCenterOffset;

  // Ratios of radius, selector circle closest to outside and inside border
  public float outerRatio;
  public float innerRatio;
  public boolean isSeparate;

  // Ratio of radius, selector circle at outside or inside border
  public float currentRatio;

  // Values to be measured
  public int centerX;
  public int centerY;
  public int radius;
  public int handLength;

  // True values to draw
  public int thumbRadius;
  public int angleDegrees;
  public double angleRadians;
  public boolean isMinuteMark;

  public boolean initialized;
  public final Paint paint = new Paint();
  public boolean layoutReady = false;

  public CircularDialView(Context ctx)
  {
    super(ctx);
  }

  public int angleAt(final float x, final float y, final boolean ex, final Boolean[] isOuter)
  {
    if (!initialized)
      return -1;

    // distance of the point x, y from the center
    final double distance = Math.sqrt((y - centerY) * (y - centerY) + (x - centerX) * (x - centerX));

    if (isSeparate)
    {
      if (ex)
      {
          // With ex set, the nearer ring wins and no distance is rejected; a tie goes to the outer
          // ring.
          isOuter[0] = (int) Math.abs(distance - (radius * outerRatio)) <= (int) Math.abs(distance - (radius * innerRatio));
      }
      else
      {
          // With radius 100, outerRatio 0.8, innerRatio 0.5 and thumbRadius 10, middleBound is 65.
          // Distances from 65 to 90 pick the outer ring, 40 to just under 65 the inner one, and
          // anything else returns -1.
          int innerTouchBound = (int) (radius * innerRatio) - thumbRadius;
          int middleBound = (int) (radius * ((outerRatio + innerRatio) / 2));

        if (distance <= (int) (radius * outerRatio) + thumbRadius && distance >= middleBound)
            isOuter[0] = true;
        else
        {
            if (distance >= innerTouchBound && distance <= middleBound)
                isOuter[0] = false;
            else
                return -1;
        }
      }
    }
    else if (!ex)
    {
        // Without separate rings, the touch must lie within radius times (1 - currentRatio) of the
        // thumb's track.
        if ((int) Math.abs(distance - handLength) > (int) (radius * (1 - currentRatio)))
            return -1;
    }

    // find the angle
    int degrees = (int) (Math.asin(Math.abs(y - centerY) / distance) * 180 / Math.PI);

    final boolean isRight = x > centerX;
    final boolean isAbove = y < centerY;

    // position angle based of which quadrant it belongs to
    if (isRight && isAbove)
        degrees = 90 - degrees;
    else if (isRight)
        degrees = 90 + degrees;
    else if (isAbove)
        degrees = 270 + degrees;
    else
        degrees = 270 - degrees;

    return degrees;
  }

  public void setAngle(final int degrees, final boolean outer, final boolean minuteMark)
  {
    angleDegrees = degrees;
    angleRadians = degrees * Math.PI / 180;
    isMinuteMark = minuteMark;

    if (isSeparate)
    {
      if (outer)
        currentRatio = outerRatio;
      else
        currentRatio = innerRatio;
    }
  }

  @Override
  public void onDraw(final Canvas canvas)
  {
    if (getWidth() == 0 || !layoutReady)
      return;

    if (!initialized)
    {
      centerX = getWidth() / 2;
      centerY = getHeight() / 2;
      radius = (int) (Math.min(centerX, centerY) * scale);
      if (!hasCenterOffset)
          centerY -= (int) (radius * trackRatio) / 2;
      thumbRadius = (int) (radius * thumbRatio);
      initialized = true;
    }

    handLength = (int) (radius * currentRatio * dialRatio);

    // Draw thumb
    final int pointX = centerX + (int) (handLength * Math.sin(angleRadians));
    final int pointY = centerY - (int) (handLength * Math.cos(angleRadians));
    paint.setAlpha(alpha);
    canvas.drawCircle(pointX, pointY, thumbRadius, paint);

    int lineLength;
    // Off-hour angles and minute marks get a dot of 2/7 the thumb radius (4 px for a 14 px thumb)
    // and a line to the thumb's center. Hour angles get a line that stops at the thumb's edge.
    if (isMinuteMark | angleDegrees % 30 != 0)
    {
      // Draw center dot of the selector
      paint.setAlpha(255);
      canvas.drawCircle(pointX, pointY, thumbRadius * 2 / 7, paint);
      lineLength = handLength;
    }
    else
      lineLength = handLength - thumbRadius;

    // Draw lines
    paint.setAlpha(255);
    paint.setStrokeWidth(1);
    final int lineX = centerX + (int) (lineLength * Math.sin(angleRadians));
    final int lineY = centerY - (int) (lineLength * Math.cos(angleRadians));
    canvas.drawLine(centerX, centerY, lineX, lineY, paint);
  }

  @Override
  public boolean hasOverlappingRendering()
  {
    return false;
  }
}
