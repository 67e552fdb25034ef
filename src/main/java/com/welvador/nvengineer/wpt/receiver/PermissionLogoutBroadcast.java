/*
 * Opens HomeActivity when a broadcast with the notification-permission action arrives, passing
 * three boolean extras that mark where the launch came from.
 */
package com.welvador.nvengineer.wpt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvador.nvengineer.activity.HomeActivity;

import unnamed.WptLogger;
import unnamed.WptUtils;

public class PermissionLogoutBroadcast extends BroadcastReceiver {

    public String tag = getClass().getSimpleName();
    public Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        WptUtils.disableLogging(context);
        try {
            // The action is compared ignoring case; a null action makes this call throw, which the
            // catch below only logs, so nothing is opened.
            if (intent.getAction().equalsIgnoreCase("com.jio.iptools.notificationPermission")) {
                Intent intent1 = new Intent(context, HomeActivity.class);
                intent1.putExtra("fromWebPerformanceLogoutNotification", false);
                intent1.putExtra("fromWebPerformanceNotification", true);
                intent1.putExtra("isWebPerformanceInstalled", true);
                // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP
                // with SINGLE_TOP hands the intent to an existing HomeActivity in the task instead
                // of creating another.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent1);
            }
        } catch (Exception e) {
            WptLogger.logDebug(tag, "Exception : " + e.getMessage());
        }

    }
}
