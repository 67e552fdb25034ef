/*
 * Stores and reads one integer, the history id, in a private SharedPreferences file named by
 * prefsName, through a single shared instance that getInstance builds on first use. The
 * constructor opens the file and its editor once; setHistoryId writes through that editor and
 * getHistoryId reads straight from the preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AdHocPrefs {

    public String tag = AdHocPrefs.class.getSimpleName();
    public String prefsName = "AdHocTest";
    public static AdHocPrefs instance = null;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public String firstLaunchUrlKey ="isAppLaunchFirstTimeForUrl";
    public String firstLaunchKey="isAppLaunchFirstTime";

    public String userIdKey = "userId";
    public String userNameKey = "userName";
    public String androidIdKey = "android_id";
    public String historyIdKey = "histroyId";

    public AdHocPrefs(Context context) {
        try {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
        } catch (Exception e) {
            AppLogger.log(tag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }


    public Integer getHistoryId() {
        // Returns -1 when no history id has been stored yet.
        return prefs.getInt(historyIdKey, -1);
    }

    public void setHistoryId(Integer historyId) {
        // historyId is unboxed here, so a null argument throws NullPointerException before
        // anything is written.
        prefsEditor.putInt(historyIdKey, historyId);
        prefsEditor.commit();
        prefsEditor.apply();
    }

    public static AdHocPrefs getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context opens the file; later calls get this same object
            // whatever context they pass.
            instance = new AdHocPrefs(context);
        }
        return instance;
    }
}
