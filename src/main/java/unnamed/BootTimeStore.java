package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The time (epoch ms) of the last boot-completed broadcast, 0 before the first. */
public class BootTimeStore {

    public static BootTimeStore instance;
    public final SharedPreferences prefs;

    public BootTimeStore(Context context) {
        prefs = context.getSharedPreferences("boot_state", Context.MODE_PRIVATE);
    }

    public static BootTimeStore getInstance(Context context) {
        if (instance == null) {
            instance = new BootTimeStore(context.getApplicationContext());
        }
        return instance;
    }

    public void setBootTime(long time) {
        prefs.edit().putLong("boot_time", time).apply();
    }

    public long getBootTime() {
        return prefs.getLong("boot_time", 0);
    }
}
