package com.welvador.nvengineer.activity;

import static com.welvador.nvengineer.activity.SettingsCampaignTestSupport.app;
import static com.welvador.nvengineer.activity.SettingsCampaignTestSupport.idle;
import static com.welvador.nvengineer.activity.SettingsCampaignTestSupport.resetSingletons;
import static com.welvador.nvengineer.activity.SettingsCampaignTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RadioGroup;

import com.welvador.nvengineer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;
import unnamed.AppUtils;

/** The rules and error paths that the settings-campaign jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCampaignRulesTest {

    @Before
    @After
    public void reset() {
        resetSingletons();
    }

    @Test
    public void tcpFieldsOutsideTheirRangesKeepTheStoredValues() {
        AppPreferences prefs = AppPreferences.getInstance(app());
        prefs.setWaitTime(0);
        prefs.setBufferSizeTcp(64);
        UdpTestActivity udp = Robolectric.buildActivity(UdpTestActivity.class).setup().get();
        type(udp, R.id.et_iteration, "1");
        type(udp, R.id.et_wait_time, "5");
        type(udp, R.id.et_buffer_tcp, "0");
        type(udp, R.id.et_thread_tcp, "4");
        type(udp, R.id.et_tcp_downlaod_time, "-");

        udp.findViewById(R.id.bt_tcp_test).performClick();

        assertEquals(0, prefs.getWaitTime());
        assertEquals(64, prefs.getBufferSizeTcp());
        assertEquals(4, prefs.getTcpThreadCount());
        assertTrue(ShadowToast.showedToast("Please enter value"));
        assertTrue(ShadowToast.showedToast("Max 2 iteration required for wait time greater than 0"));
        assertTrue(ShadowToast.showedToast("Buffer should not be 0"));
        assertTrue(udp.isFinishing());
    }

    @Test
    @Config(shadows = SettingsCampaignJobsTest.ShadowModemBroadcasts.class)
    public void savedBandIsRestoredWithoutResendingAndOtherDevicesCannotLock() {
        app().getSharedPreferences("Settings", 0).edit().putString("keyBandLockingMode", "2300 Mhz").commit();
        LockSettingActivity lock = Robolectric.buildActivity(LockSettingActivity.class).setup().get();

        assertEquals(R.id.twenty_three_hundred_mhz, ((RadioGroup) lock.findViewById(R.id.rgroup_band)).getCheckedRadioButtonId());
        assertNull(app().registerReceiver(null, new IntentFilter("lte.band.preference.setting")));
        assertNull(ShadowDialog.getLatestDialog());
        lock.findViewById(R.id.btn_band_dropdown).performClick();
        assertEquals("This feature is not compatible", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.layout_band_locking).getVisibility());
    }

    @Test
    public void driveAppBroadcastSetsAndClearsTheDriveTestFlag() {
        Intent running = new Intent("com.welvador.nvgeobonddrive.driveTestIntent").setPackage(app().getPackageName());
        app().sendBroadcast(new Intent(running).putExtra("isTestRunning", true));
        idle();
        assertTrue(AppUtils.getInstance(app()).isDriveTestRunning());

        app().sendBroadcast(running);
        idle();
        assertFalse(AppUtils.getInstance(app()).isDriveTestRunning());
    }
}
