package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The dashboard's call store ("dashboard_calls"): the number of the current call, the call in
 * progress and the recorded calls. init, then load, before reading.
 */
public class PrefsHelper {
    private static PrefsHelper instance;
    private SharedPreferences prefs;
    private final Map<String, Object> values = new HashMap<>();

    public static synchronized PrefsHelper getInstance() {
        if (instance == null) {
            instance = new PrefsHelper();
        }
        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("dashboard_calls", Context.MODE_PRIVATE);
    }

    public void load() {
        values.clear();
        values.putAll(prefs.getAll());
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public void putString(String key, String value) {
        if (value == null) {
            values.remove(key);
            prefs.edit().remove(key).apply();
        } else {
            values.put(key, value);
            prefs.edit().putString(key, value).apply();
        }
    }
}
