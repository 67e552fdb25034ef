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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.QuickDriveActivity;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveParams;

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
import java.util.Map;

import unnamed.AppConstants;
import unnamed.ObservationHistoryTask;
import unnamed.QuickDriveController;
import unnamed.QuickDriveDatabase;
import unnamed.QuickDriveResultFragment;
import unnamed.SpeedTestResultManager;

/** Wi-Fi values on the quick-drive screen, its first start, a drive stopped by a lost network, the result figures and charts, its share. */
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

    /** The result charts: each band's count drawn in its own colour, and an upload of fewer than eight samples gives their mean. */
    @Test
    public void resultChartsColourEachBandAndUploadBarTakesTheMean() throws Exception {
        QuickDriveParams upload1 = sample(19.07, 72.87, -120, -5), upload2 = sample(19.08, 72.87, -100, 10);
        upload1.setTestSubType("UPLOAD");
        upload1.setUlAvg(4.0);
        upload2.setTestSubType("UPLOAD");
        upload2.setUlAvg(6.0);
        saveDrive(Arrays.asList(upload1, upload2, sample(19.09, 72.87, -91, 20)));
        String[] done = new String[1];
        new ObservationHistoryTask(app(), r -> done[0] = r).execute();
        await(() -> done[0] != null);
        SpeedTestResultManager result = SpeedTestResultManager.getInstance(app());
        assertEquals(Collections.singletonList(5.0), result.uploadAverages);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get(); // the layout holds a map fragment
        View screen = LayoutInflater.from(host).inflate(R.layout.screenshot_quick_drive_result, null);
        result.drawDoughnutCharts(host, screen, "LTE");
        Map<Integer, Float> sweeps = sweepsByColour(((ViewGroup) screen.findViewById(R.id.flDoughnutRsrp)).getChildAt(0));
        // RSRP -120 (poor), -100 and -91 (good)
        assertEquals(240f, sweeps.get(AppConstants.COLOR_GOOD), 0.01f);
        assertEquals(120f, sweeps.get(AppConstants.COLOR_POOR), 0.01f);
    }

    @Test
    public void sharedResultTakesTheMapSnapshotAndClosesItsDialog() throws Exception {
        lteNetwork("Jio 4G");
        QuickDriveActivity activity = Robolectric.buildActivity(QuickDriveActivity.class, new Intent(app(), QuickDriveActivity.class)).setup().get();
        runStartedServices();
        drive(2);
        activity.findViewById(R.id.imgBtnStopNewQuickDrive).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_quick_drivetest) instanceof QuickDriveResultFragment);
        QuickDriveResultFragment screen = (QuickDriveResultFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_quick_drivetest);
        SpeedTestResultManager result = SpeedTestResultManager.getInstance(activity);
        await(() -> screen.googleMap != null && result.historyHolder != null);
        screen.getView().findViewById(R.id.imgBtnShare).performClick();
        await(() -> !result.snapshotDialog.isShowing());
        // the shared image shows the values of the result screen ("LTE", "Jio 4g", ...)
        assertEquals("Jio 4g", ((TextView) result.screenshotView.findViewById(R.id.tv_quick_drive_operator)).getText().toString());
        for (int id : new int[]{R.id.tvDistanceQuickDriveTest, R.id.tvSpeedQuickDriveTest, R.id.tvTimerQuickDriveTest, R.id.tv_quick_drive_latency,
                R.id.tv_quick_drive_jitter, R.id.tv_quick_drive_packet_loss, R.id.tv_quick_drive_nw, R.id.tv_quick_drive_model}) {
            assertEquals(text(activity, id), ((TextView) result.screenshotView.findViewById(id)).getText().toString());
        }
    }
}
