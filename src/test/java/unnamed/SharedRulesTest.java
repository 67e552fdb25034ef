package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.beans.CellInfoNeighbour;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.CellSignalStrengthNrBuilder;
import org.robolectric.shadows.CellSignalStrengthWcdmaBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

/** Conversions and rules of the shared helpers that the tests and result screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    @Test
    public void cellIdentityIsSplitIntoNodeAndCell() {
        // LTE ECI 0x1A2B3C4: eNodeB = upper 20 bits, cell = low byte
        assertEquals(String.valueOf(0x1A2B3C4 >> 8), AppUtils.getCellIdComponentInt(0x1A2B3C4, "EnodeB", "LTE"));
        assertEquals(String.valueOf(0xC4), AppUtils.getCellIdComponentInt(0x1A2B3C4, "CGI", "LTE"));
        // NR NCI: gNodeB = all but the low 12 bits
        long nci = 0x123456789L;
        assertEquals(String.valueOf(nci >> 12), AppUtils.getCellIdComponentLong(nci, "EnodeB", "NR"));
        assertEquals(String.valueOf(nci & 0xFFF), AppUtils.getCellIdComponentLong(nci, "CGI", "NR"));
        assertEquals("-", AppUtils.getCellIdComponentInt(Integer.MAX_VALUE, "CGI", "LTE"));
        assertEquals("-", AppUtils.getCellIdComponentLong(null, "CGI", "NR"));
    }

    @Test
    public void signalLevelsGiveTheirColours() {
        assertEquals(AppConstants.COLOR_GOOD, AppUtils.rsrpColor(-85));
        assertEquals(AppConstants.COLOR_AVERAGE, AppUtils.rsrpColor(-100));
        assertEquals(AppConstants.COLOR_POOR, AppUtils.rsrpColor(-110));
        assertEquals(AppUtils.COLOR_NONE, AppUtils.rsrpColor(AppUtils.NO_VALUE));
        assertEquals(AppUtils.COLOR_NONE, AppUtils.rsrpColor(null));
        // RxQuality: lower is better
        assertEquals(AppConstants.COLOR_GOOD, AppUtils.tierColorLow(2, 3, 5));
        assertEquals(AppConstants.COLOR_POOR, AppUtils.tierColorLow(7, 3, 5));
        // speed tiers depend on the network type
        assertEquals(AppConstants.COLOR_POOR, AppUtils.speedColor("LTE", 1.5, true));
        assertEquals(AppConstants.COLOR_GOOD, AppUtils.speedColor("3G", 2.5, true));
        assertEquals(R_MARKER_RED(), QuickDriveController.getInstance(RuntimeEnvironment.getApplication()).rsrpMarkerIcon(-120));
    }

    private static int R_MARKER_RED() {
        return com.welvador.nvengineer.R.drawable.marker_red;
    }

    @Test
    public void timesRatesAndChannelsConvert() {
        long now = System.currentTimeMillis();
        assertEquals("5 min ago", AppUtils.getTimesAgo(now - TimeUnit.MINUTES.toMillis(5) - 500));
        assertEquals("2 days ago", AppUtils.getTimesAgo(now - TimeUnit.DAYS.toMillis(2) - 500));
        assertEquals(10.0, DataHolderFactory.rateMbps(1_250_000, 1000), 1e-9);
        assertEquals(0.0, DataHolderFactory.rateMbps(1_000, 0), 1e-9);
        assertEquals(1, AppUtils.getWifiChannel(2412));
        assertEquals(36, AppUtils.getWifiChannel(5180));
        assertEquals(1.5f, AppUtils.convertDistance(1500f), 1e-6);
        assertEquals(2.0, AppUtils.calculateJitter(new Double[]{10.0, 12.0, 10.0}, 10.7), 1e-9);
    }

    @Test
    public void listsAndIdsAreReadAsTheScreensExpect() {
        ArrayList<Integer> values = new ArrayList<>(Arrays.asList(-90, null, -110, -70));
        assertEquals(Integer.valueOf(-90), AppUtils.averageOfIntegers(values));
        assertEquals(Integer.valueOf(-110), AppUtils.firstValue(values));
        assertEquals(Integer.valueOf(-70), AppUtils.lastValue(values));
        assertNull(AppUtils.averageOfIntegers(new ArrayList<>()));
        NetworkParamHolder holder = new NetworkParamHolder();
        holder.setMcc(405);
        holder.setMnc(7);
        holder.setCellId(0x1A2B3C4);
        assertEquals("40507", holder.getPlmnId());
        assertEquals(Integer.valueOf(0xC4), holder.getSectorId());
    }

    @Test
    public void sessionKeepsTheNearestServerAndAsksForARefreshWhenOld() {
        Context context = RuntimeEnvironment.getApplication();
        SessionStore store = SessionStore.getInstance(context);
        assertFalse(store.isServerSelected());
        assertTrue(store.isServerRefreshRequired());
        store.saveNearestServerResponse("{\"ip\":\"127.0.0.1:8080\",\"location\":\"Here\",\"latitude\":12.5}");
        assertTrue(store.isServerSelected());
        assertFalse(store.isServerRefreshRequired());
        assertEquals("127.0.0.1:8080", store.getNearestServer().getIp());
        context.getSharedPreferences("SessionStore", Context.MODE_PRIVATE).edit()
                .putLong("nearest_server_time", System.currentTimeMillis() - SessionStore.SERVER_REFRESH_MILLIS - 1).commit();
        assertTrue(store.isServerRefreshRequired());
    }

    @Test
    public void preferencesReadBackTheirValuesAndDefaults() {
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null); // it outlives the test that made it
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(prefs.isPhoneDualSim());
        prefs.setPhoneDualSim(true);
        assertTrue(prefs.isPhoneDualSim());
        assertEquals(8082, prefs.getUdpPort());
        prefs.setUdpPort(9000);
        assertEquals(9000, prefs.getUdpPort());
        assertEquals(23, prefs.getUploadTime());
        assertEquals("", prefs.getTechnicianId());
    }

    @Test
    public void manualServerChoiceIsStoredAndReset() {
        AppUtils utils = AppUtils.getInstance(RuntimeEnvironment.getApplication());
        utils.setIp("10.0.0.1", "8080", "Lab");
        assertEquals("Manual", utils.getNearestServerFrom());
        utils.resetServerSelection();
        assertNull(utils.getNearestServerFrom());
    }

    @Test
    public void lteSignalWithoutRssiLeavesTheRssiEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        TelephonyManager radio = app.getSystemService(TelephonyManager.class);
        shadowOf(radio).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // the radio gives RSRP and RSRQ but no RSSI
        CellSignalStrengthLte lte = CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).setRsrq(-11).build();
        shadowOf(radio).setAllCellInfo(Collections.singletonList(
                CellInfoLteBuilder.newBuilder().setRegistered(true).setCellSignalStrength(lte).build()));
        // the singletons outlive the test that made them, with the radio of that test
        ReflectionHelpers.setStaticField(CellSignalMonitor.class, "instance", null);
        ReflectionHelpers.setStaticField(NetworkUtils.class, "instance", null);
        CellSignalMonitor monitor = CellSignalMonitor.getInstance(app);
        shadowOf(radio).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(lte)).build());
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(-95), monitor.getSignalParameters().getRsrp());
        assertNull(monitor.getSignalParameters().getRssi());
    }

    @Test
    public void nrSignalWithoutSinrLeavesTheSinrEmpty() {
        // the radio gives SS-RSRP and SS-RSRQ but no SINR, in its signal and in its cell info
        CellSignalStrengthNr nr = CellSignalStrengthNrBuilder.newBuilder().setSsRsrp(-95).setSsRsrq(-11).build();
        TelephonyManager radio = oneSimRadio(TelephonyManager.NETWORK_TYPE_NR,
                CellInfoNrBuilder.newBuilder().setRegistered(true).setCellSignalStrength(nr).build());
        SignalMonitor.getInstance(app()).restartListening();            // as the home screen starts it
        TelephonySignalMonitor.getInstance(app()).resetAllListening();  // as the passive job starts it
        shadowOf(radio).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(nr)).build());
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(-95), SignalMonitor.getInstance(app()).getSignalParameters().getRsrp());
        assertNull(SignalMonitor.getInstance(app()).getSignalParameters().getSinr());
        assertEquals(Integer.valueOf(-95), TelephonySignalMonitor.getInstance(app()).getDataSignalParameters().getRsrp());
        assertNull(TelephonySignalMonitor.getInstance(app()).getDataSignalParameters().getSinr());
    }

    @Test
    public void lteCellRssiInDbmIsTakenAsItIs() {
        // the signal gives RSRP and RSRQ but no RSSI; the serving cell (whose CGI names no band) gives RSSI -70 dBm
        TelephonyManager radio = oneSimRadio(TelephonyManager.NETWORK_TYPE_LTE, CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("405").setMnc("857").setCi(0x1A2B61).setPci(123).setTac(4567).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).setRsrq(-11).setRssi(-70).build()).build());
        SignalMonitor.getInstance(app()).restartListening();
        TelephonySignalMonitor.getInstance(app()).resetAllListening();
        shadowOf(radio).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).setRsrq(-11).build())).build());
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(-70), SignalMonitor.getInstance(app()).getSignalParameters().getRssi());
        assertEquals(Integer.valueOf(-70), TelephonySignalMonitor.getInstance(app()).getDataSignalParameters().getRssi());
    }

    @Test
    public void aCallListenerRebuiltForTheOtherSimStopsTheOldOne() {
        TelephonyManager radio = oneSimRadio(TelephonyManager.NETWORK_TYPE_LTE, CellInfoLteBuilder.newBuilder().setRegistered(true).build());
        shadowOf(app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        shadowOf(radio).setTelephonyManagerForSubscriptionId(2, radio);
        new SimStateChecker(app()).checkSimState();
        SignalMonitor monitor = SignalMonitor.getInstance(app());
        monitor.restartListening();
        monitor.initSignalListener(1, SimType.CALL_SIM, true);   // a call on SIM 1
        PhoneStateListener first = monitor.callLegacyListener;
        monitor.initSignalListener(2, SimType.CALL_SIM, false);  // then one on SIM 2
        Map<PhoneStateListener, Integer> listening = ReflectionHelpers.getField(shadowOf(radio), "phoneStateRegistrations");
        assertFalse(listening.containsKey(first));
        assertTrue(listening.containsKey(monitor.callLegacyListener));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** One SIM (subscription 1) carrying data on the given network type and serving cell, and fresh monitors. */
    private static TelephonyManager oneSimRadio(int networkType, CellInfo servingCell) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        TelephonyManager radio = app().getSystemService(TelephonyManager.class);
        shadowOf(radio).setNetworkType(networkType);
        shadowOf(radio).setDataNetworkType(networkType);
        shadowOf(app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder()
                .setId(1).setSimSlotIndex(0).setMcc("405").setMnc("857").buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        shadowOf(radio).setTelephonyManagerForSubscriptionId(1, radio);
        shadowOf(radio).setAllCellInfo(Collections.singletonList(servingCell));
        // the singletons outlive the test that made them, with the radio of that test
        com.welvador.passivesdk.PassiveTestSupport.resetSdk();
        for (Class<?> type : new Class<?>[]{SignalMonitor.class, SignalParser.class, SignalCapture.class, NetworkParamHelper.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        return radio;
    }

    @Test
    public void everyGsmAndWcdmaNeighbourIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TelephonyManager radio = app.getSystemService(TelephonyManager.class);
        shadowOf(radio).setAllCellInfo(Arrays.asList(gsmCell(101, -80), gsmCell(102, -95)));
        ArrayList<CellInfoNeighbour> gsm = NeighbourCellReader.getInstance(app).getNeighbourCellInfoGsm("2G");
        assertEquals(2, gsm.size());
        assertEquals(Integer.valueOf(102), gsm.get(1).getCi());
        shadowOf(radio).setAllCellInfo(Arrays.asList(wcdmaCell(201, 301, -85), wcdmaCell(202, 302, -100)));
        ArrayList<CellInfoNeighbour> wcdma = NeighbourCellReader.getInstance(app).getNeighbourCellInfoWcdma("3G");
        assertEquals(2, wcdma.size());
        assertEquals(Integer.valueOf(-100), wcdma.get(1).getRscp());
    }

    private static CellInfo gsmCell(int cid, int dbm) {
        return CellInfoGsmBuilder.newBuilder().setCellIdentity(CellIdentityGsmBuilder.newBuilder().setCid(cid).setLac(7).build())
                .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(dbm).build()).build();
    }

    private static CellInfo wcdmaCell(int cid, int psc, int rscp) {
        return CellInfoWcdmaBuilder.newBuilder().setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setCid(cid).setPsc(psc).build())
                .setCellSignalStrength(CellSignalStrengthWcdmaBuilder.newBuilder().setRscp(rscp).build()).build();
    }

    @Test
    public void activeSimsAreEmptyWithoutThePhoneStatePermission() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(SubscriptionManager.class)).setReadPhoneStatePermission(false);
        assertTrue(new DualSimHelper(app).getActiveSims().isEmpty());
    }
}
