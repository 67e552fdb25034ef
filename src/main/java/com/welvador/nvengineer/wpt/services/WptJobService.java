package com.welvador.nvengineer.wpt.services;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.welvador.nvengineer.recipes.services.RecipeWorkorderService;
import com.welvador.nvengineer.wpt.utils.WptAlarmHelper;

import unnamed.CommonUtils;
import unnamed.ScheduleHelper;
import unnamed.ScreenStatePrefs;
import unnamed.ServiceMonitor;
import unnamed.WptLogger;

/**
 * Hourly watchdog: on every run it reschedules itself as job 100 one hour later (3600000 ms).
 */
public class WptJobService extends JobService {


    @Override
    public boolean onStartJob(JobParameters params) {

        CommonUtils.initialize(this);
        Long lastScreenOnDbTime = ScreenStatePrefs.getInstance(this).getLastScreenOnTime();
        WptLogger.log("WptJobService", "onStartJob lastScreenOnTime :- " + lastScreenOnDbTime + " currentTime :- " + System.currentTimeMillis());
        WptLogger.log("WptJobService", "isWptServiceRunning : " + ServiceMonitor.getInstance(this).isServiceRunning(WptWorkOrderService.class));
        WptLogger.log("WptJobService", "isWptServiceRunning : " + ServiceMonitor.getInstance(this).isServiceRunning(WptTaskSchedularServices.class));
        // While any of the three work-order services is running, only the next check is scheduled
        // and the alarm is left alone.
        if (ServiceMonitor.getInstance(this).isServiceRunning(WptWorkOrderService.class) || ServiceMonitor.getInstance(this).isServiceRunning(WptTaskSchedularServices.class) || ServiceMonitor.getInstance(this).isServiceRunning(RecipeWorkorderService.class)) {
            WptLogger.log("WptJobService", "jobScheduler service running  :- " + lastScreenOnDbTime);
            //call jobscheduler after 1 hr
            ScheduleHelper.getInstance(this).scheduleJob(this, params, 100, WptJobService.class, 3600000);

        } else {
            // The alarm is re-set at most once an hour, because the stored time is replaced with
            // now; e.g. stored 10:00 and a run at 11:05 sets the alarm and stores 11:05.
            if (System.currentTimeMillis() - lastScreenOnDbTime >= 3600000) {
                WptLogger.log("WptJobService", "set alarm on onStartJob :- " + lastScreenOnDbTime);
                WptAlarmHelper.getInstance(this).scheduleAlarm(this);
                ScreenStatePrefs.getInstance(this).setLastScreenOnTime(System.currentTimeMillis());
                //call jobscheduler after  1 hr
                ScheduleHelper.getInstance(this).scheduleJob(this, params, 100, WptJobService.class, 3600000);

            } else {
                //call jobscheduler after  1 hr
                ScheduleHelper.getInstance(this).scheduleJob(this, params, 100, WptJobService.class, 3600000);
            }
        }

        // Returning true keeps the job counted as running until jobFinished is called or the
        // system stops it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        CommonUtils.initialize(this);
        WptLogger.log("WptJobService", "onStopJob " + System.currentTimeMillis());

        // Returning true asks the system to reschedule the stopped job using its retry criteria.
        return true;
    }

}
