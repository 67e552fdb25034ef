/*
 * When run, passes the stored target and a null second argument to the static zzij.c call.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzij;

public final class ClearStateTask implements Runnable {
    public final zzij target;

    public ClearStateTask(zzij target) {
        this.target = target;
    }

    @Override
    public final void run() {
        zzij.c(this.target, null);
    }
}
