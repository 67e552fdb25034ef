package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * App log: every line goes to logcat; the forms that take a Context also go to the log file
 * through FileLogger (when file logging is on).
 */
public class AppLogger {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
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

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }
}
