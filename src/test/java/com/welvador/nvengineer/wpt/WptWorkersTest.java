package com.welvador.nvengineer.wpt;

import static com.welvador.nvengineer.wpt.WptTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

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
        // no manifest merger here: WorkManager is started by hand (in-memory database), running its work at once
        Configuration configuration = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app(), configuration, new WorkManagerTaskExecutor(Runnable::run), true));
    }

    @After
    public void tearDown() throws Exception {
        WorkManagerImpl.setDelegate(null);
        reset();
    }

    /** The enqueued periodic work of that name, run once as the system's job would run it. */
    private WorkSpec runPeriodicWork(String name) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance().getWorkInfosForUniqueWork(name).get();
        assertEquals(1, infos.size());
        String id = infos.get(0).getId().toString();
        WorkManagerImpl.getInstance(app()).startWork(id);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return WorkManagerImpl.getInstance(app()).getWorkDatabase().workSpecDao().getWorkSpec(id);
    }

    @Test
    public void downloadWorkRunsEveryEightHoursAndStartsTheFetch() throws Exception {
        WebPerformanceCsvManager.getInstance(app()).scheduleWptDownloadWork();

        assertEquals(TimeUnit.HOURS.toMillis(8), runPeriodicWork("wptDownload").intervalDuration);
        // the companion app is not installed: the fetch service starts directly
        assertEquals(FixTimeAlarmService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void simWorkRecordsTheSimOperator() throws Exception {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("40586");

        WebPerformanceCsvManager.getInstance(app()).scheduleSimChangeWork();

        assertEquals(TimeUnit.HOURS.toMillis(10), runPeriodicWork("simChangeWork").intervalDuration);
        assertEquals("40586", app().getSharedPreferences("sim_job", Context.MODE_PRIVATE).getString("sim_operator", null));
    }
}
