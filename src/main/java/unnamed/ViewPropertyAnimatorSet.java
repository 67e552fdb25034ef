package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Runs several ViewAnimations with a shared duration, interpolator and listener. Settings are
 * frozen while the set is started.
 */
public class ViewPropertyAnimatorSet {

    public final ArrayList<ViewAnimation> animators;
    public long duration;
    public Interpolator interpolator;
    public ViewAnimatorListener listener;
    public boolean started;

    /**
     * Turns the per-view callbacks into one start and one end for the whole set.
     */
    public final NoOpViewListener animatorListener = new NoOpViewListener() {
        private boolean animationStarted = false;
        private int endedCount = 0;

        @Override
        public void onAnimationEnd(View view) {
            endedCount++;
            // With three animators, the set's end fires on the third end callback, and the
            // counters then reset for the next run.
            if (endedCount == animators.size()) {
                if (listener != null) {
                    // The view is null because the event covers the whole set.
                    listener.onAnimationEnd(null);
                }
                resetAnimation();
            }
        }

        @Override
        public void onAnimationStart(View view) {
            // Only the first start of each run is forwarded.
            if (animationStarted) {
                return;
            }
            animationStarted = true;
            if (listener != null) {
                listener.onAnimationStart(null);
            }
        }

        public void resetAnimation() {
            endedCount = 0;
            animationStarted = false;
            reset();
        }
    };

    public ViewPropertyAnimatorSet() {
        // A value of -1 means there is no common duration, so start keeps each animator's own.
        duration = -1;
        animators = new ArrayList<>();
    }

    /**
     * Cancel all animations of the set.
     */
    public void cancel() {
        // Has no effect unless the set is started.
        if (started) {
            for(ViewAnimation animator: animators) {
                animator.cancel();
            }
            started = false;
        }
    }

    /**
     * Reset values after each animation cycle
     */
    public void reset() {
        started = false;
    }

    /**
     * Add an animation to the set
     * @param animator An animation to add
     * @return ViewPropertyAnimatorSet
     */
    public ViewPropertyAnimatorSet add(ViewAnimation animator) {
        // Animations added while the set runs are ignored.
        if (!started) {
            animators.add(animator);
        }
        return this;
    }

    /**
     * Adds both animations to the set, delaying the second one by the
     * duration of the first.
     *
     * @param anim The animation that will play after the first one.
     * @return Builder The object that constructs the AnimatorSet.
     */
    public ViewPropertyAnimatorSet playAfter(ViewAnimation current, ViewAnimation anim) {
        animators.add(current);
        // The delay is taken from current's duration at call time. If a later common duration of
        // 500 replaces an original 300, anim still starts at 300.
        long startOffset = current.getDuration();
        anim.setStartDelay(startOffset);
        animators.add(anim);
        return this;
    }

    /**
     * Sets the common duration for all child animations to play.
     * @param duration The length of the animations
     * @return ViewPropertyAnimatorSet
     */
    public ViewPropertyAnimatorSet setDuration(long duration) {
        if (!started) {
            this.duration = duration;
        }
        return this;
    }

    /**
     * Sets the common interpolator for all child animations to play with.
     * @param interpolator The interpolator of this set.
     * @return ViewPropertyAnimatorSet
     */
    public ViewPropertyAnimatorSet setInterpolator(Interpolator interpolator) {
        if (!started) {
            this.interpolator = interpolator;
        }
        return this;
    }

    /**
     * Sets the listener to ust for handling lifecycle events of the set.
     * @param listener The listener to be used.
     * @return ViewPropertyAnimatorSet
     */
    public ViewPropertyAnimatorSet setListener(ViewAnimatorListener listener) {
        if (!started) {
            this.listener = listener;
        }
        return this;
    }

    public void start() {
        if (!started) {
            for(ViewAnimation animator: animators) {
                if (duration >= 0) {
                    animator.setDuration(duration);
                }
                if (interpolator != null) {
                    animator.setInterpolator(interpolator);
                }
                // The internal listener is attached only when a set listener exists. Without one,
                // only cancel clears started.
                if (listener != null) {
                    animator.setListener(animatorListener);
                }
                animator.start();
            }
            started = true;
        }
    }
}
