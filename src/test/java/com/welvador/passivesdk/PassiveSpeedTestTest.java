package com.welvador.passivesdk;

import static com.welvador.passivesdk.PassiveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvador.passivesdk.activeProbeManager.PassiveSpeedTest;
import com.welvador.passivesdk.activeProbeManager.PassiveSpeedTestStarterService;
import com.welvador.passivesdk.holders.DataHolder;
import com.welvador.passivesdk.holders.TransferRateHolder;
import com.welvador.passivesdk.service.PassiveSpeedTestWorker;
import com.welvador.stub.PassiveHandlers;
import com.welvador.stub.StubServer;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import unnamed.PassiveSettings;
import unnamed.RemoteTestService;
import unnamed.SpeedTestCallback;

/**
 * The passive speed test against the stand-in speed server. Its hosts are fixed (server1.example:90
 * and others); the device's HTTP proxy setting points them at the stub server, as Android applies
 * that setting to the app's HTTP clients. The device's byte counters follow the stub's transfers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PassiveSpeedTestTest.ShadowDefaultHttpClient.class, instrumentedPackages = "org.apache.http.impl.client")
public class PassiveSpeedTestTest {

    /** Android's legacy DefaultHttpClient takes the system proxy (upstream 4.0.1 does not). */
    @Implements(value = DefaultHttpClient.class, isInAndroidSdk = false)
    public static class ShadowDefaultHttpClient {
        @RealObject
        private DefaultHttpClient client;

        @Implementation
        protected HttpRoutePlanner createHttpRoutePlanner() {
            return new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
        }
    }

    private StubServer server;
    private PassiveHandlers handlers;
    private volatile boolean counting = true;

    @Before
    public void setUp() throws Exception {
        resetSdk();
        jioLteDevice();
        connect(ConnectivityManager.TYPE_WIFI);
        PassiveSpeedTest.isTestRunning = false;
        server = new StubServer();
        handlers = PassiveHandlers.install(server, 4 * 1024 * 1024);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        app().getSharedPreferences("PREFERENCE_EXTERNAL_CONFIG", Context.MODE_PRIVATE).edit()
                .putLong("MAX PING TIME", 1000L).commit();
        Thread counters = new Thread(() -> {
            while (counting) {
                ShadowTrafficStats.setTotalRxBytes((int) handlers.bytesSent.get());
                ShadowTrafficStats.setTotalTxBytes((int) handlers.bytesReceived.get());
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        counters.setDaemon(true);
        counters.start();
    }

    @After
    public void tearDown() {
        counting = false;
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.close();
    }

    /** A client of the bound service, as ODCPActivity registers one. */
    static class Client implements SpeedTestCallback {
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        volatile String result;
        final Binder binder = new Binder();

        @Override public void onTestStarted() { events.add("started"); }
        @Override public void onNetworkType(String networkType) { events.add("network " + networkType); }
        @Override public void onProgress(Integer testId) { }
        @Override public void onDownloadProgress(Double rate) { }
        @Override public void onUploadProgress(Double rate) { }
        @Override public void onDownloadComplete(Double rate) { events.add("download " + rate); }
        @Override public void onUploadComplete(Double rate) { events.add("upload " + rate); }
        @Override public void onTestComplete(String result) { this.result = result; }
        @Override public void onError(String message) { events.add("error " + message); }
        @Override public IBinder asBinder() { return binder; }
    }

    /** Binds the starter service, starts a test for a registered client and waits for its result. */
    private Client runThroughTheBoundService() throws Exception {
        PassiveSpeedTestStarterService service = Robolectric.buildService(PassiveSpeedTestStarterService.class).create().get();
        RemoteTestService remote = RemoteTestService.Stub.asInterface(service.onBind(new Intent()));
        Client client = new Client();
        remote.registerCallback(client);
        remote.startTest();
        assertTrue(client.events.toString(), await(() -> client.result != null, 90000));
        return client;
    }

    @Test
    public void boundServiceRunsTheTestAgainstTheSpeedServer() throws Exception {
        Client client = runThroughTheBoundService();

        JsonObject result = JsonParser.parseString(client.result).getAsJsonObject();
        assertEquals("WiFi", result.get("type").getAsString());
        assertTrue(result.get("downloadSpeed").getAsDouble() > 0);
        assertTrue(result.get("uploadSpeed").getAsDouble() > 0);
        assertNotNull(result.get("downloadSpeedStatus"));
        assertTrue(client.events.contains("started") && client.events.contains("network WiFi"));
        assertFalse(server.requests(PassiveHandlers.IMAGE_PATH).isEmpty());
        assertFalse(server.requests(PassiveHandlers.LATENCY_PATH).isEmpty());
        assertTrue(handlers.bytesSent.get() > 0 && handlers.bytesReceived.get() > 0);
    }

    @Test
    public void aResultThatIsNotUploadedEndsTheTestWithoutATimeout() throws Exception {
        // results are synced on Wi-Fi only, and the device is on mobile data
        app().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putBoolean("store_passive_setting_data_sync_on_wifi", true).commit();
        connect(ConnectivityManager.TYPE_MOBILE);
        Client client = runThroughTheBoundService();

        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        assertFalse(client.events.toString(), client.events.toString().contains("error"));
    }

    @Test
    public void workerReportsWhyTheTestDidNotStart() throws Exception {
        shadowOf(app()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(),
                new Data.Builder().putString("KEY_CUST", "cust-9").build(), Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);
        PassiveSpeedTestWorker worker = new PassiveSpeedTestWorker(app(), parameters);
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        assertTrue(await(() -> ShadowLog.getLogsForTag("PassiveSpeedTestWorker").stream()
                .anyMatch(log -> log.msg.equals("onSpeedTestStop : Permission issue")), 10000));
        assertEquals("cust-9", PassiveSettings.getInstance(app()).settingsPrefs.getString("CUST_ID", null));
    }

    @Test
    public void ratesAreGradedAgainstTheThresholds() {
        PassiveSpeedTest test = new PassiveSpeedTest(app(), new Client());
        assertEquals("Excellent", test.getDownloadQuality(20.5));
        assertEquals("Good", test.getDownloadQuality(20.0));
        assertEquals("Poor", test.getDownloadQuality(5.0));
        assertEquals("Good", test.getUploadQuality(10.0));
        assertEquals("Poor", test.getUploadQuality(1.0));
        // Only the top positive readings count: (7 + 5) / 2.
        List<DataHolder> readings = new ArrayList<>();
        for (double rate : new double[]{1, 0, 5, 7}) {
            DataHolder reading = new DataHolder();
            reading.setRate(rate);
            readings.add(reading);
        }
        assertEquals(6.0, test.averageTopRates(readings, 2), 0.0);
    }

    @Test
    public void aPhaseWithOneReadingGivesThatRate() {
        PassiveSpeedTest test = new PassiveSpeedTest(app(), new Client());
        DataHolder reading = new DataHolder();
        reading.setRate(12.5);
        TransferRateHolder rate = test.buildTransferRate(new ArrayList<>(Collections.singletonList(reading)));
        assertEquals(12.5, rate.getMax(), 0.0);
        assertEquals(12.5, rate.getAvg(), 0.0);
    }
}
