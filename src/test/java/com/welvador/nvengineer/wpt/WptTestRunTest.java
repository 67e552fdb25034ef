package com.welvador.nvengineer.wpt;

import static com.welvador.nvengineer.wpt.WptTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welvador.stub.StubServer;
import com.welvador.stub.WptHandlers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AesGcmHelper;
import unnamed.ReceivedTaskStore;
import unnamed.WorkOrderDatabaseHelper;
import unnamed.WptTestService;

/** The test run of a work order: WptTestService loads its pages and writes one result row each. */
@RunWith(RobolectricTestRunner.class)
public class WptTestRunTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        reset();
        logIn();
        grantLocation();
        server = WptHandlers.install(new StubServer());
        server.put("/wpt/a.html", "<html>" + "a".repeat(3000) + "</html>");
        server.put("/wpt/b.html", "<html>b</html>");
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        reset();
    }

    @Test
    public void runLoadsEachPageOfTheWorkOrderAndWritesItsRows() throws Exception {
        long today = todayStart();
        String urls = server.url() + "/wpt/a.html||" + server.url() + "/wpt/redirect/wpt/b.html";
        WorkOrderDatabaseHelper.getInstance(app()).insertWorkOrderTask(task(TASK_ID, today, today, 0, urls));
        Intent intent = alarmExtras(new Intent(app(), WptTestService.class), TASK_ID, today, today, 0, urls, DAY - 60000);

        ServiceController<WptTestService> service = Robolectric.buildService(WptTestService.class, intent).create();
        service.startCommand(0, 1);
        File dir = new File(app().getFilesDir(), "NetVelocityEngineer/NVWebPerformance");
        waitFor(() -> service.get().isTestStopped && service.get().resultUploadTask != null
                && service.get().resultUploadTask.getStatus() == android.os.AsyncTask.Status.FINISHED);

        assertEquals(1, server.requests("/wpt/a.html").size());
        assertEquals(1, server.requests("/wpt/redirect/").size());
        assertEquals(1, server.requests("/wpt/b.html").size());
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches("WebPerformanceTest_11_\\d+_7\\.csv"));
        List<String> rows = Files.readAllLines(files[0].toPath());
        assertEquals(2, rows.size());
        String first = AesGcmHelper.decrypt(rows.get(0));
        String second = AesGcmHelper.decrypt(rows.get(1));
        assertTrue(first, first.contains(server.url() + "/wpt/a.html") && first.contains(",Success,"));
        // the row names the logged-in user
        assertTrue(first, first.contains(",asha,"));
        // the redirect is followed and listed
        assertTrue(second, second.contains(",Success,") && second.contains(",1,\"[" + server.url() + "/wpt/b.html]\","));
        // the upload address is hidden: the task is not marked uploaded, and the run's progress is reset
        assertEquals(Integer.valueOf(0), WorkOrderDatabaseHelper.getInstance(app()).getTaskByWorkOrderId("11").getUploadStatus());
        assertEquals(0, ReceivedTaskStore.getInstance(app()).getUrlIndex());
    }

    @Test
    public void dataLostAtTheEndOfAnIterationGoesOnWithTheNextIteration() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivity.getActiveNetworkInfo();
        AtomicInteger loads = new AtomicInteger();
        // mobile data goes off as the first iteration's page loads
        server.handle("/wpt/c.html", (exchange, request) -> {
            if (loads.incrementAndGet() == 1) {
                shadowOf(connectivity).setActiveNetworkInfo(null);
            }
            StubServer.send(exchange, 200, "text/html", "<html>c</html>");
        });
        long today = todayStart();
        String urls = server.url() + "/wpt/c.html";
        WorkOrderDatabaseHelper.getInstance(app()).insertWorkOrderTask(task(TASK_ID, today, today, 0, urls));
        Intent intent = alarmExtras(new Intent(app(), WptTestService.class), TASK_ID, today, today, 0, urls, DAY - 60000)
                .putExtra("iteration" + TASK_ID, "2");

        ServiceController<WptTestService> service = Robolectric.buildService(WptTestService.class, intent).create();
        service.startCommand(0, 1);
        waitFor(() -> service.get().networkUnavailable);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        waitFor(() -> service.get().isTestStopped && service.get().resultUploadTask != null
                && service.get().resultUploadTask.getStatus() == android.os.AsyncTask.Status.FINISHED);

        // one load in each of the two iterations
        assertEquals(2, loads.get());
    }
}
