package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Debug log: logcat, and the log file (FileLogger) for the forms that take a Context.
 */
public class DebugLog {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg, Context context) {
        Log.d(tag, String.valueOf(msg));
        if (FileLogger.logDebugToFileEnabled) {
            FileLogger.writeToLogFile("D", tag, String.valueOf(msg), context);
        }
    }

    public static void logWithContext(String tag, String msg, Context context) {
        log(tag, msg, context);
    }

    public static void logDebugWithContext(String tag, String msg, Context context) {
        log(tag, msg, context);
    }

    public static void writeLog(String tag, String msg, Context context) {
        log(tag, msg, context);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        log(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
