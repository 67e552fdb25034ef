package com.welvador.nvengineer.iptool;

import static com.welvador.nvengineer.iptool.IpToolTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.iptool.activity.AdHocHistoryActivity;
import com.welvador.nvengineer.iptool.activity.AdHocTestActivity;
import com.welvador.nvengineer.iptool.activity.AdHocTestResultActivity;
import com.welvador.nvengineer.recipes.beans.WebTestResult;
import com.welvador.nvengineer.wpt.beans.AdHocTestHistory;
import com.welvador.nvengineer.recipes.beans.BrowseHolderRecipe;
import com.welvador.stub.IpToolHandlers;
import com.welvador.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AdHocHistoryDatabase;
import unnamed.AdHocPrefs;
import unnamed.AdHocTestCsvManager;
import unnamed.TestFragment;
import unnamed.TestParamsCollector;
import unnamed.TestStateManager;
import unnamed.UrlSettings;

/** The IP tool's screens around a test: its start rules, stop, result upload and share, history. */
@RunWith(RobolectricTestRunner.class)
public class IpToolScreensTest {

    @Before
    public void setUp() {
        resetSingletons();
        permissionsGranted();
    }

    @After
    public void tearDown() {
        resetSingletons();
    }

    private static Intent resultIntent(String from, int id) {
        return new Intent(app(), AdHocTestResultActivity.class).putExtra("IntentFrom", from).putExtra("AdHocTestHistoryId", id);
    }

    @Test
    public void aNewResultWhoseUploadFailsIsKeptForTheNextSync() {
        onWifi();
        int id = storeHistory("Pass", "Fail");
        AdHocTestResultActivity result = start(AdHocTestResultActivity.class, resultIntent("AdHocTestHistoryResultIntent", id));
        assertEquals("01:05", text(result, R.id.tv_test_duration));
        // The upload goes to a hidden address, so it fails: the result waits as the pending sync.
        await(() -> "Result not uploaded".equals(ShadowToast.getTextOfLatestToast()), 20);
        assertEquals(Integer.valueOf(id), AdHocPrefs.getInstance(app()).getHistoryId());
        assertTrue(AdHocTestCsvManager.getInstance(app()).isCsvSyncFilePresent(id));

        // The next result is tried after the waiting one; when it fails too, only it waits.
        int next = storeHistory("Pass");
        ShadowToast.reset();
        start(AdHocTestResultActivity.class, resultIntent("AdHocTestHistoryResultIntent", next));
        await(() -> "Result not uploaded".equals(ShadowToast.getTextOfLatestToast()), 20);
        assertEquals(Integer.valueOf(next), AdHocPrefs.getInstance(app()).getHistoryId());
        assertFalse(AdHocTestCsvManager.getInstance(app()).isCsvSyncFilePresent(id));
        assertTrue(AdHocTestCsvManager.getInstance(app()).isCsvSyncFilePresent(next));
    }

    @Test
    public void theAddressLookUpPlacesTheResult() throws Exception {
        try (StubServer server = new StubServer()) {
            onWifi();
            IpToolHandlers.install(server, 1);
            pointLookUpsAt(server);
            TestFragment fragment = new TestFragment();
            fragment.context = app();
            BrowseHolderRecipe holder = new BrowseHolderRecipe();
            holder.setTrafficIp("127.0.0.1");
            WebTestResult result = new WebTestResult();
            result.setNetworkType("LTE");
            // The look-up's answer comes back on the main thread while the test's thread waits.
            Thread worker = new Thread(() -> fragment.lookUpTarget(holder, result));
            worker.start();
            await(() -> !worker.isAlive(), 10);
            assertEquals(IpToolHandlers.IP_INFO_PATH + "127.0.0.1/json", server.requests(IpToolHandlers.IP_INFO_PATH).get(0).path);
            assertTrue(result.getAdHocCsvByNetworkType().contains(",AS64500 Stand-in," + IpToolHandlers.CITY + ",Local,"));
        }
    }

    private static WebTestResult reading(String type, Integer rsrp, Double sinr, Integer wifiRssi) {
        WebTestResult result = new WebTestResult();
        result.setNetworkType(type);
        result.setAvgRsrp(rsrp);
        result.setAvgSinr(sinr);
        result.setWifiAvgRssi(wifiRssi);
        return result;
    }

    @Test
    public void finalSignalsAverageTheReadingsOfTheFirstResultsNetwork() {
        AdHocTestHistory lte = new AdHocTestHistory();
        lte.setWebTestResultList(List.of(reading("LTE", -90, 7.456, null), reading("LTE", -101, 8.0, null), reading("LTE", null, null, null)));
        TestParamsCollector.getInstance(app()).setFinalSignalParams(lte);
        assertEquals(Integer.valueOf(-95), lte.getFinalAvgRsrp());
        assertEquals(Double.valueOf(7.73), lte.getFinalAvgSinr());
        assertNull(lte.getWifiFinalAvgRssi());

        AdHocTestHistory wifi = new AdHocTestHistory();
        wifi.setWebTestResultList(List.of(reading("WiFi", -90, null, -50), reading("LTE", null, null, -61)));
        TestParamsCollector.getInstance(app()).setFinalSignalParams(wifi);
        assertEquals(Integer.valueOf(-55), wifi.getWifiFinalAvgRssi());
        assertNull(wifi.getFinalAvgRsrp());
    }

    @Test
    public void shareSendsTheCsvWithItsHeaderThroughTheFileProvider() throws Exception {
        int id = storeHistory("Pass");
        AdHocTestResultActivity result = start(AdHocTestResultActivity.class, resultIntent("AdHocTestHistoryAdapterIntent", id));
        result.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.welvador.nvengineer.provider", uri.getAuthority());
        // The provider's "files" path is the app's files folder.
        assertTrue(uri.getPath(), uri.getPath().startsWith("/files/NetVelocityEngineer/WPTAdHocTest/NV-WPT-AdHOC-"));
        String csv = new String(Files.readAllBytes(new File(app().getFilesDir(), uri.getPath().substring(7)).toPath()),
                StandardCharsets.UTF_8);
        String[] lines = csv.split("\n");
        assertEquals(AdHocTestCsvManager.getWifiCsvHeader(), lines[0]);
        assertTrue(lines[1], lines[1].startsWith("Page Load Test - Ad Hoc,WiFi,"));
        assertTrue(lines[1], lines[1].contains(",http://127.0.0.1/page0,0.25,1.5,"));
        assertEquals(2, lines.length);
    }

    @Test
    public void aSharedCsvWhoseFirstResultHasNoHeaderStartsWithTheRows() throws Exception {
        // the first page was loaded after a fall back to 3G, whose results have no CSV header
        int id = storeHistoryFirstOn("3G", "Pass", "Pass");
        AdHocTestResultActivity result = start(AdHocTestResultActivity.class, resultIntent("AdHocTestHistoryAdapterIntent", id));
        result.findViewById(R.id.btnShare).performClick();
        Uri uri = ((Intent) shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        List<String> lines = Files.readAllLines(new File(app().getFilesDir(), uri.getPath().substring(7)).toPath());
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("Page Load Test - Ad Hoc,WiFi,"));
    }

    @Test
    public void historyListsTheStoredTestsAndOpensOneForViewingOnly() {
        storeHistory("Pass", "Pass");
        int latest = storeHistory("Fail");
        AdHocHistoryActivity history = start(AdHocHistoryActivity.class, new Intent());
        ListView list = history.findViewById(R.id.lv_adhoc_test_history);
        await(() -> list.getAdapter() != null, 10);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        assertEquals("0/1", text(list.getChildAt(0), R.id.tv_history_status));
        assertEquals("2/2", text(list.getChildAt(1), R.id.tv_history_status));

        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(latest, open.getIntExtra("AdHocTestHistoryId", -1));
        AdHocTestResultActivity result = start(AdHocTestResultActivity.class, open);
        assertEquals(View.GONE, result.findViewById(R.id.btnDownload).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.ll_restart).getVisibility());
        assertEquals("0/1", text(result, R.id.tv_test_status));
        assertEquals(-1, AdHocPrefs.getInstance(app()).getHistoryId().intValue());
    }

    private static void startTest(AdHocTestActivity test) {
        test.findViewById(R.id.web_btn_start_selected_test).performClick();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        choice.findViewById(R.id.btn_okay).performClick();
        idle();
    }

    @Test
    public void aTestStartsOnlyOnWifiLteOrNrAndWithUrlsToLoad() {
        AdHocTestActivity mobile = start(AdHocTestActivity.class, new Intent());
        startTest(mobile);
        assertEquals("Test start only in Wifi, LTE or NR network", ShadowToast.getTextOfLatestToast());

        onWifi();
        TestStateManager.getInstance(app()).setCustomTest(true);
        AdHocTestActivity custom = start(AdHocTestActivity.class, new Intent());
        startTest(custom);
        assertEquals("Please add atleast one URL to start test", ShadowToast.getTextOfLatestToast());

        TestStateManager.getInstance(app()).setCustomTest(false);
        AdHocTestActivity.urlCategories = null;
        AdHocTestActivity byDefault = start(AdHocTestActivity.class, new Intent());
        AdHocTestActivity.urlCategories.get(0).setChecked(false);
        startTest(byDefault);
        assertEquals("Please check atleast one category to start test", ShadowToast.getTextOfLatestToast());
        assertNull(TestFragment.currentFragment);
    }

    @Test
    public void aStoppedTestStoresNothing() throws Exception {
        onWifi();
        CountDownLatch release = new CountDownLatch(1);
        try (StubServer server = new StubServer()) {
            server.handle("/slow", (ex, req) -> {
                try {
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                StubServer.send(ex, 200, "text/html", "page");
            });
            pointLookUpsAt(server);
            UrlSettings.getInstance(app()).addUrl(server.url() + "/slow");
            TestStateManager.getInstance(app()).setCustomTest(true);
            AdHocTestActivity test = start(AdHocTestActivity.class, new Intent());
            startTest(test);
            assertTrue(AdHocTestActivity.testRunning);
            TestFragment running = TestFragment.currentFragment;
            // the screen goes off during the test, which keeps it on over the lock screen
            app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            idle();

            test.onBackPressed();
            AlertDialog stop = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            stop.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
            assertEquals(0, test.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            release.countDown();
            await(() -> running.runTestTask.getStatus() == android.os.AsyncTask.Status.FINISHED, 20);
            assertFalse(AdHocTestActivity.testRunning);
            assertTrue(AdHocHistoryDatabase.getInstance(app()).getAllHistory().isEmpty());
            assertNull(shadowOf(test).getNextStartedActivity());
        }
    }
}
