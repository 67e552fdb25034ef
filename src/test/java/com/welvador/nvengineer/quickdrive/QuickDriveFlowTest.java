package com.welvador.nvengineer.quickdrive;

import static com.welvador.nvengineer.quickdrive.QuickDriveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.QuickDriveActivity;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveHistoryHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import unnamed.QuickDriveController;
import unnamed.QuickDriveDatabase;
import unnamed.QuickDriveResultFragment;

/** The quick drive: live values, the drive on the map, its saved CSV and history row, the result. */
@RunWith(RobolectricTestRunner.class)
public class QuickDriveFlowTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        QuickDriveTestSupport.setUp();
        lteNetwork("Jio 4G");
        moveTo(19.0760, 72.8777);
    }

    @Test
    public void driveIsRecordedSavedAndShownAsResult() throws Exception {
        // HomeActivity's quick drive button sends this intent
        QuickDriveActivity activity = Robolectric.buildActivity(QuickDriveActivity.class,
                new Intent(app(), QuickDriveActivity.class)).setup().get();
        runStartedServices();
        reportSignal(-95);
        assertEquals("LTE", text(activity, R.id.tvNetworkTypeQuickDrive));
        assertEquals("Jio 4g", text(activity, R.id.tvNwOperatorQuickDrive));
        assertEquals("404", text(activity, R.id.tvNwMccQuickDrive));
        assertEquals("101", text(activity, R.id.tvNwPciQuickDrive));
        assertEquals("2001", text(activity, R.id.tvNwLacQuickDrive));
        assertEquals("-95", text(activity, R.id.tvSignalLteRsrpQuickDrive));

        assertTrue(QuickDriveController.getInstance(activity).testRunning);
        drive(2);
        moveTo(19.0860, 72.8777);
        drive(2);
        activity.findViewById(R.id.imgBtnStopNewQuickDrive).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_quick_drivetest) instanceof QuickDriveResultFragment);

        // the saved drive: its history row and its CSV, kept because the upload found no server
        QuickDriveHistoryHolder saved = QuickDriveDatabase.getInstance(activity).getLastHistory();
        assertEquals("LTE", saved.getNetworkType());
        assertEquals("Jio 4g", saved.getOperatorName());
        assertEquals(1, QuickDriveDatabase.getInstance(activity).getUnuploadedHistory().size());
        File csv = new File(app().getFilesDir(), saved.getFilePath() + "/" + saved.getFileName());
        List<String> rows = Files.readAllLines(csv.toPath());
        assertEquals("timeStamp,latitude,longitude,networkType,mcc,mnc,tac,lac,cellId,pci,psc,rsrp,rsrq,rssi,sinr,rscp,ecNo,rxLevel,rxQuality,speed", rows.get(0));
        assertTrue(rows.get(rows.size() - 1).endsWith(",19.086,72.8777,LTE,404,86,2001,,12345678,101,,-95,-11,-65,,,,,,0.0"));
        await(() -> csv.getParentFile().list((dir, name) -> name.endsWith(".zip")).length == 0);

        // the result screen
        Fragment result = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_quick_drivetest);
        assertEquals("1.11", ((TextView) result.getView().findViewById(R.id.tvDistanceQuickDriveTest)).getText().toString());
        assertEquals("Jio 4g", ((TextView) result.getView().findViewById(R.id.tv_quick_drive_operator)).getText().toString());
        assertEquals("-95", ((TextView) result.getView().findViewById(R.id.tvRsrpValue)).getText().toString());
    }
}
