/*
 * Notifies a CancelHolder's listener of cancellation: run takes the holder's lock and, only if a
 * listener is present, calls its onCanceled while still holding that lock.
 */
package unnamed;

public final class CancelRunnable implements Runnable {
    public CancelRunnable(CancelHolder cancelHolder) {
        this.owner = cancelHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        synchronized (CancelHolder.getLock(this.owner)) {
            if (CancelHolder.getListener(this.owner) != null) {
                CancelHolder.getListener(this.owner).onCanceled();
            }
        }
    }

    public final CancelHolder owner;
}
