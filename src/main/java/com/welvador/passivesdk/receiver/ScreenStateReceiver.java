package com.welvador.passivesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import unnamed.CapturePassiveData;
import unnamed.PassiveSettings;
import unnamed.PassiveSdkManager;

public class ScreenStateReceiver extends BroadcastReceiver {
    public static final String className = ScreenStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            // Unlike the other receivers, the flag is not cleared here; the broadcast is just
            // ignored.
            if (PassiveSettings.getInstance(context).isReceiverRegister()) {
                return;
            }
            // Data usage is checked against the current time before any screen-state work.
            PassiveSdkManager.getInstance(context).resetDataUsageIfNeeded(System.currentTimeMillis());
            // onScreenStateChanged runs on the AsyncTask background thread, not in onReceive.
            new ScreenStateTask(context).execute(new Void[0]);
            // A delayed capture is scheduled only when a profile capture is due.
            if (CapturePassiveData.getInstance().isProfileCaptureDue(context)) {
                CapturePassiveData.getInstance().scheduleDelayedCapture(context, false);
            }

        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    public class ScreenStateTask extends AsyncTask {

        public Context context = null;

        public ScreenStateTask(Context context) {
            this.context = context;
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                PassiveSdkManager.getInstance(context).onScreenStateChanged();

            } catch (Exception e) {
            } catch (Error e) {
            }
            return null;
        }
    }

}
