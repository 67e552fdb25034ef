package com.welvador.passivesdk;

import static com.welvador.passivesdk.PassiveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.welvador.passivesdk.receiver.GlobalRemoteReceiver;
import com.welvador.passivesdk.receiver.PackageReceiver;
import com.welvador.passivesdk.receiver.ServiceStarter;
import com.welvador.passivesdk.receiver.ServiceStarterOnUpgradedVersion;
import com.welvador.passivesdk.service.GlobalJobService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.robolectric.util.ReflectionHelpers;

import unnamed.AppUtils;
import unnamed.ExternalConfigPrefs;
import unnamed.PassiveSdkController;
import unnamed.PassiveSdkManager;
import unnamed.PassiveSettings;
import unnamed.TelephonySignalMonitor;

import static org.robolectric.Shadows.shadowOf;

/** Starting and stopping: the remote actions, boot, upgrade, package replacement and the job. */
@RunWith(RobolectricTestRunner.class)
public class PassiveStartTest {

    private JobScheduler jobs;
    private SharedPreferences settings;

    @Before
    public void setUp() {
        resetSdk();
        jioLteDevice();
        jobs = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        settings = app().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    private boolean jobPending() {
        return jobs.getPendingJob(123) != null;
    }

    @Test
    public void remoteActionsStartAndStopPassiveCapture() throws Exception {
        long start = System.currentTimeMillis();
        PassiveSdkController.getInstance(app()).startPassive(true);
        assertTrue(await(this::jobPending, 10000));
        assertTrue(settings.getBoolean("keyTostartPassive", false));
        // The first sync falls inside the sync period, after the minimum capture time.
        PassiveSettings passive = PassiveSettings.getInstance(app());
        long firstSync = passive.getPassiveLastSyncTime() + 24 * 3600 * 1000L;
        assertTrue(firstSync >= start + ExternalConfigPrefs.getInstance(app()).getMinTimeToCapturePassiveData());
        assertTrue(firstSync <= System.currentTimeMillis() + 24 * 3600 * 1000L);

        app().sendBroadcast(new Intent(app(), GlobalRemoteReceiver.class).setAction("com.welvador.passivesdk.receiver.appInfoList"));
        ShadowLooper.idleMainLooper();
        assertTrue(passive.getPassiveInstallAppList().contains("\"appName\":\"NV Engineer\""));

        PassiveSdkController.getInstance(app()).stopPassive();
        ShadowLooper.idleMainLooper();
        assertFalse(settings.getBoolean("keyTostartPassive", true));
        assertTrue(settings.getBoolean("keyIsLaunchedFirstTime", false));
    }

    @Test
    public void uploadNonSyncDataCapturesARowNow() throws Exception {
        app().sendBroadcast(new Intent(app(), GlobalRemoteReceiver.class).setAction("com.welvador.passivesdk.receiver.uploadNonSyncData"));
        assertTrue(await(() -> PassiveCaptureTest.rowCount() == 1, 10000));
        assertTrue(PassiveCaptureTest.rows().get(0).contains("App Launch capturing"));
        assertTrue(jobPending());
    }

    @Test
    public void bootStartsTheJobOnlyWhenPassiveWasStarted() {
        Intent boot = new Intent(app(), ServiceStarter.class).setAction(Intent.ACTION_BOOT_COMPLETED);
        app().sendBroadcast(boot);
        ShadowLooper.idleMainLooper();
        assertFalse(jobPending());
        settings.edit().putBoolean("keyTostartPassive", true).commit();
        app().sendBroadcast(boot);
        ShadowLooper.idleMainLooper();
        assertTrue(jobPending());
    }

    @Test
    public void upgradeStopsTheJobAndStartsItAgainFiveSecondsLater() {
        settings.edit().putBoolean("keyTostartPassive", true).commit();
        app().sendBroadcast(new Intent(app(), ServiceStarter.class).setAction(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertTrue(jobPending());
        app().sendBroadcast(new Intent(app(), ServiceStarterOnUpgradedVersion.class).setAction(Intent.ACTION_MY_PACKAGE_REPLACED));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(jobPending());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(jobPending());
    }

    @Test
    public void replacedPackageLosesItsVersionEntryAndRestarts() throws Exception {
        settings.edit().putBoolean("keyTostartPassive", true).commit();
        File version = new File(app().getFilesDir(), ".PASSIVE_VERSION/VERSION_NAME.txt");
        version.getParentFile().mkdirs();
        Files.write(version.toPath(), Arrays.asList("com.other.app:3", app().getPackageName() + ":1"));
        app().sendBroadcast(new Intent(app(), PackageReceiver.class).setAction(Intent.ACTION_PACKAGE_REPLACED)
                .setData(Uri.parse("package:" + app().getPackageName())));
        assertTrue(await(this::jobPending, 10000));
        assertEquals(Arrays.asList("com.other.app:3"), Files.readAllLines(version.toPath()));
    }

    @Test
    public void jobRegistersTheReceiversAndTheSignalMonitorAndCaptures() throws Exception {
        // The Jio SIM sits in slot 0 and carries the data.
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder()
                .setId(1).setSimSlotIndex(0).setMcc("405").setMnc("857").buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony);
        GlobalJobService service = Robolectric.buildService(GlobalJobService.class).create().get();
        assertTrue(service.onStartJob(null));
        assertEquals(5, PassiveSdkManager.getInstance(app()).receivers.size());
        assertTrue(await(() -> PassiveCaptureTest.rowCount() == 1, 10000));
        assertTrue(PassiveCaptureTest.rows().get(0).contains("App Launch capturing"));
        assertTrue(PassiveSettings.getInstance(app()).isFirstTime());
        // its worker thread ends once the work is done, so job runs do not pile up threads
        assertTrue(await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("runJobThread")), 10000));

        // On the next cell the radio reports RSRP -104, RSRQ -14: the row captured carries them.
        shadowOf(telephony).setAllCellInfo(Collections.singletonList(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("405").setMnc("857")
                        .setCi(CELL_ID + 1).setPci(PCI + 1).setTac(TAC).setEarfcn(1650).build()).build()));
        shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(-104).setRsrq(-14).setRssi(-70).setRssnr(10).build())).build());
        assertTrue(await(() -> PassiveCaptureTest.rowCount() == 2, 10000));
        String row = PassiveCaptureTest.rows().get(1);
        assertTrue(row, row.contains("," + (CELL_ID + 1) + ",") && row.contains(",-104,-14,"));

        // Stopping the job stops the signal monitor: its SIM callback is let go.
        service.onStopJob(null);
        assertNull(TelephonySignalMonitor.getInstance(app()).sim1Callback);
    }

    @Test
    public void appReceiverResetsTheTestStateOnlyOnItsOwnUpgrade() {
        ReflectionHelpers.setStaticField(AppUtils.class, "instance", null);
        SharedPreferences appPrefs = app().getSharedPreferences(AppUtils.PREFS, Context.MODE_PRIVATE);
        appPrefs.edit().putBoolean("test_running", true).commit();
        Intent replaced = new Intent(app(), com.welvador.nvengineer.receiver.PackageReceiver.class)
                .setAction(Intent.ACTION_PACKAGE_REPLACED);
        app().sendBroadcast(replaced.setData(Uri.parse("package:com.other.app")));
        ShadowLooper.idleMainLooper();
        assertTrue(appPrefs.getBoolean("test_running", false));
        app().sendBroadcast(replaced.setData(Uri.parse("package:" + app().getPackageName())));
        ShadowLooper.idleMainLooper();
        assertFalse(appPrefs.getBoolean("test_running", true));
    }
}
