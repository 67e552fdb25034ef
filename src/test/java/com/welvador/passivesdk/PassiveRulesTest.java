package com.welvador.passivesdk;

import static com.welvador.passivesdk.PassiveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.welvador.passivesdk.holders.SdkNetworkParamHolder;
import com.welvador.passivesdk.holders.SdkSignalParameters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.CapturePassiveData;
import unnamed.DeviceIdFileManager;
import unnamed.NetworkReporter;
import unnamed.PassiveSdkController;
import unnamed.PassiveSdkManager;
import unnamed.PassiveSettings;

import static org.robolectric.Shadows.shadowOf;

/** The rules the passive jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PassiveRulesTest {

    @Before
    public void setUp() {
        resetSdk();
        jioLteDevice();
    }

    @Test
    public void internationalRoamingBlocksTheCapture() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setIsNetworkRoaming(true);
        shadowOf(telephony).setNetworkCountryIso("ae");
        shadowOf(telephony).setSimCountryIso("in");
        PassiveSdkManager.getInstance(app()).checkInternationalRoaming();
        CapturePassiveData.getInstance().capturePassiveData(app(), "GPS ON", false, System.currentTimeMillis(), "LTE");
        shadowOf(telephony).setIsNetworkRoaming(false);
        PassiveSdkManager.getInstance(app()).checkInternationalRoaming();
        CapturePassiveData.getInstance().capturePassiveData(app(), "GPS OFF", false, System.currentTimeMillis(), "LTE");
        assertTrue(await(() -> PassiveCaptureTest.rowCount() == 1, 10000));
        assertTrue(PassiveCaptureTest.rows().get(0).contains("GPS OFF"));
    }

    @Test
    public void aSignalUnchangedForThreeRowsIsSkippedFromTheFourth() {
        NetworkReporter record = new NetworkReporter();
        record.networkParams = new SdkNetworkParamHolder();
        record.networkParams.setPci(PCI);
        record.networkParams.setCellId(CELL_ID);
        record.signalParams = new SdkSignalParameters();
        record.signalParams.setRsrp(-95);
        record.signalParams.setRsrq(-11);
        record.signalParams.setRssi(-70);
        record.signalParams.setSinr(12.0);
        boolean[] skipped = new boolean[4];
        for (int i = 0; i < skipped.length; i++) {
            skipped[i] = record.checkParameterChange(app(), "LTE");
        }
        assertFalse(skipped[0] || skipped[1] || skipped[2]);
        assertTrue(skipped[3]);
        record.signalParams.setRsrp(-90);
        assertFalse(record.checkParameterChange(app(), "LTE"));
    }

    @Test
    public void onlyTheAppWithTheHighestSdkVersionRunsTheJob() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.passive";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.metaData = new Bundle();
        other.applicationInfo.metaData.putInt("com.welvador.passivesdk.version", 5);
        shadowOf(app().getPackageManager()).installPackage(other);
        assertFalse(DeviceIdFileManager.getInstance(app()).isEligibleToStart());
        PassiveSdkController.getInstance(app()).startPassive(true);
        JobScheduler jobs = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertTrue(await(() -> app().getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .getBoolean("keyTostartPassive", false), 5000));
        assertNull(jobs.getPendingJob(123));
    }

    @Test
    public void aNeighbourhoodWindowPastMidnightHoldsTheMinutesAfterItsStart() {
        // the profile's window opens now and closes, past midnight, a minute before it opens
        Calendar now = Calendar.getInstance();
        PassiveSettings.getInstance(app()).setNbhCapturingStartTime(new SimpleDateFormat("HH:mm").format(now.getTime()));
        now.add(Calendar.MINUTE, -1);
        PassiveSettings.getInstance(app()).setNbhCapturingEndTime(new SimpleDateFormat("HH:mm").format(now.getTime()));
        assertTrue(PassiveSdkManager.getInstance(app()).isCollectionAllowed());
    }
}
