/*
 * Handles the Status delivered for a pending call: it calls zac on a Storage singleton, restarts
 * the API manager when the status succeeded while the manager was connected, passes the status to
 * the waiting pending result, and can then disconnect a second client.
 */
package unnamed;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.StatusPendingResult;
import com.google.android.gms.common.api.internal.zabe;

public final class SignOutResultCallback implements ResultCallback {
    public final zabe apiManager;
    public final StatusPendingResult pendingResult;
    public final boolean disconnectAfter;
    public final GoogleApiClient googleClient;

    public SignOutResultCallback(zabe apiManager, StatusPendingResult statusPendingResult, boolean disconnectAfter, GoogleApiClient googleApiClient){
        this.apiManager = apiManager;
        pendingResult = statusPendingResult;
        this.disconnectAfter = disconnectAfter;
        googleClient = googleApiClient;
    }

    @Override
    public final void onResult(Result result){
        // The cast throws ClassCastException if the result is not a Status.
        Status status = (Status) result;
        Storage.getInstance(zabe.b(apiManager)).zac();
        if (status.isSuccess() && apiManager.isConnected()){
            apiManager.disconnect();
            apiManager.connect();
        }
        // The status is delivered whether or not the restart ran, and before the optional
        // disconnect below.
        pendingResult.setResult(status);
        if (disconnectAfter){
            googleClient.disconnect();
        }
    }


}
