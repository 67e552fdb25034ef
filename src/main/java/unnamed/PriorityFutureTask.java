/*
 * Wraps a Runnable or a Callable as a comparable FutureTask. Each task takes a creation index from
 * the counter returned by the static zzfo.k(), so among tasks with the same flag the earlier ones
 * sort first. An index that reaches Long.MAX_VALUE is logged as an overflow. Failures are logged
 * under the task name before the future records them.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzm;
import com.google.android.gms.measurement.internal.zzfo;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A FutureTask ordered first by its background flag, then by the index it was created with.
 *
 * @param <V> The type of the task's result.
 */
public final class PriorityFutureTask<V> extends FutureTask<V>
    implements Comparable {
  public final long index;
  public final String taskName;
  public final boolean background;
  public final zzfo owner;

  public PriorityFutureTask(zzfo owner, Runnable command, boolean background, String taskName) {
    // The Runnable form passes null as the result the future returns on success.
    super(zzm.zza().zza(command), null);
    this.owner = owner;
    Preconditions.checkNotNull(taskName);
    this.index = zzfo.k().getAndIncrement();
    this.taskName = taskName;
    this.background = background;
    if (index == Long.MAX_VALUE) {
      owner.zzq().zze().zza("Tasks index overflow");
    }
  }

  public PriorityFutureTask(
      zzfo owner, Callable<V> callable, boolean background, String taskName) {
    super(zzm.zza().zza(callable));
    this.owner = owner;
    Preconditions.checkNotNull(taskName);
    this.index = zzfo.k().getAndIncrement();
    this.taskName = taskName;
    this.background = background;
    if (index == Long.MAX_VALUE) {
      owner.zzq().zze().zza("Tasks index overflow");
    }
  }

  @Override
  public final int compareTo(Object other) {
    PriorityFutureTask priorityFutureTask = (PriorityFutureTask) other;
    if (this.background != priorityFutureTask.background) {
      // A background task comes before a non-background one, e.g. true against false returns -1.
      return this.background ? -1 : 1;
    } else if (this.index < priorityFutureTask.index) {
      return -1;
    } else if (this.index > priorityFutureTask.index) {
      return 1;
    }
    // getAndIncrement gives every task its own index, so a tie here is logged as unexpected and
    // treated as equal.
    owner.zzq().zzf().zza("Two tasks share the same index. index", Long.valueOf(this.index));
    return 0;
  }

  @Override
  public final void setException(Throwable throwable) {
    owner.zzq().zze().zza(taskName, throwable);
    super.setException(throwable);
  }
}
