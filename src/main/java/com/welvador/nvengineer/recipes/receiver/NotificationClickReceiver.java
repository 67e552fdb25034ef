/*
 * Handles a notification-click broadcast. When the action matches, it clears stored recipe
 * notifications if the extras carry the RECIPE_NOTIFICATION flag, then opens HomeActivity only
 * when the app is not in the foreground.
 */
package com.welvador.nvengineer.recipes.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvador.nvengineer.activity.HomeActivity;

import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.SessionStore;

public class NotificationClickReceiver extends BroadcastReceiver {
    public Context context;
    public String tag = NotificationClickReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored first because clearRecipeWorkorderNotificationCount reads this field instead of
        // taking a context argument.
        this.context = context;
        AppLogger.log(tag, "onReceive: ");
        if (intent != null){
            AppLogger.log(tag, "intent action is :"+intent.getAction());
            Bundle bundle = intent.getExtras();
            // The action is matched ignoring case; any other action only gets logged.
            if("com.welvador.nvengineer.ACTION_NOTIFICATION_CLICKED".equalsIgnoreCase(intent.getAction())){
                AppLogger.log(tag,"isAppOnForeground: "+ AppUtils.getInstance(context).isAppInForeground());

                clearRecipeWorkorderNotificationCount(bundle);

                // Open the home screen when the app is not in the foreground
                try {
                    if(!AppUtils.getInstance(context).isAppInForeground()) {

                        Intent regsIntent = new Intent(context, HomeActivity.class);
                        // NEW_TASK is needed to start an activity from a receiver context.
                        // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity rather than
                        // stacking another.
                        regsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(regsIntent);
                    }
                }catch (Exception e){
                    AppLogger.log(tag, "Exception :"+e.getMessage());
                }
            }
        }
    }

    public final void clearRecipeWorkorderNotificationCount(Bundle intent) {
        AppLogger.log(tag, "inside clearRecipeWorkorderNotificationCount()");
        // A null bundle or a missing flag counts as false, so notifications are cleared only when
        // the sender set the flag to true.
        if (intent != null && intent.getBoolean("RECIPE_NOTIFICATION", false)) {
            SessionStore.getInstance(context).clearNotifications();
        }
    }
}
