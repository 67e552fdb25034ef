package com.welvador.nvengineer.callFeedBack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Opens the call-feedback popup (OpenFeedBackPopupService) when a call ends, that is when the
 * phone goes idle after being off-hook and call feedback is on in the settings, and when the
 * rating notification is tapped; dismissing that notification stops the popup service.
 */
public class EndCallReciever extends BroadcastReceiver {

    /** The call state of the last phone-state broadcast; a receiver object lives for one broadcast. */
    public static String lastCallState = TelephonyManager.EXTRA_STATE_IDLE;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent popupService = new Intent(context, OpenFeedBackPopupService.class);
        String action = intent.getAction();
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            boolean callEnded = TelephonyManager.EXTRA_STATE_IDLE.equals(state)
                    && TelephonyManager.EXTRA_STATE_OFFHOOK.equals(lastCallState);
            lastCallState = state;
            if (callEnded && context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                    .getBoolean("keyCallFeedbackMode", true)) {
                context.startService(popupService);
            }
        } else if ("com.welvador.nvengineer.CustomDialog".equals(action)) {
            context.startService(popupService);
        } else if ("com.welvador.nvengineer.notificationId".equals(action)) {
            context.stopService(popupService);
        }
    }
}
