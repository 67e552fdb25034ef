/*
 * Forwards an alarm broadcast to RecipeWorkOrderService with all the incoming extras copied over.
 * A broadcast without extras is ignored.
 */
package com.welvador.nvengineer.recipes.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import unnamed.AppLogger;
import unnamed.RecipeWorkOrderService;

public class RecipeWorkorderAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.log("Recipe Alarm triggered", "Recipe work order");
        if (intent != null && intent.getExtras() != null) {
            Intent intentRecipeWorkOrder = new Intent(context, RecipeWorkOrderService.class);
            intentRecipeWorkOrder.putExtras(intent);
            // From Android O on, the service must be started through startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intentRecipeWorkOrder);
            } else context.startService(intentRecipeWorkOrder);
        }
    }
}
