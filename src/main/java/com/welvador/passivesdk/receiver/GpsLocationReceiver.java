package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import unnamed.CapturePassiveData;
import unnamed.NetworkInfoCollector;
import unnamed.PassiveSettings;
import unnamed.SdkLocationTracker;

public class GpsLocationReceiver extends BroadcastReceiver {

    public static final String className = GpsLocationReceiver.class.getSimpleName();
    /**
     * Static, so it is shared by every instance. While it is true, further PROVIDERS_CHANGED
     * broadcasts are dropped, so a burst produces one delayed check.
     */
    public static boolean isHandlingChange = false;

    @Override
    public void onReceive(final Context context, Intent intent) {


        /** Location providers changed **/
        if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {

            // A set register flag makes this delivery only clear the flag.
            if (PassiveSettings.getInstance(context).isReceiverRegister()) {
                PassiveSettings.getInstance(context).setReceiverRegister(false);
                return;
            }

            if (!isHandlingChange) {

                Handler mHandler = new Handler();
                try {
                    // Set before posting. Every exit of run() clears it, and the catch clears it
                    // if starting updates or posting throws.
                    isHandlingChange = true;
                    SdkLocationTracker.getInstance(context).startLocationUpdates();
                    // After 20000 ms (20 s), the location state is read as it is then, not as it
                    // was at the broadcast.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            String cellID = NetworkInfoCollector.getInstance(context).getCellId();
                            String value = null;
                            String savedGpsOnOffStatus = PassiveSettings.getInstance(context).getGpsOnOffRequestor();
                            if (NetworkInfoCollector.getInstance(context).isLocationEnabled()) {
                                value = "GPS ON";
                                // If the state equals the saved one, nothing is captured.
                                // Otherwise the new state is saved before capturing, so flipping
                                // back and forth captures each state once per change.
                                if (savedGpsOnOffStatus != null && savedGpsOnOffStatus.equalsIgnoreCase("GPS ON")) {
                                    isHandlingChange = false;
                                    return;
                                }
                                PassiveSettings.getInstance(context).setGpsOnOffRequestor("GPS ON");
                            } else {
                                value = "GPS OFF";
                                if (savedGpsOnOffStatus != null && savedGpsOnOffStatus.equalsIgnoreCase("GPS OFF")) {
                                    isHandlingChange = false;
                                    return;
                                }
                                PassiveSettings.getInstance(context).setGpsOnOffRequestor("GPS OFF");
                            }

                            CapturePassiveData.getInstance().capturePassiveData(context, value, false, System.currentTimeMillis(), cellID);
                            isHandlingChange = false;

                        }
                    }, 20000L);


                } catch (Exception e) {
                    e.printStackTrace();
                    isHandlingChange = false;
                }
            }
        }
    }
}
