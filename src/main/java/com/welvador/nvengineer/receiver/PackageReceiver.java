/*
 * Logs the package name on every broadcast it receives. When a replace action names this app's own
 * package, it resets the test state and then raises the NV_UPGRADE push notification, while
 * replace events for other packages are only logged.
 */
package com.welvador.nvengineer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.AppUtils;
import unnamed.AppLogger;

public class PackageReceiver extends BroadcastReceiver {

    public String packageName;
    public String logTag = PackageReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // intent.getData() must be non-null here. Its scheme-specific part is the bare package
        // name.
        packageName = intent.getData().getSchemeSpecificPart();
        AppLogger.log(logTag, packageName);
        if (intent.getAction().equalsIgnoreCase("android.intent.action.PACKAGE_REPLACED")) {
            Log.d(logTag, "PackageReplaced Event");

            if (packageName.equalsIgnoreCase(context.getPackageName())) {
                Log.d(logTag, "PackageReplaced Matched");
                AppUtils.getInstance(context).resetTestState(false, context);
                AppUtils.getInstance(context).processPushNotification(context, "NV_UPGRADE");
            }
        }
    }
}
