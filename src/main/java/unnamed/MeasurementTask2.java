/*
 * A Runnable that calls zzfw.m(measurement) twice, invoking T() on the first result and then
 * J(request) on the second, in that order.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzfw;
import com.google.android.gms.measurement.internal.zzn;

public final class MeasurementTask2 implements Runnable {
  public MeasurementTask2(zzfw measurement, zzn request) {
    this.measurement = measurement;
    this.request = request;
  }

  @Override
  public final void run() {
    zzfw.m(measurement).T();
    zzfw.m(measurement).J(request);
  }

  public final zzn request;
  public final zzfw measurement;
}
