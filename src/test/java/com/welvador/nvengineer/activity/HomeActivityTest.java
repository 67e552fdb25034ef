package com.welvador.nvengineer.activity;

import static com.welvador.nvengineer.SharedTestSupport.awaitMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.SharedTestSupport;
import com.welvador.nvengineer.SharedTestSupport.LinkCounters;
import com.welvador.nvengineer.deviceInfo.DeviceInfoActivity;
import com.welvador.nvengineer.iptool.IPToolActivity;
import com.welvador.nvengineer.wifianalyzer.activity.MainActivity;
import com.welvador.nvengineer.youtubeAnalyzer.activities.YoutubeAnalyzerActivityExo;
import com.welvador.stub.SpeedTestHandlers;
import com.welvador.stub.StubServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import unnamed.AesCipher;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.CacheEntryInfo;
import unnamed.ChatBotFragment;
import unnamed.ResultFragment;
import unnamed.SessionStore;
import unnamed.SpeedTestFragment;
import unnamed.StartPageFragment;
import unnamed.UpdateDialog;
import unnamed.YoutubeAnalyzerManager;

/**
 * The home screen's jobs from the launcher: start (privacy policy, permissions, gauges and start
 * page), the floating tool menu and the more-menu, the chatbot, and the caller API.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        forgetSingletons();
        HomeActivity.isCreated = true; // the process already made its first-resume recreate
        HomeActivity.networkType = null;
        HomeActivity.isTestRunning = false;
        HomeActivity.isAdvanceMode = false; // the Settings switch also sets it for the running process
        HomeActivity.isResultPending = false;
        ResultFragment.isResultActive = false;
        ShadowSpeechRecognizer.reset();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    }

    /** Singletons keep the application of the test that made them; later tests start without them. */
    @After
    public void forgetSingletons() throws Exception {
        for (String name : new String[]{"AppUtils", "AppPreferences", "NetworkUtils", "SignalMonitor", "LocationProvider",
                "DbController", "NetworkParamHelper", "QuickDriveController", "SessionStore",
                "ExternalConfigPrefs", "HardwareInfo", "StartPageFragment", "ChatBotResponder", "SpeechRecognizerManager",
                "ServiceController", "SimStateChecker", "MapCameraAnimator", "RemoteConfig", "YoutubeAnalyzerManager", "SpeedTestFragment"}) {
            Class<?> cls = Class.forName("unnamed." + name);
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    private void returningUser() {
        app.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("keyPrivacyPolicyAccepted", true).commit();
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    private final List<ActivityController<HomeActivity>> launched = new ArrayList<>();

    /** As on a device, the screens of a finished test are gone: their signal timers no longer poll the shared test state. */
    @After
    public void closeScreens() {
        for (ActivityController<HomeActivity> screen : launched) {
            screen.pause().stop().destroy();
        }
    }

    private HomeActivity launch(Intent intent) {
        if (intent == null) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        launched.add(screen);
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    private static void idle(int seconds) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---- start ----

    @Test
    public void newUserAcceptsThePolicyGrantsThePermissionsAndGetsTheGauges() {
        HomeActivity home = launch(null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_privacy_policy_page).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_home_page).getVisibility());

        home.findViewById(R.id.tv_accept).performClick();
        assertTrue(app.getSharedPreferences("Settings", 0).getBoolean("keyPrivacyPolicyAccepted", false));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_backgroundpermission).getVisibility());

        home.findViewById(R.id.txt_next).performClick();
        assertEquals(101, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(103, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        home.onRequestPermissionsResult(103, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_home_page).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_backgroundpermission).getVisibility());
        assertTrue(StartPageFragment.getInstance().isAdded());
        assertEquals("LTE", text(home, R.id.tv_network_type));

        // live signal from the monitor: RSRP -85 dBm is a good signal, RSRQ -9 dB an average quality
        SignalParameters signal = new SignalParameters();
        signal.setRsrp(-85);
        signal.setRsrq(-9);
        home.onSignalStrengthsChanged(signal);
        ShadowLooper.idleMainLooper();
        assertEquals("Good", text(home, R.id.tv_signal));
        assertEquals("Avg", text(home, R.id.tv_quality));
    }

    @Test
    public void startRules() {
        // declining the policy closes the app
        HomeActivity declined = launch(null);
        declined.findViewById(R.id.tv_decline).performClick();
        assertTrue(declined.isFinishing());

        // a refused location permission leads to the settings prompt, and Deny closes the app
        HomeActivity refused = launch(null);
        refused.findViewById(R.id.tv_accept).performClick();
        refused.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(refused.isFinishing());

        // a returning user goes straight to the gauges; the first resume of the process recreates
        // the screen once (not again and again)
        returningUser();
        HomeActivity.isCreated = false;
        HomeActivity home = launch(null);
        assertTrue(HomeActivity.isCreated);
        assertEquals(View.GONE, home.findViewById(R.id.layout_privacy_policy_page).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_home_page).getVisibility());
        assertTrue(StartPageFragment.getInstance().isAdded());
    }

    @Test
    public void advanceModeShowsTheServingCellTheRadioReports() {
        returningUser();
        TelephonyManager radio = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(radio).setNetworkOperator("40445");
        shadowOf(radio).setAllCellInfo(Arrays.<CellInfo>asList(
                CellInfoLteBuilder.newBuilder().setRegistered(true).setCellIdentity(CellIdentityLteBuilder.newBuilder()
                        .setMcc("404").setMnc("45").setPci(101).setCi(777001).setTac(2101).build()).build()));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        launched.add(controller);
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.img_advance_mode_setting).performClick();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        HomeActivity home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_advance_mode_on).getVisibility());
        assertEquals("101", text(home, R.id.tv_pci));
        assertEquals("2101", text(home, R.id.tv_nw_lac));
        assertEquals("777001", text(home, R.id.tv_nw_cell_id));
    }

    @Test
    public void advanceModeWithoutNetworkShowsNoNetworkAndStartsAgain() {
        returningUser();
        HomeActivity home = launch(null);
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.img_advance_mode_setting).performClick();
        launched.get(0).pause().resume();
        ShadowLooper.idleMainLooper();
        // no service, no data, no Wi-Fi: the network change is shown once it has settled
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(6);
        assertEquals("No\nNetwork", text(home, R.id.tv_network_type));
        // and the app opens again from the launcher
        assertEquals("No\nNetwork", text(launch(null), R.id.tv_network_type));
    }

    @Test
    @Config(shadows = LinkCounters.class)
    public void okOnTheNetworkLossDialogReturnsToTheStartPage() throws Exception {
        returningUser();
        app.getSharedPreferences("PREFERENCE_EXTERNAL_CONFIG", 0).edit().putLong("MAX PING TIME", 300).commit();
        try (StubServer stub = new StubServer()) {
            LinkCounters.link = SpeedTestHandlers.install(stub, 4_000_000);
            AppUtils.getInstance(app).setIp("127.0.0.1", String.valueOf(stub.port()), "Local");
            HomeActivity home = launch(null);
            StartPageFragment.getInstance().getView().findViewById(R.id.btn_start_test).performClick();
            StartPageFragment.getInstance().selectTestPopup.getContentView().findViewById(R.id.btn_start_selected_test).performClick();
            awaitMainLooper(() -> HomeActivity.isTestRunning, 10);
            // mobile data drops during the test: the phone is reconnecting
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
            awaitMainLooper(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10);
            AlertDialog stopped = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Test is stopped due to network problem", shadowOf(stopped).getMessage().toString());
            stopped.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(home.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof StartPageFragment);
        }
    }

    // ---- floating tool menu and more-menu ----

    /** The next screen started (permission requests, which have no component, are skipped). */
    private String nextStarted(HomeActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(home).getNextStartedActivity();
        }
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void floatingMenuAndMoreMenuOpenTheirScreens() {
        returningUser();
        HomeActivity home = launch(null);
        home.findViewById(R.id.fab_expand_menu_button).performClick();
        assertTrue(home.floatingMenu.isExpanded());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_device_info).getVisibility());

        home.findViewById(R.id.btn_device_info).performClick();
        assertEquals(DeviceInfoActivity.class.getName(), nextStarted(home));
        assertFalse(home.floatingMenu.isExpanded());
        home.findViewById(R.id.btn_quick_drive).performClick();
        assertEquals(QuickDriveActivity.class.getName(), nextStarted(home));
        home.findViewById(R.id.btn_rf_info).performClick();
        assertEquals(RFInformationActivity.class.getName(), nextStarted(home));
        home.findViewById(R.id.btn_ip_tool).performClick();
        assertEquals(IPToolActivity.class.getName(), nextStarted(home));

        home.findViewById(R.id.text_more).performClick();
        PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(R.id.menu_settings));
        assertEquals(SettingActivity.class.getName(), nextStarted(home));
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(R.id.menu_help));
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getBooleanExtra("fromHelp", false));
        shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().findItem(R.id.menu_accounts));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void toolMenuRules() {
        returningUser();
        HomeActivity home = launch(null);
        // RF information is not offered on Wi-Fi
        HomeActivity.networkType = "WiFi";
        home.findViewById(R.id.btn_rf_info).performClick();
        assertNull(nextStarted(home));
        assertEquals("This feature is not supported on WiFi", ShadowToast.getTextOfLatestToast());
        // the QR scanner first asks for the camera, and opens once it is granted
        home.findViewById(R.id.btn_qr_scanner).performClick();
        assertEquals(102, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(102, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(QRCodeActivity.class.getName(), nextStarted(home));
        // with Wi-Fi on, the device's code it reads is shown over the home screen
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf(home).receiveResult(new Intent(home, QRCodeActivity.class), Activity.RESULT_OK,
                new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_RESULT", "WIFI:S:Lab;T:WPA;P:secret;H:false;I:dev1;;"));
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(popup).getMessage().toString().startsWith("S:Lab\n"));
        assertSame(home, ((ContextWrapper) popup.getContext()).getBaseContext());
        // no network, no IP tool
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.btn_ip_tool).performClick();
        assertNull(nextStarted(home));
    }

    @Test
    public void wifiAnalyzerOpensBeforeTheFirstScan() {
        // the WifiManager has no scan list yet (null)
        returningUser();
        HomeActivity home = launch(null);
        home.findViewById(R.id.fab_expand_menu_button).performClick();
        home.findViewById(R.id.btn_wifi_analyzer).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        while (next.getComponent() == null) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("scanValue", -1));
        ActivityController<MainActivity> analyzer = Robolectric.buildActivity(MainActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ExpandableListView) analyzer.get().findViewById(R.id.accessPointsView)).getExpandableListAdapter().getGroupCount());
        analyzer.pause().stop().destroy();
    }

    // ---- chatbot ----

    private ChatBotFragment openChatbot(HomeActivity home) {
        home.findViewById(R.id.bt_chatbot).performClick();
        ShadowLooper.idleMainLooper();
        ChatBotFragment chat = (ChatBotFragment) home.chatbotDialog;
        assertTrue(chat.isAdded());
        return chat;
    }

    private static Bundle recognised(String text) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        return results;
    }

    @Test
    public void chatbotRunsASpeedTestOnRequest() {
        returningUser();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HomeActivity home = launch(null);
        ChatBotFragment chat = openChatbot(home);
        chat.getDialog().findViewById(R.id.bt_mic).performClick();
        assertTrue(chat.isListening);
        // the recognizer (a host) hands over what it heard
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(recognised("please run a speed test"));
        idle(3);

        List<String> entries = new ArrayList<>();
        for (Object entry : chat.messageList) {
            entries.add(((CacheEntryInfo) entry).type + ":" + ((CacheEntryInfo) entry).message);
        }
        assertTrue(entries.contains("1:please run a speed test"));
        assertTrue(entries.contains("2:Starting the speed test"));
        assertFalse(chat.isAdded());
        assertTrue(StartPageFragment.getInstance().selectTestPopup.isShowing());
    }

    @Test
    public void chatbotRules() {
        returningUser();
        HomeActivity home = launch(null);
        ChatBotFragment chat = openChatbot(home);
        View mic = chat.getDialog().findViewById(R.id.bt_mic);
        // without the microphone permission it is asked for instead of listening
        mic.performClick();
        assertFalse(chat.isListening);
        // an interrupted permission request answers with nothing, which leaves the mic as it was
        chat.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertFalse(chat.isListening);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // a recognizer error gives the mic back and asks again
        mic.performClick();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertFalse(chat.isListening);
        assertEquals(View.VISIBLE, mic.getVisibility());
        // a request the bot does not know starts nothing
        mic.performClick();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(recognised("what is the weather"));
        idle(3);
        assertTrue(chat.isAdded());
        assertNull(StartPageFragment.getInstance().selectTestPopup);
        // a video request goes to the video test's opener, whose fetch of the (hidden) address ends in its error
        mic.performClick();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(recognised("please run a video test"));
        awaitMainLooper(() -> "Unable to connect server!".equals(ShadowToast.getTextOfLatestToast()), 10);
        // when the fetch does answer, the chat-bot run opens the analyzer as a caller's does
        YoutubeAnalyzerManager.getInstance(app).new VideoUrlTask("Small", null).onPostExecute("clip.m3u8");
        assertEquals(YoutubeAnalyzerActivityExo.class.getName(), nextStarted(home));
        // the key button stops the listening for typing, and a typed request gets the spoken one's answer
        chat.getDialog().findViewById(R.id.btn_mic).performClick();
        assertTrue(chat.isListening);
        chat.getDialog().findViewById(R.id.btn_key).performClick();
        assertFalse(chat.isListening);
        ((TextView) chat.getDialog().findViewById(R.id.et_message)).setText("please run a speed test");
        chat.getDialog().findViewById(R.id.btn_send).performClick();
        idle(3);
        assertFalse(chat.isAdded());
        assertTrue(StartPageFragment.getInstance().selectTestPopup.isShowing());
    }

    // ---- caller API ----

    private static final String REQUEST = "{\"isFrom\":\"partner\",\"uniqueId\":\"u-7\",\"test\":{\"full\":true},"
            + "\"intentDetails\":{\"action\":\"com.partner.RESULT\",\"packageName\":\"com.partner\"}}";

    private Intent partnerIntent() {
        return new Intent(app, HomeActivity.class)
                .putExtra("THIRD_APP_DATA", Base64.encodeToString(REQUEST.getBytes(), Base64.NO_WRAP))
                .putExtra("IS_FROM", "partner");
    }

    /** The last answer broadcast to the caller app. */
    private Intent partnerAnswer() {
        Intent answer = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.partner.RESULT".equals(sent.getAction())) answer = sent;
        }
        assertNotNull(answer);
        return answer;
    }

    @Test
    @Config(shadows = LinkCounters.class)
    public void partnerAppStartsAFullTestAndDoneSendsItsResult() throws Exception {
        returningUser();
        try (StubServer stub = new StubServer()) {
            LinkCounters.link = SpeedTestHandlers.install(stub, 4_000_000);
            AppUtils.getInstance(app).setIp("127.0.0.1", String.valueOf(stub.port()), "Local");
            HomeActivity home = launch(partnerIntent());
            assertEquals(REQUEST, AppPreferences.getInstance(app).getThirdAppData());
            assertEquals("partner", home.combineRequest.getIsFrom());
            idle(3);
            assertEquals("Full Test", HomeActivity.testType);
            assertTrue(SpeedTestFragment.getInstance().isAdded());

            // the test runs to its result screen, whose Done button hands the measured result back
            SharedTestSupport.awaitMainLooper(() -> ResultFragment.getInstance().isAdded(), 60);
            ResultFragment.getInstance().getView().findViewById(R.id.btn_history).performClick();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            Intent answer = sent.get(sent.size() - 1);
            assertEquals("com.welvador.netvelocity.activity.SpeedTestMainActivity", answer.getAction());
            assertEquals("com.partner", answer.getPackage());
            String result = answer.getStringExtra("result_from_netvelocity");
            assertTrue(result, new JSONObject(result).getDouble("avgDlRate") > 0);
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void partnerTestStoppedFromBackAnswersTheCaller() {
        returningUser();
        HomeActivity home = launch(partnerIntent());
        idle(3);
        assertTrue(HomeActivity.isTestRunning);
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1);
        // the caller's request is the saved session: the stop is answered
        String result = AesCipher.decryptGcm(partnerAnswer().getStringExtra("THIRD_APP_DATA"), "YOUR_ENCRYPTION_KEY");
        assertTrue(result, result.contains("Test Stopped"));
    }

    @Test
    public void partnerAppStartsAVideoTest() {
        returningUser();
        launch(new Intent(app, HomeActivity.class).putExtra("IS_FROM", "partner").putExtra("THIRD_APP_DATA",
                Base64.encodeToString(REQUEST.replace("full", "video").getBytes(), Base64.NO_WRAP)));
        // the video test's opener fetches the (hidden) address, which ends in its error; no speed test starts
        awaitMainLooper(() -> "Unable to connect server!".equals(ShadowToast.getTextOfLatestToast()), 10);
        assertFalse(SpeedTestFragment.getInstance().isAdded());
    }

    @Test
    public void partnerAppWithoutNetworkGetsTheAnswer() {
        returningUser();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity home = launch(partnerIntent());
        Intent answer = partnerAnswer();
        assertEquals("com.partner", answer.getPackage());
        String result = AesCipher.decryptGcm(answer.getStringExtra("THIRD_APP_DATA"), "YOUR_ENCRYPTION_KEY");
        assertTrue(result, result.contains("Network Not Available") && result.contains("u-7"));
        assertFalse(HomeActivity.isResultPending);
        idle(2);
        assertTrue(home.isFinishing());
    }

    @Test
    public void deepLinkStoresWorkOrderAndSource() throws Exception {
        returningUser();
        String data = AesCipher.encryptGcm("utm_source=jpw_deeplink&work_order_id=WO42", "<SECRET_KEY>");
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("nvengineer://open?data=" + data)));
        assertEquals("WO42", AppPreferences.getInstance(app).getWorkorderId());
        assertEquals("jpw_deeplink", AppPreferences.getInstance(app).getSource());

        // a link that does not decrypt stores nothing; a launch without a link clears what was stored
        AppPreferences.getInstance(app).setWorkorderId("");
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("nvengineer://open?data=bm90LWVuY3J5cHRlZA==")));
        assertEquals("", AppPreferences.getInstance(app).getWorkorderId());
        AppPreferences.getInstance(app).setWorkorderId("WO42");
        launch(null);
        assertEquals("", AppPreferences.getInstance(app).getWorkorderId());

        // a link without a data part opens the home screen as any launch does
        HomeActivity home = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("nvengineer://open")));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_home_page).getVisibility());
    }

    @Test
    public void notificationExtras() {
        returningUser();
        AppUtils.getInstance(app).setFullTestFlag(true, app);
        launch(new Intent(app, HomeActivity.class).putExtra("key_speedtest_notification", "notification_speedtest"));
        assertEquals("Quick Test", HomeActivity.testType);
        assertFalse(AppUtils.getInstance(app).isFullTest(app));
        assertTrue(HomeActivity.isBroadcastSent);
        assertTrue(StartPageFragment.getInstance().isResetRequested);

        // a recipe notification clears the stored session; a regulator notification opens the
        // accounts screen once the location prompt was shown
        SessionStore.getInstance(app).setIteration(3);
        HomeActivity.isLocationPromptShown = true;
        HomeActivity home = launch(new Intent(app, HomeActivity.class).putExtra("RECIPE_NOTIFICATION", true)
                .putExtra("traiNotificationClick", true));
        assertEquals(0, SessionStore.getInstance(app).getIteration());
        Intent accounts = shadowOf(home).getNextStartedActivity();
        assertEquals(AccountsActivity.class.getName(), accounts.getComponent().getClassName());
        assertTrue(accounts.getBooleanExtra("launchFromTraiNotification", false));
        HomeActivity.isLocationPromptShown = false;
    }
}
