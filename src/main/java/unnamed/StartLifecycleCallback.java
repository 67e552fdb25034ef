/*
 * Callback for DeferredLifecycleHelper that reports lifecycle state 4 and, when attachDelegate
 * runs, calls onStart on the helper's current delegate rather than on the delegate passed in.
 */
package unnamed;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;

public final class StartLifecycleCallback implements LifecycleDelegateCallback {

    public final DeferredLifecycleHelper helper;

    public StartLifecycleCallback(DeferredLifecycleHelper helper) {
        this.helper = helper;
    }

    @Override
    public final int getLifecycleState() {
        return 4;
    }

    @Override
    public final void attachDelegate(LifecycleDelegate delegate) {
        this.helper.getDelegate().onStart();
    }
}
