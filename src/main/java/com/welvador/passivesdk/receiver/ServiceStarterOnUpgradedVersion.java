package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.welvador.passivesdk.holders.AppInfo;
import com.welvador.passivesdk.service.GlobalService;

import unnamed.NetworkInfoCollector;
import unnamed.PassiveCaptureManager;
import unnamed.DeviceIdFileManager;
import unnamed.PassiveSettings;
import unnamed.PassiveSdkManager;

/**
 * Stops the running service or jobs, then restarts after 5 s when the own-app info allows it.
 */
public class ServiceStarterOnUpgradedVersion extends BroadcastReceiver {

    public String className = ServiceStarterOnUpgradedVersion.class.getSimpleName();
    public SharedPreferences settingsPrefs;

    private void loadSettings(Context context) {
        // MODE_MULTI_PROCESS makes values written by another process visible on load.
        settingsPrefs = context.getSharedPreferences("Settings", Context.MODE_MULTI_PROCESS);
    }

    private void restartAfterUpgrade(Context context) {
        // The pending flag is set before the tick, so the tick sees it.
        PassiveCaptureManager.serviceStartPending =true;
        PassiveCaptureManager.getInstance(context.getApplicationContext()).onCaptureTick();
    }

    public AppInfo appInfo;


    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
                if (!PassiveSdkManager.getInstance(context).isSdkEnabled()) {
                    return;
                }

                try {
                    Thread uiThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadSettings(context);
                        }
                    });
                    uiThread.start();
                    try {
                        uiThread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                boolean rootEligibility = settingsPrefs.getBoolean("keyTostartPassive", false);
                // Called before the eligibility check, so it runs even when the method returns
                // next.
                NetworkInfoCollector.getInstance(context).getCellId();

                if (!rootEligibility) {
                    return;
                }



            boolean roamingNetwork = PassiveSettings.getInstance(context).isInternationRoaming();
            if (roamingNetwork) {
                return;
            }

            // A null result means nothing is stopped or restarted.
            appInfo = DeviceIdFileManager.getInstance(context.getApplicationContext()).getOwnAppInfoIfEligible();
                if (appInfo != null) {

                    // Below 26, GlobalService is stopped directly; from 26, jobs and the service
                    // are stopped together.
                    if (Build.VERSION.SDK_INT < 26) {
                        ComponentName runningService = PassiveSdkManager.findRunningService(context, GlobalService.class.getName());
                        if (runningService != null) {
                            // Only a running service that belongs to this package is stopped.
                            if (runningService.getPackageName().equals(context.getPackageName())) {
                                Intent stopServiceIntent = new Intent(context, GlobalService.class);
                                stopServiceIntent.setClass(context.getApplicationContext(), GlobalService.class);
                                context.getApplicationContext().stopService(stopServiceIntent);
                            }
                        }

                    } else {
                        PassiveCaptureManager.getInstance(context).stopJobsAndService();
                    }

                    if (appInfo.isEligibleStartService()) {
                        // The restart waits 5000 ms (5 s) after the stop, on the calling thread's
                        // looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                restartAfterUpgrade(context);
                            }
                        }, 5000);
                    }
                }
        }catch (Exception e){

                }catch (Error e) {

        }
    }


}
