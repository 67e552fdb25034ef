/*
 * Re-enables every saved Wi-Fi configuration once the Wi-Fi connection reaches a state other than
 * disconnected, disconnecting or scanning. Starting BackgroundService registers
 * NetworkStateReceiver for network-state broadcasts. Each broadcast after the first counted one
 * stores its detailed state in a shared static field. The first qualifying state calls
 * reenableAllNetworks and then stopSelf, and onDestroy unregisters the receiver.
 */
package com.welvador.nvengineer.wificonnection;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import java.util.List;

import unnamed.AccessPointsFragment;
import unnamed.KeyboardHelper;

public class ReenableAllApsWhenNetworkStateChanged {

    /**
     * Passing false to enableNetwork enables each network without disabling the others.
     * getConfiguredNetworks may return null, and then nothing is enabled.
     */
    public static void reenableAllNetworks(final Context context) {
        final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final List<WifiConfiguration> configs = wm.getConfiguredNetworks();
        if (configs != null) {
            for (final WifiConfiguration wct : configs) {
                wm.enableNetwork(wct.networkId, false);
            }
        }
    }

    public static class BackgroundService extends Service {

        /**
         * Reset in onCreate and set once, so a second qualifying broadcast that arrives before the
         * service stops does not repeat the re-enable.
         */
        private boolean handled;
        private BroadcastReceiver stateReceiver = new NetworkStateReceiver();
        private IntentFilter intentFilter;

        @Override
        public void onCreate() {
            super.onCreate();
            handled = false;
            intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(stateReceiver, intentFilter);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Matches the registration in onCreate, which ties the receiver to this service's
            // lifetime.
            unregisterReceiver(stateReceiver);
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Returning null means the service can only be started, not bound.
            return null;
        }

        public class NetworkStateReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    final NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    final NetworkInfo.DetailedState ds = netInfo.getDetailedState();

                    // the first broadcast after registering is not recorded as the last state
                    if(KeyboardHelper.stateChangeCount > 0)
                        AccessPointsFragment.lastDetailedState = ds;
                    // The static counter is incremented after the check. While it is 0 the state
                    // is skipped, so the next broadcast is the first one stored.
                    KeyboardHelper.stateChangeCount++;
                    // For example, SCANNING then CONNECTING returns on SCANNING and acts on
                    // CONNECTING.
                    if (ds == NetworkInfo.DetailedState.DISCONNECTED ||
                            ds == NetworkInfo.DetailedState.DISCONNECTING ||
                            ds == NetworkInfo.DetailedState.SCANNING) {
                        return;
                    }

                    if (!handled) {
                        // only handle the first 'signifigant' state change.
                        handled = true;
                        reenableAllNetworks(context);
                        stopSelf();
                    }
                }
            }
        }
    }
}
