/*
 * Fetches work-order tasks in the background using the stored user details and parses the JSON
 * reply into a task list with Gson. Each entry is then either deleted locally with its three
 * alarms cancelled, or stored, with stored task ids recorded as received. Entries that end up not
 * stored are dropped from the list, and the rest are scheduled as alarms. An acknowledgement
 * follows on every path, typed RECEIVED when anything was stored and DELIVERED otherwise.
 * Afterward, on the main thread, the sync service is stopped if running, and a recipe download is
 * scheduled unless one is already in progress.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.wpt.beans.WptScript;
import com.welvador.nvengineer.wpt.beans.WptWorkOrderTask;
import com.welvador.nvengineer.wpt.services.FixTimeAlarmService;
import com.welvador.nvengineer.wpt.receiver.WptWorkOrderReciver;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("NewApi")
public class WorkOrderFetchTask extends AsyncTask<String, String, String> implements TaskConstants {
  public Context context;
  public String response;
  public String TAG = WorkOrderFetchTask.class.getSimpleName();
  /**
   * Holds whichever id list was loaded last: the received-id store while fetching, then the list
   * chosen in sendAcknowledgement.
   */
  public ArrayList<Integer> taskIds;
  /**
   * Set to "fetched" once any task is stored and otherwise left null; it decides the
   * acknowledgement type and is what doInBackground returns.
   */
  public String status=null;

  public WorkOrderFetchTask(Context context) {
    this.context = context;
  }

  @Override public String doInBackground(String... params) {
    // Collects tasks stored in this run so they can still be scheduled if a later step throws.
    List<WptWorkOrderTask> insertedTasks = new ArrayList<WptWorkOrderTask>();

    try {
      WptLogger.logDebug(TAG, "doInBackground-> GetWorkOrderAsyncTask " + System.currentTimeMillis());
      GeoBondUserDetails decryptedDetail = DbController.getInstance(context).getDecryptedGeoBondUserDetails();
      String manufacturer = DeviceInfo.getInstance(context).getManufacturer();
      WptLogger.logDebug(TAG, "manufacturer :- " + manufacturer);
      // params[0] is the caller's fetch argument; calling with no arguments throws inside the try,
      // so only the failure path and the acknowledgement run.
      response = WebPerformanceCsvManager.getInstance(context).fetchUserJson(params[0], decryptedDetail);

      WptLogger.logDebug(TAG, "response: " + response);

      Type listType = new TypeToken<ArrayList<WptWorkOrderTask>>() {
      }.getType();
      // Gson yields null for a null or empty response, which skips all processing but still sends
      // the acknowledgement.
      List<WptWorkOrderTask> listWorkorder = new Gson().fromJson(response, listType);
      if (listWorkorder != null) {
        if (listWorkorder.size() > 0) {
          WptLogger.logDebug(TAG, "listWorkorder size:" + listWorkorder.size());
          // Carries each entry's outcome: false after a delete, otherwise the database insert
          // result.
          Boolean flag = false;
          for (int i = 0; i < listWorkorder.size(); i++) {
            if (listWorkorder.get(i) != null) {

              // A deleted task is removed locally and all of its alarms are cancelled
              if((listWorkorder.get(i).getIsDeleted() != null && listWorkorder.get(i).getIsDeleted())){
                WptLogger.logDebug(TAG,"inside delete task "+listWorkorder.get(i).getIsDeleted());
                WorkOrderDatabaseHelper.getInstance(context).deleteTaskById(listWorkorder.get(i).getTaskId() + "");

                WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context,listWorkorder.get(i).getTaskId(),WptWorkOrderReciver.class);
                WorkOrderUtil.getInstance(context).cancelServicesAlarm(context,listWorkorder.get(i).getTaskId(),WptTestService.class);
                WorkOrderUtil.getInstance(context).cancelServicesAlarm(context,listWorkorder.get(i).getTaskId(),WorkOrderService2.class);
                // Forcing false sends the deleted entry through the removal branch below, so it is
                // neither recorded as received nor scheduled.
                flag = false;

              }else {

                if (listWorkorder.get(i).getUrl() != null) {
                  // URL and name are HTML-unescaped before the scripts are parsed from the URL, so
                  // the stored entry keeps the decoded text.
                  String data = Html.fromHtml(listWorkorder.get(i).getUrl()).toString();
                  String name = Html.fromHtml(listWorkorder.get(i).getWorkOrderName()).toString();

                  List<WptScript> scripts = WebPerformanceCsvManager.getInstance(context).parseScriptList(data);
                  listWorkorder.get(i).setScripts(scripts);
                  listWorkorder.get(i).setUrl(data);
                  listWorkorder.get(i).setWorkOrderName(name);
                }
                flag = WorkOrderDatabaseHelper.getInstance(context).insertWorkOrderTask(listWorkorder.get(i));
              }
              if (!flag) {
                WptLogger.logDebug("TAG","not inserted");
                listWorkorder.remove(i);
                WptLogger.logDebug("TAG","removed from list");

                // Stepping i back keeps it on the entry that shifted into this slot. For example,
                // removing index 2 of 5 makes the old index 3 the next one checked, and the loop
                // bound shrinks with the list.
                i = i - 1;
              } else {
                status="fetched";
                insertedTasks.add(listWorkorder.get(i));
                WptLogger.logDebug("TAG","inserted");
                // The received-id list is reloaded, appended and saved for each stored task, so
                // ids accumulate within this run and on top of earlier ones.
                taskIds=ReceivedTaskStore.getInstance(context).getReceivedTaskIds(context);
                taskIds.add(listWorkorder.get(i).getTaskId());
                ReceivedTaskStore.getInstance(context).saveReceivedTaskIds(context,taskIds);
              }

            }
          }
          // Entries removed in the loop are excluded here; scheduling uses the edit flag false.
          scheduleTasks(listWorkorder,false);
        }
      }
    } catch (Exception e) {
      WptLogger.logDebug(TAG, "Exception: doInBackground GetWorkOrderAsyncTask" + e.getMessage());
      e.printStackTrace();
      // Tasks already inserted are still scheduled, since their ids are acknowledged as received.
      if (!insertedTasks.isEmpty()) {
        try {
          // Failures while scheduling here are only logged, so the acknowledgement below is still
          // sent.
          scheduleTasks(insertedTasks, false);
        } catch (Exception ex) {
          WptLogger.logDebug(TAG, "Exception: scheduling inserted tasks " + ex.getMessage());
        }
      }
      // On failure the sync service is stopped here, and onPostExecute checks and stops it again.
      boolean syncServiceRunning = WptUtils.getInstance(context).isServiceRunning(FixTimeAlarmService.class, context);
      if (syncServiceRunning) {
        context.stopService(new Intent(context, FixTimeAlarmService.class));
      }
    }
    // Runs after both the success and failure paths, once any scheduling is done.
    sendAcknowledgement();
    return status;
  }

  /**
   * Stops the sync service if it is still running, then schedules a recipe download unless work
   * named recipeDownload is in progress.
   */
  @SuppressLint("ShowToast") @Override public void onPostExecute(String s) {


    boolean syncServiceRunning = WptUtils.getInstance(context).isServiceRunning(FixTimeAlarmService.class, context);
    if (syncServiceRunning) {
      context.stopService(new Intent(context, FixTimeAlarmService.class));
    }

    boolean isRecipeDownloadRunning = AppUtils.getInstance(context).isWorkInProgress("recipeDownload");
    if (!isRecipeDownloadRunning) {
      SyncScheduler.getInstance(context).scheduleRecipeDownload();
    }
  }

  @Override public void onPreExecute() {
    WptLogger.logDebug(TAG, "onPreExecute-> GetWorkOrderAsyncTask");
    super.onPreExecute();
  }

  /**
   * With no network nothing is sent and taskIds is left as it was. A status of "fetched", compared
   * case-insensitively, selects RECEIVED with the received-id store. Anything else, including
   * null, selects DELIVERED with the AppUtils id list. An empty list sends nothing; otherwise the
   * ids go out as a JSON array such as [12,15].
   */
  public final void sendAcknowledgement() {
    String type="";
    NetworkUtils networkUtils = NetworkUtils.getInstance(context);

    if(!networkUtils.isNetworkAvailable()) {
      WptLogger.logDebug(TAG, "no network at sending task acknowledgement");
    }else{

      if(status == null || !status.equalsIgnoreCase("fetched") ) {
        type="DELIVERED";
        taskIds=AppUtils.getInstance(context).getTaskIds(context);
      }else {
        type="RECEIVED";
        taskIds=ReceivedTaskStore.getInstance(context).getReceivedTaskIds(context);
      }
      if(taskIds.size()>0) {
        String data = new Gson().toJson(taskIds);
        WebPerformanceCsvManager.getInstance(context).sendTaskAcknowledgement(context, type,data);
      }
    }


  }


  /**
   * Skips the alarm when now is past the cutoff: end date, plus start time converted from seconds
   * to milliseconds, plus the task duration. For example, end date E, start time 36000 s and
   * duration 1,800,000 ms give E + 36,000,000 + 1,800,000. It also skips when an alarm for this
   * index is already set.
   */
  public void setTaskAlarm(Calendar myCalendar, WptWorkOrderTask workOrder, int index, Intent alarmIntent, Integer taskid, Boolean isEdit, Boolean isFromTaskScheduler, long busyHourTimeMilliSec) {
    WptLogger.logDebug(TAG, "alarm set or not for taskId :- " + workOrder.getTaskId() + " isAlarmAlreadySet :-  " + WorkOrderUtil.getInstance(context).isAlarmAlreadySet(index, alarmIntent));
    // Multiplying by 1000L makes the product long, so large second counts do not overflow int
    // arithmetic.
    Long until=  workOrder.getEndDate() + (workOrder.getStartTime()*1000L) + busyHourTimeMilliSec;
   WptLogger.logDebug(TAG,"toDate "+workOrder.getEndDate() + " adding hour time is "+until);
    if(System.currentTimeMillis()>until) {
      WptLogger.logDebug(TAG,"no need to set alarm" + until);
    } else {
      WptLogger.logDebug(TAG, "start date of alarm in setTaskAlarm  : " + myCalendar.getTimeInMillis() + " isFromTaskSchedular :-  " + isFromTaskScheduler);
      if (!WorkOrderUtil.getInstance(context).isAlarmAlreadySet(index, alarmIntent)) {
        // Every extra key except "indexs" carries the index as a suffix, and "indexs" holds that
        // index as a string; most values are stringified with + "".
        alarmIntent.putExtra("enddate" + index, workOrder.getEndDate() + "");
        alarmIntent.putExtra("startdate" + index, workOrder.getStartDate() + "");
        alarmIntent.putExtra("workOrderId" + index, workOrder.getWorkOrderId() + "");
        alarmIntent.putExtra("iteration" + index, workOrder.getIteration() + "");
        alarmIntent.putExtra("waiting_period" + index, workOrder.getWaitingPeriod() + "");
        alarmIntent.putExtra("indexs", index + "");
        alarmIntent.putExtra("hour" + index, WorkOrderUtil.secondsToHours(workOrder.getStartTime()) + "");
        alarmIntent.putExtra("urls" + index, workOrder.getUrl());
        alarmIntent.putExtra("workorder_name" + index, workOrder.getWorkOrderName());
        alarmIntent.putExtra("taskId" + index, workOrder.getTaskId());
        alarmIntent.putExtra("busy_hour_time" + index, busyHourTimeMilliSec);
        alarmIntent.putExtra("login_id"+index,workOrder.getLoginId());

        long testEndTime = 0;
        // A missing or zero stop time falls back to the value from getTaskStartTimeMillis.
        if (workOrder.getTestStopTime() != null && workOrder.getTestStopTime() != 0L) {
          testEndTime = workOrder.getTestStopTime();
        } else {
          testEndTime = WebPerformanceCsvManager.getInstance(context).getTaskStartTimeMillis(workOrder);
        }
        alarmIntent.putExtra("test_end_time" + index, testEndTime);
        // The alarm fires at myCalendar, which scheduleTasks has already adjusted.
        WorkOrderUtil.getInstance(context).scheduleAlarm(index, alarmIntent, myCalendar);

      }
    }
  }





  /**
   * Synchronized, so concurrent calls on the same instance do not interleave their scheduling. For
   * each task it derives the start hour and minute from the start time in seconds and chooses the
   * alarm date. It then builds and adjusts a calendar and sets an alarm keyed by the task id.
   */
  public synchronized void scheduleTasks(List<WptWorkOrderTask> workList, Boolean isTaskEdited) {
    int size = workList.size();
    if (size > 0) {
      for (int i = 0; i < size; i++) {
        Integer startTime = 0;
        Integer startMinute = 0;
        WptLogger.logDebug(TAG, workList.get(i).getStatus() + " " + workList.get(i).getTaskId() + workList.get(i).getTaskServiceStatus());
        startTime = WorkOrderUtil.secondsToHours(workList.get(i).getStartTime());
        startMinute = WorkOrderUtil.getMinutesOfHour(workList.get(i).getStartTime());
        // Both sides are reduced to start of day, so a task whose end date is today still counts
        // as in range all day, and one starting later today counts as started.
        long currentTime = WorkOrderUtil.getInstance(context).getStartOfDayMillis(System.currentTimeMillis());
        WptLogger.logDebug(TAG, "currentTime-->" + currentTime);
        Long startDate;
        // Within the task's date range, start now unless the task service status is 1
        if (WorkOrderUtil.getInstance(context).getStartOfDayMillis(workList.get(i).getStartDate()) <= currentTime
                && currentTime <= WorkOrderUtil.getInstance(context).getStartOfDayMillis(workList.get(i).getEndDate())) {
          if(workList.get(i).getTaskServiceStatus()!=null && workList.get(i).getTaskServiceStatus() == 1) {
            startDate = workList.get(i).getStartDate();
          }else {
            startDate = System.currentTimeMillis();
          }
        } else {
          // Outside the range, including tasks that start on a later day, the task's own start
          // date is used.
          startDate = workList.get(i).getStartDate();
        }
        WptLogger.logDebug(TAG, "taskId:" + workList.get(i).getTaskId() + " startDate-->" + startDate);
        String myYear = WorkOrderUtil.getInstance(context).formatYear(startDate);
        String myMonth = WorkOrderUtil.getInstance(context).formatMonth(startDate);
        String myDay = WorkOrderUtil.getInstance(context).formatDayOfMonth(startDate);
        Calendar calendar2 = Calendar.getInstance();

        Calendar myCalendar = Calendar.getInstance();
        WorkOrderUtil.getInstance(context).setCalendarTime(calendar2, myMonth, myYear, myDay, startTime - TIME_OFFSET, 0);
        WorkOrderUtil.getInstance(context).setCalendarTime(myCalendar, myMonth, myYear, myDay, startTime, startMinute);

        long busyHourTimeTimeMilliSec = WebPerformanceCsvManager.getInstance(context).getTaskDuration(workList.get(i));

        // The alarm calendar is passed with the task duration and a zero offset, so any date shift
        // is decided from the chosen start date and the task before the alarm is set.
        WorkOrderUtil.getInstance(context).adjustAlarmStartDate(myCalendar, startDate, startTime, busyHourTimeTimeMilliSec, 0, startMinute, workList.get(i));

        WorkOrderUtil.getInstance(context).adjustAlarmStartDate(calendar2, startDate, startTime, 3600000L, TIME_OFFSET, startMinute, workList.get(i));

        Intent alarmIntent = new Intent(context, WptWorkOrderReciver.class);
        // The task id doubles as the alarm index, so each task gets its own suffixed extras and
        // its own already-set check.
        setTaskAlarm(myCalendar, workList.get(i), workList.get(i).getTaskId(), alarmIntent, workList.get(i).getTaskId(), isTaskEdited, true, busyHourTimeTimeMilliSec);
      }
    }
  }
}
