package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welvador.passivesdk.service.GlobalService;

import unnamed.PassiveCaptureManager;
import unnamed.PassiveSettings;
import unnamed.PassiveSdkManager;

public class ServiceStarterReceiver extends BroadcastReceiver {

    public final String className = ServiceStarterReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Outside international roaming, collection starts. In roaming, the service is stopped
            // on every version, and jobs are also stopped on API 26+.
            if (!PassiveSettings.getInstance(context).isInternationRoaming()) {
                PassiveSdkManager.getInstance(context).startDataCollection(true);
            } else {

                context.stopService(new Intent(context, GlobalService.class));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PassiveCaptureManager.getInstance(context).stopJobsAndService();
                }
            }

        } catch (Exception e) {
        } catch (Error e) {
        }
    }
}
