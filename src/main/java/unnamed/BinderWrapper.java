/*
 * Wraps an IBinder as a WindowIdHolder whose equality and hash code are those of the binder, so
 * the binder must be non-null.
 */
package unnamed;

import android.os.IBinder;

public class BinderWrapper implements WindowIdHolder {
    public final IBinder binder;

    public BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BinderWrapper && ((BinderWrapper)o).binder.equals(this.binder);
    }

    @Override
    public int hashCode() {
        return binder.hashCode();
    }
}
