/*
 * Fills a shared AtomicReference with a value fetched from the zzgy service, then signals a thread
 * waiting on that reference's monitor.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzat;
import com.google.android.gms.measurement.internal.zzgy;

import java.util.concurrent.atomic.AtomicReference;

public final class QueryResultTask implements Runnable {
    public final AtomicReference result;
    public final zzgy service;

    public QueryResultTask(zzgy service, AtomicReference atomicReference) {
        this.service = service;
        this.result = atomicReference;
    }

    @Override
    public final void run() {
        synchronized (this.result) {
            // Because notify sits in finally, a waiter wakes even when the lookup throws, and the
            // reference then keeps its old value; only one waiting thread is woken.
            try {
                this.result.set(this.service.zzs().zza(this.service.zzf().c(), zzat.zzal));
            } finally {
                // wakes up the thread waiting for the result
                this.result.notify();
            }
        }
    }
}
