package com.welvador.nvengineer.quickdrive;

import static com.welvador.nvengineer.quickdrive.QuickDriveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.welvador.nvengineer.MyApplication;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.CallTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCallLogCalls;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The call test: a call placed, held for its duration by the call host, and written as a CSV row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, instrumentedPackages = "com.welvador.nvengineer.quickdrive.holders")
public class CallTestFlowTest {

    @Before
    public void setUp() throws Exception {
        QuickDriveTestSupport.setUp();
        lteNetwork("Jio 4G");
        Robolectric.setupContentProvider(CallLogHost.class, CallLog.AUTHORITY);
    }

    @Test
    public void callIsPlacedHeldAndWritten() throws Exception {
        CallTestActivity activity = Robolectric.buildActivity(CallTestActivity.class, new Intent(app(), CallTestActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.et_mobile_number)).setText("9876543210");
        ((EditText) activity.findViewById(R.id.et_call_duration_second)).setText("5");
        ((EditText) activity.findViewById(R.id.et_call_iteration)).setText("1");
        activity.findViewById(R.id.btn_start_calltest).performClick();

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876543210", call.getDataString());
        assertEquals("STOP TEST", CallTestActivity.startButton.getText().toString());

        // the call host: the call goes off hook, the test ends it after 5 s, the log records it
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "9876543210");
        drive(6);
        CallLogHost.lastCall = new Object[]{"9876543210", System.currentTimeMillis(), 5};
        ShadowCallLogCalls.setLastOutgoingCall("9876543210");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "9876543210");
        drive(3);

        File[] files = new File(app().getFilesDir(), "NetVelocityEngineer/Voice_CallTset").listFiles();
        assertEquals(1, files.length);
        List<String> rows = Files.readAllLines(files[0].toPath());
        assertEquals(1, rows.size());
        String[] row = rows.get(0).split(",");
        assertEquals("LTE", row[0]);
        assertEquals("Jio 4g", row[1]);
        assertEquals("9876543210", row[5]);
        assertEquals("Short Call", row[6]);
        assertEquals("00:00:05", row[7]);
        assertEquals("00:00:05", row[8]);
        assertEquals("Normal", row[10]);
        assertTrue(!CallTestActivity.testRunning);
        assertEquals("START TEST", CallTestActivity.startButton.getText().toString());
    }
}
