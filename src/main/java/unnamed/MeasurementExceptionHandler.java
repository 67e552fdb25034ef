/*
 * Reports a thread's uncaught exception through the zzfo reporter, passing along the thread name
 * fixed at construction. The name is checked non-null before it is stored, and the handler is
 * synchronized, so concurrent reports run one at a time.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzfo;

/**
 * The uncaught exception handler for measurement classes.
 */
public final class MeasurementExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final String threadName;

    public MeasurementExceptionHandler(zzfo reporter, String threadName) {
        this.reporter = reporter;
        Preconditions.checkNotNull(threadName);
        this.threadName = threadName;
    }

    public final zzfo reporter;

    @Override
    public final synchronized void uncaughtException(Thread thread, Throwable throwable) {
        reporter.zzq().zze().zza(threadName, throwable);
    }
}
