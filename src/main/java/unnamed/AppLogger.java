package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * App log to logcat: log/info/logInfo at INFO, debug/d/logDebug at DEBUG, warning at WARN,
 * error/e/logError at ERROR. The forms that take a Context log at DEBUG and also go to the log
 * file through FileLogger (when file logging is on).
 */
public class AppLogger {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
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
}
