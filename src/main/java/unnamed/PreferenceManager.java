package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The usage dashboard's settings ("dashboard_settings"), such as the phone's service state; call
 * init before the other methods.
 */
public class PreferenceManager {
    private static PreferenceManager instance;
    private SharedPreferences prefs;

    public static synchronized PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("dashboard_settings", Context.MODE_PRIVATE);
    }

    public void reset() {
        prefs.edit().clear().apply();
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
