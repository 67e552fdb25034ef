/*
 * Shows the task breakdown for one area: a grid of five KPI headers with counts, and a tabbed
 * pager below it. onCreate runs readIntentExtras, then initViews, then setupContent, because
 * setupContent needs both the wrappers read from the intent and the action bar and views found by
 * initViews. Whichever of the open, closed or under-OB wrappers is present sets the title and
 * supplies the counts that buildKpiHeaders copies into kpiHeaders. The pager is always built from
 * the open-task wrapper, the jcId and the open task. Tapping the "see more" text switches the grid
 * between four and two columns.
 */
package com.welvador.nvengineer.npa_dashboard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.npa_dashboard.beans.AreaClosedTaskWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.AreaOpenTaskWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.AreaUnderObTaskWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.KpiImpactedHeader;
import com.welvador.nvengineer.npa_dashboard.beans.NpaOpenTaskWrapper;

import java.util.ArrayList;

import unnamed.NpaTaskPagerAdapter;
import unnamed.KpiImpactedHeaderAdapter;

/**
 * A class extends {@link AppCompatActivity} used for displaying the information regarding the
 * task
 */
public class NpaTaskActivity extends AppCompatActivity implements View.OnClickListener {

    public String logTag = getClass().getSimpleName();

    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public RecyclerView recyclerView;
    public TextView seeMoreText;
    public KpiImpactedHeaderAdapter adapter;
    public GridLayoutManager layoutManager;
    /**
     * Holds the five headers shown in the grid and is rebuilt by buildKpiHeaders. It is assigned
     * only when the intent carries one of the three area wrappers, and it is passed to the adapter
     * as it stands.
     */
    public ArrayList<KpiImpactedHeader> kpiHeaders;
    public ActionBar actionBar;
    public Intent intent;
    /**
     * Set to this activity at the start of onCreate, before the later steps use it for the layout
     * manager and the adapter.
     */
    public Context context;
    /**
     * Each wrapper comes from its own intent extra, and an absent extra leaves the field null.
     * setupContent checks them in the order open, closed, under-OB.
     */
    public AreaOpenTaskWrapper areaOpenTask;
    public AreaClosedTaskWrapper areaClosedTask;
    public String jcId;
    public AreaUnderObTaskWrapper areaUnderObTask;
    public NpaOpenTaskWrapper openTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        context = this;

        readIntentExtras();
        initViews();
        setupContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back key.
        // Returning true marks the event as consumed.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else {

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.npa_kpi_see_more:
                // Switches between the four columns set in setupContent and two columns. From 4, a
                // tap gives 2 and shows "see less..."; a second tap restores 4 and shows "see
                // more...".
                if (layoutManager.getSpanCount() == 4) {
                    layoutManager.setSpanCount(2);
                    seeMoreText.setText("see less...");
                } else {
                    layoutManager.setSpanCount(4);
                    seeMoreText.setText("see more...");
                }
                // Five matches the number of headers that buildKpiHeaders creates, so every item
                // is rebound after the column change.
                adapter.notifyItemRangeChanged(0, 5);
                break;
        }
    }

    /**
     * To initializes views
     */
    public final void initViews() {
        //UI views initialization
        viewPager = (ViewPager) findViewById(R.id.task_pager);
        tabLayout = (TabLayout) findViewById(R.id.task_tab);
        recyclerView = (RecyclerView) findViewById(R.id.rv_npa_kpi_impacted_header);
        seeMoreText = (TextView) findViewById(R.id.npa_kpi_see_more);
        //Setup Module Toolbar
        toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the support action bar before getSupportActionBar can
        // return it. The title and subtitle set later in setupContent go through actionBar.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.npa_navigation_back);

        seeMoreText.setOnClickListener(this);
        // Tapping anywhere on the toolbar, not only the up arrow, also leaves the screen.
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
        intent = getIntent();
        if (intent != null) {
            areaOpenTask = intent.getParcelableExtra("npa_area_open_task");
            areaClosedTask = intent.getParcelableExtra("npa_area_close_task");
            areaUnderObTask = intent.getParcelableExtra("npa_area_under_ob_task");
            jcId = intent.getStringExtra("npa_jc_id");
            openTask = intent.getParcelableExtra("npa_open_task");
        }
    }

    /**
     * To populate task related information
     */
    public final void setupContent() {
        // Only the first non-null wrapper is used, so an intent carrying both open and closed
        // wrappers shows open tasks. The title, the "<area> (By Action)" subtitle and the KPI
        // counts all come from that one wrapper.
        if (areaOpenTask != null) {
            actionBar.setTitle("Open Tasks");
            actionBar.setSubtitle(areaOpenTask.getArea() + " (By Action)");
            buildKpiHeaders(areaOpenTask);
        } else if (areaClosedTask != null) {
            actionBar.setTitle("Close Tasks");
            actionBar.setSubtitle(areaClosedTask.getArea() + " (By Action)");
            buildKpiHeaders(areaClosedTask);
        } else if (areaUnderObTask != null) {
            actionBar.setTitle("UnderOB Tasks");
            actionBar.setSubtitle(areaUnderObTask.getArea() + " (By Action)");
            buildKpiHeaders(areaUnderObTask);
        }

        // The grid starts with four columns, which is the value onClick tests to decide whether to
        // expand or collapse.
        layoutManager = new GridLayoutManager(context, 4);
        adapter = new KpiImpactedHeaderAdapter(context, layoutManager, kpiHeaders);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        //pager
        NpaTaskPagerAdapter pagerAdapter = new NpaTaskPagerAdapter(getSupportFragmentManager(), areaOpenTask, jcId, openTask);
        // The pager adapter built above gets the open-task wrapper even when the screen shows
        // closed or under-OB tasks; in that case the argument is null.
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab for each pager page, taking the titles from the
        // adapter.
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * To make the header with parsed data
     */
    public final void buildKpiHeaders(Object object) {
        // Each call replaces the list with a new one. The parameter is only tested with instanceof
        // to choose a field; the counts come from the matching activity field, not from the
        // argument.
        kpiHeaders = new ArrayList<>();
        // The index sets the grid order: 0 low IP throughput, 1 session degraded, 2 VoLTE drop
        // high, 3 call degraded, 4 zero traffic. Each entry gets its own icon and label.
        for (int i = 0; i < 5; i++) {
            KpiImpactedHeader kIH = new KpiImpactedHeader();
            switch (i) {
                case 0:
                    // If the argument matches none of the three wrapper types, no count is set and
                    // the header keeps its default count.
                    if (object instanceof AreaOpenTaskWrapper)
                        kIH.setCount(areaOpenTask.getIP());
                    if (object instanceof AreaClosedTaskWrapper)
                        kIH.setCount(areaClosedTask.getIP());
                    if (object instanceof AreaUnderObTaskWrapper)
                        kIH.setCount(areaUnderObTask.getIP());
                    kIH.setKpiDrawable(R.drawable.ic_npa_low_ip_throughtput);
                    kIH.setKpiName("Low IP Throughput");
                    break;
                case 1:
                    if (object instanceof AreaOpenTaskWrapper)
                        kIH.setCount(areaOpenTask.getSD());
                    if (object instanceof AreaClosedTaskWrapper)
                        kIH.setCount(areaClosedTask.getSD());
                    if (object instanceof AreaUnderObTaskWrapper)
                        kIH.setCount(areaUnderObTask.getSD());
                    kIH.setKpiDrawable(R.drawable.ic_npa_session_degraded);
                    kIH.setKpiName("Session Degraded");
                    break;
                case 2:
                    if (object instanceof AreaOpenTaskWrapper)
                        kIH.setCount(areaOpenTask.getVD());
                    if (object instanceof AreaClosedTaskWrapper)
                        kIH.setCount(areaClosedTask.getVD());
                    if (object instanceof AreaUnderObTaskWrapper)
                        kIH.setCount(areaUnderObTask.getVD());
                    kIH.setKpiDrawable(R.drawable.ic_npa_volte_drop_high);
                    kIH.setKpiName("VoLTE Drop High");
                    break;
                case 3:
                    if (object instanceof AreaOpenTaskWrapper)
                        kIH.setCount(areaOpenTask.getCD());
                    if (object instanceof AreaClosedTaskWrapper)
                        kIH.setCount(areaClosedTask.getCD());
                    if (object instanceof AreaUnderObTaskWrapper)
                        kIH.setCount(areaUnderObTask.getCD());
                    kIH.setKpiDrawable(R.drawable.ic_npa_call_degraded);
                    kIH.setKpiName("Call Degraded");
                    break;
                case 4:
                    if (object instanceof AreaOpenTaskWrapper)
                        kIH.setCount(areaOpenTask.getZT());
                    if (object instanceof AreaClosedTaskWrapper)
                        kIH.setCount(areaClosedTask.getZT());
                    if (object instanceof AreaUnderObTaskWrapper)
                        kIH.setCount(areaUnderObTask.getZT());
                    kIH.setKpiDrawable(R.drawable.ic_npa_zero_traffic);
                    kIH.setKpiName("Zero Traffic");
                    break;
            }
            kpiHeaders.add(kIH);
        }
    }
}
