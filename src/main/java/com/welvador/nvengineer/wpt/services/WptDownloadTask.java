/*
 * Runs as a WorkManager job that compares the version code of the package named in
 * fetchRemoteConfig with a "jpw_version" value from Firebase Remote Config. A high enough
 * installed version resets local login, campaign and sync state; otherwise FixTimeAlarmService is
 * started. doWork starts the fetch and then blocks on a one-count latch until the completion
 * listener, or the branch for a null version code, counts it down. The worker therefore reports
 * success only after that handling has run.
 */
package com.welvador.nvengineer.wpt.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welvador.nvengineer.wpt.receiver.FixTimeAlarmReciver;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import unnamed.WptConstants;
import unnamed.AppUtils;
import unnamed.WptLogger;
import unnamed.DbController;
import unnamed.WorkOrderUtil;
import unnamed.SyncScheduler;

public class WptDownloadTask extends Worker {
    public String tag = getClass().getSimpleName();
    public Context context;
    public FirebaseRemoteConfig remoteConfig;
    public boolean updated = false;
    /**
     * Released at the end of the completion listener or of the branch without a version code;
     * doWork waits on it.
     */
    private final CountDownLatch fetchDone = new CountDownLatch(1);

    public WptDownloadTask(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd:MM:yyyy hh:mm");
            WptLogger.logDebug(tag, "WptDownloadTask() called : " + dateFormat.format(System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
            WptLogger.logDebug(tag, "WptDownloadTask() Exception:- " + e.getMessage());
        }
    }

    @Override
    public Result doWork() {
        fetchRemoteConfig(context);
        // Waits until the fetch result has been handled before the work is reported finished.
        try {
            fetchDone.await();
        } catch (InterruptedException e) {
            // On interruption the flag is restored and the worker returns success without waiting
            // further.
            Thread.currentThread().interrupt();
        }
        return Result.success();
    }

    public void fetchRemoteConfig(Context context) {
        Integer jpwVersion = AppUtils.getVersionCode(context, "com.jio.jpss");
        Log.d(tag, "jpwVersion" + jpwVersion);
        // A null version code skips Remote Config entirely and goes straight to starting the
        // service in the else branch below.
        if (jpwVersion != null) {
            final HashMap<String, Object> defaults = new HashMap<>();
            // Local default used when Remote Config supplies no value for the key.
            defaults.put("jpw_version", "176");

            remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setDefaultsAsync(defaults);
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3L)
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            // Fetches with a one-second cache expiration. A failed fetch is returned unchanged so
            // the listener sees failure; a successful one is followed by activate, whose
            // continuation returns null, so the chain succeeds even if activation itself failed.
            remoteConfig.fetch(1L).continueWithTask(new Continuation<Void, Task<Void>>() {
                @Override
                public Task<Void> then(Task<Void> fetchTask) {
                    if (!fetchTask.isSuccessful()) {
                        return fetchTask;
                    }
                    return remoteConfig.activate().continueWith(new Continuation<Boolean, Void>() {
                        @Override
                        public Void then(Task<Boolean> activateTask) {
                            return null;
                        }
                    });
                }
            }).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        String apiurl = getConfigValue("jpw_version", defaults);
                        int jpwVersionConfig = Integer.parseInt(apiurl);
                        try {
                            // Example: an installed version 180 against a configured 176 takes the
                            // reset path; 170 against 176 starts the service.
                            if (jpwVersion >= jpwVersionConfig) {
                                updated = true;
                                // Clears login and campaign flags and zeroes the stored
                                // modification times in the Settings preferences.
                                SharedPreferences sPref = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sPref.edit();
                                editor.putBoolean("campaign_login_status", false);
                                editor.putBoolean("geo_bond_user", false);
                                editor.putLong("modified_time_geo_bond_drive", 0);
                                editor.putLong("modified_time_in_building", 0);
                                editor.putLong("modified_time_geo_bond_stationary", 0);
                                editor.putLong("trai_modified_time", 0);
                                editor.putBoolean("campaign_visibility_status", true);

                                DbController.getInstance(context).deleteUsers();

                                // The first commit saves the values above; the editor is reused
                                // afterwards, so the removal below needs the second commit.
                                editor.commit();
                                AppUtils.getInstance(context).setRegIdShared(false, context);
                                AppUtils.totalNotificationRetryCount = 0;
                                AppUtils.getInstance(context).saveTotalNotification(context);

                                editor.remove("lsmr_on_off");
                                editor.commit();
                                AppUtils.getInstance(context).resetServerSelection();
                                // After the reset, downloads tagged "wptDownload" and
                                // "recipeDownload" are cancelled, along with both fixed-time
                                // alarms that FixTimeAlarmReciver sets again on each firing and
                                // job 200.
                                WorkManager.getInstance().cancelAllWorkByTag("wptDownload");
                                WorkManager.getInstance().cancelAllWorkByTag("recipeDownload");
                                WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, WptConstants.FIRST_FIXED_TIME_REQUEST_CODE, FixTimeAlarmReciver.class);
                                WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, WptConstants.SECOND_FIXED_TIME_REQUEST_CODE, FixTimeAlarmReciver.class);

                                SyncScheduler.getInstance(context).cancelJobById(context, 200);

                            } else {
                                if (!updated) {
                                    Intent intent1 = new Intent(context, FixTimeAlarmService.class);
                                    if (Build.VERSION.SDK_INT >= 26) {
                                        context.startForegroundService(intent1);
                                    } else {
                                        context.startService(intent1);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Reached when the fetch failed; the latch is still released below so
                        // doWork returns.
                        Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                    }
                    fetchDone.countDown();
                }
            });
        } else {
            Intent intent1 = new Intent(context, FixTimeAlarmService.class);
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent1);
            } else {
                context.startService(intent1);
            }
            fetchDone.countDown();
        }
    }

    public String getConfigValue(String key, HashMap<String, Object> defaults) {
        // getString yields an empty string for a key with neither a remote nor a default value;
        // the entry from the local defaults map is then returned, "176" for jpw_version.
        String apiEndpoint = remoteConfig.getString(key);
        if (!TextUtils.isEmpty(apiEndpoint)) {
            return apiEndpoint;
        } else {
            return (String) defaults.get(key);
        }
    }
}
