package com.welvador.nvengineer.quickdrive;

import static com.welvador.nvengineer.quickdrive.QuickDriveTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welvador.nvengineer.PlayServicesHost;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.QuickDriveHistoryItemActivity;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import unnamed.AppConstants;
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

        item.findViewById(R.id.imgBtnShare).performClick(); // the map's snapshot, then the share
        await(() -> !item.snapshotDialog.isShowing());
    }

    /** A row shared after another row was bound: its charts count its own samples; with no room for the image it is shared without one. */
    @Test
    public void sharedRowChartsItsOwnSamplesAndIsSharedWhenNoImageCanBeSaved() throws Exception {
        saveDrive(Arrays.asList(sample(19.07, 72.87, -90, 14.0), sample(19.08, 72.87, -95, 6.0)));
        saveDrive(Arrays.asList(sample(19.07, 72.87, -120, -5.0)));
        File screenshots = new File(app().getFilesDir(), "NetVelocityEngineer/Screenshots");
        screenshots.getParentFile().mkdirs();
        screenshots.createNewFile(); // a file where the screenshot folder goes, as on a full storage
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get(); // the share layout holds a map fragment
        QuickDriveHistoryAdapter adapter = new QuickDriveHistoryAdapter(host, QuickDriveDatabase.getInstance(host).getRecentHistory());
        View first = adapter.getView(0, null, new FrameLayout(host));
        adapter.getView(1, null, new FrameLayout(host));

        first.findViewById(R.id.btn_sync).performClick();
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(host).getNextStartedActivity().getAction());
        // the RSRP chart of the first row's drive (-90, -95): two good samples, none poor
        assertEquals(2, adapter.rsrpGoodCount);
        assertEquals(0, adapter.rsrpPoorCount);
        Map<Integer, Float> sweeps = sweepsByColour(((ViewGroup) adapter.screenshotView.findViewById(R.id.flDoughnutRsrp)).getChildAt(0));
        assertEquals(360f, sweeps.get(AppConstants.COLOR_GOOD), 0.01f);
    }

    /** Opened without a saved drive's id, or with one no longer saved: the screen stays open, empty. */
    @Test
    public void screenOpenedWithoutASavedDriveStaysOpenAndEmpty() throws Exception {
        for (Intent opened : new Intent[]{new Intent(app(), QuickDriveHistoryItemActivity.class),
                new Intent(app(), QuickDriveHistoryItemActivity.class).putExtra("quickDriveHistoryId", 99)}) {
            QuickDriveHistoryItemActivity item = Robolectric.buildActivity(QuickDriveHistoryItemActivity.class, opened).setup().get();
            await(() -> item.loadingDialog != null && !item.loadingDialog.isShowing());
            assertFalse(item.isFinishing());
            assertEquals(0, PlayServicesHost.markers.size());
        }
    }

    /** A saved sample without a position (no fix then): the route is drawn from the others. */
    @Test
    public void sampleWithoutPositionIsSkippedAndTheRouteDrawn() throws Exception {
        QuickDriveParams noFix = sample(0, 0, -95, 6.0);
        noFix.setLatitude(null);
        noFix.setLongitude(null);
        Integer id = saveDrive(Arrays.asList(sample(19.07, 72.87, -90, 14.0), noFix, sample(19.09, 72.87, -96, 1.0))).getId();
        Robolectric.buildActivity(QuickDriveHistoryItemActivity.class,
                new Intent(app(), QuickDriveHistoryItemActivity.class).putExtra("quickDriveHistoryId", id)).setup();
        await(() -> PlayServicesHost.markers.size() == 2); // start and stop pins
    }

    /** My location before the location permission was ever asked for: it is asked for. */
    @Test
    public void myLocationAsksForTheLocationPermissionNotYetGranted() throws Exception {
        Integer id = saveDrive(Arrays.asList(sample(19.07, 72.87, -90, 14.0))).getId();
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        QuickDriveHistoryItemActivity item = Robolectric.buildActivity(QuickDriveHistoryItemActivity.class,
                new Intent(app(), QuickDriveHistoryItemActivity.class).putExtra("quickDriveHistoryId", id)).setup().get();
        item.findViewById(R.id.imgMyLocation).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(item).getLastRequestedPermission();
        assertNotNull(asked);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, asked.requestedPermissions);
    }
}
