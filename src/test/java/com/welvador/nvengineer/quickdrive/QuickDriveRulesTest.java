package com.welvador.nvengineer.quickdrive;

import static com.welvador.nvengineer.quickdrive.QuickDriveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvador.nvengineer.SharedTestSupport;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveHistoryHolder;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveParams;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import unnamed.AppUtils;
import unnamed.NetworkCsvWriter;
import unnamed.QuickDriveController;
import unnamed.QuickDriveDatabase;

/** The drive CSV format, the saved drive rows and the event rows. */
@RunWith(RobolectricTestRunner.class)
public class QuickDriveRulesTest {

    @Before
    public void setUp() throws Exception {
        QuickDriveTestSupport.setUp();
    }

    @Test
    public void csvKeepsItsColumnsAndReadsEmptyCellsAsMissing() {
        QuickDriveController controller = QuickDriveController.getInstance(app());
        QuickDriveParams gap = sample(19.08, 72.87, -101, 0);
        gap.setSinr(null);
        gap.setPci(null);
        String csv = controller.toCsv(Arrays.asList(sample(19.07, 72.87, -90, 14.5), gap));
        String[] lines = csv.split("\n");
        assertEquals("timeStamp,latitude,longitude,networkType,mcc,mnc,tac,lac,cellId,pci,psc,rsrp,rsrq,rssi,sinr,rscp,ecNo,rxLevel,rxQuality,speed", lines[0]);
        assertEquals("1700000000000,19.07,72.87,LTE,404,86,,,,101,,-90,,,14.5,,,,,0.0", lines[1]);

        QuickDriveResult back = controller.parseResult(csv);
        assertEquals("LTE", back.getNetworkType());
        assertEquals(14.5, back.getListQuickDriveParam().get(0).getSinr(), 0);
        assertEquals(Integer.valueOf(-101), back.getListQuickDriveParam().get(1).getRsrp());
        assertNull(back.getListQuickDriveParam().get(1).getSinr());
        assertNull(back.getListQuickDriveParam().get(1).getPci());
        assertNull(controller.parseResult(" "));
    }

    @Test
    @Config(shadows = SharedTestSupport.LoginServers.class)
    public void eventRowStartsWithTheUserNameOrNullWithoutAUser() {
        String loggedOut = NetworkCsvWriter.getInstance(app()).toCsv(app(), "User Login");
        SharedTestSupport.logInFromSettings();
        String row = NetworkCsvWriter.getInstance(app()).toCsv(app(), "User Login");
        // a RIL user's name takes the provider's domain
        assertTrue(row, row.startsWith("asha@provider.example,"));
        // without a user the column is still there, so both rows have the same columns
        assertEquals(loggedOut, row.split(",", -1).length, loggedOut.split(",", -1).length);
    }

    @Test
    public void savedRowKeepsOperatorModelAndSamplesAndOnlyKeptDrivesAreRecent() throws Exception {
        QuickDriveHistoryHolder saved = saveDrive(Arrays.asList(sample(19.07, 72.87, -90, 14.0), sample(19.08, 72.87, -100, 6.0)));
        assertEquals("Jio 4g", saved.getOperatorName());
        assertEquals("Pixel", saved.getDeviceModel());
        assertEquals("00:05:00", saved.getTotalTime());
        assertEquals(30.0, saved.getAvgSpeed(), 0);
        List<QuickDriveParams> samples = AppUtils.getInstance(app()).parseQuickDriveParams(saved);
        assertEquals(Integer.valueOf(-100), samples.get(1).getRsrp());

        QuickDriveDatabase database = QuickDriveDatabase.getInstance(app());
        QuickDriveHistoryHolder neverSave = new QuickDriveHistoryHolder();
        neverSave.setStartedOn(1800000000000L);
        neverSave.setHistoryRetentionStatus(1);
        database.insertHistory(neverSave, new QuickDriveResult());
        assertEquals(1, database.getRecentHistory().size());
        assertEquals(2, database.getUnuploadedHistory().size());
        database.markHistoryUploaded(saved.getId());
        assertEquals(1, database.getUnuploadedHistory().size());
    }
}
