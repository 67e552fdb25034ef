package unnamed;

import android.util.Log;

/**
 * Logs sync events to logcat.
 */
public class EventLog {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
