package com.welvador.nvengineer.recipes.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import unnamed.AppLogger;
import unnamed.SessionStore;
import unnamed.SyncScheduler;
import unnamed.WorkOrderUtil;

/**
 * A periodic job that sets the recipe alarm when RecipeWorkorderService is not running and an hour
 * has passed since the stored screen-on time.
 */
@TargetApi(21)
public class RecipeJobService extends JobService {

    public String logTag = RecipeJobService.class.getSimpleName();

    @Override
    public boolean onStartJob(JobParameters params) {

        AppLogger.log(logTag, "onStartJob " + System.currentTimeMillis());
        Long lastScreenOnTime = SessionStore.getInstance(this).getLastScreenOnTime();
        AppLogger.log(logTag, "onStartJob lastScreenOnTime :- " + lastScreenOnTime + " currentTime :- " + System.currentTimeMillis());

        AppLogger.log(logTag, "isRecipeServiceRunning : " + SyncScheduler.getInstance(this).isServiceRunning(RecipeWorkorderService.class));
        if (!SyncScheduler.getInstance(this).isServiceRunning(RecipeWorkorderService.class)) {
            // 3600000 ms is one hour. The stored time is reset after the alarm is set, so the next
            // alarm waits at least another hour.
            if ((System.currentTimeMillis() - lastScreenOnTime) >= 3600000) {
                AppLogger.log(logTag, "set alarm on onStartJob :- " + lastScreenOnTime);
                SyncScheduler.getInstance(this).scheduleRecipeAlarmAfterBoot(this, false);
                SessionStore.getInstance(this).setLastScreenOnTime(System.currentTimeMillis()); // Set LastScreenOnTime
                // Every branch reschedules with the same arguments, so the job keeps repeating
                // whichever path runs.
                WorkOrderUtil.getInstance(this).scheduleJob(this, params, 200, RecipeJobService.class, 3600000);
            } else {
                WorkOrderUtil.getInstance(this).scheduleJob(this, params, 200, RecipeJobService.class, 3600000);
            }
        } else {
            AppLogger.log(logTag, "jobScheduler service running  :- " + lastScreenOnTime);
            WorkOrderUtil.getInstance(this).scheduleJob(this, params, 200, RecipeJobService.class, 3600000);
        }
        // true tells the system the job's work continues after this method returns.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        AppLogger.log(logTag, "onStopJob " + System.currentTimeMillis());
        // true asks the system to reschedule the job when it is stopped early.
        return true;
    }
}
