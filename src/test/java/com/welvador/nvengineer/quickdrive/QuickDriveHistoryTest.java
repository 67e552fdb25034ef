package com.welvador.nvengineer.quickdrive;

import static com.welvador.nvengineer.quickdrive.QuickDriveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvador.nvengineer.PlayServicesHost;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.QuickDriveHistoryItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import unnamed.QuickDriveDatabase;
import unnamed.QuickDriveHistoryAdapter;

/** A saved drive opened from the history list: its summary and its route from the saved CSV. */
@RunWith(RobolectricTestRunner.class)
public class QuickDriveHistoryTest {

    @Before
    public void setUp() throws Exception {
        QuickDriveTestSupport.setUp();
    }

    @Test
    public void historyRowOpensTheSavedDriveWithItsRoute() throws Exception {
        saveDrive(Arrays.asList(sample(19.07, 72.87, -90, 14.0), sample(19.08, 72.87, -95, 6.0), sample(19.09, 72.87, -96, 1.0)));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QuickDriveHistoryAdapter adapter = new QuickDriveHistoryAdapter(host, QuickDriveDatabase.getInstance(host).getRecentHistory());
        View row = adapter.getView(0, null, new FrameLayout(host));
        assertEquals("LTE", ((TextView) row.findViewById(R.id.tv_network_type)).getText().toString());
        assertEquals("-93.0", ((TextView) row.findViewById(R.id.tv_rsrp_value)).getText().toString());

        row.findViewById(R.id.layout_history_time).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        QuickDriveHistoryItemActivity item = Robolectric.buildActivity(QuickDriveHistoryItemActivity.class, opened).setup().get();
        await(() -> PlayServicesHost.markers.size() == 3);
        assertEquals("2.50", ((TextView) item.findViewById(R.id.tv_total_distance_value)).getText().toString());
        assertEquals("00:05:00", ((TextView) item.findViewById(R.id.tv_test_time_value)).getText().toString());
        assertEquals("-93.0", ((TextView) item.findViewById(R.id.tvi_signal_value)).getText().toString());
    }
}
