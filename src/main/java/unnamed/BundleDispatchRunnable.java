/*
 * Runnable that captures a zzgy service and a Bundle and, when run on whichever thread executes
 * it, passes both to the static zzgy.f.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzgy;

public final class BundleDispatchRunnable implements Runnable {
    public final Bundle extras;
    public final zzgy service;

    public BundleDispatchRunnable(zzgy service, Bundle bundle) {
        this.service = service;
        this.extras = bundle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        zzgy.f(this.service, this.extras);
    }
}
