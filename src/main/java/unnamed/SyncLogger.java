package unnamed;

import android.util.Log;

/**
 * Logcat logger of the result sync.
 */
public class SyncLogger {

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg, android.content.Context context) {
        logDebug(tag, msg);
    }
}
