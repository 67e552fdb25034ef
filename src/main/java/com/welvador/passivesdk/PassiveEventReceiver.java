/*
 * Dispatches passive-data broadcasts by comparing the exact action string. Capture records a
 * snapshot. Sync starts an upload. Capture-then-sync records a snapshot and schedules the upload
 * one minute later. Sync-done resets retry bookkeeping, opens a new collection window and clears
 * stored network data. A capture passes false as its flag only on the first launch and then clears
 * the first-launch marker, so every later capture passes true. Each upload goes through
 * GlobalService.startSync. When the "store_passive_setting_data_sync_on_wifi" preference is set,
 * an upload starts only if Wi-Fi is connected.
 */
package com.welvador.passivesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.welvador.passivesdk.service.GlobalService;

import unnamed.PassiveDatabaseHelper;
import unnamed.CapturePassiveData;
import unnamed.NetworkInfoCollector;
import unnamed.DeviceIdFileManager;
import unnamed.PassiveSettings;
import unnamed.SdkLogger;
import unnamed.PassiveSdkManager;

/**
 * Handles capture, sync, capture-then-sync and sync-done broadcast actions. Any other action
 * falls through without doing anything.
 */
public class PassiveEventReceiver extends BroadcastReceiver {

    public String tag = PassiveEventReceiver.class.getSimpleName();
    /**
     * Assigned by the sync worker thread each time a sync broadcast arrives.
     */
    public SharedPreferences preferences;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent.getAction().equals("com.welvador.passivesdk.action.passive.data.capture")) {
            SdkLogger.d(tag, "Action Capture");

            PassiveSdkManager sdkManager = PassiveSdkManager.getInstance(context);
            PassiveSettings passiveSettings = PassiveSettings.getInstance(context);

            // Network status is read before capturing, so the snapshot carries the state at the
            // time of the broadcast.
            String networkStatus = NetworkInfoCollector.getInstance(context).getNetworkStatus();

            //App First Time Launched Then Capture Data
            if (PassiveSdkManager.getInstance(context).isLaunchedFirstTime()) {
                SdkLogger.d(tag, "Action Capture: getFirstLaunchedStatus()" + true);
                // First launch: passes false, then clears the marker so the else branch, which
                // passes true, handles every later capture.
                CapturePassiveData.getInstance().capturePassiveData(context, "App Launch capturing", false, System.currentTimeMillis(), networkStatus);
                PassiveSdkManager.getInstance(context).setLaunchedFirstTime(false);
                // Logged after clearing, so this line shows the updated marker value.
                SdkLogger.d(tag, "Action Capture: getFirstLaunchedStatus()" + PassiveSdkManager.getInstance(context).isLaunchedFirstTime());
            } else {
                CapturePassiveData.getInstance().capturePassiveData(context, "App Launch capturing", true, System.currentTimeMillis(), networkStatus);

            }
        } else if (intent.getAction().equals("com.welvador.passivesdk.action.passive.data.sync")) {
            SdkLogger.d(tag, "Going To Sync");
            try {
                // The preference read and the Wi-Fi check run on a new thread. onReceive joins
                // that thread straight away, so the broadcast does not finish until the sync
                // decision, and any startSync call, has completed.
                Thread thread = new Thread(() -> {
                    preferences = context.getApplicationContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                    // If the setting was never stored, the default of false lets sync run on any
                    // network.
                    boolean isWifiOnly = preferences.getBoolean("store_passive_setting_data_sync_on_wifi", false);
                    NetworkInfoCollector networkInfoCollector = NetworkInfoCollector.getInstance(context);
                    boolean isWifiConnected = networkInfoCollector.isWifiConnected(context);
                    SdkLogger.d(tag, "Going To Sync" + isWifiOnly);
                    // With Wi-Fi-only off, sync starts on any network. With it on, sync starts
                    // only when Wi-Fi is connected; otherwise nothing happens and nothing is
                    // scheduled here.
                    if (!isWifiOnly) {
                        GlobalService.startSync(context, true);
                    } else {
                        SdkLogger.d(tag, "Going To Sync" + isWifiConnected);
                        if (isWifiConnected) {
                            GlobalService.startSync(context, true);
                        }
                    }
                });
                thread.start();
                try {
                    // The blocking join keeps onReceive waiting for the worker. An interrupt only
                    // prints the stack trace, and onReceive then returns.
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals("com.welvador.passivesdk.action.passive.data.capture.sync")) {
            SdkLogger.logMessage(tag, "Action Capture");

            //Starting job service first check build version
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                DeviceIdFileManager.getInstance(context).checkForUpdatedVersion();
            else {
                // On API 26 and later, the job service starts only if isEligibleToStart is true
                // and job id 123 is not already scheduled. Below 26, checkForUpdatedVersion runs
                // instead.
                SdkLogger.logMessage(tag, "Action Capture Oreo");

                if (DeviceIdFileManager.getInstance(context).isEligibleToStart()) {
                    if (!DeviceIdFileManager.getInstance(context).isJobScheduled(123))
                        DeviceIdFileManager.getInstance(context).startJobService();
                }
            }

            // Read after the job setup and before capturing, so the snapshot reflects the network
            // at this point.
            String networkStatus = NetworkInfoCollector.getInstance(context).getNetworkStatus();

            //App First Time Launched Then Capture Data
            if (PassiveSdkManager.getInstance(context).isLaunchedFirstTime()) {
                // Same first-launch rule as the capture action, but the capture is labelled as
                // notification capturing.
                CapturePassiveData.getInstance().capturePassiveData(context, "Notification capturing", false, System.currentTimeMillis(), networkStatus);
                PassiveSdkManager.getInstance(context).setLaunchedFirstTime(false);
            } else {
                CapturePassiveData.getInstance().capturePassiveData(context, "Notification capturing", true, System.currentTimeMillis(), networkStatus);
            }

            //Start Sync after one min
            Handler handler = new Handler();
            // new Handler() binds to the calling thread's Looper, and the Runnable fires after 60
            // * 1000 = 60000 ms. onReceive has already returned by the time it runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SdkLogger.logMessage(tag+"UPLOAD ", "Going To Sync After 1 Minute " + "secs");

                    PassiveSdkManager.getInstance(context);
                    String appName = PassiveSdkManager.getAppName(context);
                    // Three listed app names, compared ignoring case, skip the device-id check and
                    // go straight to the Wi-Fi rule. A null name or any other name goes to the
                    // else branch, which syncs only after the device id is captured.
                    if (appName != null && (appName.equalsIgnoreCase("netvelocity") || appName.equalsIgnoreCase("netvelocity enterprise") || appName.equalsIgnoreCase("JCP On The Go"))) {
                        // Reads the same "Settings" file and key as the plain sync action, but
                        // opens it with MODE_MULTI_PROCESS instead of MODE_PRIVATE.
                        SharedPreferences reff = context.getApplicationContext().getSharedPreferences("Settings",Context.MODE_MULTI_PROCESS);
                        boolean isWifiOnly = reff.getBoolean("store_passive_setting_data_sync_on_wifi", false);
                        NetworkInfoCollector networkInfoCollector = NetworkInfoCollector.getInstance(context);
                        boolean isWifiConnected = networkInfoCollector.isWifiConnected(context);
                        SdkLogger.logMessage(tag, "Connected to Wifi netvelocity" + isWifiOnly);
                        // Same Wi-Fi rule as the plain sync action: sync always when Wi-Fi-only is
                        // off, and only on connected Wi-Fi when it is on.
                        if (!isWifiOnly) {
                            GlobalService.startSync(context, true);
                        } else {
                            if (isWifiConnected) {
                                GlobalService.startSync(context, true);
                            }
                        }
                    } else {
                        PassiveSettings passiveSettings = PassiveSettings.getInstance(context);
                        // Without a captured device id, no sync starts and only a log line records
                        // it. Nothing here schedules another attempt.
                        if (passiveSettings.isDeviceIdCaptured()) {
                            SdkLogger.logMessage(tag, "Device Id available proceeding to sync...");
                            SharedPreferences reff = context.getApplicationContext().getSharedPreferences("Settings",Context.MODE_MULTI_PROCESS);
                            boolean isWifiOnly = reff.getBoolean("store_passive_setting_data_sync_on_wifi", false);
                            NetworkInfoCollector networkInfoCollector = NetworkInfoCollector.getInstance(context);
                            boolean isWifiConnected = networkInfoCollector.isWifiConnected(context);
                            SdkLogger.logMessage(tag, "Connected to Wifi" + isWifiOnly);
                            if (!isWifiOnly) {
                                GlobalService.startSync(context, true);
                            } else {
                                if (isWifiConnected) {
                                    GlobalService.startSync(context, true);
                                }
                            }
                        } else {
                            SdkLogger.d("Upload", " Can not sync file cause of device id is not written!");
                        }
                    }
                }
            }, 60 * 1000);
        } else if (intent.getAction().equals("com.welvador.passivesdk.action.passive.data.sync.done")) {
            PassiveSettings passiveSettings = PassiveSettings.getInstance(context);
            // Sets the last try time and the try count back to 0 and clears the passive-off-row
            // flag, so the next sync attempt starts from a clean count.
            passiveSettings.setLastTimeSynTryTime(0L);
            passiveSettings.setLastTimeSynTryCount(0);
            passiveSettings.setPassiveOffRowCaptured(false);

            // Opens a new collection window, then clears the network data held by the database
            // helper.
            PassiveSdkManager.getInstance(context).initCollectionWindow();

            PassiveDatabaseHelper.getInstance(context).clearNetworkData();
        }

    }
}
