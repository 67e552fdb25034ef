/*
 * Downloads work orders for the signed-in user, reconciles them with the local recipe database and
 * sets a wake-up alarm for each new one. fetchWorkOrders records modifiedTime and the service
 * context in the shared singleton, builds the request URL and starts FetchWorkOrdersTask. That
 * task's doInBackground makes the authenticated request with one retry on a server-error page. Its
 * onPostExecute parses the JSON and deletes, updates or inserts each entry, then hands the
 * remaining list to scheduleWorkOrders, which calls scheduleAlarm for each entry.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.recipes.receiver.RecipeWorkorderAlarmReceiver;
import com.welvador.nvengineer.recipes.services.RecipeFixTimeAlarmService;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WorkOrderScheduler {

    /**
     * Holds the first scheduler created; later getInstance calls return it and ignore their
     * context argument.
     */
    public static WorkOrderScheduler instance = null;
    public Context context;
    public String logTag = WorkOrderScheduler.class.getSimpleName();
    /**
     * Overwritten for each list entry in onPostExecute, then read back for that entry's database
     * lookups.
     */
    public Long workOrderId;
    /**
     * Stored so that the INPROGRESS fetch chained after a NOT_STARTED pass reuses the same value.
     */
    public long modifiedTime;
    /**
     * Replaced on every fetch. The chained INPROGRESS fetch passes null here, so that pass never
     * reaches stopSelf through this field.
     */
    public Context serviceContext = null;

    public WorkOrderScheduler(Context context) {
        this.context = context;

    }

    public static WorkOrderScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new WorkOrderScheduler(context);
        }
        return instance;
    }


    /**
     * Overwrites the shared fields before the task starts, so a second call made before the first
     * task finishes changes what the first task's onPostExecute reads.
     */
    public void fetchWorkOrders(String status, long modifiedTime, Context serviceContext) {

        this.modifiedTime = modifiedTime;
        this.serviceContext = serviceContext;

        GeoBondUserDetails geoBondUserDetails = null;
        // If the lookup returns null, the toString call throws and the catch only logs it, so the
        // code continues with null details either way.
        try {
            geoBondUserDetails = DbController.getInstance(serviceContext).getDecryptedGeoBondUserDetails();
            AppLogger.log(logTag, geoBondUserDetails.toString() + " ", context);
        } catch (Exception e) {
            AppLogger.log(logTag, e.toString(), context);
        }

        String campaignName = null;

        // With no details, campaignName stays null and string concatenation puts the text "null"
        // into the URL path. The company check ignores case and, for one fixed code, appends a
        // fixed domain suffix to the lower-cased user name.
        if (geoBondUserDetails != null) {
            if ("RIL".equalsIgnoreCase(geoBondUserDetails.getCompany()))
                campaignName = geoBondUserDetails.getAssociate().getUserName().toLowerCase() + "@customer.example";
            else
                campaignName = geoBondUserDetails.getAssociate().getUserName().toLowerCase();
        }

        AppLogger.log(logTag, "device email :" + campaignName + " status :" + status + " modifiedTime :" + modifiedTime);

        // For example, campaign "abc", status "NOT_STARTED" and modifiedTime 0 give baseUrl +
        // workOrderPath + "abc/NOT_STARTED/0".
        String url = ServerConfig.baseUrl + ServerConfig.workOrderPath + campaignName + "/" + status + "/" + modifiedTime;

        AppLogger.log(logTag, "url recipe workorsdeer:" + url, context);

        // doInBackground runs off the main thread; its result is handled on the main thread in
        // onPostExecute.
        new FetchWorkOrdersTask(url,status).execute();
    }

    /**
     * An inner, non-static class, so it reads and writes the outer scheduler's context, logTag,
     * workOrderId, modifiedTime and serviceContext.
     */
    public class FetchWorkOrdersTask extends AsyncTask<String, String, String> {

        public String url;
        public String status;
        /**
         * Both doInBackground and onPostExecute work on this field rather than on the passed
         * value; the two match because doInBackground returns the field.
         */
        public String response;
        public GeoBondUserDetails userDetails;


        public FetchWorkOrdersTask(String url, String status) {
            this.url = url;
            this.status = status;

        }

        /**
         * Rebuilds a PendingIntent with the same receiver class and request code that
         * scheduleAlarm uses for the task id. Intent matching ignores extras, so this finds the
         * scheduled alarm without them. It then cancels both the alarm and the PendingIntent.
         */
        public final void cancelServicesAlarm(Context context, int taskId) {

            Log.d(logTag, "cancelTaskServicesAlarm" + " alarm " + taskId);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent alarmIntent = new Intent(context, RecipeWorkorderAlarmReceiver.class);

            PendingIntent pendingIntent = null;
            // From Android 12 on, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
            // is passed there; the same flags are used when the alarm is created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(context, taskId, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, taskId, alarmIntent, 0);
            }

            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }

        @Override
        @SuppressLint("WrongThread")
        public String doInBackground(String... params) {
            //check for internet
            try {
                // When offline, response stays null, so onPostExecute parses nothing but still
                // runs its service-stop and chaining steps.
                if (!NetworkUtils.getInstance(context).isConnected()) {
                    AppLogger.log(logTag, "Please connect to internet", context);
                    new ContextStringTask(context, "Data Off").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

                } else {
                    userDetails = AppUtils.getInstance(context).getTokenForOid();

                    AppLogger.log(logTag, "Logic Status : " + AppUtils.getInstance(context).isCampaignLoggedIn(), context);

                    // The request is made only when a token and an oid are both present; otherwise
                    // response stays null.
                    if (userDetails == null || userDetails.getToken() == null || userDetails.getOid() == null) {
                        AppLogger.log(logTag, "To fatch task need To Login", context);
                    } else {

                        RecipeApiClient apiClient = new RecipeApiClient(context);
                        response = apiClient.getJsonByOID(url, null, userDetails);
                        AppLogger.log(logTag, "response: " + response, context);

                        try {
                            new ContextStringTask(context, "Timeout").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);


                        } catch (Exception e) {

                        }
                        // On a server error, fetch the user details again and retry once

                        if (response != null && (response.contains("HTTP Status 500") || response.contains("HTTP Status [500]"))) {

                            // On a server-error page in either format, user details are read again
                            // and the same URL is requested once more, and only if the new details
                            // are complete.
                            userDetails = AppUtils.getInstance(context).getTokenForOid();

                            if (userDetails != null && userDetails.getToken() != null && userDetails.getOid() != null) {

                                AppLogger.log(logTag, "userDetails is: " + userDetails.toString(), context);

                                response = new RecipeApiClient(context).getJsonByOID(url, null, userDetails);
                                // A second 500 page is dropped, so onPostExecute receives null
                                // instead of HTML.
                                if (response != null && response.contains("HTTP Status 500")) {
                                    response = null;
                                }
                                AppLogger.log(logTag, "response is:  " + response, context);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // Only the stack trace is printed; whatever response already holds is still
                // returned.
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String o) {
            super.onPostExecute(o);
            try {
                if (response != null) {
                    // Html.fromHtml decodes entities and strips tags before Gson parses the text,
                    // so, for example, &quot; becomes a double quote.
                    response = Html.fromHtml(response).toString();
                    AppLogger.log(logTag, " current millis : " + System.currentTimeMillis() + " get task list response : " + response.toString(), context);
                }

                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // RecipeWorkOrderHolder objects rather than maps.
                Type listType = new TypeToken<ArrayList<RecipeWorkOrderHolder>>() {
                }.getType();

                new ContextStringTask(context, "WorkOrder Fetch").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

                // Gson returns null for a null string, which skips the block below. Malformed JSON
                // throws and lands in the outer catch.
                List<RecipeWorkOrderHolder> listWorkorder = new Gson().fromJson(response, listType);

                if (listWorkorder != null && listWorkorder.size() > 0) {
                    AppLogger.log(logTag, "listWorkorder size:" + listWorkorder.size(), context);
                    // Entries are removed in place. After a removal, i-- makes the loop revisit
                    // the same index: removing index 2 of 5 shifts the old index 3 into 2, and the
                    // decrement followed by i++ checks it next.
                    for (int i = 0; i < listWorkorder.size(); i++) {

                        // The shared workOrderId is set from this entry and then used by the
                        // existence check and the modified-time update below.
                        setWorkOrderId(WorkOrderScheduler.this, listWorkorder.get(i).getWorkOrderIdPK());

                        if (listWorkorder.get(i) != null) {

                            //check if workorder id exist in db or not (for duplicate tasks)
                            if (RecipeDatabaseHelper.getInstance(context).workOrderExists(workOrderId)) {

                                //task is marked deleted and same id found in db. Need to delete task and cancel its aLarms
                                if (listWorkorder.get(i).getIsDeleted() != null && listWorkorder.get(i).getIsDeleted() == true) {

                                    // The task id is narrowed to int because it is also the alarm
                                    // request code that cancelServicesAlarm needs.
                                    int taskId = listWorkorder.get(i).getTaskId().intValue();

                                    int woid = RecipeDatabaseHelper.getInstance(context).getWorkOrderIdByTaskId(taskId);

                                    long rowUpdated = RecipeDatabaseHelper.getInstance(context).deleteWorkOrderByTaskId(taskId + "");
                                    AppLogger.logDebug(logTag, "woid :" + woid + " rowUpdated : " + rowUpdated);

                                    // Cancels with the same request code scheduleAlarm gave this
                                    // task, so any pending alarm for the deleted work order is
                                    // removed.
                                    cancelServicesAlarm(context, taskId);

                                    // Deleted entries leave the list, so they are neither
                                    // scheduled nor acknowledged below.
                                    listWorkorder.remove(i);
                                    i--;

                                    continue;
                                }
                                //workorder is already stored. Need to update its modified time and prevent inserting it again in DB
                                else {
                                    AppLogger.log(logTag, "not inserted", context);

                                    // An already stored entry only gets its modified date
                                    // refreshed. It is then removed from the list, so it is not
                                    // inserted again, rescheduled or acknowledged.
                                    long updatedRow = RecipeDatabaseHelper.getInstance(context).updateWorkOrderModifiedTime(listWorkorder.get(i).getModifiedDate(), workOrderId);

                                    listWorkorder.remove(i);

                                    i--;

                                    AppLogger.log(logTag, "removed from list updatedRow " + updatedRow, context);
                                    continue;

                                }
                            }
                            // id not exist in DB

                            else {
                                //marked as deleted: skip it
                                if (listWorkorder.get(i).getIsDeleted() != null && listWorkorder.get(i).getIsDeleted() == true) {
                                    // A deleted entry that is not stored stays in the list:
                                    // scheduleWorkOrders skips it, but acknowledgeTasks still
                                    // receives it.
                                    continue;
                                }
                            }
                            //id not exist in DB and not marked as deleted
                            RecipeWorkOrderHolder recipeWorkOrderHolder = listWorkorder.get(i);
                            try {
                                // The start time is multiplied by 1000 and added to both dates.
                                // For example, a startTime of 3600 adds 3,600,000 to each. A
                                // failure here is only logged and the entry is still inserted.
                                recipeWorkOrderHolder.setBusyHourTime(SyncScheduler.getInstance(context).getRecipeBusyHour(recipeWorkOrderHolder));

                                recipeWorkOrderHolder.setStartDateTestStartTime(recipeWorkOrderHolder.getStartDate() + (recipeWorkOrderHolder.getStartTime() * 1000L));
                                recipeWorkOrderHolder.setEndDateTestStartTime(recipeWorkOrderHolder.getEndDate() + (recipeWorkOrderHolder.getStartTime() * 1000L));

                            } catch (Exception e) {
                                AppLogger.log(logTag, "" + e.toString(), context);
                            }

                            AppLogger.log(logTag, "inserted task :" + i + " " + recipeWorkOrderHolder + " status :" + status, context);
                            RecipeDatabaseHelper.getInstance(context).insertWorkOrder(recipeWorkOrderHolder, status);

                        }
                    }
                    // Receives only new entries and deleted ones that were never stored;
                    // batteryOptimized is always false on this path.
                    scheduleWorkOrders(listWorkorder, false);

                    SyncScheduler.getInstance(context).acknowledgeTasks(listWorkorder, "RECEIVED");

                    // The sync time is recorded only when the response held at least one entry.
                    SessionStore.getInstance(context).setLastSyncTime(System.currentTimeMillis());

                }
            } catch (Exception e) {
                // An exception abandons the remaining entries, but the service stop and chaining
                // below still run.
                AppLogger.log(logTag, "Exception :" + e.getMessage(), context);
            }

            try {
                AppLogger.log(logTag, "serviceContext :" + serviceContext);
                // The instanceof test already excludes null.
                if (serviceContext != null && serviceContext instanceof RecipeFixTimeAlarmService) {
                    ((RecipeFixTimeAlarmService) serviceContext).stopSelf();
                }

            } catch (Exception e) {
                AppLogger.log(logTag, "Exception :" + e.getMessage());
            }

            // NOT_STARTED is always followed by an INPROGRESS fetch with the same modifiedTime.
            // Any other status ends the chain by stopping RecipeFixTimeAlarmService if it is running.
            if (status.equalsIgnoreCase("NOT_STARTED")) {
                // getModifiedTime reads the shared field, so the INPROGRESS fetch uses the value
                // stored by the latest fetchWorkOrders call. Passing null here clears
                // serviceContext for that pass.
                fetchWorkOrders("INPROGRESS", getModifiedTime(WorkOrderScheduler.this), null);
            } else {

                if (SyncScheduler.getInstance(context).isServiceRunning(RecipeFixTimeAlarmService.class)) {
                    Intent serviceIntent = new Intent(context, RecipeFixTimeAlarmService.class);
                    context.stopService(serviceIntent);
                }
            }

        }
    }

    /**
     * Skips deleted entries and builds each alarm's start Calendar from the entry's start date and
     * time, then hands it to scheduleAlarm. The flag only picks which alarm type is used there.
     */
    public void scheduleWorkOrders(List<RecipeWorkOrderHolder> listWorkorder, boolean batteryOptimized) {

        int listSize = listWorkorder.size();

        AppLogger.log(logTag, "setTaskTime() listSize: " + listSize);

        if (listSize > 0) {

            for (int i = 0; i < listSize; i++) {

                // A null isDeleted counts as not deleted.
                if (listWorkorder.get(i).getIsDeleted() == null || listWorkorder.get(i).getIsDeleted() == false) {
                    AppLogger.log(logTag, " getWorkOrderPk id " + listWorkorder.get(i).getWorkOrderIdPK(), context);

                    Integer hour = SyncScheduler.getInstance(context).millisToHours(listWorkorder.get(i).getStartTime()).intValue();
                    Integer minuts = SyncScheduler.getInstance(context).millisToMinutes(listWorkorder.get(i).getStartTime()).intValue();
                    Long date = listWorkorder.get(i).getStartDate();

                    AppLogger.log(logTag, "WorkOrderId:" + listWorkorder.get(i).getWorkOrderIdPK() + " hour " + hour + " minuts " + minuts, context);

                    String year = WorkOrderUtil.getInstance(context).formatYear(date);
                    String month = WorkOrderUtil.getInstance(context).formatMonth(date);
                    String day = WorkOrderUtil.getInstance(context).formatDayOfMonth(date);

                    Calendar calendar = Calendar.getInstance();

                    WorkOrderUtil.getInstance(context).setCalendarTime(calendar, month, year, day, hour, minuts);

                    WorkOrderUtil.getInstance(context).adjustAlarmStartDate(calendar, date, hour, 0L, 0, minuts, null);

                    // A fresh Intent per entry keeps one work order's extras out of another's
                    // alarm.
                    Intent intent = new Intent(context, RecipeWorkorderAlarmReceiver.class);

                    // The task id is the request code, matching cancelServicesAlarm. The work
                    // order id becomes the suffix of the extras' keys.
                    scheduleAlarm(calendar, listWorkorder.get(i), listWorkorder.get(i).getTaskId().intValue(), intent, listWorkorder.get(i).getWorkOrderIdPK().intValue(), minuts, hour, batteryOptimized);

                }
            }
        }
    }

    public void scheduleAlarm(Calendar calendar, RecipeWorkOrderHolder recipeWorkOrderHolder, int index, Intent alarmIntent, Integer workOrderId, Integer minuts, Integer hour, boolean batteryOptimized) {

        // The end instant adds the start time, in seconds times 1000, to the end date. For
        // example, endDate 86,400,000 and startTime 36,000 give 122,400,000.
        Long endDate = recipeWorkOrderHolder.getEndDate() + (recipeWorkOrderHolder.getStartTime() * 1000L);

        AppLogger.log(logTag, "toDate " + recipeWorkOrderHolder.getEndDate() + " startTimeMilis:" + (recipeWorkOrderHolder.getStartTime() * 1000L) + " endDate :" + endDate, context);

        // Once that end instant has passed, nothing is scheduled.
        if (System.currentTimeMillis() > endDate) {
            AppLogger.log(logTag, "no need to set alarm" + index + " task :" + endDate, context);
        } else {
            /**
             * Skip if an alarm for this task is already set.
             */

            boolean isAlreadyExists = WptUtils.getInstance(context).isAlarmAlreadySet(index, alarmIntent);

            // An alarm that is already set keeps the extras it was created with.
            if (isAlreadyExists) {
                return;
            }

            AppLogger.log(logTag, "start date of alarm in setTaskSchedular  : " + calendar.getTimeInMillis(), context);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            AppLogger.log(logTag, "workOrderId: " + recipeWorkOrderHolder.getWorkOrderIdPK() + " index=" + index, context);


            // Most keys carry the work order id as a suffix, so the receiver can find them through
            // the plain "workOrderId" extra; id 42 gives "enddate42". Values are built with + "",
            // so a null becomes the text "null".
            alarmIntent.putExtra("enddate" + workOrderId, recipeWorkOrderHolder.getEndDate() + "");

            alarmIntent.putExtra("startdate" + workOrderId, recipeWorkOrderHolder.getStartDate() + "");

            alarmIntent.putExtra("taskId" + workOrderId, recipeWorkOrderHolder.getTaskId() + "");

            alarmIntent.putExtra("Iteration" + workOrderId, recipeWorkOrderHolder.getIteration() + "");

            alarmIntent.putExtra("Waiting Period" + workOrderId, recipeWorkOrderHolder.getWaitingPeriod() + "");

            alarmIntent.putExtra("workOrderId", workOrderId + "");

            alarmIntent.putExtra("start_time" + workOrderId, hour + "");

            alarmIntent.putExtra("minuts" + workOrderId, minuts + "");

            alarmIntent.putExtra("startTime" + workOrderId, recipeWorkOrderHolder.getStartTime() + "");

            alarmIntent.putExtra("workorder_name" + workOrderId, recipeWorkOrderHolder.getId());

            alarmIntent.putExtra("serverIp", recipeWorkOrderHolder.getServerIp());

            alarmIntent.putExtra("testtype", recipeWorkOrderHolder.getTestType());

            alarmIntent.putExtra("isDelete", recipeWorkOrderHolder.getIsDeleted());

            PendingIntent pendingIntentstart = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The request code is the task id, so a later PendingIntent for the same receiver
                // and task replaces or cancels this one.
                pendingIntentstart = PendingIntent.getBroadcast(context, index, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntentstart = PendingIntent.getBroadcast(context, index, alarmIntent, 0);
            }
            AppLogger.log(logTag, "calendar.getTimeInMillis() :- " + calendar.getTimeInMillis(), context);

            Long testDuration = SyncScheduler.getInstance(context).secondsToMillis(recipeWorkOrderHolder.getDuration());

            AppLogger.log(logTag, "duration " + testDuration, context);

            // A duration of at least 86,280,000 with no iteration count, or one below 1, gets a
            // single exact alarm. For example, 90,000,000 with a null iteration is one-shot, while
            // iteration 2 falls through to the daily repeat.
            if (testDuration != null && testDuration >= 86280000 && (recipeWorkOrderHolder.getIteration() == null ||
                    recipeWorkOrderHolder.getIteration() < 1)) {
                setTwentyFourHourAlarm(alarmManager, calendar, pendingIntentstart);
            } else {
                // An inexact daily repeat: the system may shift delivery to batch it with other
                // alarms.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, pendingIntentstart);
            }

            try {
                // Logs every extra with nulls shown as NULL; a failure while logging is only
                // logged and does not undo the alarm.
                Bundle bundle = alarmIntent.getExtras();
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        AppLogger.log(logTag, key + " : " + (bundle.get(key) != null ? bundle.get(key) : "NULL"));
                    }
                }
            } catch (Exception e) {
                AppLogger.log(logTag, "Error while printing details");
            }
        }

        return;

    }

    /**
     * A one-shot alarm with no repeat. From Android 6 on it stays exact and can fire during Doze.
     * Below that, set is used, which the platform may deliver inexactly from API 19.
     */
    public final void setTwentyFourHourAlarm(AlarmManager alarmManager, Calendar calendar,
                                        PendingIntent pendingIntent) {

        AppLogger.log(logTag, "inside setTwentyFourHourAlarm " + ",NonStop  alarm : "
                + System.currentTimeMillis(), context);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), pendingIntent);
        }

    }

    /**
     * These static accessors let the inner task read and write the outer instance's fields.
     */
    public static Long getWorkOrderId(WorkOrderScheduler workOrderScheduler) {
        return workOrderScheduler.workOrderId;
    }

    public static long getModifiedTime(WorkOrderScheduler workOrderScheduler) {
        return workOrderScheduler.modifiedTime;
    }

    public static Context getServiceContext(WorkOrderScheduler workOrderScheduler) {
        return workOrderScheduler.serviceContext;
    }

    public static void setWorkOrderId(WorkOrderScheduler workOrderScheduler, Long workOrderId) {
        workOrderScheduler.workOrderId = workOrderId;
    }
}
