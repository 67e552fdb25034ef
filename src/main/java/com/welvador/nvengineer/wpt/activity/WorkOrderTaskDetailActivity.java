/*
 * Shows the schedule of one work-order task as read-only text. onCreate copies six string extras
 * from the launching intent into fields, initViews binds the text views and the optional action
 * bar, and populateViews writes the values into those views. startDate and endDate must be
 * epoch-millisecond strings, because they are formatted through WorkOrderUtil before display; the
 * other values are shown exactly as sent.
 */
package com.welvador.nvengineer.wpt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvador.nvengineer.R;

import unnamed.WorkOrderUtil;
import unnamed.WptUtils;

public class WorkOrderTaskDetailActivity extends Activity {

    public Context context;
    public TextView tvIterationCount, tvWaitingPeriod, tvToDate, tvEndDate, tvTestHour;
    public String workOrderName;
    public String iterations, waitingTime, startDate, endDate, hour;
    public LinearLayout layoutActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workorder_task_detail);

        Intent intent = getIntent();
        if (intent != null) {

            iterations = intent.getStringExtra("iterations");
            waitingTime = intent.getStringExtra("waitingTime");
            startDate = intent.getStringExtra("startDate");
            endDate = intent.getStringExtra("endDate");
            hour = intent.getStringExtra("hour");
            workOrderName = intent.getStringExtra("workOrderName");
        }

        // initViews must run first because it sets context and every text view that populateViews
        // writes to; in the reverse order each setText would hit a null view.
        initViews();
        populateViews();

    }

    public final void populateViews() {

        try {

            // The order of these steps matters. If startDate is missing or not a number,
            // Long.valueOf throws before the date, iteration and waiting views are filled, so only
            // the hour is shown.
            tvTestHour.setText(hour);
            String from = WorkOrderUtil.getInstance(context).formatDateLong(Long.valueOf(startDate));
            tvToDate.setText(from);
            String to = WorkOrderUtil.getInstance(context).formatDateLong(Long.valueOf(endDate));
            tvEndDate.setText(to);
            tvIterationCount.setText(iterations);
            tvWaitingPeriod.setText(waitingTime);

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    public final void initViews() {
        context = this;
        WptUtils.disableLogging(this);

        tvIterationCount = (TextView) findViewById(R.id.tv_iteration_count);
        tvWaitingPeriod = (TextView) findViewById(R.id.tv_waiting_period);
        tvToDate = (TextView) findViewById(R.id.tv_toDate);
        tvEndDate = (TextView) findViewById(R.id.tv_endDate);
        tvTestHour = (TextView) findViewById(R.id.tv_test_hour);
        layoutActionBar = (LinearLayout) findViewById(R.id.layout_action_bar_adhoc);
        // When no work-order name is passed, no action bar is added to the layout.
        if (workOrderName != null) {
            WptUtils.addActionBar(context, layoutActionBar, workOrderName, true);
        }
    }
}
