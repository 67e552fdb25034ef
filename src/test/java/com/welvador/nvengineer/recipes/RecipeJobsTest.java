package com.welvador.nvengineer.recipes;

import static com.welvador.nvengineer.recipes.RecipeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.welvador.nvengineer.SharedTestSupport.nextStartedService;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welvador.nvengineer.SharedTestSupport.LinkCounters;
import com.welvador.nvengineer.recipes.receiver.RecipeWorkorderAlarmReceiver;
import com.welvador.nvengineer.recipes.services.RecipeJobService;
import com.welvador.stub.RecipeHandlers;
import com.welvador.stub.SpeedTestHandlers;
import com.welvador.stub.StubServer;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.recipes.activity.RecipeViewActivity;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.recipes.beans.Script;
import com.welvador.nvengineer.recipes.services.RecipeFixTimeAlarmService;
import com.welvador.nvengineer.recipes.services.RecipeNotificationFetchTaskService;
import com.welvador.nvengineer.recipes.utils.RecipeDownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import unnamed.AesGcmHelper;
import unnamed.DbController;
import unnamed.RecipeDatabaseHelper;
import unnamed.RecipeWorkOrderService;
import unnamed.RecipeDataFragment;
import unnamed.ServerConfigManager;
import unnamed.SessionStore;
import unnamed.SyncScheduler;
import unnamed.WorkOrderViewActivity;

import java.util.Collections;
import java.util.List;

/** The recipe jobs, each from its own entry: the alarm, the download work, the notification, the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LinkCounters.class)
public class RecipeJobsTest {

    @Before
    public void setUp() {
        newDevice();
        logIn();
    }

    @Test
    public void scheduledQuickTestRunsAgainstTheStandInAndItsResultIsUploaded() throws Exception {
        try (StubServer stub = new StubServer()) {
            LinkCounters.link = SpeedTestHandlers.install(stub, 2_000_000);
            List<String> results = RecipeHandlers.results(stub);
            nearestServer("127.0.0.1:" + stub.port());
            ServerConfigManager.getInstance(app()).saveBaseUrl(stub.url(), false);
            Script download = script("DL", 1);
            download.setDuration(5L);
            RecipeDatabaseHelper.getInstance(app()).insertWorkOrder(workOrder(inMinutes(5), script("Quick Test", 1), download), "NOT_STARTED");

            // the hourly job sets the work order's alarm
            Robolectric.buildService(RecipeJobService.class).create().get().onStartJob(null);
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            assertNotNull(alarm);
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(RecipeWorkorderAlarmReceiver.class.getName(), fired.getComponent().getClassName());

            // the alarm fires: the receiver starts the work-order service, which runs the recipe
            new RecipeWorkorderAlarmReceiver().onReceive(app(), fired);
            Intent start = nextStartedService();
            assertEquals(RecipeWorkOrderService.class.getName(), start.getComponent().getClassName());
            Robolectric.buildService(RecipeWorkOrderService.class, start).create().startCommand(0, 1);
            waitFor(() -> shadowOf(app()).getNextStoppedService() != null, 90000);

            // latency, download and upload went to the stand-in, and the result was uploaded
            assertTrue(LinkCounters.link.latencyRequests.get() > 0);
            assertTrue(LinkCounters.link.downloads.get() > 0);
            assertTrue(LinkCounters.link.uploads.get() > 0);
            assertEquals(2, results.size());
            String row = AesGcmHelper.decrypt(results.get(0));
            assertTrue(row, row.contains("Quick Test - Recipe") && row.contains("127.0.0.1"));
            // the DL probe reached the speed server the run chose
            assertTrue(AesGcmHelper.decrypt(results.get(1)).contains("DL Test - Recipe"));
            // the uploaded results leave the device; their scripts are marked uploaded
            assertEquals(0, DatabaseUtils.queryNumEntries(DbController.getInstance(app()).getReadableDatabase(), "table_history"));
            try (Cursor script = RecipeDatabaseHelper.getInstance(app()).getReadableDatabase().rawQuery(
                    "SELECT script_upload_status FROM table_recipe_script", null)) {
                while (script.moveToNext()) {
                    assertEquals(1, script.getInt(0));
                }
                assertEquals(2, script.getCount());
            }
        }
    }

    @Test
    public void recipeDownloadWorkRunsEveryNineHoursAndStartsTheWorkOrderFetch() throws Exception {
        SyncScheduler.getInstance(app()).scheduleRecipeDownload();
        WorkInfo download = WorkManager.getInstance(app()).getWorkInfosForUniqueWork("recipeDownload").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, download.getState());

        // its run, with no companion app installed, starts the work-order fetch service
        WorkerParameters parameters = new WorkerParameters(download.getId(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new RecipeDownloadTask(app(), parameters).doWork());
        Intent fetch = nextStartedService();
        assertEquals(RecipeFixTimeAlarmService.class.getName(), fetch.getComponent().getClassName());

        // the service asks for the user's NOT_STARTED, then INPROGRESS work orders, under the
        // stored user's id; the address is hidden, so no work order arrives and it is stopped
        running(RecipeFixTimeAlarmService.class);
        Robolectric.buildService(RecipeFixTimeAlarmService.class, fetch).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app()).getNextStoppedService() != null, 20000);
        assertTrue(ShadowLog.getLogsForTag("RecipeApiClient").get(0).msg.contains("/NOT_STARTED/0 "));
        assertTrue(RecipeDatabaseHelper.getInstance(app()).getAllWorkOrders().isEmpty());
    }

    @Test
    public void newWorkOrderNotificationCountsAndItsTapOpensTheHomeScreen() throws Exception {
        Robolectric.buildService(RecipeNotificationFetchTaskService.class).create().startCommand(0, 1);
        RecipeNotificationFetchTaskService second = Robolectric.buildService(RecipeNotificationFetchTaskService.class).create().startCommand(0, 1).get();
        Notification shown = shadowOf(second).getLastForegroundNotification();
        assertEquals("2 new recipe workorders have been assigned to you.", shadowOf(shown).getContentText());
        assertEquals(2, SessionStore.getInstance(app()).getPendingNotificationCount());

        // the tap, with the app in the background, broadcasts to NotificationClickReceiver: the
        // count is cleared, the home screen opens
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, SessionStore.getInstance(app()).getPendingNotificationCount());
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aWorkOrderArrivingWhileTheNotificationServiceRunsIsCountedToo() {
        ServiceController<RecipeNotificationFetchTaskService> service = Robolectric.buildService(RecipeNotificationFetchTaskService.class).create().startCommand(0, 1);
        service.startCommand(0, 2);
        assertEquals("2 new recipe workorders have been assigned to you.", shadowOf(shadowOf(service.get()).getLastForegroundNotification()).getContentText());
        assertEquals(2, SessionStore.getInstance(app()).getPendingNotificationCount());
    }

    @Test
    public void workOrderScreenListsTheStoredWorkOrderDueTodayAndOpensItsDetails() throws Exception {
        RecipeDatabaseHelper.getInstance(app()).insertWorkOrder(workOrder(inMinutes(30), script("Quick Test", 2), script("DL", 1)), "NOT_STARTED");

        WorkOrderViewActivity screen = Robolectric.buildActivity(WorkOrderViewActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.recipe_pager);
        assertEquals("Recipe", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView groups = (RecyclerView) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecipeDataFragment).findFirst().get().getView();
        groups.measure(0, 0);
        groups.layout(0, 0, 480, 800);
        TextView dueToday = groups.getChildAt(0).findViewById(R.id.tv_workorder_header);
        assertEquals("Due Today (1)", dueToday.getText().toString());
        groups.getChildAt(0).performClick();
        groups.measure(0, 0);
        groups.layout(0, 0, 480, 800);
        groups.getChildAt(1).findViewById(R.id.ll_recipe_data_item).performClick();

        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecipeViewActivity.class.getName(), details.getComponent().getClassName());
        RecipeWorkOrderHolder shown = details.getParcelableExtra("workorder");
        assertEquals("WO-21", shown.getId());
        assertEquals(2, shown.getRecipes().get(0).getScripts().size());
    }
}
