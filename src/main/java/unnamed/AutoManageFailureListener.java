/*
 * Adapts a Google Play services connection-failure callback so that each failure is logged and
 * then forwarded to the zak helper's zah method, together with the client id fixed at
 * construction. The stored client and failure listener are public fields, but onConnectionFailed
 * uses neither of them.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.zak;

/**
 * Listens for failure callbacks from a client and passes the result with the client id to
 * {@link com.google.android.gms.common.api.internal.zak}.
 */
public final class AutoManageFailureListener implements GoogleApiClient.OnConnectionFailedListener {

  public final zak autoManageHelper;
  public final int clientId;

  public final GoogleApiClient googleApiClient;
  public final GoogleApiClient.OnConnectionFailedListener failureListener;

  public AutoManageFailureListener(
      zak autoManageHelper,
      int clientId,
      GoogleApiClient googleApiClient,
      GoogleApiClient.OnConnectionFailedListener failureListener) {
    this.autoManageHelper = autoManageHelper;
    this.clientId = clientId;
    this.googleApiClient = googleApiClient;
    this.failureListener = failureListener;
  }

  @Override
  public final void onConnectionFailed(ConnectionResult result) {
    Log.d("AutoManageHelper", "beginFailureResolution for " + result);
    // Passes the result unchanged, along with the id given to the constructor.
    autoManageHelper.zah(result, clientId);
  }
}
