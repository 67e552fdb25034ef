package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Shows and hides the home screen's sliding panels with a fade of the given length in ms.
 */
public class MapCameraAnimator {

    public static MapCameraAnimator instance;
    public final Context context;

    public MapCameraAnimator(Context context) {
        this.context = context;
    }

    public static MapCameraAnimator getInstance(Context context) {
        if (instance == null) {
            instance = new MapCameraAnimator(context.getApplicationContext());
        }
        return instance;
    }

    /** Fades the view in and leaves it visible. */
    public void animate(final View view, int duration) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).start();
    }

    /** Fades the view out and leaves it gone. */
    public void collapse(final View view, int duration) {
        view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        }).start();
    }

    /** Slides the view down out of sight and leaves it gone (the quick drive's speed panel). */
    public void slideOut(final View view, int duration) {
        view.animate().translationY(view.getHeight()).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }).start();
    }

    /** Shows the view and slides it up into place. */
    public void slideIn(final View view, int duration) {
        view.setVisibility(View.VISIBLE);
        view.animate().translationY(0f).setDuration(duration).start();
    }

    /** Puts the view back into its collapsed resting state. */
    public void apply(View view, int duration) {
        collapse(view, duration);
    }
}
