package com.welvador.nvengineer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvengineer.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.CellSignalStrengthNrBuilder;
import org.robolectric.shadows.CellSignalStrengthWcdmaBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import unnamed.FeatureFlags;
import unnamed.RfSignalViewHelper;
import unnamed.SignalMonitor;

/**
 * RF information as the home screen's RF button opens it: the serving cell and neighbours from the
 * phone's cell info, the readings SignalMonitor passes on, and the Wi-Fi panel.
 */
@RunWith(RobolectricTestRunner.class)
public class RFInformationTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CALL_LOG};
    private Application app;
    private TelephonyManager telephony;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"NetworkUtils", "SignalMonitor", "NetworkParamHelper", "NeighbourCellReader",
                "AppPreferences", "AppUtils", "RfSignalViewHelper", "FeatureFlags"}) {
            Class<?> cls = Class.forName("unnamed." + name);
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        FeatureFlags.init(app);   // as the application does at start
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(telephony).setNetworkOperator("40445");
        shadowOf(telephony).setNetworkOperatorName("Orbit");
        shadowOf(telephony).setAllCellInfo(Arrays.<CellInfo>asList(lte(true, 101, 777001, -95), lte(false, 102, 777002, -101), lte(false, 103, 777003, -110), nr(false, 501, -90)));
    }

    private static CellInfo lte(boolean registered, int pci, int ci, int rsrp) {
        return CellInfoLteBuilder.newBuilder().setRegistered(registered)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("404").setMnc("45").setPci(pci).setCi(ci).setTac(2101).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRsrq(-11).setRssi(-70).build())
                .build();
    }

    private static CellInfo nr(boolean registered, int pci, int ssRsrp) {
        return CellInfoNrBuilder.newBuilder().setRegistered(registered)
                .setCellIdentity(CellIdentityNrBuilder.newBuilder().setMcc("404").setMnc("45").setPci(pci).setNci(20480007L).setTac(2101).build())
                .setCellSignalStrength(CellSignalStrengthNrBuilder.newBuilder().setSsRsrp(ssRsrp).build())
                .build();
    }

    private ActivityController<RFInformationActivity> open() {
        Intent intent = new Intent(app, RFInformationActivity.class);   // as HomeActivity's btn_rf_info sends it
        ActivityController<RFInformationActivity> controller = Robolectric.buildActivity(RFInformationActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** SignalMonitor hands new readings to its listeners. */
    private static void signal(Application app, SignalParameters readings) {
        SignalMonitor monitor = SignalMonitor.getInstance(app);
        monitor.signalParameters = readings;
        monitor.notifyCallback();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(RFInformationActivity rf, int id) {
        return ((TextView) rf.findViewById(id)).getText().toString();
    }

    private static String row(ListAdapter neighbours, int position, int id) {
        View row = neighbours.getView(position, null, RfSignalViewHelper.instance.neighbourList);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rfInformationShowsServingCellNeighboursSignalAndWifi() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<RFInformationActivity> controller = open();
        RFInformationActivity rf = controller.get();
        assertEquals("LTE", text(rf, R.id.tv_network_type));
        assertEquals("Orbit", text(rf, R.id.tv_nw_operator));
        assertEquals("404", text(rf, R.id.tv_nw_mcc));
        assertEquals("45", text(rf, R.id.tv_nw_mnc));
        assertEquals("777001", text(rf, R.id.tv_nw_cgi));
        assertEquals("101", text(rf, R.id.tv_pci));
        assertEquals("2101", text(rf, R.id.tv_nw_lac));
        assertEquals("3035", text(rf, R.id.tv_nw_enb));       // 777001 = eNB 3035, cell 41
        assertEquals("41", text(rf, R.id.tv_nw_cell_id));
        ListAdapter neighbours = RfSignalViewHelper.instance.neighbourList.getAdapter();
        assertEquals(3, neighbours.getCount());                // the serving cell is not its own neighbour
        assertEquals("102", row(neighbours, 0, R.id.tv_neighbour_pci));
        assertEquals("-101", row(neighbours, 0, R.id.tv_neighbour_signal));
        assertEquals("777003", row(neighbours, 1, R.id.tv_neighbour_ci));
        assertEquals("501", row(neighbours, 2, R.id.tv_neighbour_pci));      // the NR neighbour, with its own signal
        assertEquals("-90", row(neighbours, 2, R.id.tv_neighbour_signal));

        SignalParameters readings = new SignalParameters();
        readings.setRsrp(-95);
        readings.setRsrq(-11);
        readings.setRssi(-70);
        readings.setSinr(12.34);
        signal(app, readings);
        assertEquals("-95", text(rf, R.id.tv_signal_lte_rsrp));
        assertEquals("-11", text(rf, R.id.tv_signal_lte_rsrq));
        assertEquals("12.3", text(rf, R.id.tv_signal_lte_sinr));
        assertEquals("RSRP", RfSignalViewHelper.instance.primaryLabel.getText().toString());
        assertEquals("-95", RfSignalViewHelper.instance.primaryValue.getText().toString());
        assertEquals("101", RfSignalViewHelper.instance.pciValue.getText().toString());

        // the radio moves to NR: its NCI replaces the LTE cell
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        shadowOf(telephony).setAllCellInfo(Arrays.<CellInfo>asList(nr(true, 501, -90)));
        signal(app, readings);
        assertEquals("NR", text(rf, R.id.tv_network_type));
        assertEquals("20480007", text(rf, R.id.tv_nw_cgi));
        assertEquals(View.VISIBLE, rf.findViewById(R.id.layout_nw_cell_id).getVisibility());
        assertEquals("5000", text(rf, R.id.tv_nw_enb));       // 20480007 = gNB 5000, cell 7
        assertEquals("7", text(rf, R.id.tv_nw_cell_id));

        // the phone joins a Wi-Fi network
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setRssi(-60);
        shadowOf(info).setLinkSpeed(433);
        shadowOf(info).setFrequency(5180);
        shadowOf(info).setNetworkId(3);
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult scan = new ScanResult();
        scan.BSSID = "aa:bb:cc:dd:ee:ff";
        scan.frequency = 5180;
        shadowOf(wifi).setScanResults(Arrays.asList(scan));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifiNetwork);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiNetwork);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, rf.findViewById(R.id.layout_nw_wifi).getVisibility());
        assertEquals(View.GONE, rf.findViewById(R.id.layout_nw_mobile).getVisibility());
        assertEquals("Cafe", text(rf, R.id.tv_wifi_nw_ssid));
        assertEquals("aa:bb:cc:dd:ee:ff", text(rf, R.id.tv_wifi_bssid));
        assertEquals("5180 MHz", text(rf, R.id.tv_wifi_nw_frequency));
        assertEquals("Connected", text(rf, R.id.tv_nw_connection_status));
        assertEquals("-60", text(rf, R.id.tv_signal_wifi_rssi));
        assertEquals("433", text(rf, R.id.tv_signal_wifi_linkspeed));
        assertEquals("35", text(rf, R.id.tv_signal_wifi_snr));   // -60 dBm over the -95 dBm floor
        controller.pause().stop().destroy();
    }

    @Test
    public void threeGReadingsAndMissingValues() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        shadowOf(telephony).setAllCellInfo(Arrays.<CellInfo>asList(CellInfoWcdmaBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setMcc("404").setMnc("45").setLac(310).setCid(52001).setPsc(277).build())
                .setCellSignalStrength(CellSignalStrengthWcdmaBuilder.newBuilder().setRscp(-85).setEcno(-6).build()).build()));
        ActivityController<RFInformationActivity> controller = open();
        RFInformationActivity rf = controller.get();
        assertEquals("3G", text(rf, R.id.tv_network_type));
        assertEquals("PSC", text(rf, R.id.tv_nw_pci_header));
        assertEquals("LAC", text(rf, R.id.tv_nw_lac_header));
        assertEquals(View.GONE, rf.findViewById(R.id.lnr_band_info).getVisibility());

        SignalParameters readings = new SignalParameters();
        readings.setRscp(-85);      // no EcNo: its value keeps what it showed
        signal(app, readings);
        assertEquals("-85", text(rf, R.id.tv_signal_3g_rscp));
        assertEquals("", text(rf, R.id.tv_signal_3g_ecno));
        assertEquals("RSCP", RfSignalViewHelper.instance.primaryLabel.getText().toString());
        assertEquals("PSC", RfSignalViewHelper.instance.pciLabel.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void threeGCellWithoutPscShowsADash() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        shadowOf(telephony).setAllCellInfo(Arrays.<CellInfo>asList(CellInfoWcdmaBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setMcc("404").setMnc("45").setLac(310).setCid(52001).build()).build()));
        ActivityController<RFInformationActivity> controller = open();
        assertEquals("-", text(controller.get(), R.id.tv_pci));
        controller.pause().stop().destroy();
    }

    @Test
    public void unavailableLteRssiReadsAsAPowerOfTen() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<RFInformationActivity> controller = open();
        SignalParameters readings = new SignalParameters();
        readings.setRssi(Integer.MAX_VALUE);     // the radio's "unavailable" value
        signal(app, readings);
        assertEquals("2E9", text(controller.get(), R.id.tv_signal_lte_rssi));
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutPhonePermissionTheScreenAsksAndClosesOnRefusal() {
        ActivityController<RFInformationActivity> controller = open();
        RFInformationActivity rf = controller.get();
        assertEquals(101, shadowOf(rf).getLastRequestedPermission().requestCode);
        rf.onRequestPermissionsResult(101, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0});
        assertTrue(rf.isFinishing());
        controller.pause().stop().destroy();
    }
}
