package com.welvador.nvengineer.iptool;

import static com.welvador.nvengineer.iptool.IpToolTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.iptool.activity.AdHocTestActivity;
import com.welvador.nvengineer.iptool.activity.AdHocTestResultActivity;
import com.welvador.nvengineer.recipes.beans.DefaultUrls;
import com.welvador.nvengineer.recipes.beans.WebTestResult;
import com.welvador.nvengineer.wpt.beans.AdHocTestHistory;
import com.welvador.stub.IpToolHandlers;
import com.welvador.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AdHocHistoryDatabase;
import unnamed.AppUtils;
import unnamed.PingResult;
import unnamed.TestFragment;

/** The IP tool's ad hoc test: from its entry to the stored result that the result screen shows. */
@RunWith(RobolectricTestRunner.class)
public class IpToolJobTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        permissionsGranted();
        onWifi();
        server = new StubServer();
        IpToolHandlers.install(server, 4096);
        pointLookUpsAt(server);
    }

    @After
    public void tearDown() {
        server.close();
        resetSingletons();
    }

    @Test
    public void customUrlsAreLoadedPingedTracedStoredAndShown() {
        // a speed-test server picked by hand in the settings, as the server list stores it
        AppUtils.getInstance(app()).setIp("127.0.0.1", String.valueOf(server.port()), "Local");
        AdHocTestActivity test = next(Robolectric.buildActivity(IPToolActivity.class).setup().get(), AdHocTestActivity.class, 5);
        assertTrue(test.findViewById(R.id.radioCustom).isShown());
        test.findViewById(R.id.radioCustom).performClick();
        idle();
        for (String path : new String[]{IpToolHandlers.PAGE_PATH, IpToolHandlers.MISSING_PATH}) {
            ((EditText) test.findViewById(R.id.et_custom_url)).setText(server.url() + path);
            test.findViewById(R.id.btn_add_url).performClick();
        }
        test.findViewById(R.id.web_btn_start_selected_test).performClick();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((CheckBox) choice.findViewById(R.id.checkbox_ping)).setChecked(true);
        ((CheckBox) choice.findViewById(R.id.checkbox_traceroute)).setChecked(true);
        choice.findViewById(R.id.btn_okay).performClick();

        AdHocTestResultActivity result = next(test, AdHocTestResultActivity.class, 90);
        assertEquals("URL(2)", text(result, R.id.url));
        assertEquals("1/2", text(result, R.id.tv_test_status));
        ListView rows = result.findViewById(R.id.lvTestRunning);
        DefaultUrls page = (DefaultUrls) rows.getAdapter().getItem(0);
        assertEquals(server.url() + IpToolHandlers.PAGE_PATH, page.getUrl());
        assertEquals("Pass", page.getStatus());
        assertNotNull(page.getTotalByteTime());
        assertEquals("Fail", ((DefaultUrls) rows.getAdapter().getItem(1)).getStatus());

        AdHocTestHistory history = AdHocHistoryDatabase.getInstance(app())
                .getHistoryById(result.getIntent().getIntExtra("AdHocTestHistoryId", -1));
        WebTestResult loaded = history.getWebTestResultList().get(0);
        assertEquals("WiFi", loaded.getNetworkType());
        assertEquals(1, server.requests(IpToolHandlers.PAGE_PATH).size());
        // The page's size in kB and the device's external address.
        String row = loaded.getAdHocCsvByNetworkType();
        assertTrue(row, row.contains(",4.0,"));
        assertTrue(row, row.contains(",No,127.0.0.1,"));

        // Ping and traceroute of the page's host through the system's ping: its answers.
        PingResult ping = TestFragment.currentFragment.pingResults.get(0);
        assertEquals("Ping 127.0.0.1", ping.a);
        assertTrue(ping.b, ping.b.startsWith("min/avg/max"));
        PingResult hop = TestFragment.currentFragment.pingResults.get(1);
        assertEquals("Hop 1", hop.a);
        assertEquals("127.0.0.1", hop.b);
    }
}
