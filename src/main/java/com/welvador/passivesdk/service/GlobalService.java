/*
 * Keeps a sticky service and static helpers that upload captured passive data. onCreate prepares
 * the SDK and starts a capture when one is due, and onDestroy unregisters receivers and releases
 * the signal monitor and location updates. startSync is the upload entry point. It skips the
 * upload when roaming internationally without Wi-Fi. Otherwise, if PASSIVE_SDK/PASSIVE_DATA.csv
 * exists, it launches a SyncUploadTask that zips and posts that file, together with a
 * SyncTimeoutTask that cancels the upload after one minute. syncTask, timeoutTask, syncRunning and
 * signalParams are static, so every instance and caller in the process shares them.
 */
package com.welvador.passivesdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.welvador.passivesdk.PassiveEventReceiver;
import com.welvador.passivesdk.holders.SignalParamsHolder;

import java.io.File;

import unnamed.ApiUrls;
import unnamed.CapturePassiveData;
import unnamed.DeviceIdFileManager;
import unnamed.SdkLocationTracker;
import unnamed.NetworkInfoCollector;
import unnamed.NetworkParamProvider;
import unnamed.PassiveDataUploader;
import unnamed.PassiveDatabaseHelper;
import unnamed.PassiveSdkManager;
import unnamed.PassiveSettings;
import unnamed.SdkUncaughtExceptionHandler;
import unnamed.ServerConfig;
import unnamed.ZipCreator;

public class GlobalService extends Service {

    public static final String TAG = GlobalService.class.getSimpleName();
    /**
     * Holds the most recent upload task. startSync reads its status to avoid starting a second
     * upload while one is in flight.
     */
    public static SyncUploadTask syncTask;
    public static SignalParamsHolder signalParams;
    public static SyncTimeoutTask timeoutTask;
    /**
     * Set in SyncUploadTask.onPreExecute and cleared at the end of its onPostExecute, both on the
     * main thread.
     */
    public static boolean syncRunning = false;
    /**
     * Static, so it outlives a destroyed instance. onCreate resets it to false and onDestroy sets
     * it to true.
     */
    public static boolean isStopped = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so it runs only as a started service.
        return null;
    }

    /**
     * synchronized on the class, so two callers can't both pass the status check and start
     * parallel uploads. retainFilesOnFailure does two jobs: with no data file, true fetches a
     * profile and false flags an old-data upload; with a file, it goes to the upload task.
     */
    public static synchronized void startSync(Context context, boolean retainFilesOnFailure) {
        try {
            // Refreshes the roaming state before the next line reads it, so the check below uses a
            // current value.
            PassiveSdkManager.getInstance(context).checkInternationalRoaming();
            boolean int_roaming = PassiveSettings.getInstance(context).isInternationRoaming();
            boolean wifi = NetworkInfoCollector.getInstance(context).isWifiConnected(context);
            // For example, roaming=true with wifi=false returns at once. Roaming on Wi-Fi, or not
            // roaming at all, goes on to the upload.
            if (int_roaming && !wifi) {
                return;
            }

            // The file checked is the CSV itself. The zip is built later, inside
            // SyncUploadTask.doInBackground.
            File zipTobeUploaded = new File(context.getFilesDir(), "PASSIVE_SDK" + File.separator + "PASSIVE_DATA.csv");
            if (zipTobeUploaded.exists()) {
                try {
                    // A task that is PENDING or RUNNING means an upload is still in flight. Once
                    // it reaches FINISHED, a new task may start.
                    if (syncTask != null && (syncTask.getStatus() == AsyncTask.Status.PENDING || syncTask.getStatus() == AsyncTask.Status.RUNNING)) {
                        return;
                    }
                    syncTask = new SyncUploadTask(context, new File[]{zipTobeUploaded}, retainFilesOnFailure);
                    // THREAD_POOL_EXECUTOR lets the upload and the timeout run side by side. On
                    // the default serial executor, the timeout would only start after the upload
                    // had ended.
                    syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // The timeout holds this exact task, so it can cancel only this upload, never
                    // a later one.
                    timeoutTask = new SyncTimeoutTask(context, syncTask);
                    timeoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //previously data is not present in file
                //Get new Profile from server
                if (retainFilesOnFailure) {
                    PassiveSdkManager.getInstance(context).fetchProfileFromServer();
                } else {
                    PassiveSettings.getInstance(context).setOldDataUpload(true);
                }
            }
        } catch (Exception | Error e) {
            // Any failure, Error included, ends here and flags an old-data upload.
            PassiveSettings.getInstance(context).setOldDataUpload(true);
        }
    }

    /**
     * Deletes every file directly under PASSIVE_SDK, the CSV included, but leaves the folder
     * itself. If listFiles returns null, the loop throws and the catch swallows it.
     */
    public static void deleteSdkDirectory(Context context) {
        try {
            File sdkDir = new File(context.getFilesDir(), "PASSIVE_SDK");
            if (sdkDir.exists()) {
                File[] files = sdkDir.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }
        } catch (Exception | Error e) {
            //unable to delete sdk directory
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The flag is static and may still be true from an earlier instance in the same process,
        // so it is reset here.
        isStopped = false;

        try {
            PassiveSdkManager.getInstance(this).deleteOldZipFile();
            // Installs the SDK handler as the process-wide default for all threads, replacing
            // whatever default was set before.
            Thread.setDefaultUncaughtExceptionHandler(new SdkUncaughtExceptionHandler(this));
            if (PassiveSettings.getInstance(this).isReceiverRegister()) {
                PassiveSettings.getInstance(this).setReceiverRegister(true);
            }
            NetworkParamProvider.getInstance(this).updateDualSimState();
            DeviceIdFileManager.getInstance(this).readDeviceIdFromFile();
            // The device id is read from file just before registerDevice, the same order
            // GlobalJobService uses.
            PassiveSdkManager.getInstance(this).registerDevice();
            PassiveSdkManager.getInstance(this).scheduleRegistration();
            NetworkInfoCollector.getInstance(this).cacheOperatorName();
            // Passes false here, whereas GlobalJobService.startJob passes true.
            PassiveSdkManager.getInstance(this).registerReceivers(this, false);
            // Every step shares one try block, so a throw anywhere above skips the rest,
            // startTracking included.
            startTracking();
        } catch (Exception | Error e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, possibly with a
        // null intent, which this method ignores.
        return START_STICKY;
    }

    public final void startTracking() {
        // Schedules a delayed capture only when a capture is due; otherwise nothing happens.
        if (CapturePassiveData.getInstance().isProfileCaptureDue(this)) {
            CapturePassiveData.getInstance().scheduleDelayedCapture(this, true);
        }
    }

    public final void createSignalParams() {
        try {
            signalParams = new SignalParamsHolder();
        } catch (Exception | Error e) {
            //Unable to create signal param holder
        }
    }

    public final void releaseResources() {
        // Both calls share one try, so if resumeSignalMonitor throws, location updates are not
        // stopped.
        try {
            CapturePassiveData.getInstance().resumeSignalMonitor(this);
            SdkLocationTracker.getInstance(this).stopLocationUpdates();
        } catch (Exception | Error e) {
            //Unable to release signal monitor and location updates
        }
    }

    public final void clearSignalParams() {
        try {
            // signalParams is static, so clearing it drops the holder for every user in the
            // process.
            signalParams = null;
        } catch (Exception | Error e) {
            //Unable to clear signal params holder
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before the cleanup, so it is true even when the cleanup throws.
        isStopped = true;
        try {
            clearSignalParams();
            PassiveSdkManager.getInstance(this).unregisterReceivers(this);
            releaseResources();
        } catch (Exception | Error e) {
            //Unable to stop services
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        try {

            // SDK_INT 19 is Android 4.4. Only there does removing the app's task recreate signal
            // params and restart tracking.
            if (Build.VERSION.SDK_INT == 19) {
                try {
                    createSignalParams();
                    startTracking();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception | Error e) {
        }
    }

    /**
     * Keeps PASSIVE_DATA.csv and deletes every other file under PASSIVE_SDK, such as
     * PassiveDataZip.zip, so a later startSync can retry from the CSV.
     */
    public static void clearOldFiles(Context context) {
        try {
            File sdkDir = new File(context.getFilesDir(), "PASSIVE_SDK");
            if (sdkDir.exists()) {
                File[] files = sdkDir.listFiles();
                for (File file : files) {
                    // Both names are lowercased, so a file named passive_data.CSV is kept too.
                    if (!file.getName().toLowerCase().equals("PASSIVE_DATA.csv".toLowerCase())) {
                        file.delete();
                    }
                }
            }
        } catch (Exception | Error e) {
            //unable to delete files from sdk cache
        }
    }

    /**
     * Zips the given files into PASSIVE_SDK/PassiveDataZip.zip on a pool thread and posts them.
     * Back on the main thread, it updates the retry counters and cleans up files according to the
     * response.
     */
    public static class SyncUploadTask extends AsyncTask<Object, Object, Object> {

        public File[] files;
        public Context context;
        public File zipFile;
        /**
         * Boxed, but the constructor always sets it from a primitive, so the unboxing in
         * onPostExecute never sees null.
         */
        public Boolean retainFilesOnFailure = null;

        public SyncUploadTask(Context context, File[] files, boolean retainFilesOnFailure) {

            this.files = files;
            this.context = context;
            this.retainFilesOnFailure = retainFilesOnFailure;
        }

        @Override
        public void onPreExecute() {
            //sync start
            syncRunning = true;
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                File zipDir = new File(context.getFilesDir(), "PASSIVE_SDK");
                Boolean isDevMode = false;
                String destIpPort;
                PassiveSdkManager.getInstance(context);
                String appName = PassiveSdkManager.getAppName(context);
                // These three names, matched case-insensitively, post to the ServerConfig endpoint
                // with isDevMode true and keep the caller's retainFilesOnFailure. Any other name,
                // or null, posts to ApiUrls and forces retainFilesOnFailure to false, so a failed
                // response deletes the data.
                if(appName != null && (appName.equalsIgnoreCase("netvelocity")
                        || appName.equalsIgnoreCase("netvelocity enterprise") || appName.equalsIgnoreCase("JCP On The Go"))){
                    destIpPort = ServerConfig.serverUrl+"/rest/TestResult/synchronizePassiveTestResultDataAuth";
                    isDevMode = true;
                } else{
                    destIpPort = ApiUrls.baseUrl+ ApiUrls.passiveSyncPath;
                    retainFilesOnFailure = false;
                }
                File fileToUpload = new File(zipDir, "PassiveDataZip.zip");
                // Removes a stale zip from an earlier attempt before ZipCreator writes to the same
                // path.
                if (fileToUpload.exists()) {
                    fileToUpload.delete();
                }
                ZipCreator zipTask = new ZipCreator(files, fileToUpload.getAbsolutePath());
                zipFile = zipTask.createZip();
                // When zip creation returns null, nothing is uploaded and null is returned.
                // zipFile also stays null, so onPostExecute only clears syncRunning.
                if (zipFile != null) {
                    PassiveDataUploader.init(context);
                    return PassiveDataUploader.upload(destIpPort, zipFile,
                            zipFile.getName(), isDevMode, retainFilesOnFailure);
                }
            } catch (Exception | Error e) {
                //unable to create zip file
            }
            // Also reached after any throw. If zipFile was already set by then, onPostExecute sees
            // a null result and keeps the CSV.
            return null;
        }

        public final void sendSyncDoneBroadcast() {
            // An explicit intent aimed at PassiveEventReceiver, carrying the sync-done action.
            context.sendBroadcast(new Intent(context, PassiveEventReceiver.class).setAction("com.welvador.passivesdk.action.passive.data.sync.done"));
        }

        @Override
        public void onPostExecute(Object result) {
            if (zipFile != null) {
                try {
                    // Each finished attempt that had a zip bumps the count. Stored 0 becomes 1,
                    // with no reset. Stored 1 becomes 2, which restarts the collection window and
                    // resets both the time and the count to 0.
                    int count = PassiveSettings.getInstance(context).getLastTimeSynTryCount();
                    count++;
                    PassiveSettings.getInstance(context).setLastTimeSynTryCount((count));
                    if (PassiveSettings.getInstance(context).getLastTimeSynTryCount() == 2) {
                        PassiveSdkManager.getInstance(context).initCollectionWindow();
                        PassiveSettings.getInstance(context).setLastTimeSynTryTime(0L);
                        PassiveSettings.getInstance(context).setLastTimeSynTryCount(0);
                    }

                    if (result != null) {
                        // Only a StringBuilder result is inspected. A non-null result of any other
                        // type changes no files; only the try time and the profile fetch below
                        // apply.
                        if (result instanceof StringBuilder) {
                            String response = result.toString();
                            // This is a case-insensitive substring match on {"result":"success"}
                            // with no spaces, so a body such as {"result": "success"} counts as a
                            // failure.
                            if (response != null && response.toLowerCase().contains("{\"result\":\"success\"}".toLowerCase())) {
                                // On success, the broadcast is sent, the counters reset, every SDK
                                // file including the CSV is deleted, and a new collection window
                                // starts with the network data cleared.
                                sendSyncDoneBroadcast();
                                //clear tries count
                                PassiveSettings.getInstance(context).setLastTimeSynTryTime(0L);
                                PassiveSettings.getInstance(context).setLastTimeSynTryCount(0);
                                deleteSdkDirectory(context);
                                PassiveSettings.getInstance(context).setPassiveOffRowCaptured(false);
                                //new row is started
                                PassiveSdkManager.getInstance(context).initCollectionWindow();
                                PassiveDatabaseHelper.getInstance(context).clearNetworkData();
                            } else {
                                // On a failure response, true keeps the CSV for a retry. false
                                // does the same cleanup as success, without the broadcast.
                                if (retainFilesOnFailure) {
                                    clearOldFiles(context);
                                } else {
                                    //clear tries count
                                    PassiveSettings.getInstance(context).setLastTimeSynTryTime(0L);
                                    PassiveSettings.getInstance(context).setLastTimeSynTryCount(0);
                                    deleteSdkDirectory(context);
                                    PassiveSettings.getInstance(context).setPassiveOffRowCaptured(false);
                                    //new row is started
                                    PassiveSdkManager.getInstance(context).initCollectionWindow();
                                    PassiveDatabaseHelper.getInstance(context).clearNetworkData();
                                }
                            }
                        }
                    } else {
                        // A null result, meaning no response or an exception in doInBackground,
                        // keeps the CSV for a retry.
                        clearOldFiles(context);
                    }
                    // Overwrites the 0 written by the reset branches above, so the stored try time
                    // always ends up as this attempt's time.
                    PassiveSettings.getInstance(context).setLastTimeSynTryTime(System.currentTimeMillis());
                    //start profile fetch api
                    PassiveSdkManager.getInstance(context).fetchProfileFromServer();

                } catch (Exception | Error e) {
                    //unable to clear old files from sdk cache
                    clearOldFiles(context);
                }


            }
            //sync done
            syncRunning = false;
            // Cleared on every path through this method, whether or not a zip was made.
            super.onPostExecute(result);

        }

    }

    /**
     * Sleeps one minute on a pool thread, then, on the main thread, cancels the upload if it is
     * still RUNNING.
     */
    public static class SyncTimeoutTask extends AsyncTask<Object, Object, Object> {

        public SyncUploadTask syncTask;
        public Context context;

        public SyncTimeoutTask(Context context, SyncUploadTask syncTask) {
            this.syncTask = syncTask;
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                //sleep for one minute
                Thread.sleep(60000L);

            } catch (Exception | Error e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            if (syncTask != null) {
                // A task already FINISHED is left alone, along with its files.
                if (syncTask.getStatus() == AsyncTask.Status.RUNNING) {
                    //cancel sync
                    try {
                        // true interrupts the upload's worker thread, and AsyncTask then calls
                        // onCancelled instead of onPostExecute.
                        syncTask.cancel(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {

                        e.printStackTrace();
                    }


                    // Keeps the CSV, so the next startSync zips and sends it again.
                    clearOldFiles(context);
                }
            }
            super.onPostExecute(result);
        }

    }

}
