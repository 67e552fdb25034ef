package com.welvador.nvengineer.npa_dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.SharedTestSupport;
import com.welvador.nvengineer.npa_dashboard.activity.NpaFieldSummaryActivity;
import com.welvador.nvengineer.npa_dashboard.beans.AreaOpenTaskWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.NpaHomeResponse;
import com.welvador.nvengineer.npa_dashboard.beans.NpaOpenTaskWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.SapIdCellIdWiseTaskList;
import com.welvador.nvengineer.npa_dashboard.room.NpaDatabase;
import com.welvador.nvengineer.npa_dashboard.utils.MultiSpinner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import unnamed.DbController;
import unnamed.NpaApiClient;
import unnamed.NpaDataManager;
import unnamed.NpaPreferenceStore;

/** Input data and small drivers shared by the NPA tests. */
final class NpaTestSupport {

    static final String USER_ID = "7";

    /** An NPA home response as the home endpoint returns it: a circle entry and one JC. */
    static final String HOME_JSON = "{\"userName\":\"Asha\",\"roleName\":\"JC Engineer\",\"circleName\":\"Circle-1\","
            + "\"jcIds\":[\"JC12\"],\"npaDashboardWrappers\":["
            + "{\"rank\":3,\"avgMttr\":2.1,\"totalCell\":120,\"totalEnodeb\":40,\"ageing\":4.5,\"underObservationTask\":6,"
            + "\"closeTask\":9,\"jcId\":\"C1\",\"jcName\":\"Circle-1\",\"npaCircleTaskSummeryWrappers\":[{\"name\":\"My Task\","
            + "\"totalTask\":5,\"todayAssignedTask\":1,\"recentTask\":3,\"chronicTask\":2,\"criticalTask\":1,\"unacknowledgeTask\":4,"
            + "\"jcOpenTaskWrappers\":[{\"jcName\":\"North\",\"jcId\":\"JC12\",\"newTask\":2,\"myTask\":1,\"teamTask\":0}]}]},"
            + "{\"rank\":2,\"avgMttr\":1.2,\"totalCell\":30,\"totalEnodeb\":10,\"ageing\":2.0,\"underObservationTask\":1,"
            + "\"closeTask\":2,\"jcId\":\"JC12\",\"jcName\":\"North\",\"npaJCTaskSummeryWrappers\":[{\"name\":\"My Task\","
            + "\"totalTask\":3,\"todayAssignedTask\":1,\"recentTask\":2,\"chronicTask\":1,\"criticalTask\":0,"
            + "\"areaOpenTaskWrappers\":[{\"area\":\"Sector-5\",\"newTask\":2,\"myTask\":1,\"teamTask\":0,"
            + "\"iP\":1,\"sD\":0,\"vD\":2,\"cD\":0,\"zT\":1}]}]}]}";

    /** The open tasks of JC12 / Sector-5 as the my-open-task endpoint returns them. */
    static final String OPEN_TASKS_JSON = "{\"newTaskActionList\":[{\"actionName\":\"Physical Optimization\","
            + "\"recentCount\":2,\"chronicCount\":1,\"ip\":1,\"sd\":0,\"vd\":1,\"cd\":0,\"zt\":0},"
            + "{\"actionName\":\"Parameter Optimization\",\"recentCount\":0,\"chronicCount\":0,\"ip\":0,\"sd\":1,\"vd\":0,\"cd\":0,\"zt\":0}],"
            + "\"myTaskActionList\":[],\"teamTaskActionList\":[]}";

    private NpaTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Forgets the singletons that an earlier test's application left behind. */
    static void resetSingletons() {
        if (NpaDatabase.instance != null) {
            NpaDatabase.instance.close();
        }
        NpaDatabase.instance = null;
        NpaDataManager.instance = null;
        NpaPreferenceStore.instance = null;
        NpaApiClient.instance = null;
        DbController.sInstance = null;
    }

    /** The signed-in campaign user, kept by DbController, whose id and token the NPA requests carry. */
    static void saveUser() {
        DbController.getInstance(app()).saveUser(SharedTestSupport.campaignUser(7));
    }

    /** What an earlier successful home fetch for USER_ID left: the data file and its fetch time. */
    static void cacheHomeResponse() {
        NpaDataManager.getInstance(app()).writeNpaDataFile(HOME_JSON);
        NpaPreferenceStore.getInstance(app()).putLong("npa_prefs_fetch_time", System.currentTimeMillis());
        NpaPreferenceStore.getInstance(app()).putString("npa_user_id", USER_ID);
    }

    /** The area Sector-5 of JC12 as the home response lists it. */
    static AreaOpenTaskWrapper area() {
        return new Gson().fromJson(HOME_JSON, NpaHomeResponse.class).getNpaDashboardWrappers().get(1)
                .getNpaJCTaskSummeryWrappers().get(0).getAreaOpenTaskWrappers().get(0);
    }

    static NpaOpenTaskWrapper openTasks() {
        NpaOpenTaskWrapper openTasks = new Gson().fromJson(OPEN_TASKS_JSON, NpaOpenTaskWrapper.class);
        openTasks.setJcId("JC12");
        openTasks.setAreaName("Sector-5");
        return openTasks;
    }

    /** An eNodeB task of an action, as the SAP id endpoint returns it and TaskListAdapter keys it. */
    static SapIdCellIdWiseTaskList sapTask(String action, String taskType, String sapId) {
        SapIdCellIdWiseTaskList task = new SapIdCellIdWiseTaskList();
        task.setSapId(sapId);
        task.setCNum("C3");
        task.setCurrentState("Open");
        task.setAgeing(4);
        task.setAction(action);
        task.setJcId("JC12");
        task.setArea("Sector-5");
        task.setTaskType(taskType);
        return task;
    }

    /** What an earlier open-task fetch of JC12 / Sector-5 left in NpaDatabase. */
    static void storeOpenTasks() {
        onWorker(() -> NpaDatabase.getInstance(app()).getDao().insertNpaTask(openTasks()));
    }

    /** What an earlier SAP id fetch of one action left in NpaDatabase. */
    static void storeSapTask(String action, String taskType, String sapId) {
        ArrayList<SapIdCellIdWiseTaskList> tasks = new ArrayList<>();
        tasks.add(sapTask(action, taskType, sapId));
        onWorker(() -> NpaDatabase.getInstance(app()).getDao().insertSapTasks(tasks));
    }

    /** Room refuses the main thread, which is the test thread here. */
    static void onWorker(Runnable work) {
        Thread worker = new Thread(work);
        worker.start();
        try {
            worker.join(10000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void await(BooleanSupplier condition) {
        SharedTestSupport.awaitMainLooper(condition, 10);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits for the activity to start the given screen and starts it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return start(type, started[0]);
    }

    /**
     * Taps the field summary's add button, answers the camera with a photo in the "data" extra
     * (the thumbnail form the activity reads), ticks the first sub-action as label and confirms.
     */
    static void addPhoto(NpaFieldSummaryActivity field) {
        tapRow(field.findViewById(R.id.rv_npa_image_upload), field.adapter.getItemCount() - 1, R.id.bt_add_image);
        Intent camera = shadowOf(field).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        shadowOf(field).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        MultiSpinner labels = ShadowDialog.getLatestDialog().findViewById(R.id.spinner_sub_action_label);
        labels.onClick(null, 0, true);
        labels.onCancel(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_npa_dialog_ok).performClick();
        idle();
    }

    /** Taps the view with the given id in the row at position of the list. */
    static void tapRow(RecyclerView list, int position, int viewId) {
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View target = viewId == 0 ? row : row.findViewById(viewId);
        assertNotNull(target);
        target.performClick();
    }
}
