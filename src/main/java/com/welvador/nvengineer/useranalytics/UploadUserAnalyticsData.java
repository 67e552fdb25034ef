/*
 * Starts an upload of the passive-analytics CSV file when a broadcast arrives. onReceive hands its
 * Context to uploadPassiveData, which builds the file path under the app's private files
 * directory. If the file exists and no earlier PassiveDataSyncTask is running, it launches one on
 * the serial executor. Exceptions and Errors from this path are logged instead of being thrown out
 * of the receiver.
 */
package com.welvador.nvengineer.useranalytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.File;

import unnamed.EventWriteTask;
import unnamed.FileLogger;
import unnamed.PassiveDataSyncTask;

public class UploadUserAnalyticsData extends BroadcastReceiver {
    public static final String TAG = UploadUserAnalyticsData.class.getSimpleName();
    public Context context = null;

    /**
     * Static and synchronized, so concurrent calls run this check-and-start one at a time.
     */
    public static synchronized void uploadPassiveData(Context context) {
        try {

            // The path is fixed apart from the directory and file names taken from EventWriteTask,
            // with .csv appended.
            File fileDirectory = new File(context.getFilesDir(), "NetVelocityEngineer" + File.separator + EventWriteTask.directoryName + File.separator + EventWriteTask.fileName + ".csv");
            FileLogger.logDebug("UploadFile", "fileDirectory.getAbsolutePath(): " + fileDirectory.getAbsolutePath(),context);
            if (fileDirectory.exists()) {
                FileLogger.logDebug("UploadFile", "fileDirectory.exists(): " + true,context);
                try {
                    /*
                    Call Passive Data Task only when No previous Task is running
                     */
                    if(!PassiveDataSyncTask.isRunning) {
                        // SERIAL_EXECUTOR runs the task after any other task already queued on
                        // that executor.
                        new PassiveDataSyncTask(new File[]{fileDirectory}, context).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG,"syncPassiveData() Exception: "+e.getMessage(),context);
        } catch (Error e) {
            FileLogger.logDebug(TAG,"PassiveDataSyncTask doInBackground() Error: "+e.getMessage(),context);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        uploadPassiveData(context);
    }
}
