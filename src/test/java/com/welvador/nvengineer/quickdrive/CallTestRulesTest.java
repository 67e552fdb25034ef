package com.welvador.nvengineer.quickdrive;

import static com.welvador.nvengineer.quickdrive.QuickDriveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.CallLog;
import android.telephony.ServiceState;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import unnamed.CallTestManager;

/** The call test's input and operator rules, its permission request, its listeners and its stop on a network switch during a call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, instrumentedPackages = "com.welvador.nvengineer.quickdrive.holders")
public class CallTestRulesTest {

    @Before
    public void setUp() throws Exception {
        QuickDriveTestSupport.setUp();
        Robolectric.setupContentProvider(CallLogHost.class, CallLog.AUTHORITY);
    }

    private static CallTestActivity startCall() {
        CallTestActivity activity = Robolectric.buildActivity(CallTestActivity.class, new Intent(app(), CallTestActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.et_mobile_number)).setText("9876543210");
        ((EditText) activity.findViewById(R.id.et_call_duration_minute)).setText("2");
        ((EditText) activity.findViewById(R.id.et_call_iteration)).setText("2");
        activity.findViewById(R.id.btn_start_calltest).performClick();
        return activity;
    }

    @Test
    public void otherOperatorsPlaceNoCall() {
        lteNetwork("Airtel");
        CallTestActivity activity = startCall();
        assertEquals("Test can perform only in Jio LTE", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.et_mobile_number).isEnabled());
    }

    @Test
    public void secondsAbove59PlaceNoCall() {
        lteNetwork("Jio 4G");
        CallTestActivity activity = Robolectric.buildActivity(CallTestActivity.class, new Intent(app(), CallTestActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.et_mobile_number)).setText("9876543210");
        ((EditText) activity.findViewById(R.id.et_call_duration_second)).setText("90");
        ((EditText) activity.findViewById(R.id.et_call_iteration)).setText("1");
        activity.findViewById(R.id.btn_start_calltest).performClick();
        assertEquals("Max limit is 59 seconds", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aStartWithoutTheCallPermissionAsksForIt() {
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        CallTestActivity activity = startCall();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CALL_PHONE));
    }

    @Test
    public void aServiceStateChangeReachesTheCallTestListenersWithoutACrash() {
        lteNetwork("Jio 4G");
        // the call test screen and the recipe call test (SyncScheduler.runRecipeScript) register their listeners
        Robolectric.buildActivity(CallTestActivity.class, new Intent(app(), CallTestActivity.class)).setup();
        CallTestManager.getInstance(app()).registerTelephoneListeners();
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(inService);
    }

    @Test
    public void leaving4gDuringACallEndsTheTestWithItsRow() {
        lteNetwork("Jio 4G");
        startCall();
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "9876543210");
        drive(10);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        drive(1);
        assertEquals("Test is Stopped deu to network Switch.", ShadowToast.getTextOfLatestToast());
        assertEquals("START TEST", CallTestActivity.startButton.getText().toString());
        File[] files = new File(app().getFilesDir(), "NetVelocityEngineer/Voice_CallTset").listFiles();
        assertEquals(1, files.length);
    }
}
