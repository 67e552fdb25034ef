package com.welvador.passivesdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The device a passive test runs on, and the SDK's singletons reset between tests. */
public final class PassiveTestSupport {

    /** A Jio LTE cell: ECI 0x1A2B21 (sector 0x21, the 1800 MHz group), PCI 123, TAC 4567. */
    public static final int CELL_ID = 0x1A2B21;
    public static final int PCI = 123;
    public static final int TAC = 4567;

    private PassiveTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Forgets the SDK's process-wide state, so each test starts on a fresh device. */
    public static void resetSdk() {
        unnamed.PassiveSdkManager.instance = null;
        unnamed.PassiveSdkController.instance = null;
        unnamed.SpeedTestEngine.instance = null;
        unnamed.NearestServerManager.instance = null;
        unnamed.TrafficRateMonitor.instance = null;
        unnamed.PassiveSettings.instance = null;
        unnamed.DeviceIdFileManager.instance = null;
        unnamed.NetworkInfoCollector.instance = null;
        unnamed.PassiveDatabaseHelper.instance = null;
        unnamed.PassiveCaptureManager.instance = null;
        unnamed.CapturePassiveData.instance = null;
        unnamed.CapturePassiveData.lastCaptureTime = 0;
        unnamed.CapturePassiveData.lastSignalTime = 0;
        unnamed.SdkLocationTracker.instance = null;
        unnamed.SensorHub.instance = null;
        unnamed.BarometerReader.instance = null;
        unnamed.TelephonySignalMonitor.instance = null;
        unnamed.NetworkParamProvider.instance = null;
        unnamed.NetworkUtils.instance = null;
        unnamed.ExternalConfigPrefs.instance = null;
        unnamed.ConfigLoader.loader = null;
        unnamed.DeviceInfo.instance = null;
        com.welvador.passivesdk.receiver.SdkNetworkSwitcher.isSwitching = false;
        com.welvador.passivesdk.receiver.GpsLocationReceiver.isHandlingChange = false;
        com.welvador.passivesdk.service.GlobalService.syncTask = null;
        com.welvador.passivesdk.service.GlobalService.isStopped = false;
    }

    /** Location and phone permission, screen on, a Jio LTE cell with mobile data connected. */
    public static void jioLteDevice() {
        Application app = app();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Jio 4G");
        shadowOf(telephony).setNetworkOperator("405857");
        shadowOf(telephony).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        CellInfo cell = CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("405").setMnc("857")
                        .setCi(CELL_ID).setPci(PCI).setTac(TAC).setEarfcn(1650).build()).build();
        shadowOf(telephony).setAllCellInfo(Collections.singletonList(cell));
        connect(ConnectivityManager.TYPE_MOBILE);
    }

    public static void connect(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper on and waits, up to the limit, until the condition holds. */
    public static boolean await(BooleanSupplier condition, long limitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + limitMillis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
