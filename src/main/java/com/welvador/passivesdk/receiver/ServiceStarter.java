package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.welvador.passivesdk.service.GlobalService;

import unnamed.PassiveCaptureManager;
import unnamed.DeviceIdFileManager;
import unnamed.PassiveSettings;
import unnamed.PassiveSdkManager;

/**
 * On boot or reboot, starts collection: scheduled jobs on API 26+, a direct service start below.
 */
public class ServiceStarter extends BroadcastReceiver {

    public String className = ServiceStarter.class.getSimpleName();
    public SharedPreferences settingsPrefs;


    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            if (!PassiveSdkManager.getInstance(context).isSdkEnabled()) {
                return;
            }


            // Runs before the roaming flag is read below.
            PassiveSdkManager.getInstance(context).checkInternationalRoaming();
            //initialized settings preference
            try {
                // Loads the settings on a separate thread joined at once; onReceive waits for it.
                Thread uiThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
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

            }

            /** proceed only if passive start is enabled **/
            boolean rootEligibility = settingsPrefs.getBoolean("keyTostartPassive", false);
            if(!rootEligibility){
                return;
            }

            boolean roamingNetwork = PassiveSettings.getInstance(context).isInternationRoaming();
            if (roamingNetwork) {
                return;
            }

            boolean serviceRestartNeeded = DeviceIdFileManager.getInstance(context).isEligibleToStart();
            // Eligibility is computed for every action, but only boot and reboot use it.
            if ((Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || Intent.ACTION_REBOOT.equals(intent.getAction()))&&serviceRestartNeeded) {


                // API 26+ schedules jobs. Below that, the service starts directly, and only that
                // path is gated on the storage check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PassiveCaptureManager.getInstance(context).scheduleJobs();
                } else {
                    boolean eligibility = PassiveSdkManager.getInstance(context).isStorageSufficient();
                    if (!eligibility) {
                        return;
                    }
                    Intent startServiceIntent = new Intent(context.getApplicationContext(), GlobalService.class);
                    context.startService(startServiceIntent);
                }
            }
        } catch (Exception e) {
        } catch (Error e) {
        }


    }


}
