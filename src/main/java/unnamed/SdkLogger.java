package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Logcat logger of the passive SDK: AppLogger's levels, but log at DEBUG. The short name i is the
 * info level, trace the verbose one; warnings use the inherited warning. The context
 * arguments are not needed by logcat.
 */
public class SdkLogger extends AppLogger {

    public static void e(String tag, String message, Context context) {
        error(tag, message);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void trace(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message, Context context) {
        log(tag, message);
    }

    public static void logMessage(String tag, String message) {
        log(tag, message);
    }

    public static void logWithContext(String tag, String message, Context context) {
        log(tag, message);
    }
}
