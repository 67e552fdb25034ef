/*
 * Captures one event's origin, name, timestamp, parameter bundle, three flags and app id when it
 * is built. When run, it passes all of them unchanged, in the same order, to the service's zza
 * method. As a Runnable, it can be executed later on any thread.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzgy;

public final class MeasurementEventRunnable implements Runnable {
    public final zzgy service;
    public final String origin;
    public final String eventName;
    public final long timestamp;
    public final Bundle params;
    public final boolean verbose;
    public final boolean needsAppSpecificContext;
    public final boolean reconnectEnabled;
    public final String appId;

    public MeasurementEventRunnable(zzgy service, String origin, String eventName, long timestamp, Bundle additionalParams,
                             boolean verbose, boolean needsAppSpecificContext, boolean reconnectEnabled, String appId) {
        this.service = service;
        this.origin = origin;
        this.eventName = eventName;
        this.timestamp = timestamp;
        // The Bundle reference itself is kept, not a copy, so changes made to it before run reach
        // the call.
        this.params = additionalParams;
        this.verbose = verbose;
        this.needsAppSpecificContext = needsAppSpecificContext;
        this.reconnectEnabled = reconnectEnabled;
        this.appId = appId;
    }

    @Override
    public final void run() {
        service.zza(origin, eventName, timestamp, params, verbose, needsAppSpecificContext, reconnectEnabled, appId);
    }
}
