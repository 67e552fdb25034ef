/*
 * Runs a scheduled web performance test as an Android started service. readIntentExtras reads a
 * task's indexed extras: a url list or parsed scripts, the iteration count, the waiting period and
 * a time budget. resumeWptTest restores the saved iteration and url position, and restartTest arms
 * a Timer whose first tick posts to the handler, which leads to executeTask, runNextIteration and
 * startBrowsingTest. Each finished browse comes back through onBrowseHolder, which writes a CSV
 * row and then starts the next item, starts the next iteration or calls stopTest. While mobile
 * data is off, TestRunTask polls until data returns or testStopTime passes, and after stopTest
 * uploads, onSyncResult and onStatusChanged decide whether the task is marked complete before the
 * service stops.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.welvador.nvengineer.recipes.beans.BrowseHolderRecipe;
import com.welvador.nvengineer.recipes.beans.WebTestResult;
import com.welvador.nvengineer.wpt.beans.WptScript;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class WptTestService extends Service implements TaskConstants, BrowseHolderListener, StatusCallback, SyncCallback {

    /**
     * Wall-clock time of the latest onStartCommand, compared with today's test window in
     * readIntentExtras and setTimeForTest.
     */
    public long serviceStartTime;
    /**
     * Filled only when the urls extra does not parse as a script list; each entry is browsed once
     * per iteration.
     */
    public String[] urls;
    /**
     * Full wake lock acquired with a busyHourTime timeout in registerWakeUpReceiver; it is
     * reference counted, so releaseHeldWakeLock releases it until it is no longer held.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Suffix added to every extra key, so with index 2 the work order id is read from
     * "workOrderId2".
     */
    public int index;
    public Timer timer;
    /**
     * Copy of iterationIndex taken each time runNextIteration advances it; passed to resumeTest.
     */
    public int testIndex;
    public ScreenReceiver screenReceiver;
    public BrowsingTest browsingTest;
    public int workOrderId;
    public String loginId;
    /**
     * Test budget in milliseconds. It sets the wake lock timeout and the Timer period, and
     * setTimeForTest may shorten it for a late start.
     */
    public long busyHourTime;
    public Long startDate;
    public Integer taskId;
    public Long endDate;
    public StatusUpdateTask statusUpdateTask;
    public ResultUploadTask resultUploadTask;
    /**
     * Set once, under the instance lock in stopTest; after that startBrowsingTest starts nothing
     * and recordResult writes no rows.
     */
    public boolean isTestStopped = false;
    public List<WptScript> scripts;
    /**
     * Absolute deadline set by setTimeForTest as current time plus busyHourTime.
     */
    public long testStopTime;
    public String tag = WptTestService.class.getSimpleName();
    public int waitingPeriod;
    public int iteration;
    /**
     * Set to false by resumeWptTest and to true by stopTest; the data-off branches only start a
     * wait for data while it is false.
     */
    public Boolean fileWritten;
    /**
     * Counts Timer ticks: 0 means the first tick, which starts the test, has not run yet.
     */
    public int flag = 0;
    public Context context;
    /**
     * Midnight of today plus startHour hours, in milliseconds.
     */
    public long todayTestStartTime;
    public String networkType;
    public String prevNetworkType = null;
    public int startHour;
    public String workOrderName;
    public String urlsParam;
    /**
     * Latest time today the test may run, taken from the test_end_time offset or from start hour
     * plus budget.
     */
    public long testEndTime;
    /**
     * Number of the iteration in progress; 0 before the first one, because runNextIteration
     * increments it before browsing.
     */
    public int iterationIndex = 0;
    /**
     * Position of the url or script being browsed; onBrowseHolder increments it as each result
     * arrives.
     */
    public int urlIndex = 0;
    /**
     * Set by the data-off branches so that TestRunTask calls executeTask(false) once data returns.
     */
    public boolean pendingExecute;
    /**
     * Offset in milliseconds from today's midnight; 0 when the extra is absent.
     */
    public long testEndTimeExtra;
    /**
     * Loop condition of TestRunTask.doInBackground; true while the test waits for mobile data.
     */
    public boolean networkUnavailable;
    /**
     * Guards unregisterScreenReceiver so a receiver is never unregistered twice.
     */
    public boolean receiverRegistered = false;
    /**
     * True when urlsParam parsed into a script list, which switches onBrowseHolder and
     * startBrowsingTest from urls to scripts.
     */
    public boolean usesWebScripts = false;

    /**
     * This Handler is bound to the looper of the thread that creates the service, so
     * executeTask(true) runs there and not on the Timer thread. The waiting period before each
     * iteration is also posted to it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only the first Timer tick sends a message here, and passing true makes executeTask
            // refresh location and external IP before the first iteration.
            executeTask(true);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and only runs through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every helper singleton below receives this context.
        context = this;
        WptUtils.disableLogging(this);
        DebugLog.log(tag, "onCreate()", context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.log(tag, "onStartCommand() " + flags, context);

        // Captured before readIntentExtras, which compares it with today's start and end times.
        serviceStartTime = System.currentTimeMillis();
        DebugLog.log(tag, "serviceStartTime :- " + serviceStartTime, context);

        // With a null intent no extras are read, so the task fields keep their defaults.
        if (intent != null) {
            readIntentExtras(intent, flags);
        }
        // When running is not allowed, a notification is shown, expired alarms are cancelled,
        // saved indices are reset and the service stops itself.
        if (!FeatureFlags.getInstance().isRunAllowed()) {
            WptNotifier.getInstance(context).showPermissionLogoutNotification(context, false, this.taskId);
            if (this.endDate != null) {
                WebPerformanceCsvManager.getInstance(context).cancelAlarmsIfExpired(this.taskId, this.endDate, context, this.taskId);
            }
            cancelTimer();
            resetTaskState();
            stopService(new Intent(context, WptTestService.class));
        }

        // If the process is killed, the system restarts the service with the same intent and the
        // START_FLAG_REDELIVERY flag, which readIntentExtras turns into a resume from the saved
        // position.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // finishService compares this time against a 24 hour window on the next run.
        ReceivedTaskStore.getInstance(context).setLastRunTime(System.currentTimeMillis());
        ServiceStateManager.getInstance(context).setRunning(false);

        DebugLog.log(tag, "onDestroy()", context);
        // Cancels async tasks, timer, pending handler runnables, wake lock, receiver and the
        // browsing test.
        cleanUp();
        if (WptUtils.getInstance(context).isServiceRunning(AlarmForegroundService.class, context)) {
            context.stopService(new Intent(context, AlarmForegroundService.class));
        }
    }

    /**
     * Caller checks that urls is non-null and non-empty before calling this.
     */
    public long computeBusyHourTimeFromUrls() {

        long busyHourTime;
        // 20 seconds per url in each iteration, the waits between iterations and 10 more seconds
        int totalTime = this.urls.length * 20 * this.iteration + this.waitingPeriod * (this.iteration - 1) + 10;
        // For example, 3 urls, 2 iterations and a 30 s waiting period give 3*20*2 + 30*1 + 10 =
        // 160 s, so 160000 ms.
        busyHourTime = totalTime * 1000L;

        return busyHourTime;
    }

    /**
     * Returns 0 for a null or empty list, and readIntentExtras treats 0 as a reason to stop the
     * service.
     */
    public long computeBusyHourTimeFromScripts(List<WptScript> scriptList) {

        long busyHourTime = 0;

        int tracerootCount = 0;
        int pingCount = 0;
        int webTestCount = 0;
        if (scriptList != null && scriptList.size() > 0) {
            for (int i = 0; i < scriptList.size(); i++) {
                WptScript script = scriptList.get(i);
                // Flags are compared to "Y" ignoring case, and one script may count toward all
                // three types.
                if (script.getDoTraceroute() != null && script.getDoTraceroute().equalsIgnoreCase("Y")) {
                    tracerootCount++;
                }
                if (script.getDoPing() != null && script.getDoPing().equalsIgnoreCase("Y")) {
                    pingCount++;
                }
                if (script.getDoWebTest() != null && script.getDoWebTest().equalsIgnoreCase("Y")) {
                    webTestCount++;
                }
            }
            DebugLog.log(tag, "tracerootCount: " + tracerootCount, context);
            DebugLog.log(tag, "pingCount: " + pingCount, context);
            DebugLog.log(tag, "is web Test: " + webTestCount, context);

            // seconds per script type in each iteration plus the waits between iterations
            busyHourTime = ((tracerootCount * 4 * 60 + pingCount * 30 + webTestCount * 50) * iteration + (iteration - 1) * waitingPeriod) * 1000L;
            // For example, with one script doing traceroute and ping, one doing a web test, 2
            // iterations and a 10 s wait: (240 + 30 + 50) * 2 + 10 = 650 s, so 650000 ms.
            DebugLog.log(tag, "busy hr time: " + busyHourTime, context);
        }
        return busyHourTime;
    }

    public final void startCapturing() {
        DebugLog.log(tag, "inside startCapturing() method ", context);
        // Marks the test as running; onBrowseHolder and ScreenReceiver act only while this is set.
        ServiceStateManager.getInstance(context).setRunning(true);
    }

    @Override
    public void onStatusChanged(String status) {
        // Statuses arrive from StatusUpdateTask, which is given this service as its callback; any
        // other status is ignored.
        switch (status) {
            case "COMPLETE":
                finishService();
                break;
            case "INPROGRESS":
                restartTest();
                break;
        }
    }

    public final void finishService() {
        // 86400000 ms is 24 hours, so the executed event is sent only when the last run was more
        // than a day ago; onDestroy then stores the new last run time.
        if (ReceivedTaskStore.getInstance(context).getLastRunTime() + 86400000L < System.currentTimeMillis()) {
            new IpToolEventTask(context, "WPT_EXECUTED").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        stopService(new Intent(context, WptTestService.class));
    }

    @Override
    public void onSyncResult(String taskType, String result) {
        // RESULT_SYNC_OLD follows the upload of earlier results started in resumeWptTest, and
        // RESULT_SYNC_NEW follows the upload started by stopTest.
        switch (taskType) {
            case "RESULT_SYNC_OLD":
                // A task still NOT_STARTED is first marked INPROGRESS, and onStatusChanged then
                // starts the test; otherwise the test starts here.
                if (WorkOrderDatabaseHelper.getInstance(context).hasWorkOrderTaskWithStatus("NOT_STARTED", "" + this.taskId)) {
                    this.statusUpdateTask = new StatusUpdateTask(this.context, this, "INPROGRESS", this.taskId, this.workOrderName);
                    this.statusUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    restartTest();
                }
                break;
            case "RESULT_SYNC_NEW":

                // Clears the stored service start time once this run's results have been sent.
                WorkOrderDatabaseHelper.getInstance(context).updateServiceStartTime(0L, 0);

                // Success means the lowercased body contains this exact compact JSON fragment; a
                // null body or any other text counts as failure and the service just stops.
                if (result != null && result.toLowerCase().contains("{\"result\":\"success\"}")) {
                    DebugLog.log(tag, "file sync successful", context);
                    // the task is marked complete only on its last day
                    if (WorkOrderUtil.getInstance(context).formatDateIso(System.currentTimeMillis()).equalsIgnoreCase(WorkOrderUtil.getInstance(context).formatDateIso(this.endDate))) {
                        // Both dates are formatted as ISO dates, so any time on the end date
                        // counts as the last day.
                        this.statusUpdateTask = new StatusUpdateTask(this.context, this, "COMPLETE", this.taskId, this.workOrderName);
                        this.statusUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        finishService();
                    }
                } else {
                    finishService();
                }
                break;
        }
    }

    public final void cleanUp() {

        // cancel(true) also interrupts a task that is already running in the background.
        if (statusUpdateTask != null) {
            statusUpdateTask.cancel(true);
        }
        if (resultUploadTask != null) {
            resultUploadTask.cancel(true);
        }
        cancelTimer();
        // Removes the delayed runnable from runNextIteration, so no new browse starts after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        releaseHeldWakeLock();

        try {
            unregisterScreenReceiver();
        } catch (Exception e) {
            DebugLog.log(tag, "Exception on release wakeLock: " + e.getMessage(), context);
        }
        try {
            if (browsingTest != null) {
                // BrowsingTest.stop is posted to the main looper, so it runs on the main thread
                // whatever thread cleanUp runs on.
                Handler mainHandler = new Handler(Looper.getMainLooper());

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        browsingTest.stop();
                    }
                });
            }
        } catch (Exception e) {
            DebugLog.log(tag, "Exception in stop browsing test " + e.getMessage(), context);
        }
    }

    public final void readIntentExtras(Intent intent, int flags) {

        // All these extras are strings that get parsed, so a missing or non-numeric value throws
        // NumberFormatException out of onStartCommand.
        this.index = Integer.parseInt(intent.getStringExtra("indexs"));
        this.workOrderId = Integer.parseInt(intent.getStringExtra("workOrderId" + this.index));
        this.startDate = Long.valueOf(intent.getStringExtra("startdate" + this.index));
        this.endDate = Long.valueOf(intent.getStringExtra("enddate" + this.index));
        this.iteration = Integer.parseInt(intent.getStringExtra("iteration" + this.index));
        DebugLog.log(tag, "iteration " + iteration, context);
        this.waitingPeriod = Integer.parseInt(intent.getStringExtra("waiting_period" + this.index));
        this.startHour = Integer.parseInt(intent.getStringExtra("hour" + this.index));
        this.workOrderName = intent.getStringExtra("workorder_name" + this.index);

        this.urlsParam = intent.getStringExtra("urls" + this.index);
        // When urlsParam is null, neither urls nor scripts is set and the budget below stays 0.
        if (urlsParam != null) {
            scripts = WebPerformanceCsvManager.getInstance(context).parseScriptList(urlsParam);
            if (scripts != null) {
                usesWebScripts = true;
            } else {
                usesWebScripts = false;
                // Pattern.quote is needed because | is regex alternation; quoted, "a.com||b.com"
                // splits into "a.com" and "b.com".
                this.urls = intent.getStringExtra("urls" + this.index).split(Pattern.quote("||"));
            }
        }

        Long busyHourExtra;
        // getLongExtra yields 0 for a missing extra, and 0 selects the computed budget.
        busyHourExtra = Long.valueOf(intent.getLongExtra("busy_hour_time" + this.index, 0));
        if ((busyHourExtra == null) || (busyHourExtra == 0)) {

            if (usesWebScripts) {
                busyHourTime = computeBusyHourTimeFromScripts(scripts);
            } else {
                if (this.urls != null && this.urls.length > 0) {
                    busyHourTime = computeBusyHourTimeFromUrls();
                }
            }

        } else {
            busyHourTime = busyHourExtra;
        }
        DebugLog.log(tag, "BUSY_HOUR_TIME : " + busyHourTime, context);

        // stopSelf only asks for the service to stop; the rest of this method still runs.
        if (busyHourTime <= 0) {
            DebugLog.log(tag, " busyHourTime <= 0 , stopping service", context);
            stopSelf();
        }

        testEndTimeExtra = intent.getLongExtra("test_end_time" + this.index, 0);
        taskId = intent.getIntExtra("taskId" + this.index, 0);

        // For example, startHour 9 and a 160000 ms budget give midnight + 32400000 + 160000 ms.
        if (testEndTimeExtra != 0) {
            testEndTime = WorkOrderUtil.getTodayStartMillis() + testEndTimeExtra;
        } else {
            testEndTime = WorkOrderUtil.getTodayStartMillis() + startHour * 3600000L + busyHourTime;
        }

        todayTestStartTime = WorkOrderUtil.getTodayStartMillis() + startHour * 3600000L;

        DebugLog.log(tag, "workorderId =" + workOrderId + " taskid = " + taskId + " testEndTime : " + testEndTimeExtra + " endTimeTest :- " + testEndTime, context);
        DebugLog.log(tag, "15 minute task time :- " + (todayTestStartTime + 900000L), context);
        DebugLog.log(tag, "todayTestStartTime :- " + todayTestStartTime + " serviceStartTime :- " + serviceStartTime, context);

        loginId = intent.getStringExtra("login_id" + this.index);

        if (serviceStartTime >= todayTestStartTime + 900000L) {    // if service started 15 minute after today's test start time, don't run test today
            // A service that starts late but before the end time keeps running; setTimeForTest
            // then cuts the budget to the time left.
            if (serviceStartTime > testEndTime) {
                DebugLog.log(tag, " service start after endTime :- ", context);
                WebPerformanceCsvManager.getInstance(context).cancelAlarmsIfExpired(taskId, endDate, context, taskId);
                stopSelf();
            }
        }

        if ((flags & START_FLAG_REDELIVERY) != 0) {
            resumeWptTest(intent, true);        // start from the last url
        } else {
            resumeWptTest(intent, false);
        }
    }

    public final void resumeWptTest(Intent intent, boolean isFromRedeliverIntent) {

        DebugLog.log(tag, "resumeWptTest() isFromRedeliverIntent: " + isFromRedeliverIntent + " currentTime :- " + System.currentTimeMillis(), context);

        // Config may be missing after the process was restarted for a redelivered intent.
        if (!ConfigInitializer.isInitialized()) {
            ConfigInitializer.initialize(context);
        }

        ServiceStateManager.getInstance(context).setRunning(true);
        resetCounters();
        fileWritten = false;
        // Must come after the budget is known, because the wake lock timeout is busyHourTime.
        registerWakeUpReceiver();

        // Saved indices belong to the task stored here; a different task id means they are stale.
        Integer previousTaskId = ReceivedTaskStore.getInstance(context).getTaskId();
        int previousId = previousTaskId != null ? previousTaskId : 0;
        int currentId = taskId != null ? taskId : 0;

        DebugLog.log(tag, "previousId :- " + previousId + " currentId :- " + currentId, context);

        if (previousId != currentId) {    // if previous task not matches current task, reset previous task url index and iteration index
            ReceivedTaskStore.getInstance(context).setIterationIndex(0);
            ReceivedTaskStore.getInstance(context).setUrlIndex(0);
            ReceivedTaskStore.getInstance(context).setTaskId(taskId);
            DebugLog.log(tag, "Workorder service previousTaskId and current taskId not match ", context);
        }

        iterationIndex = ReceivedTaskStore.getInstance(context).getIterationIndex();
        urlIndex = ReceivedTaskStore.getInstance(context).getUrlIndex();

        DebugLog.log(tag, "previousTaskId :- " + previousTaskId + " taskId " + taskId + " i :- " + iterationIndex + " j :-  " + urlIndex + " isFromRedeliverIntent :- " + isFromRedeliverIntent, context);

        // A fresh start clears the upload flag, and when nothing is saved it uploads old results
        // first; onSyncResult then starts the test.
        if (!isFromRedeliverIntent) {

            WorkOrderDatabaseHelper.getInstance(context).updateFileUploadedStatus(taskId.longValue(), 0);

            if (iterationIndex == 0 && urlIndex == 0) {
                // clean up previous tasks results
                ReceivedTaskStore.getInstance(context).clearPreviousResult(null);
                ReceivedTaskStore.getInstance(context).setTaskId(taskId);

                // sync old result
                resultUploadTask = new ResultUploadTask(context, this, "RESULT_SYNC_OLD", taskId, workOrderId, endDate);
                resultUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (iterationIndex <= iteration) {
                if (iterationIndex != 0) {
                    // Lowered because runNextIteration increments it again: a saved iteration 2 at
                    // url 3 becomes 1, then runNextIteration restores 2 and browses url 3.
                    iterationIndex = iterationIndex - 1;
                }
                restartTest();
            }

        } else {

            // A saved iteration above the configured count starts nothing.
            if (iterationIndex <= iteration) {
                if (iterationIndex != 0) {
                    iterationIndex = iterationIndex - 1;
                }
                restartTest();
            }
        }
    }

    @Override
    public void onBrowseHolder(BrowseHolderRecipe recipe) {

        DebugLog.log(tag, "isfromBrowser START", context);
        // Incremented first, so urlIndex - 1 is the item whose result just arrived and urlIndex is
        // the next one.
        this.urlIndex += 1;
        DebugLog.log(tag, "isfromBrowser J" + this.urlIndex, context);

        // checkTestTime is true only with data on and the deadline passed; the last result is
        // still recorded before stopping.
        if (ServiceStateManager.getInstance(context).isRunning() && checkTestTime()) {

            DebugLog.log(tag, "isfromBrowser if ( isTestRunning && checkTestTime() )", context);
            recordResult(this.urlIndex - 1, recipe, null);
            if (!this.isTestStopped) {
                stopTest();
            }
            return;
        }
        if (usesWebScripts) {
            handleScriptRecipe(recipe);
        } else {
            handleUrlRecipe(recipe);
        }
    }

    /**
     * Handles three cases: more urls remain, the last url of an earlier iteration, and the last
     * url of the final iteration; any other position does nothing.
     */
    public final void handleUrlRecipe(BrowseHolderRecipe beanResult) {
        // For example, with 3 urls, the first result gives urlIndex 1, so row 0 is written and url
        // 1 starts.
        if (this.urls != null && this.urlIndex < this.urls.length) {
            DebugLog.log(tag, "isfromBrowser else if (j < urlWebTest.length)", context);
            recordResult((this.urlIndex - 1), beanResult, null);

            if (NetworkUtils.getInstance(context).isDataEnabled()) {
                startBrowsingTest(this.urlIndex);
            } else {
                if (!this.fileWritten) {
                    // Lowered by one because executeTask later calls runNextIteration, which
                    // raises it back. The resumed run then keeps the same iteration number and
                    // continues from urlIndex.
                    this.iterationIndex -= 1;

                    DebugLog.log(tag, " i : " + this.iterationIndex, context);
                    pendingExecute = true;
                    // The wait for data is started only while fileWritten is false, so nothing
                    // waits after stopTest.
                    resumeTest("Data Off", testIndex, iteration);
                }
            }
        } else if (this.urls != null && this.urlIndex == this.urls.length && this.iterationIndex < this.iteration) {
            handleLastUrl(beanResult);
        } else if (this.urls != null && this.urlIndex == this.urls.length && this.iterationIndex == this.iteration) {
            DebugLog.log(tag, "isfromBrowser else if(j == urlWebTest.length && i == iteration) isTestStopped " + isTestStopped + " isNetworkNotAvaliable " + networkUnavailable, context);

            recordResult((this.urlIndex - 1), beanResult, null);

            if (!isTestStopped && !networkUnavailable) {
                DebugLog.log(tag, "isTestStoped 4" + isTestStopped, context);
                stopTest();
            }
        }
    }

    /**
     * Same flow as handleUrlRecipe, counted over the scripts list.
     */
    public final void handleScriptRecipe(BrowseHolderRecipe beanResult) {
        if (this.scripts != null && this.urlIndex < this.scripts.size()) {

            DebugLog.log(tag, "isfromBrowser else if (j < urlWebTest.length)", context);
            recordResult((this.urlIndex - 1), beanResult, null);

            if (NetworkUtils.getInstance(context).isDataEnabled()) {
                startBrowsingTest(this.urlIndex);
            } else {
                if (!this.fileWritten) {
                    // Lowered for the same reason as in handleUrlRecipe: runNextIteration will
                    // raise it again on resume.
                    this.iterationIndex -= 1;

                    DebugLog.log(tag, " i : " + this.iterationIndex, context);
                    pendingExecute = true;
                    resumeTest("Data Off", testIndex, iteration);
                }
            }
        } else if ((this.scripts != null && this.urlIndex == this.scripts.size() && this.iterationIndex < this.iteration)) {
            handleLastUrl(beanResult);
        } else if (this.scripts != null && (this.urlIndex == this.scripts.size() && this.iterationIndex == this.iteration)) {
            DebugLog.log(tag, "isfromBrowser else if(j == urlWebTest.length && i == iteration) isTestStopped " + isTestStopped + " isNetworkNotAvaliable " + networkUnavailable, context);

            recordResult((this.urlIndex - 1), beanResult, null);

            if (!isTestStopped && !networkUnavailable) {
                DebugLog.log(tag, "isTestStoped 4" + isTestStopped, context);
                stopTest();
            }
        }
    }

    public final void handleLastUrl(BrowseHolderRecipe beanResult) {
        DebugLog.log(tag, "isfromBrowser else if (j == urlWebTest.length && i < iteration)", context);
        recordResult((this.urlIndex - 1), beanResult, null);
        // Reset so that the next iteration starts from the first item.
        this.urlIndex = 0;

        if (NetworkUtils.getInstance(context).isDataEnabled()) {
            // iterationIndex is not lowered here, since the next runNextIteration should move on
            // to the next iteration.
            runNextIteration();
        } else {
            if (!this.fileWritten) {
                DebugLog.log(tag, " i : " + this.iterationIndex, context);
                pendingExecute = true;
                resumeTest("Data Off", testIndex, iteration);
            }
        }
    }

    /** Waits in the background for mobile data to return while the test is paused. */
    public class TestRunTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Written as the reason of the failure row, or replaced by "Out of Coverage" when there is
         * no network type.
         */
        public String message;

        public TestRunTask(String message) {
            this.message = message;
        }

        @Override
        public void onPostExecute(Integer statusCode) {
            super.onPostExecute(statusCode);
            // onPostExecute runs on the main thread; 1 means data came back, 0 means the wait
            // ended without it.
            if (statusCode == 1) {        // network came back

                // A deadline that passed while waiting stops the test first; a later executeTask
                // then starts nothing, because startBrowsingTest checks isTestStopped.
                if (System.currentTimeMillis() >= testStopTime && !isTestStopped) {
                    DebugLog.log(tag, "going to write file and Stop test ", context);
                    DebugLog.log(tag, "isTestStoped " + isTestStopped, context);
                    stopTest();
                }
                if (pendingExecute) {
                    pendingExecute = false;
                    DebugLog.log(tag, "waiting for executeTask() to start ", context);
                    executeTask(false);
                }
            } else if (statusCode == 0) {    // test time ran out without network

                // Only when no current network is stored is a single failure row written, with
                // position 0 and no browse result.
                if (ReceivedTaskStore.getInstance(context).getCurrentNetwork() == null) {
                    new ContextStringTask(context, "Data Off").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    String coverageType = NetworkUtils.getInstance(context).getCurrentNetworkType();
                    if (coverageType != null && coverageType.equalsIgnoreCase("NONE")) {
                        message = "Out of Coverage";
                    }
                    recordResult(0, null, message);
                }
                AppLogger.log(tag, "isTestStoped-" + isTestStopped);
                DebugLog.log(tag, "isTestStoped-" + isTestStopped, context);
                stopTest();
            }
        }

        @Override
        public Integer doInBackground(Void... params) {
            // Polls about once per waiting period, so a 30 s wait checks data about every 30 s;
            // execute() runs this on the serial executor.
            while (networkUnavailable) {

                if (NetworkUtils.getInstance(context).isDataEnabled()) {
                    DebugLog.log(tag, "RRT inside Async while exit looping " + System.currentTimeMillis(), context);
                    return 1;
                }
                // busyWait spins this background thread for the whole wait.
                busyWait(waitingPeriod * 1000L);
                DebugLog.log(tag, "RRT inside Async while continue looping", context);
                DebugLog.log(tag, "current time ;-  " + System.currentTimeMillis() + "teststop time :- " + testStopTime, context);

                // 0 is also returned if networkUnavailable is cleared, which ends the loop.
                if (System.currentTimeMillis() >= testStopTime && !isTestStopped) {
                    return 0;
                }
            }
            return 0;
        }
    }

    /** Keeps the screen awake while a test is running. */
    public class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.log(tag, "onReceive():", context);
            // On screen off during a test, the screen is woken with a short lock and the member
            // lock is acquired again; on screen on that lock is released.
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                DebugLog.log(tag, "ACTION_SCREEN_OFF", context);
                if (ServiceStateManager.getInstance(context).isRunning()) {
                    turnScreenOn();
                    acquireWakeLock();
                }
            } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                DebugLog.log(tag, "ACTION_SCREEN_ON", context);
                if (ServiceStateManager.getInstance(context).isRunning()) {
                    releaseWakeLock();
                }
            }
        }
    }

    public void registerWakeUpReceiver() {

        DebugLog.log(tag, "registerWakeUpReceiver", context);
        // Clearing the earlier receiver and lock first means a second call leaves only one
        // receiver and one held lock.
        unregisterScreenReceiver();
        releaseHeldWakeLock();
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        // The timeout frees the lock by itself after busyHourTime even if it is never released.
        wakeLock.acquire(busyHourTime);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, intentFilter);
        receiverRegistered = true;
    }

    public final void releaseWakeLock() {
        DebugLog.log(tag, "releaseWakeLock()", context);
        try {
            wakeLock.release();
        } catch (Exception e) {
            DebugLog.log(tag, "exception : in releaseWakeLock" + e.getMessage(), context);
            e.printStackTrace();
        }
    }

    private void releaseHeldWakeLock() {
        // Repeats because the lock is reference counted: each acquire needs its own release before
        // isHeld turns false.
        while (wakeLock != null && wakeLock.isHeld()) {
            releaseWakeLock();
        }
    }

    public final void turnScreenOn() {
        DebugLog.log(tag, "turnScreenOn()", context);
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired; the lock is released at once,
        // so it only wakes the device.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        wakeLock.acquire();
        wakeLock.release();
    }

    public final void acquireWakeLock() {
        DebugLog.log(tag, "acquireWakeLock()", context);
        try {
            // Acquired without a timeout, so it stays held until released.
            wakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterScreenReceiver() {
        DebugLog.log(tag, "unRegisterReceiver()", context);
        try {
            // unregisterReceiver throws for a receiver that is not registered, so the flag is
            // checked first.
            if (receiverRegistered) {
                unregisterReceiver(screenReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {
            DebugLog.log(tag, "exception : in unRegisterReceiver" + e.getMessage(), context);
            e.printStackTrace();
        }
    }

    public final void setTimeForTest() {
        DebugLog.log(tag, "start time for setTimeForTest " + System.currentTimeMillis() + " serviceStartTime :- " + serviceStartTime, context);

        if (serviceStartTime >= todayTestStartTime + 900000L) {        // if service started 15 minute after today's test start time, don't restart test today
            // For example, a window from 09:00 to 09:45 with the service starting at 09:20 gives a
            // budget of 25 minutes; starts within 15 minutes keep the full budget.
            if (serviceStartTime > testEndTime) {
                DebugLog.log(tag, " service start after endTime :- ", context);
                WebPerformanceCsvManager.getInstance(context).cancelAlarmsIfExpired(taskId, endDate, context, taskId);
                stopSelf();
            } else {
                // only the time left until the end time is used
                busyHourTime = testEndTime - serviceStartTime;
            }
        }
        // Absolute deadline checked by checkTestTime and TestRunTask.
        testStopTime = System.currentTimeMillis() + busyHourTime;
        DebugLog.log(tag, "testStopTime " + testStopTime + " busyHourTime " + busyHourTime, context);
    }

    public final void restartTest() {
        // Sets the deadline first, because the Timer started by startTest uses busyHourTime as its
        // period.
        setTimeForTest();
        startTest();
    }

    public final boolean checkTestTime() {
        // With data off this returns false, leaving the deadline to TestRunTask.
        if (NetworkUtils.getInstance(context).isDataEnabled()) {
            try {
                if (System.currentTimeMillis() >= testStopTime) {
                    DebugLog.log(tag, "Inside if testStopTime checkTestTime timeStamp: " + System.currentTimeMillis(), context);
                    DebugLog.log(tag, "Inside if testStopTime checkTestTime : " + fileWritten, context);

                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                DebugLog.log(tag, "Exception: inside checkTestTime" + e.getMessage(), context);
                e.printStackTrace();
            }
        }
        return false;
    }

    public final void resumeTest(String message, int currentIteration, int totalIterations) {

        DebugLog.log(tag, "inside resumeTest()", context);

        // Set before the task starts, because doInBackground loops only while it is true.
        networkUnavailable = true;
        TestRunTask testRunTask = new TestRunTask(message);
        testRunTask.execute();
    }

    public final void executeTask(final boolean refreshNetworkInfo) {
        if (NetworkUtils.getInstance(context).isDataEnabled()) {

            // The handler's first tick passes true; a resume from TestRunTask passes false and
            // refreshes only at iteration 0, url 0.
            if (refreshNetworkInfo || (iterationIndex == 0 && urlIndex == 0)) {
                // Location is set only on Wi-Fi with the feature flag on; the external IP is
                // refreshed either way.
                if (NetworkUtils.getInstance(context).isWifiEnabled() && FeatureFlags.getInstance().isEnabled()) {
                    WebTestCollector.getInstance(context).setCurrentLocation();
                }
                WebTestCollector.getInstance(context).setExternalIp();
            }
            runNextIteration();

        } else {
            if (!fileWritten) {
                pendingExecute = true;

                DebugLog.log(tag, "inside executeTask() Else ", context);
                resumeTest("Data Off", testIndex, iteration);
            }
        }
    }

    public final void runNextIteration() {
        // Pre-increment: at iteration 0 both counters become 1.
        testIndex = ++iterationIndex;
        // The waiting period is also spent before the first url. It is waited out on the handler
        // so that the calling thread is not blocked.
        networkUnavailable = false;
        // Captured now, because urlIndex may change before the delayed runnable runs.
        final int position = urlIndex;
        // For example, a 30 s waiting period posts the browse for 30000 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startBrowsingTest(position);
            }
        }, waitingPeriod * 1000L);
    }

    public final void waitWaitingPeriod() {
        // Blocks the calling thread for the full waiting period.
        networkUnavailable = false;
        busyWait(waitingPeriod * 1000L);
    }

    public final void resetCounters() {
        // flag 0 makes the next Timer's first tick start the test.
        testIndex = 0;
        flag = 0;
    }

    public final void startTest() {
        DebugLog.log(tag, "start test", context);
        try {
            // A failure here is only logged and the test still starts.
            RecipeCaptureUtil.getInstance(context);
        } catch (Exception e) {
            DebugLog.log(tag, "Exception RecipeCaptureUtil " + e.getMessage(), context);
        }
        // Marks the test as running before the Timer can fire its first tick.
        startCapturing();
        startDataTimer();
    }

    /** Spins on the calling thread until the given number of milliseconds has passed. */
    public void busyWait(long millis) {
        // Spins the calling thread instead of sleeping.
        final long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start <= millis);
    }

    public final void startBrowsingTest(int position) {

        networkType = NetworkUtils.getInstance(context).getCurrentNetworkType();
        DebugLog.log(tag, "networkType : - " + networkType + " prevNetworkType :- " + prevNetworkType, context);
        // Keeps the type seen at the previous browse, updated whenever the type changes.
        if (prevNetworkType == null) {
            prevNetworkType = networkType;
        } else if (!networkType.equalsIgnoreCase(prevNetworkType)) {
            prevNetworkType = networkType;
        }

        try {
            if (!isTestStopped) {
                // Saved before each browse, so a redelivered intent resumes at this item.
                ReceivedTaskStore.getInstance(context).setIterationIndex(iterationIndex);
                ReceivedTaskStore.getInstance(context).setUrlIndex(position);
                browsingTest = new BrowsingTest(context, this);
                if (usesWebScripts) {
                    // Script mode passes both the script at this position and the whole urls
                    // extra; url mode passes only the url.
                    browsingTest.start(this.scripts.get(position), urlsParam, context, null);
                } else {
                    browsingTest.start(null, this.urls[position], context, null);
                }
            }
        } catch (Exception e) {
            DebugLog.log(tag, "Exception: startBrowsingTest " + e.getMessage(), context);
            e.printStackTrace();
        }
    }

    public void startDataTimer() {
        DebugLog.log(tag, "inside startSixtyNParamerTimerStart() timeStamp-" + System.currentTimeMillis(), context);

        timer = new Timer();
        // The first tick fires at once and posts the start; the next fires busyHourTime later and
        // stops the test, so 160000 ms means a stop check at 160 s.
        long startTimer = busyHourTime;
        DebugLog.log(tag, "startTimer " + startTimer, context);
        if (startTimer < 0) {
            // A negative budget becomes one hour; a zero budget makes scheduleAtFixedRate throw
            // IllegalArgumentException, which is caught, and then no tick starts the test.
            startTimer = 3600000L;
            DebugLog.log(tag, "Not able to start data timer due to : " + 3600000L, context);
        }
        try {
            // first run starts the test, a later run stops it once the busy hour time is over
            timer.scheduleAtFixedRate(
                new TimerTask() {
                        @Override
                        public void run() {
                            DebugLog.log(tag, "inside startSixtyNParamerTimerStart() if flag" + flag + " isTestStopped " + isTestStopped + " isNetworkNotAvaliable " + networkUnavailable + " isFileWritten " + fileWritten, context);

                            DebugLog.log(tag, "scheduleAtFixedRate timeStamp : " + System.currentTimeMillis(), context);

                            if (flag == 0) {
                                flag = flag + 1;
                                // Sends to the handler so executeTask runs on the service's looper
                                // thread and not on the Timer thread.
                                handler.obtainMessage(1).sendToTarget();
                            } else if (flag > 0 && !fileWritten && NetworkUtils.getInstance(context).isDataEnabled()) {
                                if (!isTestStopped) {
                                    DebugLog.log(tag, "isTestStoped 5" + isTestStopped, context);
                                    stopTest();
                                }
                            }
                        }
                    }, 0, startTimer);
        } catch (IllegalArgumentException e) {
            DebugLog.log(tag, "Exception: in startSixtyNParamerTimerStart " + e.getMessage(), context);
            e.printStackTrace();
        }
    }

    public void cancelTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be reused, so startDataTimer always creates a new one.
            timer.cancel();
            timer.purge();
        }
    }

    public void stopTest() {
        DebugLog.log(tag, "stopTest() - time Stamp" + System.currentTimeMillis(), context);
        // Check and set are done under one lock, so among the Timer thread, the handler and
        // TestRunTask only the first caller gets past here.
        synchronized (this) {
            if (isTestStopped) {
                return;
            }
            isTestStopped = true;
        }
        fileWritten = true;
        networkUnavailable = false;

        cancelTimer();
        // Clears the saved indices, so the next start of this task begins from the first
        // iteration.
        resetTaskState();

        if (browsingTest != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // BrowsingTest.stop runs on the main thread.
                    browsingTest.stop();
                }
            });
        }
        try {
            RecipeCaptureUtil.getInstance(context).removeInstance();
        } catch (Exception e) {
            DebugLog.log(tag, "Exception: removeInstance: " + e.getMessage(), context);
            e.printStackTrace();
        }

        // The upload reports back through onSyncResult with RESULT_SYNC_NEW; without data the
        // service stops and the rows stay in the CSV.
        if (NetworkUtils.getInstance(context).isDataEnabled()) {
            try {
                resultUploadTask = new ResultUploadTask(context, this, "RESULT_SYNC_NEW", taskId, workOrderId, endDate);
                resultUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                DebugLog.log(tag, "Exception : in UploadTestResultTask " + e.getMessage(), context);
            }
        } else {
            stopService(new Intent(context, WptTestService.class));
        }
    }

    public final void resetTaskState() {
        // Also writes status 1 for the task in the database.
        ServiceStateManager.getInstance(context).setRunning(false);
        ReceivedTaskStore.getInstance(context).setIterationIndex(0);
        ReceivedTaskStore.getInstance(context).setUrlIndex(0);
        WorkOrderDatabaseHelper.getInstance(context).updateTaskServiceStatus(taskId, 1);
    }

    public final void recordResult(int position, BrowseHolderRecipe beanResult, String message) {
        // The result starts from the collector's current data, with iteration number, reason and
        // work order name always set.
        WebTestResult webTestResult = WebTestCollector.getInstance(context).buildResult();
        webTestResult.setIterationNumber(iterationIndex);
        if (beanResult != null) {
            webTestResult.setTestStartTime(beanResult.getTestStartTime());
            webTestResult.setTestEndTime(beanResult.getTimestamp());
            webTestResult.setFirstByteResponseTime(beanResult.getFirstByteResponseTime());
            webTestResult.setTotalResponseTime(beanResult.getTotalResponseTime());
            webTestResult.setWebUrl(beanResult.getUrl());
            webTestResult.setResultStatus(beanResult.getResultStatus());
            webTestResult.setDnsResolveTime(beanResult.getDnsResolveTime());
            webTestResult.setDnsForUrl(beanResult.getDnsForUrl());
            webTestResult.setPageSize(beanResult.getPageSize());
            webTestResult.setCity(beanResult.getCity());
            webTestResult.setAsNumber(beanResult.getOrg());
            webTestResult.setRegion(beanResult.getRegion());
            webTestResult.setIp6Address(beanResult.getIp6Address());
            webTestResult.setIpv6AddressComment(beanResult.getIpv6Status());
            webTestResult.setNoOfRedirections(beanResult.getNoOfRedirections());
            webTestResult.setRedirectedUrls(WptUtils.getInstance(context).listToJson(beanResult.getRedirectedUrls()));
            webTestResult.setTrafficIpv4List(WptUtils.getInstance(context).listToJson(beanResult.getIpv4List()));
            webTestResult.setTrafficIpv6List(WptUtils.getInstance(context).listToJson(beanResult.getIpv6List()));
            webTestResult.setRouteHolderList(WptUtils.getInstance(context).listToJson(beanResult.getRouteHolderList()));
            webTestResult.setTotalHops(beanResult.getTotalHops());
            webTestResult.setTotalTracerouteTime(beanResult.getTotalTracerouteTime());
            webTestResult.setPingHolderList(WptUtils.getInstance(context).listToJson(beanResult.getPingHolderList()));
            webTestResult.setTotalPingCount(beanResult.getTotalPingCount());
            webTestResult.setMinLatency(beanResult.getMinLatency());
            webTestResult.setMaxLatency(beanResult.getMaxLatency());
            webTestResult.setAvgLatency(beanResult.getAvgLatency());
            webTestResult.setAvgPacketLoss(beanResult.getAvgPacketLoss());
            webTestResult.setTracerouteStatus(beanResult.getTracerouteStatus());
            webTestResult.setAppTraffic(beanResult.getAppTraffic());
            webTestResult.setDataTraffic(beanResult.getDataTraffic());
            webTestResult.setInternalIp(beanResult.getSourceIp());
            webTestResult.setFcp(beanResult.getFcp());
            webTestResult.setFid(beanResult.getFid());
        } else {
            // Without a browse result only the end time is set, so the failure row is stamped with
            // the current time.
            webTestResult.setTestEndTime(System.currentTimeMillis());
        }

        webTestResult.setReason(message);
        webTestResult.setWorkOrderId(workOrderName);
        // Rows arriving after stopTest are dropped; an IOException while writing is printed and
        // that row is lost.
        if (!isTestStopped) {

            try {
                WebPerformanceCsvManager.getInstance(context).writeEachRowResultToCsv(webTestResult, context, workOrderId, taskId, "");

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
