package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.PassiveCaptureManager;
import unnamed.PassiveStartupTask;
import unnamed.PassiveSdkManager;

/**
 * Action strings are matched ignoring case; a null or unknown action does nothing.
 */
public class GlobalRemoteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String intentAction = intent.getAction();

        /** Remote upload of non-synced data **/
        if (intentAction != null && intentAction.equalsIgnoreCase("com.welvador.passivesdk.receiver.uploadNonSyncData")) {
            // The service is started before the capture row is launched.
            PassiveSdkManager.getInstance(context).startServiceIfNeeded();
            PassiveCaptureManager.getInstance(context).launchCaptureRow();
        }


        /**
         * Intent Action to Start Passive
         */
        else if (intentAction != null && intentAction.equalsIgnoreCase("com.welvador.passivesdk.receiver.startPassive")) {
            // Same call as the non-roaming path of ServiceStarterReceiver.
            PassiveSdkManager.getInstance(context).startDataCollection(true);
        }


        /**
         * Intent Action to Stop Passive
         */
        else if (intentAction != null && intentAction.equalsIgnoreCase("com.welvador.passivesdk.receiver.stopPassive")) {
            PassiveStartupTask startupTask = new PassiveStartupTask(context, false);
            startupTask.stopPassive();
        }


        /**
         * Intent Action to Start Passive for silent notification
         */
        else if (intentAction != null && intentAction.equalsIgnoreCase("com.welvador.passivesdk.receiver.startPassiveForSilentNotificaiton")) {
            // This is the only branch that logs.
            Log.v("Receiver", "Broadcast received: " + intentAction);
            PassiveSdkManager.getInstance(context).startServiceFromNotification();
        }


        /**
         * Intent Action to Update installed Apps List
         */
        else if (intentAction != null && intentAction.equalsIgnoreCase("com.welvador.passivesdk.receiver.appInfoList")) {
            PassiveSdkManager.getInstance(context).updateInstalledApps();
        }

    }
}
