/*
 * Bound service that hands clients a RemoteTestService binder. Clients register SpeedTestCallback
 * instances and then start or stop a PassiveSpeedTest, which reports through a CallbackBroadcaster
 * wrapping the shared callback list. The service holds one test reference at a time. Each new
 * start replaces that reference. onDestroy kills the callback list and stops the current test.
 */
package com.welvador.passivesdk.activeProbeManager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import unnamed.RemoteTestService;
import unnamed.SpeedTestCallback;

public class PassiveSpeedTestStarterService extends Service {
    /**
     * Set in onCreate. Binder start and stop calls return early while it is null.
     */
    public Context context;
    public PassiveSpeedTest speedTest;
    public String tag = PassiveSpeedTestStarterService.class.getSimpleName();

    /**
     * A RemoteCallbackList drops a callback whose client process dies. kill() in onDestroy
     * unregisters all remaining callbacks.
     */
    public final RemoteCallbackList<SpeedTestCallback> callbacks = new RemoteCallbackList<SpeedTestCallback>();

    public PassiveSpeedTestStarterService() {
    }

    /**
     * Returns the service's current test field. stopTest uses it because its local variable
     * shadows the field name.
     */
    public static PassiveSpeedTest getSpeedTest(PassiveSpeedTestStarterService service) {
        return service.speedTest;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callbacks.kill();
        if (speedTest != null)
            speedTest.stopTest();
    }

    public RemoteTestService.Stub binder = new RemoteTestService.Stub() {
        @Override
        public void registerCallback(SpeedTestCallback callback) throws RemoteException {
            // Null callbacks are ignored rather than registered.
            if (callback != null)
                callbacks.register(callback);
        }

        /** Runs a passive speed test whose reports go to every registered callback. */
        @Override
        public void startTest() throws RemoteException {
            if (context == null)
                return;
            // A start while a test runs is ignored, so stopTest still reaches the running test.
            if (speedTest != null && PassiveSpeedTest.isTestRunning)
                return;
            // Replaces the field, so a previous finished test is no longer reachable from the
            // service.
            speedTest = new PassiveSpeedTest(context, new CallbackBroadcaster(callbacks));
            speedTest.startTest();
        }

        @Override
        public void stopTest() throws RemoteException {
            if (context == null)
                return;
            PassiveSpeedTest speedTest = getSpeedTest(PassiveSpeedTestStarterService.this);
            if (speedTest != null)
                speedTest.stopTest();
        }

        @Override
        public void reset() throws RemoteException {
        }
    };
}
