/*
 * Completes a pending status result when a Google API client fails to connect. Whatever the
 * ConnectionResult reports, onConnectionFailed sets a new Status with code 8 on the stored
 * StatusPendingResult.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.StatusPendingResult;
import com.google.android.gms.common.api.internal.zabe;

public final class ConnectionFailureListener implements GoogleApiClient.OnConnectionFailedListener {
    public final StatusPendingResult statusResult;

    public ConnectionFailureListener(zabe apiClient, StatusPendingResult result) {
        this.statusResult = result;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        // The failure details are not passed on. Every failure delivers the same fixed status to
        // whoever waits on statusResult.
        this.statusResult.setResult(new Status(8));
    }
}
