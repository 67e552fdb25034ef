/*
 * Forwards every call to the wrapped zzfv: some of its accessors get readable names, and the
 * zz-named ones are kept to meet ServiceScope. The wrapped instance is checked for null at
 * construction, and the class keeps no state besides that reference.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.Clock;
import com.google.android.gms.measurement.internal.zzal;
import com.google.android.gms.measurement.internal.zzep;
import com.google.android.gms.measurement.internal.zzer;
import com.google.android.gms.measurement.internal.zzfo;
import com.google.android.gms.measurement.internal.zzfv;
import com.google.android.gms.measurement.internal.zzkw;
import com.google.android.gms.measurement.internal.zzx;
import com.google.android.gms.measurement.internal.zzy;

public class ServiceDelegate implements ServiceScope {

    public final zzfv service;


    public ServiceDelegate(zzfv service) {
        Preconditions.checkNotNull(service);
        this.service = service;
    }


    public void initialize() {
        service.h();
    }

    public void flush() {
        // flush and flushTasks both go through zzp(), calling zzb and zzc on what it returns, so
        // their effect is defined there.
        service.zzp().zzb();
    }

    public void flushTasks() {
        service.zzp().zzc();
    }

    public zzal getAnalytics() {
        return service.zzw();
    }

    @Override
    public Clock zzl() {
        return service.zzl();
    }

    @Override
    public Context zzm() {
        return service.zzm();
    }

    public zzep getAppMetrics() {
        return service.zzi();
    }

    public zzkw getDatabase() {
        return service.zzh();
    }

    @Override
    public zzfo zzp() {
        return service.zzp();
    }

    @Override
    public zzer zzq() {
        return service.zzq();
    }

    public StorageHelper getStorage() {
        // The storage and event helpers come straight from zzb() and zza() on the wrapped service,
        // with nothing cached here.
        return service.zzb();
    }

    public zzy getEventHelper() {
        return service.zza();
    }

    @Override
    public zzx zzt() {
        return service.zzt();
    }

}
