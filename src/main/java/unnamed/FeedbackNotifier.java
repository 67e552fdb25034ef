/*
 * Posts one feedback prompt notification with a custom layout; tapping it opens a feedback
 * activity. generateNotification stores the application context and notification manager in static
 * fields, then calls buildNotification. buildNotification first refreshes the operator name,
 * network type and label through loadFeedbackSettings. Both of those methods read appContext and
 * notificationManager, so generateNotification must have run first.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.SdkFeedbackTemplateNotificationActivity;
import com.welvador.nvengineer.beans.Feedback;

public class FeedbackNotifier
{
    public static String productName;
    public static NotificationManager notificationManager;
    public static String networkType;
    public static String experienceLabel = null;
    public static Context appContext;

    public static void generateNotification(Context context)
    {
        appContext = context.getApplicationContext();
        AppLogger.log("notification", "inside feedback template generateNotification");
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        buildNotification(context);
    }

    public static void loadFeedbackSettings()
    {
        productName = NetworkUtils.getInstance(appContext).getOperatorName();
        // Only the first element of the returned array is used. buildNotification calls
        // equalsIgnoreCase on it, so it must not be null.
        networkType = NetworkUtils.getInstance(appContext).getNetworkType()[0];
        try
        {
            // The first feedback network type is used unless it is null or NONE; otherwise the
            // dual SIM value is taken when non-null. Exceptions, or neither branch applying, leave
            // the label from an earlier call in place.
            if (NetworkUtils.getInstance(appContext).getNetworkTypeForFeedback()[0] != null && !NetworkUtils.getInstance(appContext)
                    .getNetworkTypeForFeedback()[0].equalsIgnoreCase("NONE"))
            {
                experienceLabel = NetworkUtils.getInstance(appContext).getNetworkTypeForFeedback()[0];
            }
            else if (NetworkUtils.getInstance(appContext).getNetworkTypeForDualSimFeedback()[0] != null)
            {
                experienceLabel = NetworkUtils.getInstance(appContext).getNetworkTypeForDualSimFeedback()[0];
            }
        }
        catch (Exception ignored)
        {
        }
    }

    public static void buildNotification(Context context)
    {
        loadFeedbackSettings();
        String simpleName = Feedback.class.getSimpleName();
        // From Android O onward a notification needs a channel. The class's simple name serves as
        // the channel id here and again as the notify tag.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            AppUtils.getInstance(appContext).createChannel(simpleName, "feedback", NotificationManager.IMPORTANCE_HIGH);
        }
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(context, SdkFeedbackTemplateNotificationActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = null;
        // From Android S every PendingIntent must state its mutability, so FLAG_IMMUTABLE is
        // passed there; earlier versions pass no flags.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        else
            pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        //load large icon for the notification
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_large_icon);

        Notification.Builder builder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            builder= new Notification.Builder(context, simpleName);
        else
            builder= new Notification.Builder(context);


        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout
                .layout_notification);
        // Priority only affects versions before O; from O onward, the channel's high importance
        // applies instead.
        builder.setContent(contentView)
                .setSmallIcon(R.drawable.about_netvelocity_logo 
                )//set the small
                // icon on the newly created notification
                .setContentIntent(pendingIntent)//On tap of the notification, perform the
                // action specified via intent.
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setLargeIcon(icon)
                .setPriority(Notification.PRIORITY_LOW);

        // Wi-Fi shows the generic text. On other networks an operator name X gives "Rate your X
        // Experience", unless the label is NONE or the name is empty. If either value is null, the
        // layout's own text stays.
        if(networkType.equalsIgnoreCase("wifi")){
            contentView.setTextViewText(R.id.tv_rate_jio, "Rate your Experience");
        }else {
            if(experienceLabel!=null && productName!=null){
                if (experienceLabel.equalsIgnoreCase("NONE") || productName.isEmpty()) {
                    contentView.setTextViewText(R.id.tv_rate_jio, "Rate your Experience");
                } else {
                    contentView.setTextViewText(R.id.tv_rate_jio, "Rate your " + productName + " Experience");
                }
            }
        }
        // Tag and id stay fixed, so a later call replaces the notification already shown instead
        // of adding another.
        notificationManager.notify(simpleName, 1030, builder.build());
    }

}
