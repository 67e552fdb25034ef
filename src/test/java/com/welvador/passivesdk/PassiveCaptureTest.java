package com.welvador.passivesdk;

import static com.welvador.passivesdk.PassiveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.welvador.passivesdk.holders.NetworkDataHolder;
import com.welvador.passivesdk.service.GlobalService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.PassiveDatabaseHelper;
import unnamed.StringValidator;

/** Passive capture: the service and the receivers it registers write rows into the data file and cells into NvPassive.db. */
@RunWith(RobolectricTestRunner.class)
public class PassiveCaptureTest {

    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void setUp() {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        resetSdk();
        jioLteDevice();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** The deciphered rows of PASSIVE_SDK/PASSIVE_DATA.csv. */
    static List<String> rows() throws Exception {
        File file = new File(app().getFilesDir(), "PASSIVE_SDK/PASSIVE_DATA.csv");
        List<String> rows = new ArrayList<>();
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath())) {
                rows.add(StringValidator.decode(line, false));
            }
        }
        return rows;
    }

    @Test
    public void serviceCapturesScreenOnAndTheSwitchToTheJioCell() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI);
        Robolectric.buildService(GlobalService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(await(() -> rowCount() == 1, 10000));
        assertTrue(rows().get(0).contains("Screen On capturing"));

        connect(ConnectivityManager.TYPE_MOBILE);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(await(() -> rowCount() == 3, 10000));
        assertTrue(rows().get(1).contains("Network Switch Last Parameter"));
        String row = rows().get(2);
        assertTrue(row, row.startsWith("LTE,") && row.contains(",405,857," + PCI + "," + CELL_ID + "," + TAC + ",")
                && row.contains("Network Switch"));

        NetworkDataHolder cell = PassiveDatabaseHelper.getInstance(app()).findNetworkData(CELL_ID, 405, 857);
        assertNotNull(cell);
        assertEquals(Integer.valueOf(PCI), cell.getPci());
        assertEquals(Integer.valueOf(CELL_ID), cell.getCellId());
    }

    static int rowCount() {
        try {
            return rows().size();
        } catch (Exception e) {
            return -1;
        }
    }
}
