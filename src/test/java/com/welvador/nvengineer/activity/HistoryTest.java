package com.welvador.nvengineer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.SharedTestSupport;
import com.welvador.nvengineer.SharedTestSupport.LinkCounters;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveHistoryHolder;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveParams;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveResult;
import com.welvador.nvengineer.slidingPanel.SlidingUpPanelLayout;
import com.welvador.nvengineer.youtubeAnalyzer.activities.VideoResultActivity;
import com.welvador.nvengineer.youtubeAnalyzer.beans.VideoResultHolder;
import com.welvador.stub.SpeedTestHandlers;
import com.welvador.stub.StubServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.AppUtils;
import unnamed.DbController;
import unnamed.HistoryFragment;
import unnamed.QuickDriveDatabase;
import unnamed.QuickDriveHistoryFragment;
import unnamed.ResultFragment;
import unnamed.SpeedTestFragment;
import unnamed.StartPageFragment;
import unnamed.YoutubeDbHelper;

/**
 * The history screen (speed, network and video tabs) on rows stored through the app's own
 * databases, and one stored speed test opened from its list and shared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LinkCounters.class)
public class HistoryTest {

    private static final int HIGHLIGHT = Color.parseColor("#38B0DC");
    private static final long HOUR_AGO = System.currentTimeMillis() - 3600_000L;

    @Before
    public void setUp() {
        DbController.sInstance = null;
        QuickDriveDatabase.instance = null;
        YoutubeDbHelper.instance = null;
        HistoryFragment.instance = null;
        QuickDriveHistoryFragment.instance = null;
        // the history loads run on the calling thread; their results arrive through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /** A full LTE speed test as the speed test stores it. */
    private static TestHistory speedTest(String activeTestType, long startedOn) {
        TestHistory h = new TestHistory();
        h.setStartedOn(startedOn);
        h.setEndedOn(startedOn + 30_000);
        h.setActiveTestType(activeTestType);
        h.setType("LTE");
        h.setClientOperatorName("Example Mobile");
        h.setMake("Acme");
        h.setModel("A1");
        h.setMinDlRate(3.2);
        h.setAvgDlRate(12.345);
        h.setMaxDlRate(20.0);
        h.setMinUlRate(1.0);
        h.setAvgUlRate(4.5);
        h.setMaxUlRate(6.25);
        h.setMinLatency(21.0);
        h.setAvgLatency(30.0);
        h.setMaxLatency(40.0);
        h.setJitter(3.4);
        h.setPcktLoss(0.456);
        h.setUrl1BrowseTime(1.26);
        h.setLatitude(28.6139);
        h.setLongitude(77.209);
        h.setServerlatitude(19.076);
        h.setServerlongitude(72.8777);
        h.setAddress("Connaught Place");
        h.setNearestServerCity("Mumbai");
        h.setTac(1234);
        h.setCellId(0x1A2B3C);
        h.setPci(77);
        h.setAvgRsrp(-95);
        h.setAvgSinr(7.456);
        h.setDlPoints("[0.4,12.0]");
        h.setUlPoints("[4.5]");
        return h;
    }

    private static void storeDrive(String paramsSubType) {
        QuickDriveHistoryHolder drive = new QuickDriveHistoryHolder();
        drive.setStartedOn(HOUR_AGO);
        drive.setEndedOn(HOUR_AGO + 600_000);
        drive.setHistoryRetentionStatus(0);
        QuickDriveResult result = new QuickDriveResult();
        result.setNetworkType("LTE");
        if (paramsSubType != null) {
            QuickDriveParams params = new QuickDriveParams();
            params.setTestSubType(paramsSubType);
            params.setDlAvg(8.5);
            result.setListQuickDriveParam(Collections.singletonList(params));
        }
        QuickDriveDatabase.getInstance(RuntimeEnvironment.getApplication()).insertHistory(drive, result);
    }

    private static HistoryCombineActivity openHistory(String flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryCombineActivity.class);
        intent.putExtra("flag", flag);
        HistoryCombineActivity activity = Robolectric.buildActivity(HistoryCombineActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static int color(Activity activity, int labelId) {
        return ((TextView) activity.findViewById(labelId)).getCurrentTextColor();
    }

    private static View firstRow(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** StartPageFragment's and ResultFragment's history button: speed and network tabs. */
    @Test
    public void historyFromStartPageListsStoredSpeedTestsAndDrives() {
        DbController.getInstance(RuntimeEnvironment.getApplication()).insertTestHistory(speedTest("Full Test", HOUR_AGO));
        storeDrive("DOWNLOAD");

        HistoryCombineActivity activity = openHistory("SpeedtestFragment");

        assertEquals(View.GONE, activity.findViewById(R.id.layout_videotest).getVisibility());
        assertEquals(HIGHLIGHT, color(activity, R.id.tv_speedtest));
        ListView speedList = HistoryFragment.getInstance().listView;
        assertEquals(1, speedList.getAdapter().getCount());
        View row = firstRow(speedList);
        assertEquals("LTE", text(row, R.id.tv_network_type));
        assertEquals("12.35", text(row, R.id.tv_avg_download));
        assertEquals("4.50", text(row, R.id.tv_avg_upload));
        assertEquals("Lat : 28.613900", text(row, R.id.tv_history_lat));
        assertEquals("Sample Telecom, Mumbai", text(row, R.id.tv_history_server));

        activity.findViewById(R.id.layout_networktest).performClick();
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(HIGHLIGHT, color(activity, R.id.tv_networktest));
        assertNotEquals(HIGHLIGHT, color(activity, R.id.tv_speedtest));
        QuickDriveHistoryFragment drives = QuickDriveHistoryFragment.getInstance();
        assertEquals(1, drives.listView.getAdapter().getCount());
    }

    /** VideoResultActivity's history button: speed tab hidden, video page shown with its rows. */
    @Test
    public void historyFromVideoResultShowsStoredVideoTests() {
        VideoResultHolder video = new VideoResultHolder();
        video.setTimeStamp(HOUR_AGO);
        video.setNetworkType("LTE");
        YoutubeDbHelper.getInstance(RuntimeEnvironment.getApplication()).saveVideoResult(video);

        HistoryCombineActivity activity = openHistory(VideoResultActivity.class.getSimpleName());

        assertEquals(View.GONE, activity.findViewById(R.id.layout_speedtest).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_videotest).getVisibility());
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(HIGHLIGHT, color(activity, R.id.tv_videotest));
        ListView videos = activity.findViewById(R.id.lvVideoTestHistory);
        assertEquals(1, videos.getAdapter().getCount());
        assertEquals(View.GONE, ((View) videos.getParent()).findViewById(R.id.layout_no_history).getVisibility());

        // pages start at the network tab here: swiping back to page 0 highlights the network tab
        activity.pager.setCurrentItem(0);
        assertEquals(HIGHLIGHT, color(activity, R.id.tv_networktest));
    }

    /** One stored speed test opened from its history row, with its values, map positions and share. */
    @Test
    public void storedSpeedTestOpensWithItsValuesAndIsShared() {
        DbController.getInstance(RuntimeEnvironment.getApplication()).insertTestHistory(speedTest("Full Test", HOUR_AGO));
        HistoryCombineActivity history = openHistory("SpeedtestFragment");
        firstRow(HistoryFragment.getInstance().listView).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(HistoryViewTestResult.class.getName(), open.getComponent().getClassName());

        HistoryViewTestResult result = Robolectric.buildActivity(HistoryViewTestResult.class, open).setup().get();

        assertEquals("Full Test History", result.getTitle().toString());
        assertEquals("12.35", text(result.getWindow().getDecorView(), R.id.tv_result_download_value));
        assertEquals("4.50", result.uploadValue.getText().toString());
        assertEquals("3.20", result.minDownloadText.getText().toString());
        assertEquals("21", result.latencyText.getText().toString());
        assertEquals("3", result.jitterValue.getText().toString());
        assertEquals("0.46", result.packetLossValue.getText().toString());
        assertEquals("1.3", result.googleBrowseTime.getText().toString());
        assertEquals("-", result.facebookBrowseTime.getText().toString());
        assertEquals("Example Mobile", result.operatorText.getText().toString());
        assertEquals("Example Telecom Co, Mumbai", result.serverAddressText.getText().toString());
        assertEquals("Long : 77.209000", result.lonText.getText().toString());
        // LTE identity: TAC, PCI, eNB and cell id split from the stored cell id, signal values
        assertEquals("1234", result.lacText.getText().toString());
        assertEquals("77", result.pciText.getText().toString());
        assertEquals("6699", result.enbText.getText().toString());
        assertEquals("60", result.cellIdText.getText().toString());
        assertEquals("-95", result.lteRsrpText.getText().toString());
        assertEquals("7.46", result.lteSinrText.getText().toString());
        assertEquals(View.GONE, result.lteRssiLayout.getVisibility());
        // rate bars: 0.4 counts as 1 (first bucket), 12.0 in the (10,20] bucket, bars without a point empty
        assertEquals(10, ((ProgressBar) result.findViewById(R.id.download_progress_bar1)).getProgress());
        assertEquals(50, ((ProgressBar) result.findViewById(R.id.download_progress_bar2)).getProgress());
        assertEquals(0, ((ProgressBar) result.findViewById(R.id.download_progress_bar3)).getProgress());
        assertEquals(15, ((ProgressBar) result.findViewById(R.id.upload_progress_bar1)).getProgress());
        // where the map markers go: the test location, the server, and the label between them
        assertEquals(28.6139, result.userLatLng.latitude, 1e-9);
        assertEquals(72.8777, result.serverLatLng.longitude, 1e-9);
        assertNotNull(result.serverMidpoint);
        assertEquals(1150, result.serverDistance, 15);
        assertTrue(result.mapServerIcon.isClickable());

        result.shareButton.performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("download 12.35") && shared.contains("upload 4.50"));
    }

    /** Only tests that started before now are listed; with none, each page shows its no-history view. */
    @Test
    public void notYetStartedTestAndDriveWithoutSamplesAreNotListed() {
        DbController.getInstance(RuntimeEnvironment.getApplication())
                .insertTestHistory(speedTest("Full Test", System.currentTimeMillis() + 3600_000L));
        storeDrive(null);

        openHistory("SpeedtestFragment");

        HistoryFragment speed = HistoryFragment.getInstance();
        assertEquals(View.GONE, speed.listView.getVisibility());
        assertEquals(View.VISIBLE, speed.rootLayout.findViewById(R.id.layout_no_history).getVisibility());
        QuickDriveHistoryFragment drives = QuickDriveHistoryFragment.getInstance();
        assertNull(drives.listView.getAdapter());
        assertEquals(View.VISIBLE, drives.rootView.findViewById(R.id.layout_no_history).getVisibility());
    }

    /** A quick test run from the start page is stored with its type: its row and result view use the quick-test views. */
    @Test
    public void quickTestRunFromTheStartPageOpensFromItsHistoryRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedTestSupport.returningUser();
        app.getSharedPreferences("PREFERENCE_EXTERNAL_CONFIG", 0).edit().putLong("MAX PING TIME", 300).commit();
        HomeActivity home;
        try (StubServer stub = new StubServer()) {
            LinkCounters.link = SpeedTestHandlers.install(stub, 2_000_000);
            AppUtils.getInstance(app).setIp("127.0.0.1", String.valueOf(stub.port()), "Local");
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            StartPageFragment.getInstance().getView().findViewById(R.id.btn_start_test).performClick();
            View choice = StartPageFragment.getInstance().selectTestPopup.getContentView();
            choice.findViewById(R.id.quick_test_iv).performClick();
            choice.findViewById(R.id.btn_start_selected_test).performClick();
            SharedTestSupport.awaitMainLooper(() -> !SpeedTestFragment.isTestInProgress, 30);
        }
        ResultFragment.getInstance().getView().findViewById(R.id.btn_history).performClick();
        HistoryCombineActivity history = Robolectric.buildActivity(HistoryCombineActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        View row = firstRow(HistoryFragment.getInstance().listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_quick_test).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.layout_full_test).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.frame_layout_jitter_history).getVisibility());
        // no user comment: the comment row's icon and text are hidden
        assertEquals(View.GONE, row.findViewById(R.id.tv_history_custom_address).getVisibility());

        row.performClick();
        HistoryViewTestResult result = Robolectric.buildActivity(HistoryViewTestResult.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        assertEquals("Quick Test History", result.getTitle().toString());
        assertNull(result.jitterValue);
        assertEquals(text(row, R.id.tv_avg_download), result.downloadValue.getText().toString());
    }

    /** 2G shows LAC and cell id, hides the PCI row; a malformed stored point list leaves the bars empty. */
    @Test
    public void twoGTestWithMalformedPointsStillShowsItsValues() {
        TestHistory twoG = speedTest("Full Test", HOUR_AGO);
        twoG.setType("2G");
        twoG.setLac(501);
        twoG.setCellId(null);
        twoG.setAvgRxLevel(-80);
        twoG.setDlPoints("[]");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HistoryViewTestResult.class).putExtra("HistoryBean", twoG);

        HistoryViewTestResult result = Robolectric.buildActivity(HistoryViewTestResult.class, open).setup().get();

        assertEquals(View.GONE, ((View) result.pciText.getParent()).getVisibility());
        assertTrue(result.downloadValue.isShown());
        assertEquals("LAC", result.lacHeaderText.getText().toString());
        assertEquals("501", result.lacText.getText().toString());
        assertEquals("-", result.cellIdText.getText().toString());
        assertEquals("-80", result.rxLevelText.getText().toString());
        assertEquals(0, ((ProgressBar) result.findViewById(R.id.download_progress_bar1)).getProgress());
        assertEquals("12.35", result.downloadValue.getText().toString());
    }

    /** An NR test stored without maximum rates shows its averages; the radio's unavailable RSSI reads as a power of ten. */
    @Test
    public void nrTestWithoutMaximumRatesShowsItsAverages() {
        TestHistory nr = speedTest("Full Test", HOUR_AGO);
        nr.setType("NR");
        nr.setMaxDlRate(null);
        nr.setMaxUlRate(null);
        nr.setAvgRssi(Integer.MAX_VALUE);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HistoryViewTestResult.class).putExtra("HistoryBean", nr);

        HistoryViewTestResult result = Robolectric.buildActivity(HistoryViewTestResult.class, open).setup().get();

        assertEquals("12.35", result.downloadValue.getText().toString());
        assertEquals("4.50", result.uploadValue.getText().toString());
        assertEquals("2E9", result.lteRssiText.getText().toString());
    }

    /** A location request on a stored result that the user dismisses is told denied. */
    @Test
    public void aDismissedLocationRequestIsToldDenied() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HistoryViewTestResult.class).putExtra("HistoryBean", speedTest("Full Test", HOUR_AGO));
        HistoryViewTestResult result = Robolectric.buildActivity(HistoryViewTestResult.class, open).setup().get();
        result.findViewById(R.id.imgMyLocation).performClick();
        assertEquals(102, shadowOf(result).getLastRequestedPermission().requestCode);

        result.onRequestPermissionsResult(102, new String[0], new int[0]);

        assertEquals("Location Permission Denied", ShadowToast.getTextOfLatestToast());
    }

    /** The arrow button folds the result panel away and back. */
    @Test
    public void slideArrowTogglesTheResultPanel() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HistoryViewTestResult.class)
                .putExtra("HistoryBean", speedTest("Full Test", HOUR_AGO));
        HistoryViewTestResult result = Robolectric.buildActivity(HistoryViewTestResult.class, open).setup().get();
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, result.slidingPanel.getPanelState());

        result.slideArrowButton.performClick();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, result.slidingPanel.getPanelState());
        assertEquals(360f, result.slideArrowButton.getRotation(), 0f);
        result.slideArrowButton.performClick();
        assertEquals(180f, result.slideArrowButton.getRotation(), 0f);
        assertFalse(result.isFinishing());
    }
}
