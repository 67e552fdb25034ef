/*
 * Reacts to device shutdown and boot-completed broadcasts. On shutdown it marks the app as not
 * launched after boot and stores the shutdown time. On boot it stores the boot time, restores
 * drive data, starts an update check and, for a logged-in campaign user, reschedules
 * web-performance and recipe work. The update check runs as CheckUpdateTask: doInBackground
 * fetches the server response off the main thread, and onPostExecute parses it and calls
 * showUpdateNotification when the server's version code is higher than the installed one.
 */
package com.welvador.nvengineer.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.UpdateAPKPojo;

import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.SyncScheduler;
import unnamed.BootStateStore;
import unnamed.BootTimeStore;
import unnamed.WptLogger;
import unnamed.NetworkUtils;
import unnamed.QuickDriveController;
import unnamed.ReceivedTaskStore;
import unnamed.ServerClient;
import unnamed.ServerConfig;
import unnamed.WebPerformanceCsvManager;
import unnamed.WptUtils;

public class BootComplete extends BroadcastReceiver {

    public String tag = BootComplete.class.getSimpleName();
    public Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.log(tag, "BootComplete:onReceive()");
        this.context = context;

        WptUtils.getInstance(context);
        WptUtils.disableLogging(context);
        // Shutdown path: clears the launched-after-boot flag and stores the current millisecond
        // time as the shutdown time; the boot check below is a separate test of the same action.
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SHUTDOWN)) {
            WptLogger.logDebug(tag, "wpt shutdown time " + System.currentTimeMillis());
            BootStateStore.getInstance(context).setLaunchedAfterBoot(false);
            AppLogger.log("CALCEE", "ACTION SHUTDOWN : set Is Launched After Boot Intent : "+BootStateStore.getInstance(context).isLaunchedAfterBoot());
            WptLogger.logDebug(tag, "set shutdowntime onReceive: " + System.currentTimeMillis());
            ReceivedTaskStore.getInstance(context).setShutdownTime(System.currentTimeMillis());
        }
        // Boot path: restoreDriveData and checkForUpdate each sit in their own try, so a failure
        // in either still lets the scheduling below run.
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
            WptLogger.logDebug(tag, "wpt switch on time " + System.currentTimeMillis());
            BootTimeStore.getInstance(context).setBootTime(System.currentTimeMillis());
            AppLogger.log("CALCEE", "BOOOT COMPLETE : StartAgain");
            AppLogger.log("CALCEE", "BOOOT COMPLETE : CUrrent time Stored : "+BootTimeStore.getInstance(context).getBootTime());
            try {
                QuickDriveController.getInstance(context).restoreDriveData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                checkForUpdate(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLogger.log("YoutubeAlarm", "Boot complete going to set alarm");
            // Scheduling happens only when a campaign user is logged in; the calls run in this
            // order and end with the recipe alarm set with its after-boot flag true.
            if (AppUtils.getInstance(context).isCampaignLoggedIn()) {
                WebPerformanceCsvManager.getInstance(context).scheduleWptDownloadWork();
                WebPerformanceCsvManager.getInstance(context).scheduleSimChangeWork();
                WebPerformanceCsvManager.getInstance(context).sendWorkOrders(context);
                WebPerformanceCsvManager.getInstance(context).writeCsvForNotExecutedTasks();
                SyncScheduler.getInstance(context).insertNotExecutedRecipeWorkorder();
                AppLogger.log(tag, "Going to Set Recipe Alarm");
                SyncScheduler.getInstance(context).scheduleRecipeAlarmAfterBoot(context, true);
            }
        }
    }

    /**
     * Starts the update check only when a network is available; otherwise no request is made and
     * no notification is shown.
     */
    public final void checkForUpdate(Context context) {
        if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
            // The request URL is the configured primary host and config path, followed by a fixed
            // product and OS query.
            String url = ServerConfig.primaryHost + ServerConfig.configCa + "NV_ENTERPRISE?appOS=ANDROID";
            // execute() runs doInBackground on a background thread and delivers its result to
            // onPostExecute on the main thread.
            new CheckUpdateTask(context, url).execute();
        }
    }

    /**
     * shows updation notification.
     *
     * @param context Context
     */
    public void showUpdateNotification(Context context) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // Auto-cancel removes the notification once it is tapped.
            builder.setAutoCancel(true);
            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(context
                    .getResources(), R.drawable.ic_launcher));
            builder.setContentText("New version of Netvelocity is available");
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
            // Tapping the notification opens the app-store page for this app's own package name
            // through a market: URI.
            notificationIntent.setData(Uri.parse("market://details?id="
                    + context.getPackageName()));
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    0, notificationIntent, 0);
            builder.setContentIntent(contentIntent);
            Notification notification = builder.build();
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 0 means a second call replaces the earlier notification instead of
            // adding another.
            manager.notify(0, notification);
        } catch (Exception e) {
        }
    }

    /**
     * Inner Class For Checking for update- Check For Update After Restart
     *
     */
    @SuppressLint("StaticFieldLeak")
    public class CheckUpdateTask extends AsyncTask<String, String, String> {
        /**
         * Set from checkForUpdate; execute() passes no arguments, so doInBackground reads this
         * field and ignores its varargs.
         */
        public String url;
        public Context context;

        public CheckUpdateTask(Context context, String url) {
            super();
            this.context = context;
            this.url = url;
        }

        @Override
        public String doInBackground(String... strings) {
            Log.d(tag, "doInBackground()CheckUpdateTask");

            // Stays null if the request throws, which onPostExecute treats as no update.
            String response = null;
            try {
                response = (new ServerClient(context)).getUpdatedAvailability(this.url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            String downloadURL = null;
            String versionCode = null;
            // Skips a null response and any response that contains the text error anywhere, even
            // inside a field value.
            if (response != null && !response.contains("error")) {

                try {
                    UpdateAPKPojo updateAPKPojo = new Gson().fromJson(response, UpdateAPKPojo.class);

                    // All four fields must be present before the version is compared; if any one
                    // is missing, the check ends without a notification.
                    if (updateAPKPojo != null && updateAPKPojo.getDownloadUrl() != null && updateAPKPojo.getApkName() != null && updateAPKPojo.getVersionCode() != null) {
                        /*
                        Parse All Parameters from Api response
                         */
                        downloadURL = Html.fromHtml(updateAPKPojo.getDownloadUrl()).toString();
                        versionCode = updateAPKPojo.getVersionCode();
                        // A non-numeric version code throws NumberFormatException here, which the
                        // catch below takes, so no notification appears.
                        int latestVersion = Integer.parseInt(versionCode);
                        int appVersion = AppUtils.getAppVersionCode(context);
                        // A value of -1 from getAppVersionCode is excluded. For example, installed
                        // 41 with latest 42 notifies, while 42 with 42 does not.
                        if (appVersion != -1 && appVersion < latestVersion) {
                            /*
                            Show notification to update the App
                             */
                            showUpdateNotification(context);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
