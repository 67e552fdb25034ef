package com.welvador.nvengineer.activity;

import static com.welvador.nvengineer.activity.SettingsCampaignTestSupport.app;
import static com.welvador.nvengineer.activity.SettingsCampaignTestSupport.await;
import static com.welvador.nvengineer.activity.SettingsCampaignTestSupport.idle;
import static com.welvador.nvengineer.activity.SettingsCampaignTestSupport.resetSingletons;
import static com.welvador.nvengineer.activity.SettingsCampaignTestSupport.saveUser;
import static com.welvador.nvengineer.activity.SettingsCampaignTestSupport.start;
import static com.welvador.nvengineer.activity.SettingsCampaignTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.welvador.nvengineer.SharedTestSupport.logInFromSettings;
import static com.welvador.nvengineer.SharedTestSupport.nextStartedService;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.SharedTestSupport;
import com.welvador.nvengineer.SharedTestSupport.LoginServers;
import com.welvador.nvengineer.beans.Feedback;
import com.welvador.nvengineer.beans.SdkFeedback;
import com.welvador.nvengineer.callFeedBack.OpenFeedBackPopupService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.DbController;
import unnamed.ExternalConfigPrefs;
import unnamed.FeedbackDbHelper;
import unnamed.LegacyCipher;

/**
 * One test a job of the settings, account, feedback, campaign and help screens, started with the
 * intents that HomeActivity and its start page send.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsCampaignScreensTest {

    @Before
    @After
    public void reset() {
        resetSingletons();
    }

    /** The word of a tile, row or button, which must be on screen with a height. */
    private static String label(View screen, int id) {
        View control = screen.findViewById(id);
        assertTrue(control.isShown() && control.getHeight() > 0);
        TextView word = control instanceof TextView ? (TextView) control : (TextView) ((ViewGroup) control).getChildAt(0);
        return word.getText().toString();
    }

    @Test
    public void settingsStoreTheTogglesAndAskForTheOverlayPermission() {
        SettingActivity settings = start(SettingActivity.class);

        settings.findViewById(R.id.img_audio_alert_setting).performClick();
        settings.findViewById(R.id.img_call_feedback_setting).performClick();
        settings.findViewById(R.id.cbOption3).performClick();
        settings.findViewById(R.id.layout_screen_alert_permission).performClick();

        SharedPreferences prefs = app().getSharedPreferences("Settings", 0);
        assertTrue(prefs.getBoolean("keyAudioMode", false));
        assertFalse(prefs.getBoolean("keyCallFeedbackMode", true));
        assertTrue(prefs.getBoolean("store_passive_setting_data_sync_on_wifi", false));
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        Intent audio = sent.get(sent.size() - 1);
        assertEquals("com.welvador.nvgeobonddrive.getAudioAlertStatus", audio.getAction());
        assertTrue(audio.getBooleanExtra("AUDIO_ALERT_STATUS", false));
        Intent overlay = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:com.welvador.nvengineer", overlay.getDataString());
    }

    @Test
    public void accountLoginReachesTheHiddenServerAndReportsItUnreachable() throws Exception {
        // the home screen listens to the radio (LTE, RSRP -95, RSRQ -11) of a handset whose model bears its maker's name
        SharedTestSupport.returningUser();
        ShadowBuild.setManufacturer("Foxda");
        ShadowBuild.setModel("Foxda F9");
        TelephonyManager radio = app().getSystemService(TelephonyManager.class);
        shadowOf(radio).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        start(HomeActivity.class);
        shadowOf(radio).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).setRsrq(-11).build())).build());
        AccountsActivity accounts = start(AccountsActivity.class);
        // a user name with nothing before its "@" starts no login
        type(accounts, R.id.et_campaign_user_name, "@");
        type(accounts, R.id.et_campaign_password, "secret");
        accounts.findViewById(R.id.btn_login).performClick();
        type(accounts, R.id.et_campaign_user_name, "asha@corp.example");
        type(accounts, R.id.et_campaign_password, "secret");

        accounts.findViewById(R.id.btn_login).performClick();

        File events = new File(app().getFilesDir(), "NetVelocityEngineer/NVWPTEvent/EVENT_DATA.csv");
        await(() -> events.length() > 0 && "Unable to connect server!".equals(ShadowToast.getTextOfLatestToast()));
        // the "User Login" event row (no user column, as no one is logged in) holds the signal, the maker and the model
        String row = LegacyCipher.decode(Files.readAllLines(events.toPath()).get(0));
        assertTrue(row, row.contains(",-95,-11,4.0.6.1,4.0.6.1,Foxda,Foxda F9,Android 15,User Login,"));
        assertEquals("", ((android.widget.EditText) accounts.findViewById(R.id.et_campaign_password)).getText().toString());
        assertFalse(app().getSharedPreferences("Settings", 0).getBoolean("campaign_login_status", false));
        assertEquals(null, DbController.getInstance(app()).getUser());
    }

    @Test
    public void startPageFeedbackIsKeptLocallyWhenTheUploadFails() {
        // the radio's serving cell is NR: PCI 501, TAC 2101
        TelephonyManager radio = app().getSystemService(TelephonyManager.class);
        shadowOf(radio).setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        shadowOf(radio).setNetworkOperator("40445");
        shadowOf(radio).setAllCellInfo(Collections.singletonList(CellInfoNrBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityNrBuilder.newBuilder().setMcc("404").setMnc("45").setPci(501).setNci(20480007L).setTac(2101).build()).build()));
        SdkFeedbackTemplateNotificationActivity feedback = start(SdkFeedbackTemplateNotificationActivity.class);
        ((RatingBar) feedback.findViewById(R.id.ratingBar_voice)).setRating(3);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        feedback.findViewById(R.id.layout_feedback_template_call_drop).performClick();
        feedback.findViewById(R.id.btn_done_feedback).performClick();
        feedback.findViewById(R.id.btn_done_feedback).performClick();
        type(feedback, R.id.et_comment, "calls drop near the station");

        feedback.findViewById(R.id.tv_done_and_sync).performClick();

        await(feedback::isFinishing);
        List<SdkFeedback> kept = FeedbackDbHelper.getInstance(app()).getHistoryNotUploaded();
        assertEquals(1, kept.size());
        assertEquals(3f, kept.get(0).getStarRating(), 0f);
        assertTrue(kept.get(0).getVoiceCallDrop());
        assertEquals("calls drop near the station", kept.get(0).getNotes());
        assertEquals(Integer.valueOf(501), kept.get(0).getPci());
        assertEquals(Integer.valueOf(2101), kept.get(0).getTac());
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void endOfACallOpensTheRatingPopupAndKeepsItsFeedback() {
        ShadowSettings.setCanDrawOverlays(true);
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        idle();
        Intent started = nextStartedService();
        assertEquals(OpenFeedBackPopupService.class.getName(), started.getComponent().getClassName());
        OpenFeedBackPopupService service = Robolectric.buildService(OpenFeedBackPopupService.class, started).create().startCommand(0, 1).get();

        ((RatingBar) service.popupView.findViewById(R.id.ratingBar)).setRating(4);
        service.popupView.findViewById(R.id.img_outdoor_rating).performClick();
        service.popupView.findViewById(R.id.btn_submit_feedback).performClick();

        await(() -> !DbController.getInstance(app()).getFeedbackNotUploaded().isEmpty());
        Feedback kept = DbController.getInstance(app()).getFeedbackNotUploaded().get(0);
        assertEquals("Call FeedBack", kept.getFeedbackType());
        assertEquals("Outdoor", kept.getTestArea());
        assertFalse(service.popupView.isAttachedToWindow());
    }

    @Test
    @Config(shadows = LoginServers.class)
    public void campaignManagerLaunchesACompanionAppWithTheLogin() {
        logInFromSettings();
        // the login type chosen in Settings (the OID box unticked) is stored as the Accounts login stores it
        assertEquals("RIL", DbController.getInstance(app()).getDecryptedGeoBondUserDetails().getUserType());
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.welvador.nvtraiqos";
        shadowOf(app().getPackageManager()).installPackage(companion);
        HomeActivity.infoPanel = unnamed.RemoteConfig.getInstance();
        HomeActivity.infoPanel.values.put("trai_version", "0");
        CampaignActivity campaign = start(CampaignActivity.class);
        idle();
        View tiles = campaign.getWindow().getDecorView();
        assertEquals("In-building", label(tiles, R.id.layout_inbuildingV3));
        assertEquals("In-building lite", label(tiles, R.id.layout_new_inbuilding_lite_oid));
        assertEquals("ODCP", label(tiles, R.id.layout_odcp));
        assertEquals("QoS report", label(tiles, R.id.layout_trai_qos));
        assertEquals("Web performance", label(tiles, R.id.layout_web_performance));

        campaign.findViewById(R.id.layout_trai_qos).performClick();

        Intent launch = shadowOf(campaign).getNextStartedActivity();
        assertEquals("com.welvador.nvtraiqos.activity.RegulatoryReportingActivity", launch.getComponent().getClassName());
        assertEquals(7, launch.getIntExtra("userId", 0));
        assertEquals("token-7", launch.getStringExtra("accessToken"));
        assertEquals("asha", launch.getStringExtra("userName"));
        assertEquals("secret", launch.getStringExtra("user_password_key"));
    }

    @Test
    public void campaignManagerInstallsADownloadedApkThroughTheFileProvider() throws Exception {
        saveUser();
        app().getSharedPreferences("Settings", 0).edit().putString("KeyGeoBondApkName", "geobond").commit();
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "geobond.apk");
        apk.getParentFile().mkdirs();
        // as on a phone, the public Downloads folder lies in the external storage (the provider's root)
        ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().toPath());
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        assertTrue(apk.createNewFile());
        CampaignActivity campaign = start(CampaignActivity.class);

        campaign.findViewById(R.id.layout_drive).performClick();

        Intent install = shadowOf(campaign).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.welvador.nvengineer.provider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/geobond.apk"));
    }

    @Test
    public void helpRowsShowTheirWordsAndOpenAbout() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                new Intent(app(), HelpActivity.class).putExtra("fromHelp", true)).setup().get();
        idle();
        View rows = help.getWindow().getDecorView();
        assertEquals("About", label(rows, R.id.btn_about_help));
        assertEquals("FAQ", label(rows, R.id.btn_faq));
        assertEquals("Suggestion", label(rows, R.id.btn_suggetion));

        help.findViewById(R.id.btn_about_help).performClick();

        assertEquals(AboutActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void advancedSettingsSaveThePassiveCaptureValuesAndRestartCapture() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                new Intent(app(), HelpActivity.class).putExtra("fromHelp", false)).setup().get();
        help.findViewById(R.id.cb_data_collection).performClick();
        type(help, R.id.ed_passive_distance, "99");
        Dialog popup = ShadowDialog.getLatestDialog();
        idle();
        assertEquals("The distance must be between 0 and 50. OK puts back the default.", label(popup.getWindow().getDecorView(), R.id.tv_passive_validation_message));
        assertEquals("OK", label(popup.getWindow().getDecorView(), R.id.bt_distance_val));
        popup.findViewById(R.id.bt_distance_val).performClick();
        assertEquals("5", ((TextView) help.findViewById(R.id.ed_passive_distance)).getText().toString());
        type(help, R.id.ed_passive_distance, "25");
        type(help, R.id.tv_passive_upload_time, "6");

        help.onBackPressed();

        assertEquals(25, (int) ExternalConfigPrefs.getInstance(app()).getMinDistanceToCapturePassive());
        assertEquals(6L, (long) ExternalConfigPrefs.getInstance(app()).getPassiveSyncFrequency());
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        assertEquals("com.welvador.passivesdk.receiver.startPassive", sent.get(sent.size() - 1).getAction());
        assertNotNull(sent.get(sent.size() - 2));
    }
}
