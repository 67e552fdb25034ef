/*
 * Runs a PassiveSpeedTest as a WorkManager job for the customer and Android ids passed in its
 * input data. doWork starts the test on a new thread that has its own Looper. It then spins on the
 * static PassiveSpeedTest.isTestRunning flag until that flag reads false, and returns success
 * whatever the test's outcome. All of the listener callbacks only log to logcat or do nothing.
 */
package com.welvador.passivesdk.service;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.welvador.passivesdk.activeProbeManager.PassiveSpeedTest;

import unnamed.SpeedTestListener;

public class PassiveSpeedTestWorker extends Worker implements SpeedTestListener {

    public final Context context;
    public PassiveSpeedTest speedTest;
    public PassiveSpeedTestWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }


    @Override
    public ListenableWorker.Result doWork() {
        // getString returns null for a missing key, and that null is passed to the test unchanged.
        String custId = getInputData().getString("KEY_CUST");
        String androidId = getInputData().getString("KEY_ANDROID");
        // Runs on a separate thread because the test needs a Looper, while doWork stays behind on
        // WorkManager's own thread to wait.
        new Thread(() -> runSpeedTest(custId, androidId)).start();
        // Wait until the speed test has finished
        while(PassiveSpeedTest.isTestRunning){
        }
        // Reached once PassiveSpeedTest.isTestRunning reads false. Until then the loop spins without
        // sleeping.
        return ListenableWorker.Result.success();
    }

    private void runSpeedTest(String custId, String androidId){
        // Gives this thread a message queue. Looper.loop at the end then blocks this thread until
        // the looper is quit.
        Looper.prepare();
        try {
            // Stored in a field, so the worker holds the test object while it runs.
            speedTest = new PassiveSpeedTest(context, this);
            speedTest.startTestWithCustomer(custId, androidId);
        }  catch(Exception e){
            Log.e("PassiveSpeedTestWorker", "Speed test failed to start", e);
        }
        // Reached even when the start threw, in which case the thread still sits in loop().
        Looper.loop();
    }

    @Override
    public void onSpeedTestStop(String result) {
        Log.d("PassiveSpeedTestWorker", "onSpeedTestStop : "+result);
    }

    @Override
    public void onDownloadUploadComplete(String result) {
        Log.d("PassiveSpeedTestWorker", "onDownloadUploadComplete : "+result);
    }

    @Override
    public void onSpeedTestStart() {

    }

    @Override
    public void onSpeedDownloadProgress(String speed) {

    }

    @Override
    public void onDownloadComplete(double downloadSpeed) {
        Log.d("PassiveSpeedTestWorker", "onDownloadComplete : "+downloadSpeed);
    }

    @Override
    public void onSpeedDownload(double downloadSpeed) {
        Log.d("PassiveSpeedTestWorker", "onSpeedTestStop : "+downloadSpeed);
    }

    @Override
    public void onSpeedUpload(double uploadSpeed){
        Log.d("PassiveSpeedTestWorker", "onSpeedUpload : "+uploadSpeed);
    }

    @Override
    public void onSpeedTestStop(double uploadSpeed) {
        Log.d("PassiveSpeedTestWorker", "onSpeedTestStop : "+uploadSpeed);
    }
    @Override
    public void onUploadComplete(double speedResult){
        Log.d("PassiveSpeedTestWorker", "onUploadComplete : "+speedResult);
    }



}
