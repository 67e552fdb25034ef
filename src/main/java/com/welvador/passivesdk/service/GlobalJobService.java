/*
 * Runs the SDK's periodic background work as a scheduled job. onStartJob registers the SDK
 * receivers, then starts a worker thread with its own Looper, and returns true so the job stays
 * active while that thread works. The worker caches the operator name, deletes the old zip, reads
 * the device id, registers the device, runs performSync and schedules registration, in that order.
 * The started and stopped flags belong to the instance. onStopJob uses started to decide whether
 * to ask for a reschedule, and it unregisters the receivers that startJob registered.
 */
package com.welvador.passivesdk.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import unnamed.DeviceIdFileManager;
import unnamed.NetworkInfoCollector;
import unnamed.NetworkParamProvider;
import unnamed.PassiveCaptureManager;
import unnamed.PassiveSdkManager;
import unnamed.PassiveSettings;
import unnamed.SdkLogger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@SuppressLint("SpecifyJobSchedulerIdRange")
public class GlobalJobService extends JobService {

    public static final String TAG = GlobalJobService.class.getSimpleName();
    //Context
    public Context context;
    //Task States
    public boolean started = false;
    public boolean stopped = false;

    /**
     * Start job execution handler
     *
     * @param params params
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "Job started!");
        // Set before startJob, because startJob and the worker thread both read it. onStopJob also
        // uses the value that onStartJob stored.
        this.context = GlobalJobService.this;
        this.started = true;
        startJob(params);
        // started was set to true just above, so the scheduler treats the job as still running
        // after this method returns.
        return started;
    }

    /**
     * Stop job execution handler
     *
     * @param params params
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "Job cancelled before being completed.");
        this.stopped = true;
        //Tells the scheduler upon cancelation that the task should be retriggered sometime in the future
        boolean needsReschedule = started;
        jobFinished(params, true);
        PassiveSdkManager.getInstance(context).unregisterReceivers(context);
        return needsReschedule;
    }

    public final void startJob(JobParameters params) {
        PassiveSdkManager.getInstance(context).registerReceivers(context, true);
        // onStartJob runs on the main thread, so the blocking steps run on a new thread instead.
        new Thread(() -> runJobThread(params)).start();
    }

    private void runJobThread(JobParameters params) {
        try {
            // Gives this new thread its own message queue. The quitSafely and loop calls at the
            // end of the method drain that queue.
            Looper.prepare();
            SdkLogger.d(TAG, "Inside Job WOrker thread");
            NetworkInfoCollector.getInstance(context).cacheOperatorName();
            PassiveSdkManager.getInstance(context).deleteOldZipFile();
            DeviceIdFileManager.getInstance(context).readDeviceIdFromFile();
            PassiveSdkManager.getInstance(context).registerDevice();
            // performSync catches its own Exception and Error, so a failure inside it never
            // reaches the catch below, and scheduleRegistration still runs.
            performSync(params);
            PassiveSdkManager.getInstance(context).scheduleRegistration();
        } catch (Exception e) {
            //unable to perform sync
            Log.e(TAG, "Job work failed", e);
            // Passing true asks the scheduler to run the job again later.
            jobFinished(params, true);
        }
        // Runs even when a step above threw: the looper is quit first, so loop() handles the
        // messages already due and returns, and the thread ends.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }


    public final void performSync(JobParameters params) {
        try {
            // The dual-SIM and roaming refresh runs only while isFirstTime() returns false, and
            // setFirstTime is called right after it.
            if (!PassiveSettings.getInstance(context).isFirstTime()) {
                NetworkParamProvider.getInstance(context).updateDualSimState();
                PassiveSdkManager.getInstance(context).checkInternationalRoaming();
                PassiveSettings.getInstance(context).setFirstTime();

            }

            // Runs on every call, whether or not the block above ran.
            PassiveCaptureManager.getInstance(GlobalJobService.this).sendCaptureBroadcast();
        } catch (Exception | Error e) {
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
