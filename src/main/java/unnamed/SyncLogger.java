package unnamed;

/**
 * Logcat logger of the result sync: AppLogger's levels, and logDebug with a Context.
 */
public class SyncLogger extends AppLogger {

    public static void logDebug(String tag, String msg, android.content.Context context) {
        logDebug(tag, msg);
    }
}
