package com.welvador.nvengineer.wifianalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.wifianalyzer.activity.MainActivity;
import com.welvador.nvengineer.wificonnection.ReenableAllApsWhenNetworkStateChanged;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import unnamed.AccessPointInfo;
import unnamed.AccessPointItemView;
import unnamed.AccessPointsFragment;
import unnamed.AppComponents;
import unnamed.GraphColorPool;
import unnamed.KeyboardHelper;
import unnamed.NetworkFilter;

/**
 * The Wi-Fi analyzer as HomeActivity opens it, on a scan that the WifiManager shadow holds, and the
 * service that re-enables the saved networks after a network state change.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiAnalyzerTest {
    private WifiManager wifiManager;
    private ShadowWifiManager shadowWifi;

    @Before
    public void setUp() throws Exception {
        AccessPointsFragment.instance = null;
        AccessPointsFragment.popupDismissed = true;
        wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowWifi = shadowOf(wifiManager);
        shadowWifi.setIs5GHzBandSupported(true);
        shadowWifi.setScanResults(Arrays.asList(
                scan("HomeNet", "00:1b:63:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2437),
                scan("Cafe", "14:cc:20:00:00:02", "[ESS]", -80, 2412),
                scan("Corner", "00:00:0c:00:00:03", "[WPA-PSK-TKIP][ESS]", -100, 2412),
                scan("Office5", "00:14:6c:00:00:04", "[WPA2-PSK-CCMP][ESS]", -60, 5180)));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID("00:1b:63:00:00:01");
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowWifi.setConnectionInfo(info);
    }

    private static ScanResult scan(String ssid, String bssid, String caps, int level, int frequency) {
        return ShadowScanResult.newInstance(ssid, bssid, caps, level, frequency);
    }

    /** HomeActivity.openWifiAnalyzer's intent; the fragment's first scan is handed to the list. */
    private MainActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("scanValue", 4);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> ssids(MainActivity activity) {
        ExpandableListView list = activity.findViewById(R.id.accessPointsView);
        String[] ssids = new String[list.getExpandableListAdapter().getGroupCount()];
        for (int i = 0; i < ssids.length; i++) {
            ssids[i] = ((AccessPointInfo) list.getExpandableListAdapter().getGroup(i)).getSsid();
        }
        return Arrays.asList(ssids);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void analyzerListsTheScanAndShowsTheConnection() {
        MainActivity activity = open();
        // 2.4 GHz by SSID, the connected access point's card above the list
        assertEquals(Arrays.asList("Cafe", "Corner", "HomeNet"), ssids(activity));
        View card = activity.findViewById(R.id.connection);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("HomeNet", text(card, R.id.ssid));
        assertEquals("192.168.1.5", text(card, R.id.ipAddress));
        assertEquals("72Mbps", text(card, R.id.linkSpeed));
        assertEquals("-50dBm", text(card, R.id.level));
        assertEquals("(20MHz)", text(card, R.id.width));
        assertEquals("APPLE", text(card, R.id.vendorShort));
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoConnection).getVisibility());

        ExpandableListView list = activity.findViewById(R.id.accessPointsView);
        View row = list.getExpandableListAdapter().getGroupView(2, false, null, list);
        assertEquals("6", text(row, R.id.channel));
        assertEquals("2437 MHz", text(row, R.id.primaryFrequency));
        assertEquals(88, ((ProgressBar) row.findViewById(R.id.progressbar)).getProgress());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tab).getVisibility());

        // the 5 GHz header, then the sort popup's signal strength choice
        activity.findViewById(R.id.ll5GHZ).performClick();
        AppComponents.INSTANCE.getWifiScanner().refresh();
        assertEquals(Arrays.asList("Office5"), ssids(activity));
        activity.findViewById(R.id.ll2GHZ).performClick();
        activity.findViewById(R.id.llSort).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llSignalStrength).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        AppComponents.INSTANCE.getWifiScanner().refresh();
        assertEquals(Arrays.asList("HomeNet", "Cafe", "Corner"), ssids(activity));
        assertEquals("Signal Strength", text(activity.findViewById(R.id.llSort), R.id.tvSortValue));
    }

    @Test
    public void channelFilterAndSearchNarrowTheList() {
        MainActivity activity = open();
        activity.findViewById(R.id.llFilter).performClick();
        ListView channels = ShadowDialog.getLatestDialog().findViewById(R.id.lvFilterListView);
        // one row per channel, with the number of access points on it
        assertEquals(2, channels.getAdapter().getCount());
        View first = channels.getAdapter().getView(0, null, channels);
        assertEquals("CH 1", text(first, R.id.tvChannelNumber));
        assertEquals("(2)", text(first, R.id.tvFrequencyCount));
        first.findViewById(R.id.llFilterListAdapter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertEquals("CH 1  FR 2412", text(activity.findViewById(R.id.llFilter), R.id.tvFilterValue));
        AppComponents.INSTANCE.getWifiScanner().refresh();
        assertEquals(Arrays.asList("Cafe", "Corner"), ssids(activity));

        // a two-letter search matches the start of the SSID only
        ((TextView) activity.findViewById(R.id.etWifiSearch)).setText("co");
        assertEquals(Arrays.asList("Corner"), ssids(activity));
        TextView ssid = (TextView) ((ExpandableListView) activity.findViewById(R.id.accessPointsView))
                .getExpandableListAdapter().getGroupView(0, false, null, null).findViewById(R.id.ssid);
        assertEquals("Corner", ssid.getText().toString());
    }

    @Test
    public void searchRanksAndRejectsAsTheRulesSay() {
        open();
        NetworkFilter filter = new NetworkFilter();
        AccessPointInfo move = ap("MOVE"), mobile = ap("mobile"), atom = ap("atomo"), my = ap("MyWifi");
        // two letters: start of the name only; the case-exact first letter ranks first
        assertEquals(Arrays.asList(mobile, move), filter.filterByQuery(Arrays.asList(move, atom, mobile), "mo"));
        // three letters: anywhere in the name, names shorter than the query are skipped
        assertEquals(Arrays.asList(my), filter.filterByQuery(Arrays.asList(ap("Wi"), my), "wif"));
    }

    private static AccessPointInfo ap(String ssid) {
        return new AccessPointInfo(ssid, ssid, "", AccessPointInfo.EMPTY.getSignal(), AccessPointInfo.EMPTY.getAdditional());
    }

    @Test
    public void withoutConnectionTheScanningPanelsTakeTurns() {
        shadowWifi.setConnectionInfo(ShadowWifiInfo.newInstance());
        MainActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.connection).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_wifi_scanning).getVisibility());
        AppComponents.INSTANCE.getWifiScanner().refresh();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_wifi_scanning).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_wifi_scanning_enable).getVisibility());
    }

    @Test
    public void signalBarBandsAndColourPool() {
        MainActivity activity = open();
        AccessPointItemView view = new AccessPointItemView();
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        int[][] levels = {{-20, 100}, {-74, 75}, {-80, 58}, {-100, 15}, {-130, 2}};
        for (int[] level : levels) {
            view.updateSignalBar(activity, AccessPointInfo.EMPTY.getSignal(), new TextView(activity), bar, level[0]);
            assertEquals("level " + level[0], level[1], bar.getProgress());
        }
        // graph_colors pairs: "#1E88E5" (id) and "#331E88E5" (value); the last colour comes first
        GraphColorPool pool = new GraphColorPool();
        assertEquals(0x00897BL, pool.takeNextColor().getId());
        pool.selectColor(0x00897BL); // given back: taken next
        pool.selectColor(0x1E88E5L); // not taken yet: stays in its place
        pool.selectColor(0x123456L); // no such colour
        assertEquals(0x00897BL, pool.takeNextColor().getId());
        assertEquals(0x8E24AAL, pool.takeNextColor().getId());
        assertEquals(0x331E88E5L, pool.findColorById(0x1E88E5L).value);
    }

    @Test
    public void serviceReenablesSavedNetworksOnceTheStateSettles() {
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"HomeNet\"";
        int homeId = wifiManager.addNetwork(home);
        WifiConfiguration cafe = new WifiConfiguration();
        cafe.SSID = "\"Cafe\"";
        int cafeId = wifiManager.addNetwork(cafe);
        KeyboardHelper.stateChangeCount = 0;
        ServiceController<ReenableAllApsWhenNetworkStateChanged.BackgroundService> controller =
                Robolectric.buildService(ReenableAllApsWhenNetworkStateChanged.BackgroundService.class).create().startCommand(0, 1);

        broadcast(NetworkInfo.DetailedState.SCANNING, NetworkInfo.State.DISCONNECTED);
        assertFalse(shadowWifi.isNetworkEnabled(homeId));
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());

        broadcast(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        assertTrue(shadowWifi.isNetworkEnabled(homeId));
        assertTrue(shadowWifi.isNetworkEnabled(cafeId));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // the first broadcast is counted but not recorded as the last state
        assertEquals(2, KeyboardHelper.stateChangeCount);
        assertEquals(NetworkInfo.DetailedState.CONNECTED, AccessPointsFragment.lastDetailedState);
    }

    private static void broadcast(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
