package com.welvador.nvengineer.youtubeAnalyzer.services;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

import unnamed.AppLogger;

/**
 * Ends an incoming call as soon as the phone reports the ringing state.
 */
public class YoutubeIncomingCallReceiver extends BroadcastReceiver {

    public String tag = getClass().getSimpleName();

    public YoutubeIncomingCallReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // If the broadcast lacks EXTRA_STATE, state is null and this throws; the catch below
            // logs it.
            if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Hidden ITelephony accessor, used to end the call on older releases
                Class c = Class.forName(tm.getClass().getName());
                // This reflection runs on every version and before the permission checks, so if it
                // fails the Q branch is never reached either.
                Method m = c.getDeclaredMethod("getITelephony");
                m.setAccessible(true);
                ITelephony telephonyService = (ITelephony) m.invoke(tm);

                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }else{
                    // From Android Q, calls are ended through TelecomManager, which also needs
                    // ANSWER_PHONE_CALLS besides the CALL_PHONE check above.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        TelecomManager telecomManager=(TelecomManager)context.getSystemService(Context.TELECOM_SERVICE);
                        if(telecomManager!=null) {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS)
                                    != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            telecomManager.endCall();
                        }
                    }else {
                        telephonyService.endCall();
                    }
                }
            }
        } catch (Exception e) {
            // Only the message is logged, and the call keeps ringing. Errors are caught as well as
            // exceptions.
            AppLogger.log(tag, e.getMessage());

        } catch (Error e) {
            AppLogger.log(tag, e.getMessage());


        }
    }
}
