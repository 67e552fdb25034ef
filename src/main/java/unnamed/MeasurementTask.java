/*
 * Holds an event with its timestamp, index, delay and flag, and when run makes three calls on the
 * held service in a fixed order: c, then b, then the static g.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzad;
import com.google.android.gms.measurement.internal.zzgy;

public final class MeasurementTask implements Runnable {
    public final zzad event;
    public final zzgy measurementService;
    public final long timestamp;
    public final int index;
    public final long delay;
    public final boolean flag;

    public MeasurementTask(zzgy measurementService, zzad event, long timestamp, int index, long delay, boolean flag) {
        this.measurementService = measurementService;
        this.event = event;
        this.timestamp = timestamp;
        this.index = index;
        this.delay = delay;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // g gets the stored event, index, delay and flag plus a fixed true; b gets the timestamp
        // with false.
        measurementService.c(event);
        measurementService.b(timestamp, false);
        zzgy.g(measurementService, event, index, delay, true, flag);
    }
}
