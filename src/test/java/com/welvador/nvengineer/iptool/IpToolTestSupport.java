package com.welvador.nvengineer.iptool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.welvador.nvengineer.SharedTestSupport;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drivers shared by the IP tool's tests. */
final class IpToolTestSupport {

    private IpToolTestSupport() {
    }

    private static final String IP_INFO_URL = unnamed.UrlConstants.IP_INFO_URL;
    private static final String EXTERNAL_IP_URL = unnamed.UrlConstants.EXTERNAL_IP_URL;

    /** The address look-ups go to the stand-in server instead of ipinfo.io. */
    static void pointLookUpsAt(com.welvador.stub.StubServer server) {
        unnamed.UrlConstants.IP_INFO_URL = server.url() + com.welvador.stub.IpToolHandlers.IP_INFO_PATH;
        unnamed.UrlConstants.EXTERNAL_IP_URL = server.url() + com.welvador.stub.IpToolHandlers.IP_INFO_PATH + "json";
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Forgets the singletons that an earlier test's application left behind. */
    static void resetSingletons() {
        // a test run that an earlier test left behind would write into this test's state
        unnamed.TestFragment running = unnamed.TestFragment.currentFragment;
        if (running != null && running.runTestTask != null) {
            running.runTestTask.cancel(true);
            long end = System.currentTimeMillis() + 20000;
            while (running.runTestTask.getStatus() != android.os.AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                Thread.yield();
            }
        }
        if (unnamed.AdHocHistoryDatabase.instance != null) unnamed.AdHocHistoryDatabase.instance.close();
        if (unnamed.UrlSettings.instance != null) unnamed.UrlSettings.instance.close();
        unnamed.AdHocHistoryDatabase.instance = null;
        unnamed.UrlSettings.instance = null;
        unnamed.AdHocTestHistoryManager.instance = null;
        unnamed.TestStateManager.instance = null;
        unnamed.AdHocPrefs.instance = null;
        unnamed.AdHocTestCsvManager.instance = null;
        unnamed.TestParamsCollector.reset();
        unnamed.NetworkUtils.instance = null;
        unnamed.TestFragment.currentFragment = null;
        com.welvador.nvengineer.iptool.activity.AdHocTestActivity.testRunning = false;
        com.welvador.nvengineer.iptool.activity.AdHocTestActivity.timerRunning = false;
        unnamed.UrlConstants.IP_INFO_URL = IP_INFO_URL;
        unnamed.UrlConstants.EXTERNAL_IP_URL = EXTERNAL_IP_URL;
        // the share provider keeps the files folder of the first application it served
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The user granted the app's permissions (location, phone state) at its first start. */
    static void permissionsGranted() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** The device is on Wi-Fi, one of the networks a test may start on. */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds, for at most the given seconds. */
    static void await(BooleanSupplier condition, int seconds) {
        SharedTestSupport.awaitMainLooper(condition, seconds);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits for the activity to start the given screen (for a result or not) and starts it. */
    static <T extends Activity> T next(Activity from, Class<T> type, int seconds) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, seconds);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return start(type, started[0]);
    }

    /** A finished test as the test screen stores it: one Wi-Fi result per status given. */
    static int storeHistory(String... statuses) {
        return storeHistoryFirstOn("WiFi", statuses);
    }

    /** As storeHistory, with the first result read on the given network. */
    static int storeHistoryFirstOn(String firstNetwork, String... statuses) {
        java.util.List<com.welvador.nvengineer.recipes.beans.WebTestResult> results = new java.util.ArrayList<>();
        int passed = 0;
        for (int i = 0; i < statuses.length; i++) {
            com.welvador.nvengineer.recipes.beans.WebTestResult result = new com.welvador.nvengineer.recipes.beans.WebTestResult();
            result.setNetworkType(i == 0 ? firstNetwork : "WiFi");
            result.setWebUrl("http://127.0.0.1/page" + i);
            result.setSerialNumber(i + 1);
            result.setResultStatus(statuses[i]);
            result.setFirstByteResponseTime(0.25);
            result.setTotalResponseTime(1.5);
            result.setDnsResolveTime(3L);
            result.setWifiNetwork("lab");
            results.add(result);
            passed += "Pass".equals(statuses[i]) ? 1 : 0;
        }
        com.welvador.nvengineer.wpt.beans.AdHocTestHistory history = new com.welvador.nvengineer.wpt.beans.AdHocTestHistory();
        history.setStartedOn(1700000000000L);
        history.setEndedOn(1700000065000L);
        history.setTotalUrlCount(statuses.length);
        history.setPassedUrlCount(passed);
        history.setWifiFinalAvgRssi(-55);
        history.setWebTestResultList(results);
        return unnamed.AdHocHistoryDatabase.getInstance(app()).insertHistory(history);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
