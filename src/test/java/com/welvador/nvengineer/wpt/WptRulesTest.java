package com.welvador.nvengineer.wpt;

import static com.welvador.nvengineer.SharedTestSupport.appAlarms;
import static com.welvador.nvengineer.wpt.WptTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.gson.Gson;
import com.welvador.nvengineer.SharedTestSupport;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.recipes.receiver.RecipeWorkorderAlarmReceiver;
import com.welvador.nvengineer.wpt.beans.WptWorkOrderTask;
import com.welvador.nvengineer.wpt.receiver.WptWorkOrderReciver;
import com.welvador.nvengineer.wpt.services.FixTimeAlarmService;
import com.welvador.nvengineer.wpt.services.WptJobService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.DbController;
import unnamed.RecipeApiClient;
import unnamed.RecipeDatabaseHelper;
import unnamed.ScreenStatePrefs;
import unnamed.ServerApiClient;
import unnamed.ServerClient;
import unnamed.SyncScheduler;
import unnamed.WebPerformanceCsvManager;
import unnamed.WorkOrderDatabaseHelper;
import unnamed.WorkOrderUtil;
import unnamed.WptTestService;

/** The rules the work-order jobs rest on: run lengths, the stored lists and their expiry, the fetch and the watchdog. */
@RunWith(RobolectricTestRunner.class)
public class WptRulesTest {

    /** The work-order server at its hidden address: notes whose work orders the fetch asks for, and answers nothing, as that address does. */
    @Implements(ServerApiClient.class)
    public static class WorkOrderServer {
        static String askedFor;
        static String answer;

        @Implementation
        protected String fetchJsonByOid(String urlBase, String user) {
            askedFor = user;
            return answer;
        }
    }

    /** The recipe work-order server at its hidden address: answers with the work orders it is given. */
    @Implements(RecipeApiClient.class)
    public static class RecipeWorkOrderServer {
        static String answer;

        @Implementation
        protected String getJsonByOID(String url, String unused, GeoBondUserDetails user) {
            return answer;
        }
    }

    /** The result server at its hidden address: notes the uploaded file's name and answers success. */
    @Implements(ServerClient.class)
    public static class ResultServer {
        static String uploaded;

        @Implementation
        protected String uploadFileWithDetails(String url, String path, String name, GeoBondUserDetails user,
                boolean octetStream, Integer workOrderId, boolean encrypted) {
            uploaded = name;
            return "{\"result\":\"success\"}";
        }
    }

    /** The alarm that fires the receiver under this request code, or null. */
    private static ShadowAlarmManager.ScheduledAlarm alarmOf(Class<?> receiver, int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : appAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())
                    && shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        reset();
        logIn();
        grantLocation();
        ScreenStatePrefs.instance = null;
        WorkOrderServer.answer = null;
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    @Test
    public void runLengthComesFromTheServerOrFromTheUrlsAndScripts() {
        WebPerformanceCsvManager manager = WebPerformanceCsvManager.getInstance(app());
        WptWorkOrderTask urls = task(1, 0, 0, 0, "a||b||c");
        urls.setIteration(2);
        urls.setWaitingPeriod(10);
        // 20 s a url and iteration, the waits between iterations, 30 s more
        assertEquals((3 * 20 * 2 + 10 + 30) * 1000L, manager.getTaskDuration(urls));
        WptWorkOrderTask scripts = task(2, 0, 0, 0, null);
        scripts.setIteration(3);
        scripts.setWaitingPeriod(5);
        scripts.setScripts(manager.parseScriptList("[{\"url\":\"a\",\"isTraceRoute\":\"Y\",\"isPing\":\"Y\"},{\"url\":\"b\",\"isPing\":\"y\"}]"));
        // 50 s a script, 240 s a traceroute, 30 s a ping
        assertEquals(((2 * 50 + 240 + 2 * 30) * 3 + 2 * 5) * 1000L, manager.getTaskDuration(scripts));
        scripts.setBusyHourTime(7000L);
        assertEquals(7000L, manager.getTaskDuration(scripts));
        // the run reads the same rules from its alarm's extras
        WptTestService service = new WptTestService();
        service.urls = new String[]{"a", "b", "c"};
        service.iteration = 2;
        service.waitingPeriod = 5;
        assertEquals((3 * 20 * 2 + 5 + 10) * 1000L, service.computeBusyHourTimeFromUrls());
    }

    @Test
    @Config(shadows = ResultServer.class)
    public void aTasksResultFileIsFoundByItsOwnIdAndIsGoneOnceUploaded() throws Exception {
        WebPerformanceCsvManager manager = WebPerformanceCsvManager.getInstance(app());
        // task 12's files: their work order, time and task id all hold the digit of task 1
        WebPerformanceCsvManager.writeResultsToCsv(new ArrayList<>(), app(), WORK_ORDER_ID, 12);
        manager.writeEachRowResultToCsv(null, app(), WORK_ORDER_ID, 12, "BOOT_COMPLETED");
        assertFalse(manager.checkCsvExist(1));
        assertFalse(manager.checkCsvExistByLongId(1L));
        assertFalse(WorkOrderUtil.getInstance(app()).findCsvFile(1));

        File own = new File(WebPerformanceCsvManager.writeResultsToCsv(new ArrayList<>(), app(), WORK_ORDER_ID, 1));
        manager.syncFiles(1, 0L, app(), WORK_ORDER_ID, false);
        assertEquals(own.getName(), ResultServer.uploaded);
        assertFalse(own.exists());
    }

    @Test
    public void taskAndRecipeRowsEachKeepToTheirOwnFile() throws Exception {
        WebPerformanceCsvManager manager = WebPerformanceCsvManager.getInstance(app());
        // a recipe's row is no task's file: the boot check writes task 12's missed run
        manager.writeWptRecipeTestToFile(null, app(), "5");
        WptWorkOrderTask missed = task(12, todayStart(), todayStart(), 0, "a");
        missed.setTestStopTime(3600000L);
        manager.writeCsvIfNotExecuted(missed, System.currentTimeMillis());
        assertTrue(manager.checkCsvExistByLongId(12L));
        String taskFile = manager.writeEachRowResultToCsv(null, app(), WORK_ORDER_ID, 12, "");
        assertFalse(taskFile.equals(manager.writeWptRecipeTestToFile(null, app(), "5")));
        assertEquals(taskFile, manager.writeEachRowResultToCsv(null, app(), WORK_ORDER_ID, 12, ""));
    }

    @Test
    public void listsKeepOnlyTheUsersTasksUntilTheEndOfTheirLastDay() {
        long today = todayStart();
        WorkOrderDatabaseHelper db = WorkOrderDatabaseHelper.getInstance(app());
        db.insertWorkOrderTask(task(1, today - 3 * DAY, today, 0, "u"));
        db.insertWorkOrderTask(task(2, today - 3 * DAY, today - DAY, 0, "u"));
        WptWorkOrderTask other = task(3, today - 3 * DAY, today, 0, "u");
        other.setLoginId("ravi@example");
        db.insertWorkOrderTask(other);

        List<WptWorkOrderTask> pastDue = db.getPastDueTasks(DbController.getInstance(app()).getDecryptedGeoBondUserDetails());
        assertEquals(1, pastDue.size());
        assertEquals(Integer.valueOf(1), pastDue.get(0).getTaskId());
        assertEquals("past_due_task", pastDue.get(0).getType());
        // the other user's task is gone, and the one whose last day was yesterday too
        assertFalse(db.isWorkOrderAlreadyExist("3"));
        assertFalse(db.isWorkOrderAlreadyExist("2"));
        assertTrue(db.isWorkOrderAlreadyExist("1"));
    }

    @Test
    @Config(shadows = {SharedTestSupport.LoginServers.class, WorkOrderServer.class})
    public void fixedTimeFetchStartsInTheForegroundAndItsHiddenAddressGivesNoTasks() throws Exception {
        SharedTestSupport.logInFromSettings();
        FixTimeAlarmService service = Robolectric.buildService(FixTimeAlarmService.class, new Intent()).create().startCommand(0, 1).get();
        Notification notice = shadowOf(service).getLastForegroundNotification();
        assertEquals("WorkOrder Download in progress...", shadowOf(notice).getContentText());
        // a tap on the notice opens the home screen
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(),
                app().getPackageManager().resolveActivity(tap, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

        CountDownLatch fetched = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        assertTrue(fetched.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // the request asks for the logged-in RIL user's work orders
        assertEquals("asha@corp.example", WorkOrderServer.askedFor);
        assertEquals(0, WorkOrderDatabaseHelper.getInstance(app()).getAllWorkOrders().size());
    }

    @Test
    public void watchdogSetsTheAlarmAtMostHourlyAndRunsAgainInAnHour() {
        WptJobService watchdog = Robolectric.buildService(WptJobService.class).create().get();
        JobScheduler jobs = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);

        watchdog.onStartJob(null);
        long firstSet = ScreenStatePrefs.getInstance(app()).getLastScreenOnTime();
        assertTrue(firstSet > 0);
        watchdog.onStartJob(null);
        assertEquals(firstSet, (long) ScreenStatePrefs.getInstance(app()).getLastScreenOnTime());

        // the alarm is the pair of daily work-order fetches
        assertEquals(2, appAlarms().size());
        JobInfo next = jobs.getPendingJob(100);
        assertEquals(3600000L, next.getMinLatencyMillis());
        assertEquals(WptJobService.class.getName(), next.getService().getClassName());
    }

    @Test
    @Config(shadows = {SharedTestSupport.LoginServers.class, WorkOrderServer.class})
    public void pushedFetchSchedulesItsStoredTasksEvenWhenALaterTaskFails() {
        SharedTestSupport.logInFromSettings();
        long tomorrow = todayStart() + DAY;
        // the second work order comes without a name, which its unescaping does not take
        WptWorkOrderTask nameless = task(2, tomorrow, tomorrow, 36000, "u");
        nameless.setWorkOrderName(null);
        WorkOrderServer.answer = new Gson().toJson(Arrays.asList(task(1, tomorrow, tomorrow, 36000, "u"), nameless));

        // what DownloadWorkorderManager does on the server's push
        WebPerformanceCsvManager.getInstance(app()).fetchWptWorkOrderOnNotification(app(), 1);

        assertTrue(WorkOrderDatabaseHelper.getInstance(app()).isWorkOrderAlreadyExist("1"));
        assertNotNull(alarmOf(WptWorkOrderReciver.class, 1));
    }

    @Test
    @Config(shadows = RecipeWorkOrderServer.class)
    public void recipeWorkOrderAlarmIsAtItsStartTimeAndGoesWhenTheServerDeletesIt() throws Exception {
        long tomorrow = todayStart() + DAY;
        String workOrder = "{\"workOrderIdPK\":21,\"taskId\":5,\"startDate\":" + tomorrow + ",\"endDate\":" + tomorrow
                + ",\"startTime\":36000,\"iteration\":1,\"duration\":0,\"waitingPeriod\":0,\"modifiedDate\":\"100\",\"recipes\":[]";
        RecipeWorkOrderServer.answer = "[" + workOrder + "}]";
        // what DownloadWorkorderManager does on the server's push
        SyncScheduler.getInstance(app()).fetchRecipeWorkOrder();
        waitFor(() -> alarmOf(RecipeWorkorderAlarmReceiver.class, 5) != null);
        assertEquals(tomorrow + 10 * 3600000L, alarmOf(RecipeWorkorderAlarmReceiver.class, 5).triggerAtTime);

        RecipeWorkOrderServer.answer = "[" + workOrder + ",\"isDeleted\":true}]";
        SyncScheduler.getInstance(app()).fetchRecipeWorkOrder();
        waitFor(() -> !RecipeDatabaseHelper.getInstance(app()).workOrderExists(21L));
        assertNull(alarmOf(RecipeWorkorderAlarmReceiver.class, 5));
    }
}
