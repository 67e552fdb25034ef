package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether a work-order test of WptTestService is running; kept in preferences, so a service that
 * the system starts again sees it.
 */
public class ServiceStateManager {

    public static ServiceStateManager instance;
    public SharedPreferences prefs;

    public ServiceStateManager(Context context) {
        prefs = context.getSharedPreferences("wpt_service_state", Context.MODE_PRIVATE);
    }

    public static ServiceStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceStateManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isRunning() {
        return prefs.getBoolean("test_running", false);
    }

    public void setRunning(boolean running) {
        prefs.edit().putBoolean("test_running", running).commit();
    }
}
