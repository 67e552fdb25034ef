/*
 * When run, stores the static zzij.b result for the owner in that owner's zza field.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzij;

public final class FieldUpdateTask implements Runnable {
  public final zzij owner;

  public FieldUpdateTask(zzij owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.zza = zzij.b(owner);
  }
}
