package com.welvador.passivesdk.activeProbeManager;

import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import unnamed.SpeedTestCallback;

/**
 * Hands each report of a speed test run by PassiveSpeedTestStarterService to all the callbacks its
 * clients registered.
 */
public class CallbackBroadcaster implements SpeedTestCallback {

    public interface Call {
        void on(SpeedTestCallback callback) throws RemoteException;
    }

    public final RemoteCallbackList<SpeedTestCallback> callbacks;

    public CallbackBroadcaster(RemoteCallbackList<SpeedTestCallback> callbacks) {
        this.callbacks = callbacks;
    }

    public synchronized void broadcast(Call call) {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    call.on(callbacks.getBroadcastItem(i));
                } catch (RemoteException | RuntimeException ignored) {
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    @Override public void onTestStarted() { broadcast(c -> c.onTestStarted()); }
    @Override public void onNetworkType(String networkType) { broadcast(c -> c.onNetworkType(networkType)); }
    @Override public void onProgress(Integer testId) { broadcast(c -> c.onProgress(testId)); }
    @Override public void onDownloadProgress(Double rate) { broadcast(c -> c.onDownloadProgress(rate)); }
    @Override public void onUploadProgress(Double rate) { broadcast(c -> c.onUploadProgress(rate)); }
    @Override public void onDownloadComplete(Double rate) { broadcast(c -> c.onDownloadComplete(rate)); }
    @Override public void onUploadComplete(Double rate) { broadcast(c -> c.onUploadComplete(rate)); }
    @Override public void onTestComplete(String result) { broadcast(c -> c.onTestComplete(result)); }
    @Override public void onError(String message) { broadcast(c -> c.onError(message)); }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
