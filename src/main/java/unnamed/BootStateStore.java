package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether the app was launched since the last boot; a shutdown clears it. */
public class BootStateStore {

    public static BootStateStore instance;
    public final SharedPreferences prefs;

    public BootStateStore(Context context) {
        prefs = context.getSharedPreferences("boot_state", Context.MODE_PRIVATE);
    }

    public static BootStateStore getInstance(Context context) {
        if (instance == null) {
            instance = new BootStateStore(context.getApplicationContext());
        }
        return instance;
    }

    public void setLaunchedAfterBoot(boolean launched) {
        prefs.edit().putBoolean("launched_after_boot", launched).apply();
    }

    public boolean isLaunchedAfterBoot() {
        return prefs.getBoolean("launched_after_boot", false);
    }
}
