/*
 * WorkManager worker that logs a start message and runs the SIM job handler's execute with the
 * application context. An Exception from execute is printed and swallowed, and the worker still
 * returns success, so WorkManager does not retry that run.
 */
package com.welvador.nvengineer.workManager;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import unnamed.SimJobHandler;
import unnamed.WptLogger;

public class MyWorker extends Worker {
    public MyWorker(Context applicationContext, WorkerParameters params){
        super(applicationContext, params);
    }

    @Override
    public ListenableWorker.Result doWork() {

        WptLogger.logDebug("Sim Job Active","Started");
        try {
            SimJobHandler.getInstance(getApplicationContext()).execute();

        }catch (Exception e){
            e.printStackTrace();
        }

        return ListenableWorker.Result.success();
    }
}
