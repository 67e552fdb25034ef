package unnamed;

import android.app.Activity;

/**
 * Holds the activity from which the Facebook invite/share dialogs are shown.
 */
public class SocialShareHelper {
    public final Activity activity;

    public SocialShareHelper(Activity activity) {
        this.activity = activity;
    }
}
