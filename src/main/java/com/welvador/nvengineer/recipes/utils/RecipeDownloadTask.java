/*
 * doWork calls downloadRecipes and returns success once the remote fetch has been requested, so
 * the fetch callback runs after the worker has finished. The callback reads the configured version
 * through getConfigValue, which needs mFirebaseRemoteConfig set beforehand. The reset branch
 * clears preferences, stored users, notification state, unique work, two alarms and a job.
 */
package com.welvador.nvengineer.recipes.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welvador.nvengineer.recipes.services.RecipeFixTimeAlarmService;
import com.welvador.nvengineer.wpt.receiver.FixTimeAlarmReciver;

import java.util.HashMap;

import unnamed.AlarmIds;
import unnamed.AppUtils;
import unnamed.ConfigSettings;
import unnamed.DbController;
import unnamed.RemoteConfig;
import unnamed.SyncScheduler;
import unnamed.WorkOrderUtil;

/**
 * Compares the installed version code of another package with a remotely configured value. It then
 * either resets local session state and scheduled work, or starts RecipeFixTimeAlarmService.
 */
public class RecipeDownloadTask extends Worker {
    public Context appContext;
    /**
     * A field of the worker instance, starting false on each instance.
     */
    public boolean completed = false;
    /**
     * Assigned only in the non-null version branch; getConfigValue dereferences it, so it must be
     * set before that call.
     */
    public RemoteConfig mFirebaseRemoteConfig;

    public RecipeDownloadTask(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        appContext = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        // Download recipes; the work always reports success
        downloadRecipes(appContext);
        return Result.success();
    }

    public void downloadRecipes(Context context) {

        // May be null. It is unboxed in the comparison inside the callback, so it is only used
        // within the non-null branch.
        Integer jpwVersion = AppUtils.getVersionCode(context, "com.jio.jpss");
        Log.d("RECIPEDOWNLOAD", "jpwVersion" + jpwVersion);

        // A null version code skips the remote check and starts RecipeFixTimeAlarmService directly.
        if (jpwVersion != null) {

            HashMap<String, Object> defaultValues = new HashMap<>();

            // This map serves both as the remote config defaults and as the fallback in
            // getConfigValue when the fetched string is empty.
            defaultValues.put("jpw_version", "176");

            mFirebaseRemoteConfig = RemoteConfig.getInstance();

            ConfigSettings configSettings = new ConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();

            mFirebaseRemoteConfig.setConfigSettings(configSettings);

            mFirebaseRemoteConfig.setDefaults(defaultValues);

            ConfigSettings configSettings2 = new ConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3L)
                    .build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings2);

            // The fetch completes asynchronously, so everything that depends on the server value
            // happens in this listener.
            mFirebaseRemoteConfig.fetch(1L)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                mFirebaseRemoteConfig.activateFetched();

                                String jpwVersionCode = getConfigValue("jpw_version", defaultValues);
                                // Example: a config value of "180" with an installed version of
                                // 180 takes the reset branch, while 179 starts RecipeFixTimeAlarmService.
                                int jpwServerVersion = Integer.parseInt(jpwVersionCode);

                                try {
                                    // Equal versions count as reaching the configured value and
                                    // take the reset branch.
                                    if (jpwVersion >= jpwServerVersion) {
                                        completed = true;
                                        // This is the same Settings preference file used by the
                                        // charger and passive-capture receivers. The keys below
                                        // return campaign and geo state to initial values.
                                        SharedPreferences settings = context.getSharedPreferences(
                                                "Settings", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = settings.edit();

                                        editor.putBoolean("campaign_login_status", false);
                                        editor.putBoolean("geo_bond_user", false);
                                        editor.putLong("modified_time_geo_bond_drive", 0);
                                        editor.putLong("modified_time_in_building", 0);
                                        editor.putLong("modified_time_geo_bond_stationary", 0);
                                        editor.putLong("trai_modified_time", 0);
                                        editor.putBoolean("campaign_visibility_status", true);

                                        DbController.getInstance(context).deleteUsers();

                                        // The same editor is committed again after remove below,
                                        // and that second commit is what writes the lsmr_on_off
                                        // removal.
                                        editor.commit();

                                        AppUtils.getInstance(context).setRegIdShared(false,context);
                                        // The retry count is a static field shared across the
                                        // process; it is zeroed before saveTotalNotification runs.
                                        AppUtils.totalNotificationRetryCount = 0;
                                        AppUtils.getInstance(context).saveTotalNotification(context);

                                        editor.remove("lsmr_on_off");
                                        editor.commit();
                                        AppUtils.getInstance(context).resetServerSelection();

                                        // Cancels unique work by name. If this worker was enqueued
                                        // as recipeDownload, its own chain is cancelled as well.
                                        WorkManager.getInstance().cancelUniqueWork("wptDownload");
                                        WorkManager.getInstance().cancelUniqueWork("recipeDownload");

                                        WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, AlarmIds.firstAlarmId, FixTimeAlarmReciver.class);
                                        WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, AlarmIds.secondAlarmId, FixTimeAlarmReciver.class);

                                        SyncScheduler.getInstance(context).cancelJobById(context, 200);
                                    } else {
                                        // completed is set only in the reset branch, so after a
                                        // reset on this instance RecipeFixTimeAlarmService is not started.
                                        if (!completed) {
                                            Intent intent1 = new Intent(context, RecipeFixTimeAlarmService.class);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                context.startForegroundService(intent1);
                                            } else context.startService(intent1);
                                        }

                                    }
                                } catch (Exception e) {
                                    // A failure in the reset steps or the service start is logged
                                    // and reported with a toast; steps after the failing one are
                                    // skipped.
                                    Log.e("RECIPEDOWNLOAD", "Recipe download handling failed", e);
                                    Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                // A failed fetch leaves preferences and scheduled work untouched.
                                Toast.makeText(context, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            // This is the same API-level choice as in the callback, taken without any remote
            // check.
            Intent intent1 = new Intent(context, RecipeFixTimeAlarmService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent1);
            } else context.startService(intent1);
        }
    }

    /**
     * Returns the remote string for key, or the default when the remote string is null or empty.
     * For example, an empty jpw_version yields "176". A key absent from the map returns null.
     */
    public String getConfigValue(String key, HashMap<String, Object> defaultValues) {
        String value = mFirebaseRemoteConfig.getString(key);

        if (TextUtils.isEmpty(value))
            value = (String) defaultValues.get(key);

        return value;
    }
}
