/*
 * Lets a thread block until a task reports success, failure or cancellation. Each callback counts
 * down a latch with count 1, and awaitLatch or awaitTimeout wait on that latch.
 */
package unnamed;

import com.google.android.gms.tasks.zzac;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class TaskCompletionWaiter implements TaskEventListener {

    public final CountDownLatch latch = new CountDownLatch(1);


    public TaskCompletionWaiter(zzac task) {

    }

    public final void awaitLatch() throws InterruptedException {
        latch.await();
    }

    /**
     * Returns false if the timeout elapses before any callback. Because the count starts at 1, the
     * first callback releases every waiter and later callbacks have no effect.
     */
    public final boolean awaitTimeout(long timeout, TimeUnit unit) throws InterruptedException {
        return latch.await(timeout, unit);
    }

    @Override
    public final void onSuccess(Object result) {
        latch.countDown();
    }

    @Override
    public final void onFailure(Exception e) {
        latch.countDown();
    }

    @Override
    public final void onCanceled() {
        latch.countDown();
    }
}
