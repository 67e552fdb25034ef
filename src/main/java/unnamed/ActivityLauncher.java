package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen from an activity: launcher.to(Target.class).start().
 */
public class ActivityLauncher {

    public final Activity activity;
    public Intent intent;

    public ActivityLauncher(Activity activity) {
        this.activity = activity;
    }

    public ActivityLauncher to(Class<? extends Activity> target) {
        intent = new Intent(activity, target);
        return this;
    }

    public void start() {
        activity.startActivity(intent);
    }
}
