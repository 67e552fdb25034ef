package com.welvador.nvengineer.quickdrive;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static com.welvador.nvengineer.SharedTestSupport.nextStartedService;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.welvador.nvengineer.PlayServicesHost;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveHistoryHolder;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveParams;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveResult;

import unnamed.AppContextHolder;
import unnamed.FeatureFlags;
import unnamed.QuickDriveController;
import unnamed.QuickDriveDatabase;

/** Radio, location and state set-up shared by the quick-drive tests. */
final class QuickDriveTestSupport {

    /** Where StopTestTask keeps the drive CSVs, under the app's files. */
    static final String DATA_DIRECTORY = "NetVelocityEngineer/QuickDriveData";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What the application does at start, the granted permissions and a clean set of singletons. */
    static void setUp() throws Exception {
        Application app = app();
        // singletons keep the context (and its system services) of the test that made them
        for (String name : new String[]{"unnamed.QuickDriveController", "unnamed.SignalTestFragment", "unnamed.QuickDriveDatabase",
                "unnamed.SpeedTestResultManager", "unnamed.ReportHelper", "unnamed.NetworkUtils", "unnamed.NetworkParamHelper",
                "unnamed.SignalMonitor", "unnamed.SignalParser", "unnamed.AppUtils", "unnamed.HardwareInfo",
                "unnamed.LocationProvider", "unnamed.AppPreferences", "com.welvador.nvengineer.quickdrive.holders.CallTestHandler",
                "unnamed.CallTestManager"}) {
            Class<?> type;
            try {
                type = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue; // a screen that joins the build with HomeActivity
            }
            for (Field f : type.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        AppContextHolder.setContext(app);
        FeatureFlags.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG);
        PlayServicesHost.install();
    }

    /** An LTE serving network (one SIM) of the given operator: MCC 404, MNC 86, PCI 101, TAC 2001. */
    static void lteNetwork(String operatorName) {
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setNetworkOperatorName(operatorName);
        shadowOf(tm).setNetworkOperator("40486");
        shadowOf(tm).setSimOperator("40486");
        SubscriptionManager sm = app().getSystemService(SubscriptionManager.class);
        shadowOf(sm).setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0)
                .setCarrierName(operatorName).setMcc("404").setMnc("86").buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        ShadowSubscriptionManager.setDefaultVoiceSubscriptionId(1);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
        shadowOf(tm).setAllCellInfo(Collections.singletonList(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("404").setMnc("86").setCi(12345678).setPci(101).setTac(2001).build()).build()));
    }

    /** The radio reports an LTE reading to the registered listeners. */
    static void reportSignal(int rsrp) {
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        CellSignalStrengthLte strength = CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRsrq(-11).setRssi(-65).build();
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(strength)).build());
        ShadowLooper.idleMainLooper();
    }

    /** A GPS fix at the given place, as the location host reports it. */
    static void moveTo(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    /** Creates the services that the code started, as the system does. */
    @SuppressWarnings("unchecked")
    static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = nextStartedService()) != null) {
            Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent).create().startCommand(0, 1);
        }
    }

    /** A sample of a drive at the given place with its LTE reading. */
    static QuickDriveParams sample(double latitude, double longitude, int rsrp, double sinr) {
        QuickDriveParams p = new QuickDriveParams();
        p.setTimeStamp(1700000000000L);
        p.setLatitude(latitude);
        p.setLongitude(longitude);
        p.setNetworkType("LTE");
        p.setMcc(404);
        p.setMnc(86);
        p.setPci(101);
        p.setRsrp(rsrp);
        p.setSinr(sinr);
        return p;
    }

    /** A saved LTE coverage drive as StopTestTask leaves it: its CSV file and its history row. */
    static QuickDriveHistoryHolder saveDrive(List<QuickDriveParams> samples) throws Exception {
        File directory = new File(app().getFilesDir(), DATA_DIRECTORY);
        directory.mkdirs();
        try (FileWriter writer = new FileWriter(new File(directory, "QuickDrive_1.csv"))) {
            writer.write(QuickDriveController.getInstance(app()).toCsv(samples));
        }
        QuickDriveResult result = new QuickDriveResult();
        result.setListQuickDriveParam(samples);
        result.setNetworkType("LTE");
        result.setNetworkProvider("Jio 4g");
        result.setModel("Pixel");
        result.setTotalTime("00:05:00");
        result.setAvgSpeed(30f);
        QuickDriveHistoryHolder history = new QuickDriveHistoryHolder();
        history.setStartedOn(1700000000000L);
        history.setEndedOn(1700000300000L);
        history.setTestType("CoverageTest");
        history.setFileName("QuickDrive_1.csv");
        history.setFilePath(DATA_DIRECTORY);
        history.setTotalDistance(2500.0);
        history.setHistoryRetentionStatus(0);
        QuickDriveDatabase.getInstance(app()).insertHistory(history, result);
        return QuickDriveDatabase.getInstance(app()).getLastHistory();
    }

    /** Runs the main looper for the given seconds of clock time. */
    static void drive(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Bounded wait for work of background tasks, running the main looper meanwhile. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The arc sweep a doughnut chart draws in each colour. */
    static Map<Integer, Float> sweepsByColour(View chart) {
        Map<Integer, Float> sweeps = new HashMap<>();
        chart.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                sweeps.merge(paint.getColor(), sweepAngle, Float::sum);
            }
        });
        return sweeps;
    }
}
