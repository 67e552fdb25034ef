package com.welvador.nvengineer.wpt;

import static com.welvador.nvengineer.wpt.WptTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.wpt.activity.WorkOrderActivity;
import com.welvador.nvengineer.wpt.activity.WorkOrderTaskDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.WorkOrderDatabaseHelper;
import unnamed.WorkOrderPagerAdapter;
import unnamed.WorkOrderUtil;

/** The work-order screen with its three tabs, and the detail screen of a task. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderScreensTest {

    @Before
    public void setUp() throws Exception {
        reset();
        logIn();
        grantLocation();
        long today = todayStart();
        WorkOrderDatabaseHelper db = WorkOrderDatabaseHelper.getInstance(app());
        // due today: runs at 23:59; past due: ran at 00:00 and is not uploaded; one that starts in two days
        db.insertWorkOrderTask(task(1, today - DAY, today + DAY, 86340, "u"));
        db.insertWorkOrderTask(task(2, today - 3 * DAY, today + DAY, 0, "u"));
        db.insertWorkOrderTask(task(3, today + 2 * DAY, today + 4 * DAY, 36000, "u"));
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    private RecyclerView page(WorkOrderActivity activity, int index) {
        ViewPager pager = activity.viewPager;
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return layOut((RecyclerView) ((WorkOrderPagerAdapter) pager.getAdapter()).getItem(index).getView());
    }

    private RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListTheTasksAndATaskOpensItsDetail() throws Exception {
        WorkOrderActivity activity = Robolectric.buildActivity(WorkOrderActivity.class).setup().get();
        waitFor(() -> activity.viewPager != null && activity.viewPager.getAdapter() != null);

        assertEquals("3", WorkOrderActivity.allCount.getText().toString());
        assertEquals("1", WorkOrderActivity.dueTodayCount.getText().toString());
        assertEquals("1", WorkOrderActivity.pastDueCount.getText().toString());
        assertEquals("Due Today (1)", text(page(activity, 1), 0, R.id.tv_workorder_header));
        assertEquals("Past Due (1)", text(page(activity, 2), 0, R.id.tv_workorder_header));

        RecyclerView all = page(activity, 0);
        assertEquals("All Work Orders (3)", text(all, 0, R.id.tv_workorder_header));
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        layOut(all);
        assertEquals("WO-2", text(all, 1, R.id.tv_taskname));
        all.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_recipe_data_item).performClick();

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkOrderTaskDetailActivity.class.getName(), open.getComponent().getClassName());
        WorkOrderTaskDetailActivity detail = Robolectric.buildActivity(WorkOrderTaskDetailActivity.class, open).setup().get();
        WorkOrderUtil util = WorkOrderUtil.getInstance(app());
        assertEquals("0:00", ((TextView) detail.findViewById(R.id.tv_test_hour)).getText().toString());
        assertEquals(util.formatDateLong(todayStart() - 3 * DAY), ((TextView) detail.findViewById(R.id.tv_toDate)).getText().toString());
        assertEquals(util.formatDateLong(todayStart() + DAY), ((TextView) detail.findViewById(R.id.tv_endDate)).getText().toString());
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_iteration_count)).getText().toString());
    }

    @Test
    public void detailOfATaskWithoutAnEndDateOpens() {
        // the list passes a task's missing end date as "null"
        Intent open = new Intent(app(), WorkOrderTaskDetailActivity.class).putExtra("hour", "9:05")
                .putExtra("startDate", "" + todayStart()).putExtra("endDate", "null");
        WorkOrderTaskDetailActivity detail = Robolectric.buildActivity(WorkOrderTaskDetailActivity.class, open).setup().get();
        assertEquals("9:05", ((TextView) detail.findViewById(R.id.tv_test_hour)).getText().toString());
        assertEquals(WorkOrderUtil.getInstance(app()).formatDateLong(todayStart()),
                ((TextView) detail.findViewById(R.id.tv_toDate)).getText().toString());
    }
}
