package com.welvador.nvengineer.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.dashboard.activity.DashboardActivity;
import com.welvador.nvengineer.dashboard.receiver.NetworkChangeReceiver;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystem;

/**
 * The usage dashboard from its manifest entry, fed by its manifest receivers (network changes and
 * calls) and the phone's service state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"unnamed", "com.welvador.nvengineer.dashboard"}) // their clock reads follow the test clock
public class DashboardTest {
    private Application app;
    private TelephonyManager telephony;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"DataStore", "NetworkTypeHelper", "NetworkStatusHelper", "NetworkUtils", "SignalMonitor",
                "PrefsHelper", "PreferenceManager", "CallRecordManager"}) {
            Class<?> cls = Class.forName("unnamed." + name);
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        NetworkChangeReceiver.handlingAllowed = true;
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // start at half past midnight of the app's clock (the test clock), so the hours below stay within one day
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(ShadowSystem.currentTimeMillis());
        next.add(Calendar.DAY_OF_MONTH, 1);
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 30);
        idle(Duration.ofMillis(next.getTimeInMillis() - ShadowSystem.currentTimeMillis()));
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The device connects over the given network type; the change is broadcast and settles. */
    private void connect(int type) {
        network(type);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(Duration.ofSeconds(6));
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? info
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    private ActivityController<DashboardActivity> openDashboard() {
        Intent entry = new Intent().setClassName(app, "com.welvador.nvengineer.dashboard.activity.DashboardActivity");
        assertTrue(app.getPackageManager().resolveActivity(entry, 0).activityInfo.exported);
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class, entry).setup();
        idle(Duration.ofSeconds(1));
        return controller;
    }

    private static String text(DashboardActivity dashboard, int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTodaysShareOfEachNetwork() {
        connect(ConnectivityManager.TYPE_MOBILE);   // LTE from here
        idle(Duration.ofHours(3));
        connect(ConnectivityManager.TYPE_WIFI);
        DashboardActivity dashboard = openDashboard().get();
        assertEquals("Today", text(dashboard, R.id.dayTV));
        assertEquals("100%", text(dashboard, R.id.percentLte));
        assertEquals("0%", text(dashboard, R.id.percentWifi));

        idle(Duration.ofHours(1));    // on Wi-Fi; a call brings the accounting up to date
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        connect(ConnectivityManager.TYPE_WIFI);     // the network change refreshes the open dashboard
        assertEquals("75%", text(dashboard, R.id.percentLte));
        assertEquals("25%", text(dashboard, R.id.percentWifi));
        assertEquals("0%", text(dashboard, R.id.percent3G));
        assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.noDataTV).getVisibility());

        TabLayout tabs = dashboard.findViewById(R.id.tab_layout);
        assertEquals("Network", tabs.getTabAt(0).getText().toString());
        assertEquals("Calls", tabs.getTabAt(1).getText().toString());

        // yesterday has no data
        RecyclerView days = dashboard.findViewById(R.id.networkRV);
        days.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("0%", text(dashboard, R.id.percentLte));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.noDataTV).getVisibility());
    }

    /** Calls the receiver hears: the phone's state changes to the given one, with the intent's extras. */
    private void callState(int state, Intent intent) {
        shadowOf(telephony).setCallState(state);
        app.sendBroadcast(intent);
        idle(Duration.ofSeconds(1));
    }

    @Test
    public void usageIsSplitAtMidnight() {
        idle(Duration.ofHours(21).plusMinutes(30));   // 22:00
        connect(ConnectivityManager.TYPE_WIFI);
        idle(Duration.ofHours(1));
        connect(ConnectivityManager.TYPE_MOBILE);     // the switch while connected closes Wi-Fi
        idle(Duration.ofHours(2));                    // LTE from 23:00 to 01:00
        DashboardActivity dashboard = openDashboard().get();
        assertEquals("100%", text(dashboard, R.id.percentLte));
        ((RecyclerView) dashboard.findViewById(R.id.networkRV)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("50%", text(dashboard, R.id.percentLte));
        assertEquals("50%", text(dashboard, R.id.percentWifi));
    }

    @Test
    public void callsAreRecordedWithTheOutgoingNumber() {
        callState(TelephonyManager.CALL_STATE_OFFHOOK, new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234").putExtra("incoming_number", "999"));
        idle(Duration.ofSeconds(89));
        callState(TelephonyManager.CALL_STATE_IDLE, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra("incoming_number", ""));   // an empty number keeps the call's number
        DashboardActivity dashboard = openDashboard().get();
        ((ViewPager) dashboard.findViewById(R.id.pager)).setCurrentItem(1);
        idle(Duration.ofSeconds(1));
        ListView calls = (ListView) ((ViewPager) dashboard.findViewById(R.id.pager)).getChildAt(1);
        assertEquals(1, calls.getAdapter().getCount());
        assertTrue(calls.getAdapter().getItem(0).toString().endsWith("   5551234   1:30"));
    }

    @Test
    public void serviceStateIsKept() {
        DashboardActivity dashboard = openDashboard().get();
        ServiceState state = new ServiceState();
        state.setState(ServiceState.STATE_OUT_OF_SERVICE);
        shadowOf(telephony).setServiceState(state);
        idle(Duration.ofSeconds(1));
        assertEquals("STATE_OUT_OF_SERVICE", DashboardActivity.phoneState);
        assertEquals("STATE_OUT_OF_SERVICE", app.getSharedPreferences("dashboard_settings", 0).getString("PHONE_STATE", null));
        assertEquals("ALL", app.getSharedPreferences("dashboard_settings", 0).getString("FLAG_FROM_WHERE", null));
        state.setState(7);
        shadowOf(telephony).setServiceState(state);
        idle(Duration.ofSeconds(1));
        assertEquals("Unknown", DashboardActivity.phoneState);
    }

    @Test
    public void networkChangesAreDroppedWithoutANetworkOrWhileOneIsPending() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(Duration.ofSeconds(6));
        assertTrue(shadowOf(app).getBroadcastIntentsForUser(android.os.Process.myUserHandle()).stream().noneMatch(i -> "NetworkChange".equals(i.getAction())));
        assertEquals(0, app.getSharedPreferences("dashboard_data", 0).getLong("NETWORK_CHANGE_TIME", 0));

        network(ConnectivityManager.TYPE_MOBILE);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(Duration.ofSeconds(6));
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> "NetworkChange".equals(i.getAction())).count());
        assertEquals("LTE", app.getSharedPreferences("dashboard_data", 0).getString("LAST_NETWORK_TYPE", null));
    }
}
