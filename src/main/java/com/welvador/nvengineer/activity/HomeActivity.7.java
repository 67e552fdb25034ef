package com.welvador.nvengineer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.MyApplication;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.NeighbourCellHolder;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.customFloatingMenu.FloatingActionButton;
import com.welvador.nvengineer.customFloatingMenu.FloatingActionsMenu;
import com.welvador.nvengineer.deviceInfo.DeviceInfoActivity;
import com.welvador.nvengineer.iptool.IPToolActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import unnamed.ActivityCallback;
import unnamed.ActivityResultDispatcher;
import unnamed.AppLog;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.AppUtils2;
import unnamed.ChatbotDialogFragment;
import unnamed.FeatureFlags;
import unnamed.LocationClient;
import unnamed.MapCameraAnimator;
import unnamed.NetworkUtils;
import unnamed.QrScanIntegrator;
import unnamed.QrScanResult;
import unnamed.ResultFragment;
import unnamed.SignalMonitor;
import unnamed.SignalValueHolder;
import unnamed.SpeedTestFragment;
import unnamed.StartPageFragment;
import unnamed.ToastHelper;
import unnamed.WebPerformanceCsvManager;
import unnamed.WifiHelper;

/**
 * HomeActivity
 *
 * Home screen of the app: hosts the start page, handles the floating tool menu,
 * permission results and the network-specific signal layouts.
 */
@SuppressLint("UseSparseArrays")
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, ActivityCallback {

    //UI Related
    public static View contentView;
    public static int screenDensityDpi;
    public ContextThemeWrapper themedContext;

    // Main containers
    public LinearLayout mapOverlay;
    public LinearLayout advanceModeOnLayout;
    public LinearLayout advanceModeOffLayout;
    public LinearLayout gaugeLayout;
    public LinearLayout actionLayout;
    public LinearLayout graphLayout;
    public LinearLayout scrollLayout;
    public LinearLayout gaugeLayoutOne;
    public LinearLayout gaugeLayoutTwo;
    public LinearLayout chartLayout2;

    // Cell information layouts
    public LinearLayout cellLayout;
    public LinearLayout cellLayoutB;
    public LinearLayout cellLayoutF;
    public FloatingActionsMenu floatingMenu;


    //Band related layout
    public Button allowButton;
    public Button acceptButton;
    public LinearLayout bandLockLayout;
    public LinearLayout ecioLayout;

    //Chatbot Related
    public ChatbotDialogFragment chatbotDialog;

    //Helping classes (Bound services or components)
    public MyApplication app;

    //Cell Identifiers (Serving cell info)
    public Integer bandValue2;
    public Integer bandwidthValue;
    public Integer earfcnValue2;
    public Integer lastCellId;
    public Integer lastPci;
    public int sampleCount;
    public int updateCount;


    //Status / Control Flags
    public static final String TAG = HomeActivity.class.getSimpleName();
    public static String defaultTestName = "Quick Test";
    public static boolean isSecondaryMode = false;
    public static boolean isBluetoothEnabled = false;
    public static boolean isAlertShown = false;
    public static boolean isAdvanceMode = false;
    public static boolean autoStart = true;
    /**
     * Static, so the running-test state outlives activity recreation. Back press, pause and the
     * network-lock click all read it.
     */
    public static boolean isTestRunning = false;
    public static boolean isCapturing = false;
    public static boolean isCreated = false;
    public static boolean airplaneMode;
    public static boolean isAppStarted;
    public static boolean isAppUpgraded = false;
    public static boolean isBroadcastSent = false;
    public boolean isChargerConnected;
    public boolean isTablet;
    public boolean isBound;
    public boolean isTouchHandled;
    public boolean hasPendingRate;
    public boolean cellScanActive;
    public boolean isActive;
    public boolean isVisibleToUser;
    public boolean hasAcceptedPrivacyPolicy;
    public static boolean canShowDialog = true;



    //History / Data Buffers
    public ArrayList<Double> rsrpHistory;
    public ArrayList<Double> rsrqHistory;
    public ArrayList<NeighbourCellHolder> neighbourCells;
    public static TestHistory testHistory = null;
    public NetworkParamHolder networkParams;


    //UI Components (Buttons / Views)
    public TextView enbHomeText;
    public TextView bssidText2;
    public TextView elapsedText;
    public TextView eventText;
    public TextView mainText;
    public TextView headingText;
    public TextView headingNameText;
    public ImageView bandLockIcon;
    public static ImageView floatingButtonIcon;
    public FloatingActionButton floatingButtonD;
    public FloatingActionButton floatingButtonF;
    public FloatingActionButton addButton;
    public LinearLayout floatingMenuLayout;
    public LinearLayout infoLayout;
    public LinearLayout bandLayout;
    public HorizontalScrollView mobileScrollView;
    public HorizontalScrollView channelScroll;

    //Android System Services
    public WifiManager wifiManager;
    public Handler uiHandler;
    public Context appContext;
    public static long lastUpdateTime;
    public static double averageLatency = 0.0;
    public static String networkType;
    public LinearLayout infoBar;

    //Internet & helper Classes
    public ActivityResultDispatcher resultDispatcher;

    public String deepLinkUrl;
    public QrScanResult scanResult;
    public List<Double> bandList2;
    public TimerTask pollTask;
    public Timer pollTimer;
    public static PowerManager.WakeLock wakeLock;
    public Double averageRsrp;
    public Double lastDownload;
    public Intent launchIntent;
    public String currentSsid, firstSsid, lastMessage;
    public AlertDialog alertDialog;
    public AlertDialog currentDialog;
    public LocationClient locationClient;
    public SharedPreferences prefs;
    public ArrayList<Integer> bandList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_netvelocity_main);
        appContext = this;
        isTablet = getResources().getBoolean(R.bool.isTablet);
        themedContext = new ContextThemeWrapper(appContext, android.R.style.Theme_Holo_Dialog);
        alertDialog = new AlertDialog.Builder(this).create();

        // Auto-start is applied only when AppUtils reports ready, and it runs before the views are
        // bound.
        if(AppUtils.getInstance(appContext).isReady()){
            applyAutoStart();
        }

        bindMainViews();
        bindNetworkViews();

        //Code for privacy policy
       prefs = appContext.getSharedPreferences("Settings", MODE_PRIVATE);
       hasAcceptedPrivacyPolicy = prefs.getBoolean("keyPrivacyPolicyAccepted", false);
        gaugeLayout = (LinearLayout) findViewById(R.id.layout_home_page);
        infoLayout = (LinearLayout) findViewById(R.id.layout_privacy_policy_page);
        bandLayout = (LinearLayout) findViewById(R.id.layout_backgroundpermission);
        checkPrivacyPolicyAccepted();
        handleIntentExtras();
        initHelpers();

        // A failure clearing work-order data is logged and does not stop creation.
        try {
            clearWorkOrderData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Catches only NoClassDefFoundError, so a class that cannot be loaded at run time does not
        // end onCreate. The recipe work order is fetched only with both a campaign login and a
        // network.
        try {
            if (AppUtils.getInstance(appContext).isCampaignLoggedIn()) {
                WebPerformanceCsvManager.getInstance(appContext).scheduleSimChangeWork();
                if(NetworkUtils.getInstance(appContext).isNetworkAvailable()){
                    AppUtils2.getInstance(appContext).fetchRecipeWorkOrder2();
                }
            }
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }

    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        super.onResume();
        AppLog.info(TAG, "onResume()");
        AppLog.info("track", "onResume(): entered "+isAlertShown);
        // Remote config is fetched on every resume with a connection, before the privacy check.
        if(AppUtils.isNetworkConnected(appContext)){
            fetchRemoteConfig();
        }
        // Nothing below runs until the privacy policy is accepted.
        if (hasAcceptedPrivacyPolicy) {

            if (isAlertShown) {
                handlePermissionState();
            }
            else {
                if (FeatureFlags.getInstance().isPhoneStateAllowed() && FeatureFlags.getInstance().isLocationAllowed()) {

                    if (this.currentDialog != null && this.currentDialog.isShowing()) {
                        this.currentDialog.dismiss();
                    }
                    if(this.gaugeLayout != null) {
                        this.gaugeLayout.setVisibility(View.VISIBLE);
                    }

                    // rsrpHistory is null until the first setup runs, so manageOnCreate2 runs once
                    // even across repeated resumes.
                    if (rsrpHistory == null)
                        manageOnCreate2();

                    manageOnResume2();

                } else {
                    // Without both phone-state and location permission the gauges stay hidden.
                    this.gaugeLayout.setVisibility(View.GONE);
                }
            }
            try {
                applyGpsFlag();
              }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_qr_scanner:
                // While the scanner is not enabled, camera permission is requested, and the
                // scanner opens from that permission result (code 102).
                if (FeatureFlags.getInstance().isQrCodeScannerEnabled()) {
                    openQrCodeActivity();
                } else {
                    requestCameraPermission();
                }
                break;

            case R.id.btn_rf_info:
                // A null networkType and NR both get the connect prompt, WiFi gets its own
                // message, and any other type opens RF information.
                if (networkType != null &&!networkType.equalsIgnoreCase("NR")) {
                    if ("WiFi".equalsIgnoreCase(networkType)) {
                        Toast.makeText(appContext, "This feature is not supported on WiFi", Toast.LENGTH_SHORT).show();
                    } else {
                        launchMenuActivity(new RFInformationActivity());
                    }
                } else {
                    Toast.makeText(appContext, "Please connect to LTE/Wifi to access this module", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_device_info:
                launchMenuActivity(new DeviceInfoActivity());
                break;

            case R.id.bt_chatbot:
                if (chatbotDialog != null && !chatbotDialog.isAdded()) {
                    chatbotDialog.show(getSupportFragmentManager(), chatbotDialog.getTag());
                }
                break;

            case R.id.btn_quick_drive:
                FloatingActionsMenu fam = this.floatingMenu;
                // An expanded floating menu is closed before leaving, so it is not open on return.
                if (fam != null && fam.isExpanded()) {
                    collapseFloatingMenu();
                    floatingMenu.collapse();
                    setFloatingButtonsVisibility(View.GONE);
                }
                startActivity(new Intent(appContext, QuickDriveActivity.class));
                break;

            case R.id.btn_ip_tool:
                if (NetworkUtils.getInstance(appContext).isNetworkAvailable()) {
                    try {
                        closeFloatingMenuIfOpen();
                        Intent intent = new Intent(this, IPToolActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(appContext, "Network Not Available", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_wifi_analyzer:
                checkLocationAndOpenWifiAnalyzer();
                break;

            case R.id.layout_band_lock:

                // Band lock is offered on LTE and NR only.
                if (!networkType.equalsIgnoreCase("LTE") && !networkType.equalsIgnoreCase("NR")) {
                    Toast.makeText(appContext, "This feature is Supported Only in LTE", Toast.LENGTH_SHORT).show();
                    break;
                }

                String modelNumber = Build.MODEL;
                // Band lock settings open only on models whose Build.MODEL contains this string.
                if (modelNumber.contains("FL7008")) {
                    openBandLockSettings();
                } else {
                    Toast.makeText(appContext, "This feature is not Supported On this device", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_network_lock:

                // Roaming settings cannot be opened while a test runs.
                if (!isTestRunning) {
                    AppUtils.openDataRoamingSettings(appContext);
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.info("checking", "onDestroy()");
        // Receivers are unregistered only after the policy was accepted. The server task is
        // cancelled in every case.
        if(hasAcceptedPrivacyPolicy) {
            isCreated = false;
            unregisterReceivers();
        }
        AppUtils.getInstance(appContext).cancelServerTask();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 103:
                try {
                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];
                        int grantResult = grantResults[i];

                        if (grantResult == PackageManager.PERMISSION_DENIED) {
                            boolean showRationale = shouldShowRequestPermissionRationale(permission);
                            if (showRationale) {
                                finish();
                            } else {
                                try {
                                    showPermissionDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // This break leaves the permission loop, not the switch. After the
                                // settings dialog for one permanently denied permission, the
                                // remaining results are not checked. A denial that can still show
                                // a rationale finishes the activity instead.
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
                if (hasAcceptedPrivacyPolicy && FeatureFlags.getInstance().isPhoneStateAllowed()
                        && FeatureFlags.getInstance().isLocationAllowed() && FeatureFlags.getInstance().isLocationAllowed()) {
                    manageOnCreate2();

                    if (launchIntent != null) {
                        String stringExtra = launchIntent.getStringExtra("key_speedtest_notification");
                        if (stringExtra != null && stringExtra.equalsIgnoreCase("notification_speedtest")) {
                            FloatingActionsMenu fam = this.floatingMenu;
                            if (fam != null && fam.isExpanded()) {
                                collapseFloatingMenu();
                                floatingMenu.collapse();
                                setFloatingButtonsVisibility(View.GONE);
                            }
                            if (FeatureFlags.getInstance().isLocationAllowed()&&FeatureFlags.getInstance().isLocationAllowed()&&FeatureFlags.getInstance().isPhoneStateAllowed()) {

                                // Resets the result page to a fresh Quick Test before the settings
                                // are saved.
                                ResultFragment.getInstance().isResultActive = false;
                                isBroadcastSent = true;
                                ResultFragment.getInstance().clearSpeedMaps();

                                deepLinkUrl = null;
                                ResultFragment.getInstance().isRestarting = true;
                                defaultTestName = "Quick Test";

                                saveSettings();
                                if (StartPageFragment.getInstance().selectTestPopup != null && StartPageFragment.getInstance().selectTestPopup.isShowing()) {
                                    StartPageFragment.getInstance().selectTestPopup.dismiss();
                                }

                            } else  {
                                Log.d("track", "requestPermissions from onNewIntent");
                                requestLocationPermission();
                            }
                            // Cleared so the notification request is acted on only once, even if
                            // another permission result arrives later.
                            launchIntent = null;
                        }
                    }
                    // Leaves the switch, so acceptPrivacyPolicy below runs only when the policy or
                    // one of the two permissions is still missing.
                    break;
                }
                if (!cellScanActive) {
                    acceptPrivacyPolicy();
                }
                break;
            case 102:
                try {
                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];
                        int grantResult = grantResults[i];
                        // Each permission in the camera result is handled on its own: a grant
                        // opens the scanner, a denial closes the floating menu.
                        if (grantResult == PackageManager.PERMISSION_GRANTED)
                            openQrCodeActivity();
                        else closeFloatingMenuIfOpen();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
                break;

            case 101:
                try {
                    // An empty result array means the request was cancelled and counts as a
                    // denial. The return skips hiding the layout and the phone-state request.
                    if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        showPermissionDialog();
                        return;
                    }
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        showPermissionDialog();
                        return;
                    }
                    if (shouldShowRequestPermissionRationale(permissions[0])) {
                        showPermissionDialog();
                        return;
                    }
                    try {
                        AppPreferences.getInstance(appContext).setPermissionStatus(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
                if (bandLayout != null) {
                    bandLayout.setVisibility(View.GONE);
                }
                // Permission requests are chained: once this one is granted, the phone-state
                // request follows.
                requestPhoneStatePermission();
                break;

            default:
                break;
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            Log.d(TAG, "speedTestnotification onNewIntent");
            // Makes getIntent() return this intent instead of the one that first created the
            // activity.
            setIntent(intent);
            if (intent.getExtras() != null) {
                Log.d("track", "Bundle :" + intent.getExtras().toString());
            }
            handleRecipeNotification(intent.getExtras());
            // Kept for the 103 permission result, which checks it for the speed-test notification
            // extra.
            launchIntent = intent;
            if (intent.getStringExtra("key_speedtest_notification") != null && intent.getStringExtra("key_speedtest_notification").equalsIgnoreCase("notification_speedtest")) {
                // Speed-test notifications get further handling here only on Android Q and above.
                // On older versions the intent is only stored in launchIntent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    handleQuickTestState();
                }
            } else
                checkWebPerformanceIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }


    @Override
    public void onPause() {
        super.onPause();
        AppLog.info(TAG, "onPause()");
        if(hasAcceptedPrivacyPolicy) {
            isVisibleToUser = false;
        }
        // While a test runs, the signal listener and timer stay active so collection continues
        // after the screen is left. They stop here only when idle.
        if ((!isTestRunning) && (this.appContext != null)) {
            AppLog.info("TimerStart", "stopTest:");
            SignalMonitor.getInstance(appContext).removeListener(this);
            stopSignalTimer();
        }

        if (this.cellLayoutB != null)
            MapCameraAnimator.getInstance(appContext).apply(cellLayoutB, 0);

        isChargerConnected = true;
    }


    /** Ends the running test and restores the idle home screen. */
    public final void resetHomeView() {
        // Server selection flags are cleared only when the test came from a broadcast and the
        // server had been changed.
        if (isBroadcastSent) {
            isBroadcastSent = false;
            if (ServerSelectionActivity.isServerChanged) {
                ServerSelectionActivity.isServerSelected = false;
                ServerSelectionActivity.isServerChanged = false;
            }
        }
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(2);
        }
        AppUtils.replaceFragmentWithBackStack(getSupportFragmentManager(), StartPageFragment.getInstance());
        headingText.setVisibility(View.GONE);
        headingNameText.setVisibility(View.GONE);
        graphLayout.setVisibility(View.VISIBLE);
        floatingButtonIcon.setImageResource(R.drawable.header_logo_green);
        floatingButtonIcon.setClickable(true);
        actionLayout.setVisibility(View.VISIBLE);
        actionLayout.setGravity(Gravity.CENTER);
        isTestRunning = false;
        SpeedTestFragment.isTestInProgress = false;
        SpeedTestFragment.getInstance().stopTest();
        SpeedTestFragment.getInstance().resetGauges();
        refreshHomeScreen();
        // Released only if held, because releasing an unheld reference-counted wake lock throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Stamps the time the home screen went back to idle.
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Looks the views up on first call. Afterwards exactly one of the two advance-mode layouts is
     * visible.
     */
    public void setAdvanceModeLayout(boolean enabled) {
        if (this.advanceModeOffLayout == null)
            this.advanceModeOffLayout = (LinearLayout) this.findViewById(R.id.layout_advance_mode_off);
        if (this.advanceModeOnLayout == null)
            this.advanceModeOnLayout = (LinearLayout) this.findViewById(R.id.layout_advance_mode_on);

        if (enabled) {
            advanceModeOnLayout.setVisibility(View.VISIBLE);
            advanceModeOffLayout.setVisibility(View.GONE);
        } else {
            advanceModeOffLayout.setVisibility(View.VISIBLE);
            advanceModeOnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Location is set up only when Google Play services is available. Otherwise only a log line is
     * written.
     */
    public final void initLocationServices() {
        if (AppUtils.checkGooglePlayServices(appContext)) {
            locationClient = app.getLocationClient();
            updateLocation();
        } else {
            Log.d("location", "Sorry googlePlayService is not available");
        }
    }

    /**
     * Back press order: an open floating menu is only collapsed; an active result page returns to
     * the start page; otherwise the app exits or, during a test, asks whether to stop it.
     */
    public final void handleBackPress() {
        AppLog.info("checking", "onBackButtonClicked()");

        if ((floatingMenu != null) && (floatingMenu.isExpanded() == true)) {
            collapseFloatingMenu();
            floatingMenu.collapse();

            setFloatingButtonsVisibility(View.GONE);
        } else {
            hideProgressDialog();

            AppLog.info("checking", "isResultFragment:" + ResultFragment.getInstance().isResultActive);

            // Bluetooth mode and an app upgrade skip the return to the start page and fall through
            // to the exit or stop prompt.
            if (ResultFragment.getInstance().isResultActive && !isBluetoothEnabled && !isAppUpgraded) {
                returnToHome();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
            builder.setTitle(" ");
            builder.setIcon(R.drawable.header_logo_green);

            AppLog.debug(TAG, "testrunning check" + isTestRunning);

            // With no test running the activity finishes and System.exit(0) ends the process, so
            // the dialog built below is only shown while a test is running.
            if (isTestRunning)
                builder.setMessage("Do you want to stop test?");
            else {
                AppLog.info("checking", "finish()");
                finish();
                System.exit(0);
            }

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface param1DialogInterface, int param1Int) {
                    AppLog.debug(HomeActivity.getLogTag(), "testrunning check1" + isTestRunning);
                    stopSignalTimer();
                    startSignalTimer();
                    // The poll task starts at once and then fires every 1000 ms, at a fixed rate
                    // rather than a fixed delay.
                    pollTimer.scheduleAtFixedRate(pollTask, 0, 1000);

                    if (isTestRunning) {
                        updateTestState(HomeActivity.this);
                    }
                    if (SpeedTestFragment.getInstance().messageHandler != null) {
                        SpeedTestFragment.getInstance().messageHandler.removeCallbacksAndMessages(null);
                    }
                    AppUtils.getInstance(appContext).cancelCountdown();
                    // The "Test Stopped" broadcast goes out only when a saved session exists.
                    if(AppUtils.getInstance(appContext).hasSavedSession()) {
                        sendResultBroadcast("Test Stopped");
                    }

                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface param1DialogInterface, int param1Int) {
                    param1DialogInterface.dismiss();
                }
            });

            builder.show();
        }
    }

    public final void updateNetworkLayout() {
        // For each known type exactly one of the two scroll views is visible. An unrecognized
        // value leaves all visibilities unchanged.
        if (networkType != null) {
            if (networkType.equalsIgnoreCase("2G")) {
                mobileScrollView.setVisibility(View.VISIBLE);
                channelScroll.setVisibility(View.GONE);
                gaugeLayoutOne.setVisibility(View.VISIBLE);
                scrollLayout.setVisibility(View.GONE);
                gaugeLayoutTwo.setVisibility(View.GONE);
                infoBar.setVisibility(View.GONE);
            } else if (networkType.equalsIgnoreCase("3G")) {
                mobileScrollView.setVisibility(View.VISIBLE);
                channelScroll.setVisibility(View.GONE);
                gaugeLayoutOne.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.VISIBLE);
                gaugeLayoutTwo.setVisibility(View.GONE);
                infoBar.setVisibility(View.GONE);
            } else if (networkType.equalsIgnoreCase("LTE")) {
                mobileScrollView.setVisibility(View.VISIBLE);
                channelScroll.setVisibility(View.GONE);
                gaugeLayoutOne.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.GONE);
                gaugeLayoutTwo.setVisibility(View.VISIBLE);
                infoBar.setVisibility(View.GONE);

            } else if (networkType.equalsIgnoreCase("NR")) {
                mobileScrollView.setVisibility(View.VISIBLE);
                channelScroll.setVisibility(View.GONE);
                gaugeLayoutOne.setVisibility(View.GONE);

                scrollLayout.setVisibility(View.GONE);
                gaugeLayoutTwo.setVisibility(View.VISIBLE);
                infoBar.setVisibility(View.GONE);
                // For NR the serving node label becomes gNB.
                enbHomeText.setText("gNB");

            } else if (networkType.equalsIgnoreCase("Wifi")) {
                channelScroll.setVisibility(View.VISIBLE);
                mobileScrollView.setVisibility(View.GONE);
                gaugeLayoutOne.setVisibility(View.GONE);
                scrollLayout.setVisibility(View.GONE);

                gaugeLayoutTwo.setVisibility(View.GONE);
                infoBar.setVisibility(View.VISIBLE);

            } else if (networkType.equalsIgnoreCase("NONE")) {
                mobileScrollView.setVisibility(View.VISIBLE);
                channelScroll.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the gauge row's space in the layout when there
                // is no network.
                gaugeLayoutOne.setVisibility(View.INVISIBLE);
                scrollLayout.setVisibility(View.GONE);
                gaugeLayoutTwo.setVisibility(View.GONE);
                infoBar.setVisibility(View.GONE);
            }
            // Any type other than LTE, including NR and unrecognized values, resets band locking
            // to Automatic and shows the unlocked icon.
            if(!networkType.equalsIgnoreCase("LTE"))
            {
                saveBandLockingMode("Automatic");
                bandLockIcon.setImageResource(R.drawable.header_unlock);
            }
        }

    }

    /**
     * A logged-in campaign user coming from the notification resets the retry count, records the
     * notification and launches web performance. Without a login the notification leads to
     * airplane-mode handling. Intents without the flag are ignored.
     */
    public final void checkWebPerformanceIntent(Intent intent) {
        AppLog.info(TAG, "checkIntentForWPTNotification()");
        boolean isFromWebPerformanceLogoutNotification = intent.getBooleanExtra("fromWebPerformanceLogoutNotification", false);
        boolean isLoggedIn = AppUtils.getInstance(appContext).isCampaignLoggedIn();
        boolean isFromWebPerformanceNotification = intent.getBooleanExtra("fromWebPerformanceNotification", false);

        if (isLoggedIn && isFromWebPerformanceNotification) {
            AppLog.info(TAG, "WebPerformance:   isFromWebPerformanceNotification: " + isFromWebPerformanceNotification);
            AppUtils.retryCount = 0;
            AppUtils.getInstance(appContext).saveWebPerformanceNotificationCount(appContext);
            new CampaignActivity().launchWebPerformanceApp(appContext);
        } else if (isFromWebPerformanceNotification) {
            handleAirplaneMode();
        }
    }

    /**
     * Returns from the result page to the start page. Unlike resetHomeView, it does not stop the
     * speed test, reset the gauges or release the wake lock.
     */
    public final void returnToHome() {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(2);
        }
        ResultFragment.getInstance().hideAddressKeyboard();

        AppLog.info(TAG, "sync on back button and testResult is:" + testHistory.toString());

        if (isBroadcastSent) {
            isBroadcastSent = false;
        }

        AppLog.debug(TAG, "Resut fragment value checking" + ResultFragment.getInstance().isResultActive);

        ResultFragment.getInstance().isResultActive = false;


        headingText.setVisibility(View.GONE);
        graphLayout.setVisibility(View.VISIBLE);
        headingNameText.setVisibility(View.GONE);
        floatingButtonIcon.setImageResource(R.drawable.header_logo_green);
        floatingButtonIcon.setClickable(true);
        actionLayout.setVisibility(View.VISIBLE);
        actionLayout.setGravity(Gravity.CENTER);

        AppUtils.replaceFragmentWithBackStack(getSupportFragmentManager(), StartPageFragment.getInstance());
    }


    public final void updateWifiSignal() {
        int rssi = wifiManager.getConnectionInfo().getRssi();
        Integer linkSpeed = wifiManager.getConnectionInfo().getLinkSpeed();


        // The band value is refreshed from the latest reading only while idle and connected to
        // Wi-Fi.
        if (!isTestRunning && (new WifiHelper().getWifiConnectionInfo(appContext) != null)) {
            if (SignalValueHolder.latestValue != null)
                bandValue2 = SignalValueHolder.latestValue.intValue();
        }

        // Link speed, in Mbps as WifiInfo reports it, is appended to rsrqHistory.
        if (linkSpeed != null) {
            rsrqHistory.add((double) linkSpeed);
        }

        // In advance mode both RSSI and link speed go to the mobile recorder. Otherwise only RSSI
        // is recorded.
        if (!isAdvanceMode)
            recordWifiSignal(rssi);
        else
            recordMobileSignal(rssi, linkSpeed);
    }


    @Override
    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        try {
            super.onActivityResult(paramInt1, paramInt2, paramIntent);
            if (paramIntent != null) {
                // Every non-null result goes to the dispatcher first, whatever the request code.
                this.resultDispatcher.dispatchResult(paramInt1, paramInt2, paramIntent);
            }
            if (NetworkUtils.getInstance(appContext).isWifiEnabled(appContext)) {
                // QR results are handled only while Wi-Fi is enabled, and only for intents whose
                // action contains "zxing".
                if ((paramIntent != null) && (paramIntent.getAction().contains("zxing"))) {
                    this.scanResult = QrScanIntegrator.parseActivityResult(paramInt1, paramInt2, paramIntent);
                    if (this.scanResult.getContents() != null) {
                        ArrayList<String> scanedDataList = new ArrayList<>();
                        scanedDataList = AppUtils.getInstance(appContext).parseScannedData(String.valueOf(scanResult));
                        // The scanned payload must parse into exactly five fields. Any other count
                        // is reported as an invalid code.
                        if (scanedDataList != null && scanedDataList.size() == 5) {
                            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                            if (wifiManager != null) {
                                currentSsid = NetworkUtils.getInstance(appContext).getWifiSsid(appContext, wifiManager);
                            }
                            AppUtils.getInstance(appContext).showScannedDevicePopup(scanedDataList, currentSsid);
                        } else {
                            ToastHelper.showToast(appContext, "Invaid QR code");
                        }
                    }
                }

            } else {
                ToastHelper.showToast(appContext, "Please enable wifi to scan the data.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
