package com.welvador.nvengineer.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvengineer.MyApplication;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.DataHolder;
import com.welvador.nvengineer.beans.NeighbourCellList;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.holders.SignalParamListHolder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.BackgroundLocationDialog;
import unnamed.ActivityCallback;
import unnamed.AppLogger3;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.ConfigSettings;
import unnamed.ContextStringTask;
import unnamed.ContextTouchListener;
import unnamed.DebugLog;
import unnamed.FeatureFlags;
import unnamed.FileLogger;
import unnamed.MapCameraAnimator;
import unnamed.NetworkUtils;
import unnamed.RemoteConfig;
import unnamed.SignalMonitor;
import unnamed.SimStateChecker;
import unnamed.UpdateDialog;

/**
 * Most state below is static, so it outlives this activity instance and survives recreate();
 * instance fields do not.
 */
@SuppressLint("UseSparseArrays")
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, ActivityCallback {
    public static RemoteConfig remoteConfig;
    public static boolean isDeviceHdpi;
    public static boolean airplaneMode;
    public static boolean isDeviceMdpi;
    public static boolean isCellInfoEnabled;
    public static boolean isDeviceXXXHdpi;
    public static String networkType;
    public static String cellTechnology;
    public static String networkOperator;
    public static Location lastLocation;
    public static int mobileNetworkCode;
    public static long lastRefreshTime;
    public static PowerManager.WakeLock wakeLock;
    public static View contentView;
    public static final String TAG = HomeActivity.class.getSimpleName();
    public static String defaultTestName = "Quick Test";
    public static boolean isTestRunning = false;
    public static boolean isCapturing = false;
    public static TestHistory testHistory = null;
    public static NeighbourCellList neighbourCellList = null;
    public static Intent pendingIntent = null;
    public static String lastCellInfo = "";
    public static GoogleMap googleMap = null;
    public static List<DataHolder> dataHolderList = new ArrayList<>();
    public static List<DataHolder> uploadDataHolders = new ArrayList<>();
    /**
     * Declared as HashMap but built as LinkedHashMap, so iteration follows the order in which
     * samples were put.
     */
    public static HashMap<Integer, Double> downloadRateMap = new LinkedHashMap<>();
    public static HashMap<Integer, Double> uploadSampleData = new LinkedHashMap<>();
    public static double averageScore = 0.0;
    public static double averageLatency = 0.0;
    public static boolean isAdvanceMode = false;
    public static boolean isSecondaryMode = false;
    public static boolean isAppUpgraded = false;
    public static boolean isTraiNotificationClick = false;
    public static boolean isAlertShown = false;
    /**
     * Static so it survives the recreate() in manageOnResume2; that recreate happens only on the
     * first resume in the process.
     */
    public static boolean isCreated = false;
    public TimerTask pollTask;
    public LinearLayout linkLayout;
    public LinearLayout cellInfoLayout;
    public TextView uploadTestText;
    public AppCompatTextView nextTextView;
    public TextView enbHomeText;
    public TextView downloadTestText;
    public TextView dualSimStatusText;
    public ArrayList<Integer> bandList;
    public TextView carrierText;
    public TextView ciValueText;
    public TextView bandText3;
    public TextView cellIdText2;
    public Double averageRsrp;
    public TextView batteryText;
    public TextView channelText;
    public TextView bandInfoText;
    public TextView bandLabel;
    public SharedPreferences prefs;
    public UpdateDialog infoDialog;
    public LinearLayout ecioLayout;
    public boolean includeSubscription;
    public LinearLayout cellLayoutB;
    public LinearLayout cellLayout;
    public LinearLayout bottomBar;
    public LinearLayout cellLayoutF;
    public TextView cellLabel;
    public TextView cellIdText;
    public Integer lastPci;
    public TextView bandText4;
    public Integer bandwidthValue;
    public LinearLayout gaugeLayout;
    public LinearLayout cellDetailsLayout;
    public TextView cellText;
    public Integer cqiValue2;
    public LinearLayout infoLayout;
    public LinearLayout bandLayout2;
    public TextView jitterText;
    public Integer bandValue2;
    public Button allowButton;
    public LinearLayout wifiLayout;
    public TextView operatorLabelText;
    public Integer ciValue;
    public Button acceptButton;
    public LinearLayout badLayout;
    public TextView statusText;
    public String currentNetworkName;
    public LinearLayout bandLayout;
    public Context appContext;
    public TextView networkTypeText;
    public String firstSsid;
    public double lastLongitude;
    public LinearLayout bottomLayout;
    public TextView ipText;
    public TextView bandText2;
    public MyApplication app;
    public String currentSsid;
    public final Handler uiHandler2 = new Handler();
    public Timer pollTimer;
    public SignalParamListHolder signalParamList;
    public boolean isTouchHandled;
    public TelephonyManager telephonyManager;
    public String deviceId;
    public ArrayList<Double> rsrpHistory;
    public int downloadSampleCount;
    public int nrCellCount;
    public Double averageValue;
    public List<Double> bandList2;
    public boolean hasPendingRate;
    public boolean gpsEnabledFlag;
    public boolean hasAcceptedPrivacyPolicy;
    public boolean privacyPolicyJustAccepted;
    @SuppressLint("HandlerLeak")
    public Handler messageHandler;

    /**
     * A null argument falls back to the latest parameters held by SignalMonitor. If both are null,
     * nothing is logged or collected. LTE and NR share one path, and any other category, such as
     * WiFi or NONE, is ignored.
     */
    public void updateSignalInfo(SignalParameters p) {
        String category = NetworkUtils.getInstance(appContext).getNetworkCategory();
        if (p == null) {
            p = SignalMonitor.getInstance(appContext).getSignalParameters();
        }
        if (p != null) {
            AppLogger3.logDebug(TAG, "rsrp: " + p.toString());

            if ("2G".equalsIgnoreCase(category))
                collectSignalParameters(p);
            else if ("3G".equalsIgnoreCase(category))
                collectSignalParameters2(p);
            else if ("LTE".equalsIgnoreCase(category) || "NR".equalsIgnoreCase(category))
                addLteSignalParams(p);
        }
    }

    /**
     * Runs on every resume. The recreate() call does not stop this method, so the rest still runs
     * on the instance being replaced.
     */
    @SuppressLint("NewApi")
    public final void manageOnResume2() {
        AppLogger3.logDebug("track", "manageOnResume(): entered");
        hasPendingRate = true;
        if (!isCreated) {
            isCreated = true;
            recreate();
        }
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        refreshDualSimState();
        setAdvanceMode(isAdvanceMode);
        refreshNetworkParams();

        calculateSignalParameter();
        AppLogger3.logDebug(TAG, "isDualSimPhone: " + includeSubscription);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        isSecondaryMode = isPassiveMonitoring();
        checkNearestServerCall();
        // Listening and the 1000 ms poll start only when no test or capture is running, so a
        // resume during a test leaves its sampling alone.
        if (!(isTestRunning || isCapturing)) {

            AppLogger3.logDebug("TimerStart", "startTest: ");
            SignalMonitor.getInstance(appContext).addListener(this);
            startSignalTimer();
            // First run is immediate (delay 0), then once per second at a fixed rate.
            pollTimer.scheduleAtFixedRate(pollTask, 0, 1000);
        }
    }

    /**
     * Needs both a TelephonyManager and a holder, otherwise nothing happens. The NONE category
     * only clears fields when advance mode is on, because setNoneNetworkParams2 checks that flag
     * itself.
     */
    public final void updateNetworkParams2(NetworkParamHolder holder) {
        if (telephonyManager != null) {
            if (holder != null) {
                String category = NetworkUtils.getInstance(appContext).getNetworkCategory();
                // Element 1 of the subscriber info array is kept as the device identifier.
                String deviceIdentifyNumber = NetworkUtils.getInstance(appContext).getSubscriberInfo()[1];
                if (deviceId == null || !deviceId.equals(deviceIdentifyNumber)) {
                    deviceId = deviceIdentifyNumber;
                }
                if ("LTE".equalsIgnoreCase(category) || "NR".equalsIgnoreCase(category)) {
                    updateLteUi(holder);
                } else if ("3G".equalsIgnoreCase(category)) {
                    updateCellInfoWithPsc(holder);
                } else if ("2G".equalsIgnoreCase(category)) {
                    updateCellInfoLegacy(holder);
                } else if ("NONE".equalsIgnoreCase(category)) {
                    setNoneNetworkParams2();
                }
            }
        }
    }

    /**
     * commit() writes synchronously. keyBandChanged is set to true on every call, even when the
     * mode is the same as before.
     */
    public final void saveBandLockingMode(String mode) {
        prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor bandEd2 = prefs.edit();
        bandEd2.putString("keyBandLockingMode", mode);
        bandEd2.putBoolean("keyBandChanged", true);
        bandEd2.commit();
        AppLogger3.logDebug(TAG, "bandChanged");
    }

    @SuppressLint("NewApi")
    public final void handlePermissionState() {
        isAlertShown = false;
        if (FeatureFlags.getInstance().isPhoneStateGranted() && FeatureFlags.getInstance().isLocationGranted()) {
            if (gaugeLayout != null) {
                gaugeLayout.setVisibility(View.VISIBLE);
            }
            // A null rsrpHistory serves as the sign that creation setup has not run yet, so
            // manageOnCreate2 runs once before the first resume handling.
            if (rsrpHistory == null) {
                manageOnCreate2();
            }
            manageOnResume2();
        } else {
            Log.d(TAG, "showPermissionPopup() checkPhoneStatePermissionGranted");
            // The gauge stays hidden while permissions are missing.
            showPermissionDialog();
            gaugeLayout.setVisibility(View.GONE);

        }
    }

    /**
     * On the first call, networkOperator is also seeded with the category name. Later calls update
     * only networkType.
     */
    public final void updateNetworkCategoryUi() {
        if (networkType == null) {
            networkType = networkOperator = NetworkUtils.getInstance(appContext).getNetworkCategoryName();
        } else {
            networkType = NetworkUtils.getInstance(appContext).getNetworkCategoryName();
        }
        DebugLog.logDebug(TAG, "networkCategory:" + networkType, appContext);
        cellTechnology = NetworkUtils.getInstance(appContext).getSubscriberInfo()[1];
        // WiFi also falls through to the non-NONE branch below. That branch shows the type text
        // and band layout but keeps cell details hidden.
        if ("WiFi".equalsIgnoreCase(networkType)) {
            cellDetailsLayout.setVisibility(View.GONE);
            wifiLayout.setVisibility(View.VISIBLE);
        }
        if ("NONE".equalsIgnoreCase(networkType)) {
            if (isAdvanceMode) {
                setNoneNetworkParams2();
                resetNoneState();
            }
            networkTypeText.setText("No\nNetwork");
            networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            bandLayout2.setVisibility(View.INVISIBLE);
            cellDetailsLayout.setVisibility(View.GONE);
            cellLayoutB.setVisibility(View.GONE);
            wifiLayout.setVisibility(View.GONE);
        } else {
            if ("NR".equalsIgnoreCase(networkType)) {
                networkTypeText.setText("5G");
                enbHomeText.setText("gNB");
            } else {
                networkTypeText.setText(networkType);
                enbHomeText.setText("eNB");
            }
            bandLayout2.setVisibility(View.VISIBLE);
            if (networkType != null && !"WiFi".equalsIgnoreCase(networkType)) {
                cellDetailsLayout.setVisibility(View.VISIBLE);
            }
            // Text size: screens under 961 px high, or hdpi or airplane mode, get 22 dip.
            // Otherwise it is 35 dip with gpsEnabledFlag and 26 dip without it.
            if (AppUtils.getScreenHeight(appContext) < 961) {
                networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            } else if (airplaneMode || isDeviceHdpi) {
                networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            } else {
                if (gpsEnabledFlag) {
                    networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                } else {
                    networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                }
            }
        }
    }

    /**
     * Version defaults come from the sibling packages' installed version codes, so a key missing
     * remotely reads as the installed version.
     */
    public void fetchRemoteConfig() {
        int aftm_version = AppUtils.getInstance(HomeActivity.this).getPackageVersionCode("com.welvador.aftm");
        int trai_version = AppUtils.getInstance(HomeActivity.this).getPackageVersionCode("com.welvador.nvtraiqos");
        int lite_version = AppUtils.getInstance(HomeActivity.this).getPackageVersionCode("com.welvador.inbuildingv3");

        HashMap<String, Object> remoteConfigDefaults = new HashMap<>();
        remoteConfigDefaults.put("aftm_latest_version", aftm_version);
        remoteConfigDefaults.put("trai_version", trai_version);
        remoteConfigDefaults.put("in_building_version", lite_version);
        remoteConfigDefaults.put("update_title", "Update Available");
        remoteConfigDefaults.put("update_description", "A new version of the application is available please click below to update the latest version.");
        // The default "400" equals the threshold below, so the update dialog appears only when the
        // fetched value is above 400.
        remoteConfigDefaults.put("latest_version", "400");
        remoteConfigDefaults.put("NV_Enterprise_Des", "We segregated Enterprise application.");
        remoteConfigDefaults.put("NV_Enterprise_Redirect", String.valueOf(false));
        remoteConfig = RemoteConfig.getInstance();
        ConfigSettings configSettings = new ConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(remoteConfigDefaults);
        remoteConfig.setConfigSettings(new ConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build());
        remoteConfig.fetch(1).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activateFetched();
                    String appUpdateTitle = getConfigString("update_title", remoteConfigDefaults);
                    String appUpdateDescription = getConfigString("update_description", remoteConfigDefaults);
                    // Integer.parseInt throws NumberFormatException if the fetched value is not a
                    // plain integer.
                    int latestVersion = Integer.parseInt(getConfigString("latest_version", remoteConfigDefaults));
                    String appLiteDescription = getConfigString("NV_Enterprise_Des", remoteConfigDefaults);
                    boolean isEnterpriseHasDes = remoteConfig.getBoolean("Show_NV_Enterprise");
                    boolean isEnterpriseRedirect = remoteConfig.getBoolean("NV_Enterprise_Redirect");
                    boolean mIsCampaignLoggedIn = AppUtils.getInstance(appContext).isCampaignLoggedIn();
                    // The update prompt wins over the enterprise prompt; at most one of them is
                    // shown per fetch.
                    if (latestVersion > 400) {
                        if (mIsCampaignLoggedIn) {
                            new ContextStringTask(appContext, "NPT Upgrade").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        }
                        // Neither dialog can be cancelled. The layout is set after show() because
                        // the dialog window is sized only once it is showing.
                        infoDialog = new UpdateDialog(HomeActivity.this, appUpdateTitle, appUpdateDescription, false, getPackageName(), appContext.getResources().getString(R.string.app_update_positive_text));
                        infoDialog.setCancelable(false);
                        infoDialog.show();
                        infoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    } else if (isEnterpriseHasDes && mIsCampaignLoggedIn) {
                        // Any dialog already open is dismissed first so that two prompts do not
                        // stack.
                        if (infoDialog != null && infoDialog.isShowing()) {
                            infoDialog.dismiss();
                        }
                        // The enterprise flag is inverted before being passed to the dialog.
                        infoDialog = new UpdateDialog(HomeActivity.this, appUpdateTitle, appLiteDescription, !isEnterpriseRedirect, "com.jio.nventerprise", appContext.getResources().getString(R.string.ok_));
                        infoDialog.setCancelable(false);
                        infoDialog.show();
                        infoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    }
                } else {
                    Toast.makeText(HomeActivity.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * prefs must already be assigned, or this throws.
     */
    public final void checkPrivacyPolicyAccepted() {
        this.hasAcceptedPrivacyPolicy = this.prefs.getBoolean("keyPrivacyPolicyAccepted", false);
        if (this.hasAcceptedPrivacyPolicy) {
            infoLayout.setVisibility(View.GONE);
            setupOnboardingNext();
        } else {
            checkPrivacyPolicy2();
        }
    }

    public final void setNoneNetworkParams2() {
        AppLogger3.logDebug("advance", "setNoneNetworkParams() called");
        // Fields are cleared only in advance mode. The first view gets the label "TAC" rather than
        // a dash.
        if (isAdvanceMode) {
            bandText4.setText("TAC");
            bandText3.setText("-");
            cellIdText2.setText("-");
            batteryText.setText("-");
            bandLabel.setText("-");
            channelText.setText("-");
            bandInfoText.setText("-");
            operatorLabelText.setText("-");
            jitterText.setText("-");
            carrierText.setText("-");
            ciValueText.setText("-");
            cellIdText.setText("-");
            cellText.setText("-");
        }
    }


    @TargetApi(30)
    public final void requestBackgroundLocation() {
        if (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            final Dialog dialog = new BackgroundLocationDialog(this);
            // Only explicit actions in the dialog close it, not a touch outside it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @SuppressLint("NewApi")
    public final void acceptPrivacyPolicy() {
        this.privacyPolicyJustAccepted = true;
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("keyPrivacyPolicyAccepted", true);
        // commit() is synchronous, so the read that follows already sees true.
        editor.commit();
        this.hasAcceptedPrivacyPolicy = this.prefs.getBoolean("keyPrivacyPolicyAccepted", false);
        // Without both permissions, creation setup waits for the permission flow.
        if (FeatureFlags.getInstance().isPhoneStateGranted() && FeatureFlags.getInstance().isLocationGranted()) {
            manageOnCreate2();
        }
    }

    public final void attachTouchListener(View view) {
        if (view == null || appContext == null) {
            return;
        }
        view.setOnTouchListener(new ContextTouchListener(appContext) {
            @Override
            public void onTouchHold() {
                // The map animation runs once per activity instance; after the first hold this
                // flag blocks repeats.
                if (!isTouchHandled) {
                    if (getRangeLayout(HomeActivity.this) != null) {
                        MapCameraAnimator.getInstance(HomeActivity.this.appContext).animate(getRangeLayout(HomeActivity.this), 0);
                    }
                    isTouchHandled = true;
                }
            }
        });
    }

    public final void setupOnboardingNext() {
        // The stored permission status marks that the intro screen has been passed. It is separate
        // from whether the permissions are granted right now.
        if (AppPreferences.getInstance(appContext).getPermissionStatus()) {
            cellInfoLayout.setVisibility(View.GONE);
            if (FeatureFlags.getInstance().isLocationGranted() && FeatureFlags.getInstance().isPhoneStateGranted()) {
                if (gaugeLayout != null) {
                    gaugeLayout.setVisibility(View.VISIBLE);
                }
                manageOnCreate2();
            } else if (AppPreferences.getInstance(appContext).getPermissionStatus()) {
                requestLocationPermission();
            } else {
                if (gaugeLayout != null) {
                    gaugeLayout.setVisibility(View.GONE);
                }
                requestLocationPermission();
            }
        } else {
            // If both permissions are already granted, the stored status is set, so later launches
            // skip the intro layout.
            if (FeatureFlags.getInstance().isLocationGranted() && FeatureFlags.getInstance().isPhoneStateGranted()) {
                AppPreferences.getInstance(appContext).setPermissionStatus(true);
                manageOnCreate2();
            } else {
                cellInfoLayout.setVisibility(View.VISIBLE);
                gaugeLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);

                // The Next button checks the permissions again on each tap, because they may
                // change while the intro is on screen.
                nextTextView = findViewById(R.id.txt_next);
                nextTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FeatureFlags.getInstance().isLocationGranted() && FeatureFlags.getInstance().isPhoneStateGranted()) {
                            if (getGaugeLayout(HomeActivity.this) != null) {
                                getGaugeLayout(HomeActivity.this).setVisibility(View.VISIBLE);
                            }
                            if (FeatureFlags.getInstance().isLocationGranted() || FeatureFlags.getInstance().isPhoneStateGranted()) {
                                stopScan(HomeActivity.this);
                            }
                        } else {
                            if (AppPreferences.getInstance(HomeActivity.this.appContext).getPermissionStatus()) {
                                requestLocationPermission();
                            } else {
                                if (getGaugeLayout(HomeActivity.this) != null)
                                    getGaugeLayout(HomeActivity.this).setVisibility(View.GONE);
                                requestLocationPermission();
                            }
                        }
                    }
                });
            }
        }
    }

    public final void handleIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isTraiNotificationClick = extras.getBoolean("traiNotificationClick", false);
            // Runs only when extras exist. handleRecipeNotification below is called even when
            // extras are null.
            openAccountActivityFromTraiNotification();
        }
        Intent intent = getIntent();
        if (intent != null) {
            handleLaunchIntent(intent);
        }
        handleRecipeNotification(extras);
    }

    /**
     * Checks run in the order LTE, 3G, 2G, NR, and each matches either the test type or the
     * network type recorded under WiFi. The WiFi check is separate, so a WiFi test recorded over
     * LTE fills both.
     */
    public void dispatchTestHistory() {

        if (testHistory != null && ("LTE".equalsIgnoreCase(testHistory.getType()) || "LTE".equalsIgnoreCase(testHistory.getNetworkTypeWhenWifi()))) {
            populateCellHistory();
        } else if (testHistory != null && ("3G".equalsIgnoreCase(testHistory.getType()) || "3G".equalsIgnoreCase(testHistory.getNetworkTypeWhenWifi()))) {
            populateSignalHistory();
        } else if (testHistory != null && ("2G".equalsIgnoreCase(testHistory.getType()) || "2G".equalsIgnoreCase(testHistory.getNetworkTypeWhenWifi()))) {
            populateNetworkHistory();
        } else if (testHistory != null && ("NR".equalsIgnoreCase(testHistory.getType()) || "NR".equalsIgnoreCase(testHistory.getNetworkTypeWhenWifi()))) {
            setFinalSignalParams();
        }

        if (testHistory != null && "WiFi".equalsIgnoreCase(testHistory.getType())) {
            setTestHistoryValues();
        }
    }

    public void checkNearestServerCall() {
        long timeDefference = System.currentTimeMillis();
        AppLogger3.logDebug(TAG, "NEAREST SERVER CALL CHECK 1 ");
        // Re-resolve the nearest server once 15 minutes have passed since the last lookup
        if (AppUtils.lastUpdateTime != 0 && timeDefference >= AppUtils.lastUpdateTime + (15 * 60 * 1000)) {
            AppLogger3.logDebug(TAG, "NEAREST SERVER CALL CHECK 2 ");
            AppUtils.lastUpdateTime = 0;
            // Both emulator flags are reset to false before the lookup.
            AppUtils.isEmulator = AppUtils.isEmulatorCached = Boolean.FALSE;
            AppUtils.getInstance(appContext).getNearestServer2();
        }
    }

    public final void updateTowerInfo(final NetworkParamHolder holder) {
        // GPS state is read on the calling thread; all view updates then run on the UI thread.
        final boolean gpsEnabled = isGpsEnabled();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isAdvanceMode) {
                    if (gpsEnabled) {
                        getSinrLabel(HomeActivity.this).setText("On");
                    } else {
                        getSinrLabel(HomeActivity.this).setText("Off");
                    }
                }
                AppLogger3.logDebug(HomeActivity.getLogTag(), "setTowerInfo:" + holder);
                // A null operator keeps the previous name in currentSsid, so the text does not
                // blank out between updates.
                if (holder.getOperator() != null) {
                    currentSsid = holder.getOperator();
                }
                getSpeedText(HomeActivity.this).setText("Operator");
                if (networkType != null && currentSsid != null) {

                    if ("NR".equalsIgnoreCase(networkType)) {
                        // This match is case-insensitive; the one in the advance block below is
                        // case-sensitive.
                        if (currentSsid.toLowerCase().contains("jio")) {
                            getSsidText(HomeActivity.this).setText("Jio 5G");
                        } else {
                            getSsidText(HomeActivity.this).setText(currentSsid);
                        }
                    } else {
                        AppLogger3.logDebug(HomeActivity.getLogTag(), "operator else" + networkType);
                        getSsidText(HomeActivity.this).setText(currentSsid);
                    }

                    if (isAdvanceMode) {
                        if (holder.getCellId() != null) {
                            getQualityText(HomeActivity.this).setText(String.valueOf(holder.getCellId()));
                        } else {
                            getQualityText(HomeActivity.this).setText("-");
                        }
                        if (holder.getFrequency() != null) {
                            getFrequencyText(HomeActivity.this).setText(String.valueOf(holder.getFrequency()));
                        } else {
                            getFrequencyText(HomeActivity.this).setText("-");
                        }
                        if (currentSsid != null) {
                            FileLogger.logDebug(HomeActivity.getLogTag(), "Operator Name " + currentSsid, appContext);
                            if ("NR".equalsIgnoreCase(networkType)) {
                                if (currentSsid != null && currentSsid.contains("jio")) {
                                    currentSsid = "Jio 5G";
                                    getCellIdLabel(HomeActivity.this).setText(currentSsid);
                                } else {
                                    currentSsid = String.valueOf(currentSsid);
                                    getCellIdLabel(HomeActivity.this).setText(currentSsid);
                                }
                            } else {
                                getCellIdLabel(HomeActivity.this).setText(String.valueOf(currentSsid));
                            }
                        }
                    }
                } else {
                    getSsidText(HomeActivity.this).setText("-");
                }

                // Only the first operator name that is not null is kept here; later changes do not
                // overwrite it.
                if (firstSsid == null) {
                    firstSsid = currentSsid;
                }
            }

        });
    }

    @Override
    public void onSignalStrengthsChanged(SignalParameters parameters) {
        // parameters must not be null, since toString() is called on it for the log.
        DebugLog.logDebug(TAG, "onSignalStrengthsChanged()" + parameters.toString(), appContext);
        Message message = new Message();
        // Code 11 marks a signal update for messageHandler, which does the work on its own thread
        // rather than in this callback.
        message.what = 11;
        message.obj = parameters;
        messageHandler.sendMessage(message);
    }

    public final void refreshDualSimState() {
        // Without both permissions, the SIM state is not read and includeSubscription keeps its
        // previous value.
        if (FeatureFlags.getInstance().isLocationGranted() && FeatureFlags.getInstance().isPhoneStateGranted()) {
            SimStateChecker.getInstance(appContext).checkSimState();
            this.includeSubscription = AppPreferences.getInstance(appContext).isPhoneDualSim();
        } else {
            requestLocationPermission();
        }
    }
}
