package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State of the ad hoc test screen kept across starts: whether the custom URL list (rather than the
 * default categories) is the chosen test type, and whether the test was left paused.
 */
public class TestStateManager {

    public static TestStateManager instance;
    public final SharedPreferences prefs;

    public TestStateManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("AdHocTestState", Context.MODE_PRIVATE);
    }

    public static TestStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new TestStateManager(context);
        }
        return instance;
    }

    public boolean isCustomTest() {
        return prefs.getBoolean("isCustomTest", false);
    }

    public void setCustomTest(boolean customTest) {
        prefs.edit().putBoolean("isCustomTest", customTest).apply();
    }

    public void setPaused(boolean paused) {
        prefs.edit().putBoolean("isPaused", paused).apply();
    }
}
