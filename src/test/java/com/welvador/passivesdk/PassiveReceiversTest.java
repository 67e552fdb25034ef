package com.welvador.passivesdk;

import static com.welvador.passivesdk.PassiveCaptureTest.rowCount;
import static com.welvador.passivesdk.PassiveCaptureTest.rows;
import static com.welvador.passivesdk.PassiveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.welvador.passivesdk.receiver.BatteryReceiver;
import com.welvador.passivesdk.receiver.GpsLocationReceiver;
import com.welvador.passivesdk.receiver.ScreenStateReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.PassiveSettings;

import static org.robolectric.Shadows.shadowOf;

/** The receivers that feed the capture: charger, location providers and screen. */
@RunWith(RobolectricTestRunner.class)
public class PassiveReceiversTest {

    @Before
    public void setUp() {
        resetSdk();
        jioLteDevice();
    }

    private static void send(Class<?> receiver, String action, long delaySeconds) {
        app().sendBroadcast(new Intent(app(), receiver).setAction(action));
        ShadowLooper.idleMainLooper(delaySeconds, TimeUnit.SECONDS);
    }

    @Test
    public void chargerEventsAreCapturedOncePerState() throws Exception {
        // The first delivery after the receivers were registered only clears the register flag.
        send(BatteryReceiver.class, Intent.ACTION_POWER_CONNECTED, 10);
        assertEquals(0, rowCount());
        send(BatteryReceiver.class, Intent.ACTION_POWER_CONNECTED, 10);
        assertTrue(await(() -> rowCount() == 1, 10000));
        // A second connect within the hour repeats the last capture and is dropped.
        send(BatteryReceiver.class, Intent.ACTION_POWER_CONNECTED, 10);
        send(BatteryReceiver.class, Intent.ACTION_POWER_DISCONNECTED, 10);
        assertTrue(await(() -> rowCount() == 2, 10000));
        assertTrue(rows().get(0).contains("Charger Connected"));
        assertTrue(rows().get(1).contains("Charger Disconnected"));
    }

    @Test
    public void locationProviderChangesAreCapturedOnlyWhenTheStateChanges() throws Exception {
        LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        send(GpsLocationReceiver.class, "android.location.PROVIDERS_CHANGED", 20);
        assertEquals(0, rowCount());
        send(GpsLocationReceiver.class, "android.location.PROVIDERS_CHANGED", 20);
        assertTrue(await(() -> rowCount() == 1, 10000));
        send(GpsLocationReceiver.class, "android.location.PROVIDERS_CHANGED", 20);
        shadowOf(location).setLocationEnabled(false);
        send(GpsLocationReceiver.class, "android.location.PROVIDERS_CHANGED", 20);
        assertTrue(await(() -> rowCount() == 2, 10000));
        assertTrue(rows().get(0).contains("GPS ON"));
        assertTrue(rows().get(1).contains("GPS OFF"));
    }

    @Test
    public void screenOnStartsTheJobAndCapturesWhenTheProfileIsDue() throws Exception {
        // As after the service's first capture: the receivers no longer skip deliveries.
        PassiveSettings.getInstance(app()).setReceiverRegister(false);
        send(ScreenStateReceiver.class, Intent.ACTION_SCREEN_ON, 6);
        assertTrue(await(() -> rowCount() == 1, 10000));
        assertTrue(rows().get(0).contains("Screen On capturing"));
        JobScheduler jobs = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertTrue(await(() -> jobs.getPendingJob(123) != null, 10000));
        // Within a minute of that capture the profile is not due again.
        send(ScreenStateReceiver.class, Intent.ACTION_SCREEN_ON, 6);
        Thread.sleep(300);
        assertEquals(1, rowCount());
        assertNotNull(jobs.getPendingJob(123));
    }
}
