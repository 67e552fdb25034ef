package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.welvador.passivesdk.service.GlobalService;

/**
 * Saves the passive-capture flag and, with location and phone permission, may start capture. All
 * work runs in doInBackground.
 */
public class PassiveStartupTask extends AsyncTask {
    public final Context context;
    /**
     * All three read the same "Settings" file, so a key written through one is seen by the others.
     */
    public SharedPreferences settings, passiveSettings, launchSettings;
    public String TAG = PassiveStartupTask.class.getName();
    public Boolean passiveEnabled;

    public PassiveStartupTask(Context context, Boolean passiveEnabled) {
        this.context = context;
        this.passiveEnabled = passiveEnabled;
        try {
            // The thread is joined at once, so the constructor still blocks until the three
            // lookups finish.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    settings = context.getSharedPreferences(
                            "Settings", Context.MODE_MULTI_PROCESS);
                    passiveSettings = context.getSharedPreferences(
                            "Settings", Context.MODE_MULTI_PROCESS);
                    launchSettings = context.getSharedPreferences(
                            "Settings", Context.MODE_MULTI_PROCESS);
                }
            });
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only once after keyIsLaunchedFirstTime is set or absent, then flips it to
     * false. Returns false for a false argument or on any error; null counts as enabled.
     */
    public Boolean isFirstLaunch(Boolean isPassiveEnable) {
        try {
            if (isPassiveEnable != null && !isPassiveEnable) {
                return false;
            }
            settings = context.getSharedPreferences(
                    "Settings", Context.MODE_MULTI_PROCESS);
            boolean isFirstLaunch = settings.getBoolean(
                    "keyIsLaunchedFirstTime", true);
            if ((isFirstLaunch)) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("keyIsLaunchedFirstTime", false);
                // commit writes synchronously, so a call right after sees false.
                editor.commit();
                return true;
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
        return false;
    }

    /**
     * Stops GlobalService and sets keyIsLaunchedFirstTime back to true, so the next isFirstLaunch
     * returns true again.
     */
    public void stopPassive() {
        try {
            if (context != null) {
                context.stopService(new Intent(context, GlobalService.class));
                launchSettings = context.getSharedPreferences(
                        "Settings", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = launchSettings.edit();
                editor.putBoolean("keyTostartPassive", passiveEnabled);
                editor.putBoolean("keyIsLaunchedFirstTime", true);
                editor.commit();
            }
        } catch (Exception e) {

        } catch (Error e) {

        }
    }

    /**
     * Stores whether passive capture should be started.
     *
     * @param isPassiveEnable
     */
    public void savePassiveState(Boolean isPassiveEnable) {
        try {
            if (context != null) {
                passiveSettings = context.getSharedPreferences(
                        "Settings", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = passiveSettings.edit();
                // A null argument throws on unboxing; the exception is swallowed and nothing is
                // written.
                editor.putBoolean("keyTostartPassive", isPassiveEnable);
                editor.commit();
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    @Override
    public Object doInBackground(Object[] params) {
        try {
            if (PassiveSdkManager.getInstance(context).hasLocationAndPhonePermission()) {
                savePassiveState(passiveEnabled);
                // Because of short-circuiting, isFirstLaunch, which consumes the first-launch
                // flag, runs only when passive is enabled.
                if (passiveEnabled && isFirstLaunch(passiveEnabled)) {
                    DeviceIdFileManager.getInstance(context).readDeviceIdFromFile();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean isEligble = DeviceIdFileManager.getInstance(context).isEligibleToStart();
                        // On Android O and later, capture starts only if job 123 is not yet
                        // scheduled and the device is eligible.
                        if(!DeviceIdFileManager.getInstance(context).isJobScheduled(123)) {
                            if(isEligble) {
                                PassiveCaptureManager.getInstance(context).onCaptureTick();
                            }
                        }
                    } else {
                        // Below O, capture starts only when GlobalService is not running.
                        if (PassiveSdkManager.findRunningService(context, GlobalService.class.getName()) == null &&
                                DeviceIdFileManager.getInstance(context).isEligibleToStart()) {
                            PassiveCaptureManager.getInstance(context).onCaptureTick();
                        }
                    }
                } else {
                    // On later launches only Android O and later act; below O nothing further
                    // happens.
                    if (passiveEnabled) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if(!DeviceIdFileManager.getInstance(context).isJobScheduled(123)) {
                                    boolean isEligble = DeviceIdFileManager.getInstance(context).isEligibleToStart();
                                    SdkLogger.e("SdkPassiveAppUtil", "Is Passive on ? startStopPassive" + isEligble, context);

                                    if (isEligble) {
                                        PassiveCaptureManager.getInstance(context).onCaptureTick();
                                    }
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // Job 123 is already scheduled here, so jobs and service
                                        // are stopped before an eligible device gets a fresh
                                        // capture tick.
                                        PassiveCaptureManager.getInstance(context).stopJobsAndService();
                                    }
                                    boolean isEligble = DeviceIdFileManager.getInstance(context).isEligibleToStart();
                                    SdkLogger.e("SdkPassiveAppUtil", "Is Passive on ? startStopPassive" + isEligble, context);

                                    if (isEligble) {
                                        PassiveCaptureManager.getInstance(context).onCaptureTick();
                                    }
                                    SdkLogger.e("SdkPassiveAppUtil", "Is Passive on ? Job Service:    " , context);
                                }
                            }
                    }
                }
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
    }
}
