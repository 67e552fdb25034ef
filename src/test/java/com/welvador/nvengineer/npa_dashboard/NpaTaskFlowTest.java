package com.welvador.nvengineer.npa_dashboard;

import static com.welvador.nvengineer.npa_dashboard.NpaTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.npa_dashboard.activity.NpaFieldSummaryActivity;
import com.welvador.nvengineer.npa_dashboard.activity.NpaHomeActivity;
import com.welvador.nvengineer.npa_dashboard.activity.NpaJcTaskSummaryActivity;
import com.welvador.nvengineer.npa_dashboard.activity.NpaTaskActivity;
import com.welvador.nvengineer.npa_dashboard.activity.NpaTaskDetailsActivity;
import com.welvador.nvengineer.npa_dashboard.activity.NpaTaskSubmitActivity;
import com.welvador.nvengineer.npa_dashboard.activity.NpaTaskSummaryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.AppConstants;

/** The NPA task job, from the dashboard to the field summary that zips the labelled photo. */
@RunWith(RobolectricTestRunner.class)
public class NpaTaskFlowTest {

    @Before
    public void setUp() {
        resetSingletons();
        saveUser();
        cacheHomeResponse();
        storeOpenTasks();
        storeSapTask("Physical Optimization", AppConstants.TaskType.MY_NEW.toString(), "S12");
    }

    @After
    public void tearDown() {
        resetSingletons();
    }

    @Test
    public void homeToFieldSummaryZipsTheLabelledPhotoAndReportsTheFailedUpload() throws Exception {
        NpaHomeActivity home = start(NpaHomeActivity.class, new Intent().putExtra("userId", 7));
        await(() -> ((RecyclerView) home.findViewById(R.id.rv_npa_task_summary)).getAdapter() != null);
        assertEquals("Asha", text(home, R.id.tv_username));
        assertEquals("3.0", text(home, R.id.tv_jc_mttr));
        assertEquals("40 (120 Cells)", text(home, R.id.tv_jc_enodeb_count));

        // circle summary "My Task" -> its JC list -> the JC's own summary with its areas
        tapRow(home.findViewById(R.id.rv_npa_task_summary), 0, R.id.ll_npa_task_summary);
        NpaTaskSummaryActivity circleSummary = next(home, NpaTaskSummaryActivity.class);
        assertEquals("My Task Task Summary", circleSummary.getSupportActionBar().getTitle());
        tapRow(circleSummary.findViewById(R.id.rv_underOb_task), 0, R.id.ll_npa_mytask_summary);
        NpaJcTaskSummaryActivity jcSummary = next(circleSummary, NpaJcTaskSummaryActivity.class);
        assertEquals("North (JC12)", jcSummary.getSupportActionBar().getSubtitle());
        await(() -> jcSummary.findViewById(R.id.rv_underOb_task) != null);
        assertEquals("-/5", text(jcSummary, R.id.tv_total_task));

        // area -> its open tasks (kept in NpaDatabase) -> the new-task action -> its eNodeB tasks
        tapRow(jcSummary.findViewById(R.id.rv_underOb_task), 0, R.id.ll_npa_mytask_summary);
        NpaTaskActivity task = next(jcSummary, NpaTaskActivity.class);
        assertEquals("Sector-5 (By Action)", task.getSupportActionBar().getSubtitle());
        tapRow(task.findViewById(R.id.rv_new_task), 0, R.id.ll_npa_mytask_summary);
        NpaTaskDetailsActivity details = next(task, NpaTaskDetailsActivity.class);
        assertEquals("Physical Optimization", details.getSupportActionBar().getTitle());

        // eNodeB task -> sub-actions of the physical action -> field summary
        tapRow(details.findViewById(R.id.rv_npa_task_details), 0, 0);
        NpaTaskSubmitActivity submit = next(details, NpaTaskSubmitActivity.class);
        assertEquals("S12, C3", submit.getSupportActionBar().getSubtitle());
        tapRow(submit.findViewById(R.id.rv_npa_task_submit), 0, R.id.ll_task_submit);
        submit.findViewById(R.id.btn_npa_task_submit).performClick();
        NpaFieldSummaryActivity field = next(submit, NpaFieldSummaryActivity.class);
        assertTrue(submit.isFinishing());

        addPhoto(field);
        ((TextView) field.findViewById(R.id.et_comments)).setText("tilt done");

        field.findViewById(R.id.btn_npa_task_submit).performClick();
        await(field::isFinishing);
        assertEquals("Something went wrong please try again later", ShadowToast.getTextOfLatestToast());
        File zip = new File(field.getFilesDir(), "NetVelocityEngineer/NpaData/npaDashboardImages.zip");
        List<String> names = new ArrayList<>();
        try (ZipFile archive = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(archive.entries())) {
                names.add(entry.getName());
            }
        }
        assertEquals(1, names.size());
        assertTrue(names.get(0), names.get(0).matches("Antenna Tilt_S12_\\d+\\.jpg"));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
