package com.welvador.nvengineer.quickdrive;

import static com.welvador.nvengineer.quickdrive.QuickDriveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import unnamed.QuickDriveController;
import unnamed.QuickDriveDatabase;
import unnamed.QuickDriveResultFragment;

/** The quick drive: live values, the drive on the map, its saved CSV and history row, the result. */
@RunWith(RobolectricTestRunner.class)
public class QuickDriveFlowTest {

    @Before
    public void setUp() throws Exception {
        QuickDriveTestSupport.setUp();
        lteNetwork("Jio 4G");
        moveTo(19.0760, 72.8777);
    }

    @Test
    public void driveIsRecordedSavedAndShownAsResult() throws Exception {
        QuickDriveActivity activity = Robolectric.buildActivity(QuickDriveActivity.class,
                new Intent(app(), QuickDriveActivity.class)).setup().get();
        assertEquals("LTE", ((TextView) activity.findViewById(R.id.tvNetworkTypeQuickDrive)).getText().toString());
        assertEquals("404", ((TextView) activity.findViewById(R.id.tvNwMccQuickDrive)).getText().toString());
        assertEquals("86", ((TextView) activity.findViewById(R.id.tvNwMncQuickDrive)).getText().toString());

        runStartedServices();
        QuickDriveController controller = QuickDriveController.getInstance(activity);
        assertTrue(controller.testRunning);
        drive(2);
        moveTo(19.0860, 72.8777);
        drive(2);

        activity.findViewById(R.id.imgBtnStopNewQuickDrive).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_quick_drivetest) instanceof QuickDriveResultFragment);

        QuickDriveHistoryHolder saved = QuickDriveDatabase.getInstance(activity).getLastHistory2();
        assertEquals("LTE", saved.getNetworkType());
        File csv = new File(app().getFilesDir(), saved.getFilePath() + "/" + saved.getFileName());
        assertTrue(csv.isFile());
        Fragment result = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_quick_drivetest);
        assertEquals("1.11", ((TextView) result.getView().findViewById(R.id.tvDistanceQuickDriveTest)).getText().toString());
    }
}
