package unnamed;

import android.app.Activity;

/**
 * Tracks which screen is in the foreground: onActivityResumed records the activity,
 * onActivityPaused forgets it when it is the one recorded.
 */
public class ActivityTracker {
    private static Activity resumedActivity;

    public static void onActivityResumed(Activity activity) {
        resumedActivity = activity;
    }

    public static void onActivityPaused(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }
}
