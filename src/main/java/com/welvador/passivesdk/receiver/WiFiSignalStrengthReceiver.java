package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public class WiFiSignalStrengthReceiver extends BroadcastReceiver {
    public WifiManager wifiManager;
    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            // The connection info result is discarded; any Exception or Error is swallowed.
            wifiManager.getConnectionInfo();
        } catch (Exception e) {
        } catch (Error e) {
        }
    }
}
