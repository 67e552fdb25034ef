/*
 * Runs a web-performance test screen that shows live Wi-Fi or cellular parameters, lets the user
 * pick a test and hosts the running test fragment. Startup goes from onCreate to resumeTest, or to
 * a permission request first. resumeTest loads URL categories, registers receivers, lets
 * calculateNetworkParameters set networkType and redraw the cell rows, then starts signal
 * listening. SignalMonitor callbacks reach onSignalChanged, which posts to the main-thread
 * handler, and handleSignalMessage then redraws the metric circles for the current type.
 * NetworkSwitcher, WifiMonitor, ParamsReceiver and ScreenReceiver react to broadcasts and share
 * the networkType, previousNetworkType and view fields. Public static flags such as testRunning,
 * timerRunning and autoStartTest decide whether monitoring pauses or a test starts on its own.
 */
package com.welvador.nvengineer.iptool.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvengineer.MyApplication;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.NeighbourCellHolder;
import com.welvador.nvengineer.recipes.beans.DefaultUrlCategories;
import com.welvador.nvengineer.wpt.beans.WptScript;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DebugLog;
import unnamed.WptTestService;
import unnamed.SignalValueHolder;
import unnamed.UrlSettings;
import unnamed.WifiHelper;
import unnamed.NetworkUtils;
import unnamed.TestTypeFragment;
import unnamed.AppUtils;
import unnamed.ActivityCallback;
import unnamed.SignalMonitor;
import unnamed.AdHocTestCsvManager;
import unnamed.AppLogger;
import unnamed.WptUtils;
import unnamed.TestFragment;
import unnamed.PermissionRequester;
import unnamed.NetworkParamHelper;
import unnamed.TestStateManager;

public class AdHocTestActivity extends Activity implements View.OnClickListener, ActivityCallback {
    private final String tag = AdHocTestActivity.class.getSimpleName();
    /**
     * Static list that resumeTest fills from AdHocTestCsvManager; startTestWithScript scans it and
     * starts a non-custom test only when at least one entry reports isChecked().
     */
    public static ArrayList<DefaultUrlCategories> urlCategories = new ArrayList<>();
    private ImageView startTestButton;
    private Timer signalTimer = null;
    private WifiManager wifiManager;
    private TelephonyManager telephonyManager = null;
    /**
     * restartNetwork records the network type at the moment a test is started by
     * startTestWithScript or restarted through onActivityResult.
     */
    private String operatorName, networkType, restartNetwork;
    /**
     * Set once, from the first non-empty operator name that calculateNetworkParameters sees, and
     * not overwritten afterwards.
     */
    private String firstOperatorName;
    private NetworkSwitcher networkSwitcher;
    private WifiMonitor wifiMonitor;
    private boolean isTablet = false;
    private ParamsReceiver paramsReceiver;
    private ArrayList<NeighbourCellHolder> neighbourCells = null;
    /**
     * Replaced, not reused: registerConnectivityReceivers creates one without acquiring it, and
     * registerScreenReceiver drops every hold on the current lock, then creates and acquires a new
     * one.
     */
    private PowerManager.WakeLock wakeLock;
    private ProgressDialog progressDialog;
    /**
     * Last type NetworkSwitcher compared against; a difference between it and the freshly read
     * type is what triggers a title, visibility and reset update.
     */
    private String previousNetworkType;
    private AlertDialog stopDialog, resumeDialog;
    public static String signalLabelA, signalLabelB, signalLabelC;
    /**
     * has2G and has3G are true only while the latest 2G or 3G reading carried RxQuality or EcNo;
     * they go to the view helpers alongside a stored value that may be older.
     */
    private boolean has2G, has3G, dualSim;
    // Signal updates arrive on other threads and are handed over to the main thread here
    private Handler handler = new Handler(Looper.getMainLooper(), message -> handleSignalMessage(message));
    /**
     * Cell and signal values kept across readings: each signal metric is replaced only by a
     * non-null value, and enbId and lastTac hold the last valid PCI and TAC so the rows can fall
     * back to them when a reading is missing or a sentinel.
     */
    private Integer cellIdentity, lastCgiValue, initialCount = 0, enbId, lastTac, lastPciSeen = 0, rsrp = null, rsrq = null, rssi = null, rscp = null, ecno = null, rxLevel = null, rxQuality = null;
    private Context context;
    /**
     * Both history lists grow by one entry each time updateNrHolder sees a PCI or NCI that differs
     * from the previous one; initViews creates them, so updateNrHolder must not run before it.
     */
    private ArrayList<Integer> pciHistory;
    private ArrayList<Long> cgiHistory;
    /**
     * Cleared in onDestroy so a WifiMonitor broadcast that arrives late does not touch the views
     * of a destroyed screen.
     */
    private boolean activityAlive = true;
    /**
     * lastCgiSeen starts at 0, so the first NCI that updateNrHolder records must differ from 0.
     */
    private Long cgi, lastCgiSeen = 0L, lastCgiSeen1 = 0L;
    private Double sinr = null;
    /**
     * Guards unregisterScreenReceiver, because unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private boolean screenReceiverRegistered;
    private ScreenReceiver screenReceiver;

    private HorizontalScrollView wifiScrollView, mobileScrollView;
    private TextView gpsStatusText;
    private TextView bssidText, connectionStatusText, wifiSsidText, wifiRssiText, wifiBandText, wifiLinkSpeedText, wifiSnrText, wifiFrequencyText, internalIpText;
    private TextView lteRsrpText, lteSinrText, lteRsrqText, operatorText, pciText, cgiText, cellIdText, rxQualityText, rxLevelText, mncText, mccText, tacText, enbText, enbLabelText;
    private TextView ecnoText, rscpText, lteRssiText, bandText, networkTypeText;
    private LinearLayout lteRsrpLayout, lteRsrqLayout, lteRssiLayout, lteSinrLayout;
    private LinearLayout bg2gRxLevelLayout, bg2gRxQualityLayout, bg3gEcnoLayout, bg3gRscpLayout, bgLteRsrpLayout, bgLteRsrqLayout, bgLteRssiLayout, bgLteSinrLayout, bgWifiRssiLayout, bgWifiSnrLayout, startTestLayout;
    private View frequencyView, cellIdView, enbView;
    private LinearLayout twoGCirclesLayout, threeGCirclesLayout, lteCirclesLayout, wifiCirclesLayout, bandInfoLayout, cellIdInfoLayout, enbInfoLayout, lacTacHeaderLayout;
    private TextView bandHeaderText, tacHeaderText, cgiHeaderText;

    /**
     * Public static state: timerRunning mirrors whether startSignalTimer's schedule is active,
     * autoStartTest makes onCreate show the full-screen dialog and resumeTest start a test without
     * a tap, returnedFromSettings is consumed once by onResume, and testRunning keeps monitoring
     * alive across onPause.
     */
    public static boolean timerRunning = false;
    public static boolean autoStartTest = false;
    public static boolean returnedFromSettings = false;
    public static boolean testRunning = false;
    public static String cachedTacLabel;
    public static String cachedBandLabel;
    public static String cachedCgiLabel;

    /**
     * Message code shared by onSignalChanged and handleSignalMessage; any other code sent to the
     * handler is ignored.
     */
    private final int signalMessageId = 11;
    public static String cachedSsid = "";
    public static String cachedBssid = "";
    /**
     * updateWifiParams sets wifiRssiValid and wifiSnrValid just before the matching update call,
     * and they decide whether a value gets a background level.
     */
    private boolean wifiRssiValid;
    private int wifiSnr = 0;
    private boolean wifiSnrValid;
    private boolean awaitingResult;
    private TextView countdownText;
    /**
     * Written by updateJioBand; being static, the last band can be read from other classes without
     * an instance of this activity.
     */
    public static String selectedBand;
    public static String pendingIp = "";
    public static String pendingOperator = "";
    public static String pendingCellId = "";
    public static String pendingBand = "";
    public static String pendingNetwork = "";


    /**
     * Receives Wi-Fi state broadcasts and is registered only by calculateNetworkParameters while
     * the network type is WiFi. When connected it fills the Wi-Fi rows and refreshes RSSI, link
     * speed and SNR; otherwise it blanks them.
     */
    public class WifiMonitor extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (activityAlive) {
                boolean active = NetworkUtils.getInstance(context).isConnectedToWifi(context);
                // All three must hold: the manager exists, Wi-Fi is switched on, and NetworkUtils
                // reports an active Wi-Fi connection, so Wi-Fi that is switched on but not
                // associated takes the blanking branch.
                if (wifiManager != null && wifiManager.isWifiEnabled() && active) {
                    String wifiStandard = NetworkUtils.getInstance(context).getWifiBand();

                    // The title uses 35 dip on tablets and 22 dip on phones, the same sizes
                    // calculateNetworkParameters uses.
                    if (isTablet) {
                        setNetworkTitle(networkType, 35);
                    } else {
                        setNetworkTitle(networkType, 22);
                    }
                    String ipAddress = NetworkUtils.getInstance(context).getIpAddress(true);
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    String ssid = null;
                    String bssid = null;
                    Integer frequency = null;
                    if (connectionInfo != null) {
                        // The platform returns the SSID wrapped in double quotes, so every quote
                        // character is stripped; for example "Office" becomes Office.
                        ssid = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
                        bssid = wifiManager.getConnectionInfo().getBSSID();
                    }
                    ScanResult scanResult = NetworkUtils.getInstance(context).getConnectedScanResult();

                    // The frequency source is checked in order: above SDK 21 with location off,
                    // scan results are skipped and the connection info frequency is used;
                    // otherwise the scan result for the connected network; otherwise, on SDK 21 or
                    // newer, the connection info again. If none applies, frequency stays null and
                    // the row shows a dash.
                    if (Build.VERSION.SDK_INT > 21 && !AppUtils.getInstance(context).isLocationEnabled(context) && wifiManager.getConnectionInfo() != null) {
                        frequency = wifiManager.getConnectionInfo().getFrequency();
                        wifiStandard = NetworkUtils.getInstance(context).getWifiBandFromFrequency(wifiManager.getConnectionInfo().getFrequency());
                        AppUtils.getWifiChannel(wifiManager.getConnectionInfo().getFrequency());
                    } else if (scanResult != null) {
                        frequency = scanResult.frequency;
                        wifiStandard = NetworkUtils.getInstance(context).getWifiBandFromFrequency(scanResult.frequency);
                        AppUtils.getWifiChannel(scanResult.frequency);
                    } else if (Build.VERSION.SDK_INT >= 21 && wifiManager.getConnectionInfo() != null) {
                        frequency = wifiManager.getConnectionInfo().getFrequency();
                        wifiStandard = NetworkUtils.getInstance(context).getWifiBandFromFrequency(wifiManager.getConnectionInfo().getFrequency());
                        AppUtils.getWifiChannel(wifiManager.getConnectionInfo().getFrequency());
                    }
                    boolean deviceConnected = NetworkUtils.getInstance(context).isConnected();

                    // The text rows are filled only when an SSID was read; without connection info
                    // they keep their previous contents.
                    if (ssid != null) {
                        wifiSsidText.setText(ssid);
                        bssidText.setText(bssid);
                        internalIpText.setText(ipAddress);
                        if (frequency != null) {
                            wifiFrequencyText.setText(frequency + " MHz");
                        } else {
                            wifiFrequencyText.setText("-");
                        }
                        if (wifiStandard != null) {
                            wifiBandText.setText(wifiStandard);
                        } else {
                            wifiBandText.setText("-");
                        }
                        if (deviceConnected) {
                            connectionStatusText.setText("Connected");
                        } else {
                            connectionStatusText.setText("Disconnected");
                        }
                    }
                    // operatorName holds the SSID until the next calculateNetworkParameters run
                    // replaces it with the holder's operator name.
                    setOperatorName(AdHocTestActivity.this, ssid);
                    NetworkUtils.getInstance(context).refreshNetwork(context);
                    // updateWifiParams reads getConnectionInfo() without a null check, and here it
                    // is reached only from this connected branch.
                    updateWifiParams();
                } else {
                    // Disconnected or disabled: the listed Wi-Fi rows show a dash and the SNR
                    // background is driven with the fixed value -121, while the SSID and band rows
                    // keep what they showed.
                    AppLogger.error(tag, "You are NOT connected to WIFI");
                    bssidText.setText("-");
                    wifiFrequencyText.setText("-");
                    internalIpText.setText("-");
                    connectionStatusText.setText("-");
                    wifiRssiText.setText("-");
                    wifiLinkSpeedText.setText("-");
                    wifiSnrText.setText("-");
                    AppUtils.setLevelBackground(-121, bgWifiSnrLayout);
                }
            }
        }
    }

    /**
     * Called from onCreate before any view is bound: registers networkSwitcher for both
     * connectivity actions, fetches the telephony and Wi-Fi managers, creates a wake lock without
     * acquiring it, and restarts SignalMonitor listening. It reads context, which is why onCreate
     * assigns context just before the call. The overload with an export flag is used from SDK 33
     * up; older levels use the two-argument form.
     */
    @SuppressLint("InvalidWakeLockTag")
    public void registerConnectivityReceivers() {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(this.networkSwitcher, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), Context.RECEIVER_EXPORTED);
            registerReceiver(this.networkSwitcher, new IntentFilter("android.net.ConnectivityManager.CONNECTIVITY_ACTION"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(this.networkSwitcher, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            registerReceiver(this.networkSwitcher, new IntentFilter("android.net.ConnectivityManager.CONNECTIVITY_ACTION"));
        }
        if (this.telephonyManager == null) {
            this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(536870938, "My Tag");
        SignalMonitor.getInstance(context).restartListening();
    }

    /**
     * Static bridges like this one let the inner receiver classes call private instance methods
     * through an explicit activity reference.
     */
    public static void releaseWakeLockOf(AdHocTestActivity a) {
        a.releaseWakeLock();
    }

    /**
     * Removes one hold; releasing a lock that has no hold throws, and that is caught and logged,
     * so a screen-on broadcast without an earlier screen-off does not crash the screen.
     */
    private void releaseWakeLock() {
        DebugLog.log(tag, "releaseWakeLock()", context);
        try {
            wakeLock.release();
        } catch (Exception e) {
            DebugLog.log(tag, "exception : in releaseWakeLock" + e.getMessage(), context);
            e.printStackTrace();
        }
    }

    /**
     * Wake locks are reference counted by default, so each acquire needs its own release; looping
     * until isHeld() is false drops every outstanding hold, for example three releases after three
     * screen-off acquisitions.
     */
    private void releaseHeldWakeLock() {
        while (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Used before new receivers are created; a null receiver is skipped, and a receiver that was
     * never registered makes unregisterReceiver throw IllegalArgumentException, which is only
     * logged.
     */
    private void unregisterIfSet(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            AppLogger.error(tag, "Exception:" + e.getMessage());
        }
    }

    public static void acquireWakeLockOf(AdHocTestActivity a) {
        a.acquireWakeLock();
    }

    /**
     * Called from ScreenReceiver on screen off to add a hold on whichever lock is current; any
     * exception from acquire is printed and swallowed.
     */
    private void acquireWakeLock() {
        DebugLog.log(tag, "acquireWakeLock()", context);
        try {
            wakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the app as in the foreground and recomputes network parameters. It subscribes to
     * SignalMonitor and starts the timer only when neither a test nor the timer is already
     * running, so repeated onResume calls do not add a second listener or a second schedule.
     */
    private void restartMonitoring() {
        MyApplication.setForeground();
        initTelephonyManager();
        calculateNetworkParameters();
        if (!testRunning && !timerRunning) {
            SignalMonitor.getInstance(context).addListener(this);
            startSignalTimer();
        }
    }


    /**
     * Order matters: the TestTypeFragment is shown first, registerNetworkReceivers creates
     * networkSwitcher and wifiMonitor before calculateNetworkParameters may register wifiMonitor,
     * and calculateNetworkParameters sets networkType, using NONE when it is unknown, before
     * handleFirstSignal compares it. restartMonitoring then runs calculateNetworkParameters again
     * and attaches the listener.
     */
    private void resumeTest() {
        TestStateManager.getInstance(context).setPaused(false);
        dualSim = NetworkParamHelper.getInstance(context).isDualSimPhone();
        urlCategories = AdHocTestCsvManager.getInstance(context).loadDefaultUrlCategories();
        showTestFragmentOf(this);
        initTelephonyManager();
        registerNetworkReceivers();
        registerParamsReceiver();
        calculateNetworkParameters();
        handleFirstSignal();
        restartMonitoring();
        if (autoStartTest) {
            // The background task does no work of its own; it posts startTestOf back to the UI
            // thread, which runs after the current lifecycle callback returns, and passes a null
            // script into the test bundle.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("STARTCLICK", "PERFORM TEST");
                            startTestOf(AdHocTestActivity.this, null);
                        }
                    });
                    return null;
                }
            }.execute();
        }
    }

    private static void startTestOf(AdHocTestActivity a, WptScript script) {
        a.startTestWithScript(script);
    }

    @Override
    public void onBackPressed() {
        onBackButtonClicked();
    }

    /**
     * While testRunning is true, the back key only opens the stop confirmation; otherwise it falls
     * through to the default back handling, which finishes the activity.
     */
    public void onBackButtonClicked() {

        DebugLog.log("checking", "onBackButtonClicked()", context);
        AppLogger.debug(tag, "testrunning check" + testRunning);
        if (testRunning) {
            showStopDialog();
        } else {
            DebugLog.log("checking", "finish()", context);
            AdHocTestActivity.super.onBackPressed();
        }
    }

    /**
     * Runs on the main thread for each SignalMonitor update. It re-reads the network type first,
     * so a reading is drawn with the views of the current type: LTE, NR and 5G share the LTE
     * circles, while 3G and 2G have their own. Wi-Fi readings are not drawn here, since
     * WifiMonitor draws those. Returning true tells the Handler that the message was consumed.
     */
    private boolean handleSignalMessage(Message msg) {
        if (msg.what == signalMessageId) {
            calculateNetworkParameters();
            SignalParameters obj = (SignalParameters) msg.obj;
            if (!"WiFi".equalsIgnoreCase(networkType)) {
                if (obj == null) {
                    SignalMonitor.getInstance(context).getSignalParameters();
                } else if (networkType.equalsIgnoreCase("LTE")) {
                    getLteSignalParams(obj);
                    updateLteParamsOf(AdHocTestActivity.this);
                } else if (networkType.equalsIgnoreCase("NR") || networkType.equalsIgnoreCase("5G")) {
                    getLteSignalParams(obj);
                    updateLteParamsOf(AdHocTestActivity.this);
                } else if (networkType.equalsIgnoreCase("3G")) {
                    get3GSignalParams(obj);
                    update3GParams();
                } else if (networkType.equalsIgnoreCase("2G")) {
                    get2GSignalParams(obj);
                    update2GParams();
                }
            }
        }
        return true;
    }

    /**
     * Asks only for the permissions AppUtils still reports as denied, under request code 1, which
     * onRequestPermissionsResult matches; when nothing is denied, no request is made.
     */
    private void requestPermissions() {
        ArrayList<String> requiredPermissions = AppUtils.getInstance(context).getRequiredPermissions();
        List<String> deniedPermissions = AppUtils.getInstance(context).getDeniedPermissions(requiredPermissions);
        String[] perms = deniedPermissions.toArray(new String[deniedPermissions.size()]);
        if (perms != null && perms.length != 0) {
            PermissionRequester.request(AdHocTestActivity.this, perms, 1);
        }
    }

    /**
     * An empty grantResults array means the request was interrupted and is handled like a denial.
     * When results arrive, hasNoServers decides whether setup continues through resumeTest or the
     * permission dialog is shown again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("onChanged", "onRequestPermissionsResult(): " + AppUtils.getInstance(context).hasNoServers());
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                if (AppUtils.getInstance(context).hasNoServers()) {
                    resumeTest();
                } else {
                    Log.d("onChanged", "showCustomPermissionDialog() from one permission deny: " + AppUtils.getInstance(context).hasNoServers());
                    AppUtils.getInstance(context).showPermissionDialog(this);
                }
            } else {
                Log.d("onChanged", "showCustomPermissionDialog() from all permission deny: " + AppUtils.getInstance(context).hasNoServers());
                AppUtils.getInstance(context).showPermissionDialog(this);
            }
        }
    }

    /**
     * With the EXIT extra set, finish() only schedules the close, so the rest of onCreate still
     * runs. When autoStartTest is set, a full-screen progress dialog that cannot be cancelled is
     * shown; its own onCreate binds countdownText, which updateStageText writes to. hasNoServers
     * then chooses between resumeTest and a permission request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adhoc_test);
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("EXIT", false)) {
                Log.d("STB>>", "FINISH");
                finish();
            }
        }
        context = AdHocTestActivity.this;
        registerConnectivityReceivers();
        if (autoStartTest) {
            // A dialog left from an earlier pass is dismissed before the field is overwritten, so
            // its window is not left on screen.
            if (progressDialog != null)
                progressDialog.dismiss();
            progressDialog = new ProgressDialog(context, R.style.full_screen_dialog) {
                @Override
                public void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.full_dialog);
                    countdownText = findViewById(R.id.txt_secondsleft);
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            };
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        initViews();
        Log.d("onChanged", "onCreate(): " + AppUtils.getInstance(context).hasNoServers());
        if (AppUtils.getInstance(context).hasNoServers()) {
            resumeTest();
        } else {
            requestPermissions();
        }
    }

    /**
     * Fetches the telephony manager lazily; repeated calls keep the first instance.
     */
    private void initTelephonyManager() {
        if (this.telephonyManager == null) {
            this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
    }

    /**
     * Called when a test starts. It drops every hold on the current wake lock, creates a full wake
     * lock that also turns the screen on and acquires it at once, then listens for screen on and
     * off so ScreenReceiver can add or release holds. The registered flag lets
     * unregisterScreenReceiver skip the unregister when this never ran.
     */
    @SuppressLint("InvalidWakeLockTag")
    public void registerScreenReceiver() {
        DebugLog.log(tag, "registerWakeUpReceiver", context);
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        releaseHeldWakeLock();
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        wakeLock.acquire();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver();
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(screenReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(screenReceiver, filter);
        }
        screenReceiverRegistered = true;
    }

    /**
     * Binds every view field. It must run before calculateNetworkParameters and the receivers,
     * which write to these fields without null checks. It also creates signalTimer and the two
     * history lists.
     */
    private void initViews() {
        final LinearLayout actionBarLayout;
        isTablet = getResources().getBoolean(R.bool.isTablet);
        actionBarLayout = findViewById(R.id.layout_adhoc_action_bar);
        AppUtils.setupActionBar(context, actionBarLayout, "Web Performance Test");
        networkTypeText = findViewById(R.id.web_tv_network_type);
        operatorText = findViewById(R.id.web_tv_nw_operator);
        enbLabelText = findViewById(R.id.tv_enb_new);
        bandText = findViewById(R.id.web_tv_nw_band);
        pciText = findViewById(R.id.web_tv_nw_pci);

        cgiText = findViewById(R.id.tv_cgi);
        enbText = findViewById(R.id.tv_enb);
        cellIdText = findViewById(R.id.tv_cell_id);

        mccText = findViewById(R.id.web_tv_nw_mcc);
        mncText = findViewById(R.id.web_tv_nw_mnc);
        tacHeaderText = findViewById(R.id.tv_lac_tac_header);
        tacText = findViewById(R.id.tv_lac_tac);
        gpsStatusText = findViewById(R.id.tv_gps_status);
        wifiSsidText = findViewById(R.id.web_tv_wifi_nw_ssid);
        bssidText = findViewById(R.id.web_tv_wifi_bssid);
        connectionStatusText = findViewById(R.id.web_tv_nw_connection_status);
        internalIpText = findViewById(R.id.web_tv_nw_internal_ip);
        wifiFrequencyText = findViewById(R.id.web_tv_wifi_nw_frequency);
        connectionStatusText = findViewById(R.id.web_tv_nw_connection_status);
        wifiBandText = findViewById(R.id.web_tv_signal_wifi_band);
        wifiLinkSpeedText = findViewById(R.id.web_tv_signal_wifi_linkspeed);
        wifiSnrText = findViewById(R.id.web_tv_signal_wifi_snr);

        mobileScrollView = findViewById(R.id.web_layout_nw_mobile);
        wifiScrollView = findViewById(R.id.web_layout_nw_wifi);
        lteRssiText = findViewById(R.id.web_tv_signal_lte_rssi);
        lteRsrpText = findViewById(R.id.web_tv_signal_lte_rsrp);
        lteSinrText = findViewById(R.id.web_tv_signal_lte_sinr);
        lteRsrqText = findViewById(R.id.web_tv_signal_lte_rsrq);
        rscpText = findViewById(R.id.web_tv_signal_3g_rscp);
        ecnoText = findViewById(R.id.web_tv_signal_3g_ecno);
        rxLevelText = findViewById(R.id.web_tv_signal_2g_rxlevel);
        rxQualityText = findViewById(R.id.web_tv_signal_2g_rxquality);
        wifiRssiText = findViewById(R.id.web_tv_signal_wifi_rssi);
        bgWifiRssiLayout = findViewById(R.id.web_bg_signal_wifi_rssi);
        bgWifiSnrLayout = findViewById(R.id.web_bg_signal_wifi_snr);
        wifiCirclesLayout = findViewById(R.id.web_layout_wifi_circles);
        twoGCirclesLayout = findViewById(R.id.web_layout_2g_circles);
        threeGCirclesLayout = findViewById(R.id.web_layout_3g_circles);
        lteCirclesLayout = findViewById(R.id.web_layout_lte_circles);
        bgLteRssiLayout = findViewById(R.id.web_bg_signal_lte_rssi);
        bgLteRsrpLayout = findViewById(R.id.web_bg_signal_lte_rsrp);
        bgLteSinrLayout = findViewById(R.id.web_bg_signal_lte_sinr);
        bgLteRsrqLayout = findViewById(R.id.web_bg_signal_lte_rsrq);
        bg3gRscpLayout = findViewById(R.id.web_bg_signal_3g_rscp);
        bg3gEcnoLayout = findViewById(R.id.web_bg_signal_3g_ecno);
        bg2gRxLevelLayout = findViewById(R.id.web_bg_signal_2g_rxlevel);
        bg2gRxQualityLayout = findViewById(R.id.web_bg_signal_2g_rxquality);

        bandInfoLayout = findViewById(R.id.ll_band_info);
        cellIdInfoLayout = findViewById(R.id.ll_cellid_info);
        enbInfoLayout = findViewById(R.id.ll_enb_info);
        frequencyView = findViewById(R.id.view_frequency);
        cellIdView = findViewById(R.id.view_cellid);
        enbView = findViewById(R.id.view_enb);

        startTestButton = findViewById(R.id.web_btn_start_selected_test);
        startTestLayout = findViewById(R.id.layout_starttest);
        startTestButton.setOnClickListener(this);
        signalTimer = new Timer();

        cgiHistory = new ArrayList<>();
        pciHistory = new ArrayList<>();
        lteRsrpLayout = findViewById(R.id.web_layout_signal_lte_rsrp);
        lteRsrqLayout = findViewById(R.id.web_layout_signal_lte_rsrq);
        lteSinrLayout = findViewById(R.id.web_layout_signal_lte_sinr);
        lteRssiLayout = findViewById(R.id.web_layout_signal_lte_rssi);
        bandHeaderText = findViewById(R.id.tv_band_name);
        lacTacHeaderLayout = findViewById(R.id.ll_lac_tac_header);
        cgiHeaderText = findViewById(R.id.tv_wpt_cgi);
    }

    /**
     * Returns to the selection state: shows the start button, clears TestFragment's current
     * instance, swaps in TestTypeFragment and undoes registerScreenReceiver, which covers window
     * flags, wake lock and receiver.
     */
    private void showTestFragment() {
        startTestLayout.setVisibility(View.VISIBLE);
        TestFragment.currentFragment = null;
        AppUtils.replaceFragment(getFragmentManager(), new TestTypeFragment(), R.id.layout_adhoc_fragment_container);
        unregisterScreenReceiver();
    }

    /**
     * Builds the ping and traceroute choice dialog. Only a checked box sets its flag to Y, and an
     * unchecked box leaves the WptScript default. OK starts the test before dismissing the dialog;
     * any exception while building is printed and no dialog appears.
     */
    private void showTestSelectionDialog(LinearLayout layout) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_window_test_selection, layout, false);
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setView(popupView);
            Button cancelAlertButton = popupView.findViewById(R.id.btn_cancel);
            Button okayAlertButton = popupView.findViewById(R.id.btn_okay);
            final CheckBox traceroutCheckbox = popupView.findViewById(R.id.checkbox_traceroute);
            final CheckBox pingCheckbox = popupView.findViewById(R.id.checkbox_ping);
            cancelAlertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            okayAlertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WptScript wptScript = new WptScript();

                    if (traceroutCheckbox.isChecked()) {
                        wptScript.setDoTraceroute("Y");
                    }
                    if (pingCheckbox.isChecked()) {
                        wptScript.setDoPing("Y");
                    }
                    startTestOf(AdHocTestActivity.this, wptScript);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order: a live connection, then a type among LTE, WiFi, LAN, NR and 5G,
     * compared without case, so 3G and 2G are refused. Last comes content to test: a custom test
     * needs a non-zero URL count from UrlSettings, and otherwise at least one urlCategories entry
     * must be checked. Passing every check swaps in a TestFragment holding the script, registers
     * the screen receiver and hides the start button.
     */
    private void startTestWithScript(WptScript wptScript) {
        if (NetworkUtils.getInstance(context).isConnected()) {
            if (!"LTE".equalsIgnoreCase(networkType) && !("WiFi").equalsIgnoreCase(networkType) && !("LAN").equalsIgnoreCase(networkType) && !("NR").equalsIgnoreCase(networkType) && !("5G").equalsIgnoreCase(networkType)) {
                Toast.makeText(context, "Test start only in Wifi, LTE or NR network", Toast.LENGTH_SHORT).show();
            } else {
                restartNetwork = networkType;
                Bundle bundle = new Bundle();
                bundle.putParcelable("wptScript", wptScript);
                if (TestStateManager.getInstance(context).isCustomTest()) {
                    if (UrlSettings.getInstance(context).getUrlCount().intValue() != 0) {
                        FragmentManager fragmentManager = getFragmentManager();
                        TestFragment.currentFragment = null;
                        TestFragment fragment = TestFragment.getInstance();
                        fragment.setArguments(bundle);
                        AppUtils.replaceFragment(fragmentManager, fragment, R.id.layout_adhoc_fragment_container);
                        registerScreenReceiver();
                        startTestLayout.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(context, "Please add atleast one URL to start test", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    boolean isChecked = false;
                    // The loop stops at the first checked category; a null or empty list counts as
                    // nothing checked and shows the toast.
                    if (urlCategories != null) {
                        for (int i = 0; i < urlCategories.size(); i++) {
                            if (urlCategories.get(i).isChecked()) {
                                isChecked = true;
                                break;
                            }
                        }
                    }
                    if (isChecked) {
                        FragmentManager fragmentManager = getFragmentManager();
                        TestFragment.currentFragment = null;
                        TestFragment fragment = TestFragment.getInstance();
                        fragment.setArguments(bundle);
                        AppUtils.replaceFragment(fragmentManager, fragment, R.id.layout_adhoc_fragment_container);
                        registerScreenReceiver();
                        startTestLayout.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(context, "Please check atleast one category to start test", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            Toast.makeText(AdHocTestActivity.this, "No Network", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Registered only between registerScreenReceiver and unregisterScreenReceiver. On screen off
     * it sets the window flags that keep the screen on and show it over the lock screen, then adds
     * a wake-lock hold; on screen on it removes one hold, so each off-on pair balances.
     */
    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                DebugLog.log(tag, "ACTION_SCREEN_OFF", context);
                keepScreenOnOf(AdHocTestActivity.this);
                acquireWakeLockOf(AdHocTestActivity.this);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                DebugLog.log(tag, "ACTION_SCREEN_ON", context);
                releaseWakeLockOf(AdHocTestActivity.this);
            }
        }
    }

    private static void keepScreenOnOf(AdHocTestActivity a) {
        a.keepScreenOn();
    }

    /**
     * These flags stay set until unregisterScreenReceiver clears them; Errors are caught as well
     * as exceptions.
     */
    private void keepScreenOn() {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error err) {
            err.printStackTrace();
        }
    }

    // Shows which stage of the running test has been reached
    public void updateStageText(int progress, int total) {
        // Boundaries use integer division of total: with total 100, progress 0 to 24 shows stage
        // 1, 25 to 49 stage 2, and 50 or more stage 3. With total 10, 10/4 is 2, so only 0 and 1
        // are stage 1. countdownText is bound only once the auto-start progress dialog has been
        // created.
        if (progress < total / 4) {
            countdownText.setText("Running Stability Check\n Stage 1/3");
        } else if (progress < total / 2) {
            countdownText.setText("Running Health Check\n Stage 2/3");
        } else {
            countdownText.setText("Almost finished.. \n Stage 3/3");
        }
    }


    private static void setNetworkTitleOf(AdHocTestActivity a, String label, float size) {
        a.setNetworkTitle(label, size);
    }

    public static void setViewVisibilityOf(AdHocTestActivity a, String networkType) {
        a.setViewVisibility(networkType);
    }

    public static void resetNetworkParamsOf(AdHocTestActivity a) {
        a.resetNetworkParams();
    }

    /**
     * These static getters and setters give the inner receivers and the delayed runnable access to
     * private fields through an explicit activity reference.
     */
    private static String getTag(AdHocTestActivity a) {
        return a.tag;
    }


    private static Context getContext(AdHocTestActivity a) {
        return a.context;
    }

    private static String getNetworkType(AdHocTestActivity a) {
        return a.networkType;
    }

    private static void setNetworkType(AdHocTestActivity a, String type) {
        a.networkType = type;
    }

    private static String getPreviousNetworkType(AdHocTestActivity a) {
        return a.previousNetworkType;
    }

    private static void setPreviousNetworkType(AdHocTestActivity a, String type) {
        a.previousNetworkType = type;
    }

    private static void setOperatorName(AdHocTestActivity a, String value) {
        a.operatorName = value;
    }

    private static void resetSignalParamsOf(AdHocTestActivity a) {
        a.resetSignalParams();
    }

    /**
     * Blanks every cellular info row and sets the No Network title at 12 dip, but only when the
     * type is WiFi, NONE or No Network; on a cellular type it changes nothing. Exceptions from
     * view access are logged, not thrown.
     */
    private void resetNetworkParams() {
        DebugLog.log(tag, "resetNetworkParams() START", context);
        try {
            if (("WiFi").equalsIgnoreCase(networkType) || ("No\nNetwork").equalsIgnoreCase(networkType) || ("NONE").equalsIgnoreCase(networkType)) {
                setNetworkTitle("No\nNetwork", 12);
                operatorText.setText("-");
                bandText.setText("-");
                mccText.setText("-");
                mncText.setText("-");
                tacText.setText("-");
                pciText.setText("-");
                cgiText.setText("-");
                cellIdText.setText("-");
                enbText.setText("-");
                gpsStatusText.setText("-");
            }
        } catch (Exception e) {
            AppLogger.error(tag, "resetNetworkParams() Exception: " + e.getMessage());
        }
        DebugLog.log(tag, "resetNetworkParams() END", context);
    }

    /**
     * Text size is in dip: callers use 12 for no network, 22 on phones and 35 on tablets.
     */
    private void setNetworkTitle(String networkType, float textSize) {
        networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        networkTypeText.setText(networkType);
    }

    /**
     * Uses the same gate as resetNetworkParams: the LTE, 3G and 2G metric texts become dashes only
     * for WiFi, NONE or No Network, and their background levels are left as they were.
     */
    private void resetSignalParams() {
        DebugLog.log(tag, "resetSignalParams() START", context);
        try {
            if (("NONE").equalsIgnoreCase(networkType) || ("WiFi").equalsIgnoreCase(networkType) || ("No\nNetwork").equalsIgnoreCase(networkType)) {
                lteRsrpText.setText("-");
                lteRsrqText.setText("-");
                lteSinrText.setText("-");
                lteRssiText.setText("-");
                rscpText.setText("-");
                ecnoText.setText("-");
                rxLevelText.setText("-");
                rxQualityText.setText("-");
            }
        } catch (Exception e) {
            AppLogger.error(tag, "resetSignalParams() Exception: " + e.getMessage());
        }
        DebugLog.log(tag, "resetSignalParams() END", context);
    }

    /**
     * Old instances are unregistered before being replaced, so repeated resumeTest calls do not
     * leave earlier receivers registered. Only networkSwitcher is registered here, for the
     * connectivity-change action; wifiMonitor is created but waits for calculateNetworkParameters
     * to register it on WiFi.
     */
    private void registerNetworkReceivers() {
        unregisterIfSet(this.networkSwitcher);
        unregisterIfSet(this.wifiMonitor);
        this.networkSwitcher = new NetworkSwitcher();
        this.wifiMonitor = new WifiMonitor();
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(networkSwitcher, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(networkSwitcher, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        } catch (Exception e) {
            AppLogger.error(tag, "Exception:" + e.getMessage());
        }
    }

    /**
     * The central refresh, called on resume, on each signal message and on ParamsReceiver
     * broadcasts. It takes the first element NetworkUtils returns as the type, maps null to NONE,
     * pulls MCC, MNC, operator and cell data from NetworkParamHelper, and sets GPS status,
     * visibility and title. It then hands the holder to the LTE or NR updater. Any exception ends
     * the refresh at that point and is only logged, so later rows keep their old values.
     */
    public void calculateNetworkParameters() {
        DebugLog.log(tag, "calculateNetworkParameter() START", context);
        try {
            this.dualSim = NetworkParamHelper.getInstance(context).isDualSimPhone();
            DebugLog.log(tag, "isDualSimPhone valuee" + this.dualSim, context);
            this.networkType = NetworkUtils.getInstance(context).getNetworkType()[0];

            if ("NR".equalsIgnoreCase(this.networkType)) {
                enbLabelText.setText("gNB");
            }
            // A null type leaves previousNetworkType unchanged, because the NONE substitution
            // comes after this check.
            if (!(this.networkType == null || this.networkType.equalsIgnoreCase(this.previousNetworkType))) {
                this.previousNetworkType = this.networkType;
            }
            if (this.networkType == null) {
                networkType = "NONE";
            }
            NetworkParamHolder paramHolder = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(this.networkType, this.dualSim);
            // MCC and MNC are written only when an operator name is present, and a null MCC or MNC
            // leaves its old text.
            if (!(paramHolder.getOperatorName() == null || paramHolder.getOperatorName().isEmpty())) {
                Integer mcc = paramHolder.getMcc();
                Integer mnc = paramHolder.getMnc();
                if (mnc != null) {
                    mncText.setText(String.valueOf(mnc));
                }
                if (mcc != null) {
                    mccText.setText(String.valueOf(mcc));
                }
            }


            boolean isLocationOn = AppUtils.getInstance(context).isLocationEnabled(context);

            // GPS status is shown only for LTE, NR, 5G and WiFi; no network, 3G and 2G show a
            // dash.
            if ((this.networkType == null || "NONE".equalsIgnoreCase(this.networkType) || "3G".equalsIgnoreCase(this.networkType) || "2G".equalsIgnoreCase(this.networkType))) {
                gpsStatusText.setText("-");
            } else if (isLocationOn) {
                gpsStatusText.setText("On");
            } else {
                gpsStatusText.setText("Off");
            }
            setViewVisibilityOf(this, this.networkType);
            if ("NONE".equalsIgnoreCase(this.networkType)) {
                setNetworkTitle("No\nNetwork", 12);
            } else if (this.isTablet) {
                setNetworkTitle(this.networkType, 35);
            } else {
                setNetworkTitle(this.networkType, 22);
            }
            this.operatorName = paramHolder.getOperatorName();
            if (this.firstOperatorName == null && this.operatorName != null && !this.operatorName.isEmpty()) {
                this.firstOperatorName = this.operatorName;
            }
            if (!(this.operatorName == null || this.operatorName.isEmpty())) {
                operatorText.setText(this.operatorName);
            }
            if (this.networkType != null) {
                if (this.networkType.equalsIgnoreCase("LTE")) {
                    updateLteHolder(paramHolder);
                } else if (this.networkType.equalsIgnoreCase("NR")) {
                    updateNrHolder(paramHolder);
                } else if (this.networkType.equalsIgnoreCase("5G")) {
                    updateNrHolder(paramHolder);
                } else if (!("3G".equalsIgnoreCase(this.networkType) || "2G".equalsIgnoreCase(this.networkType) || !"WiFi".equalsIgnoreCase(this.networkType))) {
                    IntentFilter filter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
                    if (Build.VERSION.SDK_INT >= 33) {
                        registerReceiver(this.wifiMonitor, filter, Context.RECEIVER_EXPORTED);
                    } else {
                        registerReceiver(this.wifiMonitor, filter);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error(tag, "calculateNetworkParameter() Exception: " + e.getMessage());
        }
        DebugLog.log(tag, "calculateNetworkParameter() END", context);
    }

    /**
     * The PCI from the holder goes to pciText and is remembered in enbId. Integer.MAX_VALUE and -1
     * count as no value, and then the last good PCI is shown, or a dash if none was seen; readings
     * 120 then MAX_VALUE show 120 both times.
     */
    private void updateLteHolder(NetworkParamHolder paramHolder) {
        this.tacHeaderText.setText("TAC");
        this.bandHeaderText.setText("Frequency");
        this.lacTacHeaderLayout.setVisibility(View.VISIBLE);
        enbLabelText.setText("eNB");
        this.enbInfoLayout.setVisibility(View.VISIBLE);
        this.cgiHeaderText.setText("CGI");
        Integer enodeB = paramHolder.getPci();

        if (enodeB != null && enodeB != Integer.MAX_VALUE && enodeB != -1) {
            this.enbId = enodeB;
            this.pciText.setText(String.valueOf(enodeB));
        } else if (this.enbId != null) {
            this.pciText.setText(String.valueOf(this.enbId));
        } else {
            this.pciText.setText("-");
        }
        // The raw identity is shown as CGI, then AppUtils splits it into an EnodeB part and a CGI
        // part. cellIdentity is replaced by the parsed CGI part, so the band check below tests
        // that part. A non-numeric part throws NumberFormatException and ends the caller's
        // refresh.
        this.cellIdentity = paramHolder.getCgi();
        if (!(this.cellIdentity == null || this.cellIdentity == Integer.MAX_VALUE || this.cellIdentity == -1)) {
            this.cgiText.setText(String.valueOf(this.cellIdentity));
            this.enbText.setText(AppUtils.getCellIdComponentInt(this.cellIdentity, "EnodeB", this.networkType));
            String cellId = AppUtils.getCellIdComponentInt(this.cellIdentity, "CGI", this.networkType);
            if (cellId != null) {
                this.cellIdText.setText(cellId);
                this.cellIdentity = Integer.parseInt(cellId);
            }
        }
        Integer tac = null;
        if (paramHolder.getTac() != null) {
            tac = paramHolder.getTac();
        }
        // A missing TAC keeps the last reported one on screen; only null and Integer.MAX_VALUE
        // count as missing here, so -1 would be shown as it is.
        if (tac == null || tac == Integer.MAX_VALUE) {
            if (this.lastTac != null) {
                this.tacText.setText(String.valueOf(this.lastTac));
            } else {
                this.tacText.setText("-");
            }
        } else {
            this.tacText.setText(String.valueOf(tac));
            this.lastTac = tac;
        }
        if (!(this.cellIdentity == null || this.cellIdentity == Integer.MAX_VALUE || this.cellIdentity == -1)) {
            updateJioBand(paramHolder);
        }
    }

    /**
     * Fills the NR rows for TAC, gNB, NCI and band. Unlike updateLteHolder, the NCI is a Long and
     * the band comes straight from the holder rather than from the operator-based lookup.
     */
    private void updateNrHolder(NetworkParamHolder paramHolder) {
        this.tacHeaderText.setText("TAC");
        this.bandHeaderText.setText("Band");
        this.lacTacHeaderLayout.setVisibility(View.VISIBLE);
        this.enbInfoLayout.setVisibility(View.VISIBLE);
        enbLabelText.setText("gNB");
        this.cellIdInfoLayout.setVisibility(View.VISIBLE);
        this.cgiHeaderText.setText("NCI");
        Long nci = paramHolder.getNci();
        this.cgi = nci;

        // History lists gain an entry only on change, so NCIs 1001, 1001, 1002 add two entries.
        // Because lastCgiSeen and lastPciSeen start at 0, a first value of 0 is not added.
        if (nci != null && !this.lastCgiSeen.equals(nci)) {
            this.lastCgiSeen = this.cgi;
            cgiHistory.add(this.lastCgiSeen);

        }
        Log.d(tag, cgiHistory.toString() + ", " + pciHistory.toString());

        Integer pci = paramHolder.getPci();
        if (pci != null && !this.lastPciSeen.equals(pci)) {
            this.lastPciSeen = pci;
            pciHistory.add(pci);
        }

        if (pci != null && pci != Integer.MAX_VALUE && pci != -1) {
            this.enbId = pci;
            this.pciText.setText(String.valueOf(pci));
        } else if (this.enbId != null) {
            this.pciText.setText(String.valueOf(this.enbId));
        } else {
            this.pciText.setText("-");
        }

        // Without a valid NCI, the gNB and cell rows are hidden entirely instead of showing
        // dashes.
        if (!(this.cgi == null || this.cgi == Long.MAX_VALUE || this.cgi == -1)) {
            this.cgiText.setText(String.valueOf(this.cgi));
            this.enbText.setText(AppUtils.getCellIdComponentLong(this.cgi, "EnodeB", this.networkType));
            this.cellIdText.setText(AppUtils.getCellIdComponentLong(this.cgi, "CGI", this.networkType));
        } else {
            this.enbInfoLayout.setVisibility(View.GONE);
            this.cellIdInfoLayout.setVisibility(View.GONE);
        }
        Log.d(tag, cgiHistory.toString() + ", " + pciHistory.toString());


        Integer tac = null;
        if (paramHolder.getTac() != null) {
            tac = paramHolder.getTac();
        }

        // Unlike the LTE path, a missing TAC with no earlier value hides the whole TAC header row.
        if (tac == null || tac == Integer.MAX_VALUE) {
            if (this.lastTac != null) {
                this.tacText.setText(String.valueOf(this.lastTac));
            } else {
                this.lacTacHeaderLayout.setVisibility(View.GONE);
                this.tacText.setText("-");
            }
        } else {
            this.tacText.setText(String.valueOf(tac));
            this.lastTac = tac;
        }

        DebugLog.log(tag, "checking valuee" + paramHolder.getBand(), context);

        // Any non-null band shows the band row with that text; null shows a dash and hides the
        // row.
        if (paramHolder.getBand() != null) {
            DebugLog.log(tag, "band 5G in Adhic test" + paramHolder.getBand(), context);
            this.bandInfoLayout.setVisibility(View.VISIBLE);
            this.bandText.setText(paramHolder.getBand());
        } else {
            DebugLog.log(tag, "band 5G in Adhic test else" + paramHolder.getBand(), context);
            this.bandText.setText("-");
            this.bandInfoLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The operator name must be non-null here, because a null name throws and the
     * caller's catch ends its update. The band row and selectedBand are set only when the
     * lower-cased name contains the substring checked here. Otherwise both views are hidden and
     * selectedBand keeps its old value.
     */
    private void updateJioBand(NetworkParamHolder paramHolder) {
        if (paramHolder.getOperatorName().toLowerCase().contains("jio")) {
            String band = NetworkParamHelper.getInstance(context).getBandFromHolder(paramHolder);
            this.bandInfoLayout.setVisibility(View.VISIBLE);
            this.frequencyView.setVisibility(View.VISIBLE);
            if (band != null) {
                this.bandText.setText(band);
                selectedBand = band;
            } else {
                this.bandText.setText("-");
                selectedBand = null;
            }
        } else {
            this.frequencyView.setVisibility(View.GONE);
            this.bandInfoLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Toggles the mobile and Wi-Fi panels, the circle set and the cell-info rows for one type. 2G
     * and 3G hide every cell-info row. LTE and NR show the cell ID and eNB rows, with the
     * frequency row only for operator names containing the checked substring, and NR leaves the
     * band row to updateNrHolder. WiFi and NONE leave the cell-info rows as they were, and 5G or
     * any other value matches no branch, so nothing changes.
     */
    private void setViewVisibility(String networkType) {
        DebugLog.log(tag, "setViewVisibilityByNetworkType() START", context);
        if (networkType != null) {
            try {
                if (networkType.equalsIgnoreCase("2G")) {
                    this.mobileScrollView.setVisibility(View.VISIBLE);
                    this.wifiScrollView.setVisibility(View.GONE);
                    this.twoGCirclesLayout.setVisibility(View.VISIBLE);
                    this.threeGCirclesLayout.setVisibility(View.GONE);
                    this.lteCirclesLayout.setVisibility(View.GONE);
                    this.wifiCirclesLayout.setVisibility(View.GONE);
                    this.bandInfoLayout.setVisibility(View.GONE);
                    this.cellIdInfoLayout.setVisibility(View.GONE);
                    this.enbInfoLayout.setVisibility(View.GONE);
                    this.cellIdView.setVisibility(View.GONE);
                    this.enbView.setVisibility(View.GONE);
                    this.frequencyView.setVisibility(View.GONE);
                } else if (networkType.equalsIgnoreCase("3G")) {
                    this.mobileScrollView.setVisibility(View.VISIBLE);
                    this.wifiScrollView.setVisibility(View.GONE);
                    this.twoGCirclesLayout.setVisibility(View.GONE);
                    this.threeGCirclesLayout.setVisibility(View.VISIBLE);
                    this.lteCirclesLayout.setVisibility(View.GONE);
                    this.wifiCirclesLayout.setVisibility(View.GONE);
                    this.bandInfoLayout.setVisibility(View.GONE);
                    this.cellIdInfoLayout.setVisibility(View.GONE);
                    this.enbInfoLayout.setVisibility(View.GONE);
                    this.cellIdView.setVisibility(View.GONE);
                    this.enbView.setVisibility(View.GONE);
                    this.frequencyView.setVisibility(View.GONE);
                } else if (networkType.equalsIgnoreCase("LTE")) {
                    this.mobileScrollView.setVisibility(View.VISIBLE);
                    this.wifiScrollView.setVisibility(View.GONE);
                    this.twoGCirclesLayout.setVisibility(View.GONE);
                    this.threeGCirclesLayout.setVisibility(View.GONE);
                    this.lteCirclesLayout.setVisibility(View.VISIBLE);
                    this.wifiCirclesLayout.setVisibility(View.GONE);
                    this.cellIdInfoLayout.setVisibility(View.VISIBLE);
                    this.enbInfoLayout.setVisibility(View.VISIBLE);
                    this.cellIdView.setVisibility(View.VISIBLE);
                    this.enbView.setVisibility(View.VISIBLE);
                    if (operatorName != null && operatorName.toLowerCase().contains("jio")) {
                        this.frequencyView.setVisibility(View.VISIBLE);
                        this.bandInfoLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.frequencyView.setVisibility(View.GONE);
                        this.bandInfoLayout.setVisibility(View.GONE);
                    }
                } else if (networkType.equalsIgnoreCase("NR")) {
                    this.mobileScrollView.setVisibility(View.VISIBLE);
                    this.wifiScrollView.setVisibility(View.GONE);
                    this.twoGCirclesLayout.setVisibility(View.GONE);
                    this.threeGCirclesLayout.setVisibility(View.GONE);
                    this.lteCirclesLayout.setVisibility(View.VISIBLE);
                    this.wifiCirclesLayout.setVisibility(View.GONE);
                    this.cellIdInfoLayout.setVisibility(View.VISIBLE);
                    this.enbInfoLayout.setVisibility(View.VISIBLE);
                    this.cellIdView.setVisibility(View.VISIBLE);
                    this.enbView.setVisibility(View.VISIBLE);
                    if (operatorName != null && operatorName.toLowerCase().contains("jio")) {
                        this.frequencyView.setVisibility(View.VISIBLE);
                    } else {
                        this.frequencyView.setVisibility(View.GONE);
                    }
                } else if (networkType.equalsIgnoreCase("WiFi")) {
                    this.wifiScrollView.setVisibility(View.VISIBLE);
                    this.mobileScrollView.setVisibility(View.GONE);
                    this.twoGCirclesLayout.setVisibility(View.GONE);
                    this.threeGCirclesLayout.setVisibility(View.GONE);
                    this.lteCirclesLayout.setVisibility(View.GONE);
                    this.wifiCirclesLayout.setVisibility(View.VISIBLE);
                } else if (networkType.equalsIgnoreCase("NONE")) {
                    this.mobileScrollView.setVisibility(View.VISIBLE);
                    this.wifiScrollView.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the space of the 2G circles in the layout
                    // while nothing is drawn there.
                    this.twoGCirclesLayout.setVisibility(View.INVISIBLE);
                    this.threeGCirclesLayout.setVisibility(View.GONE);
                    this.lteCirclesLayout.setVisibility(View.GONE);
                    this.wifiCirclesLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                AppLogger.error(tag, "setViewVisibilityByNetworkType() Exception: " + e.getMessage());
            }
        }
        DebugLog.log(tag, "setViewVisibilityByNetworkType() END", context);
    }

    /**
     * The start button is refused with a toast while WptTestService is running, so an ad-hoc test
     * does not start on top of a work-order test; otherwise the selection dialog opens.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.web_btn_start_selected_test) {
            if (WptUtils.getInstance(context).isServiceRunningOrLog(WptTestService.class) || WptUtils.getInstance(context).isServiceRunningOrLog(WptTestService.class)) {
                Toast.makeText(context, "WorkOrder test is already running please try after some time", Toast.LENGTH_SHORT).show();
            } else {
                showTestSelectionDialog(startTestLayout);
            }
        }
    }

    /**
     * Draws the current SignalMonitor reading once during setup instead of waiting for the first
     * callback. Only LTE, 5G and NR are drawn here, and other types wait for handleSignalMessage.
     * networkType must be non-null, which calculateNetworkParameters ensures by substituting NONE.
     */
    private void handleFirstSignal() {
        Log.e("IP Tool", "On Signal From Frist Time");
        SignalParameters signalParameters = getSignalParametersOf(this);
        if (signalParameters != null) {
            if (networkType.equalsIgnoreCase("LTE")) {
                getLteSignalParams(signalParameters);
                updateLteParamsOf(this);
            } else if (networkType.equalsIgnoreCase("5G")) {
                getLteSignalParams(signalParameters);
                updateLteParamsOf(this);
            } else if (networkType.equalsIgnoreCase("NR")) {
                getLteSignalParams(signalParameters);
                updateLteParamsOf(this);
            } else if (!networkType.equalsIgnoreCase("3G")) {
                networkType.equalsIgnoreCase("2G");
            }
        }
    }

    private static SignalParameters getSignalParametersOf(AdHocTestActivity a) {
        return a.getSignalParameters();
    }

    private SignalParameters getSignalParameters() {
        return SignalMonitor.getInstance(context).getSignalParameters();
    }

    private static void updateLteSignalParams(AdHocTestActivity a, SignalParameters params) {
        a.getLteSignalParams(params);
    }

    private static void updateLteParamsOf(AdHocTestActivity a) {
        a.updateLteParams();
    }

    /**
     * Each metric row is shown only while its stored value is non-null; the AppUtils helpers set
     * the text and choose a background from the value.
     */
    private void updateLteParams() {
        DebugLog.log(tag, "updateLteParams() START", context);
        try {
            if (this.rsrq != null) {
                this.lteRsrqLayout.setVisibility(View.VISIBLE);
                AppUtils.setRsrqIndicator(this.rsrq, this.lteRsrqText, this.bgLteRsrqLayout);
            } else {
                this.lteRsrqLayout.setVisibility(View.GONE);
            }
            if (this.rsrp != null) {
                this.lteRsrpLayout.setVisibility(View.VISIBLE);
                AppUtils.setSignalBackground(this.rsrp, this.lteRsrpText, this.bgLteRsrpLayout);
            } else {
                this.lteRsrpLayout.setVisibility(View.GONE);
            }
            if (this.rssi != null) {
                this.lteRssiLayout.setVisibility(View.VISIBLE);
                AppUtils.setRssiIndicator(this.rssi, this.lteRssiText, this.bgLteRssiLayout);
            } else {
                this.lteRssiLayout.setVisibility(View.GONE);
            }
            if (this.sinr != null) {
                this.lteSinrLayout.setVisibility(View.VISIBLE);
                AppUtils.setSinrIndicator(this.sinr, this.lteSinrText, this.bgLteSinrLayout);
            } else {
                this.lteSinrLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            AppLogger.error(this.tag, "updateLteParams() Exception: " + e.getMessage());
        }
        DebugLog.log(this.tag, "updateLteParams() END", context);
    }


    private static void showTestFragmentOf(AdHocTestActivity a) {
        a.showTestFragment();
    }

    /**
     * Listens for the app's params-capturing broadcast action, with the export flag from SDK 33
     * up; any registration failure is logged.
     */
    private void registerParamsReceiver() {
        DebugLog.log(tag, "registerParamsReceiver() START", context);
        try {
            this.paramsReceiver = new ParamsReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.welvador.nvengineer.paramsCapturing");
            new Intent(context, ParamsReceiver.class).setAction("com.welvador.nvengineer.paramsCapturing");
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(this.paramsReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(this.paramsReceiver, filter);
            }
        } catch (Exception e) {
            AppLogger.error(this.tag, "registerParamsReceiver() Exception: " + e.getMessage());
        }
        DebugLog.log(this.tag, "registerParamsReceiver() END", context);
    }


    /**
     * Each field is overwritten only by a non-null reading, so a missing value keeps the previous
     * one. A row hidden by updateLteParams therefore stays hidden only until its first non-null
     * reading, and never hides again after that.
     */
    private void getLteSignalParams(SignalParameters signalParameters) {
        DebugLog.log(tag, "getLteSignalParams() START", context);

        try {
            if (signalParameters.getRsrp() != null) {
                this.rsrp = signalParameters.getRsrp();
            }
            if (signalParameters.getRsrq() != null) {
                this.rsrq = signalParameters.getRsrq();
            }
            if (signalParameters.getRssi() != null) {
                this.rssi = signalParameters.getRssi();
            }
            if (signalParameters.getSinr() != null) {
                this.sinr = signalParameters.getSinr();
            }
            // Neighbour cells are looked up with the current type and lastCgiValue on each LTE or
            // NR reading, and the result is logged.
            this.neighbourCells = AppUtils.getInstance(context).getNeighbourCellInfo(this.networkType, null, context, this.lastCgiValue);
            DebugLog.log(tag, "getLteSignalParams: " + neighbourCells, context);
            DebugLog.log(tag, "RSRP:" + this.rsrp + " " + "RSRQ:" + this.rsrq + " " + "RSSI:" + this.rssi + " " + "SINR:" + this.sinr, context);
            DebugLog.log(tag, "sinr LTE = " + this.sinr, context);
        } catch (Exception e) {
            AppLogger.error(this.tag, "getLteSignalParams() Exception: " + e.getMessage());
        }
        DebugLog.log(this.tag, "getLteSignalParams() END", context);

    }

    /**
     * rscp keeps its last non-null value, but has3G follows only the latest reading: a reading
     * without EcNo sets it false while ecno keeps its old number.
     */
    private void get3GSignalParams(SignalParameters signalParameters) {
        DebugLog.log(tag, "get3GSignalParams() START", context);
        try {
            if (signalParameters.getRscp() != null) {
                this.rscp = signalParameters.getRscp();
            }
            if (signalParameters.getEcNo() != null) {
                this.has3G = true;
                this.ecno = signalParameters.getEcNo();
            } else {
                this.has3G = false;
            }
        } catch (Exception e) {
            AppLogger.error(this.tag, "get3GSignalParams() Exception: " + e.getMessage());
        }
        DebugLog.log(this.tag, "get3GSignalParams() END", context);
    }

    /**
     * rxLevel keeps its last non-null value, while has2G follows only whether the latest reading
     * carried RxQuality, with rxQuality keeping its old number when it did not.
     */
    private void get2GSignalParams(SignalParameters signalParameters) {
        DebugLog.log(tag, "get2GSignalParams() START", context);
        try {
            if (signalParameters.getRxLevel() != null) {
                this.rxLevel = signalParameters.getRxLevel();
            }
            if (signalParameters.getRxquality() != null) {
                this.has2G = true;
                this.rxQuality = signalParameters.getRxquality();
            } else {
                this.has2G = false;
            }
        } catch (Exception e) {
            AppLogger.error(this.tag, "get2GSignalParams() Exception: " + e.getMessage());
        }
        DebugLog.log(this.tag, "get2GSignalParams() END", context);
    }


    /**
     * Values that were never received are skipped, so those rows keep their current text.
     */
    private void update2GParams() {
        DebugLog.log(this.tag, "update2GParams() START", context);
        try {
            if (this.rxLevel != null) {
                AppUtils.setRsrpView(this.rxLevel, this.rxLevelText, this.bg2gRxLevelLayout);
            }
            if (this.rxQuality != null) {
                AppUtils.setValueView(this.rxQuality, this.rxQualityText, this.bg2gRxQualityLayout, this.has2G);
            }

        } catch (Exception e) {
            AppLogger.error(this.tag, "update2GParams() Exception: " + e.getMessage());
        }
        DebugLog.log(this.tag, "update2GParams() END", context);
    }

    /**
     * A missing EcNo still updates the row, passing -121 in place of the value together with
     * has3G.
     */
    private void update3GParams() {
        DebugLog.log(this.tag, "update3GParams() START", context);
        try {
            if (this.rscp != null) {
                AppUtils.setRscpView(this.rscp, this.rscpText, this.bg3gRscpLayout);
            }
            if (this.ecno != null) {
                AppUtils.setSignalStrengthView(this.ecno, this.ecnoText, this.bg3gEcnoLayout, this.has3G);
            } else {
                AppUtils.setSignalStrengthView(-121, this.ecnoText, this.bg3gEcnoLayout, this.has3G);
            }

        } catch (Exception e) {
            AppLogger.error(this.tag, "update3GParams() Exception: " + e.getMessage());
        }
        DebugLog.log(this.tag, "update3GParams() END", context);
    }

    /**
     * The value's text is written first whenever it is non-null, and the level helper is then
     * chosen by type: setRsrpView for 2G, setRscpView for 3G, setSignalBackground for LTE, NR and
     * 5G. On Wi-Fi a background is set only when wifiRssiValid, so an out-of-range Wi-Fi RSSI is
     * still shown, just without a level colour.
     */
    private void updateSignalLevel(LinearLayout layout, TextView textView, Integer value) {
        String valueStr = value != null ? Integer.toString(value) : null;
        if (valueStr != null) {
            textView.setText(valueStr);
        }
        if (!(this.networkType == null || value == null)) {
            if (this.networkType.equalsIgnoreCase("2G")) {
                AppUtils.setRsrpView(value, textView, layout);
            } else if (this.networkType.equalsIgnoreCase("3G")) {
                AppUtils.setRscpView(value, textView, layout);
            } else if (this.networkType.equalsIgnoreCase("LTE")) {
                AppUtils.setSignalBackground(value, textView, layout);
            } else if (this.networkType.equalsIgnoreCase("NR") || this.networkType.equalsIgnoreCase("5G")) {
                AppUtils.setSignalBackground(value, textView, layout);
            } else if (this.networkType.equalsIgnoreCase("Wifi") && valueStr != null && this.wifiRssiValid) {
                textView.setText(valueStr);
                AppUtils.setRsrpBackground(value, layout);
            }
        }
    }


    private void updateWifiLinkSpeed(Integer value) {
        if (value != null) {
            wifiLinkSpeedText.setText(String.valueOf(value));
        }

    }

    /**
     * Only a valid SNR updates the text and background; an invalid value leaves both unchanged.
     */
    private void updateWifiSnr(Integer value) {
        if (value != null && wifiSnrValid) {
            AppUtils.setLevelBackground(value, this.bgWifiSnrLayout);
            wifiSnrText.setText("" + value);
        }
    }

    /**
     * Reads RSSI and link speed, which WifiInfo gives in Mbps, from the current connection, and
     * SNR from SignalValueHolder. RSSI is valid from -120 to 0 inclusive, so -65 is valid and 5 or
     * -127 are not; SNR is valid from 0 to 120.
     */
    private void updateWifiParams() {
        Integer linkSpeed;
        int rssiValue = wifiManager.getConnectionInfo().getRssi();
        linkSpeed = wifiManager.getConnectionInfo().getLinkSpeed();//getting Link Speed

        if (new WifiHelper().getWifiState(context) != null) {
            if (SignalValueHolder.value != null) {
                Double wispdData = SignalValueHolder.value;
                // The cast truncates toward zero, so 23.9 becomes 23. When WifiHelper reports no
                // state or no value is held, wifiSnr keeps its previous value, which starts at 0.
                wifiSnr = (int) wispdData.doubleValue();

            }
        }
        DebugLog.log(tag, "wifisnr " + wifiSnr + " providername " + networkType, context);
        if (rssiValue < -120 || rssiValue > 0) {
            wifiRssiValid = false;
            updateSignalLevel(bgWifiRssiLayout, wifiRssiText, rssiValue);
        } else {
            wifiRssiValid = true;
            updateSignalLevel(bgWifiRssiLayout, wifiRssiText, rssiValue);
        }
        updateWifiLinkSpeed(linkSpeed);

        if (wifiSnr < 0 || wifiSnr > 120) {
            wifiSnrValid = false;
            updateWifiSnr(wifiSnr);
        } else {
            wifiSnrValid = true;
            updateWifiSnr(wifiSnr);
        }


    }

    /**
     * Called by SignalMonitor, possibly off the main thread; it only wraps the reading in a
     * message, so all view work happens in handleSignalMessage on the main looper.
     */
    @Override
    public void onSignalChanged(SignalParameters signalParameters) {
        DebugLog.log(this.tag, "onSignalStrengthsChanged()" + signalParameters.toString(), context);
        Message message = new Message();
        message.what = signalMessageId;
        message.obj = signalParameters;
        this.handler.sendMessage(message);
    }

    /**
     * Each connectivity broadcast schedules its work 5000 ms later on the main thread, so a burst
     * of broadcasts gives one delayed check per broadcast, each reading the type when it runs. The
     * END log is written before that delayed work runs.
     */
    public class NetworkSwitcher extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Handler networkSwitchHandler = new Handler();
            try {
                networkSwitchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log(getTag(AdHocTestActivity.this), "NetworkSwitcher() START", context);
                        NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
                        DebugLog.log(getTag(AdHocTestActivity.this), "NetworkSwitcher() Network Type:" + networkInfo.getSubtypeName(), context);

                        // On the first run, previousNetworkType is seeded with the current field
                        // value so that a change can be detected.
                        if (getPreviousNetworkType(AdHocTestActivity.this) == null) {
                            setPreviousNetworkType(AdHocTestActivity.this, getNetworkType(AdHocTestActivity.this));
                        }
                        setNetworkType(AdHocTestActivity.this, NetworkUtils.getInstance(context).getNetworkType()[0]);
                        // Only a real change of type redraws: the title at 12 dip for no network
                        // and 22 otherwise, with no tablet size here, plus panel visibility;
                        // moving to no network also blanks every metric and info row.
                        if (getNetworkType(AdHocTestActivity.this) != null && !getNetworkType(AdHocTestActivity.this).equalsIgnoreCase(getPreviousNetworkType(AdHocTestActivity.this))) {
                            if (("NONE").equalsIgnoreCase(getNetworkType(AdHocTestActivity.this)) || ("No\nNetwork").equalsIgnoreCase(getNetworkType(AdHocTestActivity.this))) {
                                setNetworkTitleOf(AdHocTestActivity.this, getNetworkType(AdHocTestActivity.this), 12);
                            } else {
                                setNetworkTitleOf(AdHocTestActivity.this, getNetworkType(AdHocTestActivity.this), 22);
                            }
                            setViewVisibilityOf(AdHocTestActivity.this, getNetworkType(AdHocTestActivity.this));

                            if (("NONE").equalsIgnoreCase(getNetworkType(AdHocTestActivity.this)) || ("No\nNetwork").equalsIgnoreCase(getNetworkType(AdHocTestActivity.this))) {
                                resetSignalParamsOf(AdHocTestActivity.this);
                                resetNetworkParamsOf(AdHocTestActivity.this);
                            }
                        }
                        // previousNetworkType is updated on every run, changed or not, so the next
                        // broadcast compares against the latest type.
                        setPreviousNetworkType(AdHocTestActivity.this, getNetworkType(AdHocTestActivity.this));
                    }
                }, 5000);
            } catch (Exception e) {
                AppLogger.error("error", "NetworkSwitcher: " + e.getMessage());
            }
            DebugLog.log(getTag(AdHocTestActivity.this), "NetworkSwitcher() END", context);
        }
    }

    /**
     * On the params-capturing broadcast, refreshes every network row and, only for LTE or NR with
     * 5G left out, stores and draws the current LTE metrics; exceptions are logged.
     */
    public class ParamsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.log(AdHocTestActivity.getTag(AdHocTestActivity.this), "ParamsReceiver() START", context);
            try {
                calculateNetworkParameters();
                SignalParameters signalParameters = getSignalParametersOf(AdHocTestActivity.this);
                if (signalParameters != null) {
                    if (getNetworkType(AdHocTestActivity.this).equalsIgnoreCase("LTE") || getNetworkType(AdHocTestActivity.this).equalsIgnoreCase("NR")) {
                        Log.e("IP Tool", "On Signal From Param Recive");
                        updateLteSignalParams(AdHocTestActivity.this, signalParameters);
                        updateLteParamsOf(AdHocTestActivity.this);
                    } else if (!getNetworkType(AdHocTestActivity.this).equalsIgnoreCase("3G")) {
                        getNetworkType(AdHocTestActivity.this).equalsIgnoreCase("2G");
                    }
                }
            } catch (Exception e) {
                AppLogger.error(AdHocTestActivity.getTag(AdHocTestActivity.this), "ParamsReceiver() Exception: " + e.getMessage());
            }
            DebugLog.log(AdHocTestActivity.getTag(AdHocTestActivity.this), "ParamsReceiver() END", context);
        }
    }

    /**
     * Request code 101 comes back from a screen that can ask to restart the test, and both dialogs
     * are closed first. On restartTest, the listener and timer start again if no test is running,
     * and a TestFragment receives the returned script. Any other result returns to the selection
     * screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("onChanged", "onActivityResult: " + AppUtils.getInstance(context).hasNoServers());
        if (requestCode == 101) {
            awaitingResult = false;
            if (stopDialog != null && stopDialog.isShowing()) {
                stopDialog.dismiss();
            }
            if (resumeDialog != null && resumeDialog.isShowing()) {
                resumeDialog.dismiss();
            }
            if (data != null && data.getBooleanExtra("restartTest", false)) {
                restartNetwork = data.getStringExtra("restartTestNetwork");
                if (!testRunning) {
                    SignalMonitor.getInstance(context).addListener(this);
                    startSignalTimer();
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("wptScript", data.getParcelableExtra("wptScript"));
                FragmentManager fragmentManager = getFragmentManager();
                TestFragment.currentFragment = null;
                TestFragment fragment = TestFragment.getInstance();
                fragment.setArguments(bundle);
                AppUtils.replaceFragment(fragmentManager, fragment, R.id.layout_adhoc_fragment_container);
                registerScreenReceiver();
                startTestLayout.setVisibility(View.GONE);
            } else {
                showTestFragmentOf(this);
            }
        }
    }

    /**
     * Tears down in order: dialog, background state, the activityAlive flag, the timer, the three
     * receivers and then the screen receiver. All of these steps share one try, and exceptions are
     * printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        MyApplication.setBackground();
        this.activityAlive = false;
        try {
            stopSignalTimer();
            if (this.wifiMonitor != null) {
                unregisterReceiver(this.wifiMonitor);
            }
            if (this.paramsReceiver != null) {
                unregisterReceiver(this.paramsReceiver);
            }
            if (this.networkSwitcher != null) {
                unregisterReceiver(this.networkSwitcher);
            }
            unregisterScreenReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * During a test, signal listening and the timer keep running in the background; otherwise both
     * stop, and restartMonitoring brings them back on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        MyApplication.setBackground();
        if (!testRunning && this.context != null) {
            SignalMonitor.getInstance(this.context).removeListener(this);
            stopSignalTimer();
        }
    }

    /**
     * returnedFromSettings is cleared before use, so the return from settings is handled once.
     * After settings, hasNoServers chooses between a full resumeTest and the permission dialog; on
     * an ordinary resume only restartMonitoring runs, and only when hasNoServers is true.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("onChanged", "onResume(): " + AppUtils.getInstance(context).hasNoServers());
        Log.d("onChanged", "onResume(): isReturnedFromSettings: " + returnedFromSettings);
        if (returnedFromSettings) {
            returnedFromSettings = false;
            if (AppUtils.getInstance(context).hasNoServers()) {
                resumeTest();
            } else {
                AppUtils.getInstance(context).showPermissionDialog(this);
            }
        } else if (AppUtils.getInstance(context).hasNoServers()) {
            restartMonitoring();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Any visible resume dialog is closed first so only one dialog is on screen. Yes stops the
     * running TestFragment, returns to selection, which drops the wake lock and screen receiver,
     * and clears testRunning; No just closes. Back presses and outside taps cannot cancel the
     * dialog.
     */
    private void showStopDialog() {
        if (resumeDialog != null && resumeDialog.isShowing()) {
            resumeDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(" ");
        builder.setIcon(R.drawable.header_logo_green);
        builder.setMessage("Do you want to stop test?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TestFragment.getInstance().stopTest();
                showTestFragmentOf(AdHocTestActivity.this);
                testRunning = false;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        this.stopDialog = builder.create();
        this.stopDialog.show();
    }

    /**
     * A cancelled Timer cannot take new tasks, so stopSignalTimer nulls the field and a new Timer
     * is created here. The task repeats every 1000 ms from zero delay and only logs; readings
     * arrive through SignalMonitor, whose listening is restarted here.
     */
    public void startSignalTimer() {
        if (this.signalTimer == null) {
            this.signalTimer = new Timer();
        }
        timerRunning = true;
        SignalMonitor.getInstance(this.context).restartListening();
        this.signalTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                DebugLog.log("Listen", "  SignalStrength Called", AdHocTestActivity.getContext(AdHocTestActivity.this));

            }
        }, 0, 1000);
    }

    /**
     * cancel and purge stop the timer thread and drop queued tasks, and nulling the field lets
     * startSignalTimer build a new Timer. timerRunning is cleared only when there was a timer to
     * stop.
     */
    public void stopSignalTimer() {
        if (this.signalTimer != null) {
            timerRunning = false;
            this.signalTimer.cancel();
            this.signalTimer.purge();
            this.signalTimer = null;
        }
    }

    /**
     * Undoes registerScreenReceiver and keepScreenOn: clears the window flags, drops every
     * wake-lock hold and unregisters ScreenReceiver when the flag says it is registered. When no
     * test ran, the flag check skips the unregister, and any exception is logged and printed.
     */
    public void unregisterScreenReceiver() {
        DebugLog.log(tag, "unRegisterReceiver()", context);
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            releaseHeldWakeLock();
            if (screenReceiverRegistered) {
                unregisterReceiver(screenReceiver);
                screenReceiverRegistered = false;
            }
        } catch (Exception e) {
            DebugLog.log(tag, "exception : in unRegisterReceiver" + e.getMessage(), context);
            e.printStackTrace();
        }
    }

}
