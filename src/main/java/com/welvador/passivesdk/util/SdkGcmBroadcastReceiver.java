/*
 * A broadcast receiver whose onReceive ignores every intent; className holds its fully qualified
 * class name.
 */
package com.welvador.passivesdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SdkGcmBroadcastReceiver extends BroadcastReceiver {
    public String className = SdkGcmBroadcastReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
