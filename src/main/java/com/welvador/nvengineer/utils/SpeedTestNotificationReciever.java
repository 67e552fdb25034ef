/*
 * Handles the start-speed-test broadcast. Unless HomeActivity says a test is running, it checks
 * the network, uploads an acknowledgement stamped with the date-time from AckStore, and brings
 * HomeActivity forward with a marker extra. With no network it only shows a toast.
 */
package com.welvador.nvengineer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.welvador.nvengineer.activity.HomeActivity;

import unnamed.AppUtils;
import unnamed.AckStore;
import unnamed.ServerClient;

public class SpeedTestNotificationReciever extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("inside onrecieve","SpeedTestNotificationReciever");
        if(intent.getAction().equalsIgnoreCase("com.welvador.nvengineer.startspeedtest")) {

            // Drops the request while a test runs, so a repeated broadcast cannot start another
            // one.
            if(HomeActivity.isTestRunning)
                return;

            AppUtils.getInstance(context);
           if (AppUtils.isNetworkConnected(context)) {

                Log.d("inside onrecieve","SpeedTestNotificationReciever isNetworkAvailable"+intent.getAction());
                String dateTime = AckStore.getInstance(context).getDateTime();
                ServerClient serverClient = new ServerClient(context);
                serverClient.uploadCustomerCareAck(dateTime);

                Intent i = new Intent(context, HomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity and clears activities
                // above it; NEW_TASK is required because a receiver's context is not an activity.
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("key_speedtest_notification","notification_speedtest");
                context.startActivity(i);


            } else {
                   Log.d("inside onrecieve","SpeedTestNotificationReciever else");
                   Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
               }

        }


    }
}
