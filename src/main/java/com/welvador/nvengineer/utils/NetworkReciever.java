/*
 * Broadcast receiver whose onReceive ignores every intent it gets; tag holds the class's simple
 * name.
 */
package com.welvador.nvengineer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReciever extends BroadcastReceiver {

    public String tag = NetworkReciever.class.getSimpleName();


    @Override
    public void onReceive(final Context context, Intent intent) {

    }
}
