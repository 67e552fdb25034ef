package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * App log: every line goes to logcat at AppLogger3's levels; the forms that take a Context also go
 * to the log file through FileLogger (when file logging is on).
 */
public class AppLogger extends AppLogger3 {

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
