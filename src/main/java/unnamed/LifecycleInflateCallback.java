package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;

/**
 * Holds the activity and both bundles so that attachDelegate can make the inflate call on the
 * object obtained from the helper.
 */
public final class LifecycleInflateCallback implements LifecycleDelegateCallback {

  public final DeferredLifecycleHelper helper;
  public final Activity activity;
  public final Bundle savedState;
  public final Bundle extras;

  public LifecycleInflateCallback(
      DeferredLifecycleHelper helper, Activity activity, Bundle savedState, Bundle extras) {
    this.helper = helper;
    this.activity = activity;
    this.savedState = savedState;
    this.extras = extras;
  }

  @Override
  public final int getLifecycleState() {
    // This callback always reports state 0.
    return 0;
  }

  @Override
  public final void attachDelegate(LifecycleDelegate delegate) {
    helper.getDelegate()
        .onInflate(activity, savedState, extras);
  }
}
