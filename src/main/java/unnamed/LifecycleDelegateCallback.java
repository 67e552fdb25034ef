/*
 * Reports an int lifecycle state and takes a LifecycleDelegate to attach.
 */
package unnamed;

import com.google.android.gms.dynamic.LifecycleDelegate;

public interface LifecycleDelegateCallback {

  int getLifecycleState();

  void attachDelegate(LifecycleDelegate delegate);
}
