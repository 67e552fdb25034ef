package com.welvador.nvengineer.dashboard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLogger;
import unnamed.CallRecordManager;
import unnamed.NetworkInitializer;
import unnamed.PrefsHelper;

public class CallServiceReceiver extends BroadcastReceiver {

    public static String pendingNumber;
    public String logTag = CallServiceReceiver.class.getSimpleName();
    public String phoneNumber = null;
    public PrefsHelper callManager;

    @Override
    public void onReceive(final Context context, Intent intent) {
        AppLogger.log(logTag, "CallServiceReceiver onReceive");
        new NetworkInitializer(context);
        callManager = PrefsHelper.getInstance();
        callManager.init(context);
        callManager.load();
        // The outgoing-call extra is read first and the incoming-call extra only as a fallback, so
        // when both are present the outgoing number wins.
        phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        if (phoneNumber == null) {
            phoneNumber = intent.getStringExtra("incoming_number");
        }

        // A null or empty number leaves the stored PHONE_NUMBER_INTENT as it was.
        if (phoneNumber != null && !"".equals(phoneNumber)) {
            callManager.putString("PHONE_NUMBER_INTENT", phoneNumber);
        }

        CallRecordManager.getInstance(context).start();
    }
}
