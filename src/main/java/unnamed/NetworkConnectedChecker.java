/*
 * Watches network status built from the context and config, treating CONNECTED as the target state
 * and filtering requests by connection state.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public class NetworkConnectedChecker extends ChangeFilter<NetworkRequest> {

    public NetworkConnectedChecker(Context context, NetworkConfig config) {
        super(NetworkStatusProvider.create(context, config).build());
    }

    @Override public boolean isTarget(NetworkState networkState) {
        return networkState.status.getState() == ConnectionStatus.CONNECTED;
    }

    @Override public boolean isAccepted(NetworkRequest request) {
        // Before Android O a request is accepted only when not connected; from O on, being
        // connected but not validated also counts.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                ? !request.isConnected()
                : !request.isConnected() || !request.isValidated();
    }
}
