package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import unnamed.CapturePassiveData;
import unnamed.NetworkInfoCollector;
import unnamed.BatteryInfo;
import unnamed.PassiveSettings;
import unnamed.SdkLocationTracker;
import unnamed.PassiveSdkManager;

/**
 * Reacts only to power connected and disconnected; any other action passes the filters and then
 * does nothing.
 */
public class BatteryReceiver extends BroadcastReceiver {
    public final String className = BatteryReceiver.class.getSimpleName();
    public boolean powerMonitoring = true;

    public final void stopPowerMonitor(Context context) {
        PassiveSdkManager.getInstance(context).checkDailyRegistration();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Every Exception and Error is swallowed, so nothing escapes onReceive.
        try {
            // While the register flag is set, this delivery only clears it and is otherwise
            // ignored.
            if (PassiveSettings.getInstance(context).isReceiverRegister()) {
                PassiveSettings.getInstance(context).setReceiverRegister(false);
                return;
            }

            // The daily registration check runs on every delivery past the flag, before any
            // duplicate filtering.
            stopPowerMonitor(context);
            String lastCaptureRequestor = PassiveSettings.getInstance(context).getLastConnectDisconnectCapturedRequestor();
            // When the hourly check is due, an event that repeats the last capture is dropped:
            // connect after "Charger Connected", or disconnect after anything else.
            if (PassiveSdkManager.getInstance(context).isHourlyCheckDue()) {
                if (lastCaptureRequestor != null) {
                    if (lastCaptureRequestor.equalsIgnoreCase("Charger Connected")) {
                        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)) {
                            return;
                        }
                    } else {
                        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_DISCONNECTED)) {
                            return;
                        }
                    }
                }
            } else {
                // When not due, the only event that passes is a disconnect following a recorded
                // "Charger Connected".
                if (lastCaptureRequestor == null || !lastCaptureRequestor.equalsIgnoreCase("Charger Connected")
                        || intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)) {
                    return;
                }
            }

            powerMonitoring = PassiveSdkManager.getInstance(context).getKeyStatus();
            if ((intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED) || intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_DISCONNECTED))) {
                if (powerMonitoring) {
                    String state = BatteryInfo.getInstance().getPowerConnectionState(intent);
                    PassiveSdkManager.getInstance(context).saveChargerStatus(state, false);

                    // For a non-passive profile the status is saved twice (false, then true) and
                    // reset, and nothing is captured.
                    if (!PassiveSettings.getInstance(context).isPassiveProfile()) {
                        PassiveSdkManager.getInstance(context).saveChargerStatus(state, true);
                        PassiveSdkManager.getInstance(context).resetChargerStatus();
                        return;
                    }
                    // The cell ID is read now, so the delayed capture records the cell at event
                    // time, not 10 s later.
                    final String cellID = NetworkInfoCollector.getInstance(context).getCellId();
                    if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)) {
                        SdkLocationTracker.getInstance(context).startLocationUpdates();
                        // Handler() binds to the current thread's looper. Location updates have
                        // 10000 ms (10 s) before the capture runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CapturePassiveData.getInstance().capturePassiveData(context, "Charger Connected", false, System.currentTimeMillis(), cellID);
                            }
                        }, 10000L);
                    } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_DISCONNECTED)) {
                        SdkLocationTracker.getInstance(context).startLocationUpdates();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CapturePassiveData.getInstance().capturePassiveData(context, "Charger Disconnected", false, System.currentTimeMillis(), cellID);
                            }
                        }, 10000L);
                    } else {
                        PassiveSdkManager.getInstance(context).resetChargerStatus();
                    }
                }
            }
        } catch (Exception e) {
        } catch (Error e) {
        }

    }
}
