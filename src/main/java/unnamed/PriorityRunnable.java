/*
 * Runs the wrapped task after setting the current thread to Android's default priority.
 */
package unnamed;

import android.os.Process;

public final class PriorityRunnable implements Runnable {
  public final Runnable task;

  public PriorityRunnable(Runnable task, int priority) {
    this.task = task;
  }

  @Override
  public final void run() {
    Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
    task.run();
  }
}
