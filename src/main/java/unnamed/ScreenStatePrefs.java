package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Time at which WptJobService last set the work-order alarm.
 */
public class ScreenStatePrefs {

    public static ScreenStatePrefs instance;
    public SharedPreferences prefs;

    public ScreenStatePrefs(Context context) {
        prefs = context.getSharedPreferences("wpt_screen_state", Context.MODE_PRIVATE);
    }

    public static ScreenStatePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenStatePrefs(context.getApplicationContext());
        }
        return instance;
    }

    public Long getLastScreenOnTime() {
        return prefs.getLong("last_screen_on_time", 0L);
    }

    public void setLastScreenOnTime(long time) {
        prefs.edit().putLong("last_screen_on_time", time).commit();
    }
}
