/*
 * Checks Google Play services availability for a map of API clients, then either connects them or
 * reports a single failure result. Clients that require Play services and whose callbacks are not
 * optional are checked first with the zal helper's zab, and any non-SUCCESS code ends the run with
 * a failure. The run goes on only when every such client passes, or when there are none and at
 * least one other client passes. Each client is then connected, except that a Play-services client
 * now failing the check gets a ConnectProgressCallback instead.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.zaaw;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.zal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.concurrent.GuardedBy;

/**
 * Connects the clients of the given map, reporting a failure result when their availability
 * check does not succeed.
 */
public final class ClientConnector extends LockedTask {

    public final zaaw apiManager;
    public final Map<Api.Client, ClientConnectionCallbacks> clientCallbacks;

    public ClientConnector(zaaw apiManager, Map<Api.Client, ClientConnectionCallbacks> callbacks) {
        super(apiManager, null);
        this.apiManager = apiManager;
        this.clientCallbacks = callbacks;
    }

    @GuardedBy("mLock")
    @Override
    public final void execute() {
        zal availabilityHelper = new zal(zaaw.l(apiManager));
        List<Api.Client> unconnectedApiClients = new ArrayList<Api.Client>();
        List<Api.Client> connectedApiClients = new ArrayList<Api.Client>();
        // -1 is not SUCCESS, so an empty map, or a run where no check ever succeeds, ends in the
        // failure branch.
        int errorCode = -1;

        for (Api.Client client : clientCallbacks.keySet()) {
            if (client.requiresGooglePlayServices() && !ClientConnectionCallbacks.isOptional(clientCallbacks.get(client))) {
                unconnectedApiClients.add(client);
            } else {
                connectedApiClients.add(client);
            }
        }

        if (unconnectedApiClients.isEmpty()) {
            // Stops at the first client whose check succeeds
            for (Api.Client apiClient : connectedApiClients) {
                errorCode = availabilityHelper.zab(zaaw.k(apiManager), apiClient);
                if (errorCode == ConnectionResult.SUCCESS) {
                    break;
                }
            }
        } else {
            // Stops at the first client whose check fails
            for (Api.Client apiClient : unconnectedApiClients) {
                errorCode = availabilityHelper.zab(zaaw.k(apiManager), apiClient);
                if (errorCode != ConnectionResult.SUCCESS) {
                    break;
                }
            }
        }
        if (errorCode != ConnectionResult.SUCCESS) {
            // The failure code is wrapped with a null resolution and placed in a ResultNotifyTask,
            // and no client is connected.
            ConnectionResult result = new ConnectionResult(errorCode, null);
            zaaw.m(apiManager).f(new ResultNotifyTask(this, apiManager, result));
            return;
        }
        if (zaaw.x(apiManager) && zaaw.p(apiManager) != null) {
            zaaw.p(apiManager).zab();
        }
        for (Api.Client client : clientCallbacks.keySet()) {
            BaseGmsClient.ConnectionProgressReportCallbacks callback = clientCallbacks.get(client);
            // Each Play-services client is checked again on its own. A client that fails gets a
            // ConnectProgressCallback carrying its callback instead of a connect call.
            if (client.requiresGooglePlayServices() && availabilityHelper.zab(zaaw.k(apiManager), client) != ConnectionResult.SUCCESS) {
                zaaw.m(apiManager).f(new ConnectProgressCallback(this, apiManager, callback));
            } else {
                client.connect(callback);
            }
        }
    }
}
