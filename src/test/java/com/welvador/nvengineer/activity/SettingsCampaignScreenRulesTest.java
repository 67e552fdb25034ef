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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.welvador.nvengineer.SharedTestSupport.nextStartedService;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.callFeedBack.EndCallReciever;
import com.welvador.nvengineer.callFeedBack.OpenFeedBackPopupService;
import com.welvador.nvengineer.utils.DownloadWorkorderManager;
import com.welvador.nvengineer.utils.FirebaseMessagingReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BootStateStore;
import unnamed.BootTimeStore;
import unnamed.DbController;
import unnamed.PopupHolder;

/** Rules and error paths of the settings, account, feedback, campaign and help screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCampaignScreenRulesTest {

    /** The regulatory-reporting app's task counter, as its content provider answers. */
    public static class TaskCounterProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"count"});
            if ("7".equals(args[0])) cursor.addRow(new Object[]{2});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Before
    @After
    public void reset() {
        resetSingletons();
    }

    static boolean sent(String action) {
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void settingsLoginAndDeviceRegistrationFailOnTheHiddenServer() {
        SettingActivity settings = start(SettingActivity.class);
        // a user name with nothing before its "@" starts no login
        type(settings, R.id.et_campaign_user_name, "@");
        type(settings, R.id.et_campaign_password, "secret");
        settings.findViewById(R.id.btn_save_camapaign_details).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());

        type(settings, R.id.et_campaign_user_name, "asha@corp.example");
        type(settings, R.id.et_campaign_password, "secret");
        settings.findViewById(R.id.btn_save_camapaign_details).performClick();
        await(() -> "Unable to connect server!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app().getSharedPreferences("Settings", 0).getBoolean("campaign_login_status", false));

        settings.findViewById(R.id.cb_register_device).performClick();
        await(() -> "Device Not Registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app().getSharedPreferences("AppUtils", 0).getBoolean("reg_id_shared", true));
    }

    @Test
    public void logoutWarnsOfPendingTasksThenClearsTheLoginAndTellsTheCompanionApps() {
        saveUser();
        PackageInfo traiQos = new PackageInfo();
        traiQos.packageName = "com.welvador.nvtraiqos";
        shadowOf(app().getPackageManager()).installPackage(traiQos);
        Robolectric.buildContentProvider(TaskCounterProvider.class).create("com.welvador.nvtraiqos.db.provider.TraiQosContentProvider");
        AccountsActivity accounts = start(AccountsActivity.class);

        accounts.findViewById(R.id.btn_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith("\"Assigned Task are pending"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        await(() -> "Logged out successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app().getSharedPreferences("Settings", 0).getBoolean("campaign_login_status", true));
        assertNull(DbController.getInstance(app()).getUser());
        Intent traiQosLogout = nextStartedService();
        assertEquals("com.welvador.nvtraiqos.services.NotifyDataService", traiQosLogout.getComponent().getClassName());
        assertEquals("logout", traiQosLogout.getStringExtra("logout"));
        assertTrue(sent("com.welvador.nvgeobonddrive.getGeoBondDriveLoginLogout"));
        // the tokens go to the drive app only, not to any app that registers for the action
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if ("com.welvador.nvgeobonddrive.getGeoBondDriveLoginLogout".equals(intent.getAction())) assertEquals("com.welvador.nvgeobonddrive", intent.getPackage());
        }
        assertTrue(sent("com.welvador.webPerformance.getWebPerformanceTaskLoginLogout"));
        assertEquals(View.VISIBLE, accounts.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void passiveMonitoringOffClearsItsOptionsAndStopsCaptureAndOnStartsIt() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        SharedPreferences prefs = app().getSharedPreferences("Settings", 0);
        prefs.edit().putBoolean("store_passive_setting_data_sync_on_wifi", true).putBoolean("disable_passive_setting_on_roaming", true).commit();
        SettingActivity settings = start(SettingActivity.class);

        settings.findViewById(R.id.img_passive_monitoring).performClick();

        assertFalse(prefs.getBoolean("passive_on_off", true));
        assertFalse(prefs.getBoolean("store_passive_setting_data_sync_on_wifi", true));
        assertFalse(prefs.getBoolean("disable_passive_setting_on_roaming", true));
        assertEquals(View.GONE, settings.findViewById(R.id.layout_passive_options).getVisibility());
        assertTrue(sent("com.welvador.passivesdk.receiver.stopPassive"));

        settings.findViewById(R.id.img_passive_monitoring).performClick();

        assertTrue(prefs.getBoolean("passive_on_off", false));
        JobScheduler jobs = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        await(() -> jobs.getPendingJob(123) != null);
    }

    @Test
    public void advancedSettingsStartFromTheStoredChoicesAndPassiveOnStartsCapture() {
        SharedPreferences prefs = app().getSharedPreferences("Settings", 0);
        prefs.edit().putBoolean("keyAdvanceMode", true).putBoolean("disable_passive_on_roaming", true).commit();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                new Intent(app(), HelpActivity.class).putExtra("fromHelp", false)).setup().get();
        assertTrue(((CheckBox) help.findViewById(R.id.cbOption2)).isChecked());

        // one tap turns off what is on: advance mode as stored, call feedback by default
        help.findViewById(R.id.img_advance_mode).performClick();
        help.findViewById(R.id.img_call_feedback).performClick();
        assertFalse(prefs.getBoolean("keyAdvanceMode", true));
        assertFalse(prefs.getBoolean("keyCallFeedbackMode", true));

        help.findViewById(R.id.img_passive_monitoring).performClick();
        assertTrue(prefs.getBoolean("passive_monitoring", false));
        assertTrue(sent("com.welvador.passivesdk.receiver.startPassive"));

        // roaming with the roaming option set stops capture and keeps the option
        ServiceState roaming = new ServiceState();
        roaming.setRoaming(true);
        shadowOf(help.tmanager).setServiceState(roaming);
        assertTrue(sent("com.welvador.passivesdk.receiver.stopPassive"));
        assertTrue(prefs.getBoolean("disable_passive_on_roaming", false));

        // a distance longer than a number holds is out of range too
        type(help, R.id.ed_passive_distance, "99999999999");
        assertTrue(help.popupDialog.isShowing());
    }

    @Test
    public void historyRetentionChoiceIsStoredAndTheRowOpensAgain() {
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.layout_history_retention).performClick();
        ListView choices = (ListView) PopupHolder.popupWindow.getContentView();
        assertTrue(SettingActivity.popupShowing);

        choices.performItemClick(null, 2, 2);

        assertEquals("15 Days", app().getSharedPreferences("Settings", 0).getString("keyHistoryRetention", null));
        assertEquals("15 Days", ((TextView) settings.findViewById(R.id.tv_history_retention)).getText().toString());
        assertFalse(PopupHolder.popupWindow.isShowing());
        assertFalse(SettingActivity.historyRetentionShowing);
    }

    @Test
    public void captureSettingsStayLockedUntilTheCaptureWindowEnds() {
        app().getSharedPreferences("Settings", 0).edit().putBoolean("dissable_passive_data_collection", true).commit();
        SharedPreferences config = app().getSharedPreferences("PREFERENCE_EXTERNAL_CONFIG", 0);
        Intent advanced = new Intent(app(), HelpActivity.class).putExtra("fromHelp", false);
        config.edit().putLong("PASSIVE_SYSTEM_TIME", System.currentTimeMillis() - 30 * 60000L).commit();
        HelpActivity locked = Robolectric.buildActivity(HelpActivity.class, advanced).setup().get();
        assertFalse(locked.findViewById(R.id.ed_passive_distance).isEnabled());
        assertFalse(locked.findViewById(R.id.tv_passive_upload_time).isEnabled());

        config.edit().putLong("PASSIVE_SYSTEM_TIME", System.currentTimeMillis() - 2 * 3600000L).commit();
        HelpActivity open = Robolectric.buildActivity(HelpActivity.class, advanced).setup().get();
        assertTrue(open.findViewById(R.id.ed_passive_distance).isEnabled());
        assertTrue(open.findViewById(R.id.tv_passive_upload_time).isEnabled());
    }

    @Test
    public void companionDownloadNeedsALoginAndStopsAtTheHiddenUpdateServer() {
        CampaignActivity campaign = start(CampaignActivity.class);
        campaign.findViewById(R.id.layout_drive).performClick();
        await(() -> "Unable to login, please try again".equals(ShadowToast.getTextOfLatestToast()));

        saveUser();
        campaign.findViewById(R.id.layout_drive).performClick();
        await(() -> CampaignActivity.receivers.size() == 1);
        assertFalse(campaign.progressDialog.isShowing());
        assertNull(campaign.apkName);
    }

    @Test
    public void aatTileLaunchesTheInstalledAppOnLte() {
        saveUser();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PackageInfo aat = new PackageInfo();
        aat.packageName = "com.nvengineer.aat";
        shadowOf(app().getPackageManager()).installPackage(aat);
        shadowOf(app().getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        CampaignActivity campaign = start(CampaignActivity.class);

        campaign.findViewById(R.id.layout_jioaat).performClick();

        Intent launch = shadowOf(campaign).getNextStartedActivity();
        while (launch != null && launch.getComponent() == null) { // the notification permission request
            launch = shadowOf(campaign).getNextStartedActivity();
        }
        assertEquals("com.nvengineer.aat.activity.MainActivity", launch.getComponent().getClassName());
    }

    @Test
    public void feedbackPushMessagePostsANotificationThatOpensTheFeedbackForm() {
        FirebaseMessagingReceiver receiver = Robolectric.buildService(FirebaseMessagingReceiver.class).create().get();
        receiver.onMessageReceived(new RemoteMessage.Builder("nv@push").addData("message", "Rate your Jio Experience")
                .addData("taskId", "0").build());

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification posted = shadowOf(manager).getNotification("Feedback", 1030);
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SdkFeedbackTemplateNotificationActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void feedbackPushMessageWithoutATaskIdPostsTheNotification() {
        FirebaseMessagingReceiver receiver = Robolectric.buildService(FirebaseMessagingReceiver.class).create().get();
        receiver.onMessageReceived(new RemoteMessage.Builder("nv@push").addData("message", "Rate your Jio Experience").build());

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification("Feedback", 1030));
    }

    @Test
    public void webPerformancePushMessageStoresItsTaskIdAndRunsTheWorkOrderDownload() {
        FirebaseMessagingReceiver receiver = Robolectric.buildService(FirebaseMessagingReceiver.class).create().get();
        receiver.onMessageReceived(new RemoteMessage.Builder("nv@push").addData("message", "WEB_PERFORMANCE_TEST")
                .addData("taskId", "42").build());

        assertEquals(Collections.singletonList(42), AppUtils.getInstance(app()).getTaskIds(app()));
        LiveData<List<WorkInfo>> download = WorkManager.getInstance(app()).getWorkInfosByTagLiveData(DownloadWorkorderManager.class.getName());
        download.observeForever(infos -> { });
        await(() -> download.getValue() != null && download.getValue().size() == 1
                && download.getValue().get(0).getState() == WorkInfo.State.SUCCEEDED);
    }

    @Test
    public void templateFeedbackIsKeptInTheAppDatabaseWhenTheUploadFails() {
        FeedbackTemplateNotificationActivity feedback = start(FeedbackTemplateNotificationActivity.class);
        ((RatingBar) feedback.findViewById(R.id.ratingBar_coverage)).setRating(5);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        feedback.findViewById(R.id.btn_done_feedback).performClick();

        feedback.findViewById(R.id.tv_done_and_sync).performClick();

        await(feedback::isFinishing);
        assertEquals(1, DbController.getInstance(app()).getFeedbackNotUploaded().size());
    }

    @Test
    public void callFeedbackNeedsTheSettingAndFallsBackToANotificationWithoutOverlays() {
        Intent offHook = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK);
        Intent idleCall = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        app().getSharedPreferences("Settings", 0).edit().putBoolean("keyCallFeedbackMode", false).commit();
        new EndCallReciever().onReceive(app(), offHook);
        new EndCallReciever().onReceive(app(), idleCall);
        assertNull(nextStartedService());

        Robolectric.buildService(OpenFeedBackPopupService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification rating = shadowOf(manager).getNotification(1025);
        assertNotNull(manager.getNotificationChannel(rating.getChannelId()));
        Intent tapped = shadowOf(rating.contentIntent).getSavedIntent();
        assertEquals("com.welvador.nvengineer.CustomDialog", tapped.getAction());
        new EndCallReciever().onReceive(app(), tapped);
        assertEquals(OpenFeedBackPopupService.class.getName(), nextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootRecordsItsTimeAndShutdownClearsTheLaunchFlag() {
        BootStateStore.getInstance(app()).setLaunchedAfterBoot(true);
        app().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idle();
        assertFalse(BootStateStore.getInstance(app()).isLaunchedAfterBoot());

        long before = System.currentTimeMillis();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertTrue(BootTimeStore.getInstance(app()).getBootTime() >= before);
    }
}
