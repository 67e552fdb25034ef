/*
 * Shows a task summary screen for one entry and its id. onCreate sets the layout, then calls
 * readIntentExtras, initViews and bindSummary in that order. bindSummary needs the intent fields
 * and the action bar, so it must run last. It fills the action bar title and subtitle and five
 * counter views from whichever of two summary wrapper types arrived. It then hands the same
 * parcelable and id to a TaskPagerAdapter shown behind a tab strip. Both the home button and a tap
 * on the toolbar go back.
 */
package com.welvador.nvengineer.npa_dashboard.activity;

import android.content.Context;
import android.content.Intent;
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
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.npa_dashboard.beans.NpaCircleTaskSummeryWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.NpaJCTaskSummeryWrapper;

import unnamed.TaskPagerAdapter;

public class NpaTaskSummaryActivity extends AppCompatActivity implements   View.OnClickListener{
    /**
     * Counter views filled by bindSummary. Each shows its count, or "-" when the wrapper holds
     * null for it.
     */
    public TextView totalTaskView, todayTaskView, recentTaskView, criticalTaskView, chronicTaskView;

    public ActionBar mActionBar;
    public String className = getClass().getSimpleName();

    public LinearLayout summaryContainer;
    public ViewPager taskPager;
    public TabLayout taskTabs;
    /**
     * Filled from the intent extra. bindSummary handles only the two wrapper types, but any
     * non-null value still reaches the pager adapter.
     */
    public Parcelable summaryData;
    public String jcId;
    public String jcIdName;
    public Toolbar toolbar;
    public Context context;

    public Intent intent;

    /**
     * Must run after setContentView, since every lookup below searches the inflated activity
     * layout.
     */
    public final void initViews() {
        taskPager = findViewById(R.id.task_pager);
        taskTabs = findViewById(R.id.task_tab);

        toolbar = (Toolbar)  findViewById(R.id.toolbar);
        summaryContainer = findViewById(R.id.ll_npa_task_summary_con);

        totalTaskView = findViewById(R.id.tv_total_task);
        todayTaskView = findViewById(R.id.tv_today_task);
        recentTaskView = findViewById(R.id.tv_recent_task);
        criticalTaskView = findViewById(R.id.tv_critical_task);
        chronicTaskView = findViewById(R.id.tv_chronic_task);

        // setSupportActionBar has to come before getSupportActionBar, so that mActionBar wraps
        // this toolbar. bindSummary later writes the title and subtitle through mActionBar.
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();

        mActionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.navigation_back_white);

        summaryContainer.setBackgroundColor(getResources().getColor(R.color.header_bg));

        // A tap anywhere on the toolbar, not only on the home arrow, behaves like back.
        toolbar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Missing extras leave the fields null. A null summaryData makes bindSummary skip everything,
     * so the counters keep their layout text and the pager gets no adapter.
     */
    public final void readIntentExtras(){
        intent = getIntent();
        if(intent != null){
            summaryData = intent.getParcelableExtra("npa_task_summary");
            jcIdName = intent.getStringExtra("npa_jc_id_name");
            jcId = intent.getStringExtra("npa_jc_id");
        }
    }


    /**
     * Missing recent or chronic counts are treated as 0 in the total but shown as "-" in their own
     * views. For example, recent 3 and chronic null gives a total text of "-/3" while the chronic
     * view reads "-". The two branches differ only in the wrapper type they read.
     */
    public final void bindSummary(){
        int recentTaskCount=0;
        int chronicTaskCount=0;
        if(summaryData != null) {
            if (summaryData instanceof NpaCircleTaskSummeryWrapper) {
                NpaCircleTaskSummeryWrapper circleTaskSummeryWrapper =(NpaCircleTaskSummeryWrapper) summaryData;
                recentTaskCount=circleTaskSummeryWrapper.getRecentTask() !=null? circleTaskSummeryWrapper.getRecentTask():0;
                chronicTaskCount=circleTaskSummeryWrapper.getChronicTask() !=null? circleTaskSummeryWrapper.getChronicTask():0;
                // The title suffix depends on a case-insensitive "team" check. "North" becomes
                // "North Task Summary" and "Alpha TEAM" becomes "Alpha TEAM Summary". A null name
                // falls to the else branch and is concatenated as the text "null". Both branches
                // set the same total text.
                if(circleTaskSummeryWrapper.getName() != null && !circleTaskSummeryWrapper.getName().toLowerCase().contains("team")) {
                    mActionBar.setTitle(circleTaskSummeryWrapper.getName() + " Task Summary");
                    totalTaskView.setText("-/" + (recentTaskCount +chronicTaskCount));
                }
                else {
                    mActionBar.setTitle(circleTaskSummeryWrapper.getName() + " Summary");
                    totalTaskView.setText("-/" + (recentTaskCount +chronicTaskCount));
                }
                // String concatenation turns a missing id-name extra into the text "null" rather
                // than clearing the subtitle.
                mActionBar.setSubtitle(""+jcIdName);
                // The four counters below each follow the same rule: the boxed value if present,
                // otherwise "-".
                if (circleTaskSummeryWrapper.getTodayAssignedTask() != null)
                    todayTaskView.setText("" + circleTaskSummeryWrapper.getTodayAssignedTask());
                else
                    todayTaskView.setText("-" );
                if (circleTaskSummeryWrapper.getRecentTask() != null)
                    recentTaskView.setText("" + circleTaskSummeryWrapper.getRecentTask());
                else
                    recentTaskView.setText("-" );
                if (circleTaskSummeryWrapper.getChronicTask() != null)
                    chronicTaskView.setText("" + circleTaskSummeryWrapper.getChronicTask());
                else
                    chronicTaskView.setText("-" );
                if (circleTaskSummeryWrapper.getCriticalTask() != null)
                    criticalTaskView.setText("" + circleTaskSummeryWrapper.getCriticalTask());
                else
                    criticalTaskView.setText("-" );
            }
            // This is a separate if rather than an else, so the JC wrapper is tested independently
            // and run through the same title and counter steps.
            if (summaryData instanceof NpaJCTaskSummeryWrapper) {
                NpaJCTaskSummeryWrapper jcTaskSummeryWrapper =(NpaJCTaskSummeryWrapper) summaryData;
                recentTaskCount=jcTaskSummeryWrapper.getRecentTask() !=null? jcTaskSummeryWrapper.getRecentTask():0;
                chronicTaskCount=jcTaskSummeryWrapper.getChronicTask() !=null? jcTaskSummeryWrapper.getChronicTask():0;
                if(jcTaskSummeryWrapper.getName() != null && !jcTaskSummeryWrapper.getName().toLowerCase().contains("team")) {
                    mActionBar.setTitle(jcTaskSummeryWrapper.getName() + " Task Summary");
                    totalTaskView.setText("-/" + (recentTaskCount+chronicTaskCount));
                }
                else {
                    mActionBar.setTitle(jcTaskSummeryWrapper.getName() + " Summary");
                    totalTaskView.setText("-/" + (recentTaskCount+chronicTaskCount));
                }

                mActionBar.setSubtitle(""+jcIdName);
                if (jcTaskSummeryWrapper.getTodayAssignedTask() != null)
                    todayTaskView.setText("" + jcTaskSummeryWrapper.getTodayAssignedTask());
                else
                    todayTaskView.setText("-" );
                if (jcTaskSummeryWrapper.getRecentTask() != null)
                    recentTaskView.setText("" + jcTaskSummeryWrapper.getRecentTask());
                else
                    recentTaskView.setText("-" );
                if (jcTaskSummeryWrapper.getChronicTask() != null)
                    chronicTaskView.setText("" + jcTaskSummeryWrapper.getChronicTask());
                else
                    chronicTaskView.setText("-" );
                if (jcTaskSummeryWrapper.getCriticalTask() != null)
                    criticalTaskView.setText("" + jcTaskSummeryWrapper.getCriticalTask());
                else
                    criticalTaskView.setText("-" );
            }

            // The adapter receives the raw parcelable and jcId, so the pages decide how to read
            // the summary for themselves.
            TaskPagerAdapter adapter = new TaskPagerAdapter(getSupportFragmentManager(), summaryData, jcId);
            taskPager.setAdapter(adapter);
            // Called after setAdapter so the tabs are built from the adapter's pages.
            taskTabs.setupWithViewPager(taskPager);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * The call order matters. setContentView must precede the view lookups, and the extras must be
     * read before bindSummary uses summaryData and jcIdName.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npa_task_summary);
        context=this;
        readIntentExtras();
        initViews();
        bindSummary();
    }


    /**
     * The toolbar's home arrow arrives as android.R.id.home and is treated as back. Other items go
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
