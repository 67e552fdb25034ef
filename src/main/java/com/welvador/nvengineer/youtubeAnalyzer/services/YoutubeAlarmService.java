package com.welvador.nvengineer.youtubeAnalyzer.services;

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
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.AnalyzerTags;
import unnamed.NetworkUtils;
import unnamed.YoutubeAnalyzerManager;
import unnamed.AppUtils;
import unnamed.AppLogger;

/**
 * Handles one alarm. It runs a video test, skips this run, or cancels the alarm once its end date
 * has passed.
 */
public class YoutubeAlarmService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification posted in showAlarmNotification.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            AppLogger.log("YoutubeAlarm","YoutubeAlarmService onStartCommand()");
            if (intent != null && intent.getExtras() != null) {
                Bundle extras = intent.getExtras();
                // Expected as dd-MM-yyyy. endTime is moved to 23:59:59 of that day, so alarms
                // anywhere on the end day still count as valid.
                String endDate = extras.getString("video_end_date");
                Calendar endTime = Calendar.getInstance();
                if (endDate != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    try {
                        // If parsing fails, endTime keeps the current time without the end-of-day
                        // adjustment.
                        endTime.setTime(sdf.parse(endDate));
                        endTime.set(Calendar.HOUR_OF_DAY, 23);
                        endTime.set(Calendar.MINUTE, 59);
                        endTime.set(Calendar.SECOND, 59);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } catch (Error ex) {
                        ex.printStackTrace();
                    }

                    //End Date has passed cancel the alarm
                    if ((endTime != null && endTime.getTime().compareTo(new Date()) >= 0)) {
                        if (AppUtils.getInstance(this).isCampaignLoggedIn() && !HomeActivity.isTestRunning && !AppUtils.getInstance(this).isDriveTestRunning()) {
                            // The test runs only on Wi-Fi or when the first network type entry is
                            // "LTE".
                            if (!NetworkUtils.getInstance(this).isConnectedToWifi(this) && !NetworkUtils.getInstance(this).getNetworkType()[0].equals("LTE")) {
                                AppLogger.log("YoutubeAlarm","Alarm Not Triggered...conditions not fulfilled\n" +
                                        "Connected to Wifi: "+NetworkUtils.getInstance(this).isConnectedToWifi(this)+" Network Type: "+NetworkUtils.getInstance(this).getNetworkType()[0].equals("LTE"));

                                showAlarmNotification();
                                stopSelf();
                            } else {
                                // This must come before the test starts so that startForeground
                                // follows the receiver's startForegroundService call.
                                showAlarmNotification();

                                AppLogger.log("YoutubeAlarm","Triggering Alarm...");
                                YoutubeAnalyzerManager.getInstance(this).startRecipeVideoTest(this, AnalyzerTags.youtubeAlarmTag, extras, null, 0, null, null);
                            }
                        } else {
                            AppLogger.log("YoutubeAlarm","Alarm Not Triggered...conditions not fulfilled\n" +
                                    "Active test running: "+HomeActivity.isTestRunning+" Drive test Running: "+AppUtils.getInstance(this).isDriveTestRunning());

                            showAlarmNotification();
                            stopSelf();
                        }
                    } else {
                        AppLogger.log("YoutubeAlarm","Alarm Not Triggered...cancelling alarm");
                        YoutubeAnalyzerManager.getInstance(this).cancelYoutubeAlarm(this);
                        showAlarmNotification();
                        stopSelf();
                    }
                } else {
                    showAlarmNotification();
                    stopSelf();
                }
            } else {
                AppLogger.log("YoutubeAlarm","Alarm Not Triggered...intent null");
                stopSelf();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }

        // The system will not recreate this service after killing it; the next alarm starts it
        // again.
        return Service.START_NOT_STICKY;
    }

    public final void showAlarmNotification() {

        AppLogger.log("YoutubeAlarm","foreground service started");

        Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.welvador.recipeWorkorderservice.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);


        Intent stopIntent = new Intent(this, YoutubeAlarmService.class);
        stopIntent.setAction("com.welvador.recipeWorkorderservice.action.main");

        Bitmap icon = BitmapFactory.decodeResource(getResources(), 2131231557);

        // The channel id must match the channel created below on Android O and later.
        Notification notification = new NotificationCompat.Builder(this,"my_channel_01")
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("Video Test in progress..")
                .setSmallIcon(R.drawable.about_netvelocity_logo)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(pendingIntent).setAutoCancel(true).setOngoing(true)
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "my_channel_01";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "channel",
                    NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Creating a channel that already exists leaves it in place, so repeating this on
            // every alarm is harmless.
            notificationManager.createNotificationChannel(channel);

        }

        // Id 432 identifies this notification; onDestroy removes it through stopForeground.
        startForeground(432, notification);


    }

}
