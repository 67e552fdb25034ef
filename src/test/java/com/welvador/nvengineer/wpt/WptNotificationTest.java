package com.welvador.nvengineer.wpt;

import static com.welvador.nvengineer.wpt.WptTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welvador.nvengineer.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import unnamed.AppUtils;
import unnamed.WorkOrderExpiryService;

/** Without the location permission a work order does not run: the user is told, and the notice opens the app. */
@RunWith(RobolectricTestRunner.class)
public class WptNotificationTest {

    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        reset();
        logIn();
        notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    @Test
    public void deniedPermissionIsNotifiedAndTheNoticeOpensTheHomeScreen() throws Exception {
        long today = todayStart();
        Robolectric.buildService(WorkOrderExpiryService.class, alarmExtras(new Intent(), TASK_ID, today, today, 0, "u", 0))
                .create().startCommand(0, 1);

        Notification notice = notifications.getNotification(422);
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals("com.jio.iptools.notificationPermission", tap.getAction());
        notice.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("fromWebPerformanceNotification", false));
        assertTrue(home.getBooleanExtra("isWebPerformanceInstalled", false));
    }

    @Test
    public void noNoticeWithoutTheCampaignLogin() throws Exception {
        long today = todayStart();
        // a 401 drops the campaign login: then no notice is shown
        AppUtils.onHttpErrorStatus(401);
        Robolectric.buildService(WorkOrderExpiryService.class, alarmExtras(new Intent(), TASK_ID, today, today, 0, "u", 0))
                .create().startCommand(0, 1);
        assertNull(notifications.getNotification(422));
    }
}
