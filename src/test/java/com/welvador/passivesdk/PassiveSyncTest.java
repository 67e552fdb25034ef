package com.welvador.passivesdk;

import static com.welvador.passivesdk.PassiveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PowerManager;

import com.welvador.passivesdk.service.GlobalService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.welvador.nvengineer.useranalytics.UploadUserAnalyticsData;

import com.welvador.passivesdk.receiver.ScreenStateReceiver;

import unnamed.CapturePassiveData;
import unnamed.DeviceIdFileManager;
import unnamed.PassiveDataSyncTask;
import unnamed.PassiveSdkManager;
import unnamed.PassiveSettings;

import static org.robolectric.Shadows.shadowOf;

/** The sync of the passive data file, started by PassiveEventReceiver. Its server address is a hidden value. */
@RunWith(RobolectricTestRunner.class)
public class PassiveSyncTest {

    private File csv;

    @Before
    public void setUp() throws Exception {
        resetSdk();
        jioLteDevice();
        PassiveSdkManager.appendCsvLine(app(), "PASSIVE_DATA", "row-1", 1024L, 10);
        csv = new File(app().getFilesDir(), "PASSIVE_SDK/PASSIVE_DATA.csv");
    }

    private static void send(String action) {
        app().sendBroadcast(new Intent(app(), PassiveEventReceiver.class).setAction(action));
    }

    private static boolean syncDone() {
        return GlobalService.syncTask != null && !GlobalService.syncRunning
                && GlobalService.syncTask.getStatus() == android.os.AsyncTask.Status.FINISHED;
    }

    @Test
    public void syncZipsTheDataAndKeepsItWhenTheHiddenAddressFails() throws Exception {
        send("com.welvador.passivesdk.action.passive.data.sync");
        assertTrue(await(PassiveSyncTest::syncDone, 10000));
        File zip = GlobalService.syncTask.zipFile;
        assertEquals("PassiveDataZip.zip", zip.getName());
        assertFalse(zip.exists());
        assertEquals("row-1", Files.readAllLines(csv.toPath()).get(0));
        PassiveSettings settings = PassiveSettings.getInstance(app());
        assertEquals(1, settings.getLastTimeSynTryCount());

        // The second failed try starts a new collection window.
        long before = System.currentTimeMillis();
        send("com.welvador.passivesdk.action.passive.data.sync");
        assertTrue(await(() -> syncDone() && settings.getLastTimeSynTryCount() == 0, 10000));
        assertTrue(settings.getPassiveLastSyncTime() >= before);
        assertTrue(csv.exists());
    }

    @Test
    public void syncDoneNoticeReachesTheReceiverAndResetsTheTries() throws Exception {
        send("com.welvador.passivesdk.action.passive.data.sync");
        assertTrue(await(PassiveSyncTest::syncDone, 10000));
        PassiveSettings settings = PassiveSettings.getInstance(app());
        assertEquals(1, settings.getLastTimeSynTryCount());
        // The notice a successful upload sends; the hidden address never answers here.
        GlobalService.syncTask.sendSyncDoneBroadcast();
        ShadowLooper.idleMainLooper();
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        assertEquals(new ComponentName(app(), PassiveEventReceiver.class), sent.get(sent.size() - 1).getComponent());
        assertEquals(0, settings.getLastTimeSynTryCount());
        assertEquals(0L, settings.getLastTimeSynTryTime());
    }

    @Test
    public void wifiOnlySyncWaitsForWifi() throws Exception {
        app().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putBoolean("store_passive_setting_data_sync_on_wifi", true).commit();
        send("com.welvador.passivesdk.action.passive.data.sync");
        ShadowLooper.idleMainLooper();
        assertNull(GlobalService.syncTask);
        connect(ConnectivityManager.TYPE_WIFI);
        send("com.welvador.passivesdk.action.passive.data.sync");
        assertTrue(await(PassiveSyncTest::syncDone, 10000));
    }

    @Test
    public void notificationCaptureRunsWithTheScreenOffAndSyncsOnlyWithADeviceId() throws Exception {
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        send("com.welvador.passivesdk.action.passive.data.capture.sync");
        assertTrue(await(() -> PassiveCaptureTest.rowCount() == 2, 10000));
        assertTrue(PassiveCaptureTest.rows().get(1).contains("Notification capturing"));
        JobScheduler jobs = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobs.getPendingJob(123));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertNull(GlobalService.syncTask);

        DeviceIdFileManager.getInstance(app()).writeDeviceId("device-7");
        DeviceIdFileManager.getInstance(app()).readDeviceIdFromFile();
        assertTrue(PassiveSettings.getInstance(app()).isDeviceIdCaptured());
        assertEquals("device-7", PassiveSettings.getInstance(app()).getDeviceId());
        send("com.welvador.passivesdk.action.passive.data.capture.sync");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(await(PassiveSyncTest::syncDone, 10000));
    }

    @Test
    public void analyticsUploadKeepsTheEventRowsWhenTheHiddenAddressFails() throws Exception {
        Intent upload = new Intent(app(), UploadUserAnalyticsData.class);
        app().sendBroadcast(upload);
        ShadowLooper.idleMainLooper();
        assertFalse(PassiveDataSyncTask.isRunning);
        assertTrue(ShadowLog.getLogsForTag("PassiveDataUploader").isEmpty());
        File events = new File(app().getFilesDir(), "NetVelocityEngineer/NVWPTEvent/EVENT_DATA.csv");
        events.getParentFile().mkdirs();
        Files.write(events.toPath(), "event-1\n".getBytes());
        app().sendBroadcast(upload);
        // The upload fails at the hidden address; the rows stay for the next try.
        assertTrue(await(() -> !PassiveDataSyncTask.isRunning
                && !ShadowLog.getLogsForTag("PassiveDataUploader").isEmpty(), 10000));
        assertEquals("event-1", Files.readAllLines(events.toPath()).get(0));
    }

    @Test
    public void aScreenOnCaptureSendsTheSyncOnceThePeriodIsOver() throws Exception {
        DeviceIdFileManager.getInstance(app()).writeDeviceId("device-7");
        DeviceIdFileManager.getInstance(app()).readDeviceIdFromFile();
        PassiveSettings settings = PassiveSettings.getInstance(app());
        settings.setReceiverRegister(false);
        settings.setPassiveLastSyncTime(System.currentTimeMillis() - 3600 * 1000L);
        app().sendBroadcast(new Intent(app(), ScreenStateReceiver.class).setAction(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(await(() -> PassiveCaptureTest.rowCount() == 2, 10000));
        assertNull(GlobalService.syncTask);

        // A day later: the profile capture is due again, and so is the sync.
        CapturePassiveData.lastCaptureTime = 0;
        settings.setLastPassiveCaptureTime(0L);
        settings.setPassiveLastSyncTime(System.currentTimeMillis() - 25 * 3600 * 1000L);
        app().sendBroadcast(new Intent(app(), ScreenStateReceiver.class).setAction(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(await(PassiveSyncTest::syncDone, 10000));
    }
}
