/*
 * Starts an activity for a result through a fragment when zaa() is invoked. The intent, fragment
 * and request code are fixed at construction, and nothing happens when the intent is null.
 */
package unnamed;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.internal.zag;

/**
 * A callback that just starts an activity.
 */
public final class ActivityStarterCallback extends zag {

  public final Intent intent;

  public final Fragment fragment;

  public final int requestCode;

  public ActivityStarterCallback(Intent intent, Fragment fragment, int requestCode) {
    this.intent = intent;
    this.fragment = fragment;
    this.requestCode = requestCode;
  }

  @Override
  public final void zaa() {
    // The fragment is only dereferenced when an intent is present, so a null fragment is tolerated
    // alongside a null intent.
    if (this.intent != null) {
      this.fragment.startActivityForResult(this.intent, this.requestCode);
    }
  }
}
