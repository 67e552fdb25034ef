package unnamed;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.welvador.nvengineer.wpt.receiver.WptWorkOrderReciver;

import java.util.Calendar;

/**
 * Started service that reads one work order from its start intent, cancels that task's alarms once
 * it has expired or left the database, and then stops itself.
 */
public class WorkOrderService2 extends Service implements TaskConstants {

    public String tag = WorkOrderService2.class.getSimpleName();
    public String startDate;
    public String endDate;
    public String hour;
    public String year, month, day;
    public Integer taskId;
    public String iteration;
    public String waitingPeriod;
    public String workOrderId;
    public String workOrderName;
    public String urls;
    public Context context;
    public Long busyHourTime;
    public Long testEndTime;
    public int index;


    @Override
    public IBinder onBind(Intent intent) {
        WptLogger.logDebug(tag,"onBind()");
        return null;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        WptUtils.disableLogging(this);
        WptLogger.logDebug(tag,"inside onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WptLogger.logDebug(tag, "onStartCommand()");
        // A null intent leaves every field as an earlier start of this instance set it.
        readIntentExtras(intent);

        // Stopping here does not end this call: log cleanup and the expiry check below still run
        // after the notification is shown.
        if (!FeatureFlags.getInstance().isEnabled()) {
            WptNotifier.getInstance(context).showPermissionLogoutNotification(context, false, taskId);
            Intent serviceIntent = new Intent(context, WorkOrderService2.class);
            stopService(serviceIntent);
        }
        WptUtils.getInstance(context).deleteUnusedLogs();
        scheduleWorkOrder();
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until a new start request arrives.
        return START_NOT_STICKY;
    }

    /**
     * Every key except "indexs" carries the index as a suffix, so index 3 reads "workOrderId3",
     * "enddate3" and so on. "indexs" must hold a decimal int; a missing or non-numeric value
     * throws NumberFormatException. An absent taskId or time reads as 0.
     */
    public final void readIntentExtras(Intent intent) {
        if (intent != null) {
            index = Integer.parseInt(intent.getStringExtra("indexs"));
            workOrderId = intent.getStringExtra("workOrderId" + index);
            startDate = intent.getStringExtra("startdate" + index);
            endDate = intent.getStringExtra("enddate" + index);
            iteration = intent.getStringExtra("iteration" + index);
            waitingPeriod = intent.getStringExtra("waiting_period" + index);
            hour = intent.getStringExtra("hour" + index);
            urls = intent.getStringExtra("urls" + index);
            workOrderName = intent.getStringExtra("workorder_name" + index);
            taskId = intent.getIntExtra("taskId" + index, 0);
            busyHourTime =intent.getLongExtra("busy_hour_time" + index,0L);
            testEndTime = intent.getLongExtra("test_end_time" + index,0L);
            WptLogger.logDebug(tag,"current-timeStamp : " + System.currentTimeMillis());
            WptLogger.logDebug(tag, "task meta data popup: " + busyHourTime +" " + testEndTime + " "+index + " " + workOrderId + " " + startDate
                    + " " + endDate + " " + iteration + " " + waitingPeriod + " " + hour + " " + taskId + " urlWebPerformence :- " + urls);
        }

    }

    // Cancels the task's alarms once its end date has passed or the task is no longer stored
    public final void scheduleWorkOrder() {
        // endDate holds epoch milliseconds as text. When it is null or empty, nothing is cancelled
        // and the service is not stopped.
        if (null != endDate && !endDate.equalsIgnoreCase("")) {
            year = WorkOrderUtil.getInstance(context).formatYear(Long.valueOf(endDate));
            month = WorkOrderUtil.getInstance(context).formatMonth(Long.valueOf(endDate));
            day = WorkOrderUtil.getInstance(context).formatDayOfMonth(Long.valueOf(endDate));
            // The cutoff is 23:59:00.000 local time on the end date. Every field from year to
            // millisecond is overwritten, so only the time zone comes from now. MONTH is
            // zero-based, hence the minus one on the 1-based month.
            Calendar currentCalender = Calendar.getInstance();
            currentCalender.setTimeInMillis(System.currentTimeMillis());
            currentCalender.set(Calendar.YEAR, Integer.parseInt(year));
            currentCalender.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            currentCalender.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            currentCalender.set(Calendar.HOUR_OF_DAY, 23);
            currentCalender.set(Calendar.MINUTE, 59);
            currentCalender.set(Calendar.SECOND, 00);
            currentCalender.set(Calendar.MILLISECOND, 00);
            boolean isExist = WorkOrderDatabaseHelper.getInstance(context).isWorkOrderAlreadyExist(""+taskId);
            WptLogger.logDebug(tag, "workorderId -" + workOrderId +"  taskExeTime : " + currentCalender.getTimeInMillis()+"isExist "+isExist);
            // Either an end date that has passed or a task id missing from the database cancels
            // all three alarms registered under that task id.
            if (System.currentTimeMillis() > currentCalender.getTimeInMillis()||!isExist) {
                WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, Integer.valueOf(taskId), WptWorkOrderReciver.class);
                WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, Integer.valueOf(taskId), WorkOrderService2.class);
                WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, Integer.valueOf(taskId), WptTestService.class);
            }
            // Reached whether or not anything was cancelled, so each start with an end date ends
            // with the service stopped.
            Intent serviceIntent = new Intent(context, WorkOrderService2.class);
            stopService(serviceIntent);
        }
    }
}
