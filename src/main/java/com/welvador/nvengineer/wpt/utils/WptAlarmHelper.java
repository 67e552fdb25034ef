package com.welvador.nvengineer.wpt.utils;

import android.content.Context;

import com.welvador.nvengineer.wpt.receiver.FixTimeAlarmReciver;

import unnamed.WebPerformanceCsvManager;
import unnamed.WorkOrderUtil;
import unnamed.WptConstants;

/**
 * Starts the work-order fetches: the two daily fixed-time alarms (12:00 and 20:00) and the
 * periodic download work.
 */
public class WptAlarmHelper {

    public static WptAlarmHelper instance;
    public Context context;

    public WptAlarmHelper(Context context) {
        this.context = context;
    }

    public static WptAlarmHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WptAlarmHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** Sets both fixed-time alarms again, replacing any that are set. */
    public void scheduleAlarm(Context context) {
        WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, WptConstants.FIRST_FIXED_TIME_REQUEST_CODE, FixTimeAlarmReciver.class);
        WebPerformanceCsvManager.getInstance(context).setAlarmForFixedTime(WptConstants.FIRST_FIXED_TIME, WptConstants.FIRST_FIXED_TIME_REQUEST_CODE);
        WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, WptConstants.SECOND_FIXED_TIME_REQUEST_CODE, FixTimeAlarmReciver.class);
        WebPerformanceCsvManager.getInstance(context).setAlarmForFixedTime(WptConstants.SECOND_FIXED_TIME, WptConstants.SECOND_FIXED_TIME_REQUEST_CODE);
    }

    public void startWptDownload() {
        WebPerformanceCsvManager.getInstance(context).scheduleWptDownloadWork();
    }
}
