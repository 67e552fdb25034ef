/*
 * WorkManager job that fetches work orders. It reads a task id and a message type from its input
 * data and calls the fetch routine that matches that type.
 */
package com.welvador.nvengineer.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.AppLogger;
import unnamed.SyncScheduler;
import unnamed.WebPerformanceCsvManager;

public class DownloadWorkorderManager extends Worker {
    public String tag = this.getClass().getSimpleName();
    public Context context ;

    public DownloadWorkorderManager(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }
    @NonNull
    @Override
    public Result doWork() {
        // A missing taskId reads as 0; message may be null, and then it matches neither branch.
        int taskId = this.getInputData().getInt("taskId",0);
        String message = this.getInputData().getString("message");
        AppLogger.log(tag, "doWork() taskid-->" + taskId + " message-->" + message);
        if (message != null && message.equalsIgnoreCase("WEB_PERFORMANCE_TEST")) {
            WebPerformanceCsvManager.getInstance(context).fetchWptWorkOrderOnNotification(context, taskId);
        } else if (message !=null && message.equalsIgnoreCase("NV_RECIPE_WO")) {
            SyncScheduler.getInstance(context).fetchRecipeWorkOrder();
        }
        // Returns success whatever the message, including an unknown or null one, so a completed
        // run is not retried.
        return Result.success();
    }
}
