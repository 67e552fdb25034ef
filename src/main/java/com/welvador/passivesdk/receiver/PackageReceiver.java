package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welvador.passivesdk.service.GlobalService;

import unnamed.PassiveCaptureManager;
import unnamed.DeviceIdFileManager;
import unnamed.PassiveSettings;
import unnamed.PassiveSdkManager;

/**
 * On package broadcasts, handles replacement of this app and restarts GlobalService when it is not
 * running and restart is allowed.
 */
public class PackageReceiver extends BroadcastReceiver {

    public String className = PackageReceiver.class.getName();
    public String changedPackage;
    public ComponentName runningService;
    public boolean serviceRestartNeeded;
    public String prefFileName = "Pref_App";
    public String statusKey = "PASSIVE_MONITORING_STATUS";
    public SharedPreferences appPrefs;
    public SharedPreferences settingsPrefs;

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            if (!PassiveSdkManager.getInstance(context).isSdkEnabled()) {
                return;
            }
            try {
                // Preferences load on a separate thread that is joined at once, so onReceive waits
                // for both fields. Anything thrown later is swallowed by the outer catch.
                Thread uiThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // MODE_MULTI_PROCESS makes values written by another process visible on
                        // load.
                        appPrefs = context.getSharedPreferences(prefFileName, Context.MODE_MULTI_PROCESS);
                        settingsPrefs = context.getSharedPreferences("Settings", Context.MODE_MULTI_PROCESS);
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

            // getSchemeSpecificPart strips the scheme: "package:com.example.app" gives
            // "com.example.app".
            changedPackage = intent.getData().getSchemeSpecificPart();

            /** proceed only if passive start is enabled **/
            boolean rootEligibility = settingsPrefs.getBoolean("keyTostartPassive", false);
            // Nothing below runs unless "keyTostartPassive" is true; a missing key counts as
            // false.
            if(!rootEligibility){
                return;
            }


            /** handling package removal for app **/
            if (!intent.getData().toString().equalsIgnoreCase(context.getPackageName())) {
                if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {
                    if (PassiveSdkManager.getInstance(context).isSdkEnabled()) {
                        if (changedPackage != null) {
                            changedPackage.equalsIgnoreCase(context.getPackageName());
                        }
                    }
                }

            }


            /** handling package replaced broadcast **/
            /**When the app itself is being replaced.**/
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_REPLACED)) {

                // The version entry is removed only when this app's own package was replaced.
                if (changedPackage.equalsIgnoreCase(context.getPackageName())) {

                    if(PassiveSdkManager.getInstance(context).isSdkEnabled()){
                        DeviceIdFileManager.getInstance(context).removeVersionEntry(changedPackage);
                    }
                }
            }


            /** intentAction for Service restart **/
            try {
                // A restart needs the SDK enabled, the monitoring status true (true when absent
                // from "Pref_App"), and no international roaming.
                if (PassiveSdkManager.getInstance(context).isSdkEnabled() && appPrefs.getBoolean(statusKey, true)
                        && !PassiveSettings.getInstance(context).isInternationRoaming()) {

                    // null means GlobalService is not running.
                    runningService = PassiveSdkManager.findRunningService(context, GlobalService.class.getName());
                    if (runningService == null) {
                        serviceRestartNeeded = DeviceIdFileManager.getInstance(context).isEligibleToStart();
                        if (serviceRestartNeeded) { // if service is not running then restart
                            // The version entry is removed before the capture tick.
                            DeviceIdFileManager.getInstance(context).removeVersionEntry(context.getPackageName());
                            PassiveCaptureManager.getInstance(context).onCaptureTick();
                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){

                }catch (Error e) {

        }

    }

}
