/*
 * Runnable that, while holding the holder's lock, passes the task's exception to the holder's
 * failure listener when one is set.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;

public final class TaskFailureNotifier implements Runnable {
    public final FailureCallbackHolder holder;
    public final Task task;

    public TaskFailureNotifier(FailureCallbackHolder holder, Task task) {
        this.holder = holder;
        this.task = task;
    }

    @Override // java.lang.Runnable
    public final void run() {
        synchronized (FailureCallbackHolder.getLock(this.holder)) {
            FailureCallbackHolder current = this.holder;
            if (FailureCallbackHolder.getListener(current) != null) {
                // checkNotNull throws if the task has no exception, so this must only run for a
                // failed task.
                FailureCallbackHolder.getListener(current).onFailure(Preconditions.checkNotNull(this.task.getException()));
            }
        }
    }
}
