package com.welvador.nvengineer.wpt;

import static com.welvador.nvengineer.SharedTestSupport.appAlarms;
import static com.welvador.nvengineer.wpt.WptTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.welvador.nvengineer.SharedTestSupport.nextStartedService;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welvador.nvengineer.wpt.receiver.FixTimeAlarmReciver;
import com.welvador.nvengineer.wpt.receiver.WptWorkOrderReciver;
import com.welvador.nvengineer.wpt.services.WptPopUpService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import unnamed.AlarmForegroundService;
import com.welvador.nvengineer.wpt.services.FixTimeAlarmService;
import unnamed.WebPerformanceCsvManager;
import unnamed.WorkOrderDatabaseHelper;
import unnamed.WorkOrderExpiryService;
import unnamed.WorkOrderUtil;
import unnamed.WptTestService;

/** Alarms of the work orders: scheduling, the daily alarm, its foreground service and the expiry check. */
@RunWith(RobolectricTestRunner.class)
public class WptAlarmJobsTest {

    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        reset();
        logIn();
        grantLocation();
        alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void storedTasksAreScheduledAtTheirStartTime() {
        long tomorrow = todayStart() + DAY;
        WorkOrderDatabaseHelper.getInstance(app()).insertWorkOrderTask(task(TASK_ID, tomorrow, tomorrow + 2 * DAY, 10 * 3600, "http://127.0.0.1/a"));

        // what BootComplete does after a restart
        WebPerformanceCsvManager.getInstance(app()).sendWorkOrders(app());

        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(WptWorkOrderReciver.class);
        assertEquals(tomorrow + 10 * 3600000L, alarm.triggerAtTime);
        Intent extras = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("7", extras.getStringExtra("indexs"));
        assertEquals("10", extras.getStringExtra("hour7"));
        assertEquals("http://127.0.0.1/a", extras.getStringExtra("urls7"));
        // one url, one iteration: 20 s + 30 s
        assertEquals(50000L, extras.getLongExtra("busy_hour_time7", 0));
    }

    @Test
    public void dailyAlarmIsSetForTheNextDayAndStartsTheRun() {
        long today = todayStart();
        Intent fired = alarmExtras(new Intent(app(), WptWorkOrderReciver.class), TASK_ID, today, today + 3 * DAY, 0, "u", 0);

        app().sendBroadcast(fired);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm next = alarmFor(WptWorkOrderReciver.class);
        assertEquals(today + DAY, next.triggerAtTime);
        assertEquals(String.valueOf(today + DAY), shadowOf(next.operation).getSavedIntent().getStringExtra("startdate7"));
        Intent started = nextStartedService();
        assertEquals(AlarmForegroundService.class.getName(), started.getComponent().getClassName());
        assertEquals("u", started.getStringExtra("urls7"));
    }

    @Test
    public void missedAlarmLandsOnTheNextDayNotYetPassedAndNoneAfterTheLastDay() {
        long today = todayStart();
        // fired a day late: the next start is today, already begun, so tomorrow
        app().sendBroadcast(alarmExtras(new Intent(app(), WptWorkOrderReciver.class), TASK_ID, today - 2 * DAY, today + 3 * DAY, 0, "u", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(today + DAY, alarmFor(WptWorkOrderReciver.class).triggerAtTime);

        WorkOrderUtil.getInstance(app()).cancelBroadcastAlarm(app(), TASK_ID, WptWorkOrderReciver.class);
        // last day: nothing more is scheduled, but today's run still starts
        app().sendBroadcast(alarmExtras(new Intent(app(), WptWorkOrderReciver.class), TASK_ID, today, today + DAY - 1, 0, "u", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarmFor(WptWorkOrderReciver.class));
        assertEquals(AlarmForegroundService.class.getName(), nextStartedService().getComponent().getClassName());
    }

    @Test
    public void foregroundServiceStartsTheRunAndTheExpiryCheck() {
        long today = todayStart();
        Intent intent = alarmExtras(new Intent(app(), AlarmForegroundService.class), TASK_ID, today, today, 0, "u", 0);

        AlarmForegroundService service = Robolectric.buildService(AlarmForegroundService.class, intent).create().startCommand(0, 1).get();

        assertEquals("WorkOrder Test in progress...",
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());
        Intent run = nextStartedService();
        Intent expiry = nextStartedService();
        assertEquals(WptTestService.class.getName(), run.getComponent().getClassName());
        assertEquals(WorkOrderExpiryService.class.getName(), expiry.getComponent().getClassName());
        assertEquals("u", run.getStringExtra("urls7"));
        assertEquals("7", expiry.getStringExtra("indexs"));
    }

    @Test
    public void taskAlarmsAreCancelledOnceItsLastDayIsOver() {
        for (Class<? extends Service> expiryService : java.util.Arrays.asList(WorkOrderExpiryService.class, WptPopUpService.class)) {
            long today = todayStart();
            WorkOrderDatabaseHelper.getInstance(app()).insertWorkOrderTask(task(TASK_ID, today - 3 * DAY, today, 0, "u"));
            WorkOrderUtil.getInstance(app()).scheduleAlarm(TASK_ID, new Intent(app(), WptWorkOrderReciver.class), Calendar.getInstance());

            // the last day is today: it is not over before 23:59
            Robolectric.buildService(expiryService, alarmExtras(new Intent(), TASK_ID, today - 3 * DAY, today, 0, "u", 0))
                    .create().startCommand(0, 1);
            assertNotNull(expiryService.getSimpleName(), alarmFor(WptWorkOrderReciver.class));

            // the last day was yesterday
            Robolectric.buildService(expiryService, alarmExtras(new Intent(), TASK_ID, today - 3 * DAY, today - DAY, 0, "u", 0))
                    .create().startCommand(0, 1);
            assertNull(expiryService.getSimpleName(), alarmFor(WptWorkOrderReciver.class));
        }
    }

    @Test
    public void fixedTimeAlarmIsSetAgainAtNoonAndEightAndStartsTheFetch() {
        app().sendBroadcast(new Intent(app(), FixTimeAlarmReciver.class).putExtra("fixed", true));
        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = appAlarms();
        assertEquals(2, scheduled.size());
        long now = System.currentTimeMillis();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            int hour = at.get(Calendar.HOUR_OF_DAY);
            assertEquals(true, hour == 12 || hour == 20);
            assertEquals(true, alarm.triggerAtTime > now && alarm.triggerAtTime <= now + DAY);
        }
        assertEquals(FixTimeAlarmService.class.getName(), nextStartedService().getComponent().getClassName());
    }
}
