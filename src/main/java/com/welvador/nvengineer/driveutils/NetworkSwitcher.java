package com.welvador.nvengineer.driveutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvador.nvengineer.quickdrive.holders.CallTestNetworkHandling;

import java.util.ArrayList;
import java.util.List;

/**
 * Connectivity-change receiver of the call tests: each change of network is told to the
 * registered call-test handlers, which stop a running test when the network left 4G.
 */
public class NetworkSwitcher extends BroadcastReceiver {
    private static final List<CallTestNetworkHandling> handlers = new ArrayList<>();

    public static synchronized void register(CallTestNetworkHandling handler) {
        if (!handlers.contains(handler)) handlers.add(handler);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        List<CallTestNetworkHandling> copy;
        synchronized (NetworkSwitcher.class) {
            copy = new ArrayList<>(handlers);
        }
        for (CallTestNetworkHandling handler : copy) {
            handler.onCallTestFinished();
        }
    }
}
