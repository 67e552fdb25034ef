package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import unnamed.CapturePassiveData;
import unnamed.NetworkInfoCollector;
import unnamed.PassiveSettings;
import unnamed.SdkLocationTracker;
import unnamed.PassiveSdkManager;

public class SdkNetworkSwitcher extends BroadcastReceiver {
    public String className = SdkNetworkSwitcher.class.getSimpleName();
    public String networkLabel = "Network Switch";
    /**
     * Static guard shared by all instances: while true, broadcasts are ignored. Each return path
     * of handleNetworkSwitch clears it.
     */
    public static boolean isSwitching = false;
    public TelephonyManager telephonyManager = null;

    /**
     * Captures the previous network name when it differs from the current one, ignoring case; does
     * nothing if either is null.
     */
    public final void reportNetworkChange(Context context, String currentNetworkName) {
        String lastNetworkName = PassiveSettings.getInstance(context).getNetworkType();
        if (currentNetworkName == null) {
            return;
        }
        if (lastNetworkName == null) {
            return;
        }
        if (!currentNetworkName.equalsIgnoreCase(lastNetworkName)) {
            CapturePassiveData.getInstance().capturePassiveData(context, "Network Switch Last Parameter", false, System.currentTimeMillis(), lastNetworkName);
        }
    }

    /**
     * True only for a case-insensitive match with a non-null saved name. When current is "NONE",
     * it also sets networkLabel to "Airplane Mode" or "No Coverage". currentNetworkName must not
     * be null.
     */
    public final boolean isSameNetwork(Context context, String currentNetworkName, String lastNetworkName) {
        if (lastNetworkName != null) {
            if (currentNetworkName.equalsIgnoreCase(lastNetworkName)) {
                return true;
            } else if (currentNetworkName.equalsIgnoreCase("NONE")) {
                if (PassiveSdkManager.getInstance(context).isAirplaneModeOn()) {
                    networkLabel = "Airplane Mode";
                } else {
                    networkLabel = "No Coverage";
                }
            }
        }
        return false;
    }

    private void handleNetworkSwitch(final Context context) {
        // The label is reset on each run, so an earlier "Airplane Mode" or "No Coverage" does not
        // carry over.
        networkLabel = "Network Switch";
        String currentNetworkName = NetworkInfoCollector.getInstance(context).getNetworkProviderSim();
        // Runs before the saved type is updated, so it compares against the old name.
        reportNetworkChange(context, currentNetworkName);
        String lastNetworkName = PassiveSettings.getInstance(context).getNetworkType();
        // "WiFi" is compared ignoring case, but "3G" and "2G" match exactly.
        if (!currentNetworkName.equalsIgnoreCase("WiFi")) {
            // For 2G and 3G nothing is captured and the saved type is left as it was, so the next
            // switch compares against the older value.
            if (currentNetworkName.equals("3G")||currentNetworkName.equals("2G")) {
                SdkLocationTracker.getInstance(context).stopLocationUpdates();
                isSwitching = false;
                return;
            }
            if (isSameNetwork(context, currentNetworkName, lastNetworkName)) {
                isSwitching = false;
                SdkLocationTracker.getInstance(context).stopLocationUpdates();
                return;
            }
            // The saved type is written before the capture. Location updates are left running on
            // this path.
            PassiveSettings.getInstance(context).setNetworkType(currentNetworkName);
            CapturePassiveData.getInstance().capturePassiveData(context, networkLabel, false, System.currentTimeMillis(), currentNetworkName);
            isSwitching = false;
        } else//wifi case
        {
            // If WiFi is reported but not connected, updates stop and nothing is saved.
            if (PassiveSdkManager.getInstance(context).isWifiConnected()) {
                networkLabel = "Network Switch";
                if (isSameNetwork(context, currentNetworkName, lastNetworkName)) {
                    isSwitching = false;
                    SdkLocationTracker.getInstance(context).stopLocationUpdates();
                    return;
                }
                PassiveSettings.getInstance(context).setNetworkType(currentNetworkName);
                CapturePassiveData.getInstance().capturePassiveData(context, networkLabel, false, System.currentTimeMillis(), currentNetworkName);
                PassiveSettings.getInstance(context).setNetworkType(currentNetworkName);
                isSwitching = false;
            } else {
                SdkLocationTracker.getInstance(context).stopLocationUpdates();
                isSwitching = false;
            }
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            if (PassiveSettings.getInstance(context).isReceiverRegister()) {
                return;
            }
            if (!isSwitching) {
                // A main-looper handler, so the delayed run has a looper whatever thread calls
                // this.
                Handler mHandler = new Handler(Looper.getMainLooper());
                try {
                    isSwitching = true;
                    SdkLocationTracker.getInstance(context).startLocationUpdates();

                    // After 20000 ms (20 s), the network is read as it is at run time.
                    mHandler.postDelayed(() -> handleNetworkSwitch(context), 20000L);

                } catch (Exception e) {
                    e.printStackTrace();
                    isSwitching = false;
                }
            }
            return;
        } catch (Exception e) {
        } catch (Error e) {
        }


    }
}
