/*
 * Shows open-task details for one JC. The launching intent carries a JcOpenTaskWrapper parcel and
 * a JC id, and the NPA data for the stored user is fetched and parsed again while the intent is
 * read. Once the toolbar exists, a background task picks a circle summary from the first dashboard
 * and the JC task summary of the dashboard whose JC id matches the parcel. In both cases it
 * chooses team or personal entries according to the npa_is_team preference. The circle summary
 * fills the counter views, and the JC summary feeds a tabbed pager.
 */
package com.welvador.nvengineer.npa_dashboard.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.npa_dashboard.beans.JcOpenTaskWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.NpaCircleTaskSummeryWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.NpaDashboardWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.NpaHomeResponse;
import com.welvador.nvengineer.npa_dashboard.beans.NpaJCTaskSummeryWrapper;

import java.util.List;

import unnamed.DbController;
import unnamed.NpaDataManager;
import unnamed.NpaPreferenceStore;
import unnamed.TaskPagerAdapter;

public class NpaJcTaskSummaryActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private String tag = getClass().getSimpleName();
    private Intent intent;
    /**
     * Null when no user details are stored; the load task then throws inside its try block and
     * leaves every view unchanged.
     */
    private List<NpaDashboardWrapper> dashboardWrappers;
    /**
     * Open tile from the intent; its JC id, compared ignoring case, selects the dashboard.
     */
    private JcOpenTaskWrapper openTaskWrapper;
    /**
     * First circle summary that matches the team or personal filter; if it stays null the counter
     * views are left as laid out.
     */
    private NpaCircleTaskSummeryWrapper circleSummary;
    /**
     * JC id from the intent, passed on to the pager adapter; dashboard matching uses
     * openTaskWrapper's id instead.
     */
    private String jcId;

    // parcel data
    private Parcelable openTaskParcelable, selectedTask;

    // widgets
    private Toolbar toolbar;
    private ActionBar actionBar;
    private TextView totalTaskView, todayTaskView, recentTaskView, criticalTaskView, chronicTaskView;
    private LinearLayout summaryContainer;

    // view pager
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npa_task_summary);
        context = this;
        // Order matters: the intent is read first, then the views, because populateOpenTask writes
        // to the action bar that initViews creates.
        loadIntentData();
        initViews();
        populateOpenTask();
    }

    /**
     * it will loading the open task data;
     */
    private void loadIntentData() {
        intent = getIntent();
        if (null != intent) {
            openTaskParcelable = intent.getParcelableExtra("npa_area_open_task");
            jcId = intent.getStringExtra("npa_jc_id");
            // get response
            GeoBondUserDetails userDetails = DbController.getInstance(context).getDecryptedGeoBondUserDetails();
            if (null != userDetails) {
                // Fetched on the calling thread; only the dashboards of the parsed response are
                // kept.
                String npaResponse = NpaDataManager.getInstance(context).fetchNpaData(userDetails.getUserId() + "");
                NpaHomeResponse response = new Gson().fromJson(npaResponse, NpaHomeResponse.class);
                dashboardWrappers = response.getNpaDashboardWrappers();
            }

        }
    }

    /**
     * it will fetch the open task details and populate the data
     */
    private void populateOpenTask() {
        if (null != openTaskParcelable) {
            // Only a JcOpenTaskWrapper starts the load; any other parcel type leaves the screen
            // with just the toolbar set up.
            if (openTaskParcelable instanceof JcOpenTaskWrapper) {
                openTaskWrapper = (JcOpenTaskWrapper) openTaskParcelable;
                actionBar.setTitle("Open Task");
                actionBar.setSubtitle(openTaskWrapper.getJcName() + " (" + openTaskWrapper.getJcId() + ")");
                // dialog load the result
                new TaskSummaryLoadTask().execute();
            }
        }
    }

    /**
     * it will inti the views and assign to values;
     */
    private void initViews() {
        viewPager = findViewById(R.id.task_pager);
        tabLayout = findViewById(R.id.task_tab);
        toolbar = findViewById(R.id.toolbar);
        summaryContainer = findViewById(R.id.ll_npa_task_summary_con);
        totalTaskView = findViewById(R.id.tv_total_task);
        todayTaskView = findViewById(R.id.tv_today_task);
        recentTaskView = findViewById(R.id.tv_recent_task);
        criticalTaskView = findViewById(R.id.tv_critical_task);
        chronicTaskView = findViewById(R.id.tv_chronic_task);
        // set up toolbar;
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.npa_navigation_back);
        // summary color
        summaryContainer.setBackgroundColor(getResources().getColor(R.color.header_bg));
        //set on back action
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*private classes*/
    private class TaskSummaryLoadTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... voids) {
            // Only the first dashboard's circle summaries are searched.
            try {
                // circle summary
                for (NpaCircleTaskSummeryWrapper cs : dashboardWrappers.get(0).getNpaCircleTaskSummeryWrappers()) {
                    String summaryName = cs.getName();
                    // With npa_is_team set, the first summary whose lowercased name contains
                    // "team" is taken; otherwise it is the first containing "my". For example,
                    // names "My Tasks" and "Team Tasks" with the flag off pick "My Tasks".
                    if (NpaPreferenceStore.getInstance(context).getBoolean("npa_is_team")) {
                        // load team summary
                        if (summaryName.toLowerCase().contains("team")) {
                            circleSummary = cs;
                            break;
                        }
                    } else {
                        // load my summary
                        if (summaryName.toLowerCase().contains("my")) {
                            circleSummary = cs;
                            break;
                        }
                    }

                }
                // Every dashboard is scanned. The break only leaves the inner summary loop, so
                // when several dashboards match the tile's JC id, the last match's summary is
                // kept.
                for (int i = 0; i < dashboardWrappers.size(); i++) {
                    NpaDashboardWrapper dashboard = dashboardWrappers.get(i);
                    if (null != dashboard) {
                        if (null != dashboard.getJcId()
                                && dashboard.getJcId().equalsIgnoreCase(openTaskWrapper.getJcId())) {
                            // we have found the open tile
                            List<NpaJCTaskSummeryWrapper> summeryWrappers = dashboard.getNpaJCTaskSummeryWrappers();
                            for (int j = 0; j < summeryWrappers.size(); j++) {
                                NpaJCTaskSummeryWrapper jcTaskSummery = dashboard.getNpaJCTaskSummeryWrappers().get(j);
                                String summaryName = jcTaskSummery.getName();
                                // Uses the same team-or-"my" rule as the circle summaries, applied
                                // to this dashboard's JC summaries.
                                if (NpaPreferenceStore.getInstance(context).getBoolean("npa_is_team")) {
                                    // load team summary
                                    if (summaryName.toLowerCase().contains("team")) {
                                        selectedTask = jcTaskSummery;
                                        break;
                                    }
                                } else {
                                    // load my summary
                                    if (summaryName.toLowerCase().contains("my")) {
                                        selectedTask = jcTaskSummery;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Skips dismissing the dialog once the activity is finishing.
            if (null != progressDialog && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            // update summery
            if (null != circleSummary) {
                // The total is shown as "-/" followed by the circle total, e.g. 12 gives "-/12".
                totalTaskView.setText("-/" + circleSummary.getTotalTask());
                todayTaskView.setText("" + circleSummary.getTodayAssignedTask());
                recentTaskView.setText("" + circleSummary.getRecentTask());
                chronicTaskView.setText("" + circleSummary.getChronicTask());
                criticalTaskView.setText("" + circleSummary.getCriticalTask());
            }
            if (null != selectedTask) {
                // The pager gets the chosen JC summary and the intent's JC id, and the tabs are
                // built from its pages.
                TaskPagerAdapter pagerAdapter = new TaskPagerAdapter(getSupportFragmentManager(), selectedTask, jcId);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is created for each run and stays up, unable to be cancelled, until
            // onPostExecute.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
