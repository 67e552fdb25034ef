package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Debug log: logcat, and the log file (AppLogger) for the forms that take a Context.
 */
public class DebugLog extends AppLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logDebugWithContext(String tag, String msg, Context context) {
        log(tag, msg, context);
    }

    public static void writeLog(String tag, String msg, Context context) {
        log(tag, msg, context);
    }
}
