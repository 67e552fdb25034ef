package com.welvador.nvengineer.activity;

import static com.welvador.nvengineer.activity.SettingsCampaignTestSupport.app;
import static com.welvador.nvengineer.activity.SettingsCampaignTestSupport.idle;
import static com.welvador.nvengineer.activity.SettingsCampaignTestSupport.resetSingletons;
import static com.welvador.nvengineer.activity.SettingsCampaignTestSupport.start;
import static com.welvador.nvengineer.activity.SettingsCampaignTestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.UserHandle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.SharedTestSupport;
import com.welvador.stub.CameraStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPreferences;


/** One test a job of the settings, accounts, feedback, campaign, QR and help screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCampaignJobsTest {

    @Before
    @After
    public void reset() {
        resetSingletons();
    }

    @Test
    public void qrScannerHandsTheCodeThatTheCameraSeesToTheHomeScreen() throws Exception {
        SharedTestSupport.returningUser();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.btn_qr_scanner).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, request.requestCode);
        // no beep: the speaker's sound file cannot be closed under this JVM's module rules
        Intent scan = new Intent(request.intent).putExtra(Intents.Scan.BEEP_ENABLED, false);
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class, scan).setup().get();
        Bitmap code = new BarcodeEncoder().encodeBitmap("DEVICE:NV-42;lab-5G;WPA;secret42;5G;", BarcodeFormat.QR_CODE, 240, 240);

        assertTrue(CameraStandIn.scan(scanner.barcodeView, code));
        idle();

        assertTrue(scanner.isFinishing());
        shadowOf(home).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shown, shown.startsWith("DEVICE:NV-42\nlab-5G\nWPA\nsecret42\n5G\nConnected to: "));
    }

    @Test
    public void udpTestSettingsPointTheTestAtTheGivenTarget() {
        UdpTestActivity udp = Robolectric.buildActivity(UdpTestActivity.class).setup().get();
        udp.findViewById(R.id.img_tcpudp_mode_setting).performClick();
        assertEquals("UDP", ((TextView) udp.findViewById(R.id.tvModeType)).getText().toString());
        type(udp, R.id.et_ip, "127.0.0.1");
        type(udp, R.id.et_udp_port, "5201");
        type(udp, R.id.et_udp_iteration, "2");
        type(udp, R.id.et_udp_wait_time, "3");

        udp.findViewById(R.id.bt_udp_test).performClick();

        AppPreferences prefs = AppPreferences.getInstance(app());
        assertEquals("127.0.0.1", prefs.getUdpIp());
        assertEquals(5201, prefs.getUdpPort());
        assertEquals(2, prefs.getIterationCount());
        assertEquals(3, prefs.getWaitTime());
        assertTrue(prefs.isUdpEnabled());
        assertTrue(udp.isFinishing());
    }

    /** The band list goes to the modem as a sticky broadcast for a user; here it stays sticky in the app. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowModemBroadcasts extends ShadowContextImpl {
        @Implementation
        protected void sendStickyBroadcastAsUser(Intent intent, UserHandle user) {
            sendStickyBroadcast(intent);
        }
    }

    @Test
    @Config(shadows = ShadowModemBroadcasts.class)
    public void bandLockSendsTheChosenBandAndAsksForAReboot() {
        ShadowBuild.setManufacturer("Foxda");
        LockSettingActivity lock = Robolectric.buildActivity(LockSettingActivity.class).setup().get();

        lock.findViewById(R.id.eighteen_hundred_mhz).performClick();

        Intent sent = app().registerReceiver(null, new android.content.IntentFilter("lte.band.preference.setting"));
        assertEquals("lte.band.preference.setting", sent.getAction());
        assertArrayEquals(new byte[]{0x03}, sent.getByteArrayExtra("band_list"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        lock.findViewById(R.id.btn_band_dropdown).performClick();
        lock.findViewById(R.id.btn_band_dropdown).performClick();
        assertEquals("LTE 1800 Mhz", ((TextView) lock.findViewById(R.id.default_band_value)).getText().toString());
    }

    @Test
    public void faqListsTheBuiltInQuestionsAndOpensAnAnswer() {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        ListView list = faq.findViewById(R.id.list_faq);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);

        row.findViewById(R.id.layout_expand_row_item).performClick();

        TextView answer = row.findViewById(R.id.tv_qus_description);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(answer.getText().toString().startsWith("Each result"));
    }

    @Test
    public void aboutShowsTheVersionsAndThePrivacyPolicy() {
        app().getSharedPreferences("Settings", 0).edit().putBoolean("campaign_login_status", true).commit();
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.welvador.nvtraiqos";
        companion.versionName = "3.2";
        shadowOf(app().getPackageManager()).installPackage(companion);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app(), AboutActivity.class)).setup().get();

        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(" - Version 3.2", ((TextView) about.findViewById(R.id.tv_triqs)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.llTraiQos).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.llInbuildingVersion3).getVisibility());

        about.findViewById(R.id.layout_privacy_policy).performClick();
        assertEquals(View.VISIBLE, about.findViewById(R.id.layout_privacy_policy_content).getVisibility());
        assertEquals("Privacy Policy", about.headingText.getText().toString());
        about.onBackPressed();
        assertEquals(View.VISIBLE, about.findViewById(R.id.layout_about_base).getVisibility());
        assertFalse(about.isFinishing());
    }
}
