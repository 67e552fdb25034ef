package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Starts a screen from an activity: launcher.to(Target.class).start(). The screen (the QR
 * scanner) is started for the result that the activity's onActivityResult takes.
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
        activity.startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
    }
}
