package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.RadioButton;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.ServerSelectionActivity;
import com.welvador.nvengineer.beans.ServerSelectionBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Choosing the speed-test server in ServerSelectionActivity, by hand and automatically, and the
 * rules of the choice: the hidden list address, IPv6 entries, an unlisted nearest server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSelectionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static ServerSelectionBean server(String location, String ip) {
        return server(location, ip, 19.0, 72.8);
    }

    private static ServerSelectionBean server(String location, String ip, double lat, double lon) {
        ServerSelectionBean bean = new ServerSelectionBean();
        bean.setLocation(location);
        bean.setLocationIndex("1");
        bean.setIp(ip);
        bean.setLatitude(lat);
        bean.setLongitude(lon);
        return bean;
    }

    @Before
    public void listOfAnEarlierFetch() {
        AppUtils.getInstance(app); // as the home screen did before settings opened this screen
        ServerSelectionActivity.serverList.clear();
        ServerSelectionActivity.serverAdapter = null;
        ServerSelectionActivity.autoMode = false;
        SpeedTest.serverHost = "";
    }

    @Test
    public void serverChosenByHandBecomesTheSpeedTestServer() {
        ServerSelectionActivity.serverList.add(server("Remote", "192.0.2.10:90", 28.6, 77.2));
        ServerSelectionActivity.serverList.add(server("Local", "127.0.0.1:8090", 19.0, 72.8));
        ServerSelectionActivity screen = Robolectric.buildActivity(ServerSelectionActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.manualListView);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        assertEquals("127.0.0.1:8090", SpeedTest.serverHost);
        assertEquals("Local", SpeedTest.networkName);
        assertFalse(ServerSelectionActivity.autoMode);
        assertEquals(Integer.valueOf(1), ServerSelectionActivity.selectedIndex);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void automaticChoiceTakesTheNearestServerAnswer() throws Exception {
        // the answer of the last nearest-server look-up (the directory's address is hidden)
        AppUtils.getInstance(app).saveNearestServer("{\"ip\":\"127.0.0.1:8090\",\"location\":\"Local\"}");
        ServerSelectionActivity.serverList.add(server("Remote", "192.0.2.10:90", 28.6, 77.2));
        ServerSelectionActivity.serverList.add(server("Local", "127.0.0.1:8090", 19.0, 72.8));
        ServerSelectionActivity screen = Robolectric.buildActivity(ServerSelectionActivity.class).setup().get();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(errors, true));
        try {
            screen.findViewById(R.id.autoLayout).performClick();
            waitUntil(() -> ServerSelectionActivity.autoMode);
        } finally {
            System.setErr(stderr);
        }

        // the look-up's form is complete; its request fails at the hidden address
        assertTrue(errors.toString(), errors.toString().contains("okhttp3.Request$Builder.url"));
        assertEquals("127.0.0.1:8090", SpeedTest.serverHost);
        assertTrue(((RadioButton) screen.findViewById(R.id.autoRadioButton)).isChecked());
        assertEquals(Integer.valueOf(1), ServerSelectionActivity.selectedIndex);
    }

    /** Runs the main looper until the background task has answered. */
    static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** On the mobile network and on Wi-Fi (startServerCall) the list is asked for at its hidden address. */
    @Test
    public void serverListFromTheHiddenAddressLeavesAutoModeAndNoList() throws Exception {
        for (boolean wifi : new boolean[]{false, true}) {
            ServerSelectionActivity.autoMode = false;
            if (wifi) {
                ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
                shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            }
            ServerSelectionActivity screen = Robolectric.buildActivity(ServerSelectionActivity.class).setup().get();
            ListView list = screen.findViewById(R.id.manualListView);
            waitUntil(() -> ServerSelectionActivity.autoMode);

            assertTrue(list.isEnabled());
            assertTrue(ServerSelectionActivity.autoMode);
            assertTrue(ServerSelectionActivity.serverList.isEmpty());
            assertNull(list.getAdapter());
        }
    }

    @Test
    public void ipv6EntryIsSplitIntoBracketedHostAndPort() {
        ServerSelectionActivity.serverList.add(server("Local6", "[::1]:8090"));
        ServerSelectionActivity screen = Robolectric.buildActivity(ServerSelectionActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.manualListView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertEquals("[::1]:8090", SpeedTest.serverHost);
        assertEquals("[::1]", SpeedTest.deviceId);
    }

    @Test
    public void nearestServerMissingFromTheListGivesTheFirstListedServer() throws Exception {
        AppUtils.getInstance(app).saveNearestServer("{\"ip\":\"192.0.2.99:90\",\"location\":\"Elsewhere\"}");
        ServerSelectionActivity.serverList.add(server("First", "127.0.0.1:9001"));
        ServerSelectionActivity.serverList.add(server("Second", "127.0.0.1:9002"));
        ServerSelectionActivity screen = Robolectric.buildActivity(ServerSelectionActivity.class).setup().get();
        screen.findViewById(R.id.autoLayout).performClick();
        waitUntil(() -> ServerSelectionActivity.autoMode);

        assertTrue(ServerSelectionActivity.autoMode);
        assertEquals(Integer.valueOf(0), ServerSelectionActivity.selectedIndex);
        assertEquals("127.0.0.1:9001", SpeedTest.serverHost);
    }

    /** Tapping the auto row while the fetch left no list runs no task, so nothing is disabled. */
    @Test
    public void autoRowTappedWithNoListLeavesListAndRowEnabled() throws Exception {
        ServerSelectionActivity screen = Robolectric.buildActivity(ServerSelectionActivity.class).setup().get();
        waitUntil(() -> ServerSelectionActivity.autoMode);
        screen.findViewById(R.id.autoLayout).performClick();

        assertTrue(screen.findViewById(R.id.manualListView).isEnabled());
        assertTrue(screen.findViewById(R.id.autoLayout).isEnabled());
    }
}
