/*
 * Runnable that calls zzio.f with owner.c and a ComponentName built from owner.c.zzm() and the
 * AppMeasurementService class name.
 */
package unnamed;

import android.content.ComponentName;

import com.google.android.gms.measurement.internal.zzio;
import com.google.android.gms.measurement.internal.zzji;

public final class ServiceStarter implements Runnable {
    public final zzji owner;

    public ServiceStarter(zzji owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        zzio.f(this.owner.c, new ComponentName(this.owner.c.zzm(), "com.google.android.gms.measurement.AppMeasurementService"));
    }
}
