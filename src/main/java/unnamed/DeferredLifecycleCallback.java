package unnamed;

import android.os.Bundle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;

/**
 * When a delegate is attached, onCreate is replayed with the saved bundle. The call goes to the
 * helper's own delegate, not the passed one.
 */
public final class DeferredLifecycleCallback implements LifecycleDelegateCallback {

    public final Bundle savedState;

    public final DeferredLifecycleHelper helper;

    public DeferredLifecycleCallback(DeferredLifecycleHelper helper, Bundle savedState) {
        this.helper = helper;
        this.savedState = savedState;
    }

    @Override
    public final int getLifecycleState() {
        // Always reports state 1.
        return 1;
    }

    @Override
    public final void attachDelegate(LifecycleDelegate delegate) {
        helper.getDelegate().onCreate(savedState);
    }

}
