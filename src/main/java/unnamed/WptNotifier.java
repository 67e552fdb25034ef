/*
 * Posts work-order notifications through a custom small layout, and asks for location permissions
 * from an Activity. Both notification methods follow one path. They get the NotificationManager,
 * fill RemoteViews and build an empty Notification. They aim an Intent at
 * PermissionLogoutBroadcast and wrap it in a broadcast PendingIntent. Then they set the
 * Notification's public fields and post it under a fixed id. showPermissionLogoutNotification
 * posts only while AppUtils reports a campaign login. showNotification always posts, records the
 * event in WorkOrderLog first, and picks logout or permission text by isLoginReq.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.wpt.receiver.PermissionLogoutBroadcast;

public class WptNotifier {

    public static final String TAG = "mu0";
    public Context context;
    public static WptNotifier instance;

    public WptNotifier(Context context){
        this.context = context;
    }

    /**
     * Creates the shared instance on first use; later calls keep the first Context and ignore the
     * new one. requestLocationPermission therefore needs that first Context to be an Activity.
     * WptUtils.disableLogging runs on every call, not only on creation.
     */
    public static WptNotifier getInstance(Context context) {
        if (instance == null) {
            WptLogger.logDebug("AppUtils", "getInstance new instance");
            instance = new WptNotifier(context);
        }
        WptUtils.disableLogging(context);
        return instance;
    }

    /**
     * Does nothing unless a campaign login is active. The notification text, action and id are
     * fixed here and do not depend on isLoginReq.
     */
    public void showPermissionLogoutNotification(Context context, boolean isLoginReq, Integer userId) {
        WptLogger.logDebug(TAG,"show permission logout notification "+isLoginReq);
        AppUtils appUtils = AppUtils.getInstance(context);
        if (appUtils.isCampaignLoggedIn()) {
            Notification localNotification;
            Notification.Builder notificationBuilder;
            int notificationId;
            String title = "";

            NotificationManager localNotificationBuilder = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_small);

            notificationBuilder = new Notification.Builder(context);
            // Built before any content exists; content, icon, flags and defaults are then written
            // straight onto the object's public fields, which notify reads.
            localNotification = notificationBuilder.build();
            Intent localIntent = new Intent();

            // Same id as the permission branch of showNotification, so posting either one replaces
            // a visible copy of the other.
            notificationId = 422;
            localIntent.setAction("com.jio.iptools.notificationPermission");
            localIntent.setClass(context, PermissionLogoutBroadcast.class);
            title = "User needs to allow all NetVelocity permissions for successful execution of WPT Work Order";

            long currenttime = System.currentTimeMillis();
            String timeStr = WorkOrderUtil.getInstance(context).formatTime(currenttime);

            notificationView.setTextViewText(R.id.time, timeStr);
            notificationView.setTextViewText(R.id.text, title);
            notificationView.setTextViewText(R.id.title, context.getResources().getString(R.string.app_name));

            // From API level S a PendingIntent must declare mutability, so FLAG_IMMUTABLE is added
            // there. FLAG_UPDATE_CURRENT lets an existing PendingIntent with this action, target
            // and request code 0 take on the new intent's contents.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                localNotification.contentIntent = PendingIntent.getBroadcast(context, 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                localNotification.contentIntent = PendingIntent.getBroadcast(context, 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            localNotification.contentView = notificationView;

            localNotification.icon = R.drawable.wpt_notification_icon;
            // FLAG_NO_CLEAR keeps the notification through a clear-all, while FLAG_AUTO_CANCEL
            // removes it when the user taps it.
            localNotification.flags |= Notification.FLAG_NO_CLEAR;
            localNotification.defaults |= Notification.DEFAULT_LIGHTS;
            localNotification.defaults |= Notification.DEFAULT_VIBRATE;
            localNotification.defaults |= Notification.DEFAULT_SOUND;
            localNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            localNotificationBuilder.notify(notificationId, localNotification);
        }
    }

    /**
     * time is only logged and passed as the last WorkOrderLog argument. tag is used only in the
     * permission branch, and deleteUserDetails only in the logout branch.
     */
    public void showNotification(Context context, boolean isLoginReq, String time, Integer userId, String tag, boolean deleteUserDetails) {
        AppLogger.logDebug(TAG,"show notification "+isLoginReq+" reason "+time);
        int notificationId;
        Notification localNotification;
        Notification.Builder notificationBuilder;
        String title = "";

        NotificationManager localNotificationBuilder = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_small);

        notificationBuilder = new Notification.Builder(context);
        localNotification = notificationBuilder.build();
        Intent localIntent = new Intent();

        if (isLoginReq) {
            // Logout uses a different id from the permission notification, so both can be shown at
            // once.
            notificationId = 423;
            localIntent.setAction("com.welvador.nvengineer.notificationLogout");// action for logout
            localIntent.setClass(context, PermissionLogoutBroadcast.class);
            // Stored user details are wiped only when deleteUserDetails is true.
            if(deleteUserDetails)
            {
                // Wipes the stored user details when asked; a null result, meaning no stored user,
                // is skipped.
                GeoBondUserDetails userDetails = DbController.getInstance(context).getDecryptedGeoBondUserDetails();
                if(userDetails!=null)
                {
                    userDetails.wipe();
                }
            }
            // A null or zero userId logs the bare message. Otherwise the message is prefixed with
            // the id and the current formatted date-time, e.g. userId 7 gives "7 <now>  Logout".
            if(userId==null || userId==0)
            {
                WorkOrderLog.getInstance(context).logEvent("WPT user session", " Logout", time);
            }
            else{
                WorkOrderLog.getInstance(context).logEvent("WPT user session",userId + " " + WorkOrderUtil.getInstance(context).formatDateTime(System.currentTimeMillis()) + "  Logout", time);
            }

            title = "User needs to Re-login for successful execution of WPT Work Order";
        } else {
            // Same null-or-zero rule as the logout branch, applied to the permission-denied
            // message under the caller's tag.
            if((userId==null || userId==0))
            {
                WorkOrderLog.getInstance(context).logEvent(tag, " WorkOrder permissions denied", time);
            }
            else
            {
                WorkOrderLog.getInstance(context).logEvent(tag,userId + " " + WorkOrderUtil.getInstance(context).formatDateTime(System.currentTimeMillis()) + "  WorkOrder permissions denied", time);
            }
            notificationId = 422;
            localIntent.setAction("com.jio.iptools.notificationPermission");
            localIntent.setClass(context, PermissionLogoutBroadcast.class);
            title = "User needs to allow all Network Performance Test permissions for successful execution of WPT Work Order";
        }
        // The time shown is when the notification is posted, not the time argument.
        long currenttime = System.currentTimeMillis();
        String timeStr = WorkOrderUtil.getInstance(context).formatTime(currenttime);

        notificationView.setTextViewText(R.id.time, timeStr);
        notificationView.setTextViewText(R.id.text, title);
        notificationView.setTextViewText(R.id.title, context.getResources().getString(R.string.app_name));

        // Same mutability rule as in showPermissionLogoutNotification; both requests use code 0
        // with different actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            localNotification.contentIntent = PendingIntent.getBroadcast(context, 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            localNotification.contentIntent = PendingIntent.getBroadcast(context, 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        localNotification.contentView = notificationView;

        localNotification.icon = R.drawable.wpt_notification_icon;
        localNotification.flags |= Notification.FLAG_NO_CLEAR;
        localNotification.defaults |= Notification.DEFAULT_LIGHTS;
        localNotification.defaults |= Notification.DEFAULT_VIBRATE;
        localNotification.defaults |= Notification.DEFAULT_SOUND;
        localNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Posting again with the same id replaces the earlier notification rather than adding one.
        localNotificationBuilder.notify(notificationId, localNotification);
    }

    /**
     * Casts the stored Context to Activity, so this throws ClassCastException if getInstance was
     * first given a non-Activity Context. Both branches request the same two permissions and
     * differ only in array order and request code. The code is 102 when either permission is
     * already granted, else 105, so the result callback can tell which case applied.
     */
    public void requestLocationPermission() {
        if (PermissionRequester.hasPermission((Activity) context, Manifest.permission.ACCESS_COARSE_LOCATION)
                || PermissionRequester.hasPermission((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {

            PermissionRequester.requestPermissions((Activity)
                    context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    102);

        } else {
            PermissionRequester.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    105);

        }
    }

}
