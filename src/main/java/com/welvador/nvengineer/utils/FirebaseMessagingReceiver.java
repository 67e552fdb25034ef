/*
 * Receives push messages and refreshed messaging tokens. onMessageReceived dispatches on the
 * message key in the data. A feedback prompt shows a notification, and a customer-care message
 * stores the ack id and sends an acknowledgement. Web-performance and recipe work-order messages
 * are handed to DownloadWorkorderManager through createWorkRequest and WorkManager. Any other
 * message may start a regulatory-report task via sendRegulatoryReportingBroadcast when it targets
 * the logged-in user. onNewToken registers a new token together with the subscriber id.
 */
package com.welvador.nvengineer.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welvador.nvengineer.activity.CampaignActivity;
import com.welvador.nvengineer.beans.UserDetails;

import java.util.ArrayList;

import unnamed.AckStore;
import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.SyncScheduler;
import unnamed.DbController;
import unnamed.HardwareInfo;
import unnamed.FeedbackNotifier;
import unnamed.WptLogger;
import unnamed.WptUtils;

public class FirebaseMessagingReceiver extends FirebaseMessagingService {

    /**
     * Static, so it is shared across service instances. It is true only during the five-second
     * wait in the web-performance branch, and a message that finds it set enqueues no work.
     */
    public static boolean webPerfInProgress;
    public String tag = this.getClass().getSimpleName();
    public Context context;
    public WorkManager workManager;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // The service itself serves as the Context for every helper called below.
        context = FirebaseMessagingReceiver.this;
        workManager = WorkManager.getInstance();
        if (message.getData() != null) {

            AppLogger.log(tag, "Data -->" + message.getData().toString());
            try {
                String msg = message.getData().get("message");
                // A missing or non-numeric taskId is treated as 0.
                int taskId = 0;
                try {
                    taskId = Integer.parseInt(message.getData().get("taskId"));
                } catch (NumberFormatException e) {
                    AppLogger.log(tag, "taskId not numeric");
                }

                // Branches are tested in order and compared case-insensitively; a null msg skips
                // the first four and falls to the final else.
                if (msg != null && msg.equalsIgnoreCase("Rate your Jio Experience")) {
                    FeedbackNotifier.generateNotification(context);
                } else if(msg !=null && msg.equalsIgnoreCase("customer care") && message.getData().get("id")!=null) {
                    String id = message.getData().get("id");
                    AckStore.getInstance(context).setAckId(id);
                    AppUtils.getInstance(context).sendCustomerCareAck();
                } else if (msg != null && msg.equalsIgnoreCase("WEB_PERFORMANCE_TEST")) {
                    AppLogger.log(tag, "WebPerformance Notification message" + msg);
                    WptUtils.getInstance(context);
                    WptUtils.disableLogging(context);
                    // While another test is in progress this message does nothing, and its task id
                    // is not saved.
                    if (!AppUtils.getInstance(context).isTestInProgress()) {
                        AppUtils.getInstance(context).handleNotification(context, msg);
                        try {
                            WptLogger.logDebug("GcmBroadcastReceiver", "WebPerformance GCM taskId" + taskId);
                        } catch (Exception exception) {
                            WptLogger.logDebug("GcmBroadcastReceiver", "WebPerformance GCM Exception: " + exception.getMessage());
                        }
                        // A task id of 0 means none was given or it was non-numeric, so it is not
                        // added to the saved id list.
                        if (taskId != 0) {
                            ArrayList<Integer> receivedTaskIdList = AppUtils.getInstance(context).getTaskIds(context);
                            receivedTaskIdList.add(taskId);
                            AppUtils.getInstance(context).saveTaskIds(context, receivedTaskIdList);
                        }
                        // The loop below spins for about 5000 ms on the calling thread before
                        // enqueuing the fetch. A message that arrives while the flag is set
                        // returns without enqueuing, after its task id has already been saved
                        // above.
                        if (!webPerfInProgress) {
                            webPerfInProgress = true;
                            long startTime = System.currentTimeMillis();
                            while ((System.currentTimeMillis() - startTime) <= 5000) {

                                //   Come out of loop after 5 seconds. Send pending requests
                            }
                            webPerfInProgress = false;
                            // The work request carries this message's task id, which may be 0.
                            workManager.enqueue(createWorkRequest(taskId, msg));
                        }
                    }
                } else if (msg != null && msg.equalsIgnoreCase("NV_RECIPE_WO")) {
                    AppLogger.log(tag, "Recipe Workorder Notification message" + msg);
                    // Recipe work is queued only for a stored user that has a user id.
                    UserDetails userDetails = DbController.getInstance(context).getUser();
                    if (userDetails != null && userDetails.getUserId() != null) {
                        SyncScheduler.getInstance(context).sendRecipeWoNotification();
                        workManager.enqueue(createWorkRequest(taskId, msg));
                    }
                } else {
                    AppLogger.log(tag, "message in GcmBroadcastReceiver=" + msg);
                    // Default path: to is the target user id and must equal the stored user's id.
                    Integer to = null;
                    String workorderType = null;
                    if (message.getData().get("to") != null) {
                        // A non-numeric to throws here and is caught by the outer catch, which
                        // ends handling of this message.
                        to = Integer.parseInt(message.getData().get("to"));

                    }
                    if (message.getData().get("workorderType") != null) {
                        workorderType = message.getData().get("workorderType");
                    }
                    String campaignName;
                    if (message.getData().get("name") != null) {
                        campaignName = message.getData().get("name");
                    }
                    UserDetails userDetails = DbController.getInstance(context).getUser();
                    // Every condition must hold: a target id, a stored user with an id, a
                    // logged-in user, matching ids, and no test running.
                    if (to != null && userDetails != null && userDetails.getUserId() != null && AppUtils.getInstance(context).isUserLoggedIn(context)
                            && to.equals(userDetails.getUserId()) && !AppUtils.getInstance(context).isTestInProgress()) {
                        AppLogger.log(tag, "before generateNotification call ");
                        if ("REGULATORY_REPORT".equalsIgnoreCase(workorderType)) {

                            try {
                                // Parses taskId again; on failure the earlier value is kept, which
                                // is 0 if the first parse also failed.
                                taskId = Integer.parseInt(message.getData().get("taskId"));
                                AppLogger.log(tag, "taskId" + taskId);
                            } catch (Exception e) {
                                AppLogger.log("GCM Exception : ", e.getMessage());
                            }
                            sendRegulatoryReportingBroadcast(context, taskId);
                        } else if ("GEO_BOND_COMBINE".equalsIgnoreCase(workorderType) || "GEO_BOND_STATIONARY".equalsIgnoreCase(workorderType) || "GEO_BOND_DRIVE".equalsIgnoreCase(workorderType)) {
                            // Geo-bond work orders need no action here
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        context = FirebaseMessagingReceiver.this;
        AppLogger.log(tag, "onNewToken");
        // A null token is ignored, and the token is registered only when a subscriber id is also
        // available.
        if (token != null) {
            try {
                AppLogger.log(tag, "onNewToken--> token received");
                //Get imsi number
                String imsi = HardwareInfo.getInstance(context).getSubscriberId();
                if(imsi!=null) {
                    AppUtils.getInstance(context).registerToken(context, token, "NV_TOKEN_REFRESH", imsi);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Packs taskId and message into input data under the same keys that DownloadWorkorderManager
     * reads, so both sides must keep these names in step.
     */
    public final OneTimeWorkRequest createWorkRequest(int taskId, String message) {
        Data.Builder builder = new Data.Builder();
        builder.putInt("taskId", taskId);
        builder.putString("message", message);
        return new OneTimeWorkRequest.Builder(DownloadWorkorderManager.class)
                .setInputData(builder.build())
                .build();
    }

    public void sendRegulatoryReportingBroadcast(Context context, int taskId) {
        UserDetails userDetails = DbController.getInstance(context).getUser();
        // Nothing is sent when no user is stored.
        if (userDetails != null) {
            AppLogger.log("GcmBroadcastReceiver", "Broadcast Sent context getapp " + context.getApplicationContext() + ", context  " + context);

            Intent mIntent = new Intent();
            mIntent.setAction("com.welvador.nvtraiqos.getRegulatoryReportingTask");
            mIntent.putExtra("taskId", taskId);
            mIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            mIntent.setClass(context, CampaignActivity.class);
            mIntent.putExtra("fromNotification", true);
            mIntent.putExtra("isTraiQosInstalled", true);
            try {
                // IsTraiQos Installed
                if (AppUtils.isPackageInstalled("com.welvador.nvtraiqos", context)) {
                    ComponentName componentName = new ComponentName("com.welvador.nvtraiqos",
                            "com.welvador.nvtraiqos.services.NotifyDataService");
                    mIntent.setComponent(componentName);

                    // From API 26 (O) on, apps in the background must use startForegroundService
                    // to start a service; older versions use startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(mIntent);
                    } else {
                        context.startService(mIntent);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.log("GcmBroadcastReceiver", "Exception:- " + e.getMessage());
            }
        }
    }
}
