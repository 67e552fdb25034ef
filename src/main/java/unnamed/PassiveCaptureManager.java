package unnamed;

import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.welvador.passivesdk.PassiveEventReceiver;
import com.welvador.passivesdk.service.GlobalJobService;
import com.welvador.passivesdk.service.GlobalService;

/**
 * Process-wide entry point for passive capture. Every method reads the static appContext, so
 * getInstance must be called before any of them.
 */
public class PassiveCaptureManager {

    public final String tag = PassiveCaptureManager.class.getSimpleName();


    public static PassiveCaptureManager instance = null;
    public static Context appContext;

    public static boolean serviceStartPending;

    /**
     * Each call replaces appContext, even when the instance already exists. Creating the instance
     * is not synchronized.
     */
    public static PassiveCaptureManager getInstance(Context context) {

        appContext = context;

        if (instance == null) {

            instance = new PassiveCaptureManager();

        }

        return instance;

    }


    /**
     * Forces a fresh network collection first, so the capture broadcast is sent after the
     * collection has run. Exceptions and Errors are swallowed.
     */
    public void launchCaptureRow() {

        try {
            SdkLogger.d(tag, "inside the Capture app launch row");

            NetworkInfoCollector networkInfoCollector = NetworkInfoCollector.getInstance(appContext);
            networkInfoCollector.forceCollect();

            Intent intent = new Intent(appContext, PassiveEventReceiver.class);
            intent.setAction("com.welvador.passivesdk.action.passive.data.capture");
            appContext.sendBroadcast(intent);

        } catch (Exception | Error e) {

        }

    }

    public final void saveCaptureTimestamp(Long timestamp) {
        if (appContext != null) {
            PassiveSettings.getInstance(appContext).setPassiveStartTime(timestamp);
        }
    }


    public void sendCaptureBroadcast() {

        try {
            SdkLogger.d(tag, "inside the capturePassiveRowNow");

            Intent intent = new Intent(appContext, PassiveEventReceiver.class);
            intent.setAction("com.welvador.passivesdk.action.passive.data.capture");
            appContext.sendBroadcast(intent);

        } catch (Exception | Error e) {

        }

    }

    /**
     * Collects first, then sends the sync variant of the capture action, which differs only by its
     * ".sync" suffix.
     */
    public void collectAndSync() {

        try {

            SdkLogger.d(tag, "inside the Collect and SyncNow fucntion");


            NetworkInfoCollector networkInfoCollector = NetworkInfoCollector.getInstance(appContext);
            String health = networkInfoCollector.forceCollect();


            NetworkInfoCollector.getInstance(appContext).getConnectionType(health);


            Intent intent = new Intent(appContext, PassiveEventReceiver.class);
            intent.setAction("com.welvador.passivesdk.action.passive.data.capture.sync");
            appContext.sendBroadcast(intent);

        } catch (Exception | Error e) {

        }


    }


    /**
     * Before Android O this starts GlobalService if it is not running; from O on it schedules jobs
     * if job 123 is missing. serviceStartPending is true only during a start, and it is reset to
     * false afterwards either way. Passive is marked enabled even when nothing was started.
     */
    public final void checkAndStartService() {
        try {
            if (!shouldSkipCheck()) {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    ComponentName serviceRunning = PassiveSdkManager.findRunningService(appContext, GlobalService.class.getName());
                    SdkLogger.log(tag, "Isdefult value is " + serviceStartPending);
                    if (serviceRunning == null) {
                        serviceStartPending = true;
                        SdkLogger.log(tag, "Service not running now is starter service value " + serviceStartPending);
                        // Seeds the first sync time before starting. This has an effect only when
                        // no last sync time is stored yet.
                        initializeCaptureRow();
                        startGlobalService();
                    }
                }else {

                    // 123 is the same job id checked again in scheduleJobs; keep both in step.
                    boolean isJobScheduledVale = DeviceIdFileManager.getInstance(appContext).isJobScheduled(123);
                    if (!isJobScheduledVale) {
                        serviceStartPending = true;
                        SdkLogger.log(tag, "Service not running now is starter service value " + serviceStartPending);
                        initializeCaptureRow();
                        scheduleJobs();
                    }

                }

                serviceStartPending = false;
                PassiveSettings.getInstance(appContext).setPassiveEnabled(true);

            }
        } catch (Exception | Error ignored) {

        }
    }

    public final void startGlobalService() {
        try {


            // When storage is insufficient the start is skipped without any signal.
            if (!PassiveSdkManager.getInstance(appContext).isStorageSufficient()) {
                return;
            }

            Intent serviceIntent = new Intent(appContext, GlobalService.class);
            serviceIntent.setPackage("com.welvador.passivesdk");
            appContext.startService(serviceIntent);

        } catch (Exception | Error ignored) {

        }
    }



    /**
     * Always false, so checkAndStartService never skips its check.
     */
    public boolean shouldSkipCheck() {
        return false;
    }


    public void scheduleJobs() {
        boolean isJobScheduledVale = DeviceIdFileManager.getInstance(appContext).isJobScheduled(123);

        if (!isJobScheduledVale) {
            DeviceIdFileManager.getInstance(appContext).startJobService();
        }

    }
    /**
     * Initialize the Capture Row
     */

    public final void initializeCaptureRow() {

        try {

            // A stored last sync time of 0 means none yet; any other value leaves both settings
            // untouched.
            if(PassiveSettings.getInstance(appContext).getPassiveLastSyncTime()==0){

                long intervalSeconds = PassiveSdkManager.getInstance(appContext).randomIntervalSeconds();
                // The loop has no limit. It ends only when randomIntervalSeconds yields an
                // interval that isTimestampExpired accepts.
                while (!PassiveSdkManager.getInstance(appContext).isTimestampExpired(intervalSeconds)) {
                    intervalSeconds = PassiveSdkManager.getInstance(appContext).randomIntervalSeconds();
                }
                PassiveSettings.getInstance(appContext).setPassiveRandomSynTime(intervalSeconds);
                PassiveSettings.getInstance(appContext).setPassiveLastSyncTime(PassiveSdkManager.getInstance(appContext).getSafeTimestamp(intervalSeconds));
            }


        } catch (Exception | Error e) {

        }
    }



    /**
     * Order: record the tick time, start the advertising id lookup, then make sure the service or
     * job is running.
     */
    public void onCaptureTick() {
        try {
            saveCaptureTimestamp(System.currentTimeMillis());

            // The advertising id lookup may not run on the main thread, where onCaptureTick is often
            // called from a receiver; off it, its failure no longer keeps the service from starting.
            final Context context = appContext;
            new Thread(() -> {
                try {
                    DeviceInfo.getInstance(context).fetchAdvertisingId(context);
                } catch (Exception | Error ignored) {
                }
            }).start();
            checkAndStartService();
        } catch (Exception | Error ignored) {

        }
    }

    public void startNotificationMonitoring() {

        try {
            Log.d(tag, "PASS_IVE startMonitoring for Notification...");
            collectAndSync();
        } catch (Exception | Error ignored) {

        }
    }

    /**
     * cancelAll removes every job this app scheduled, not only id 123. Only Exception is caught
     * here, so Errors propagate.
     */
    public void stopJobsAndService() {

        try {
            JobScheduler scheduler = (JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.cancelAll();
            Intent intent = new Intent(appContext, GlobalJobService.class);
            appContext.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
