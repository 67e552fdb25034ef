/*
 * Runnable that, when run, passes its stored zzgy and Bundle to the static zzgy.r, so that call
 * can happen later.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzgy;

public final class BundleDispatchTask implements Runnable {
  public final zzgy service;
  public final Bundle bundle;

  public BundleDispatchTask(zzgy service, Bundle bundle) {
    this.service = service;
    this.bundle = bundle;
  }

  @Override
  public final void run() {
    zzgy.r(service, bundle);
  }
}
