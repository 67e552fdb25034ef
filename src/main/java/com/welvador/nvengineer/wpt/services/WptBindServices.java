/*
 * Foreground relay that passes one start request on to two services. When a start intent carries
 * extras, it shows its own ongoing notification and starts WptTestService and WptPopUpService,
 * giving each a copy of the same extras. A start without extras only logs. The notification setup
 * follows FixTimeAlarmService but uses its own channel and notification ID.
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

import unnamed.AppLogger;
import unnamed.WptLogger;
import unnamed.WptTestService;

public class WptBindServices extends Service {
    public String tag = WptBindServices.class.getSimpleName();
    /**
     * Set to the service itself in onCreate and used as the context for starting the two target
     * services.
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
        WptLogger.logDebug(tag, "onCreate()");

    }

    /* Used to build and start foreground service. */
    public final void startForegroundNotification() {


        AppLogger.log("YoutubeAlarm", "foreground service started");

        Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.welvador.recipeWorkorderservice.action.main");
        notificationIntent.setPackage(getPackageName());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent;
        // Android 12 and later require a mutability flag on every PendingIntent; earlier releases
        // get the same flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        }

        Intent previousIntent = new Intent(this, WptBindServices.class);
        previousIntent.setAction("com.welvador.recipeWorkorderservice.action.main");


        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.wpt_notification_icon);

        // This channel ID must match the channel created below for Android 8 and later.
        Notification notification = new NotificationCompat.Builder(this, "WPT_CHANNEL_ID_SERVER_TIME_STAMP")
                .setContentTitle(this.getResources().getString(R.string.app_name))
                .setContentText("WorkOrder Test in progress...")
                .setSmallIcon(R.drawable.wpt_notification_icon)
                .setLargeIcon(Bitmap.createScaledBitmap(bm, 128, 128, false))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOngoing(true)
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("WPT_CHANNEL_ID_SERVER_TIME_STAMP", "channel", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        // The ID is non-zero, as startForeground requires, and distinct from the 974 used by
        // FixTimeAlarmService.
        int notificationId = 9874;
        startForeground(notificationId,
                notification);

    }

    @Override
    public void onDestroy() {
        WptLogger.logDebug(tag, "onDestroy()");
        // Passing true removes the notification along with the foreground state.
        stopForeground(true);
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WptLogger.logDebug(tag, "onStartCommand()");
        // The default return below is START_STICKY on current platforms, and a sticky restart
        // delivers a null intent. Because of this check, such a restart shows no notification and
        // starts nothing.
        if (intent != null && intent.getExtras() != null) {
            startForegroundNotification();
            Intent wptSchedularServices = new Intent(context, WptTestService.class);
            // putExtras(Intent) copies every extra of the incoming intent, so WptPopUpService
            // finds here the indexed keys it reads.
            wptSchedularServices.putExtras(intent);
            Intent popupService = new Intent(context, WptPopUpService.class);
            popupService.putExtras(intent);
            context.startService(wptSchedularServices);
            context.startService(popupService);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
