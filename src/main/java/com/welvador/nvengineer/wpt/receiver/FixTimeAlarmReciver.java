/*
 * Handles the fixed-time alarm broadcast by handing all of its extras to FixTimeAlarmService. On
 * API 26 and later it first cancels and sets again the two fixed-time alarms, then starts the
 * service in the foreground; older versions only start the service.
 */
package com.welvador.nvengineer.wpt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welvador.nvengineer.wpt.services.FixTimeAlarmService;

import unnamed.WptConstants;
import unnamed.WptLogger;
import unnamed.WorkOrderUtil;
import unnamed.WebPerformanceCsvManager;

public class FixTimeAlarmReciver extends BroadcastReceiver {

    public String tag = FixTimeAlarmReciver.class.getSimpleName();
    public Context context;
    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        WptLogger.logDebug(tag,"OnRecieve");
        // A broadcast with no extras is dropped, so neither the alarms nor the service are
        // touched.
        if(intent == null || intent.getExtras() == null) {
            return;
        }

        Intent intent1 =  new Intent(context, FixTimeAlarmService.class);
        intent1.putExtras(intent);

        if(Build.VERSION.SDK_INT>=26){
            // re-arm both fixed time alarms before starting the service
            WorkOrderUtil. getInstance(context).cancelBroadcastAlarm(context,WptConstants.FIRST_FIXED_TIME_REQUEST_CODE,FixTimeAlarmReciver.class);
            WebPerformanceCsvManager. getInstance(context).setAlarmForFixedTime(WptConstants.FIRST_FIXED_TIME, WptConstants.FIRST_FIXED_TIME_REQUEST_CODE);

            WorkOrderUtil. getInstance(context).cancelBroadcastAlarm(context,WptConstants.SECOND_FIXED_TIME_REQUEST_CODE,FixTimeAlarmReciver.class);
            WebPerformanceCsvManager. getInstance(context).setAlarmForFixedTime(WptConstants.SECOND_FIXED_TIME, WptConstants.SECOND_FIXED_TIME_REQUEST_CODE);

            // startForegroundService exists only from API 26, which is why only this branch uses
            // it; below that a plain startService call is made and the alarms are not set again
            // here.
            context.startForegroundService(intent1);
        }else{
            context.startService(intent1);
        }
    }
}
