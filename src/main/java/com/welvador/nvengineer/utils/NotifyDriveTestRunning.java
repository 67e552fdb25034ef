/*
 * Takes the drive-test broadcast and saves its isTestRunning flag in the private "Settings"
 * preferences, so the value outlives this receiver object.
 */
package com.welvador.nvengineer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import unnamed.AppLogger;

public class NotifyDriveTestRunning extends BroadcastReceiver {

    public static final String tag = NotifyDriveTestRunning.class.getSimpleName();
    /**
     * Resets to false in each new receiver instance, so the saved preference is the lasting copy.
     */
    public boolean testRunning = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        AppLogger.log("isTestRunning", " onReceive()");
        try {
            // The action match ignores case, and a null action gives false instead of throwing;
            // other actions change nothing.
            if ("com.welvador.nvgeobonddrive.driveTestIntent".equalsIgnoreCase(intent.getAction())) {
                // A missing extra counts as not running.
                testRunning = intent.getBooleanExtra("isTestRunning", false);
                SharedPreferences settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("isTestRunning", testRunning);
                // commit() writes synchronously, so the flag is stored before onReceive returns.
                editor.commit();
                AppLogger.log("isTestRunning", " " + testRunning);
            }

        } catch (Exception e) {
            AppLogger.log(tag, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
