package com.welvador.nvengineer.youtubeAnalyzer.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class YoutubeAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.wtf("YoutubeAlarm","OnRecieve");

        // Alarms without extras are dropped, because the service reads its schedule from those
        // extras.
        if (intent != null && intent.getExtras() != null) {
            Intent youtubeAlarmServiceIntent = new Intent(context, YoutubeAlarmService.class);
            youtubeAlarmServiceIntent.putExtras(intent);
            // From Android O a background start must be a foreground-service start, so the service
            // has to call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(youtubeAlarmServiceIntent);
            } else {
                context.startService(youtubeAlarmServiceIntent);
            }
        }
    }
}
