/*
 * Tracks charger state from power connect and disconnect broadcasts. Each one sets the static
 * HomeActivity.isChargerConnected flag, stores charger_connected in the Settings preferences and
 * passes "Plugged" or "Unplugged" to BatteryFragment. The passive_monitoring preference, true when
 * missing, only changes which log lines are written; both branches apply the same updates.
 */
package com.welvador.nvengineer.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welvador.nvengineer.activity.HomeActivity;

import unnamed.AppLogger;
import unnamed.BatteryFragment;

public class DetectPlugginStatusRecevior extends BroadcastReceiver {

    public String tag = DetectPlugginStatusRecevior.class.getSimpleName();

    public Context context;

    @Override
    public void onReceive(final Context context, Intent intent) {

        SharedPreferences modeSharedPreferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = modeSharedPreferences.edit();

        boolean isPreviousModeisPassive = modeSharedPreferences.getBoolean("passive_monitoring", true);

        if (isPreviousModeisPassive) {

            AppLogger.log("plug", "CHARGER Receiver");
            this.context = context;

            // Actions are matched ignoring case. An action matching neither check leaves the flag,
            // preference and fragment unchanged.
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)) {
                HomeActivity.isChargerConnected = true;
                editor.putBoolean("charger_connected", true);
                // commit writes synchronously, so the stored value is in place before the fragment
                // status changes.
                editor.commit();
                BatteryFragment.getInstance(context).updateStatus("Plugged");
            }
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_DISCONNECTED)) {
                HomeActivity.isChargerConnected = false;
                editor.putBoolean("charger_connected", false);
                editor.commit();
                BatteryFragment.getInstance(context).updateStatus("Unplugged");
            }

        } else {
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)) {
                AppLogger.log("ACTION_POWER_CONNECTED", "detect");

                // The static flag and the stored preference are set to the same value in one step.
                HomeActivity.isChargerConnected = true;
                editor.putBoolean("charger_connected", true);
                editor.commit();
                BatteryFragment.getInstance(context).updateStatus("Plugged");
            }
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_DISCONNECTED)) {
                AppLogger.log("ACTION_POWER_DISCONNECTED", "detect");
                HomeActivity.isChargerConnected = false;
                editor.putBoolean("charger_connected", false);
                editor.commit();
                BatteryFragment.getInstance(context).updateStatus("Unplugged");

            }

        }
    }

}
