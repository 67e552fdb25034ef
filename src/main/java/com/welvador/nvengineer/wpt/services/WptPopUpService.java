/*
 * Started service that checks one work-order task against its end date. Each start reads the
 * task's values from intent extras whose keys end in an index number. If the feature flag is off,
 * it shows a logout notification and asks to stop. It then deletes unused logs. Finally, if the
 * task's end day is over or the task is no longer in the database, it cancels the three alarms
 * registered under the task ID.
 */
package com.welvador.nvengineer.wpt.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.welvador.nvengineer.wpt.receiver.WptWorkOrderReciver;

import java.util.Calendar;

import unnamed.WptLogger;
import unnamed.FeatureFlags;
import unnamed.TaskConstants;
import unnamed.WorkOrderDatabaseHelper;
import unnamed.WorkOrderUtil;
import unnamed.WptNotifier;
import unnamed.WptTestService;
import unnamed.WptUtils;

public class WptPopUpService extends Service implements TaskConstants {

    public Context context;
    public String tag = WptPopUpService.class.getSimpleName();
    /**
     * readTaskExtras fills these on each start; year, month and day are parts of endDate, worked
     * out in cleanupExpiredTask.
     */
    public String workOrderId, iterations, waitingPeriod, startDate, endDate, hour, year, month, day, urls;

    public int index;
    public Integer taskId;
    public Long testEndTime, busyHourTime;


    @Override
    public IBinder onBind(Intent intent) {
        WptLogger.logDebug(tag, "onBind()");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        WptUtils.disableLogging(this);
        WptLogger.logDebug(tag, "inside onCreate");


    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WptLogger.logDebug(tag, "onStartCommand()");

        readTaskExtras(intent);

        if (!FeatureFlags.getInstance().isEnabled()) {
            WptNotifier.getInstance(context).showPermissionLogoutNotification(context, false, taskId);
            // The stop request does not end this call; the log cleanup and the expiry check below
            // still run for this start.
            stopService(new Intent(context, WptPopUpService.class));
        }

        WptUtils.getInstance(context).deleteUnusedLogs();

        cleanupExpiredTask();
        return Service.START_NOT_STICKY;
    }

    /* Cancels the task's alarms once its end date has passed or it no longer exists. */
    public final void cleanupExpiredTask() {

        // Without an end date nothing is cancelled, and the service does not ask itself to stop
        // here.
        if (endDate != null && !endDate.equalsIgnoreCase("")) {
            year = WorkOrderUtil.getInstance(context).formatYear(Long.valueOf(endDate));
            month = WorkOrderUtil.getInstance(context).formatMonth(Long.valueOf(endDate));
            day = WorkOrderUtil.getInstance(context).formatDayOfMonth(Long.valueOf(endDate));

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.set(Calendar.YEAR, Integer.parseInt(year));
            // Calendar months start at 0, so a formatted month of "3" becomes 2, which is March.
            cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            // The deadline is 23:59:00 local time on the end date's day, so the task stays valid
            // through nearly all of its last day.
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 00);
            cal.set(Calendar.MILLISECOND, 0);

            // The lookup takes the task ID as a string, so the int is turned into text.
            boolean isEntryExists = WorkOrderDatabaseHelper.getInstance(context).isWorkOrderAlreadyExist(taskId + "");
            WptLogger.logDebug(tag, "workorderId -" + workOrderId + "  taskExeTime : " + cal.getTimeInMillis() + "isExist " + isEntryExists);

            // Either condition is enough to cancel: the end day has passed, or the task no longer
            // exists locally.
            if (System.currentTimeMillis() > cal.getTimeInMillis() || !isEntryExists) {
                // All three alarms use the task ID as their key: the broadcast receiver's alarm,
                // this service's alarm and WptTestService's alarm.
                WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, Integer.valueOf(taskId), WptWorkOrderReciver.class);
                WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, Integer.valueOf(taskId), WptPopUpService.class);
                WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, Integer.valueOf(taskId), WptTestService.class);
            }
            stopService(new Intent(context, WptPopUpService.class));
        }
    }


    public final void readTaskExtras(Intent intent) {

        if (intent != null) {

            // A numeric "indexs" extra is required, because it supplies the suffix for every other
            // key; index 2 reads "workOrderId2", "enddate2" and so on. A missing value makes
            // parseInt throw.
            index = Integer.parseInt(intent.getStringExtra("indexs"));

            workOrderId = intent.getStringExtra("workOrderId" + index);
            startDate = intent.getStringExtra("startdate" + index);
            endDate = intent.getStringExtra("enddate" + index);
            iterations = intent.getStringExtra("iteration" + index);
            waitingPeriod = intent.getStringExtra("waiting_period" + index);
            hour = intent.getStringExtra("hour" + index);
            urls = intent.getStringExtra("urls" + index);
            String workOrderName = intent.getStringExtra("workorder_name" + index);
            // A missing task ID reads as 0, and missing times read as 0 ms.
            taskId = intent.getIntExtra("taskId" + index, 0);
            busyHourTime = intent.getLongExtra("busy_hour_time" + index, 0);
            testEndTime = intent.getLongExtra("test_end_time" + index, 0);

            WptLogger.logDebug(tag, "current-timeStamp : " + System.currentTimeMillis());
            WptLogger.logDebug(tag, "task meta data popup: " + busyHourTime + " " + testEndTime + " " + index + " " + workOrderId + " " + startDate + " " + endDate + " " + iterations + " " + waitingPeriod + " " + hour + " " + taskId + " urlWebPerformence :- " + urls);


        }
    }

}
