/*
 * Runs one user-property update on the held service. It first fetches a value through zzio.q; if
 * that is null, it logs a failure message and stops. Otherwise it makes the e call and then the
 * follow-up call r.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzej;
import com.google.android.gms.measurement.internal.zzio;
import com.google.android.gms.measurement.internal.zzkr;
import com.google.android.gms.measurement.internal.zzn;

public final class UserPropertyTask implements Runnable {
    public final zzn metadata;
    public final boolean clearPrevious;
    public final zzkr propertyValue;
    public final zzio service;

    public UserPropertyTask(zzio service, boolean clearPrevious, zzkr propertyValue, zzn metadata) {
        this.service = service;
        this.clearPrevious = clearPrevious;
        this.propertyValue = propertyValue;
        this.metadata = metadata;
    }

    @Override
    public final void run() {
        zzej previousProperty = zzio.q(service);
        if (previousProperty == null) {
            service.zzq().zze().zza("Discarding data. Failed to set user property");
            return;
        }
        // When clearPrevious is true, null is passed in place of propertyValue.
        service.e(previousProperty, clearPrevious ? null : propertyValue, metadata);
        zzio.r(service);
    }
}
