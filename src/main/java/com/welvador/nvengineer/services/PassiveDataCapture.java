/*
 * Runs on each passive-capture broadcast. If low-battery stopping is on and the level is under 20,
 * capture is stopped; otherwise a recording pass runs. A pass loads a counter and a first-time
 * flag from the Settings preferences, writes a passive record when the device has moved at least
 * the configured minimum distance or when a cycle has just begun, and ends the cycle after more
 * than 24 passes or a failed last sync. Counter and flag are saved at the end of each pass so they
 * carry across broadcasts.
 */
package com.welvador.nvengineer.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvador.nvengineer.MyApplication;

import java.util.Date;

import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.ExternalConfigPrefs;
import unnamed.NetworkUtils;

public class PassiveDataCapture extends BroadcastReceiver {

    public static final String TAG = PassiveDataCapture.class.getSimpleName();
    /**
     * Static, but reloaded from passive_counts at the start of every pass, so the preference holds
     * the count between broadcasts.
     */
    public static int recordCount = 0;
    /**
     * isFirstTime marks the start of a cycle: it allows one write regardless of distance, and it
     * is set back to true when a cycle ends.
     */
    public boolean isOnline, isFirstTime;

    public MyApplication application;

    public TelephonyManager telephonyManager;

    public SharedPreferences settings;

    @Override
    public void onReceive(Context context, Intent intent) {

        AppLogger.log(TAG, "PassiveDataCapture:onReceive()");
        AppLogger.log(TAG, "upload time:" + new Date());

        settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);

        AppUtils appUtils = AppUtils.getInstance(context);
        appUtils.readBatteryStatus();

        // Defaults to false, so without this setting the pass in the outer else runs at any
        // battery level.
        boolean disablePassiveByBatteryLess = settings.getBoolean("dissable_passive_battery_less", false);

        if(disablePassiveByBatteryLess){

            // For example, a level of 19 stops capture, and nothing is counted or saved on that
            // broadcast; a level of 20 proceeds to record.
            if (appUtils.getBatteryLevel() < 20){
                AppLogger.log(TAG, "stoping passive capture battery Level=" + appUtils.getBatteryLevel());
                appUtils.stopCapturingOnLessBattery();
            }else{

                recordCount = settings.getInt("passive_counts", 0);
                AppLogger.log(TAG, "record No=" + recordCount);

                isFirstTime = settings.getBoolean("passive_is_first_time", true);

                // This counts passes, not written records; it grows even when the distance is too
                // small to write.
                recordCount++;

                application = (MyApplication) context.getApplicationContext();
                isOnline = application.isActive();

                Location location = application.getNetworkInfo().getLastLocation();

                if (telephonyManager == null) {
                    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                }


                AppLogger.log(TAG, "location enable:" + AppUtils.isLocationModeOn(context));
                // With location mode off, nothing is written and no location changes, but the
                // counter still grows and the cycle check still runs.
                if (AppUtils.isLocationModeOn(context)) {
                    // Seeds the reference location at the start of a cycle so the distance check
                    // has a starting point.
                    if (application.getLocation() == null && isFirstTime) {
                        application.setLocation(application.getNetworkInfo().getLastLocation());
                    }
                    AppLogger.log(TAG, "PreviousLocation:" + application.getLocation());
                    if (application.getLocation() != null) {
                        location = application.getNetworkInfo().getLastLocation();
                        AppLogger.log(TAG, "currrent location : " + location);
                        // distanceTo gives metres. With no current fix the distance is 0 and the
                        // location test below fails anyway.
                        final double distance_covered = location != null ? application.getLocation().distanceTo(location) : 0;
                        AppLogger.log(TAG, "Distance_COvered:" + distance_covered);

                        AppLogger.log(TAG, "" + ExternalConfigPrefs.getInstance(context).getMinDistanceToCapturePassive());
                        // Example: with a configured minimum of 50 and 62.5 m moved, a record is
                        // written and the new position becomes the reference. At 30 m nothing is
                        // written unless the cycle has just begun.
                        if (location != null && (distance_covered >= ExternalConfigPrefs.getInstance(context).getMinDistanceToCapturePassive())) {
                            AppLogger.log(TAG, "calling  writeDataToFile() current location=" + location);

                            AppUtils.writePassiveData(context, application, "Default");
                            application.setLocation(location);
                        } else {
                            // The first pass of a cycle writes once regardless of distance, then
                            // clears the flag so later passes need real movement.
                            if (isFirstTime) {

                                AppUtils.writePassiveData(context, application, "Default");
                                application.setLocation(location);
                                isFirstTime = false;
                            }

                        }
                    } else {
                        AppLogger.log(TAG, "location not found current location=" + location);
                        // Without a reference location, the last known one is stored so the next
                        // broadcast can measure from it; nothing is written.
                        application.setLocation(application.getNetworkInfo().getLastLocation());

                    }
                }

                try {
                    String[] fileList = AppUtils.listFilePaths("NetVelocityEngineer/PASSIVE_DATA");
                    AppLogger.log(TAG, "last sync failed status : " + settings.getBoolean("last_sync_status_failed", false));

                    // Evaluates as (fileList != null && recordCount > 24) || last sync failed. A
                    // failed last sync ends the cycle on every pass, and otherwise the 25th pass
                    // with a file list present ends it.
                    if (fileList != null && recordCount > 24 || settings.getBoolean("last_sync_status_failed", false)) {
                        updateAlarmCount(context);
                        // These values are saved just below, so the next pass starts a fresh
                        // cycle.
                        recordCount = 0;
                        isFirstTime = true;
                    }
                } catch (Exception e) {
                    // An exception here skips the cycle reset, so the incremented counter is what
                    // gets saved.
                    Log.d("Error", "Error");
                }
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("passive_counts", recordCount);
                editor.putBoolean("passive_is_first_time", isFirstTime);
                // apply updates the in-memory preferences at once, so the next broadcast reads
                // these values even before the disk write finishes.
                editor.apply();

            }
        }else {

            // This is the same recording pass as above, reached when low-battery stopping is off.
            recordCount = settings.getInt("passive_counts", 0);
            AppLogger.log(TAG, "record No="+recordCount);

            isFirstTime = settings.getBoolean("passive_is_first_time", true);

            recordCount++;

            application=(MyApplication)context.getApplicationContext();
            isOnline = application.isActive();

            Location location=application.getNetworkInfo().getLastLocation();

            if(telephonyManager==null){
                telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            }


            AppLogger.log(TAG, "location enable:" + AppUtils.isLocationModeOn(context));
            if (AppUtils.isLocationModeOn(context)) {
                if (application.getLocation() == null && isFirstTime) {
                    application.setLocation(application.getNetworkInfo().getLastLocation());
                }
                AppLogger.log(TAG, "PreviousLocation:" + application.getLocation());
                if (application.getLocation() != null) {
                    location = application.getNetworkInfo().getLastLocation();
                    AppLogger.log(TAG, "currrent location : " + location);
                    final double distance_covered = location != null ? application.getLocation().distanceTo(location) : 0;
                    AppLogger.log(TAG, "Distance_COvered:" + distance_covered);

                    AppLogger.log(TAG, ""+ExternalConfigPrefs.getInstance(context).getMinDistanceToCapturePassive());
                    if (location != null && (distance_covered >= ExternalConfigPrefs.getInstance(context).getMinDistanceToCapturePassive())) {
                        AppLogger.log(TAG, "calling  writeDataToFile() current location=" + location);

                        AppUtils.writePassiveData(context, application, "Default");
                        application.setLocation(location);
                    } else {
                        if (isFirstTime) {

                            AppUtils.writePassiveData(context, application, "Default");
                            application.setLocation(location);
                            isFirstTime = false;
                        }

                    }
                } else {
                    AppLogger.log(TAG, "location not found current location=" + location);
                    application.setLocation(application.getNetworkInfo().getLastLocation());

                }
            }

            try {
                String[] fileList = AppUtils.listFilePaths("NetVelocityEngineer/PASSIVE_DATA");
                AppLogger.log(TAG, "last sync failed status : " + settings.getBoolean("last_sync_status_failed", false));

                if (fileList != null && recordCount > 24 || settings.getBoolean("last_sync_status_failed", false)) {
                    updateAlarmCount(context);
                    recordCount = 0;
                    isFirstTime=true;
                }
            } catch (Exception e) {
                Log.d("Error", "Error");
            }
            SharedPreferences.Editor editor=settings.edit();
            editor.putInt("passive_counts", recordCount);
            editor.putBoolean("passive_is_first_time", isFirstTime);
            editor.apply();

        }

    }

    /**
     * Adds one to passive_alarm_count, treating a missing value as 0, so the first call stores 1
     * and a stored 4 becomes 5. It uses the application field, so it must run after onReceive has
     * set it.
     */
    public void updateAlarmCount(Context context){

        application.getExtraInfo();

        final boolean isOnline = NetworkUtils.getInstance(context).isNetworkConnected(context);

        SharedPreferences sharedPreferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);

        boolean syncWifiAlwaysOn = sharedPreferences.getBoolean("store_passive_data_sync_on_wifi", false);

        long alarmCount = sharedPreferences.getLong("passive_alarm_count", 0);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (alarmCount == 0) {
            editor.putLong("passive_alarm_count", 1);
        } else {
            alarmCount = alarmCount + 1;
            editor.putLong("passive_alarm_count", alarmCount);
        }

        // commit writes synchronously before onReceive resets its counter.
        editor.commit();
    }


}
