/*
 * Lists the per-site tasks for one action in one area. onCreate reads the extras, sets up the
 * toolbar and a vertical list, and then calls populateDetails. populateDetails takes the action
 * name from the detail-title extra, puts it in the title bar, and passes it with the site list to
 * the adapter.
 */
package com.welvador.nvengineer.npa_dashboard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.npa_dashboard.beans.MyTaskActionList;
import com.welvador.nvengineer.npa_dashboard.beans.NewTaskActionList;
import com.welvador.nvengineer.npa_dashboard.beans.SapIdCellIdWiseTaskList;
import com.welvador.nvengineer.npa_dashboard.beans.TeamTaskActionList;

import java.util.ArrayList;
import java.util.List;

import unnamed.NpaTaskDetailsAdapter;

/**
 * A class extends {@link AppCompatActivity} used for displaying the information
 * regarding a task
 */
public class NpaTaskDetailsActivity extends AppCompatActivity {

    public String logTag = getClass().getSimpleName();

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public ActionBar actionBar;
    public MyTaskActionList myTaskActions;
    public TeamTaskActionList teamTaskActions;
    /**
     * Read as a parcelable of unknown type. populateDetails accepts a new, my or team task action
     * list here, and treats any other value as having no action.
     */
    public Object detailTitle;
    public String areaName;
    public List<SapIdCellIdWiseTaskList> sapIdList;
    public NewTaskActionList newTaskActions;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npa_task_details);

        context = this;
        readIntentExtras();
        initViews();
        populateDetails();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow is handled like the back key and reported as consumed.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else {

            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * To initializes views
     */
    public final void initViews() {
        //Setup Module Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.npa_navigation_back);

        recyclerView = (RecyclerView) findViewById(R.id.rv_npa_task_details);
        // A vertical, non-reversed layout, so the sites are listed from top to bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * To fetches the passed information
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing list extra is replaced with an empty list, so the adapter gets an empty
            // list rather than null whenever an intent is present.
            sapIdList = intent.getParcelableArrayListExtra("npa_sap_id_list");

            if (sapIdList == null) {
                sapIdList = new ArrayList<>();
            }

            newTaskActions = intent.getParcelableExtra("npa_new_task_action_list");

            myTaskActions = intent.getParcelableExtra("npa_my_task_action_list");

            teamTaskActions = intent.getParcelableExtra("npa_team_task_action_list");

            detailTitle = intent.getParcelableExtra("npa_task_detail_title");
            areaName = intent.getStringExtra("npa_jc_area");
        }
    }

    /**
     * To populate task details information
     */
    public final void populateDetails() {

        String action = null;

        // Each check casts to its own type to read getActionName. A value of any other type, or
        // null, leaves action null.
        if (detailTitle instanceof NewTaskActionList) {
            action = ((NewTaskActionList) detailTitle).getActionName();
        }
        if (detailTitle instanceof MyTaskActionList) {
            action = ((MyTaskActionList) detailTitle).getActionName();
        }
        if (detailTitle instanceof TeamTaskActionList) {
            action = ((TeamTaskActionList) detailTitle).getActionName();
        }
        // When no action name was found, the title shows "-" instead.
        if (action != null) {
            actionBar.setTitle("" + action);
        } else {
            actionBar.setTitle("-");
        }

        // The subtitle shows the area from the "npa_jc_area" extra with the same " (By Action)"
        // suffix that NpaTaskActivity uses.
        actionBar.setSubtitle(areaName + " (By Action)");

        // The adapter gets the same action string shown in the title, which is null when no
        // matching type was passed.
        recyclerView.setAdapter(new NpaTaskDetailsAdapter(context, sapIdList, action));
    }
}
