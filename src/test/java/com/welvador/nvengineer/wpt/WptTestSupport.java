package com.welvador.nvengineer.wpt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welvador.nvengineer.SharedTestSupport;
import com.welvador.nvengineer.wpt.beans.WptWorkOrderTask;
import com.welvador.nvengineer.wpt.otherparameters.WifiParameterUtils;
import com.welvador.nvengineer.wpt.utils.WptAlarmHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import unnamed.AppUtils;
import unnamed.DbController;
import unnamed.FeatureFlags;
import unnamed.LocationProvider;
import unnamed.NetworkParamHelper;
import unnamed.NetworkUtils;
import unnamed.RecipeDatabaseHelper;
import unnamed.ReceivedTaskStore;
import unnamed.ServiceStateManager;
import unnamed.SyncScheduler;
import unnamed.WebPerformanceCsvManager;
import unnamed.WebTestCollector;
import unnamed.WorkOrderDatabaseHelper;
import unnamed.WorkOrderScheduler;
import unnamed.WorkOrderTaskManager;
import unnamed.WorkOrderUtil;
import unnamed.WptNotifier;
import unnamed.WptUtils;

/** Input data and drivers shared by the work-order tests. */
final class WptTestSupport {

    static final int TASK_ID = 7;
    static final int WORK_ORDER_ID = 11;
    static final long DAY = 86400000L;

    private WptTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Forgets the singletons that a test's application leaves behind; starts as the app does. */
    static void reset() throws Exception {
        WorkOrderDatabaseHelper.instance = null;
        WebPerformanceCsvManager.instance = null;
        WorkOrderUtil.instance = null;
        WptUtils.instance = null;
        WptNotifier.instance = null;
        WebTestCollector.instance = null;
        WorkOrderTaskManager.instance = null;
        ReceivedTaskStore.instance = null;
        ServiceStateManager.instance = null;
        WptAlarmHelper.instance = null;
        WifiParameterUtils.instance = null;
        DbController.sInstance = null;
        NetworkUtils.instance = null;
        NetworkParamHelper.instance = null;
        SyncScheduler.instance = null;
        RecipeDatabaseHelper.instance = null;
        WorkOrderScheduler.instance = null;
        for (Class<?> shared : new Class<?>[]{AppUtils.class, LocationProvider.class}) {
            Field instance = shared.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        FeatureFlags.init(app());
    }

    /** The state the app's campaign login leaves: the stored user and the login flag. */
    static void logIn() {
        DbController.getInstance(app()).saveUser(SharedTestSupport.campaignUser(3));
        AppUtils.getInstance(app()).onCampaignLogin();
    }

    static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A task as the work-order server sends it: daily at startTimeSeconds, from startDate to endDate. */
    static WptWorkOrderTask task(int taskId, long startDate, long endDate, long startTimeSeconds, String urls) {
        WptWorkOrderTask task = new WptWorkOrderTask();
        task.setTaskId(taskId);
        task.setWorkOrderId(WORK_ORDER_ID);
        task.setWorkOrderName("WO-" + taskId);
        task.setIteration(1);
        task.setWaitingPeriod(0);
        task.setStartDate(startDate);
        task.setEndDate(endDate);
        task.setStartTime(startTimeSeconds);
        task.setCreationTime(startDate);
        task.setModifiedTime(1L);
        task.setStatus("NOT_STARTED");
        task.setUrl(urls);
        task.setLoginId("asha@example");
        return task;
    }

    /** The extras of a task's alarm, keyed by the task id as WorkOrderFetchTask puts them. */
    static Intent alarmExtras(Intent intent, int taskId, long startDate, long endDate, int hour, String urls, long testEndTime) {
        String i = String.valueOf(taskId);
        return intent.putExtra("indexs", i)
                .putExtra("workOrderId" + i, String.valueOf(WORK_ORDER_ID))
                .putExtra("startdate" + i, String.valueOf(startDate))
                .putExtra("enddate" + i, String.valueOf(endDate))
                .putExtra("iteration" + i, "1")
                .putExtra("waiting_period" + i, "0")
                .putExtra("hour" + i, String.valueOf(hour))
                .putExtra("urls" + i, urls)
                .putExtra("workorder_name" + i, "WO-" + taskId)
                .putExtra("taskId" + i, taskId)
                .putExtra("test_end_time" + i, testEndTime);
    }

    /** Runs the main looper until the condition holds; background threads get up to 20 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static long todayStart() {
        return WorkOrderUtil.getTodayStartMillis();
    }
}
