package unnamed;

import android.content.Context;

/**
 * Log of the recipe throughput test (ThroughputTest): debug lines go to logcat and, when enabled,
 * to the log file; errors go to logcat.
 */
public class TraceLogger {

    public static void debug(String tag, String msg, Context context) {
        DebugLog.log(tag, msg, context);
    }

    public static void error(String tag, String msg) {
        DebugLog.error(tag, msg);
    }
}
