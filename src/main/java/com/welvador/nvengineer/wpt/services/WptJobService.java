/*
 * Hourly JobScheduler job that rearms the work-order alarm. Each run schedules the next run one
 * hour (3,600,000 ms) ahead. If none of the watched test or recipe services is running, and at
 * least an hour has passed since the time stored in ScreenStatePrefs, the run also schedules the
 * alarm through WptAlarmHelper. It then stores the current time, which restarts that one-hour
 * window.
 */
package com.welvador.nvengineer.wpt.services;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.welvador.nvengineer.recipes.services.RecipeWorkorderService;
import com.welvador.nvengineer.wpt.utils.WptAlarmHelper;

import unnamed.WptLogger;
import unnamed.ScreenStatePrefs;
import unnamed.WorkOrderUtil;
import unnamed.WptTestService;
import unnamed.WptUtils;

public class WptJobService extends JobService {


    @Override
    public boolean onStartJob(JobParameters params) {

        WptUtils.disableLogging(this);
        Long lastScreenOnDbTime = ScreenStatePrefs.getInstance(this).getLastScreenOnTime();
        WptLogger.logDebug("WptJobService", "onStartJob lastScreenOnTime :- " + lastScreenOnDbTime + " currentTime :- " + System.currentTimeMillis());
        WptLogger.logDebug("WptJobService", "isWptServiceRunning : " + WptUtils.getInstance(this).isServiceRunningOrLog(WptTestService.class));
        WptLogger.logDebug("WptJobService", "isWptServiceRunning : " + WptUtils.getInstance(this).isServiceRunningOrLog(WptTestService.class));
        // If any watched service is running, the alarm check is put off until the next run.
        if (WptUtils.getInstance(this).isServiceRunningOrLog(WptTestService.class) || WptUtils.getInstance(this).isServiceRunningOrLog(WptTestService.class) || WptUtils.getInstance(this).isServiceRunningOrLog(RecipeWorkorderService.class)) {
            WptLogger.logDebug("WptJobService", "jobScheduler service running  :- " + lastScreenOnDbTime);
            //call jobscheduler after 1 hr
            WorkOrderUtil.getInstance(this).scheduleJob(this, params, 100, WptJobService.class, 3600000);

        } else {
            // Example: a stored time of 1,000,000 and a current time of 4,700,000 differ by
            // 3,700,000, which is at least 3,600,000, so the alarm is scheduled. A current time of
            // 4,000,000 differs by 3,000,000, so only the next job is queued.
            if (System.currentTimeMillis() - lastScreenOnDbTime >= 3600000) {
                WptLogger.logDebug("WptJobService", "set alarm on onStartJob :- " + lastScreenOnDbTime);
                WptAlarmHelper.getInstance(this).scheduleAlarm(this);
                // Storing the current time restarts the one-hour window, so a run that reaches
                // this check within the hour skips the alarm.
                ScreenStatePrefs.getInstance(this).setLastScreenOnTime(System.currentTimeMillis());
                //call jobscheduler after  1 hr
                WorkOrderUtil.getInstance(this).scheduleJob(this, params, 100, WptJobService.class, 3600000);

            } else {
                //call jobscheduler after  1 hr
                WorkOrderUtil.getInstance(this).scheduleJob(this, params, 100, WptJobService.class, 3600000);
            }
        }

        // Returning true tells JobScheduler the job is still in progress, so it stays active until
        // jobFinished is called or the system stops it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        WptUtils.disableLogging(this);
        WptLogger.logDebug("WptJobService", "onStopJob " + System.currentTimeMillis());

        // Returning true asks JobScheduler to reschedule the job when the system stops it early.
        return true;
    }

}
