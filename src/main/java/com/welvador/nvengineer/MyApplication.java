/*
 * Sets up process-wide state when Android creates the app: onCreate stores the application
 * context, initializes feature flags, WorkManager, the location provider and saved drive data,
 * loads the history retention setting, starts two background tasks and, on devices whose model
 * contains FL7008, may send a one-time band preference broadcast. It also builds the ExoPlayer
 * media stack lazily: getDataSourceFactory wraps a cookie-aware HTTP factory and a SimpleCache
 * stored under the app files directory, with the cache and its database provider created on first
 * use and shared through fields. The context field set in onCreate must be in place before
 * applyBandLock, loadHistoryRetention, getDataSourceFactory or either task runs, since each of
 * them reads it.
 */
package com.welvador.nvengineer;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.welvador.nvengineer.activity.ServerSelectionActivity;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import androidx.multidex.MultiDex;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.facebook.FacebookSdk;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import org.acra.annotation.ReportsCrashes;

import unnamed.AppContextHolder;
import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.ExternalConfigPrefs;
import unnamed.FeatureFlags;
import unnamed.LocationProvider;
import unnamed.NetworkUtils;
import unnamed.QuickDriveController;
import unnamed.ServerConfig;

@ReportsCrashes(formUri = "")
public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getSimpleName();
    public Location location;
    public static String cachedString = null;
    public File screensotsDirectory = new File(Environment.getExternalStorageDirectory(), "NetVelocity/Screenshots");
    public Context context;
    public String historyRetention;
    public boolean active;
    public String extraInfo;
    public String exoplayerName;
    public LocationManager locationManager = null;
    public LocationProvider networkInfo;
    /**
     * Static, so one flag is shared by the whole process; setForeground and setBackground flip it
     * and isForeground reads it.
     */
    public static boolean isForeground;
    /**
     * Both factories are static, built once on first request and then reused for the life of the
     * process.
     */
    public static DataSource.Factory dataSourceFactory;
    public static DataSource.Factory httpDataSourceFactory;
    /**
     * fileHelper, downloadsDirectory, downloadCache and filesDirectory stay null until their
     * getters fill them, so read them through those getters.
     */
    public DatabaseProvider fileHelper;
    public File downloadsDirectory;
    public Cache downloadCache;
    public File filesDirectory;
    public static void setBackground() {
        isForeground = false;
    }

    public static void setForeground() {
        isForeground = true;
    }

    public static boolean isForeground() {
        return isForeground;
    }

    /**
     * Builds a read-only cache layer: reads try the cache and fall through to upstreamFactory, a
     * null write sink means fetched data is not written into the cache, and
     * FLAG_IGNORE_CACHE_ON_ERROR sends a request to the upstream source when a cache read fails.
     */
    public static CacheDataSource.Factory createDownloadManagerBuilder(DataSource.Factory upstreamFactory, Cache cache) {
        return new CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setCacheWriteDataSinkFactory(null)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }



    /**
     * Synchronized so that two threads asking at once create only one factory. The first call also
     * installs a process-wide default CookieManager that accepts cookies only from the server that
     * set them, and that default applies to all HttpURLConnection use in the process, not just
     * media requests.
     */
    public static synchronized DataSource.Factory getHttpDataSourceFactory() {
        if (httpDataSourceFactory == null) {
            CookieManager cookieManager = new CookieManager();
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
            CookieHandler.setDefault(cookieManager);
            httpDataSourceFactory = new DefaultHttpDataSource.Factory();
        }
        return httpDataSourceFactory;
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        /*************Multi Dex install*********/
        try {
            // Runs here, before onCreate, so that classes in secondary dex files can be loaded; an
            // exception is printed and startup continues.
            MultiDex.install(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void applyBandLock() {
        SharedPreferences pref = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // isFirstLaunchForBand clears its flag while answering, so this body runs on only one call
        // for a given preferences file. Example: on fresh preferences with the mode still
        // Automatic, the first call returns true and sends nothing, and later calls return false,
        // so nothing is sent even if the mode is later set to 850 Mhz.
        if (isFirstLaunchForBand(pref)) {
            AppLogger.log(TAG, "Inside CheckBand isBandSetAutomatic ");
            // Any value other than 850 Mhz (compared ignoring case), including the default
            // Automatic, sends nothing.
            String bandValue = pref.getString("keyBandLockingMode", "Automatic");
            AppLogger.log(TAG, "Inside CheckBand isBandSetAutomatic  Band Value : " + bandValue);

            if (bandValue != null) {
                if (bandValue.equalsIgnoreCase("850 Mhz")) {
                    IntentFilter filter = new IntentFilter("lte.band.preference.setting");
                    Intent i = new Intent("lte.band.preference.setting");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle b = new Bundle();
                    byte[] bandList = new byte[]{0x05, 0x03, 0x28};
                    b.putByteArray("band_list", bandList);
                    i.putExtras(b);
                    // Sent as a sticky broadcast for the current user, so a receiver that
                    // registers later still gets this intent.
                    sendStickyBroadcastAsUser(i, Process.myUserHandle());
                    SharedPreferences preferences = getSharedPreferences("Settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // After sending, the mode is reset to Automatic and keyBandChanged to false;
                    // commit writes synchronously, which is on the main thread when this is
                    // reached from onCreate.
                    editor.putString("keyBandLockingMode", "Automatic");
                    editor.putBoolean("keyBandChanged", false);
                    editor.commit();
                    AppLogger.log(TAG, "Band Locked successfully");
                }

            }
        }


    }

    /**
     * Replaces context with its application context, then wraps a DefaultDataSource, which reads
     * local and content URIs itself and passes HTTP requests to the shared cookie-aware factory,
     * in the read-only cache layer over getDownloadCache.
     */
    public DataSource.Factory getDataSourceFactory() {
        if (dataSourceFactory == null) {
            context = context.getApplicationContext();
            dataSourceFactory =  MyApplication.createDownloadManagerBuilder(
                    new DefaultDataSource.Factory(
                            context, getHttpDataSourceFactory()),
                    getDownloadCache());
        }
        return dataSourceFactory;
    }


    /**
     * Always true here, so buildRenderersFactory never chooses mode 0.
     */
    public boolean isExtensionAllowed() {
        return true;
    }

    /**
     * Returns a configured renderers factory for ExoPlayer.
     *
     * @param preferExtensionRenderer Whether the renderer should prefer extension renderers over
     *                                framework ones.
     */
    public RenderersFactory buildRenderersFactory(boolean preferExtensionRenderer) {
        // extension renderer mode: 0 off, 1 on, 2 preferred
        int extensionRendererMode =
                !isExtensionAllowed()
                        ? 0
                        : preferExtensionRenderer
                        ? 2
                        : 1;
        // Example: passing true gives mode 2, where extension renderers are tried before the
        // platform ones, and passing false gives mode 1, where they come after.
        return new DefaultRenderersFactory(/* context= */ this)
                .setExtensionRendererMode(extensionRendererMode);
    }

    /**
     * Inner class, so it reads the outer context field; onPreExecute builds the dialog on the main
     * thread, and onPostExecute dismisses it only if it is showing.
     */
    public class GetExternalConfigTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Fetching configuration details from server...");
        }

        @Override
        public Void doInBackground(Void... voids) {
            Log.d(TAG, "doInBackground(): GetExetrnalConfigTask");
            try {

                // Reads the last stored modified time and appends it as the modifiedTime query
                // parameter on ServerConfig.rootHost; any exception is printed and the task still
                // returns null.
                long modifiedTime = ExternalConfigPrefs.getInstance(context).getModifiedTime();

                String urlString = ServerConfig.rootHost + "?modifiedTime=" + modifiedTime;
                Log.d(TAG, "Url: " + urlString);

                Log.d(TAG, "ExternalConfigJson: " + null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void s) {
            super.onPostExecute(s);
            Log.d(TAG, "onPostExecute(): GetExetrnalConfigTask");
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Clearing the field after release lets getDownloadCache build a new SimpleCache later, since
     * a second SimpleCache on the same folder cannot be opened while the first one is still open.
     */
    public void releaseDownloadCache(Context context) {
        try {
            if (downloadCache != null) {
                downloadCache.release();
                downloadCache = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Stores the retention setting in historyRetention and passes it to
     * AppUtils.deleteHistoryOlderThan on the calling thread, which is the main thread during
     * onCreate.
     */
    public final void loadHistoryRetention() {
        SharedPreferences preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        historyRetention = preferences.getString("keyHistoryRetention", "Don't Delete");
        AppUtils.deleteHistoryOlderThan(historyRetention, context);
    }

    public LocationProvider getNetworkInfo() {
        return networkInfo;
    }

    /**
     * Creates one StandaloneDatabaseProvider on first use; when reached through getDownloadCache,
     * that first creation happens under its lock.
     */
    public final DatabaseProvider getFileHelper() {
        if (fileHelper == null) {
            fileHelper = new StandaloneDatabaseProvider(this);
        }
        return fileHelper;
    }

    /**
     * Synchronized so that concurrent first calls build only one SimpleCache; it lives in a
     * downloads folder under getFilesDirectory and uses a no-op evictor, so it never evicts
     * entries and keeps growing until it is released.
     */
    public synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            downloadsDirectory = new File(getFilesDirectory(), "downloads");

            downloadCache = new SimpleCache(downloadsDirectory, new NoOpCacheEvictor(), getFileHelper());
        }
        return downloadCache;
    }


    /**
     * Prefers the app's external files directory and falls back to internal storage when that call
     * returns null, as it does when external storage is unavailable; the chosen folder is then
     * kept for the rest of the process.
     */
    public final File getFilesDirectory() {
        if (filesDirectory == null) {
            filesDirectory = getExternalFilesDir(/* type= */ null);
            if (filesDirectory == null) {
                filesDirectory = getFilesDir();
            }
        }
        return filesDirectory;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because every later step here, and each method it calls, reads this
        // field.
        context = getApplicationContext();


        AppContextHolder.setContext(context);
        FeatureFlags.init(context);
        exoplayerName = Util.getUserAgent(this,"AdaptiveExoplayer");

        /*****Initialize WorkManager with the default configuration********/
        WorkManager.initialize(context, new Configuration.Builder().build());


        AppLogger.log(TAG, "onCreate()");
        loadHistoryRetention();

        /***********************Getting external configuration*******************/
        new GetExternalConfigTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        /********************* FL7008 band pre-lock ********/
        String deviceModel = android.os.Build.MODEL;
        AppLogger.log(TAG, "Model number of This device : " + deviceModel);
        // Only models whose name contains FL7008 reach applyBandLock, and even there the broadcast
        // is sent only if its first-launch check passes while 850 Mhz is selected.
        if (deviceModel.contains("FL7008")) {
            applyBandLock();
        }

        /*****Initialize Location Provider********/
        setNetworkInfo(LocationProvider.getInstance(context));
        // The provider is stored before its last known location is copied into location; other
        // code reads both back through getNetworkInfo and getLocation.
        setLocation(LocationProvider.getInstance(context).getLastKnownLocation());

        QuickDriveController.getInstance(context).restoreDriveData();

        // The upload task starts only if NetworkUtils reports a connection at startup; nothing
        // here starts it if the device connects later.
        if (NetworkUtils.getInstance(context).isConnected()) {
            new UploadNonSyncGeoBondFilesTask().execute();
        }
        // Set to true on every process start, since Application.onCreate runs before any activity
        // is created.
        ServerSelectionActivity.autoMode = true;

        try {
            // A failure to initialize the Facebook SDK is printed and does not stop startup.
            FacebookSdk.sdkInitialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        exoplayerName = Util.getUserAgent(this,"AdaptiveExoplayer");
    }

    /**
     * Started with execute, so it runs on AsyncTask's serial executor and queues behind other
     * tasks started the same way, while GetExternalConfigTask uses the thread pool; doInBackground
     * only logs.
     */
    public class UploadNonSyncGeoBondFilesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            AppLogger.log(TAG, "Inside UploadNonSyncGeoBondFiles: doInBackground");
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    public Location getLocation() {
        return location;
    }

    /*****
     * First Time Launching for band
     **********/
    public final boolean isFirstLaunchForBand(SharedPreferences preferences) {
        // Reads and clears the flag in one call: on fresh preferences the first call returns true
        // and writes false, so every later call returns false, and commit has written that to disk
        // before it returns.
        boolean isFirstTime = preferences.getBoolean("keyIsLaunchedFirstTimeForBand", true);
        if (isFirstTime) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("keyIsLaunchedFirstTimeForBand", false);
            editor.commit();
        }
        return isFirstTime;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Sets the network info provider.
     *
     * @param networkProvider
     */
    public void setNetworkInfo(LocationProvider networkProvider) {
        networkInfo = networkProvider;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

}
