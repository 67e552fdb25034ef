/*
 * Shows the NPA dashboard for the user id passed in the launching intent. A background task
 * fetches the NPA data through NpaDataManager and parses it with Gson into the shared response
 * field. The main thread then fills the user name and role and starts a second task that builds
 * the spinner labels. Only after those labels are attached does the spinner get this activity as
 * its selection listener. Each selection then fills the rank, MTTR, eNodeB, ageing, observation
 * and closed fields and the task summary list from the dashboard at the same index, and
 * NpaPreferenceStore keeps the last rank per spinner label so a rank trend can be shown.
 */
package com.welvador.nvengineer.npa_dashboard.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.npa_dashboard.beans.NpaDashboardWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.NpaHomeResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.NpaDataManager;
import unnamed.NpaPreferenceStore;
import unnamed.NpaSummaryAdapter;
import unnamed.SpinnerAdapter;

/**
 * Both listener interfaces are implemented here. The item-selected listener is registered only in
 * JcSpinnerTask.onPostExecute, once the spinner has its labels and the dashboards have been read
 * from the response.
 */
public class NpaHomeActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Context context;
    private String tag = getClass().getSimpleName();
    private Intent intent;

    /**
     * Parsed server result. It is written on the fetch task's background thread and read on the
     * main thread by bindData and JcSpinnerTask, and it stays null if the fetch or parse throws.
     */
    private NpaHomeResponse response;
    /**
     * Dashboards in server order; onItemSelected uses the spinner position directly as an index
     * into this list.
     */
    private List<NpaDashboardWrapper> dashboardWrappers;
    /**
     * JC ids from the response. JcSpinnerTask inserts the circle name at index 0 of this same list
     * when the response has one, so afterwards it holds one more entry than the server sent.
     */
    private List<String> jcIds;
    /**
     * Created in ResponseFetchTask.onPreExecute and dismissed in its onPostExecute unless the
     * activity is already finishing.
     */
    private ProgressDialog progressDialog;

    // views
    private Toolbar toolbar;
    private ActionBar actionBar;
    private TextView usernameView, roleView, userRankView, jcRankView, mttrView, enodebCountView,
            ageingView, underObView, closedView;
    private RecyclerView taskSummaryView;
    private Spinner jcSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npa_home);
        // Must be set before init, because the recycler layout manager, the fetch task and the
        // preference store all use it.
        context = this;
        init();

    }

    /**
     * it will init views and load the data;
     */
    private void init() {
        // Views are looked up first because the fetch result is written into them through
        // bindData.
        initViews();
        loadIntentData();

    }

    /**
     * it will load intent data and fetch the npa data;
     */
    private void loadIntentData() {
        intent = getIntent();
        if (null != intent) {
            // A missing extra yields 0, which is still sent to the data manager as the id "0".
            int userId = intent.getIntExtra("userId", 0);
            new ResponseFetchTask("" + userId).execute();
        }

    }

    /**
     * it will assign the view instances;
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        usernameView = findViewById(R.id.tv_username);
        roleView = findViewById(R.id.tv_role);
        userRankView = findViewById(R.id.tv_user_rank);
        jcRankView = findViewById(R.id.tv_jc_rank);
        mttrView = findViewById(R.id.tv_jc_mttr);
        enodebCountView = findViewById(R.id.tv_jc_enodeb_count);
        ageingView = findViewById(R.id.tv_jc_ageing);
        underObView = findViewById(R.id.tv_jc_underOb);
        closedView = findViewById(R.id.tv_jc_closed);
        taskSummaryView = findViewById(R.id.rv_npa_task_summary);
        jcSpinner = findViewById(R.id.spinner_jc_ids);

        // recycler view layout manager
        taskSummaryView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // initialize the toolbar;
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The toolbar set just above becomes the action bar, so the back indicator set here
        // belongs to it.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.npa_navigation_back);
        //set on back action
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap on the toolbar, not only the back icon, goes back.
                onBackPressed();
            }
        });
    }

    /**
     * it will assign the data to view instances
     */
    private void bindData(int position) {
        // Runs on the main thread after a successful fetch; without a response only the title is
        // set.
        actionBar.setTitle("NPA Dashboard");
        if (null != response) {
            usernameView.setText(response.getUserName());
            roleView.setText(response.getRoleName());
            // Kept for onItemSelected, which reads it by spinner position.
            dashboardWrappers = response.getNpaDashboardWrappers();
            // The user rank is always shown as a dash here.
            userRankView.setText("-");
            jcIds = response.getJcIds();
            // Spinner labels are built in the background, and the detail views are filled only
            // once the spinner reports a selection.
            new JcSpinnerTask().execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishes when a view with the heading id is clicked; any other id is ignored.
            case R.id.tv_screen_heading_name:
                finish();
                break;
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Raw List because it holds either the circle or the JC summary list, whichever the
        // selected dashboard carries.
        List summeryWrappers = new ArrayList<>();
        String jcId = "";
        NpaDashboardWrapper selectedDashboard = null;

        // With no dashboards or an empty jcIds nothing changes, and the previous values stay on
        // screen.
        if (null != dashboardWrappers && dashboardWrappers.size() > 0) {
            selectedDashboard = dashboardWrappers.get(position);
            if (jcIds.size() > 0) {
                // Clears the last selection's trend icon so that an unchanged rank shows none.
                jcRankView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (selectedDashboard.getRank() != null) {
                    jcRankView.setText("" + selectedDashboard.getRank());
                    // check rank trend
                    int prevRank = NpaPreferenceStore.getInstance(context).getInt(jcSpinner.getSelectedItem().toString());
                    if (selectedDashboard.getRank() > prevRank) {
                        Drawable negativeTrend = ContextCompat.getDrawable(this, R.drawable.ic_npa_negative_trend);
                        jcRankView.setCompoundDrawablesWithIntrinsicBounds(null, null, negativeTrend, null);
                    } else if (selectedDashboard.getRank() < prevRank) {
                        Drawable possitiveTrend = ContextCompat.getDrawable(this, R.drawable.ic_npa_possitive_trend);
                        jcRankView.setCompoundDrawablesWithIntrinsicBounds(null, null, possitiveTrend, null);
                    }
                    // Stores the current rank so the next selection of this label compares against
                    // it.
                    NpaPreferenceStore.getInstance(context).putInt(jcSpinner.getSelectedItem().toString(), selectedDashboard.getRank());
                } else
                    jcRankView.setText("-");
                // circle task summery
                if (selectedDashboard.getNpaCircleTaskSummeryWrappers() != null) {
                    summeryWrappers = selectedDashboard.getNpaCircleTaskSummeryWrappers();
                    jcId = selectedDashboard.getJcId();
                } else {
                    summeryWrappers = selectedDashboard.getNpaJCTaskSummeryWrappers();
                    jcId = selectedDashboard.getJcId();
                }
                // Averages are formatted through NpaDataManager.roundUp; a null value shows a
                // dash.
                if (selectedDashboard.getAvgMttr() != null)
                    mttrView.setText(NpaDataManager.getInstance(context).roundUp(selectedDashboard.getAvgMttr().doubleValue()));
                else
                    mttrView.setText("-");

                // Both counts must be present, e.g. 12 and 36 give "12 (36 Cells)"; if either is
                // null a dash is shown.
                if (selectedDashboard.getTotalEnodeb() != null && selectedDashboard.getTotalCell() != null)
                    enodebCountView.setText("" + selectedDashboard.getTotalEnodeb() + " (" + selectedDashboard.getTotalCell() + " Cells)");
                else
                    enodebCountView.setText("-");

                if (selectedDashboard.getAgeing() != null)
                    ageingView.setText(NpaDataManager.getInstance(context).roundUp(selectedDashboard.getAgeing().doubleValue()));
                else
                    ageingView.setText("-");

                if (selectedDashboard.getUnderObservationTask() != null)
                    underObView.setText(selectedDashboard.getUnderObservationTask() + " Cells");
                else
                    underObView.setText("-");

                // Task counts are shown as a number of cells, e.g. 4 gives "4 Cells".
                if (selectedDashboard.getCloseTask() != null)
                    closedView.setText(selectedDashboard.getCloseTask() + " Cells");
                else
                    closedView.setText("-");

                // attach the task summery adapter;
                taskSummaryView.setAdapter(new NpaSummaryAdapter(context, summeryWrappers, (String) jcSpinner.getSelectedItem(), jcId));
                // show the selected item in the action bar
                actionBar.setSubtitle(jcSpinner.getSelectedItem().toString());

            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home icon goes back; any other item falls through to the default handling.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    Private classes
     */
    private class JcSpinnerTask extends AsyncTask<Void, Void, List<String>> {

        /**
         * Builds the spinner labels. When the response has a circle name, it is inserted at the
         * front of jcIds and used as the first label. Every other index i is labelled from
         * dashboardWrappers.get(i) as "name (jcId)", and null dashboards are skipped. Any
         * exception is printed and the labels built so far are returned.
         */
        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> users = new ArrayList<>();
            try {
                if (null != jcIds) {
                    if (null != response.getCircleName()) {
                        jcIds.add(0, response.getCircleName());
                    }

                    for (int i = 0; i < jcIds.size(); i++) {
                        if (null != response.getCircleName() && i == 0) {
                            users.add(jcIds.get(i));
                        } else {
                            NpaDashboardWrapper dashboardWrapper = dashboardWrappers.get(i);
                            // check for null
                            if (null != dashboardWrapper) {
                                String dbJcId = dashboardWrapper.getJcId();
                                users.add(dashboardWrapper.getJcName() + " (" + dbJcId + ")");
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return users;
        }

        @Override
        protected void onPostExecute(List<String> users) {
            super.onPostExecute(users);
            if (null != users) {
                SpinnerAdapter npaSpinnerAdapter = new SpinnerAdapter(context,
                        R.layout.npa_jc_spinner, users);
                jcSpinner.setAdapter(npaSpinnerAdapter);
                // The listener is set after the adapter, so selections are handled only once the
                // labels and dashboards are in place.
                jcSpinner.setOnItemSelectedListener(NpaHomeActivity.this);
            }
        }
    }


    /**
     * Fetches and parses the NPA data for one user. The parsed object goes to the activity's
     * response field, and the raw string is handed to onPostExecute only to signal success.
     */
    private class ResponseFetchTask extends AsyncTask<Void, Void, String> {

        String userId = "";

        public ResponseFetchTask(String userId) {
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String npaResponse = NpaDataManager.getInstance(context).fetchNpaData(userId);
                // A null string from the data manager makes Gson return null, so response stays
                // null and the task reports failure.
                response = new Gson().fromJson(npaResponse, NpaHomeResponse.class);
                return npaResponse;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String npaResponse) {
            super.onPostExecute(npaResponse);
            // Skips dismissing the dialog once the activity is finishing.
            if (null != progressDialog && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            if (npaResponse != null) {
                // Data is bound only on success; on failure a toast is shown and the screen
                // closes.
                bindData(0);
                // Sets npa_first_launch to true on the first successful load; later loads leave it
                // unchanged.
                boolean isFirstLaunch = NpaPreferenceStore.getInstance(context).getBoolean("npa_first_launch");
                if (!isFirstLaunch) {
                    NpaPreferenceStore.getInstance(context).putBoolean("npa_first_launch", true);
                }
            } else {
                Toast.makeText(context, "Unable to connect server!", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A spinner dialog that cannot be cancelled, so the user waits until the fetch
            // completes.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
