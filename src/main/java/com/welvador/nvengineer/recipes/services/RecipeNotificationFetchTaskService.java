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
import com.welvador.nvengineer.recipes.receiver.NotificationClickReceiver;

import unnamed.AppLogger;
import unnamed.SessionStore;

/**
 * A foreground service that shows the new-recipe work order notification. The work happens in
 * onStartCommand, so it runs once per start command, also while the service is already running.
 */
public class RecipeNotificationFetchTaskService extends Service {
    public String logTag = RecipeNotificationFetchTaskService.class.getSimpleName();
    public Context context;

    public final void showRecipeNotification() {
        Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.welvador.nvengineer.ACTION_NOTIFICATION_CLICKED");
        notificationIntent.setClass(context, NotificationClickReceiver.class);
        notificationIntent.putExtra("RECIPE_NOTIFICATION", true);

        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, whose extras are replaced by the latest ones.
            pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The channel id is the class's simple name.
        String NOTIFICATION_CHANNEL_ID = RecipeNotificationFetchTaskService.class.getSimpleName();
        Bitmap bm = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.logo_icon_green_notification);
        // The stored count is read and then incremented. A count of 0 gives the singular text; a
        // count of 2 shows "3 new recipe workorders..." and stores 3.
        int pendingNotificationCount = SessionStore.getInstance(context).getPendingNotificationCount();
        AppLogger.log("GcmBroadcastReceiver", "sendIntentForRecipeWoNotification pendingNotificationCount: " + pendingNotificationCount);
        String notificationMsg = (pendingNotificationCount > 0) ? (pendingNotificationCount + 1) + " new recipe workorders have been assigned to you." : "A new recipe workorder has been assigned to you.";
        SessionStore.getInstance(context).setPendingNotificationCount(pendingNotificationCount + 1);
        Notification status = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID).setContentTitle(context.getString(R.string.app_name)).setContentText(notificationMsg).setSmallIcon(R.drawable.about_netvelocity_logo).setLargeIcon(Bitmap.createScaledBitmap(bm, 128, 128, false)).setContentIntent(pendingIntent).setAutoCancel(true).setOngoing(true).build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "channel";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
        }
        // With the fixed id 432, a later notification replaces this one instead of stacking.
        startForeground(432, status);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        // context must be set before showRecipeNotification, which uses it throughout.
        this.context = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.log(logTag, "onStartCommand: ");
        showRecipeNotification();
        return Service.START_NOT_STICKY;

    }
}
