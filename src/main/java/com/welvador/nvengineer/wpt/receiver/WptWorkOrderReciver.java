/*
 * Turns a work-order alarm broadcast into a start of AlarmForegroundService carrying all of the
 * broadcast's extras, and on API 23 and later also schedules the next daily firing of the same
 * broadcast. One entry is picked by the "indexs" value, and its dates, hour and task id are read
 * under keys suffixed with that index. The service is started whether or not rescheduling
 * succeeds.
 */
package com.welvador.nvengineer.wpt.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

import unnamed.AlarmForegroundService;
import unnamed.WptLogger;
import unnamed.WorkOrderUtil;

public class WptWorkOrderReciver extends BroadcastReceiver {

    public String tag = WptWorkOrderReciver.class.getSimpleName();

    public Context context;


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Log.wtf(tag, "OnRecieve");

        // Without extras there is nothing to forward or reschedule, so the broadcast is ignored.
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        Intent intent1 = new Intent(context, AlarmForegroundService.class);
        intent1.putExtras(intent);

        if (Build.VERSION.SDK_INT >= 23) {
            try {
                WptLogger.logDebug(tag, "Inside Try");
                // Values arrive as strings and are parsed here; for "indexs" = "2" the keys read
                // are "enddate2", "hour2", "startdate2" and "taskId2". A missing or non-numeric
                // value throws into the catch, which skips only the rescheduling.
                int index = Integer.parseInt(intent.getStringExtra("indexs"));
                long endtime = Long.parseLong(intent.getStringExtra("enddate" + index));

                int hour = Integer.parseInt(intent.getStringExtra("hour" + index));
                long startDate = Long.parseLong(intent.getStringExtra("startdate" + index));
                int taskId = intent.getIntExtra("taskId" + index, 0);

                WptLogger.logDebug(tag, "value fetched " + "index :" + index + " endtime :" + endtime + " hour :" + hour + " startDate :" + startDate + " taskId :" + taskId);

                WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context,taskId, AlarmForegroundService.class);
                // Advances the stored start date by one day (86,400,000 ms) so each firing moves
                // the series forward.
                startDate = startDate + AlarmManager.INTERVAL_DAY;

                // No further alarm is set once the advanced start date or the current time reaches
                // the end date.
                if (startDate < endtime) {
                    if (System.currentTimeMillis() < endtime) {

                        WptLogger.logDebug(tag, "if(System.currentTimeMillis() < endtime){" + " startDate :" + startDate);

                        String fromYear = WorkOrderUtil.getInstance(context).formatYear(startDate);
                        String fromMnth = WorkOrderUtil.getInstance(context).formatMonth(startDate);
                        String fromDateOfMnth = WorkOrderUtil.getInstance(context).formatDayOfMonth(startDate);

                        WptLogger.logDebug(tag, "fromYear");
                        Calendar cal = Calendar.getInstance();
                        WorkOrderUtil.getInstance(context).setCalendarTime(cal, fromMnth, fromYear, fromDateOfMnth, hour, 0);
                        WptLogger.logDebug(tag, "setCalander");
                        // number of days already passed since the next start date
                        double dayCount = ((double) System.currentTimeMillis() - cal.getTimeInMillis()) / AlarmManager.INTERVAL_DAY;

                        // Rounding up picks the earliest daily slot not before now: with cal at
                        // day D 09:00 and now at D+2 13:00, dayCount is about 2.17, days is 3 and
                        // the alarm lands on D+3. If cal is still ahead, dayCount is negative and
                        // rounds up toward zero.
                        long days = (long) Math.ceil(dayCount);

                        long alarmDate = startDate + AlarmManager.INTERVAL_DAY * days;
                        fromYear = WorkOrderUtil.getInstance(context).formatYear(alarmDate);
                        fromMnth = WorkOrderUtil.getInstance(context).formatMonth(alarmDate);
                        fromDateOfMnth = WorkOrderUtil.getInstance(context).formatDayOfMonth(alarmDate);

                        WorkOrderUtil.getInstance(context).setCalendarTime(cal, fromMnth, fromYear, fromDateOfMnth, hour, 0);

                        WptLogger.logDebug(tag, "start date of alarm : " + dayCount + " " + startDate + " " + days + " " + cal.getTimeInMillis());

                        WptLogger.logDebug(tag, "setCalander2");
                        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                        // The advanced start date is written back into the received intent, so the
                        // next firing advances from it rather than from the old value.
                        intent.putExtra("startdate" + index, "" + startDate);

                        PendingIntent pintent;
                        // API 31 and later requires a mutability flag; FLAG_UPDATE_CURRENT
                        // replaces the extras of an existing pending broadcast with the same
                        // request code, here the index.
                        if(Build.VERSION.SDK_INT>=31){
                            pintent = PendingIntent.getBroadcast(context, index, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        }else{
                            pintent = PendingIntent.getBroadcast(context, index, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                        // setExactAndAllowWhileIdle exists from API 23, matching the guard above,
                        // and can fire even while the device is idle.
                        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pintent);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                WptLogger.logDebug(tag, e.getMessage());
            }
        }
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent1);
        } else {
            context.startService(intent1);
        }
    }

}
