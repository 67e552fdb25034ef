/*
 * Foreground service that refreshes the local work-order store from the server each time it is
 * started. onStartCommand puts up its notification before any check, then fetches only when a user
 * is logged in and the feature flag is on; otherwise it stops itself. fetchWorkOrders reads the
 * newest modified time stored locally and, when the network is available, hands the fetch URL to
 * WorkOrderFetchTask. With no network, or on any exception, the service stops itself. The service
 * offers no binding and is not recreated by the system after being killed.
 */
package com.welvador.nvengineer.wpt.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.utils.UserSession;

import unnamed.AppLogger;
import unnamed.DataUsageHelper;
import unnamed.HardwareInfo;
import unnamed.WptLogger;
import unnamed.ServerConfig;
import unnamed.FeatureFlags;
import unnamed.TaskConstants;
import unnamed.UrlConstants;
import unnamed.WorkOrderDatabaseHelper;
import unnamed.WorkOrderFetchTask;
import unnamed.WptUtils;

public class FixTimeAlarmService extends Service implements TaskConstants {

    public String tag = FixTimeAlarmService.class.getSimpleName();
    /**
     * Holds the greatest modified time among stored work orders, read again on each fetch.
     */
    public long modifiedTime;
    /**
     * Set to the service itself in onCreate; the helper singletons take it as their context, so it
     * cannot be used before onCreate has run.
     */
    public Context context;


    @Override
    public IBinder onBind(Intent intent) {
        WptLogger.logDebug(tag, "onBind()");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        WptUtils.disableLogging(this);


    }

    public final void fetchWorkOrders() {

        WptLogger.logDebug(tag, "going to fetch WO at alarm 12 and 8 PM");
        modifiedTime = WorkOrderDatabaseHelper.getInstance(context).getMaxModifiedTime();
        HardwareInfo.getInstance(context).getImei();
        WptLogger.logDebug(tag, " modifiedTime " + modifiedTime);

        try {
            if (DataUsageHelper.getInstance(context).isNetworkAvailable()) {
                // The endpoint is the configured base URL with the work-order fetch path appended.
                String URL = ServerConfig.BASE_URL + UrlConstants.workOrderFetchPath;
                new WorkOrderFetchTask(context).execute(URL);
            } else {
                WptLogger.logDebug(tag, " no network when fetch at launch  ");
                // The service stops itself only after confirming it is running, so no stop request
                // is sent for a service that has already ended.
                boolean isRunning = WptUtils.getInstance(this).isServiceRunning(FixTimeAlarmService.class, this);
                if (isRunning) {
                    stopService(new Intent(this, FixTimeAlarmService.class));
                }
            }
        } catch (Exception e) {
            WptLogger.logDebug(tag, "Exception: Get Workorders" + e.getMessage());
            e.printStackTrace();
            // The exception path ends the same way as the no-network path.
            boolean isRunning = WptUtils.getInstance(this).isServiceRunning(FixTimeAlarmService.class, this);
            if (isRunning) {
                stopService(new Intent(this, FixTimeAlarmService.class));
            }
        }
    }

    /* Used to build and start foreground service. */
    public final void startForegroundNotification() {

        AppLogger.log(tag, "foreground service started");

        // The content intent names an action rather than a class, so a tap opens whichever
        // activity of this app declares that action.
        Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.welvador.recipeWorkorderservice.action.main");
        notificationIntent.setPackage(getPackageName());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is passed
        // there; older releases take it as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        }

        Intent previousIntent = new Intent(this, FixTimeAlarmService.class);
        previousIntent.setAction("com.welvador.recipeWorkorderservice.action.main");


        // The icon is decoded on each call and scaled to 128×128 for the large icon; passing false
        // as the filter flag turns off bilinear filtering.
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.wpt_notification_icon);

        // This channel ID must match the channel created below, because on Android 8 and later a
        // notification is posted to that channel.
        Notification notification = new NotificationCompat.Builder(this, "WPT_CHANNEL_ID_TIME_STAMP_12_20")
                .setContentTitle(this.getResources().getString(R.string.app_name))
                .setContentText("WorkOrder Download in progress...")
                .setSmallIcon(R.drawable.wpt_notification_icon)
                .setLargeIcon(Bitmap.createScaledBitmap(bm, 128, 128, false))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOngoing(true)
                .build();

        // Notification channels exist only from Android 8 (API 26). Creating a channel with an ID
        // that already exists does not add a second channel, so repeating this on every start is
        // fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("WPT_CHANNEL_ID_TIME_STAMP_12_20", "channel", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        // startForeground needs a non-zero ID. 974 also differs from the 9874 used by
        // WptBindServices, so the two notifications do not replace each other.
        int notificationId = 974;
        startForeground(notificationId,
                notification);

    }


    @Override
    public void onDestroy() {
        WptLogger.logDebug(tag, "onDestroy()");
        // Passing true removes the notification together with the foreground state.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WptLogger.logDebug(tag, "onStartCommand() FixTimeAlarmService");
        // The notification is shown even on the paths below that stop the service right away.
        startForegroundNotification();
        try {
            // A fetch needs both conditions: a logged-in user and the enabled feature flag.
            if (UserSession.getInstance(context).isUserLoggedIn() && FeatureFlags.getInstance().isEnabled()) {
                WptLogger.logDebug(tag, "User login true FixedAlarm");
                fetchWorkOrders();
            } else {
                WptLogger.logDebug(tag, "Need to login at FixedAlarm");
                boolean isRunning = WptUtils.getInstance(this).isServiceRunning(FixTimeAlarmService.class, this);
                if (isRunning) {
                    stopService(new Intent(this, FixTimeAlarmService.class));
                }
            }
        } catch (Exception e) {
            WptLogger.logDebug(tag, "Exception: onStartCommand " + e.getMessage());
            e.printStackTrace();
            boolean isRunning = WptUtils.getInstance(this).isServiceRunning(FixTimeAlarmService.class, this);
            if (isRunning) {
                stopService(new Intent(this, FixTimeAlarmService.class));
            }
        }

        // With START_NOT_STICKY, the system does not restart the service after killing its process
        // until something starts it again.
        return Service.START_NOT_STICKY;
    }

}
