package com.welvador.nvengineer.quickdrive;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.AppContextHolder;
import unnamed.FeatureFlags;

/** Radio, location and state set-up shared by the quick-drive tests. */
final class QuickDriveTestSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What the application does at start, the granted permissions and a clean set of singletons. */
    static void setUp() throws Exception {
        Application app = app();
        for (String[] field : new String[][]{{"unnamed.QuickDriveController", "instance"}, {"unnamed.SignalTestFragment", "instance"},
                {"unnamed.QuickDriveDatabase", "instance"}, {"unnamed.SpeedTestResultManager", "instance"}, {"unnamed.ReportHelper", "instance"},
                {"com.welvador.nvengineer.quickdrive.holders.CallTestHandler", "_instance"}}) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        AppContextHolder.setContext(app);
        FeatureFlags.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG);
        MapsHost.install();
    }

    /** An LTE serving network of the given operator ("40486" = MCC 404, MNC 86). */
    static void lteNetwork(String operatorName) {
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setNetworkOperatorName(operatorName);
        shadowOf(tm).setNetworkOperator("40486");
        shadowOf(tm).setSimOperator("40486");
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
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Robolectric.buildService((Class<? extends Service>) Class.forName(intent.getComponent().getClassName()), intent).create().startCommand(0, 1);
        }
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
}
