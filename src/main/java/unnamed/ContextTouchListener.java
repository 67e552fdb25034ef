package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that calls onTouchHold when the finger is held down on the view.
 */
public abstract class ContextTouchListener implements View.OnTouchListener {

    public final GestureDetector gestureDetector;

    public ContextTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                onTouchHold();
            }
        });
    }

    public abstract void onTouchHold();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
