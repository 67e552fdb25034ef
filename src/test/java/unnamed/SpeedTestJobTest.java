package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welvador.nvengineer.SharedTestSupport;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.SharedTestSupport.LinkCounters;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.activity.ServerSelectionActivity;
import com.welvador.nvengineer.beans.ServerSelectionBean;
import com.welvador.stub.SpeedTestHandlers;
import com.welvador.stub.StubServer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The speed test (latency, download, upload) against the stand-in server, shown and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LinkCounters.class)
public class SpeedTestJobTest {

    @Before
    public void newProcess() {
        Application app = RuntimeEnvironment.getApplication();
        SharedTestSupport.returningUser();
        SpeedTestFragment.instance = null;
        ResultFragment.instance = null;
        SpeedTestFragment.isTestInProgress = false;
        app.getSharedPreferences("PREFERENCE_EXTERNAL_CONFIG", 0).edit()
                .putLong("MAX PING TIME", 300).commit();
    }

    @Test
    public void speedTestAgainstTheChosenServerIsShownAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StubServer stub = new StubServer()) {
            LinkCounters.link = SpeedTestHandlers.install(stub, 4_000_000);
            // the stand-in is chosen by hand in the server list
            ServerSelectionActivity.serverList.clear();
            ServerSelectionActivity.serverList.add(server("Local", "127.0.0.1:" + stub.port()));
            ServerSelectionActivity choice = Robolectric.buildActivity(ServerSelectionActivity.class).setup().get();
            ListView list = choice.findViewById(R.id.manualListView);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

            runTest(home);

            assertTrue(shown(home) instanceof ResultFragment);
            assertTrue(LinkCounters.link.latencyRequests.get() > 1);
            assertTrue(LinkCounters.link.downloads.get() > 0);
            assertTrue(LinkCounters.link.uploads.get() > 0);
            try (Cursor row = DbController.getInstance(app).getReadableDatabase().rawQuery(
                    "SELECT avg_dl_rate, avg_ul_rate, avg_latency, nearestServerIP FROM table_history WHERE history_id = ?",
                    new String[]{String.valueOf(SpeedTestFragment.getInstance().lastTestId)})) {
                assertTrue(row.moveToFirst());
                assertTrue(row.getDouble(0) > 0);
                assertTrue(row.getDouble(1) > 0);
                assertTrue(row.getDouble(2) > 0);
                assertEquals("127.0.0.1:" + stub.port(), row.getString(3));
                TextView download = ResultFragment.getInstance().getView().findViewById(R.id.tv_result_download_value);
                assertEquals(String.format(Locale.US, "%.2f", row.getDouble(0)), download.getText().toString());
                ProgressBar firstSample = ResultFragment.getInstance().getView().findViewById(R.id.download_progress_bar1);
                assertTrue(firstSample.getProgress() > 0);
            }
            // Back from the result screen returns to the start page
            home.onBackPressed();
            ShadowLooper.idleMainLooper();
            assertTrue(shown(home) instanceof StartPageFragment);
        }
    }

    static ServerSelectionBean server(String location, String ip) {
        ServerSelectionBean bean = new ServerSelectionBean();
        bean.setLocation(location);
        bean.setIp(ip);
        bean.setLatitude(19.0);
        bean.setLongitude(72.8);
        return bean;
    }

    @Test
    public void speedTestWithoutTrafficIsStoppedAndNotSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LinkCounters.link = null;
        int port;
        try (StubServer closed = new StubServer()) {
            port = closed.port();
        }
        AppUtils.getInstance(app).setIp("127.0.0.1", String.valueOf(port), "Gone");
        long rows = android.database.DatabaseUtils.queryNumEntries(DbController.getInstance(app).getReadableDatabase(), "table_history");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        runTest(home);

        assertTrue(shown(home) instanceof SpeedTestFragment);
        assertEquals(rows, android.database.DatabaseUtils.queryNumEntries(DbController.getInstance(app).getReadableDatabase(), "table_history"));
    }

    /** Starts the test screen and runs it to its end, the looper's clock ten times as fast as the wall clock. */
    private static void runTest(HomeActivity home) throws InterruptedException {
        AppUtils.replaceFragmentWithBackStack(home.getSupportFragmentManager(), SpeedTestFragment.getInstance());
        ShadowLooper.idleMainLooper();
        for (long end = System.currentTimeMillis() + 20000; SpeedTestFragment.isTestInProgress && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
    }

    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
