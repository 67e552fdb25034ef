package com.welvador.nvengineer.recipes.services;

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
import unnamed.FeatureFlags;
import unnamed.LoginNavigator;
import unnamed.SyncScheduler;

public class RecipeFixTimeAlarmService extends Service {

    public Context context;
    public String logTag = RecipeFixTimeAlarmService.class.getSimpleName();

    /**
     * Puts the service into the foreground with an ongoing notification. onStartCommand calls this
     * before any other work.
     */
    public final void startForegroundNotification() {

        AppLogger.log(logTag, "foreground service started");
        Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.welvador.recipeWorkorderservice.action.main");
        notificationIntent.setPackage(getPackageName());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = null;
        // From Android 12 on, every PendingIntent must declare its mutability. Earlier versions
        // are made immutable as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        }

        Intent startIntent = new Intent(RecipeFixTimeAlarmService.this, RecipeFixTimeAlarmService.class);
        startIntent.setAction("com.welvador.recipeWorkorderservice.action.main");

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.wpt_notification_icon);

        Notification status = new NotificationCompat.Builder(this, "WPT_CHANNEL_ID_TIME_STAMP_12_20").setContentTitle(getResources().getString(R.string.app_name)).setContentText("WorkOrder Download in progress...").setSmallIcon(R.drawable.wpt_notification_icon).setLargeIcon(Bitmap.createScaledBitmap(bm, 128, 128, false)).setContentIntent(pendingIntent).setAutoCancel(true).setOngoing(true).build();

        // On Android 8 and later, the channel named in the notification has to exist. Creating it
        // again on later starts keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String NOTIFICATION_CHANNEL_ID = "WPT_CHANNEL_ID_TIME_STAMP_12_20";
            String channelName = "channel";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            manager.createNotificationChannel(chan);
        }
        // 975 is the notification id. Reusing it on a later start updates the same notification.
        startForeground(975, status);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        AppLogger.log(logTag, "onDestroy()");
        // Removes the foreground notification as the service stops.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        AppLogger.log(logTag, "onStartCommand() RecipeFixTimeAlarmService");
        startForegroundNotification();

        // With no active session, only a login is started. With an active session, work orders
        // sync if the user is logged in; otherwise a login starts with true.
        if (!FeatureFlags.getInstance().isEnabled()) {

            LoginNavigator.getInstance(context).login(RecipeFixTimeAlarmService.this, false, null);

        } else {

            try {

                if (UserSession.getInstance(context).isUserLoggedIn()) {

                    AppLogger.log(logTag, "User login true RecipeFixedAlarm");
                    SyncScheduler.getInstance(context).fetchRecipeWorkOrder();
                } else {
                    LoginNavigator.getInstance(context).login(context, true, null);
                    AppLogger.log(logTag, " need to login at RecipeFixedAlarm");
                }
            } catch (Exception e) {
                AppLogger.log(logTag, "Exception: onStartCommand " + e.getMessage());
                e.printStackTrace();
            }
        }
        // The system does not restart the service after killing it. Only a new start command runs
        // it again.
        return Service.START_NOT_STICKY;
    }
}
