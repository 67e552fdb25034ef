/*
 * Runs scheduled recipe work-order tests as a foreground service. onStartCommand stores the intent
 * and copies its work-order extras into fields. It then stops if WptTestService is running,
 * resumes the executor when the intent is a redelivery, and otherwise starts CancelWorkOrderTask.
 * That task syncs cancelled tasks and pending failure statuses with the server on a worker thread
 * and then calls startRecipeExecutor, which starts the test, asks an already running test to stop,
 * or deletes an expired work order and cancels its alarm. onTestCompleted restarts the test from
 * the stored intent, and the bound Messenger passes script-completion messages to RecipeExecutor.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderStatus;
import com.welvador.nvengineer.recipes.beans.Script;
import com.welvador.nvengineer.recipes.receiver.RecipeWorkorderAlarmReceiver;
import com.welvador.nvengineer.utils.UserSession;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecipeWorkOrderService extends Service implements TestCompletionCallback {

    public String tag = RecipeWorkOrderService.class.getSimpleName();

    /**
     * Assigned in onStartCommand, so it is still null while onCreate runs and until the first
     * start.
     */
    public Context context;
    public int waitingPeriod;
    /**
     * Reset on every start; calculateDelayTime measures from it.
     */
    public long serviceStartTime;
    /**
     * Boxed, so a missing or unparsable extra leaves it null; startRecipeExecutor treats null here
     * or in startTimeSec as outside the run window.
     */
    public Long endDate;
    public int startHour;
    public int minutes;
    public Long startTimeSec;
    public boolean isDeleted;
    /**
     * Used both as the key for deleting the work order and as the request code of its alarm
     * PendingIntent.
     */
    public int taskId;
    /**
     * Zero means no work order was read; the start and resume paths check it before running
     * anything.
     */
    public int workOrderId;
    public Long startDate;
    /**
     * Only recomputed when the work order has a nonzero duration; otherwise the value from an
     * earlier run, or zero, is passed on.
     */
    public long durationDelay;
    /**
     * The intent of the latest start, reused after the async sync and by onTestCompleted.
     */
    public Intent intent;

    /**
     * Runs the server sync off the main thread. Whatever happens here, including an exception,
     * onPostExecute still goes on to startRecipeExecutor with the stored intent.
     */
    public class CancelWorkOrderTask extends AsyncTask<String, String, String> {
        /**
         * Stays null when no request was made, the network is down, or a retried request still
         * returned a 500 page.
         */
        public String lastResponse;

        public CancelWorkOrderTask() {
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            AppLogger.log(tag, "onPostExecute getCancelWorkOrder");
            startRecipeExecutor(intent);
        }

        @Override
        public String doInBackground(String... params) {

            try {
                String deviceId = HardwareInfo.getInstance(context).getImei();
                long modifiedTime = RecipeDatabaseHelper.getInstance(context).getMaxModifiedTime();

                AppLogger.log(tag, "device imei :" + deviceId + " modifiedTime :" + modifiedTime + "Logic Status : " + AppUtils.getInstance(context).isCampaignLoggedIn());

                // The URL ends in the device id and the newest local modified time, e.g.
                // .../D/5000 for device D and time 5000.
                String url = ServerConfig.primaryHost + ServerConfig.cancelWorkOrderPath + deviceId + "/" + modifiedTime;

                GeoBondUserDetails userDetails = AppUtils.getInstance(context).getTokenForOid();
                // Without an oid and token nothing is sent and lastResponse stays null.
                if (userDetails != null && userDetails.getOid() != null && userDetails.getToken() != null) {
                    AppLogger.log(tag, "userDetails " + userDetails.toString());

                    if (NetworkUtils.getInstance(context).isConnected()) {
                        String token = UserSession.getInstance(context).getAccessTokenStatus();
                        // getAccessTokenStatus reports success as the string "200". Null or any other
                        // value is handled as a 401, and the user details are reloaded before the
                        // request.
                        if (token == null || !token.equalsIgnoreCase(String.valueOf(200))) {
                            AppUtils.onHttpErrorStatus(401);
                            userDetails = AppUtils.getInstance(context).getTokenForOid();
                            AppLogger.log(tag, "getJsonByOID  inside Access Token ");
                        }

                        lastResponse = new RecipeApiClient(context).getJsonByOID(url, null, userDetails);
                        AppLogger.log(tag, "response: " + lastResponse);

                        // A 500 page triggers one retry with freshly loaded user details; if the
                        // retry still shows "HTTP Status 500", the response is dropped.
                        if (lastResponse != null && (lastResponse.contains("HTTP Status 500") || lastResponse.contains("HTTP Status [500]"))) {

                            userDetails = AppUtils.getInstance(context).getTokenForOid();
                            if (userDetails != null && userDetails.getOid() != null && userDetails.getToken() != null) {
                                AppLogger.log(tag, "userDetails is: " + userDetails.toString());
                                lastResponse = new RecipeApiClient(context).getJsonByOID(url, null, userDetails);
                                if(lastResponse != null && lastResponse.contains("HTTP Status 500")){
                                    lastResponse = null;
                                }
                                AppLogger.log(tag, "response is:  " + lastResponse);
                            }
                        }

                        AppLogger.log(tag, "Going for next:  ");
                        // The token status is checked again before the status uploads, with the
                        // same 401 handling as before the first request.
                        token = UserSession.getInstance(context).getAccessTokenStatus();
                        if (token == null || !token.equalsIgnoreCase(String.valueOf(200))) {
                            AppUtils.onHttpErrorStatus(401);
                            userDetails = AppUtils.getInstance(context).getTokenForOid();
                            AppLogger.log(tag, "saveRecipeFailureStatus  inside Access Token ");
                        }

                        // Uploads each locally stored status with sync status 0 in turn; rows
                        // after a 500 are not sent in this run.
                        List<RecipeWorkOrderStatus> statusList = RecipeDatabaseHelper.getInstance(context).getStatusesBySyncStatus(0);
                        for (RecipeWorkOrderStatus status : statusList) {
                            AppLogger.log(tag, "" + status.toString());

                            int response = new RecipeApiClient(context).saveRecipeFailureStatus(status.getTaskId(),status.getReason(),userDetails);
                            AppLogger.log(tag, "saveRecipeFailureStatus   " + response );

                            if (response==500){
                                // When case of internal server error (500) dont proceed further
                                break;

                            }
                        }
                    } else {
                        AppLogger.log(tag, "Please connect to internet");
                    }


                    // The body is parsed as a JSON array of task ids. For [12, 15], the alarms for
                    // tasks 12 and 15 are cancelled and each work order is deleted only when a
                    // work order id is found for its task.
                    if(lastResponse != null && (!lastResponse.contains("HTTP Status 500") && !lastResponse.contains("HTTP Status [500]"))) {
                        Type type = new TypeToken<ArrayList<Integer>>() {
                        }.getType();
                        List<Integer> resultList = new Gson().fromJson(lastResponse, type);

                        AppLogger.log(tag, "response: " + resultList.size());
                        if (resultList.size() > 0) {
                            for (int i = 0; i < resultList.size(); i++) {
                                AppLogger.log(tag, "response: " + resultList.get(i));
                                WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, resultList.get(i), RecipeWorkorderAlarmReceiver.class);

                                int woid = RecipeDatabaseHelper.getInstance(context).getWorkOrderIdByTaskId(resultList.get(i));
                                long rowUpdated = 0;
                                // A work order id of 0 is taken to mean the task has no local work
                                // order, so there is nothing to delete.
                                if (woid != 0) {
                                    rowUpdated = RecipeDatabaseHelper.getInstance(context).deleteWorkOrderByTaskId(resultList.get(i) + "");
                                }
                                AppLogger.log(tag, "woid :" + woid + " rowUpdated : " + rowUpdated);
                            }
                        }
                    }
                } else {
                    AppLogger.log(tag, "to get cancel task need to login");
                }
            } catch (Exception e) {
                // A parse or database failure ends the loop early, leaving later ids unprocessed
                // in this run.
                e.printStackTrace();
            }

            return lastResponse;
        }
    }

    public RecipeWorkOrderService() {
    }


    @Override
    public void onCreate() {
        AppLogger.logWithContext(tag, "onCreate()", context);
        // The service goes foreground before any work. startTest and resumeRecipeExecutor post
        // the same notification again.
        startForegroundNotification();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.log(tag, "onStartCommand() intent: " + intent + " startTime :" + System.currentTimeMillis());
        AppLogger.log(tag, "onStartCommand() isTestRunning : " + RecipeExecutor.isRunning);
        AppLogger.log(tag, "onStartCommand() flags: " + flags);
        AppLogger.log(tag, "isWptServiceRunning : " + SyncScheduler.getInstance(this).isServiceRunning(WptTestService.class));

        serviceStartTime = System.currentTimeMillis();

        // Stored before the async task starts, because its onPostExecute reads this field rather
        // than a parameter.
        this.intent = intent;
        this.context = this;

        if (intent != null) {
            try {
                getIntentData(intent);
            } catch (Exception e) {
            }
        }
        // A running WptTestService takes precedence: this service stops without syncing or
        // testing.
        if (SyncScheduler.getInstance(this).isServiceRunning(WptTestService.class)) {
            AppLogger.log(tag, "RecipeWorkOrderService Can't Invoke because WPTWorkOrderService is Running :" + SyncScheduler.getInstance(this).isServiceRunning(WptTestService.class));
            stopSelf();
        } else if ((flags & START_FLAG_REDELIVERY) != 0) {
            resumeRecipeExecutor(intent);
        } else {
            // The thread pool executor lets this sync run alongside other AsyncTasks instead of
            // waiting on the serial default.
            new CancelWorkOrderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // Asks the system to restart the service with this same intent if it is killed, which
        // leads to the redelivery branch above.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.logWithContext(tag, "Binding Done ", context);
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is never called for later binds.
        return false;
    }

    @Override
    public void onDestroy() {
        AppLogger.log(tag, "onDestroy()");
        super.onDestroy();
        // The foreground state and its notification are removed before the process ends.
        stopForeground(true);
        // Ends the whole app process, taking down any other components running in it as well.
        Process.killProcess(Process.myPid());
    }

    public final void startRecipeExecutor(Intent intent) {
        AppLogger.log(tag, "startRecipeExecutor()");

        AppLogger.log(tag, "CurrentTime :" + System.currentTimeMillis() + " endTime :" + (startTimeSec != null && endDate != null ? endDate + 15 * 60 * 1000 + (startTimeSec * 1000) : null) + " !isDelete" + isDeleted);
        // The run window closes 15 minutes after endDate plus the start time of day. With endDate
        // 1,000,000,000 and startTimeSec 3,600, the limit is 1,000,000,000 + 900,000 + 3,600,000 =
        // 1,004,500,000 ms.
        if (startTimeSec != null && endDate != null && System.currentTimeMillis() <= endDate + 15 * 60 * 1000 + (startTimeSec * 1000)) {

            // Execute the test.
            if (workOrderId != 0 && !RecipeExecutor.isRunning && AppUtils.getInstance(this).isCampaignLoggedIn()) {
                startTest(intent);
            } else if (workOrderId != 0 && RecipeExecutor.isRunning && AppUtils.getInstance(this).isCampaignLoggedIn()) {
                // Another test is running. The first matching kind is asked to stop, with this
                // service passed as the callback, and onTestCompleted starts this work order's
                // test once it receives a non-null callback. If none matches, nothing happens.
                AppLogger.log(tag, "Overlap alarm WPT:" + WptManager.isRunning + " ActiveProb : " + ActiveProbeTest.isTestRunning + " DLULTest : " + ThroughputTest.isTestRunning);
                if (WptManager.isRunning) {
                    WptManager.getInstance(this).handleNextAlarm(this);
                } else if (ActiveProbeTest.isTestRunning) {
                    ActiveProbeTest.getInstance(this).stopTestExecution("next_alarm_invoked", this);
                } else if (ThroughputTest.isTestRunning) {
                    ThroughputTest.getInstance(this).stopTestExecution("next_alarm_invoked", this);
                } else if (VideoTestState.active) {
                    try {
                        LocalBroadcastManager lb = LocalBroadcastManager.getInstance(this);
                        // The video test is stopped by a local broadcast rather than a direct
                        // call, with the service as the callback extra.
                        Intent videoCloseIntent = new Intent("com.nve.recipe.video.action.close");
                        videoCloseIntent.putExtra("callback", this);
                        lb.sendBroadcast(videoCloseIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (CallTestManager.isTestRunning) {
                    CallTestManager.getInstance(this).stopTest("next_alarm_invoked", this);
                }
            } else {
                AppLogger.logWithContext(tag, "WorkOrderId :" + workOrderId + "isTestRunning " + RecipeExecutor.isRunning + " userLogin :" + AppUtils.getInstance(this).isCampaignLoggedIn(), context);
                stopSelf();
            }
        } else {
            //Cancel Alarm Here
            AppLogger.log(tag, "Going To cancel alarm");

            // Past the window, the work order for taskId is deleted and its alarm cancelled, which
            // also stops the service.
            int woid = RecipeDatabaseHelper.getInstance(context).getWorkOrderIdByTaskId(taskId);
            long rowUpdated = RecipeDatabaseHelper.getInstance(context).deleteWorkOrderByTaskId(taskId + "");

            AppLogger.log(tag, "woid :" + woid + " rowUpdated : " + rowUpdated);
            cancelTaskServicesAlarm(this, taskId);
        }
    }

    public final void startTest(Intent intent) {
        AppLogger.logWithContext(tag, "inside startTest", context);
        // Posting the same notification id again just replaces the existing notification.
        startForegroundNotification();
        RecipeWorkOrderHolder recipeWO = RecipeDatabaseHelper.getInstance(this).getWorkOrderById((long) workOrderId);
        // A null primary key means the work order is no longer in the database, for example after
        // the cancel sync deleted it.
        if (recipeWO.getWorkOrderIdPK() != null) {
            AppLogger.log(tag, recipeWO.toString());
            if (recipeWO.getDuration() != null && recipeWO.getDuration() != 0) {
                calculateDelayTime(recipeWO);
            }
            RecipeExecutor.getInstance(this).startExecution(recipeWO, intent,durationDelay);
        } else {
            AppLogger.log(tag, "service stopped due to Cancelled work order");
            stopSelf();


        }
    }


    @Override
    public void onTestCompleted(TestCompletionCallback callback) {
        AppLogger.logWithContext(tag, "testCompleted :" + callback, context);
        // A null callback is ignored; otherwise the test starts again from the last stored intent
        // and the current fields.
        if (callback != null) {
            startTest(intent);
        }
    }


    public final void getIntentData(Intent intent) {
        AppLogger.logWithContext(tag, "getIntentData", context);
        try {

            // Every other key carries the work order id as a suffix, so for workOrderId 42 the
            // task id is read from "taskId42". A missing extra makes the parse throw, so parsing
            // stops there and that field and later ones keep their earlier values.
            workOrderId = Integer.parseInt(intent.getStringExtra("workOrderId"));
            taskId = Integer.parseInt(intent.getStringExtra("taskId" + workOrderId));
            startDate = Long.valueOf(intent.getStringExtra("startdate" + workOrderId));
            endDate = Long.valueOf(intent.getStringExtra("enddate" + workOrderId));
            waitingPeriod = Integer.parseInt(intent.getStringExtra("Waiting Period" + workOrderId));
            startHour = Integer.valueOf(intent.getStringExtra("start_time" + workOrderId));
            minutes = Integer.valueOf(intent.getStringExtra("minuts" + workOrderId));
            startTimeSec = Long.valueOf(intent.getStringExtra("startTime" + workOrderId));

            AppLogger.logWithContext(tag, "WorkOrderId : " + workOrderId + " taskId : " + taskId + " startDate " + startDate + " endDate :" + endDate + " hour :" + startHour + "minuts : " + minutes + " waiting period :" + waitingPeriod + " startTime in Sec " + startTimeSec + " !isDelete" + isDeleted, context);

        } catch (Exception e) {
            AppLogger.logWithContext(tag, "Exception : " + e.getMessage(), context);
        }
    }


    /**
     * Stores in durationDelay the time elapsed since the work order's scheduled start time of today.
     *
     * @param recipeWO
     */
    public final void calculateDelayTime(RecipeWorkOrderHolder recipeWO) {
        try {
            // Adds the converted work-order start to the start of today. serviceStartTime cancels
            // out, so durationDelay equals now minus (todayMillis + startTimeMillis); e.g. a sum
            // of 1,000,000 with now at 1,125,000 gives 125,000.
            Long todayMillis = SyncScheduler.getInstance(context).toDayStartMillis(System.currentTimeMillis());
            Long startTimeMillis = SyncScheduler.getInstance(context).secondsToMillis(recipeWO.getStartTime());
            Long startTime = todayMillis + startTimeMillis;
            Long startTimeDiff = serviceStartTime - startTime;
            durationDelay = System.currentTimeMillis() - serviceStartTime + startTimeDiff;

            Log.d(tag, "calculateDelayTime: serviceStartTime " + serviceStartTime + " startTimeDiff: " + startTimeDiff + " durationDelay " + durationDelay);
        } catch (Exception e) {
            // On failure durationDelay keeps its previous value.
            AppLogger.logWithContext(tag, "Exception :" + e.getMessage(), context);

        }
    }

    public final void resumeRecipeExecutor(Intent intent) {
        AppLogger.logWithContext(tag, "resumeRecipeExecutor()", context);
        // Uses the same checks as a fresh start, but skips the run-window check and the server
        // sync, and the executor resumes instead of starting over.
        if (workOrderId != 0 && !RecipeExecutor.isRunning && AppUtils.getInstance(this).isCampaignLoggedIn()) {
            startForegroundNotification();
            RecipeWorkOrderHolder recipeWO = RecipeDatabaseHelper.getInstance(this).getWorkOrderById((long) workOrderId);
            if (recipeWO.getWorkOrderIdPK() != null) {
                AppLogger.logWithContext(tag, recipeWO.toString(), context);
                RecipeExecutor.getInstance(this).resumeExecution(recipeWO, intent);
            } else {
                stopSelf();
            }
        } else {
            AppLogger.logWithContext(tag, "WorkOrderId :" + workOrderId + "isTestRunning " + RecipeExecutor.isRunning + " userLogin :" + AppUtils.getInstance(this).isCampaignLoggedIn(), context);
            stopSelf();
        }
    }


    public final void startForegroundNotification() {
        AppLogger.logWithContext(tag, "foreground service started", context);

        // Tapping the notification opens whichever activity in this package handles this action.
        Intent notificationIntent = new Intent();
        notificationIntent.setAction("com.welvador.recipeWorkorderservice.action.main");
        notificationIntent.setPackage(getPackageName());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent =null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        }

        Intent previousIntent = new Intent(this, RecipeWorkOrderService.class);
        previousIntent.setAction("com.welvador.recipeWorkorderservice.action.main");

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.notification_logo);
        // Built on channel my_channel_01 before that channel is created below; both steps happen
        // before startForeground posts it.
        Notification notification = new NotificationCompat.Builder(this,"my_channel_01").
                setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("Recipe WorkOrder Test in progress...")
                .setSmallIcon(R.drawable.about_netvelocity_logo)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setOngoing(true)
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_01";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "channel",
                    NotificationManager.IMPORTANCE_HIGH);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }

        // Every call uses the same id, so repeated calls update one notification instead of adding
        // more.
        startForeground(432, notification);
    }


    public final void cancelTaskServicesAlarm(Context context, int taskId) {

        Log.d(tag, "cancelTaskServicesAlarm alarm " + taskId);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // For the cancel to reach the scheduled alarm, this PendingIntent has to match it: same
        // request code (taskId) and an intent that is equal apart from extras.
        Intent service = new Intent(context, RecipeWorkOrderService.class);
        PendingIntent appCloserService = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            appCloserService = PendingIntent.getService(context, taskId, service, PendingIntent.FLAG_IMMUTABLE);
        } else {
            appCloserService = PendingIntent.getService(context, taskId, service, 0);
        }
        am.cancel(appCloserService);
        // Cancels the PendingIntent itself as well, then stops the service.
        appCloserService.cancel();
        stopSelf();
    }

    /**
     * Created together with the service, so every binder returned by onBind routes to this one
     * handler.
     */
    public Messenger messenger = new Messenger(new ScriptMessageHandler());

    /**
     * Built without an explicit Looper, so it handles messages on the thread that created the
     * service, normally the main thread.
     */
    public class ScriptMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 carries a scriptId in its data bundle; the script is loaded and
                    // reported to RecipeExecutor as completed.
                    long scriptId = msg.getData().getLong("scriptId");
                    AppLogger.logWithContext(tag, "ScriptId--->" + scriptId, context);
                    Script script = RecipeDatabaseHelper.getInstance(RecipeWorkOrderService.this).getScriptById(scriptId);
                    RecipeExecutor.getInstance(RecipeWorkOrderService.this).onScriptCompleted(script, null, false);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }
}
