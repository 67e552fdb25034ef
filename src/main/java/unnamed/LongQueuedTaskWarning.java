/*
 * TaskBase subclass bound to a host whose warn hook passes "Tasks have been queued for a long
 * time" to service.zzq().zzh().zza.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzio;

public final class LongQueuedTaskWarning extends TaskBase {
    public final zzio service;

    public LongQueuedTaskWarning(zzio service, TaskHost host) {
        super(host);
        this.service = service;
    }

    @Override
    public final void warn() {
        this.service.zzq().zzh().zza("Tasks have been queued for a long time");
    }
}
