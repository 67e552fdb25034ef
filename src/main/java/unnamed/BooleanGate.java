/*
 * Provides a reusable gate that threads block on until another thread opens it, with every method
 * synchronized on the instance. open() wakes all waiters and returns true only when it changed the
 * state; consume() closes the gate again and reports whether it had been open.
 */
package unnamed;

import com.google.android.exoplayer2.util.Clock;

public class BooleanGate {
    public final Clock clock;
    public boolean isOpen;

    public BooleanGate() {
        this(Clock.DEFAULT);
    }

    public BooleanGate(Clock clock) {
        this.clock = clock;
    }

    public synchronized boolean open() {
        if (isOpen) {
            return false;
        }
        isOpen = true;
        notifyAll();
        return true;
    }

    public synchronized boolean isOpen() {
        return isOpen;
    }

    public synchronized void await() throws InterruptedException {
        while (!isOpen) {
            wait();
        }
    }

    /**
     * An interrupt is recorded instead of ending the wait, then restored once the gate is open so
     * the caller still sees it.
     */
    public synchronized void awaitUninterruptibly() {
        boolean wasInterrupted = false;
        while (!isOpen) {
            try {
                wait();
            } catch (InterruptedException e) {
                wasInterrupted = true;
            }
        }
        if (wasInterrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public synchronized boolean consume() {
        boolean wasOpen = isOpen;
        isOpen = false;
        return wasOpen;
    }
}
