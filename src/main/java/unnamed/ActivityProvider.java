/*
 * Starts activities for a result and exposes the hosting Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

public interface ActivityProvider {
    void startActivityForResult(Intent intent, int req);
    Activity getActivity();
}
