package com.welvador.nvengineer.youtubeAnalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.welvador.nvengineer.SharedTestSupport.nextStartedService;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.MyApplication;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.SharedTestSupport;
import com.welvador.nvengineer.activity.HistoryCombineActivity;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.youtubeAnalyzer.activities.VideoResultActivity;
import com.welvador.nvengineer.youtubeAnalyzer.activities.YoutubeAnalyzerSettingsActivity;
import com.welvador.nvengineer.youtubeAnalyzer.activities.YoutubeAnalyzerActivityExo;
import com.welvador.nvengineer.youtubeAnalyzer.beans.VideoResultHolder;
import com.welvador.nvengineer.youtubeAnalyzer.services.YoutubeAlarmService;
import com.welvador.nvengineer.youtubeAnalyzer.services.YoutubeIncomingCallReceiver;
import com.welvador.nvengineer.youtubeAnalyzer.youtubeExtractor.VideoMeta;
import com.welvador.stub.StubServer;
import com.welvador.stub.YoutubeHandlers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AnalyzerTags;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.DbController;
import unnamed.FeatureFlags;
import unnamed.LocationProvider;
import unnamed.NetworkParamHelper;
import unnamed.NetworkUtils;
import unnamed.SignalMonitor;
import unnamed.YoutubeAnalyzerManager;
import unnamed.YoutubeDbHelper;
import unnamed.YoutubePreferences;

/**
 * The video test plays an HLS stream from the stand-in server on ExoPlayer 2.19.1. Robolectric has
 * no video decoder, so a pass-through one stands in for the device's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class VideoTestTest {

    private static final int[] HEIGHTS = {1080, 720, 480, 360, 240, 144};

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetSingletons();
        Shadows.shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        FeatureFlags.init(app);
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel62;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        ShadowMediaCodec.addDecoder("test.avc.decoder", new ShadowMediaCodec.CodecConfig(100_000, 100_000, (in, out) -> out.put(in)));
        server = new StubServer();
    }

    @After
    public void tearDown() {
        server.close();
        resetSingletons();
    }

    /** Singletons keep the context they were made with; each test starts and leaves them unmade. */
    private static void resetSingletons() {
        YoutubeAnalyzerManager.instance = null;
        YoutubePreferences.instance = null;
        YoutubeDbHelper.instance = null;
        NetworkUtils.instance = null;
        NetworkParamHelper.instance = null;
        SignalMonitor.instance = null;
        AppPreferences.instance = null;
        DbController.sInstance = null;
        ReflectionHelpers.setStaticField(AppUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(LocationProvider.class, "instance", null);
    }

    /** Plays the activity's player until the next activity starts or it finishes; opens the gate on a stall. */
    private Intent play(YoutubeAnalyzerActivityExo activity, Activity starter, CountDownLatch gate) throws InterruptedException {
        boolean playing = false;
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end && !activity.isFinishing()) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
            String status = activity.statusText.getText().toString();
            playing |= status.equals("Playing");
            if (playing && status.equals("Buffering") && gate.getCount() > 0) {
                Thread.sleep(300);
                gate.countDown();
            }
            Intent next = Shadows.shadowOf(starter).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void videoTestMeasuresStartUpAndStallsAndSavesTheResult() throws Exception {
        CountDownLatch gate = new CountDownLatch(1);
        // the 480 rendition's fourth segment comes late: the player runs dry after six seconds
        YoutubeHandlers.hls(server, "/video", HEIGHTS, 5, 480, 3, gate);
        YoutubePreferences.getInstance(app).setVideoUrl(server.url() + "/video/master.m3u8");
        Activity caller = Robolectric.buildActivity(VideoResultActivity.class).get();
        YoutubeAnalyzerManager.getInstance(caller).openYoutubeAnalyzerActivity(AnalyzerTags.signalTestFragmentTag,
                new VideoMeta("clip", "Clip", "", "", 10L, 0, false, "clip"), null, "clip", 480, "Video Test-Adhoc");
        Intent start = Shadows.shadowOf(caller).getNextStartedActivity();
        YoutubeAnalyzerActivityExo analyzer = Robolectric.buildActivity(YoutubeAnalyzerActivityExo.class, start).setup().get();

        Intent result = play(analyzer, analyzer, gate);

        assertNotNull(result);
        assertEquals(VideoResultActivity.class.getName(), result.getComponent().getClassName());
        List<VideoResultHolder> rows = YoutubeDbHelper.getInstance(app).getAllRecords();
        assertEquals(1, rows.size());
        VideoResultHolder row = rows.get(0);
        assertEquals("480p", row.getScreenResolution());
        assertEquals("LTE", row.getNetworkType());
        assertEquals(Integer.valueOf(1), row.getVideoStallingCount());
        assertTrue(row.getTotalBufferingTime() >= 300);
        assertTrue(row.getVideoLoadTime() > 0);
        // stall time over the 77 s that a non-NR test counts as the video length
        assertEquals((int) (row.getTotalBufferingTime() * 100 / 77000.0), row.getVideoFreezingRatio().intValue());
        assertTrue(server.requests("/video/480_4.ts").size() > 0);

        VideoResultActivity screen = Robolectric.buildActivity(VideoResultActivity.class, result).setup().get();
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_video_result_stalling)).getText().toString());
        assertEquals("480p", ((TextView) screen.findViewById(R.id.tv_video_result_resolution)).getText().toString());
        assertEquals(YoutubeAnalyzerManager.getInstance(app).formatDuration(row.getTotalBufferingTime()),
                ((TextView) screen.findViewById(R.id.tv_video_result_buffring)).getText().toString());

        // the upload address is hidden: the encrypted result stays in its CSV, the zip built for it
        // is dropped and nothing reaches a server
        File folder = new File(app.getFilesDir(), "NetVelocityEngineer/YoutubeAnalyzerData");
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && !(new File(folder, "version_chiper.json").exists() && zips(folder) == 0)) {
            Thread.sleep(20);
        }
        assertTrue(new File(folder, "version_chiper.json").exists());
        assertEquals(0, zips(folder));
        File[] csv = folder.listFiles((dir, name) -> name.startsWith("youtube_analyzer_data_") && name.endsWith(".csv"));
        assertEquals(1, csv.length);
        assertTrue(csv[0].length() > 0);
        assertEquals(0, server.requests().stream().filter(r -> !r.method.equals("GET")).count());
    }

    @Test
    public void callersVideoRequestIsAnsweredWithThePlayedVideo() throws Exception {
        YoutubeHandlers.hls(server, "/video", HEIGHTS, 5, 480, -1, null);
        YoutubePreferences.getInstance(app).setVideoUrl(server.url() + "/video/master.m3u8");
        SharedTestSupport.returningUser();
        String request = "{\"isFrom\":\"gamma\",\"uniqueId\":\"V-7\",\"test\":{\"video\":true,\"quick\":false,\"full\":false,"
                + "\"ping\":false,\"traceroute\":false},\"intentDetails\":{\"action\":\"com.gamma.RESULT\",\"packageName\":\"com.gamma\"}}";
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("IS_FROM", "gamma")
                .putExtra("THIRD_APP_DATA", Base64.encodeToString(request.getBytes(), Base64.NO_WRAP))).setup();
        // the address server is hidden: the fetch fails, and its answer is handed in
        SharedTestSupport.awaitMainLooper(() -> "Unable to connect server!".equals(ShadowToast.getTextOfLatestToast()), 10);
        YoutubeAnalyzerManager.getInstance(app).new VideoUrlTask("Small", null).onPostExecute(server.url() + "/video/master.m3u8");
        Intent start = Shadows.shadowOf(app).getNextStartedActivity();
        while (start.getComponent() == null) start = Shadows.shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(YoutubeAnalyzerActivityExo.class, start).setup();
        // the play ends in the caller's answer, with the played video in it
        SharedTestSupport.awaitMainLooper(() -> Shadows.shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.gamma.RESULT".equals(i.getAction())), 60);
        Intent answer = Shadows.shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.gamma.RESULT".equals(i.getAction())).findFirst().get();
        VideoResultHolder row = YoutubeDbHelper.getInstance(app).getAllRecords().get(0);
        JSONObject video = new JSONObject(answer.getStringExtra("THIRD_APP_DATA")).getJSONObject("test").getJSONObject("video");
        assertEquals(server.url() + "/video/master.m3u8", video.getString("url"));
        assertEquals("480p", video.getString("screenResolution"));
        assertEquals(row.getNetworkType(), video.getString("networkType"));
        assertEquals(row.getVideoLoadTime().longValue(), video.getLong("videoLoadTime"));
        assertEquals(row.getVideoStallingCount().intValue(), video.getInt("videoStallingCount"));
    }

    /** A stored video test without a network type is listed with its values and opens from its row. */
    @Test
    public void storedVideoTestWithoutANetworkTypeOpensFromItsHistoryRow() {
        VideoResultHolder video = new VideoResultHolder();
        video.setTimeStamp(System.currentTimeMillis());
        video.setScreenResolution("480p");
        video.setVideoStallingCount(2);
        YoutubeDbHelper.getInstance(app).saveVideoResult(video);
        // the result screen's history button
        Activity history = Robolectric.buildActivity(HistoryCombineActivity.class,
                new Intent(app, HistoryCombineActivity.class).putExtra("flag", AnalyzerTags.videoResultTag)).setup().get();
        ListView videos = history.findViewById(R.id.lvVideoTestHistory);
        SharedTestSupport.awaitMainLooper(() -> videos.getAdapter() != null, 10);

        View row = videos.getAdapter().getView(0, null, videos);
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_video_history_stalling)).getText().toString());
        row.findViewById(R.id.ll_video_history_base).performClick();
        Intent open = Shadows.shadowOf(history).getNextStartedActivity();
        VideoResultActivity result = Robolectric.buildActivity(VideoResultActivity.class, open).setup().get();
        assertEquals("2", ((TextView) result.findViewById(R.id.tv_video_result_stalling)).getText().toString());
        assertEquals("480p", ((TextView) result.findViewById(R.id.tv_video_result_resolution)).getText().toString());
    }

    private static String day(int offset) {
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + offset * 86_400_000L));
    }

    @Test
    public void scheduledRunStartsTheAnalyzerWithTheSavedSettings() throws Exception {
        Shadows.shadowOf(app).grantPermissions("android.permission.CALL_PHONE");
        YoutubePreferences prefs = YoutubePreferences.getInstance(app);
        prefs.setVideoStartDate(day(1));
        prefs.setVideoEndDate(day(1));
        prefs.setVideoStartTime("10:00");
        YoutubeAnalyzerSettingsActivity settings = Robolectric.buildActivity(YoutubeAnalyzerSettingsActivity.class).setup().get();
        settings.findViewById(R.id.chckbx240).performClick();
        ((EditText) settings.findViewById(R.id.etIterations)).setText("2");
        settings.findViewById(R.id.text_more).performClick();
        assertEquals("Configuration Saved Successfully", ShadowToast.getTextOfLatestToast());

        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(day(1) + " 10:00").getTime(), alarm.getTriggerAtMs());
        AppUtils.getInstance(app).onCampaignLogin();
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        Intent service = nextStartedService();
        YoutubeAlarmService alarmService = Robolectric.buildService(YoutubeAlarmService.class, service).create().startCommand(0, 1).get();
        assertNotNull(Shadows.shadowOf(alarmService).getLastForegroundNotification());
        Intent start = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AnalyzerTags.youtubeAlarmTag, start.getStringExtra("From"));
        assertEquals("144,240", start.getStringExtra("video_resolutions"));
        assertEquals(2, start.getIntExtra("video_iterations", 0));

        ActivityController<YoutubeAnalyzerActivityExo> screen = Robolectric.buildActivity(YoutubeAnalyzerActivityExo.class, start).setup();
        YoutubeAnalyzerActivityExo analyzer = screen.get();
        assertEquals(Arrays.asList("144", "240"), analyzer.resolutionList);
        // an unattended test ends incoming calls
        assertTrue(Shadows.shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof YoutubeIncomingCallReceiver && w.intentFilter.hasAction("android.intent.action.PHONE_STATE")));
        // the scheduled test plays the default video, whose address is hidden: the player fails and the test ends
        assertEquals(AnalyzerTags.defaultVideoUrl, prefs.getVideoUrl());
        assertNull(play(analyzer, analyzer, new CountDownLatch(0)));
        assertTrue(analyzer.isFinishing());
        assertEquals("None of the selected resolutions is supported by this device, exiting now...", ShadowToast.getTextOfLatestToast());
        // the finished screen is destroyed, which stops its capture timer before the next test
        screen.destroy();
    }

    @Test
    public void scheduledRunPlaysOnlyWhatTheScreenShowsThenEndsAndLetsTheDeviceSleep() throws Exception {
        Shadows.shadowOf(app).grantPermissions("android.permission.CALL_PHONE");
        YoutubeHandlers.hls(server, "/video", HEIGHTS, 5, 144, -1, null);
        YoutubePreferences.getInstance(app).setVideoUrl(server.url() + "/video/master.m3u8");
        Intent start = new Intent(app, YoutubeAnalyzerActivityExo.class).putExtra("From", AnalyzerTags.youtubeAlarmTag)
                .putExtra("VideoId", "clip").putExtra("video_iterations", 1).putExtra("video_resolutions", "144,720");
        ActivityController<YoutubeAnalyzerActivityExo> screen = Robolectric.buildActivity(YoutubeAnalyzerActivityExo.class, start).setup();
        YoutubeAnalyzerActivityExo analyzer = screen.get();
        // a medium-density screen plays up to 480
        assertEquals(Arrays.asList("144"), analyzer.resolutionList);
        play(analyzer, analyzer, new CountDownLatch(0));
        assertTrue(analyzer.isFinishing());
        screen.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void resolutionPickedInThePopupRestartsThePlayInThatRendition() throws Exception {
        YoutubeHandlers.hls(server, "/video", HEIGHTS, 5, 720, -1, null);
        YoutubePreferences.getInstance(app).setVideoUrl(server.url() + "/video/master.m3u8");
        Intent start = new Intent(app, YoutubeAnalyzerActivityExo.class).putExtra("From", AnalyzerTags.signalTestFragmentTag)
                .putExtra("VideoId", "clip").putExtra("start_resolution", 480);
        YoutubeAnalyzerActivityExo analyzer = Robolectric.buildActivity(YoutubeAnalyzerActivityExo.class, start).setup().get();
        idleUntil(analyzer, "480p");

        analyzer.qualityText.performClick();
        RecyclerView rows = analyzer.resolutionPopup.getContentView().findViewById(R.id.lvResolutions);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        ArrayList<String> labels = new ArrayList<>();
        View row720 = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            labels.add(row.getText().toString());
            if (row.getText().toString().equals("720p")) row720 = row;
        }
        assertEquals(Arrays.asList("144p", "240p", "360p", "480p", "720p", "1080p"), labels);
        row720.performClick();

        assertFalse(analyzer.resolutionPopup.isShowing());
        idleUntil(analyzer, "720p");
        assertEquals(Integer.valueOf(720), analyzer.selectedResolution);
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && server.requests("/video/720_0.ts").isEmpty()) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertFalse(server.requests("/video/720_0.ts").isEmpty());
    }

    private static void idleUntil(YoutubeAnalyzerActivityExo analyzer, String quality) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && !analyzer.qualityText.getText().toString().equals(quality)) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertEquals(quality, analyzer.qualityText.getText().toString());
    }

    @Test
    public void alarmOutsideItsWindowOrConditionsStartsNoTest() {
        YoutubePreferences prefs = YoutubePreferences.getInstance(app);
        prefs.setVideoIterations("3");
        Intent alarm = new Intent(app, YoutubeAlarmService.class).putExtra("video_iterations", 3).putExtra("video_resolutions", "144");
        // logged in and on LTE, but the end date has passed: the alarm is cancelled and the settings reset
        AppUtils.getInstance(app).onCampaignLogin();
        YoutubeAlarmService expired = Robolectric.buildService(YoutubeAlarmService.class, new Intent(alarm).putExtra("video_end_date", day(-1)))
                .create().startCommand(0, 1).get();
        assertTrue(Shadows.shadowOf(expired).isStoppedBySelf());
        // the receiver starts it as a foreground service, so each way out goes through the foreground
        assertNotNull(Shadows.shadowOf(expired).getLastForegroundNotification());
        assertEquals("1", prefs.getVideoIterations());
        // neither Wi-Fi nor LTE
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        YoutubeAlarmService noLte = Robolectric.buildService(YoutubeAlarmService.class, new Intent(alarm).putExtra("video_end_date", day(0)))
                .create().startCommand(0, 1).get();
        assertTrue(Shadows.shadowOf(noLte).isStoppedBySelf());
        assertNotNull(Shadows.shadowOf(noLte).getLastForegroundNotification());
        // no end date
        YoutubeAlarmService undated = Robolectric.buildService(YoutubeAlarmService.class, alarm).create().startCommand(0, 1).get();
        assertTrue(Shadows.shadowOf(undated).isStoppedBySelf());
        assertNotNull(Shadows.shadowOf(undated).getLastForegroundNotification());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void settingsRefuseAWrongScheduleAndShowTheSavedOne() {
        YoutubePreferences prefs = YoutubePreferences.getInstance(app);
        prefs.setVideoStartDate(day(2));
        prefs.setVideoEndDate(day(1));
        prefs.setVideoStartTime("10:00");
        YoutubeAnalyzerSettingsActivity settings = Robolectric.buildActivity(YoutubeAnalyzerSettingsActivity.class).setup().get();
        EditText iterations = settings.findViewById(R.id.etIterations);
        iterations.setText("51");
        settings.findViewById(R.id.text_more).performClick();
        assertEquals("Iterations must be between 1 to 50", ShadowToast.getTextOfLatestToast());
        iterations.setText("50");
        settings.findViewById(R.id.text_more).performClick();
        assertEquals("Please select a valid start and end date", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedTestSupport.appAlarms().isEmpty());

        prefs.setVideoEndDate(day(2));
        prefs.setVideoResolutions("240,360");
        settings = Robolectric.buildActivity(YoutubeAnalyzerSettingsActivity.class).setup().get();
        assertTrue(((CheckBox) settings.findViewById(R.id.chckbx240)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.chckbx360)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.chckbx480)).isChecked());
    }

    @Test
    public void savedAutoIsShownAndAllIsTheResolutionsTheScreenShows() {
        YoutubePreferences prefs = YoutubePreferences.getInstance(app);
        prefs.setVideoStartDate(day(1));
        prefs.setVideoEndDate(day(1));
        prefs.setVideoStartTime("10:00");
        prefs.setVideoResolutions("default,240");
        YoutubeAnalyzerSettingsActivity settings = Robolectric.buildActivity(YoutubeAnalyzerSettingsActivity.class).setup().get();
        assertTrue(((CheckBox) settings.findViewById(R.id.chckbxAuto)).isChecked());
        // a medium-density screen hides 720 and 1080: auto and the four shown boxes make All
        assertEquals(View.GONE, settings.findViewById(R.id.chckbx720).getVisibility());
        settings.findViewById(R.id.chckbx144).performClick();
        settings.findViewById(R.id.chckbx360).performClick();
        settings.findViewById(R.id.chckbx480).performClick();
        assertTrue(((CheckBox) settings.findViewById(R.id.chckbxAll)).isChecked());
        settings.findViewById(R.id.text_more).performClick();
        assertEquals("Configuration Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("144,240,360,480", prefs.getVideoResolutions());
    }

    @Test
    public void resultValuesFollowTheManagersRules() {
        YoutubeAnalyzerManager manager = YoutubeAnalyzerManager.getInstance(app);
        // minutes when there are any, seconds of the minute, then milliseconds
        assertEquals("02:345", manager.formatDuration(2345));
        assertEquals("1:12:5", manager.formatDuration(72005));
        // the first and last samples are dropped by position before averaging or taking the top
        assertEquals(5.0, manager.averageWithoutExtremes(new ArrayList<>(Arrays.asList(5.0, 1.0, 9.0, 3.0))), 1e-9);
        assertEquals(5.0, manager.getMaxSpeed(new ArrayList<>(Arrays.asList(9.0, 1.0, 5.0, 3.0))), 1e-9);
        // playback score: the share of the video length left after the start-up delay
        assertEquals(0.9, manager.computeSpeed(23f, 2300L), 1e-9);
        assertEquals("720", manager.resolutionToHeight("720p"));
        assertEquals("default", manager.resolutionToHeight("Auto"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void speedsAreRoundedWhereDecimalsTakeAComma() {
        YoutubeAnalyzerManager manager = YoutubeAnalyzerManager.getInstance(app);
        assertEquals(2.1235, manager.averageWithoutExtremes(new ArrayList<>(Arrays.asList(9.0, 2.12345, 1.0))), 1e-9);
        assertEquals(2.1235, manager.getMaxSpeed(new ArrayList<>(Arrays.asList(9.0, 2.12345, 1.0))), 1e-9);
    }

    private static int zips(File folder) {
        File[] zips = folder.listFiles((dir, name) -> name.endsWith(".zip"));
        return zips == null ? 0 : zips.length;
    }
}
