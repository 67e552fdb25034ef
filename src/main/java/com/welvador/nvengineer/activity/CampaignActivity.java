/*
 * Shows a menu of tiles that start companion apps and, when an app is missing, fetch and install
 * its APK. onCreate reads the GeoBond user flag from the "Settings" preferences to pick which
 * tiles are visible, loads the stored user and the current network parameters, and wires a click
 * listener to each tile. A tap usually logs a user event, checks whether the target package is
 * installed, then either launches it with an explicit Intent carrying server settings and the
 * stored credentials, shows an update dialog when the info panel names a newer version, opens the
 * Play Store, or starts the install path. The install path runs OidLoginTask for a token, then
 * startDownload registers downloadReceiver, shows a progress dialog and queries the update
 * endpoint, and ApkDownloadTask streams the APK into the public Downloads folder. The shared state
 * across these steps is the apkName field, the static downloadDir, receivers and isDownloading,
 * and four login flags that gate enableLayouts.
 */
package com.welvador.nvengineer.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.AssignedCampaignHolder;
import com.welvador.nvengineer.beans.UserDetails;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.npa_dashboard.activity.NpaHomeActivity;
import com.welvador.nvengineer.npa_dashboard.beans.NpaHomeResponse;
import com.welvador.nvengineer.odcp.ODCPActivity;
import com.welvador.nvengineer.odcp.ODCPNetworkTypeSelect;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import unnamed.AppUpdateDialog;
import androidx.core.content.PermissionChecker;
import unnamed.ServerConfig;
import android.view.ContextThemeWrapper;
import unnamed.ToastHelper;
import unnamed.FileLogger;
import unnamed.NetworkUtils;
import unnamed.UpdateDialog;
import unnamed.AppUtils;
import unnamed.ServerRequest;
import unnamed.AesGcmHelper;
import unnamed.DbController;
import unnamed.LocationProvider;
import unnamed.AppPreferences;
import unnamed.WorkOrderViewActivity;
import unnamed.AppLogger;
import unnamed.SessionStore;
import unnamed.ManagerListener;
import unnamed.NetworkParamHelper;
import unnamed.PermissionRequester;
import unnamed.HardwareInfo;
import unnamed.AppConstants;

/**
 * Handles tile clicks itself for views registered with setOnClickListener(this); other tiles get
 * dedicated listeners from setupClickListeners, which take precedence because a view keeps only
 * one click listener.
 */
public class CampaignActivity extends Activity implements View.OnClickListener, ManagerListener {

    public LinearLayout actionBarLayout;

    /**
     * Set to this activity in onCreate and again in onResume; most helpers use this field rather
     * than this, so it must be assigned before initViews runs.
     */
    public Context context;

    /**
     * Created fresh by each registerAndStartDownload call and not cancelable; it is dismissed by
     * the download receiver, by ApkDownloadTask.onPostExecute, or by the failure branches of
     * checkForUpdate, each of which first checks isShowing.
     */
    public ProgressDialog progressDialog;
    public ArrayList<AssignedCampaignHolder> assignedCampaigns = new ArrayList<>();

    public LinearLayout driveLayout;
    public LinearLayout webPerformanceLayout;
    public LinearLayout blankLayout;
    /**
     * Request code shared by requestNotificationPermission and the matching case in
     * onRequestPermissionsResult; both must use the same value.
     */
    public final int permissionRequestCode = 112;
    public TextView assignedCampaignCount;
    public TextView usernameText;

    public static final String TAG = CampaignActivity.class.getSimpleName();
    public LinearLayout inbuildingLiteLayout;
    public LinearLayout inbuildingLiteOidLayout;
    public LinearLayout webPerformanceOidLayout;
    public LinearLayout inbuildingLayout;
    public LinearLayout inbuildingV3Layout;
    public LinearLayout inbuildingV3OidLayout;
    public LinearLayout taskDriveTestLayout;
    /**
     * First element of the array from NetworkUtils.getNetworkType, stored by loadNetworkParams; a
     * null value leaves networkParams unchanged there.
     */
    public String networkCategory;
    /**
     * Written by initViews and loadNetworkParams and read by every launcher that reports cell
     * details; it can be null, so readers check before use.
     */
    public NetworkParamHolder networkParams;
    /**
     * Filled from AppPreferences.isPhoneDualSim in initViews and passed as the second argument of
     * getNetworkParamUsingHiddenApi.
     */
    public boolean isNetworkReady;
    /**
     * settingsPreferences is the private "Settings" file holding geo_bond_user, is_upgraded,
     * isTestRunning and the stored APK name keys; defaultPreferences holds the download id read by
     * downloadReceiver.
     */
    public SharedPreferences settingsPreferences, defaultPreferences;
    public AlertDialog alertDialog;
    /**
     * Shared by checkForUpdate, ApkDownloadTask, downloadReceiver and the install methods; each of
     * those overwrites it, so the last writer decides which file the next step uses.
     */
    public String apkName;
    /**
     * Key under defaultPreferences for the DownloadManager id that downloadReceiver queries; with
     * no stored value the query filters on id 0.
     */
    public String downloadIdKey = "DOWNLOAD_ID";
    /**
     * Reset to false in onResume and whenever a download ends, fails or is found to have no URL.
     */
    public boolean isDownloadClicked = false;
    /**
     * Built in setupClickListeners; which listener a tile gets depends on HomeActivity.networkType
     * at that moment.
     */
    public View.OnClickListener noNetworkClickListener, driveClickListener, traiClickListener,
            inbuildingClickListener, inbuildingOidClickListener, npaClickListener, odcpClickListener;
    public LinearLayout blankOidLayout;
    public LinearLayout odcpLayout;
    public LinearLayout npaDashboardLayout;

    public LinearLayout traiQosLayout;
    public String userName = null;
    public String imei;
    public String imsi = "";
    /**
     * Login flags: OidLoginTask's constructor sets both complete flags to false and both pending
     * flags to true, and enableLayouts only re-enables tiles when all four are false.
     */
    public Boolean isLoginComplete = false;
    public Boolean isOidLoginComplete = false;
    public Boolean isLoginPending = false;
    public Boolean isOidLoginPending = false;
    public ManagerListener listener;
    public Integer userId;
    /**
     * Static, so its value is shared across every instance of this activity, not just the current
     * one.
     */
    public static Boolean isDownloading = false;
    /**
     * mcc and mnc stay 0 on WiFi or when networkParams lacks them; otherwise initViews copies them
     * from networkParams, and they go into user events and launch extras.
     */
    public int mcc;
    public int mnc = 0;
    public int attemptCount;
    public int maxAttempts;
    public int networkSignal = 0;
    /**
     * Static list holding downloadReceiver while it is registered; OidLoginTask.onPreExecute
     * treats a non-empty list as a download already under way and skips resetting is_upgraded.
     */
    public static List<BroadcastReceiver> receivers = new ArrayList<>();
    /**
     * Read from "Settings" in onCreate; true selects the GeoBond tile set and makes initViews take
     * the user from the decrypted GeoBond details instead of DbController.getUser.
     */
    public boolean isGeoBondUser;
    public DownloadManager downloadManager;
    /**
     * Handles ACTION_DOWNLOAD_COMPLETE broadcasts: it looks up the stored download id, reads that
     * row's status and routes success to the installer, failure to a toast, and low storage to an
     * alert, dismissing the progress dialog where one is showing.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            // Falls back to loading the default preferences if the broadcast arrives before
            // onCreate has assigned them.
            if (defaultPreferences == null)
                defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            query.setFilterById(defaultPreferences.getLong(downloadIdKey, 0));
            if (downloadManager == null) {
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            // The DownloadManager query returns a Cursor holding at most the one row for the
            // filtered id.
            Cursor cursor = downloadManager.query(query);
            // The shared receiver list and the downloading flag are cleared on every broadcast,
            // before the row's status is known.
            receivers.clear();
            isDownloading = false;
            // An empty cursor, e.g. an id that is not known to DownloadManager, skips the switch
            // and only closes the cursor.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Folds a failure caused by lack of storage into its own switch value,
                // ERROR_INSUFFICIENT_SPACE, which does not clash with the STATUS_* constants; so
                // that case gets the storage alert instead of the generic failure branch.
                if (status == DownloadManager.STATUS_FAILED && cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_REASON)) == DownloadManager.ERROR_INSUFFICIENT_SPACE)
                    status = DownloadManager.ERROR_INSUFFICIENT_SPACE;
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        AppLogger.log(TAG, "PAUSED!");
                        break;
                    case DownloadManager.STATUS_PENDING:
                        AppLogger.log(TAG, "PENDING!");
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        AppLogger.log(TAG, "RUNNING!");
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        // The dialog is dismissed only if still showing; enableButtons re-enables
                        // tiles only when the four login flags are all false.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            enableButtons(CampaignActivity.this);
                            isDownloadClicked = false;
                            AppLogger.log("dialog", "isDownloadClicked : " + isDownloadClicked);
                        }
                        try {
                            Long downloadId = defaultPreferences
                                    .getLong(downloadIdKey, 0);
                            // isInsideDir rejects an apkName that resolves outside downloadDir,
                            // for example "../other.apk"; the IOException lands in the catch below
                            // and shows the error toast.
                            if (!isInsideDir(new File(downloadDir), new File(downloadDir + File.separator + apkName))) {
                                throw new IOException("Invalid apk name: " + apkName);
                            }
                            // Lists downloadDir so that the first entry can be renamed to apkName
                            // when its name differs.
                            File[] fileArray = new File(downloadDir).listFiles();

                            // a missing or empty folder ends up in the catch below
                            if (fileArray == null || fileArray.length <= 0
                                    || !fileArray[0].getName().equals(apkName)) {
                                File sourceLocation = new File(downloadDir
                                        + File.separator + fileArray[0].getName());
                                File targetLocation = new File(downloadDir
                                        + File.separator + apkName);
                                // File.renameTo reports failure only through its boolean result,
                                // which is not checked here.
                                sourceLocation.renameTo(targetLocation);
                            }
                            // The install step is skipped entirely when downloadDir contains
                            // AppConstants.excludedPathSegment; the dialog has still been
                            // dismissed above.
                            if (!downloadDir.contains(AppConstants.excludedPathSegment)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            // From API 26 the app needs the user's permission to
                                            // request installs; without it the settings screen
                                            // opens with request code 1234, and the installer
                                            // intent below is still started right after without
                                            // waiting for that result.
                                            boolean canInstall = context.getPackageManager().canRequestPackageInstalls();
                                            if (!canInstall) {
                                                ((CampaignActivity) context).startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                                                                .setData(Uri.parse(String.format("package:%s", context.getPackageName()))),
                                                        1234);
                                            }
                                        }
                                        // The authority string must match a FileProvider declared
                                        // in the manifest, and the file must lie under one of that
                                        // provider's configured paths, or getUriForFile throws
                                        // into the catch below.
                                        Uri apkUri = FileProvider
                                                .getUriForFile(
                                                        context,
                                                        "com.welvador.nvengineer.provider",
                                                        new File(downloadDir + File.separator + apkName));


                                        Intent intent1 = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                                        intent1.setData(apkUri);
                                        // Grants the installer read access to the content URI;
                                        // setFlags replaces any flags already on the intent.
                                        intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // Unregistering here stops later completion broadcasts
                                        // from reaching this receiver once the installer has been
                                        // started.
                                        context.unregisterReceiver(downloadReceiver);
                                        context.startActivity(intent1);

                                } else {
                                    Intent install = new Intent(Intent.ACTION_VIEW);
                                    install.setDataAndType(Uri.fromFile(new File(downloadDir + File.separator + apkName)),
                                            "application/vnd.android.package-archive");
                                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.unregisterReceiver(downloadReceiver);
                                    receivers.clear();
                                    context.startActivity(install);

                                }
                            }


                        } catch (Exception e) {
                            // Any failure in the success path, such as a rejected name, a missing
                            // folder or a FileProvider error, ends here with a long toast; the
                            // receiver stays registered in that case.
                            e.printStackTrace();
                            if (context != null) {
                                Toast.makeText(context,
                                        "Error in downloading..", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                        isDownloading = false;
                        break;
                    case DownloadManager.STATUS_FAILED:
                        // Failure path: toast, dismiss the dialog, then unregister the receiver so
                        // no further broadcasts arrive.
                        if (context != null)
                            Toast.makeText(context, "Failed to download",
                                    Toast.LENGTH_LONG).show();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            enableButtons(CampaignActivity.this);
                            isDownloadClicked = false;
                            AppLogger.log("dialog", "isDownloadClicked : " + isDownloadClicked);
                        }
                        receivers.clear();
                        context.unregisterReceiver(downloadReceiver);
                        isDownloading = false;
                        break;
                    // Low-storage path: the dialog is dismissed and the flags reset only if it was
                    // still showing, then showDialogMessage puts up the storage alert.
                    case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                        receivers.clear();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            isDownloadClicked = false;
                            isDownloading = false;
                            enableButtons(CampaignActivity.this);
                            AppLogger.log("dialog", "isDownloadClicked : " + isDownloadClicked);
                        }
                        showDialogMessage(CampaignActivity.this, "There is no enough space to download App. Please free your storage and try agian later.", context);
                        break;
                }
            }
            // Closed after every broadcast, whether or not a row matched.
            cursor.close();
        }
    };

    /**
     * Builds a non-cancelable Holo-themed alert whose title is a single space with the header logo
     * as icon; its only button, OK, just dismisses it.
     */
    public final void showAlertDialog(final String message, Context context) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(contextThemeWrapper);
        builder.setTitle(" ");
        builder.setIcon(R.drawable.header_logo_green);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });
        builder.show();

    }

    /**
     * Shows an UpdateDialog for package forApp; the width is set to MATCH_PARENT after show(),
     * once the dialog's window exists with its theme size.
     */
    public final void showUpdateDialog(String header, String body, String forApp) {
        Dialog dialog = new UpdateDialog(this, header, body, false, forApp, context.getResources().getString(R.string.app_update_positive_text));
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Picks how networkParams is obtained from the current network category: "NR", "Jio 5G" or
     * "5G" (compared case-insensitively, so "nr" matches) use the hidden-API lookup with
     * isNetworkReady, while WiFi and any other category use the default parameters. If the
     * category is null nothing is reloaded and the previous networkParams is returned.
     */
    @SuppressLint("NewApi")
    public NetworkParamHolder loadNetworkParams() {
        networkCategory = NetworkUtils.getInstance(context).getNetworkType()[0];
        Log.d(TAG,"networkCategory:" + networkCategory);
        if (networkCategory != null) {
            if ("WiFi".equalsIgnoreCase(networkCategory)) {
                networkParams = NetworkParamHelper.getInstance(context).getDefaultNetworkParam();
            } else if (networkCategory.equalsIgnoreCase("NR") || networkCategory.equalsIgnoreCase("Jio 5G") || networkCategory.equalsIgnoreCase("5G")) {
                networkParams = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkCategory, isNetworkReady);
            } else {
                networkParams = NetworkParamHelper.getInstance(context).getDefaultNetworkParam();
            }
        }
        return networkParams;
    }

    /**
     * Gets a token in the background before an APK download and, on success, starts that download
     * through startDownload. downloadPath, appName and folderName travel unchanged to
     * startDownload, where appName picks the update endpoint.
     */
    public class OidLoginTask extends AsyncTask<Void, Void, Void> {

        public boolean loginSuccess = false;
        public String downloadPath;
        public String appName;
        public String folderName;
        public Context context;

        /**
         * Runs on the thread that creates the task, before execute, so the four login flags are
         * already set when enableLayouts is next called.
         */
        public OidLoginTask(String downloadPath, String appName, String folderName, Context context) {
            this.downloadPath = downloadPath;
            this.appName = appName;
            this.folderName = folderName;
            this.context = context;
            setIsLoginComplete(CampaignActivity.this, false);
            setIsOidLoginComplete(CampaignActivity.this, false);
            setIsLoginPending(CampaignActivity.this, true);
            setIsOidLoginPending(CampaignActivity.this, true);
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // Any non-null result from getTokenForOid counts as success; an exception is
                // swallowed and leaves loginSuccess false.
                GeoBondUserDetails oidDetails = AppUtils.getInstance(context).getTokenForOid();
                AppLogger.log(TAG, "oidDetails " + oidDetails);
                if(oidDetails!=null){
                    loginSuccess=true;
                }

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A non-empty receivers list means a download is already registered, so the
            // is_upgraded reset below is skipped and only a log line is written.
            if (receivers != null && receivers.size() > 0) {
                AppLogger.log("registercheck", "receiver DownloadTask : " + receivers.toString());
            } else {
                if (settingsPreferences == null)
                    settingsPreferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settingsPreferences.edit();
                editor.putBoolean("is_upgraded", false);
                // commit writes synchronously on the UI thread, so the flag is stored before
                // doInBackground starts.
                editor.commit();
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A failed login blocks the download unless appName is "NV_PERFORMANCETEST"; for
            // example NV_INBUILDING with a null token shows the toast, while NV_PERFORMANCETEST
            // proceeds anyway.
            if (!loginSuccess && !"NV_PERFORMANCETEST".equalsIgnoreCase(appName)) {
                enableButtons(CampaignActivity.this);
                Toast.makeText(context, "Unable to login, please try again", Toast.LENGTH_LONG).show();

            } else {
                try {
                    // startDownload registers the receiver, shows the progress dialog and queries
                    // the update endpoint; if it throws, the exception is swallowed and
                    // is_upgraded is not rewritten.
                    startDownload(CampaignActivity.this, appName, folderName, downloadPath, context);
                    SharedPreferences.Editor editor = settingsPreferences.edit();
                    editor.putBoolean("is_upgraded", false);
                    editor.commit();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Streams the APK at the URL it is given into the public Downloads folder under apkName and
     * returns the absolute path, or null on any failure; onPostExecute then dismisses the progress
     * dialog and either tells the user where the file is or starts the installer.
     */
    public class ApkDownloadTask extends AsyncTask<String, Void, String> {

        public Context context;

        public ApkDownloadTask(Context context) {
            this.context = context;
        }

        @Override
        public String doInBackground(String... specUrl) {
            int count;
            File outputFile = null;
            InputStream input = null;
            FileOutputStream output = null;
            try {
                URL url = new URL(specUrl[0]);
                // connect() and getContentLength() are called but the length is discarded; the
                // data itself is read through url.openStream(), which opens a second connection.
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // getting file length
                conexion.getContentLength();
                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);

                String BASE_DIR_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                File ROOT_DIR = new File(BASE_DIR_PATH);
                // File.delete only removes an empty directory, so an existing Downloads folder
                // that holds files stays in place and the mkdirs call after it then creates
                // nothing.
                if (!ROOT_DIR.exists()) {
                    ROOT_DIR.mkdirs();
                } else {
                    ROOT_DIR.delete();
                    ROOT_DIR.mkdirs();
                }

                outputFile = new File(ROOT_DIR, apkName);
                // Uses the same check as the receiver: an apkName that resolves outside ROOT_DIR
                // is refused and the input stream is closed before throwing.
                if (!isInsideDir(ROOT_DIR, outputFile)) {
                    outputFile = null;
                    input.close();
                    throw new IOException("Invalid apk name: " + apkName);
                }
                try {
                    // A failure here is only logged; the FileOutputStream below still tries to
                    // create or truncate the file.
                    outputFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Output stream to write file
                output = new FileOutputStream(outputFile);

                // Copies in 1024-byte chunks until read returns -1 at end of stream; count is the
                // number of bytes actually read, so the last chunk writes only the bytes it
                // received.
                byte data[] = new byte[1024];

                while ((count = input.read(data)) != -1) {
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // Any failure closes both streams quietly, deletes the partly written file and
                // clears outputFile, so the method returns null.
                e.printStackTrace();
                IOUtils.closeQuietly(output);
                IOUtils.closeQuietly(input);
                if (outputFile != null) {
                    outputFile.delete();
                    outputFile = null;
                }
            }
            if (outputFile != null) {
                return outputFile.getAbsolutePath();
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String file_url) {
            // A null path skips everything below, including dismissing the progress dialog.
            if (file_url != null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    enableButtons(CampaignActivity.this);
                    isDownloadClicked = false;
                    AppLogger.log("dialog", "isDownloadClicked : " + isDownloadClicked);
                }
                // From API 24 the file is not opened here; a non-cancelable AppUpdateDialog tells
                // the user to install it from the Downloads folder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Dialog dialog = new AppUpdateDialog(CampaignActivity.this, " Download Successfull " + apkName,
                                "Your app is in Download folder. \n Please navigate to Download folder and install.", false);
                        dialog.setCancelable(false);
                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    } catch (Exception e) {
                        FileLogger.logDebug(TAG, "Install error " + e.getMessage(), context);
                    }
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    File source = new File(file_url);
                    File copyDestination = new File(Environment.getExternalStorageDirectory() + "/NetVelocityEngineer/" + apkName);
                    try {
                        // A failed copy is only logged; the installer intent is still started for
                        // the copy's path.
                        FileUtils.copyFile(source, copyDestination);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String pathToApk = copyDestination.getAbsolutePath();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File file = new File(pathToApk);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.unregisterReceiver(downloadReceiver);
                    receivers.clear();
                    context.startActivity(intent);
                } else {
                    String pathToApk = file_url;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File file = new File(pathToApk);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.unregisterReceiver(downloadReceiver);
                    receivers.clear();
                    context.startActivity(intent);
                }
            }
        }

    }

    /**
     * onNpaClick, onOdcpClick and onInbuildingClick let the lambda listeners in
     * setupClickListeners reach the launch methods; the View argument is not used.
     */
    private void onNpaClick(View v) {
        openNpaDashboard();
    }

    private void onOdcpClick(View v) {
        launchOdcp();
    }

    private void onInbuildingClick(View view) {

        launchInbuildingV3Direct();
    }

    /**
     * Called from onResume; it only writes a log line.
     */
    public final void onRefreshView() {
        AppLogger.log(TAG, "onRefreshView()");
    }

    public final void openPlayStore(final String appPackageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Set by registerAndStartDownload to the app's internal files directory plus a trailing
     * separator; downloadReceiver reads it to locate and check the APK, so it must be set before
     * any completion broadcast arrives.
     */
    public static String downloadDir = "";

    /**
     * Order matters: downloadDir is set before the receiver is registered, the receiver is
     * registered and recorded in receivers, the progress dialog is shown, and only then is
     * checkForUpdate called. folderName is passed on to checkForUpdate; downloadPath is not used
     * here.
     */
    public final void registerAndStartDownload(String apkName, String folderName, String downloadPath, Context context) {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadDir = context.getFilesDir() + File.separator;
        context.registerReceiver(downloadReceiver, filter);
        receivers.add(downloadReceiver);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Downloading Application...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        checkForUpdate(apkName, folderName, context);
    }

    public void checkForUpdate(String appName, String folderName, Context context) {
        AppLogger.log(TAG, " inside checkForUpdate");
        // The endpoint is primaryHost plus updateCheckPath plus the app name plus
        // "?appOS=ANDROID", so for appName "NV_AAT" the app name sits just before the query
        // string.
        String url = ServerConfig.primaryHost + ServerConfig.updateCheckPath + appName + "?appOS=ANDROID";
        ServerRequest versionRequest = new ServerRequest(url, context);
        // The response array is used right away on the calling thread: element 0 is the download
        // link, element 1 the APK name.
        String[] response = versionRequest.fetch();
        String downloadUrl = null;
        if (response != null) {
            if ("NV_WEBTEST".equalsIgnoreCase(appName)) {
                // Html.fromHtml decodes entities in the link, so "a?x=1&amp;y=2" becomes
                // "a?x=1&y=2".
                downloadUrl = Html.fromHtml(response[0]).toString();
                // ".apk" is appended when missing, so "tool" becomes "tool.apk" while "tool.apk"
                // stays as is; NV_WEBTEST and NV_IP_TOOL also persist the name through their own
                // AppUtils setter.
                apkName = response[1];
                if (!apkName.endsWith(".apk"))
                    apkName = apkName + ".apk";
                AppUtils.getInstance(context).saveApkName(apkName);
            } else if ("NV_IP_TOOL".equalsIgnoreCase(appName)) {
                downloadUrl = Html.fromHtml(response[0]).toString();
                apkName = response[1];
                if (!apkName.endsWith(".apk"))
                    apkName = apkName + ".apk";
                AppUtils.getInstance(context).saveIpToolApkName(apkName);
            } else {
                downloadUrl = Html.fromHtml(response[0]).toString();
                apkName = response[1];
                if (!apkName.endsWith(".apk"))
                    apkName = apkName + ".apk";
            }

            // The suffix is checked again here, so apkName always ends in ".apk" before the
            // download task starts.
            if (downloadUrl != null && apkName != null) {
                if (!apkName.endsWith(".apk")) {
                    apkName = apkName + ".apk";
                }
                runApkDownloadTask(downloadUrl, folderName, context);
            } else {
                // A null link or name ends the attempt: the dialog is dismissed and the flags are
                // reset only if the dialog was still showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    enableLayouts();
                    isDownloadClicked = false;
                    isDownloading = false;
                }
            }
        } else {
            // A null response takes the same path as a missing link: dismiss if showing, re-enable
            // tiles, clear both download flags.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                enableLayouts();
                isDownloadClicked = false;
                isDownloading = false;
            }
        }
    }

    /**
     * Starts one ApkDownloadTask with the URL as its only parameter; the task writes to whatever
     * apkName holds at that time, and folderName is not passed to it.
     */
    public final void runApkDownloadTask(String downloadUrl, String folderName, Context context) {
        ApkDownloadTask apkDownloadTask = new ApkDownloadTask(context);
        apkDownloadTask.execute(downloadUrl);
    }

    /**
     * Requests POST_NOTIFICATIONS only above API 32, the level where that permission exists; any
     * exception is swallowed.
     */
    public void requestNotificationPermission() {
        try {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, permissionRequestCode);
            }
        } catch (Exception e) {

        }
    }

    public final void setupActionBar() {
        AppLogger.log("Campaign", "handleActionBar()");
        AppUtils.setupActionBar(context, actionBarLayout, "Campaigns");
    }

    public LinearLayout atp11bLayout;
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        boolean isInstalled;
        switch (view.getId()) {
            case R.id.layout_new_inbuilding_lite_oid:
                // The lite in-building tile needs both a valid location and an available network;
                // if the package is missing, nothing happens after the checks.
                if (!hasValidLocation()) {
                    Toast.makeText(context, getString(R.string.location_not_found_please_try_again), Toast.LENGTH_SHORT).show();
                } else if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    Toast.makeText(context, "Network Not Available", Toast.LENGTH_SHORT).show();
                } else {
                    if (AppUtils.isAppInstalled("com.welvador.nvinbuildinglite", context)) {
                        inbuildingLiteLayout.setEnabled(true);
                        launchInbuildingWithExtras("com.welvador.nvinbuildinglite",
                                "com.welvador.nvinbuildinglite.activity.InbuildingPagerActivity", inbuildingLiteLayout, "launch_inbuiliding");
                    }
                }
                break;
            case R.id.layout_odcp:
                Intent i = new Intent(CampaignActivity.this, ODCPActivity.class);
                startActivity(i);
                break;
            case R.id.layout_new_inbuilding:
                launchInbuildingApp();
                break;
            // Both web performance tiles, the plain one and the OID one, open the same
            // WorkOrderViewActivity.
            case R.id.layout_web_performance:
            case R.id.layout_web_performance_oid:
                    openWebPerformance();
                break;
            case R.id.layout_jioaat:
                AppLogger.log("AAT Running", ">>>");

                // Three outcomes: installed on LTE launches with the location check, installed but
                // not on LTE shows a toast, and not installed starts installAat.
                isInstalled = AppUtils.isPackageInstalled(context, "com.nvengineer.aat");
                if (isInstalled) {
                    if (NetworkUtils.getInstance(context).isLteNetwork(context)) {
                        AppLogger.log("AAT Installed ", "" + isInstalled);
                        launchWithLocationPermission("com.nvengineer.aat", "com.nvengineer.aat.activity.MainActivity", jioAatLayout);
                    } else {
                        ToastHelper.show(context, "Pleae connect to LTE Network");
                    }
                } else
                    installAat();
                break;
            case R.id.layout_atp11:
                // Launches the installed package directly; otherwise starts the install path
                // through installAtp11a.
                isInstalled = AppUtils.isPackageInstalled(context, "com.jio.atp11a");
                if (isInstalled) {
                    AppLogger.log("null issue ", "" + isInstalled);
                    launchAtp11a("com.jio.atp11a", "com.jio.atp11a.ATP11aActivity", atp11Layout);
                } else
                    installAtp11a();
                break;
            case R.id.layout_jip:
                // Launches with credentials when installed, otherwise starts the install path
                // through installJip.
                isInstalled = AppUtils.isPackageInstalled(context, "com.ril.rtjipandroid");
                if (isInstalled) {
                    launchJip("com.ril.rtjipandroid", "com.ril.rtjipandroid.activity.MainActivity", jipLayout);
                } else
                    installJip();
                break;
            default:
                break;
        }
    }

    public LinearLayout jipLayout, jioAatLayout;
    public LinearLayout atp11Layout;

    public boolean hasLocation;
    public Double longitude, latitude;

    /**
     * Preferences and context are set before initViews because initViews reads isGeoBondUser and
     * uses context; views must exist before the visibility toggles below, and intent checks run
     * last so their launches see a fully set up activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_campaign_manager);
        context = CampaignActivity.this;
        listener = CampaignActivity.this;
        settingsPreferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        isGeoBondUser = settingsPreferences.getBoolean("geo_bond_user", false);
        // shouldShowRequestPermissionRationale is false both before the first request and after
        // the user has chosen not to be asked again, so the request runs in both cases.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2 && !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            requestNotificationPermission();
        }

        initViews();
        // GeoBond users see the OID in-building and OID web performance tiles; all other users see
        // the regular in-building, TRAI and web performance tiles. The blank OID tile is hidden
        // either way.
        if (isGeoBondUser) {

            inbuildingV3OidLayout.setVisibility(View.VISIBLE);
            inbuildingV3Layout.setVisibility(View.GONE);
            traiQosLayout.setVisibility(View.GONE);
            webPerformanceLayout.setVisibility(View.GONE);
            blankOidLayout.setVisibility(View.GONE);
            webPerformanceOidLayout.setVisibility(View.VISIBLE);
        } else {
            inbuildingV3OidLayout.setVisibility(View.GONE);
            inbuildingV3Layout.setVisibility(View.VISIBLE);
            traiQosLayout.setVisibility(View.VISIBLE);
            webPerformanceLayout.setVisibility(View.VISIBLE);
            blankOidLayout.setVisibility(View.GONE);
            webPerformanceOidLayout.setVisibility(View.GONE);
        }
        setupActionBar();
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        attemptCount = 0;
        maxAttempts = 5;
        Intent intent = getIntent();
        // While isDriveTestRunning reports true, notification extras on the launch intent are
        // ignored.
        if (!AppUtils.getInstance(context).isDriveTestRunning()) {
            checkTraiQosIntent(intent);
            checkWebPerformanceIntent(intent);
            checkGeoBondDriveIntent(intent);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.log(TAG, "onNewIntent()");
        if (!AppUtils.getInstance(context).isDriveTestRunning()) {
            checkTraiQosIntent(intent);
            checkWebPerformanceIntent(intent);
            checkGeoBondDriveIntent(intent);
        }
    }

    public final void checkGeoBondDriveIntent(Intent intent) {
        AppLogger.log(TAG, "checkIntentForGeoBondDriveNotification()");
        boolean isGeoBondDriveInstalled = intent.getBooleanExtra("isGeoBondDriveInstalled", false);
        boolean isFromNotification = intent.getBooleanExtra("fromGeoBondDriveNotification", false);
        AppLogger.log(TAG, "isGeoBondDriveInstalled : " + isGeoBondDriveInstalled + " isFromNotification : " + isFromNotification);
        // Both extras must be true; the static retry counter is zeroed and saved before the drive
        // app is started.
        if (isGeoBondDriveInstalled && isFromNotification) {
            AppUtils.totalNotificationRetryCount = 0;
            AppUtils.getInstance(context).saveTotalNotification(context);
            launchGeoBondDrive(isFromNotification);
        }
    }

    public final void checkTraiQosIntent(Intent intent) {
        AppLogger.log(TAG, "checkIntentForTraiQosNotification()");
        boolean isTraiQosInstalled = intent.getBooleanExtra("isTraiQosInstalled", false);
        boolean isFromNotification = intent.getBooleanExtra("fromNotification", false);
        AppLogger.log(TAG, "isTraiQosInstalled : " + isTraiQosInstalled + " isFromNotification : " + isFromNotification);
        // Launches only when the intent says the app is installed and the launch came from the
        // notification.
        if (isTraiQosInstalled && isFromNotification) {
            launchTraiQosActivity();
        }
    }

    public final void checkWebPerformanceIntent(Intent intent) {
        AppLogger.log(TAG, "checkIntentForWPTNotification()");
        boolean isFromWebPerformance = intent.getBooleanExtra("fromWebPerformanceNotification", false);
        AppLogger.log(TAG, "WebPerformance:  isFromWebPerformanceNotification: " + isFromWebPerformance);
        // One extra is enough here; the retry counter is zeroed and saved before the work order
        // screen opens.
        if (isFromWebPerformance) {
            AppUtils.retryCount = 0;
            AppUtils.getInstance(context).saveWebPerformanceNotificationCount(context);
            launchWebPerformanceApp(context);
        }
    }

    /**
     * Passes driveLayout, which initViews hides, only so the launcher can change its background;
     * launch errors are printed and not rethrown.
     */
    public final void launchGeoBondDrive(boolean fromNotification) {
        try {
            launchGeoBondDriveIntent("com.welvador.nvgeobonddrive", "com.welvador.nvgeobonddrive.activity.MainActivity", driveLayout, fromNotification);
        } catch (ActivityNotFoundException activityNotFoundException) {
            activityNotFoundException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void launchTraiQosActivity() {

        try {
            // Passes a null layout, so launchTraiApp skips the background change.
            launchTraiApp("com.welvador.nvtraiqos", "com.welvador.nvtraiqos.activity.RegulatoryReportingActivity", null, "launch_trai");
        } catch (ActivityNotFoundException activityNotFoundException) {
            activityNotFoundException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Wraps openWebPerformance and prints any exception; the context parameter is not used.
     */
    public void launchWebPerformanceApp(Context context) {
        AppLogger.log(TAG, "webPerformanceAppIntent()");

        try {
            openWebPerformance();

        } catch (ActivityNotFoundException activityNotFoundException) {
            activityNotFoundException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the click guard and reassigns context each time the activity returns to the
        // foreground.
        isDownloadClicked = false;
        context = CampaignActivity.this;
        onRefreshView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses alertDialog if one is showing when the activity pauses.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The platform throws IllegalArgumentException when the receiver is not registered,
            // which happens if no download was started or a completion handler already
            // unregistered it.
            unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The first grant result is read into a local and not acted on; no behavior depends on
            // the user's answer.
            case permissionRequestCode:
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                break;
        }


    }

    /**
     * Uses the GeoBond APK name stored under "KeyGeoBondApkName": if that file exists directly in
     * public Downloads it opens the installer, otherwise, or when no name is stored, it runs
     * OidLoginTask for "NV_GEOBOND" when the network is up. The apkName field is overwritten with
     * the stored value, even when that value is null.
     */
    public void installGeoBond(Context context) {
        String appName = "NV_GEOBOND";
        apkName = settingsPreferences.getString("KeyGeoBondApkName", null);
        if (apkName != null) {
            if (!apkName.endsWith(".apk"))
                apkName = apkName + ".apk";
            File outputFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), apkName);
            if (!outputFile.exists()) {
                if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    new OidLoginTask(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(),
                            appName, AppConstants.geoBondFolderName, context).execute();
                } else {
                    Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
                }
            } else {
                try {
                    if (apkName != null) {
                        Intent install = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Same install sequence as the download receiver: from API 26 check
                            // install permission and open the settings screen with code 1234 if
                            // needed, then start ACTION_INSTALL_PACKAGE with a FileProvider URI
                            // without waiting for the user's choice.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                boolean canInstall = getPackageManager().canRequestPackageInstalls();
                                if (!canInstall) {
                                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                                                    .setData(Uri.parse(String.format("package:%s", getPackageName()))),
                                            1234);
                                }
                            }
                            Uri apkUri = FileProvider.getUriForFile(context,
                                    "com.welvador.nvengineer.provider",
                                    outputFile);

                            Intent install_Intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                            install_Intent.setData(apkUri);
                            install_Intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(install_Intent);

                        } else {
                            install = new Intent(Intent.ACTION_VIEW);
                            install.setDataAndType(Uri.fromFile(outputFile),
                                    "application/vnd.android.package-archive");
                            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(install);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Error in downloading..", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                new OidLoginTask(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(),
                        appName, AppConstants.geoBondFolderName, context).execute();
            } else {
                Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Resolves both paths canonically, removing ".." and symlinks, and appends a trailing
     * separator to the directory so that a sibling shares no prefix: with dir "/d/files",
     * "/d/files/a.apk" passes but "/d/files2/a.apk" and "/d/files/../x.apk" fail. Throws
     * IOException if either path cannot be resolved.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Static accessors and forwarders: each reads, writes or calls one member of the given
     * instance, and the anonymous listeners and inner tasks in this class call some of them with
     * CampaignActivity.this.
     */
    public static String getDownloadIdKey(CampaignActivity activity) {
        return activity.downloadIdKey;
    }

    public static String getApkName(CampaignActivity activity) {
        return activity.apkName;
    }

    public static Context getContext(CampaignActivity activity) {
        return activity.context;
    }

    public static DownloadManager getDownloadManager(CampaignActivity activity) {
        return activity.downloadManager;
    }

    public static BroadcastReceiver getDownloadReceiver(CampaignActivity activity) {
        return activity.downloadReceiver;
    }

    public static SharedPreferences getDefaultPreferences(CampaignActivity activity) {
        return activity.defaultPreferences;
    }

    public static SharedPreferences getSettingsPreferences(CampaignActivity activity) {
        return activity.settingsPreferences;
    }

    public static void setDownloadManager(CampaignActivity activity, DownloadManager downloadManager) {
        activity.downloadManager = downloadManager;
    }

    public static void setIsLoginPending(CampaignActivity activity, Boolean isLoginPending) {
        activity.isLoginPending = isLoginPending;
    }

    public static void setIsOidLoginPending(CampaignActivity activity, Boolean isOidLoginPending) {
        activity.isOidLoginPending = isOidLoginPending;
    }

    public static void setIsOidLoginComplete(CampaignActivity activity, Boolean isOidLoginComplete) {
        activity.isOidLoginComplete = isOidLoginComplete;
    }

    public static void setIsLoginComplete(CampaignActivity activity, Boolean isLoginComplete) {
        activity.isLoginComplete = isLoginComplete;
    }

    public static void setDefaultPreferences(CampaignActivity activity, SharedPreferences defaultPreferences) {
        activity.defaultPreferences = defaultPreferences;
    }

    public static void setSettingsPreferences(CampaignActivity activity, SharedPreferences settingsPreferences) {
        activity.settingsPreferences = settingsPreferences;
    }

    public static void showDialogMessage(CampaignActivity activity, String message, Context context) {
        activity.showAlertDialog(message, context);
    }

    public static void startDownload(CampaignActivity activity, String apkName, String folderName, String downloadPath, Context context) {
        activity.registerAndStartDownload(apkName, folderName, downloadPath, context);
    }

    public static void startGeoBondDrive(CampaignActivity activity) {
        activity.checkGeoBondDrive();
    }

    public static void launchTrackedInbuildingV3(CampaignActivity activity) {
        activity.launchInbuildingV3Tracked();
    }

    public static void launchTraiQos(CampaignActivity activity) {
        activity.launchTraiQosApp();
    }

    public static void enableButtons(CampaignActivity activity) {
        activity.enableLayouts();
    }

    public static String getDownloadDir() {
        return downloadDir;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Returns the shared static list itself, so changes made through it affect the list read by
     * OidLoginTask and the receiver.
     */
    public static List getReceivers() {
        return receivers;
    }

    public List<NpaHomeResponse> npaResponses = new ArrayList<>();


    /**
     * Takes HomeActivity.lastLocation and falls back to LocationProvider when it is null or
     * exactly (0,0). The latitude and longitude fields change only when some location is found, so
     * values kept from an earlier call can still pass. Any NaN or exact 0.0 on either axis fails,
     * e.g. (12.9, 0.0) returns false.
     */
    public final boolean hasValidLocation() {
        hasLocation = false;
        Location location = HomeActivity.lastLocation;
        if (location == null || (location.getLatitude() == 0.0 && location.getLongitude() == 0.0)) {
            location = LocationProvider.getInstance(context).getLastLocation();
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        if (latitude != null && longitude != null && !Double.isNaN(latitude) && !Double.isNaN(longitude) && latitude != 0.0 && longitude != 0.0)
            hasLocation = true;
        return hasLocation;
    }

    public final void checkGeoBondDrive() {

        // Not installed leads to installGeoBond; when installed, the network type decides: "NONE"
        // gives a toast, "WiFi" gives a dialog, and any other type goes on to launch.
        boolean isGeoBondDriveInstalled = AppUtils.isPackageInstalled(context, "com.welvador.nvgeobonddrive");
        if (isGeoBondDriveInstalled) {

            String networkCategory = NetworkUtils.getInstance(context).getNetworkType()[0];
            if ("NONE".equalsIgnoreCase(networkCategory)) {
                Toast.makeText(context, "Network Not Available", Toast.LENGTH_SHORT).show();
                return;
            } else if ("WiFi".equalsIgnoreCase(networkCategory)) {
                AppUtils.getInstance(context).showDialog((android.app.Activity) context, getString(R.string.this_test_cannot_executed_as_you_are_on_wifi_network), false);
                return;
            }
            AppLogger.log("null issue ", "" + isGeoBondDriveInstalled);

            driveLayout.setEnabled(true);
            // With no drive test running the app starts; if one is marked running but
            // isDriveAppRunning is true, the app is started again and isTestRunning in "Settings"
            // is cleared; otherwise only a toast appears.
            if (!AppUtils.getInstance(context).isDriveTestRunning()) {
                launchGeoBondDriveIntent("com.welvador.nvgeobonddrive", "com.welvador.nvgeobonddrive.activity.MainActivity", driveLayout, false);
            } else {
                if (AppUtils.getInstance(context).isDriveAppRunning(context)) {
                    launchGeoBondDriveIntent("com.welvador.nvgeobonddrive", "com.welvador.nvgeobonddrive.activity.MainActivity", driveLayout, false);
                    SharedPreferences preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor preferenceEditor = preferences.edit();
                    preferenceEditor.putBoolean("isTestRunning", false);
                    preferenceEditor.commit();
                } else {
                    Toast.makeText(context, "Drive test running", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            installGeoBond(context);
        }
    }

    /**
     * Refreshes networkParams, records an "In Building" user event with the network name, ARFCN
     * and cell id, then checks the version of the installed app through checkAppUpdate(0), or
     * opens the Play Store listing if it is missing.
     */
    public final void launchInbuildingV3Tracked() {
        loadNetworkParams();

        Integer cellID = null;
        String networkName = null;
        Long arfcnValue = null;

        if (networkParams != null) {
            networkName = networkParams.getNetworkName();
            // The ARFCN is widened to Long when present, and null stays null.
            arfcnValue = networkParams.getArfcn() != null ? networkParams.getArfcn().longValue() : null;
            cellID = networkParams.getCellId();
        }
        // Latitude and longitude are the fields last set by hasValidLocation and may be null if it
        // never found a location.
        AppUtils.getInstance(context).writeUserEvent("Campaign", "In Building", System.currentTimeMillis(), null, longitude, latitude, "", networkName, mcc, mnc, arfcnValue, cellID);
        boolean isInstalled = AppUtils.isPackageInstalled(context, "com.welvador.inbuildingv3");
        if (isInstalled) {
            checkAppUpdate(0);
            AppLogger.log("null issue ", "" + isInstalled);
        } else
            openPlayStore("com.welvador.inbuildingv3");
    }

    /**
     * Follows the same sequence as launchInbuildingV3Tracked: load parameters, log the event, then
     * check for an update or open the Play Store.
     */
    public final void launchInbuildingV3Direct() {
        loadNetworkParams();

        Integer cellID = null;
        String networkName = null;
        Long arfcnValue = null;

        if (networkParams != null) {
            networkName = networkParams.getNetworkName();
            arfcnValue = networkParams.getArfcn() != null ? networkParams.getArfcn().longValue() : null;
            cellID = networkParams.getCellId();
        }
        AppUtils.getInstance(context).writeUserEvent("Campaign", "In Building", System.currentTimeMillis(), null, longitude, latitude, "", networkName, mcc, mnc, arfcnValue, cellID);
        boolean isInstalled = AppUtils.isPackageInstalled(context, "com.welvador.inbuildingv3");
        if (isInstalled) {

            AppLogger.log("null issue ", "" + isInstalled);
            checkAppUpdate(0);
        } else
            openPlayStore("com.welvador.inbuildingv3");
    }


    /**
     * Evaluated once when the activity object is constructed, not each time launchInbuildingApp
     * runs.
     */
    public String downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();

    /**
     * The user event is written before the location and network checks, so an attempt that fails
     * those checks is still recorded; a missing package starts OidLoginTask for "NV_INBUILDING"
     * with this activity's download directory.
     */
    public final void launchInbuildingApp() {
        loadNetworkParams();

        Integer cellID = null;
        String networkName = null;
        Long arfcnValue = null;

        if (networkParams != null) {
            networkName = networkParams.getNetworkName();
            arfcnValue = networkParams.getArfcn() != null ? networkParams.getArfcn().longValue() : null;
            cellID = networkParams.getCellId();
        }
        AppUtils.getInstance(context).writeUserEvent("Campaign", "In Building", System.currentTimeMillis(), null, longitude, latitude, "", networkName, mcc, mnc, arfcnValue, cellID);

        if (!hasValidLocation()) {
            Toast.makeText(context, getString(R.string.location_not_found_please_try_again), Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
            Toast.makeText(context, "Network Not Available", Toast.LENGTH_SHORT).show();
        } else {
            if (AppUtils.isAppInstalled("com.welvador.nvinbuilding", context)) {
                inbuildingLayout.setEnabled(true);
                launchInbuildingWithExtras("com.welvador.nvinbuilding", "com.welvador.nvinbuilding.activity.InbuildingPagerActivity",
                        inbuildingLayout, "launch_inbuiliding");
            } else {
                new OidLoginTask(downloadDirectory, "NV_INBUILDING", AppConstants.inbuildingFolderName, context).execute();
            }
        }
    }

    /**
     * Records an "ODCP" user event with the current network details, then opens the network type
     * selection screen.
     */
    public final void launchOdcp() {

        loadNetworkParams();

        Integer cellID = null;
        String networkName = null;
        Long arfcnValue = null;

        if (networkParams != null) {
            networkName = networkParams.getNetworkName();
            arfcnValue = networkParams.getArfcn() != null ? networkParams.getArfcn().longValue() : null;
            cellID = networkParams.getCellId();
        }
        AppUtils.getInstance(context).writeUserEvent("Campaign", "ODCP", System.currentTimeMillis(), null, longitude, latitude, "", networkName, mcc, mnc, arfcnValue, cellID);
        Intent intent = new Intent(CampaignActivity.this, ODCPNetworkTypeSelect.class);
        startActivity(intent);
    }

    /**
     * Selection 1 in checkAppUpdate is the TRAI branch; a missing package goes to its Play Store
     * listing.
     */
    public final void launchTraiQosApp() {
        boolean isInstalled = AppUtils.isPackageInstalled(context, "com.welvador.nvtraiqos");
        if (isInstalled) {
            AppLogger.log("null issue ", "" + isInstalled);
            checkAppUpdate(1);
        } else {
            openPlayStore("com.welvador.nvtraiqos");
        }
    }

    /**
     * Does nothing while HomeActivity.infoPanel is null. Selection 1 checks the TRAI app and any
     * other value checks the in-building app: the installed version code is compared with the
     * integer parsed from the panel, e.g. panel "42" against installed 40 shows the update dialog,
     * while 42 launches the app.
     */
    public final void checkAppUpdate(int selection) {
        if (HomeActivity.infoPanel != null) {
            if (selection == 1) {
                int versionCode = AppUtils.getInstance(context).getPackageVersionCode("com.welvador.nvtraiqos");
                String updateTitle = HomeActivity.infoPanel.getString("update_title");
                String updateBody = HomeActivity.infoPanel.getString("update_description");
                // Integer.parseInt throws NumberFormatException if the panel value is not a plain
                // integer.
                int traiLatestVersion = Integer.parseInt(HomeActivity.infoPanel.getString("trai_version"));
                AppLogger.log("inBuildingLatestVersion", "" + versionCode);
                AppLogger.log("inBuildingLatestVersion", "" + traiLatestVersion);
                if (traiLatestVersion > versionCode) {
                    showUpdateDialog(updateTitle, updateBody, "com.welvador.nvtraiqos");
                } else {
                    traiQosLayout.setEnabled(true);
                    launchTraiApp("com.welvador.nvtraiqos", "com.welvador.nvtraiqos.activity.RegulatoryReportingActivity", traiQosLayout, "launch_trai");
                    // Cancels notification 1024 once the app has been launched.
                    AppUtils.getInstance(context).cancelNotification(context, 1024);
                }
            } else {
                int versionCode = AppUtils.getInstance(context).getPackageVersionCode("com.welvador.inbuildingv3");
                String updateTitle = HomeActivity.infoPanel.getString("update_title");
                String updateBody = HomeActivity.infoPanel.getString("update_description");
                int inBuildingLatestVersion = Integer.parseInt(HomeActivity.infoPanel.getString("in_building_version"));
                AppLogger.log("inBuildingLatestVersion", "" + versionCode);
                AppLogger.log("inBuildingLatestVersion", "" + inBuildingLatestVersion);
                if (inBuildingLatestVersion > versionCode) {
                    showUpdateDialog(updateTitle, updateBody, "com.welvador.inbuildingv3");
                } else {
                    inbuildingV3Layout.setEnabled(true);
                    launchInbuildingWithExtras("com.welvador.inbuildingv3", "com.welvador.inbuildingv3.activity.InbuildingMainActivity", inbuildingV3Layout, "launch_inbuiliding");
                }
            }
        }
    }

    /**
     * Launches the given component only when decrypted GeoBond details exist; the tile shows
     * btn_bg1 while the intent is sent and btn_bg afterwards. Extras carry server URLs, client
     * credentials, the user's tokens, work order fields from AppPreferences, the Android id and
     * AppUtils.lastResult. The appName parameter is not used.
     */
    public final void launchInbuildingWithExtras(String pkgName, String clsName, LinearLayout layout, String appName) {
        String base_url = ServerConfig.loginUrl;
        String base_url_oid = ServerConfig.oidLoginUrl;
        String client_id = ServerConfig.clientId;
        String client_secret = ServerConfig.clientSecret;

        GeoBondUserDetails geoBondUserDetails = DbController.getInstance(context).getDecryptedGeoBondUserDetails();
        if (geoBondUserDetails != null) {
            layout.setBackgroundResource(R.drawable.btn_bg1);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(pkgName, clsName));

            intent.putExtra("base_url", ServerConfig.baseUrl);                  //api base url
            intent.putExtra("base_url_upload", ServerConfig.combinedHost);         //upload photo base url
            intent.putExtra("login_url_key", base_url);                                    //server url
            intent.putExtra("login_url_key_oid", base_url_oid);
            intent.putExtra("client_id", client_id);         //client Id
            intent.putExtra("client_secret", client_secret);         //Client Secret
            intent.putExtra("userId", geoBondUserDetails.getUserId());
            intent.putExtra("user_password_key", geoBondUserDetails.getPassword());     //Password
            intent.putExtra("userName", geoBondUserDetails.getUser().getUserName());
            intent.putExtra("token_key", ServerConfig.tokenKey);     //csrfToken key
            intent.putExtra("userType", geoBondUserDetails.getUserType());
            intent.putExtra("refreshToken", geoBondUserDetails.getRefreshToken());
            intent.putExtra("accessToken", geoBondUserDetails.getAccessToken());
            intent.putExtra("modifiedTime", geoBondUserDetails.getModifiedTime());
            intent.putExtra("WorkOrderID", AppPreferences.getInstance(context).getWorkOrderId());
            intent.putExtra("CustomerAddress", AppPreferences.getInstance(context).getCustomerAddress());
            intent.putExtra("SourceApp", AppPreferences.getInstance(context).getSourceApp());
            intent.putExtra("CustomerID", AppPreferences.getInstance(context).getCustomerId());
            intent.putExtra("TechnicianID", AppPreferences.getInstance(context).getTechnicianId());
            intent.putExtra("is_from_jpw", false);
            AppLogger.log(TAG, "Sending intent to inbuilding   WorkOrder " + AppPreferences.getInstance(context).getWorkOrderId()
                    + "Cust add " + AppPreferences.getInstance(context).getCustomerAddress() + " Sorce App "
                    + AppPreferences.getInstance(context).getSourceApp() + "  cust add " + AppPreferences.getInstance(context).getCustomerId() +
                    "   Techn id " + AppPreferences.getInstance(context).getTechnicianId());
            intent.putExtra("android_id", HardwareInfo.getInstance(context).getAndroidId());
            intent.putExtra("csrf_token_key", AppUtils.lastResult);
            // setFlags replaces all flags on the intent rather than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            layout.setBackgroundResource(R.drawable.btn_bg);
        }
    }

    /**
     * Sends the user's tokens, server settings, session id, a fixed "CampaignActivity" source and
     * the notification origin to the drive app; the intent's action is the package name and its
     * component is explicit. The log line reports only whether a session id exists, not its value.
     */
    public final void
    launchGeoBondDriveIntent(String pkgName, String clsName, LinearLayout layout, boolean fromNotification) {

        GeoBondUserDetails geoBondUserDetails = DbController.getInstance(context).getDecryptedGeoBondUserDetails();
        if (geoBondUserDetails != null) {
            if (layout != null)
                layout.setBackgroundResource(R.drawable.btn_bg1);
            Intent intent = new Intent(pkgName);
            intent.setComponent(new ComponentName(pkgName, clsName));
            intent.putExtra("base_url_upload", ServerConfig.combinedHost);
            intent.putExtra("base_url", ServerConfig.primaryHost);
            intent.putExtra("url_old_login", ServerConfig.oidLoginUrl);
            intent.putExtra("cq_header_token", ServerConfig.tokenKey);
            intent.putExtra("cq_header_token_forsight", ServerConfig.foresightToken);
            intent.putExtra("client_id", ServerConfig.clientId);
            intent.putExtra("client_secret", ServerConfig.clientSecret);
            intent.putExtra("userId", geoBondUserDetails.getUserId());
            intent.putExtra("user_password_key", geoBondUserDetails.getPassword());
            intent.putExtra("userName", geoBondUserDetails.getUser().getUserName());
            intent.putExtra("userType", geoBondUserDetails.getUserType());
            intent.putExtra("refreshToken", geoBondUserDetails.getRefreshToken());
            intent.putExtra("accessToken", geoBondUserDetails.getAccessToken());
            intent.putExtra("geo_bond_drive_modified_time", geoBondUserDetails.getModifiedTime());
            intent.putExtra("j_session_id", SessionStore.getInstance(context).getSessionId());
            AppLogger.log(TAG, " JSESSION ID " + (SessionStore.getInstance(context).getSessionId() != null ? "set" : "null"));
            intent.putExtra("drive_source", "CampaignActivity");
            intent.putExtra("fromGeoBondDriveNotification", fromNotification);
            // Re-reads geo_bond_user from "Settings" at launch rather than using the isGeoBondUser
            // field captured in onCreate.
            intent.putExtra("geo_bond_user", context.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("geo_bond_user", false));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    public final void openWebPerformance() {
        // Opens the work order screen only when context has been set.
        if (context != null) {
            Intent intent = new Intent(CampaignActivity.this, WorkOrderViewActivity.class);
            context.startActivity(intent);
        }
    }

    public final void enableLayouts() {
        // Tiles are re-enabled only when no login is pending or complete; any one true flag leaves
        // them as they are.
        if (!isLoginComplete && !isOidLoginComplete && !isLoginPending && !isOidLoginPending) {
            traiQosLayout.setEnabled(true);
            taskDriveTestLayout.setEnabled(true);
            inbuildingLiteLayout.setEnabled(true);
            inbuildingLayout.setEnabled(true);
            webPerformanceLayout.setEnabled(true);
            inbuildingV3Layout.setEnabled(true);
        }
    }

    /**
     * Opens the in-app NPA dashboard with the same credential extras as the companion launchers,
     * but only when decrypted GeoBond details exist.
     */
    public final void openNpaDashboard() {
        String url = ServerConfig.primaryHost;
        String basic_url_oid = ServerConfig.oidLoginUrl;
        String client_id = ServerConfig.clientId;
        String client_secret = ServerConfig.clientSecret;
        String upload_url = ServerConfig.combinedHost;
        String token_key = ServerConfig.tokenKey;
        String csrf_token_forersight = ServerConfig.foresightToken;

        GeoBondUserDetails details = DbController.getInstance(context).getDecryptedGeoBondUserDetails();
        if (details != null) {
            Intent intent = new Intent(context, NpaHomeActivity.class);
            intent.putExtra("login_url_key", url);                                    //server url
            intent.putExtra("login_url_key_oid", basic_url_oid);
            intent.putExtra("client_id", client_id);         //client Id
            intent.putExtra("client_secret", client_secret);         //Client Secret
            intent.putExtra("userId", details.getUserId());
            intent.putExtra("user_password_key", details.getPassword());     //Password
            intent.putExtra("userName", details.getUser().getUserName());
            intent.putExtra("token_key", token_key);     //csrfToken key
            intent.putExtra("userType", details.getUserType());
            intent.putExtra("refreshToken", details.getRefreshToken());
            intent.putExtra("accessToken", details.getAccessToken());
            intent.putExtra("modifiedTime", details.getModifiedTime());
            intent.putExtra("android_id", HardwareInfo.getInstance(context).getAndroidId());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    public final void installJip() {
        String appName = "NV_JIP";
        String folderName = AppConstants.jipFolderName;
        // Ensures the JIP subfolder of public Downloads exists before looking for the stored APK
        // under "KeyJIPApkName" inside it.
        File jipFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), AppConstants.jipFolderName);
        if (!jipFolder.exists())
            jipFolder.mkdirs();
        apkName = settingsPreferences.getString("KeyJIPApkName", null);
        if (apkName != null) {
            if (!apkName.endsWith(".apk"))
                apkName = apkName + ".apk";
            File outputFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), folderName + File.separator + apkName);
            if (!outputFile.exists()) {
                if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    new OidLoginTask(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(),
                            appName, folderName, context).execute();
                } else {
                    Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
                }
            } else {
                try {
                    if (apkName != null) {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(outputFile),
                                "application/vnd.android.package-archive");
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(install);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Error in downloading..", Toast.LENGTH_LONG)
                            .show();
                }
            }
        } else {
            if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                new OidLoginTask(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(),
                        appName, folderName, context).execute();
            } else {
                Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Launches the JIP component with the user details serialized to JSON by Gson under
     * "UserDetails", the value from HardwareInfo.getImei as "srvc", and the app version and
     * registration id; the log lines print the extras' key set, not the values.
     */
    public final void launchJip(String pkgName, String clsName, LinearLayout layout) {

        String base_url = ServerConfig.primaryHost;
        String basic_url_oid = ServerConfig.oidLoginUrl;
        String client_id = ServerConfig.clientId;
        String client_secret = ServerConfig.clientSecret;
        String upload_url = ServerConfig.combinedHost;
        String token_key = ServerConfig.tokenKey;
        String csrf_token_forersight = ServerConfig.foresightToken;
        GeoBondUserDetails geoBondUserDetails = DbController.getInstance(context).getDecryptedGeoBondUserDetails();
        Gson gson = new Gson();
        if (geoBondUserDetails != null) {
            String userDetail = gson.toJson(geoBondUserDetails);
            if (layout != null)
                layout.setBackgroundResource(R.drawable.btn_bg1);
            Intent intent = new Intent(pkgName);
            intent.setComponent(new ComponentName(pkgName, clsName));
            intent.putExtra("base_url_upload", upload_url);         //upload photo base url

            intent.putExtra("login_url_key", base_url);                                    //server url
            intent.putExtra("login_url_key_oid", basic_url_oid);
            intent.putExtra("client_id", client_id);         //client Id
            intent.putExtra("client_secret", client_secret);         //Client Secret
            intent.putExtra("cq_header_token", token_key);     //csrfToken key
            intent.putExtra("base_url", base_url);                  //api base url
            intent.putExtra("srvc", HardwareInfo.getInstance(context).getImei());
            intent.putExtra("cq_header_token_forersight", csrf_token_forersight);
            intent.putExtra("UserDetails", userDetail);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("appVersion", AppUtils.getInstance(context).getAppVersionName());
            intent.putExtra("deviceID", AppUtils.getInstance(context).getStoredRegistrationId(context));
            intent.putExtra("android_id", HardwareInfo.getInstance(context).getAndroidId());
            AppLogger.log("null issue ", intent.toString() + " - intent.toString()  ");
            AppLogger.log("null issue ", (intent.getExtras() != null ? intent.getExtras().keySet() : null) + " - intent.getExtras()");
            AppLogger.log("null issue ", intent.getPackage() + " - intent.getPackage()");
            AppLogger.log("null issue ", intent.getStringExtra("base_url_upload"));
            startActivity(intent);
        }
    }

    /**
     * Launches the TRAI component with ACTION_MAIN and the user's credentials; layout may be null,
     * as it is when launched from a notification, in which case no background changes.
     */
    public final void launchTraiApp(String pkgName, String clsName, LinearLayout layout, String appName) {
        String base_url = ServerConfig.primaryHost;
        String basic_url_oid = ServerConfig.oidLoginUrl;
        String client_id = ServerConfig.clientId;
        String client_secret = ServerConfig.clientSecret;
        String upload_url = ServerConfig.combinedHost;
        String token_key = ServerConfig.tokenKey;
        String csrf_token_forersight = ServerConfig.foresightToken;
        GeoBondUserDetails geoBondUserDetails = DbController.getInstance(context).getDecryptedGeoBondUserDetails();
        if (geoBondUserDetails != null) {
            if (layout != null)
                layout.setBackgroundResource(R.drawable.btn_bg1);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(pkgName, clsName));
            intent.putExtra("base_url_upload", upload_url);         //upload photo base url
            intent.putExtra("login_url_key", base_url);                                    //server url
            intent.putExtra("login_url_key_oid", basic_url_oid);
            intent.putExtra("client_id", client_id);         //client Id
            intent.putExtra("client_secret", client_secret);         //Client Secret
            intent.putExtra("userId", geoBondUserDetails.getUserId());
            intent.putExtra("user_password_key", geoBondUserDetails.getPassword());     //Password
            intent.putExtra("userName", geoBondUserDetails.getUser().getUserName());
            intent.putExtra("token_key", token_key);     //csrfToken key
            intent.putExtra("userType", geoBondUserDetails.getUserType());
            intent.putExtra("refreshToken", geoBondUserDetails.getRefreshToken());
            intent.putExtra("accessToken", geoBondUserDetails.getAccessToken());
            intent.putExtra("trai_modified_time", geoBondUserDetails.getModifiedTime());
            intent.putExtra("cq_header_token_forersight", csrf_token_forersight);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("appVersion", AppUtils.getInstance(context).getAppVersionName());
            intent.putExtra("deviceID", AppUtils.getInstance(context).getStoredRegistrationId(context));
            intent.putExtra("android_id", HardwareInfo.getInstance(context).getAndroidId());
            AppLogger.log("null issue ", intent.toString() + " - intent.toString()  ");
            AppLogger.log("null issue ", (intent.getExtras() != null ? intent.getExtras().keySet() : null) + " - intent.getExtras()");
            AppLogger.log("null issue ", intent.getPackage() + " - intent.getPackage()");
            AppLogger.log("null issue ", intent.getStringExtra("base_url_upload"));
            startActivity(intent);
        }
    }

    /**
     * Follows the same flow as installJip, with the name stored under "KeyNetraApkName", the AAT
     * subfolder and app name "NV_AAT" for OidLoginTask.
     */
    public final void installAat() {
        String folderName = AppConstants.aatFolderName;
        File jipFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folderName);
        if (!jipFolder.exists())
            jipFolder.mkdirs();
        apkName = settingsPreferences.getString("KeyNetraApkName", null);
        if (apkName != null) {
            if (!apkName.endsWith(".apk"))
                apkName = apkName + ".apk";
            File outputFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), folderName + File.separator + apkName);
            if (!outputFile.exists()) {
                if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    new OidLoginTask(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(),
                            "NV_AAT", folderName, context).execute();
                } else {
                    Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
                }
            } else {
                try {
                    if (apkName != null) {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(outputFile),
                                "application/vnd.android.package-archive");
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(install);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Error in downloading..", Toast.LENGTH_LONG)
                            .show();
                }
            }
        } else {
            if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                new OidLoginTask(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(),
                        "NV_AAT", folderName, context).execute();
            } else {
                Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Follows the same flow as installJip, with the name stored under "KeyATP11aName", the ATP11a
     * subfolder and app name "NV_ATP11A".
     */
    public final void installAtp11a() {
        String appName = "NV_ATP11A";
        String folderName = AppConstants.atp11aFolderName;
        File atp11aFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folderName);
        if (!atp11aFolder.exists())
            atp11aFolder.mkdirs();
        apkName = settingsPreferences.getString("KeyATP11aName", null);
        if (apkName != null) {
            if (!apkName.endsWith(".apk"))
                apkName = apkName + ".apk";
            File outputFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), folderName + File.separator + apkName);
            if (!outputFile.exists()) {
                if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    new OidLoginTask(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(),
                            appName, folderName, context).execute();
                } else {
                    Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
                }
            } else {
                try {
                    if (apkName != null) {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(outputFile),
                                "application/vnd.android.package-archive");
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(install);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Error in downloading..", Toast.LENGTH_LONG)
                            .show();
                }
            }
        } else {
            if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                new OidLoginTask(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(),
                        appName, folderName, context).execute();
            } else {
                Toast.makeText(context, "Network Not Available", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The OID login URL, client id and client secret pass through AesGcmHelper.decrypt before they
     * are sent; atp11aUrl goes out unchanged as login_url_key and base_url, while its decrypted
     * form is sent as base_url_upload.
     */
    public final void launchAtp11a(String pkgName, String clsName, LinearLayout mlayout) {
        String base_url_atp11a = ServerConfig.atp11aUrl;
        String basic_url_atp11a = AesGcmHelper.decrypt(ServerConfig.oidLoginUrl);
        String client_id_atp11a = AesGcmHelper.decrypt(ServerConfig.clientId);
        String client_secret_atp11a = AesGcmHelper.decrypt(ServerConfig.clientSecret);
        String base_url_cq = AesGcmHelper.decrypt(base_url_atp11a);
        String token_key = ServerConfig.tokenKey;
        String csrf_token_forersight = ServerConfig.foresightToken;
        GeoBondUserDetails geoBondUserDetails = DbController.getInstance(context).getDecryptedGeoBondUserDetails();
        Gson gson = new Gson();
        if (geoBondUserDetails != null) {
            String userDetail = gson.toJson(geoBondUserDetails);
            if (mlayout != null)
                mlayout.setBackgroundResource(R.drawable.btn_bg1);
            Intent intent = new Intent(pkgName);
            intent.setComponent(new ComponentName(pkgName, clsName));

            intent.putExtra("base_url_upload", base_url_cq);         //upload photo base url

            intent.putExtra("login_url_key", base_url_atp11a);
            intent.putExtra("login_url_key_oid", basic_url_atp11a);
            intent.putExtra("client_id", client_id_atp11a);         //client Id
            intent.putExtra("client_secret", client_secret_atp11a);         //Client Secret
            intent.putExtra("cq_header_token", token_key);     //csrfToken key
            intent.putExtra("base_url", base_url_atp11a);                  //api base url
            intent.putExtra("srvc", HardwareInfo.getInstance(context).getImei());
            intent.putExtra("cq_header_token_forersight", csrf_token_forersight);
            intent.putExtra("UserDetails", userDetail);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("appVersion", AppUtils.getInstance(context).getAppVersionName());
            intent.putExtra("deviceID", AppUtils.getInstance(context).getStoredRegistrationId(context));
            intent.putExtra("android_id", HardwareInfo.getInstance(context).getAndroidId());
            AppLogger.log("null issue ", intent.toString() + " - intent.toString()  ");
            AppLogger.log("null issue ", (intent.getExtras() != null ? intent.getExtras().keySet() : null) + " - intent.getExtras()");
            AppLogger.log("null issue ", intent.getPackage() + " - intent.getPackage()");
            AppLogger.log("null issue ", intent.getStringExtra("base_url_upload"));
            startActivity(intent);
        }
    }

    /**
     * Launches only when fine or coarse location is already granted; otherwise it does nothing and
     * asks for no permission. The password passes through AesGcmHelper.encrypt, and MCC, MNC, cell
     * id and network type go along with the credentials.
     */
    public final void launchWithLocationPermission(String pgkName, String className, LinearLayout extrasLayout) {
        String base_url = ServerConfig.loginUrl;
        String base_url_oid = ServerConfig.oidLoginUrl;
        String client_id = ServerConfig.clientId;
        String client_secret = ServerConfig.clientSecret;
        GeoBondUserDetails geoBondUserDetails = DbController.getInstance(context).getDecryptedGeoBondUserDetails();
        // Refreshes networkParams so that the cell id extra below reflects the current network.
        loadNetworkParams();

        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            if (geoBondUserDetails != null) {
                extrasLayout.setBackgroundResource(R.drawable.btn_bg1);
                Intent intent = new Intent(pgkName);
                intent.setComponent(new ComponentName(pgkName, className));
                intent.putExtra("base_url", ServerConfig.baseUrl);                  //api base url
                intent.putExtra("base_url_upload", ServerConfig.combinedHost);         //upload photo base url
                intent.putExtra("login_url_key", base_url);                                    //server url
                intent.putExtra("login_url_key_oid", base_url_oid);
                intent.putExtra("client_id", client_id);         //client Id
                intent.putExtra("client_secret", client_secret);         //Client Secret

                intent.putExtra("userId", geoBondUserDetails.getUserId());
                intent.putExtra("user_password_key", AesGcmHelper.encrypt(geoBondUserDetails.getPassword()));     //Password
                intent.putExtra("userName", geoBondUserDetails.getUser().getUserName());
                intent.putExtra("token_key", ServerConfig.tokenKey);     //csrfToken key
                intent.putExtra("userType", geoBondUserDetails.getUserType());
                intent.putExtra("refreshToken", geoBondUserDetails.getRefreshToken());
                intent.putExtra("accessToken", geoBondUserDetails.getAccessToken());
                intent.putExtra("modifiedTime", geoBondUserDetails.getModifiedTime());
                intent.putExtra("MCC", mcc);
                intent.putExtra("MNC", mnc);

                intent.putExtra("appVersion", "4.0.6.1");
                intent.putExtra("Cell ID", networkParams == null ? null : networkParams.getCellId());
                intent.putExtra("Imei", imei);
                intent.putExtra("Imsi", imsi);
                intent.putExtra("Network_Type", HomeActivity.networkType);

                intent.putExtra("android_id", HardwareInfo.getInstance(context).getAndroidId());
                intent.putExtra("csrf_token_key", AppUtils.lastResult);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AppLogger.log("Cellid>>>", (networkParams == null ? null : networkParams.getCellId()) + "");
                AppLogger.log("ClientID>>>", client_id);
                AppLogger.log("UserName>>>", geoBondUserDetails.getUser().getUserName());
                AppLogger.log("GetUserID>>>", geoBondUserDetails.getUserId() + "");
                startActivity(intent);
                extrasLayout.setBackgroundResource(R.drawable.btn_bg);
            }
        }
    }

    /**
     * Must run after setContentView, since it looks up every tile. It takes the user id and name
     * from GeoBond details or from DbController.getUser, hides the drive, task drive, NPA, JIP,
     * ATP11 and AAT tiles, fills networkParams, MCC and MNC when HomeActivity.networkType is
     * known, and then installs the click listeners.
     */
    public final void initViews() {
        if (isGeoBondUser) {
            GeoBondUserDetails geoBondUserDetails = DbController.getInstance(context).getDecryptedGeoBondUserDetails();
            if (geoBondUserDetails != null) {
                userId = geoBondUserDetails.getUserId();
                userName = geoBondUserDetails.getUser().getUserName();

            }
        } else {
            UserDetails userDetails = DbController.getInstance(context).getUser();

            if (userDetails != null) {
                userId = userDetails.getUserId();
                userName = userDetails.getUser();

            }
        }
        actionBarLayout = findViewById(R.id.layout_action_bar_campaign);
        atp11bLayout = findViewById(R.id.layout_atp11b_campaign);
        driveLayout = findViewById(R.id.layout_drive);
        driveLayout.setVisibility(View.GONE);
        inbuildingLayout = findViewById(R.id.layout_new_inbuilding);
        inbuildingLiteLayout = findViewById(R.id.layout_new_inbuilding_lite);
        inbuildingLiteLayout.setOnClickListener(this);
        inbuildingLiteOidLayout = findViewById(R.id.layout_new_inbuilding_lite_oid);
        inbuildingLiteOidLayout.setOnClickListener(this);
        webPerformanceLayout = findViewById(R.id.layout_web_performance);
        webPerformanceLayout.setOnClickListener(this);
        blankLayout = findViewById(R.id.layout_blank);
        taskDriveTestLayout = findViewById(R.id.layout_task_drive_test);
        taskDriveTestLayout.setVisibility(View.GONE);

        traiQosLayout = findViewById(R.id.layout_trai_qos);
        webPerformanceOidLayout = findViewById(R.id.layout_web_performance_oid);
        webPerformanceOidLayout.setOnClickListener(this);
        atp11bLayout.setOnClickListener(this);
        taskDriveTestLayout.setOnClickListener(this);
        assignedCampaignCount = findViewById(R.id.tv_assigned_campaign_count);
        usernameText = findViewById(R.id.tv_username_campaign);
        usernameText.setText(userName);
        inbuildingV3Layout = findViewById(R.id.layout_inbuildingV3);
        inbuildingV3OidLayout = findViewById(R.id.layout_inbuildingV3_OID);
        blankOidLayout = findViewById(R.id.layout_blank_oid);
        odcpLayout = findViewById(R.id.layout_odcp);
        npaDashboardLayout = findViewById(R.id.layout_npa_dashboard);
        npaDashboardLayout.setVisibility(View.GONE);
        jipLayout = findViewById(R.id.layout_jip);
        jipLayout.setOnClickListener(this);
        jipLayout.setVisibility(View.GONE);
        atp11Layout = findViewById(R.id.layout_atp11);
        atp11Layout.setVisibility(View.GONE);
        atp11Layout.setOnClickListener(this);

        if (HomeActivity.networkType != null) {
            isNetworkReady = AppPreferences.getInstance(context).isPhoneDualSim();
            // On WiFi the parameters are looked up by the network name with isNetworkReady and
            // MCC/MNC stay 0; on other networks the lookup passes true, and null MCC or MNC values
            // also leave 0, e.g. MCC present and MNC null gives mnc 0.
            if ("WiFi".equalsIgnoreCase(HomeActivity.networkType)) {
                String networkName = NetworkUtils.getInstance(context).getNetworkName();
                networkParams = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkName, isNetworkReady);
                mcc = 0;
                mnc = 0;
            } else {

                networkParams = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(HomeActivity.networkType, true);
                mcc = 0;
                mnc = 0;
                if (networkParams.getMcc() != null) {
                    mcc = networkParams.getMcc();
                }
                if (networkParams.getMnc() != null) {
                    mnc = networkParams.getMnc();
                }
            }
        }

        jioAatLayout = findViewById(R.id.layout_jioaat);
        jioAatLayout.setOnClickListener(this);
        jioAatLayout.setVisibility(View.GONE);
        setupClickListeners();
    }

    /**
     * Builds the listener objects and assigns them. On an "NR" network the drive and NPA tiles
     * only show a toast asking for LTE or WiFi; otherwise they start the GeoBond drive and the NPA
     * dashboard. ODCP, TRAI and both in-building tiles get the same listener either way.
     */
    public final void setupClickListeners() {
        noNetworkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(CampaignActivity.this), "Please connect to LTE/Wifi to access this module", Toast.LENGTH_SHORT).show();
            }
        };

        driveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGeoBondDrive(CampaignActivity.this);
            }
        };

        traiClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchTraiQos(CampaignActivity.this);
            }
        };

        inbuildingClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchTrackedInbuildingV3(CampaignActivity.this);
            }
        };

        // Lambdas forward to the private click helpers, which call openNpaDashboard, launchOdcp
        // and launchInbuildingV3Direct respectively.
        npaClickListener = v -> onNpaClick(v);

        odcpClickListener = v -> onOdcpClick(v);

        inbuildingOidClickListener = view -> {
            onInbuildingClick(view);
        };

        String networkType = HomeActivity.networkType;
        if (networkType != null && networkType.equalsIgnoreCase("NR")) {

            driveLayout.setOnClickListener(noNetworkClickListener);
            npaDashboardLayout.setOnClickListener(noNetworkClickListener);
            odcpLayout.setOnClickListener(odcpClickListener);
        } else {

            driveLayout.setOnClickListener(driveClickListener);
            npaDashboardLayout.setOnClickListener(npaClickListener);
            odcpLayout.setOnClickListener(odcpClickListener);
        }
        traiQosLayout.setOnClickListener(traiClickListener);
        inbuildingV3OidLayout.setOnClickListener(inbuildingOidClickListener);
        inbuildingV3Layout.setOnClickListener(inbuildingClickListener);
    }
}
