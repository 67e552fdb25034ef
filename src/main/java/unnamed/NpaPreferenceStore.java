/*
 * Wraps one private SharedPreferences file behind a shared instance, with typed getters that
 * default to false, 0 or null and setters that each commit their own edit synchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class NpaPreferenceStore {

    public String TAG = this.getClass().getSimpleName();
    public String PREFERENCES_NAME = "npa_shared_preference";
    public static NpaPreferenceStore instance;

    public Context context;
    public SharedPreferences preferences;


    public NpaPreferenceStore(Context context) {
        this.context = context;
        // PREFERENCES_NAME is an instance field whose initializer runs before this constructor
        // body, so it is already set here.
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }


    /**
     * Only the first call creates the store; its Context is kept and later arguments are ignored.
     */
    public static NpaPreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new NpaPreferenceStore(context);
        }
        return instance;
    }


    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }


    public void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit writes to storage before it returns and its success flag is dropped, so calling
        // these setters on the main thread blocks it for that write.
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putLong(String key, Long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
