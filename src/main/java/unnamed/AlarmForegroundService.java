package unnamed;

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

public class AlarmForegroundService extends Service {

    public Context context;
    public String tag = AlarmForegroundService.class.getSimpleName();

    /**
     * Returning null means clients cannot bind; the service can only be started.
     */
    @Override public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        AppLogger.log(tag,"onBind()");
        return null;
    }

    @Override public void onCreate() {
        super.onCreate();
        context = AlarmForegroundService.this;
        AppLogger.log(tag,"onCreate()");


    }

    public final void startForegroundNotification() {
        AppLogger.log("YoutubeAlarm","foreground service started");
        Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.welvador.recipeWorkorderservice.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = null;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is given
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent =
                    PendingIntent.getActivity(
                            this,
                            0,
                            notificationIntent,
                            PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent =
                    PendingIntent.getActivity(
                            this,
                            0,
                            notificationIntent,
                            0);
        }
        Intent previousIntent = new Intent(this, AlarmForegroundService.class);
        previousIntent.setAction("com.welvador.recipeWorkorderservice.action.main");
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.wpt_notification_icon);
        Notification notification = new NotificationCompat.Builder(this,"WPT_CHANNEL_ID_SERVER_TIME_STAMP")
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("WorkOrder Test in progress...")
                .setSmallIcon(R.drawable.wpt_notification_icon)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOngoing(true)
                .build();

        // From API 26 a notification is shown only on an existing channel. Creating a channel
        // again with the same id does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = null;
            notificationChannel = new NotificationChannel("WPT_CHANNEL_ID_SERVER_TIME_STAMP", "channel", importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // startForeground needs a non-zero id, and the same id identifies this notification
        // afterwards.
        startForeground(9874,
                notification);
    }


    @Override
    public void onDestroy() {
        AppLogger.log(tag,"onDestroy()");
        // Passing true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.log(tag,"onStartCommand()");
        // The inherited return value restarts the service with a null intent after it is killed.
        // Such a call, or one without extras, skips the notification and both receivers.
        if (intent!=null&&intent.getExtras()!=null){
            startForegroundNotification();
            // Each receiver gets a copy of the original extras and is started as a service.
            Intent startReceiver=new Intent(context,WptTestService.class);
            startReceiver.putExtras(intent);
            Intent stopReceiver=new Intent(context,WorkOrderExpiryService.class);
            stopReceiver.putExtras(intent);
            context.startService(startReceiver);
            context.startService(stopReceiver);
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
