/*
 * Defers handing a stored zzw event to an AppMeasurementDynamiteService. The constructor captures
 * both, and each run passes the event to zza on the object returned by service.f.zzv().
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzw;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class EventRunnable implements Runnable {
    public final zzw event;
    public final AppMeasurementDynamiteService service;

    public EventRunnable(AppMeasurementDynamiteService appMeasurementDynamiteService,
            zzw zzw) {
        this.service = appMeasurementDynamiteService;
        this.event = zzw;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.service.f.zzv().zza(this.event);
    }
}
