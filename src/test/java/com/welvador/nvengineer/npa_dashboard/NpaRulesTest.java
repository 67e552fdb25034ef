package com.welvador.nvengineer.npa_dashboard;

import static com.welvador.nvengineer.npa_dashboard.NpaTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.npa_dashboard.activity.NpaFieldSummaryActivity;
import com.welvador.nvengineer.npa_dashboard.activity.NpaHomeActivity;
import com.welvador.nvengineer.npa_dashboard.activity.NpaJcTaskSummaryActivity;
import com.welvador.nvengineer.npa_dashboard.activity.NpaTaskActivity;
import com.welvador.nvengineer.npa_dashboard.activity.NpaTaskDetailsActivity;
import com.welvador.nvengineer.npa_dashboard.activity.NpaTaskSubmitActivity;
import com.welvador.nvengineer.npa_dashboard.activity.NpaTaskSummaryActivity;
import com.welvador.nvengineer.npa_dashboard.beans.JcOpenTaskWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.NpaHomeResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.NpaDataManager;
import unnamed.NpaPreferenceStore;

/** The rules and error paths that the NPA task job rests on. */
@RunWith(RobolectricTestRunner.class)
public class NpaRulesTest {

    @Before
    public void setUp() {
        resetSingletons();
        saveUser();
    }

    @After
    public void tearDown() {
        resetSingletons();
    }

    @Test
    public void homeDataIsTakenFromTheCacheOnlyForTheSameUserWithinADay() {
        cacheHomeResponse();
        NpaDataManager data = NpaDataManager.getInstance(app());
        assertEquals(HOME_JSON + "\n", data.fetchNpaData(USER_ID));
        // another user, or a day-old cache, asks the server; its hidden address fails the request
        assertNull(data.fetchNpaData("8"));
        NpaPreferenceStore.getInstance(app()).putLong("npa_prefs_fetch_time", System.currentTimeMillis() - 86400001L);
        assertNull(data.fetchNpaData(USER_ID));
    }

    @Test
    public void homeClosesWithAMessageWhenTheServerCannotBeReached() {
        NpaHomeActivity home = start(NpaHomeActivity.class, new Intent().putExtra("userId", 7));
        await(home::isFinishing);
        assertEquals("Unable to connect server!", ShadowToast.getTextOfLatestToast());
        // the request was built on the hidden server address and failed there
        assertTrue(ShadowLog.getLogsForTag("NpaApiClient").get(0).msg.contains("getNpaDashboardData/7 failed"));
    }

    @Test
    public void rankTrendComparesWithTheRankLastSeenForTheSameEntry() {
        cacheHomeResponse();
        NpaPreferenceStore.getInstance(app()).putInt("North (JC12)", 5);
        NpaHomeActivity home = start(NpaHomeActivity.class, new Intent().putExtra("userId", 7));
        Spinner spinner = home.findViewById(R.id.spinner_jc_ids);
        await(() -> spinner.getAdapter() != null);
        spinner.setSelection(1, false);     // one selection, as a tap makes (setSelection(1) reports it twice here)
        await(() -> "2".equals(((TextView) home.findViewById(R.id.tv_jc_rank)).getText().toString()));
        TextView rank = home.findViewById(R.id.tv_jc_rank);
        assertEquals(R.drawable.ic_npa_possitive_trend, shadowOf(rank.getCompoundDrawables()[2]).getCreatedFromResId());
        assertEquals(2, NpaPreferenceStore.getInstance(app()).getInt("North (JC12)"));
        assertEquals("2.0", ((TextView) home.findViewById(R.id.tv_jc_mttr)).getText().toString());
    }

    @Test
    public void trendArrowIsClearedForAnEntryWhoseRankIsUnchanged() {
        cacheHomeResponse();
        NpaPreferenceStore.getInstance(app()).putInt("Circle-1", 3);
        NpaPreferenceStore.getInstance(app()).putInt("North (JC12)", 5);
        NpaHomeActivity home = start(NpaHomeActivity.class, new Intent().putExtra("userId", 7));
        Spinner spinner = home.findViewById(R.id.spinner_jc_ids);
        TextView rank = home.findViewById(R.id.tv_jc_rank);
        await(() -> spinner.getAdapter() != null);
        spinner.setSelection(1, false);
        await(() -> "2".equals(rank.getText().toString()));
        spinner.setSelection(0, false);
        await(() -> "3".equals(rank.getText().toString()));
        assertNull(rank.getCompoundDrawables()[2]);
    }

    @Test
    public void aSummaryWithoutANameIsListedAsATeamSummary() {
        cacheHomeResponse();
        NpaDataManager.getInstance(app()).writeNpaDataFile(HOME_JSON.replace("{\"name\":\"My Task\",\"totalTask\":5", "{\"totalTask\":5"));
        NpaHomeActivity home = start(NpaHomeActivity.class, new Intent().putExtra("userId", 7));
        RecyclerView summaries = home.findViewById(R.id.rv_npa_task_summary);
        await(() -> summaries.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Summary", ((TextView) summaries.getChildAt(0).findViewById(R.id.tv_npa_item_header)).getText().toString());
    }

    @Test
    public void jcSummaryOpensWhenTheCircleHasNoSummaryOfThatKind() {
        cacheHomeResponse();
        // the circle's only summary is named without "my" or "team"; its tap cleared the team flag
        NpaDataManager.getInstance(app()).writeNpaDataFile(HOME_JSON.replace("\"name\":\"My Task\",\"totalTask\":5", "\"name\":\"Open Tasks\",\"totalTask\":5"));
        NpaPreferenceStore.getInstance(app()).putBoolean("npa_is_team", false);
        JcOpenTaskWrapper jc = new Gson().fromJson(HOME_JSON, NpaHomeResponse.class).getNpaDashboardWrappers().get(0)
                .getNpaCircleTaskSummeryWrappers().get(0).getJcOpenTaskWrappers().get(0);
        NpaJcTaskSummaryActivity summary = start(NpaJcTaskSummaryActivity.class, new Intent()
                .putExtra("npa_area_open_task", jc).putExtra("npa_jc_id", "JC12"));
        await(() -> summary.findViewById(R.id.rv_underOb_task) != null);
        assertEquals("", ((TextView) summary.findViewById(R.id.tv_total_task)).getText().toString());
    }

    @Test
    public void anActionWithTasksButNoneStoredOpensNothingWhenTheirRequestFails() {
        // as the tap on a personal task summary leaves it
        NpaPreferenceStore.getInstance(app()).putBoolean("npa_is_team", false);
        NpaTaskActivity task = start(NpaTaskActivity.class, new Intent().putExtra("npa_area_open_task", area())
                .putExtra("npa_jc_id", "JC12").putExtra("npa_open_task", openTasks()));
        RecyclerView actions = task.findViewById(R.id.rv_new_task);
        tapRow(actions, 0, R.id.ll_npa_mytask_summary);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(task).getNextStartedActivity());
        // an action without recent or chronic tasks opens its (empty) details at once
        tapRow(actions, 1, R.id.ll_npa_mytask_summary);
        NpaTaskDetailsActivity details = next(task, NpaTaskDetailsActivity.class);
        assertEquals(0, details.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void anAreasTeamTasksAreNotTakenFromItsStoredPersonalTasks() {
        // an earlier personal open of JC12 / Sector-5 left its tasks; now the summaries are team ones
        storeOpenTasks();
        cacheHomeResponse();
        NpaDataManager.getInstance(app()).writeNpaDataFile(HOME_JSON.replace("My Task", "Team Task"));
        NpaHomeActivity home = start(NpaHomeActivity.class, new Intent().putExtra("userId", 7));
        tapRow(home.findViewById(R.id.rv_npa_task_summary), 0, R.id.ll_npa_task_summary);
        NpaTaskSummaryActivity circleSummary = next(home, NpaTaskSummaryActivity.class);
        tapRow(circleSummary.findViewById(R.id.rv_underOb_task), 0, R.id.ll_npa_mytask_summary);
        NpaJcTaskSummaryActivity jcSummary = next(circleSummary, NpaJcTaskSummaryActivity.class);
        tapRow(jcSummary.findViewById(R.id.rv_underOb_task), 0, R.id.ll_npa_mytask_summary);
        // the team request fails at its hidden address, so no task screen opens
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(jcSummary).getNextStartedActivity());
    }

    @Test
    public void customSubActionIsSubmittedForANonPhysicalActionAndTheFailedRequestIsReported() {
        NpaTaskSubmitActivity submit = start(NpaTaskSubmitActivity.class, new Intent()
                .putExtra("npa_task_detail_title", "Parameter Optimization")
                .putExtra("npa_enodeB_list", sapTask("Parameter Optimization", "MY_NEW", "S40")));
        RecyclerView subActions = submit.findViewById(R.id.rv_npa_task_submit);
        tapRow(subActions, 2, R.id.ll_task_submit);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_npa_sub_action)).setText("Cable fixed");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_npa_dialog_ok).performClick();
        tapRow(subActions, 0, R.id.ll_task_submit);
        assertEquals(Arrays.asList("Cable fixed", "Power Change"), submit.selectedSubActions);

        submit.findViewById(R.id.btn_npa_task_submit).performClick();
        await(submit::isFinishing);
        assertNull(shadowOf(submit).getNextStartedActivity());
        assertEquals("Something went wrong please try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fieldSummaryTakesAtMostThreePhotos() {
        NpaFieldSummaryActivity field = start(NpaFieldSummaryActivity.class, new Intent()
                .putExtra("npa_task_detail_title", "Physical Optimization")
                .putExtra("npa_enodeB_list", sapTask("Physical Optimization", "MY_NEW", "S12"))
                .putStringArrayListExtra("npa_sub_actions", new ArrayList<>(Arrays.asList("Antenna Tilt"))));
        for (int i = 0; i < 3; i++) {
            addPhoto(field);
        }
        assertEquals(3, field.gridLayoutManager.getSpanCount());
        tapRow(field.findViewById(R.id.rv_npa_image_upload), 3, R.id.bt_add_image);
        assertEquals("You cannot add more than 3 images.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(field).getNextStartedActivityForResult());
    }
}
