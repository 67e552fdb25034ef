package unnamed;

import android.content.Context;

/**
 * Logs an uncaught exception with its thread, then hands it to the handler that was installed
 * before, so the process ends as it would have.
 */
public class SdkUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    public final Context context;
    public final Thread.UncaughtExceptionHandler previous;

    public SdkUncaughtExceptionHandler(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        this.previous = current instanceof SdkUncaughtExceptionHandler ? ((SdkUncaughtExceptionHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        SdkLogger.error("SdkUncaughtException", thread.getName() + ": " + throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
