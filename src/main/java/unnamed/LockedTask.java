/*
 * Base for tasks whose execute body runs while a lock reached through a zaaw manager is held. The
 * body is skipped when the thread was interrupted.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zaau;
import com.google.android.gms.common.api.internal.zaaw;

public abstract class LockedTask implements Runnable {

    public LockedTask(zaaw manager, zaau state) {
        this.manager = manager;
    }

    public abstract void execute();

    /**
     * Runs {@link #execute()} while holding the manager's lock.
     */
    @Override
    public final void run() {
        zaaw.r(this.manager).lock();
        try {
            // Thread.interrupted also clears the interrupt flag. The finally block still unlocks
            // on this early return.
            if (Thread.interrupted()) {
                return;
            }
            execute();
        } catch (RuntimeException e) {
            zaaw.m(this.manager).g(e);
        } finally {
            zaaw.r(this.manager).unlock();
        }
    }

    public final zaaw manager;

}
