package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * AppUtils under the name the throughput, web-test, call-feedback and video code uses: the same
 * single instance (AppUtils.getInstance creates it as an AppConfig), with the forms these callers
 * ask for.
 */
public class AppConfig extends AppUtils {
    /** Folder (under the app's files) of the test data files. */
    public static final String dataFolderName = "NetVelocityEngineer";

    AppConfig(Context context) {
        super(context);
    }

    public static AppConfig getInstance(Context context) {
        return (AppConfig) AppUtils.getInstance(context);
    }

    public Long getNearestServerFetchTime() {
        return getServerFetchTime();
    }

    /** Whether location permission is granted (null before the app is set up). */
    public Boolean isLocationAllowed() {
        return context == null ? null : ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Time of the last IP-tool event sent (0 when none). */
    public long getLastEventTime() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("last_event_time", 0);
    }
}
