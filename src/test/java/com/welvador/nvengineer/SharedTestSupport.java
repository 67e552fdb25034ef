package com.welvador.nvengineer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Looper;
import android.widget.EditText;

import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.activity.SettingActivity;
import com.welvador.nvengineer.holders.Associate;
import com.welvador.nvengineer.holders.GeoBondUserDetails;

import com.welvador.stub.SpeedTestHandlers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import unnamed.AppUtils;
import unnamed.ServerConfig;

/**
 * What several parts' tests do alike: make a returning user, wait on the main looper, list the app's alarms and started
 * services, make the signed-in campaign user or log in from Settings, and count the speed-test link's bytes.
 */
public final class SharedTestSupport {

    private SharedTestSupport() {
    }

    /** A returning user: policy accepted, location and phone permissions granted, the process past its first start. */
    public static void returningUser() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Settings", 0).edit().putBoolean("keyPrivacyPolicyAccepted", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        HomeActivity.isCreated = true;
    }

    /** Runs the main looper on, 20 ms at a time, until the condition holds, for at most the given seconds. */
    public static void awaitMainLooper(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in " + seconds + " s");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The alarms the app has set; WorkManager's own (its force-stop check, which it sets once it has started) is left out. */
    public static List<ShadowAlarmManager.ScheduledAlarm> appAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>();
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            Intent fires = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (fires == null || fires.getComponent() == null || !fires.getComponent().getClassName().startsWith("androidx.work.")) {
                alarms.add(alarm);
            }
        }
        return alarms;
    }

    /** The next service that the app started; a library's bind to Play services (a host not here) is passed over. */
    public static Intent nextStartedService() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && "com.google.android.gms".equals(intent.getPackage()));
        return intent;
    }

    /** The campaign user that a successful login leaves, with its tokens; the caller saves it. */
    public static GeoBondUserDetails campaignUser(int userId) {
        GeoBondUserDetails user = new GeoBondUserDetails();
        user.setUserId(userId);
        user.setAccessToken("token-" + userId);
        user.setRefreshToken("refresh-" + userId);
        user.setCheckSum("sum-" + userId);
        Associate associate = new Associate();
        associate.setUserName("asha");
        user.setAssociate(associate);
        return user;
    }

    /**
     * The OID and app servers that the login posts to (AppUtils.post; their addresses stay hidden): the OID
     * login answers with the user's details, the app server with success, any other address with nothing.
     */
    @Implements(AppUtils.class)
    public static class LoginServers {
        @Implementation
        protected String post(String url, FormBody body) {
            if (ServerConfig.oidLoginUrl.equals(url)) {
                return "{\"userId\":7,\"accessToken\":\"token-7\",\"refreshToken\":\"refresh-7\",\"associate\":{\"userName\":\"asha\"}}";
            }
            return ServerConfig.loginUrl.equals(url) ? "{\"result\":\"success\",\"userid\":7}" : null;
        }
    }

    /** A RIL user (the OID box left unticked) logs in from Settings as asha@corp.example with password "secret"; needs LoginServers. */
    public static void logInFromSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.et_campaign_user_name)).setText("asha@corp.example");
        ((EditText) settings.findViewById(R.id.et_campaign_password)).setText("secret");
        settings.findViewById(R.id.btn_save_camapaign_details).performClick();
        awaitMainLooper(() -> "Login Successfully!".equals(ShadowToast.getTextOfLatestToast()), 10);
    }

    /** The device's byte counters count what crossed the link to the stand-in speed server. */
    @Implements(TrafficStats.class)
    public static class LinkCounters {
        public static SpeedTestHandlers link;

        @Implementation
        protected static long getTotalRxBytes() {
            return link == null ? 0 : link.sentBytes.get();
        }

        @Implementation
        protected static long getTotalTxBytes() {
            return link == null ? 0 : link.receivedBytes.get();
        }
    }
}
