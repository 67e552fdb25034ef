package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.StatusPendingResult;
import com.google.android.gms.common.api.internal.zabe;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Connection callback that hands the client, read from the shared reference at connect time, to
 * the owner together with the pending result.
 */
public final class ClientConnectedListener implements GoogleApiClient.ConnectionCallbacks {
    public final AtomicReference clientRef;
    public final StatusPendingResult result;
    public final zabe owner;

    public ClientConnectedListener(zabe owner, AtomicReference clientRef, StatusPendingResult result) {
        this.owner = owner;
        this.clientRef = clientRef;
        this.result = result;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        // checkNotNull throws if the reference is still empty when the connection completes.
        zabe.e(this.owner, Preconditions.checkNotNull((GoogleApiClient)this.clientRef.get()), this.result, true);
    }

    /**
     * Suspension is deliberately ignored.
     */
    @Override
    public final void onConnectionSuspended(int cause) {
    }
}
