package com.welvador.nvengineer.wpt;

import static com.welvador.nvengineer.wpt.WptTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.welvador.nvengineer.SharedTestSupport.nextStartedService;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.SimJobHandler;
import com.welvador.nvengineer.wpt.services.FixTimeAlarmService;
import unnamed.WebPerformanceCsvManager;

/** The periodic work: the 8-hour work-order download (WptDownloadTask) and the SIM job (MyWorker). */
@RunWith(RobolectricTestRunner.class)
public class WptWorkersTest {

    @Before
    public void setUp() throws Exception {
        reset();
        SimJobHandler.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    /** The enqueued periodic work of that name, started once as the system's job would start it; gives its interval. */
    private long startPeriodicWork(String name) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app()).getWorkInfosForUniqueWork(name).get();
        assertEquals(1, infos.size());
        String id = infos.get(0).getId().toString();
        WorkManagerImpl.getInstance(app()).startWork(id);
        try (Cursor spec = WorkManagerImpl.getInstance(app()).getWorkDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT interval_duration FROM WorkSpec WHERE id = ?", new Object[]{id})) {
            assertTrue(spec.moveToFirst());
            return spec.getLong(0);
        }
    }

    @Test
    public void downloadWorkRunsEveryEightHoursAndStartsTheFetch() throws Exception {
        WebPerformanceCsvManager.getInstance(app()).scheduleWptDownloadWork();

        assertEquals(TimeUnit.HOURS.toMillis(8), startPeriodicWork("wptDownload"));
        // the companion app is not installed: the fetch service starts directly
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStartedService()) != null);
        assertEquals(FixTimeAlarmService.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void simWorkRecordsTheSimOperator() throws Exception {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("40586");

        WebPerformanceCsvManager.getInstance(app()).scheduleSimChangeWork();

        assertEquals(TimeUnit.HOURS.toMillis(10), startPeriodicWork("simChangeWork"));
        waitFor(() -> "40586".equals(app().getSharedPreferences("sim_job", Context.MODE_PRIVATE).getString("sim_operator", null)));
    }
}
