package com.welvador.nvengineer.recipes;

import static com.welvador.nvengineer.SharedTestSupport.appAlarms;
import static com.welvador.nvengineer.recipes.RecipeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.welvador.nvengineer.SharedTestSupport.nextStartedService;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvengineer.beans.DataHolder;
import com.welvador.nvengineer.activity.AccountsActivity;
import com.welvador.nvengineer.recipes.beans.RecipeSignalParamHolder;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderStatus;
import com.welvador.nvengineer.recipes.beans.WebTestResult;
import com.welvador.nvengineer.recipes.receiver.NotificationClickReceiver;
import com.welvador.nvengineer.recipes.services.RecipeFixTimeAlarmService;
import com.welvador.nvengineer.recipes.services.RecipeJobService;
import com.welvador.nvengineer.recipes.services.RecipeWorkorderService;
import com.welvador.nvengineer.recipes.utils.RecipeDownloadTask;
import com.welvador.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import unnamed.ActiveProbeTest;
import unnamed.DbController;
import unnamed.FileLogger;
import unnamed.RecipeCaptureUtil;
import unnamed.RecipeDatabaseHelper;
import unnamed.RecipeWorkOrderService;
import unnamed.SessionStore;
import unnamed.SyncScheduler;
import unnamed.WorkOrderUtil;

/** The rules and error paths the recipe jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RecipeRulesTest {

    @Before
    public void setUp() {
        newDevice();
        logIn();
    }

    /** An alarm's extras as WorkOrderScheduler puts them, keyed by the work order id. */
    private static Intent alarm(Class<? extends Service> service, long endDate, long startTimeSeconds) {
        String id = String.valueOf(WORK_ORDER_ID);
        return new Intent(app(), service).putExtra("workOrderId", id)
                .putExtra("taskId" + id, String.valueOf(TASK_ID))
                .putExtra("startdate" + id, String.valueOf(endDate))
                .putExtra("enddate" + id, String.valueOf(endDate))
                .putExtra("Waiting Period" + id, "0")
                .putExtra("start_time" + id, "1")
                .putExtra("minuts" + id, "0")
                .putExtra("startTime" + id, String.valueOf(startTimeSeconds));
    }

    @Test
    public void anUpgradeFromASchemaWithoutTheUserTableAddsTheNewColumnsAndTables() {
        // an older install: the work-order tables without the later columns, no user or status table
        SQLiteDatabase old = app().openOrCreateDatabase("NetVelocityEngineerRecipe.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE table_recipe_workorder(workorder_id INTEGER PRIMARY KEY NOT NULL, waiting_period INTEGER, "
                + "start_time INTEGER, start_date INTEGER, modified_date TEXT, iteration INTEGER, workorder_name TEXT, "
                + "end_date INTEGER, duration INTEGER, status TEXT, task_id INTEGER, operator_sim_slot TEXT, is_dual_sim TEXT)");
        old.execSQL("CREATE TABLE table_recipe_recipes(recipe_id INTEGER PRIMARY KEY AUTOINCREMENT, recipe_name TEXT, workorder_id INTEGER)");
        old.execSQL("CREATE TABLE table_recipe_script(script_id INTEGER PRIMARY KEY AUTOINCREMENT, script_name TEXT, count INTEGER, "
                + "time INTEGER, duration LONG, callSetupTime LONG, file_size LONG, resolutions TEXT, video_test_url TEXT, recipe_id INTEGER)");
        old.setVersion(8);
        old.close();

        SQLiteDatabase upgraded = RecipeDatabaseHelper.getInstance(app()).getWritableDatabase();
        assertTrue(RecipeDatabaseHelper.columnExists(upgraded, "table_recipe_workorder", "busy_hour"));
        assertTrue(RecipeDatabaseHelper.columnExists(upgraded, "table_recipe_script", "script_wo_id"));
        assertTrue(RecipeDatabaseHelper.columnExists(upgraded, "table_user", "username"));
        assertTrue(RecipeDatabaseHelper.columnExists(upgraded, "table_recipe_status", "_sync_status"));
    }

    @Test
    public void anAlarmPastItsWindowDeletesItsWorkOrderInEitherService() throws Exception {
        long yesterday = WorkOrderUtil.getTodayStartMillis() - 86400000L;
        RecipeDatabaseHelper db = RecipeDatabaseHelper.getInstance(app());
        for (Class<? extends Service> service : java.util.Arrays.asList(RecipeWorkOrderService.class, RecipeWorkorderService.class)) {
            db.insertWorkOrder(workOrder(3600, script("Quick Test", 1)), "NOT_STARTED");
            Service started = Robolectric.buildService(service, alarm(service, yesterday, 3600)).create().get();
            started.onStartCommand(alarm(service, yesterday, 3600), 0, 1);
            waitFor(() -> shadowOf(started).isStoppedBySelf(), 20000);
            assertTrue(service.getSimpleName(), db.getAllWorkOrders().isEmpty());
        }
    }

    @Test
    public void afterASwitchOffTheMissedWorkOrdersAreRecordedAndTheirAlarmsSetAgain() {
        // due half an hour ago, while the phone was off, and again tomorrow
        RecipeWorkOrderHolder missed = workOrder(inMinutes(-30), script("Quick Test", 1));
        missed.setEndDate(missed.getEndDate() + 86400000L);
        missed.setEndDateTestStartTime(missed.getEndDateTestStartTime() + 86400000L);
        RecipeDatabaseHelper.getInstance(app()).insertWorkOrder(missed, "NOT_STARTED");
        app().getSharedPreferences("SessionStore", Context.MODE_PRIVATE).edit()
                .putLong("shutdown_time", System.currentTimeMillis() - 3600000L).commit();

        SyncScheduler.getInstance(app()).insertNotExecutedRecipeWorkorder();
        SyncScheduler.getInstance(app()).scheduleRecipeAlarmAfterBoot(app(), true);

        List<RecipeWorkOrderStatus> statuses = RecipeDatabaseHelper.getInstance(app()).getStatusesBySyncStatus(0);
        assertEquals(1, statuses.size());
        assertEquals(String.valueOf(TASK_ID), statuses.get(0).getTaskId());
        assertEquals("Phone Switched off", statuses.get(0).getReason());
        assertEquals(1, appAlarms().size());
    }

    @Test
    public void theCompanionAppVersionGateResetsTheLoginOrStartsTheFetch() throws Exception {
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.jio.jpss";
        companion.versionCode = 170;
        shadowOf(app().getPackageManager()).installPackage(companion);
        new RecipeDownloadTask(app(), parameters).doWork();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RecipeFixTimeAlarmService.class.getName(), nextStartedService().getComponent().getClassName());

        // at or above the configured version (176 by default) the campaign login is reset instead
        companion.versionCode = 176;
        shadowOf(app().getPackageManager()).installPackage(companion);
        new RecipeDownloadTask(app(), parameters).doWork();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStartedService());
        assertNull(DbController.getInstance(app()).getDecryptedGeoBondUserDetails());
        assertTrue(!app().getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("campaign_login_status", true));
    }

    @Test
    public void aProbeWhoseServerDoesNotAnswerSavesNoResultAndTheRunEnds() throws Exception {
        int closedPort;
        try (StubServer gone = new StubServer()) {
            closedPort = gone.port();
        }
        nearestServer("127.0.0.1:" + closedPort);
        app().getSharedPreferences("PREFERENCE_EXTERNAL_CONFIG", Context.MODE_PRIVATE).edit()
                .putLong("FTP_CONN_WAITING_TIME", 1000L).commit();
        RecipeDatabaseHelper.getInstance(app()).insertWorkOrder(workOrder(inMinutes(5), script("Quick Test", 1)), "NOT_STARTED");

        Intent start = alarm(RecipeWorkOrderService.class, WorkOrderUtil.getTodayStartMillis(), inMinutes(5));
        Robolectric.buildService(RecipeWorkOrderService.class, start).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app()).getNextStoppedService() != null, 30000);

        assertEquals(0, DatabaseUtils.queryNumEntries(DbController.getInstance(app()).getReadableDatabase(), "table_history"));
    }

    /** The nearest-server look-up before a recipe's test sends the network's MNC (10, of 40410); its address is hidden, so the request fails. */
    @Test
    public void theNearestServerLookUpSendsTheMnc() {
        FileLogger.logcatEnabled = true; // the app's debug log shows the look-up's form
        try {
            SyncScheduler.getInstance(app()).getNearestServer();
        } finally {
            FileLogger.logcatEnabled = false;
        }
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(" mnc:10 lat")));
    }

    @Test
    public void lteSamplesBecomeTheRecipesSmallestLargestAndAverage() {
        RecipeCaptureUtil capture = RecipeCaptureUtil.getInstance(app());
        for (int rsrp : new int[]{-100, -90}) {
            SignalParameters reading = new SignalParameters();
            reading.setRsrp(rsrp);
            reading.setSinr(rsrp == -100 ? 4.0 : 12.0);
            capture.onSignalStrengthsChanged(reading);
        }
        RecipeSignalParamHolder recipe = capture.getRecipeParams();
        assertEquals(Integer.valueOf(-100), recipe.getMinRsrp());
        assertEquals(Integer.valueOf(-90), recipe.getMaxRsrp());
        assertEquals(Integer.valueOf(-95), recipe.getAvgRsrp());
        assertEquals(Double.valueOf(8.0), recipe.getAvgSinr());
        capture.removeInstance();
    }

    /** An operator that reports its short name (RIL) on LTE is the same network on every tick of the run. */
    @Test
    public void aProbeOnAnOperatorReportingItsShortNameIsNotStoppedAsANetworkChange() {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("RIL");
        ActiveProbeTest probe = ActiveProbeTest.getInstance(app());
        probe.instantiate();
        probe.calculateNetworkParameter();
        probe.checkNetworkChange();
        assertTrue(ActiveProbeTest.isTestRunning);
    }

    /** Four samples leave nothing between the three lowest and the top cut: no rate is measured. */
    @Test
    public void fourTransferSamplesGiveNoMeasurement() {
        List<DataHolder> samples = new ArrayList<>();
        for (double rate : new double[]{4, 8, 6, 5}) {
            DataHolder sample = new DataHolder();
            sample.setRate(rate);
            samples.add(sample);
        }
        assertNull(ActiveProbeTest.getInstance(app()).getMeasurements(samples));
    }

    @Test
    public void theNrAdHocRowCarriesTheRedirectCount() {
        WebTestResult result = new WebTestResult();
        result.setNetworkType("NR");
        result.setNoOfRedirections(2);
        result.setRedirectedUrls("http://127.0.0.1/next");
        String row = result.getAdHocCsvByNetworkType();
        assertTrue(row, row.contains(",2,http://127.0.0.1/next,"));
    }

    @Test
    public void aTapWhileTheAppIsOnScreenOpensNothingAndOnlyARecipeTapClearsTheCount() {
        SessionStore.getInstance(app()).setPendingNotificationCount(3);
        Intent tap = new Intent("com.welvador.nvengineer.ACTION_NOTIFICATION_CLICKED");
        new NotificationClickReceiver().onReceive(app(), tap);
        assertEquals(3, SessionStore.getInstance(app()).getPendingNotificationCount());

        new NotificationClickReceiver().onReceive(app(), tap.putExtra("RECIPE_NOTIFICATION", true));
        assertEquals(0, SessionStore.getInstance(app()).getPendingNotificationCount());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void theHourlyJobLeavesTheAlarmsWhileTheWorkOrderServiceRuns() {
        RecipeDatabaseHelper.getInstance(app()).insertWorkOrder(workOrder(inMinutes(30), script("Quick Test", 1)), "NOT_STARTED");
        running(RecipeWorkorderService.class);
        Robolectric.buildService(RecipeJobService.class).create().get().onStartJob(null);
        assertTrue(appAlarms().isEmpty());
        assertEquals(0L, (long) SessionStore.getInstance(app()).getLastScreenOnTime());
    }

    @Test
    public void theFixTimeFetchSendsALoggedOutUserToTheLoginScreen() {
        DbController.getInstance(app()).deleteUsers();
        Robolectric.buildService(RecipeFixTimeAlarmService.class).create().startCommand(0, 1);
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(AccountsActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
