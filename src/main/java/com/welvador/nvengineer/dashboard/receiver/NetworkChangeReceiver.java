package com.welvador.nvengineer.dashboard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import unnamed.AppLogger;
import unnamed.DataStore;
import unnamed.NetworkStatusHelper;
import unnamed.NetworkTypeHelper;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public static boolean handlingAllowed = true;
    public String logTag = NetworkChangeReceiver.class.getSimpleName();
    public boolean connected;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, or a change already waiting on the delayed task, the broadcast
        // is dropped rather than queued.
        if (activeNetInfo == null || !handlingAllowed) {
            return;
        }
        // Only one change is handled at a time; re-enabled once the delayed work has run
        handlingAllowed = false;
        AppLogger.log(logTag, "Network Changed");
        Handler handler = new Handler();
        // The work runs 5000 ms later on the thread that created the Handler, so it reads the
        // network state after it has settled, not at the moment of the broadcast.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (intent != null || intent.getExtras() != null) {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo ni = manager.getActiveNetworkInfo();
                    // connected keeps its previous value when the network is not connected and the
                    // no-connectivity extra is absent.
                    if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                        connected = true;
                    } else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                        connected = false;
                    }
                }

                // The change time is stamped only when the stored status moves from false to
                // connected.
                if (!NetworkStatusHelper.getInstance(context).getStatus() && connected) {
                    DataStore.getInstance(context).setNetworkChangeTime(System.currentTimeMillis());
                    NetworkStatusHelper.getInstance(context).setStatus(true);
                }

                Log.d(logTag, "LAst Network Type : " + NetworkTypeHelper.getInstance(context).getLastNetworkType());
                if (NetworkTypeHelper.getInstance(context).getLastNetworkType().equalsIgnoreCase("NONE")) {
                    DataStore.getInstance(context).setNetworkChangeTime(System.currentTimeMillis());
                }

                DataStore.getInstance(context).setFlag(false);
                Intent networkChangeIntent = new Intent();
                networkChangeIntent.setAction("NetworkChange");
                context.sendBroadcast(networkChangeIntent);
                // Handling becomes allowed again only here, after the broadcast has gone out.
                handlingAllowed = true;
            }
        }, 5000);
    }
}
