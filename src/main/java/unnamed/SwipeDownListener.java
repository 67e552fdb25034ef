package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Touch listener that calls onSwipeDown when the touched view is flung downwards. */
public abstract class SwipeDownListener implements View.OnTouchListener {

    public final GestureDetector detector;

    public SwipeDownListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                if (start != null && end.getY() - start.getY() > Math.abs(end.getX() - start.getX())) {
                    onSwipeDown();
                    return true;
                }
                return false;
            }
        });
    }

    public abstract void onSwipeDown();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
