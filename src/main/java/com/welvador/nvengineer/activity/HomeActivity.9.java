package com.welvador.nvengineer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.welvador.nvengineer.MyApplication;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.DataHolder;
import com.welvador.nvengineer.customFloatingMenu.AddFloatingActionButton;
import com.welvador.nvengineer.customFloatingMenu.FloatingActionButton;
import com.welvador.nvengineer.customFloatingMenu.FloatingActionsMenu;
import com.welvador.nvengineer.wifianalyzer.activity.MainActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import unnamed.ScanResultHelper;
import unnamed.DebugLog;
import unnamed.BaseActivity;
import unnamed.NetworkUtils;
import unnamed.SpeedTestFragment;
import unnamed.InfoDialog;
import unnamed.AppUtils;
import unnamed.SpeedTest;
import unnamed.StartPageFragment;
import unnamed.ActivityLauncher;
import unnamed.MapController;
import unnamed.ActivityCallback;
import unnamed.SignalMonitor;
import unnamed.LocationProvider;
import unnamed.AppPreferences;
import unnamed.ServiceController;
import unnamed.AppLogger3;
import unnamed.SessionStore;
import unnamed.AppConstants;

/**
 * Home screen that runs the signal polling timer, averages download rates, and drives the floating
 * menu and the band lock popup. Its static fields are shared with other classes through the static
 * accessors at the end of the class.
 */
@SuppressLint("UseSparseArrays")
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, ActivityCallback {

    public static PopupMenu bandMenu;
    public static boolean isAppUpgraded;
    public static String networkType;
    public static ImageView headerLogo;
    public static PowerManager.WakeLock wakeLock;
    public static View contentView;
    public static String statusMessage;
    public static final String TAG = HomeActivity.class.getSimpleName();
    public static boolean isTestRunning = false;
    public static boolean isCapturing = false;
    public static List<DataHolder> dataHolderList = new ArrayList<>();
    public static HashMap<Integer, Double> downloadRateMap = new LinkedHashMap<>();
    public static HashMap<Integer, Double> bandValues = new LinkedHashMap<>();
    public static double averageDownload = 0.0;
    public static double averageScore = 0.0;
    public static boolean isUserSwiping = false;
    public static boolean canShowDialog = true;
    public static boolean isFloatingMenuOpen = false;
    public static boolean isChargerConnected = false;
    public static boolean isGoodServerAvailable = false;
    public static boolean isAdvanceMode = false;
    public static boolean isLocationPromptShown = false;
    public static boolean isAlertShown = false;
    public static Boolean hasPermission = Boolean.FALSE;
    public LinearLayout bandLayout;
    public TimerTask pollTask;
    public LinearLayout bussFTP;
    public LinearLayout netPerf;
    public LinearLayout updateProfile;
    public LinearLayout frequencyLayout;
    public boolean isBandLockPending;
    public LinearLayout plmnLayout;
    public LinearLayout cellIdsamplingLayout;
    public TextView earfcnText;
    public TextView plmnText;
    public LinearLayout cellIdoverlappingLayout;
    public TextView networkTypeText;
    public FloatingActionsMenu floatingMenu;
    public ContextThemeWrapper themedContext;
    public AlertDialog dialog;
    public ArrayList<Integer> pciSamplingList;
    public FloatingActionButton addButton;
    public TextView cellLabel;
    public AddFloatingActionButton addFab;
    public LinearLayout floatingMenuLayout;
    public TextView bandLabel;
    public TextView gpsStatusText;
    public SharedPreferences prefs;
    public InfoDialog infoDialog;
    public TextView bssidText2;
    public PopupWindow bandPopup;
    public LinearLayout bandLockLayout;
    public TextView channelText2;
    public LinearLayout bandInfoLayout;
    public LinearLayout networkTypeLayout;
    public LinearLayout signalInfoLayout;
    public TextView bandInfoText;
    public TextView batteryText;
    public TextView bandText4;
    public Context appContext;
    public LinearLayout cellLayout;
    public TextView mPci;
    public TextView mEarfcn;
    public double averageRate;
    public TextView mSectorData;
    public LinearLayout graphLayout;
    public TextView mCGID;
    public AlertDialog alertDialog;
    public TextView mainText;
    public NetworkSwitchReceiver networkReceiver;
    public LocationProvider locationProvider;
    public WifiMonitor wifiMonitor;
    public boolean isAutoRetry;
    public LinearLayout cellLabelLayout;
    public WifiManager wifiManager;
    public MapController mapController;
    public LinearLayout cellInfoLayout;
    public TextView ciValueText;
    public MyApplication app;
    public String deepLinkUrl;
    public String deviceId;
    public TextView bandLabel2;
    public boolean cellUpdateFlag;
    public CoordinatorLayout coordinatorLayout;
    public boolean hasSecondaryValue;
    public Timer pollTimer;
    public Long lastResultTime;
    public List<Double> fiveGRates;
    public String serverName;
    public ArrayList<Double> rsrpList;
    public ArrayList<Double> rsrqList;
    public ArrayList<Double> sinrList;
    public ArrayList<Integer> cellIdSamplingList;
    public ArrayList<Integer> cellOverLappingList;
    public ArrayList<Integer> eArFcnSamplingList;
    public ArrayList<Integer> eArFcnOverLappingList;
    public ArrayList<Integer> bandSamplingList;
    public ArrayList<Integer> bandOverLappingList;
    public ArrayList<Integer> trunBandUpList;
    public int count;
    public int agL2;
    public Double uLToDLRate;
    public List<Double> bandInfoList;
    public boolean isDataUpdated;
    public Handler uiHandler;
    @SuppressLint("HandlerLeak")
    public Handler messageHandler;
    public String splMsg;

    public void showBandLockPopup() {
        LayoutInflater layoutInflator = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflator.inflate(R.layout.layout_alert_band_lock, null);

        bandPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bandPopup.setBackgroundDrawable(new BitmapDrawable(null, ""));
        bandPopup.setOutsideTouchable(false);
        bandPopup.setContentView(view);
        bandPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        bandPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        bandPopup.setOutsideTouchable(false);
        bandPopup.setContentView(view);
        bandPopup.showAsDropDown(view, 0, 0);

        Button cancelButton = (Button) view.findViewById(R.id.btn_band_cancel);
        Button okButton = (Button) view.findViewById(R.id.btn_band_ok);


        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group_selection);
        // Choosing the 850 option only shows a short toast (duration 0 is Toast.LENGTH_SHORT) and
        // logs it. The OK handler has no branch for it, so confirming it locks nothing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_850) {
                    Toast.makeText(appContext, "This feature is not available.", 0).show();
                    AppLogger3.log(getLogTag(), "changeBand() and selectedBand:850 Mhz");
                }
            }
        });

        // These labels are the same strings the OK handler passes to setNetworkType. They are
        // compared ignoring case. A null mode leaves no option checked.
        String selectedBand = getBandLockingMode();
        if (selectedBand != null) {
            if (selectedBand.equalsIgnoreCase("850 Mhz")) {
                radioGroup.check(R.id.radio_850);
            }
            if (selectedBand.equalsIgnoreCase("1800 Mhz")) {
                radioGroup.check(R.id.radio_1800);
            }
            if (selectedBand.equalsIgnoreCase("2300 Mhz")) {
                radioGroup.check(R.id.radio_2300);
            }
            if (selectedBand.equalsIgnoreCase("Automatic")) {
                radioGroup.check(R.id.radio_auto);
            }
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInfoPopup(HomeActivity.this).dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is applied only while the popup is still showing. Each option
                // locks a band list, stores its label and swaps the header icon. Single bands get
                // the lock icon and Automatic gets the unlock icon.
                if (getInfoPopup(HomeActivity.this) != null) {
                    if (getInfoPopup(HomeActivity.this).isShowing()) {
                        if (radioGroup.getCheckedRadioButtonId() == R.id.radio_2300) {
                            lockBandList(new byte[]{40});
                            setNetworkType(HomeActivity.this, "2300 Mhz");
                            getLogoImage(HomeActivity.this).setImageResource(R.drawable.header_lock);
                            AppLogger3.log(getLogTag(), "changeBand() and selectedBand:2300 Mhz");
                        }
                        if (radioGroup.getCheckedRadioButtonId() == R.id.radio_1800) {
                            lockBandList(new byte[]{03});
                            setNetworkType(HomeActivity.this, "1800 Mhz");
                            getLogoImage(HomeActivity.this).setImageResource(R.drawable.header_lock);
                            AppLogger3.log(getLogTag(), "changeBand() and selectedBand:1800 Mhz");
                        }
                        radioGroup.getCheckedRadioButtonId();
                        if (radioGroup.getCheckedRadioButtonId() == R.id.radio_auto) {
                            // Leading zeros make these Java octal literals. 03 and 05 equal 3 and
                            // 5, and no digit above 7 may be written this way.
                            lockBandList(new byte[]{05, 03, 40});
                            setNetworkType(HomeActivity.this, "Automatic");
                            getLogoImage(HomeActivity.this).setImageResource(R.drawable.header_unlock);
                            AppLogger3.log(getLogTag(), "changeBand() and selectedBand:Automatic");
                        }
                    }
                }
                getInfoPopup(HomeActivity.this).dismiss();
            }
        });


    }


    /**
     * The dialog cannot be cancelled. Allow opens this app's system details screen and sets
     * isAlertShown. Deny clears the flag and finishes the activity.
     */
    public void showPermissionDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
            builder.setTitle(" ");
            builder.setIcon(R.drawable.header_logo_green);

            builder.setMessage("NetVelocity needs to access all the Permissions");
            builder.setCancelable(false);
            builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isAlertShown = true;
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Opens the settings screen in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Nothing is started once this activity is destroyed. appContext must be this
                    // HomeActivity for the cast to hold.
                    if (appContext != null && !((HomeActivity) appContext).isDestroyed()) {
                        startActivity(intent);
                    }

                }
            });
            builder.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isAlertShown = false;
                    finish();
                }
            });
            dialog = builder.create();
            // Show is skipped if this dialog is already showing. Any exception while building or
            // showing is printed and swallowed.
            if (dialog != null && !dialog.isShowing())
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /*
     * Finishes this instance when it was started from the launcher while another task root already exists.
     * */

    public final void finishIfLauncherRelaunch() {
        // Only a non-root instance launched with ACTION_MAIN and CATEGORY_LAUNCHER is finished.
        // Every other intent, or a null one, keeps it alive.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {

                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null) {
                    if (action.equals(Intent.ACTION_MAIN)) {
                        Log.d("checking", "About to finish activity...");
                        finish();
                    }
                }
            }
        }
    }


    /*
     * This method is responsible to open Qr Code Activity
     * */
    public final void openQrCodeActivity() {
        closeFloatingMenuIfOpen();
        // isAutoRetry is set before the QR activity starts.
        isAutoRetry = true;
        ActivityLauncher mActivityLauncher = new ActivityLauncher((Activity) appContext);
        mActivityLauncher.to(QRCodeActivity.class).start();
    }

    /**
     * Prepares the timer and the task that polls signal data
     */
    public void startSignalTimer() {
        AppLogger3.log("Listen", "CallTimer");
        // An existing Timer is reused. stopSignalTimer nulls it, so a fresh Timer is built after a
        // stop. A cancelled java.util.Timer cannot schedule again and throws
        // IllegalStateException.
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        isCapturing = true;

        SignalMonitor.getInstance(appContext).restartListening();

        // This only builds a new pollTask and never schedules it. The caller must call
        // pollTimer.scheduleAtFixedRate with it afterwards, as resumeTest does.
        pollTask = new TimerTask() {
            @Override
            public void run() {
                // run() executes on the Timer's own background thread, once per scheduled period.
                DebugLog.log("Listen", "  SignalStrength Called", appContext);
                // On Android Q and later, listening is restarted on every tick, in addition to the
                // restart made when the task is built.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    SignalMonitor.getInstance(appContext).restartListening();
                }
                if (isTestRunning) {
                    checkNetworkStatus();

                    // The literal is the receiver, so a null networkType is allowed and falls to
                    // the else branch. Only "NR" or "5G", in any case, update the chart.
                    if (("NR").equalsIgnoreCase(networkType) || ("5G").equalsIgnoreCase(networkType)) {
                        updateChart(HomeActivity.this);
                    } else {
                        updateSignalViews(HomeActivity.this);
                        refreshSignalData(HomeActivity.this);
                    }
                }
            }
        };
    }

    /**
     * Asks for the regulatory reporting app when the app was upgraded, the user is logged in
     * and that app is not installed
     */

    public final void checkAppUpgradeStatus() {
        // Both flags default to false when missing, so the prompt appears only after both were
        // stored as true.
        boolean appUpgraded = prefs.getBoolean("is_upgraded", false);
        boolean isuserLogin = prefs.getBoolean("campaign_login_status", false);
        AppLogger3.log(TAG, "is appUpgraded : " + appUpgraded + " isuserLogin : " + isuserLogin);
        if (appUpgraded && isuserLogin) {
            if (!AppUtils.isPackageInstalled(appContext, "com.welvador.nvtraiqos")) {
                showRegulatoryDownloadDialog();
            }
        }
    }


    /**
     * This dialog is used to start the download of the regulatory reporting app
     */
    public final void showRegulatoryDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        builder.setMessage("Please downLoad \u201cRegulatoryReporting\u201c application.")
                .setCancelable(true).setTitle(" ").setIcon(R.drawable.header_logo_green)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // DownloadTask is an inner class of CampaignActivity, so an enclosing
                        // instance is needed to create it.
                        new CampaignActivity().new DownloadTask(testName(HomeActivity.this), "NV_TRAIQOS", AppConstants.downloadUrl, appContext).execute(new Void[0]);
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }


    /*
     * Stops any running speed test session
     * */
    public final void clearSessionData() {
        // A failure cancelling the fragment's tasks propagates. Only the SpeedTest part is
        // guarded.
        SpeedTestFragment.getInstance().cancelAllTasks();
        try {
            SpeedTest speedTest = SpeedTest.create(appContext);
            // The upload and running flags are cleared before stop() is called.
            Boolean stopped = Boolean.FALSE;
            speedTest.setUploadRunning(stopped);
            speedTest.setRunning(stopped);
            speedTest.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Clear Stored String if Any are there
     * */
    public final void clearStoredString() {
        AppPreferences.getInstance(appContext).setThirdAppData("");
    }

    /*
     * Open Floating Menu
     * */
    public final void openFloatingMenu() {

        AppLogger3.log(TAG, "In openFloatingMenu: " + isFloatingMenuOpen);
        // Does nothing when isFloatingMenuOpen is already true. This method only reads the flag.
        if (!isFloatingMenuOpen) {
            setFloatingButtonsVisibility(View.VISIBLE);
            floatingMenuLayout.setClickable(true);
            floatingMenu.setClickable(true);
            // ARGB colour: alpha 0xBF is 191 of 255, about 75% opaque black. The close path uses
            // alpha 00, fully transparent.
            floatingMenuLayout.setBackgroundColor(Color.parseColor("#BF000000"));
            addFab.setBackgroundDrawable(getResources().getDrawable(R.drawable.qual_icd_close_icon));
            addFab.setRotationX(180);
            headerLogo.setClickable(false);
        }
    }

    /**
     * Stops and clears the signal polling timer
     */
    public void stopSignalTimer() {
        // isCapturing is cleared only when a timer exists. purge drops the cancelled tasks from
        // the queue, and nulling the field lets startSignalTimer build a new Timer.
        if (pollTimer != null) {
            isCapturing = false;
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
    }

    /**
     * Clears the saved nearest server and its fetch time
     */
    public final void resetLocalState() {
        AppUtils.getInstance(appContext).saveNearestServer(null);
        AppUtils.getInstance(appContext).setNearestServerFetchTime(-1L);
    }

    /**
     * Opens the activity of the given class and closes the floating menu
     */
    public final void launchMenuActivity(BaseActivity baseActivity) {
        try {
            // Only the runtime class of the given activity is used. The instance itself is not
            // started.
            Intent in = new Intent(appContext, baseActivity.getClass());
            startActivity(in);
            closeFloatingMenuIfOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is used to Reset the MessageHandler DownLoad Data and Local List
     */
    public final void clearDownloadRates() {
        // bandInfoList and fiveGRates must be non-null, or clear() throws. Message 8 is the same
        // refresh sent when a new download average arrives, so the UI sees the zeroed average.
        if (fiveGRates != null) {
            fiveGRates.isEmpty();
        }
        averageDownload = 0.0;
        messageHandler.sendEmptyMessage(8);
        bandInfoList.clear();
        fiveGRates.clear();
        lastResultTime = null;
    }


    /**
     * This is used to handle recipe notification data and clear data saved in session
     */
    public final void handleRecipeNotification(Bundle bundle) {
        if (bundle != null) {
            // A missing key counts as false, so the session is cleared only when the flag is
            // explicitly true.
            if (bundle.getBoolean("RECIPE_NOTIFICATION", false)) {
                SessionStore.getInstance(appContext).clear();
            }
        }
    }

    /**
     * Shows a non-cancelable message with one OK button. Once shown, canShowDialog is cleared and
     * is not set back here, so later calls show nothing until it is reset.
     */
    public void showMessageDialog(final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
        builder.setTitle(" ");
        builder.setIcon(R.drawable.header_logo_green);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            /**
             * Resets the test views and restarts signal polling
             */
            private void resumeTest() {
                if (message != null) {
                    // Only this exact text, ignoring case, sends message 2 to uiHandler. Every
                    // other message skips it.
                    if (message.equalsIgnoreCase("Test is stopped due to network problem")) {
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(2);
                        }
                    }
                }
                HomeActivity.setCiValue(HomeActivity.this, 0);
                // Order matters. stop nulls pollTimer, start creates a new Timer and pollTask, and
                // only then can the task be scheduled. Scheduling first would use the cancelled or
                // null timer.
                stopSignalTimer();
                startSignalTimer();
                // Polls immediately, then every 1000 ms at a fixed rate.
                pollTimer.scheduleAtFixedRate(pollTask, 0L, 1000L);
                clearSessionDataFor(HomeActivity.this);
                resetTestView();
                headerLogo.setClickable(true);
                mCGID.setVisibility(View.GONE);
                mainText.setVisibility(View.GONE);
                headerLogo.setImageResource(R.drawable.header_logo_green);
                headerLogo.setClickable(true);
                cellInfoLayout.setVisibility(View.VISIBLE);
                cellLabelLayout.setVisibility(View.VISIBLE);
                cellLabelLayout.setGravity(Gravity.CENTER);
                // With a saved session, the message goes out as a broadcast. Otherwise the start
                // page fragment replaces the current one on the back stack.
                if (AppUtils.getInstance(appContext).hasSavedSession()) {
                    sendResultBroadcast(message);
                } else {
                    AppUtils.replaceFragmentWithBackStack(y0(), StartPageFragment.getInstance());
                }
            }


            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Error is caught as well as Exception, so a failure while resetting the views
                // never escapes the click.
                try {
                    dialog.dismiss();
                    resumeTest();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        });
        // appContext must be an Activity here or the cast throws. No dialog is shown while the
        // activity is finishing.
        if (!((Activity) appContext).isFinishing()) {
            if (canShowDialog) {
                try {
                    builder.show();
                    canShowDialog = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /*
     * This Method receives download rate callbacks
     * */
    public final void onDownloadRateReceived(DataHolder tcpHolder) {
        // Bytes, duration and rate are copied into a new holder, so the list keeps its own object
        // rather than the caller's.
        DataHolder dataHolder = new DataHolder();
        dataHolder.setBytes(tcpHolder.getBytes());
        dataHolder.setDuration(tcpHolder.getDuration());
        dataHolder.setRate(tcpHolder.getRate());
        averageRate = dataHolder.getRate();
        DebugLog.log(TAG, "_dlRate " + averageRate, appContext);
        // Thread scaling is checked only when UDP is not enabled for download.
        if (!AppPreferences.getInstance(appContext).isUdpEnabledForDl()) {
            DebugLog.log(TAG, "Getting check checkRateAndIncreaseThreadNew", appContext);
            checkRateAndIncreaseThread(averageRate, 0);
        }

        dataHolderList.add(dataHolder);
        averageDownload = ServiceController.getInstance(appContext).calculateAverage(dataHolderList, 12);
        // The UI refresh (message 8) and lastResultTime update happen only for a positive sample.
        // Zero-rate samples are still added to the list and the average.
        if (averageRate > 0) {
            messageHandler.sendEmptyMessage(8);
            lastResultTime = System.currentTimeMillis();
        }
    }

    /*
     * This will change the close button ui
     * */
    public final void collapseFloatingMenu() {
        try {
            floatingMenuLayout.setClickable(false);
            floatingMenu.setClickable(false);
            floatingMenuLayout.setBackgroundColor(Color.parseColor("#00000000"));
            addFab.setBackgroundDrawable(getResources().getDrawable(R.drawable.qual_icd_add_icon));
            addFab.setRotationY(180);
            headerLogo.setClickable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * *Pass scan value to open Wifi Analyzer Activity
     * */
    public final void openWifiAnalyzer() {
        ScanResultHelper scanResultHelper = new ScanResultHelper();
        Intent intent1 = new Intent(appContext, MainActivity.class);
        intent1.putExtra("scanValue", scanResultHelper.getScanValue());
        startActivity(intent1);
    }

    /**
     * Same as onDownloadRateReceived, but the refresh is gated on the running average rather than
     * the latest sample. A zero sample still refreshes while the average is above zero.
     */
    public final void on5GRateReceived(DataHolder tcpHolder) {
        DataHolder dataHolder = new DataHolder();
        dataHolder.setBytes(tcpHolder.getBytes());
        dataHolder.setDuration(tcpHolder.getDuration());
        dataHolder.setRate(tcpHolder.getRate());
        averageRate = dataHolder.getRate();
        DebugLog.log(TAG, "5G_dlRate " + averageRate, appContext);
        if (!AppPreferences.getInstance(appContext).isUdpEnabledForDl()) {
            DebugLog.log(TAG, "Getting check checkRateAndIncreaseThreadNew", appContext);
            checkRateAndIncreaseThread(averageRate, 0);
        }
        dataHolderList.add(dataHolder);
        averageDownload = ServiceController.getInstance(appContext).calculateAverage(dataHolderList, 12);
        AppLogger3.log(TAG, "DlAvgRate-->" + averageDownload);
        if (averageDownload > 0) {
            messageHandler.sendEmptyMessage(8);
            lastResultTime = System.currentTimeMillis();
        }
    }

    /*
     * This will Close floating Menu if Showing
     * */
    public final void closeFloatingMenuIfOpen() {
        // Safe to call before the menu exists. It collapses only when the menu is expanded, and
        // also hides the individual buttons.
        if (floatingMenu != null && floatingMenu.isExpanded()) {
            collapseFloatingMenu();
            floatingMenu.collapse();
            setFloatingButtonsVisibility(View.GONE);
        }
    }

    public final void checkLocationAndOpenWifiAnalyzer() {
        Log.d(TAG, "inSide wifi_analyzer");
        // API 23 and later need location for the Wi-Fi analyzer. The settings prompt is skipped
        // when isLocationPromptShown is set, and this method does not set it.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            closeFloatingMenuIfOpen();
            if (!AppUtils.isLocationModeOn(appContext)) {
                if (!isLocationPromptShown) {
                    AppUtils.showSettingsDialog(appContext, "NetVelocity needs access to your location. Please turn on location access.", "Gps");
                }
            }
            if (NetworkUtils.getInstance(appContext).isLocationEnabled()) {
                openWifiAnalyzer();
                if (floatingMenu != null && floatingMenu.isExpanded()) {
                    collapseFloatingMenu();
                    floatingMenu.collapse();
                    setFloatingButtonsVisibility(View.GONE);
                }
            } else {
                // Fallback when NetworkUtils reports location disabled. The analyzer still opens
                // if location mode is on and getNetworkGeneration() returns 2.
                if (AppUtils.isLocationModeOn(appContext) && getNetworkGeneration() == 2) {
                    openWifiAnalyzer();
                }
                if (floatingMenu != null && floatingMenu.isExpanded()) {
                    collapseFloatingMenu();
                    floatingMenu.collapse();
                    setFloatingButtonsVisibility(View.GONE);
                }
            }
        } else {
            openWifiAnalyzer();
            if (floatingMenu != null && floatingMenu.isExpanded()) {
                collapseFloatingMenu();
                floatingMenu.collapse();
                setFloatingButtonsVisibility(View.GONE);
            }
        }
    }

    /*
     * This Will refresh the score and rate list and the relevant data
     * */
    public final void clearFiveGRates() {
        // Score counterpart of clearDownloadRates. It zeroes averageScore and sends message 9.
        // Both lists must be non-null.
        if (fiveGRates != null) {
            fiveGRates.isEmpty();
        }
        averageScore = 0.0;
        messageHandler.sendEmptyMessage(9);
        fiveGRates.clear();
        bandInfoList.clear();
        lastResultTime = null;
    }

    /**
     * Static accessors for other classes. Go by the field each one returns, not by its name:
     * getDownloadLabel returns bandInfoText, getPingLabel returns bssidText2, and getSinrLabel
     * returns gpsStatusText.
     */
    public static TextView getDownloadLabel(HomeActivity active) {
        return active.bandInfoText;
    }

    public static void triggerOpenFloatingMenu(HomeActivity active) {
        active.openFloatingMenu();
    }

    public static TextView getUploadLabel(HomeActivity active) {
        return active.bandLabel2;
    }

    public static void refreshDownloadStats(HomeActivity active) {
        active.updateNetworkCategoryUi();
    }

    public static TextView getPingLabel(HomeActivity active) {
        return active.bssidText2;
    }


    public static void refreshUploadStats(HomeActivity active) {
        active.setNoneNetworkParams2();
    }

    public static TextView getSignalLabel(HomeActivity active) {
        return active.batteryText;
    }

    public static void refreshNrStats(HomeActivity active) {
        active.refreshNrViews();
    }

    public static TextView getBandLabel(HomeActivity active) {
        return active.bandLabel;
    }

    public static void refreshLteStats(HomeActivity active) {
        active.refreshLteViews();
    }

    public static TextView getCellIdLabel(HomeActivity active) {
        return active.cellLabel;
    }

    public static void refreshOverlay(HomeActivity active) {
        active.hideFloatingMenu();
    }

    public static TextView getPciLabel(HomeActivity active) {
        return active.channelText2;
    }

    public static void clearSessionDataFor(HomeActivity active) {
        active.clearSessionData();
    }

    public static TextView getRsrpLabel(HomeActivity active) {
        return active.ciValueText;
    }

    public static void updateBandStats(HomeActivity active, Integer i) {
        active.updateSignal(i);
    }

    public static TextView getRsrqLabel(HomeActivity active) {
        return active.bandText4;
    }

    public static void updateSignalStats(HomeActivity active, Integer i) {
        active.updateNetworkQuality(i);
    }

    public static TextView getSinrLabel(HomeActivity active) {
        return active.gpsStatusText;
    }

    public static void updateQualityStats(HomeActivity active, Integer i) {
        active.setQualityValue(i);
    }

}
