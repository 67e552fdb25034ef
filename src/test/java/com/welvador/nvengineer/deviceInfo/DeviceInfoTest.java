package com.welvador.nvengineer.deviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HomeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.BatteryFragment;
import unnamed.BatteryReader;

/** Device information as the home screen's button opens it, and the charger receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "unnamed") // the battery readings' clock follows the test clock
public class DeviceInfoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BatteryFragment.instance = null;
        BatteryReader.instance = null;
        battery(57);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2500000);
    }

    /** The phone's battery broadcast (sticky): the level, on USB power, 4.2 V, 31.2 °C. */
    private void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<DeviceInfoActivity> open() {
        Intent intent = new Intent(app, DeviceInfoActivity.class);   // as HomeActivity's btn_device_info sends it
        ActivityController<DeviceInfoActivity> controller = Robolectric.buildActivity(DeviceInfoActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String text(DeviceInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceInfoShowsTheBatteryAndTheSystem() {
        ActivityController<DeviceInfoActivity> controller = open();
        DeviceInfoActivity screen = controller.get();
        assertEquals("Battery Information", text(screen, R.id.tv_screen_heading_name));
        assertEquals("57", text(screen, R.id.battery_percentage));
        assertEquals("Plugged", text(screen, R.id.battery_plug));
        assertEquals("2500 mAh", text(screen, R.id.battery_capacity));
        assertEquals("31.2 °C", text(screen, R.id.battery_temp));
        assertEquals("4.2 V", text(screen, R.id.battery_voltage));

        screen.findViewById(R.id.indicator_system).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("System", text(screen, R.id.tv_screen_heading_name));
        ViewPager pager = screen.findViewById(R.id.pager);
        TextView system = (TextView) pager.getChildAt(1);
        assertTrue(system.getText().toString().startsWith("Device: "));
        assertTrue(system.getText().toString().contains("\nAndroid: "));

        screen.findViewById(R.id.indicator_battery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Battery Information", text(screen, R.id.tv_screen_heading_name));
        controller.pause().stop().destroy();
    }

    @Test
    public void chargerReceiverFollowsThePlug() {
        ActivityController<DeviceInfoActivity> controller = open();
        DeviceInfoActivity screen = controller.get();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(HomeActivity.isChargerConnected);
        assertFalse(app.getSharedPreferences("Settings", 0).getBoolean("charger_connected", true));
        assertEquals("Unplugged", text(screen, R.id.battery_plug));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HomeActivity.isChargerConnected);
        assertEquals("Plugged", text(screen, R.id.battery_plug));
        controller.pause().stop().destroy();
    }

    @Test
    public void timeLeftComesFromTheRateOfChargeAndCapacityMayBeUnknown() {
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 0);
        ActivityController<DeviceInfoActivity> controller = open();
        DeviceInfoActivity screen = controller.get();
        assertEquals("Unknown", text(screen, R.id.battery_capacity));
        assertEquals("", text(screen, R.id.battery_time_hr));      // one reading gives no rate yet

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        battery(58);                                              // charging 1 % in 6 min: 42 % to go
        assertEquals("58", text(screen, R.id.battery_percentage));
        assertEquals("4", text(screen, R.id.battery_time_hr));
        assertEquals(" 12", text(screen, R.id.battery_time_min));
        controller.pause().stop().destroy();
    }
}
