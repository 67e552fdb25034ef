package com.welvador.nvengineer.quickdrive;

import static com.welvador.nvengineer.quickdrive.QuickDriveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.QuickDriveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.Collections;

import unnamed.ObservationHistoryTask;
import unnamed.QuickDriveController;
import unnamed.QuickDriveDatabase;
import unnamed.QuickDriveResultFragment;
import unnamed.SpeedTestResultManager;

/** Wi-Fi values on the quick-drive screen, its first start, a drive stopped by a lost network, the result figures. */
@RunWith(RobolectricTestRunner.class)
public class QuickDriveScreenRulesTest {

    @Before
    public void setUp() throws Exception {
        QuickDriveTestSupport.setUp();
        moveTo(19.0760, 72.8777);
    }

    private static String text(QuickDriveActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void wifiConnectionShowsTheWifiPanel() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"office\"");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setRssi(-60);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setFrequency(5180);
        WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        shadowOf(wm).setConnectionInfo(info);
        shadowOf(wm).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("office", "aa:bb:cc:dd:ee:ff", "[WPA2]", -60, 5180)));

        QuickDriveActivity activity = Robolectric.buildActivity(QuickDriveActivity.class, new Intent(app(), QuickDriveActivity.class)).setup().get();
        // the radio announces its Wi-Fi state to the screen's receiver
        app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        drive(1);
        assertEquals("WiFi", text(activity, R.id.tvNetworkTypeQuickDrive));
        assertEquals("office", text(activity, R.id.tvWifiNwSsidQuickDrive));
        assertEquals("aa:bb:cc:dd:ee:ff", text(activity, R.id.tvWifiBssidQuickDrive));
        assertEquals("5180 MHz", text(activity, R.id.tvWifiNwFrequencyQuickDrive));
        assertEquals("5", text(activity, R.id.tv_signal_wifi_band));
        assertEquals("-60", text(activity, R.id.tvSignalWifiRssiQuickDrive));
        assertEquals("72", text(activity, R.id.tvSignalWifiLinkSpeedQuickDrive));
        assertEquals("-", text(activity, R.id.tvNwOperatorQuickDrive));
    }

    @Test
    public void permissionsGrantedAtTheFirstPromptLetTheScreenFollowTheNetwork() {
        lteNetwork("Jio 4G");
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        QuickDriveActivity activity = Robolectric.buildActivity(QuickDriveActivity.class, new Intent(app(), QuickDriveActivity.class)).setup().get();
        // the user grants what the screen asks for at its prompt
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(app()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(101, asked, granted);
        assertEquals("LTE", text(activity, R.id.tvNetworkTypeQuickDrive));
        // the radio falls back to 3G and announces it
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED)));
        drive(6);
        assertEquals("3G", text(activity, R.id.tvNetworkTypeQuickDrive));
    }

    @Test
    public void lostNetworkStopsAndSavesTheDrive() throws Exception {
        lteNetwork("Jio 4G");
        QuickDriveActivity activity = Robolectric.buildActivity(QuickDriveActivity.class, new Intent(app(), QuickDriveActivity.class)).setup().get();
        runStartedServices();
        drive(2);
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_quick_drivetest) instanceof QuickDriveResultFragment);
        assertFalse(QuickDriveController.getInstance(activity).testRunning);
        assertEquals("LTE", QuickDriveDatabase.getInstance(activity).getLastHistory().getNetworkType());
    }

    @Test
    public void resultCountsSamplesByRsrpBandAndAveragesThem() throws Exception {
        saveDrive(Arrays.asList(sample(19.07, 72.87, -120, -5), sample(19.08, 72.87, -110, 5),
                sample(19.09, 72.87, -100, 10), sample(19.10, 72.87, -91, 20)));
        String[] done = new String[1];
        new ObservationHistoryTask(app(), result -> done[0] = result).execute();
        await(() -> done[0] != null);
        SpeedTestResultManager result = SpeedTestResultManager.getInstance(app());
        assertEquals(1, result.rsrpPoor);
        assertEquals(1, result.rsrpFair);
        assertEquals(2, result.rsrpGood);
        assertEquals(Integer.valueOf(-105), result.rsrpAverage);
        assertEquals(Integer.valueOf(-120), result.rsrpMinimum);
        assertEquals(Integer.valueOf(-91), result.rsrpMaximum);
        assertEquals(7.5, result.sinrAverage, 0);
        assertEquals(1, result.sinrPoor);
        assertEquals(4, result.routePoints.size());
    }
}
