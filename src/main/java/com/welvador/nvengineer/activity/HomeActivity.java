package com.welvador.nvengineer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.maps.GoogleMap;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvengineer.MyApplication;
import com.welvador.nvengineer.beans.DataHolder;
import com.welvador.nvengineer.beans.NeighbourCellHolder;
import com.welvador.nvengineer.beans.NeighbourCellList;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.beans.request.CombineRequest;
import com.welvador.nvengineer.customFloatingMenu.AddFloatingActionButton;
import com.welvador.nvengineer.customFloatingMenu.FloatingActionButton;
import com.welvador.nvengineer.customFloatingMenu.FloatingActionsMenu;
import com.welvador.nvengineer.holders.SignalParamListHolder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActivityCallback;
import unnamed.AppLogger3;
import unnamed.BaseDialog;
import unnamed.DataHolderFactory;
import unnamed.EventTracker2;
import unnamed.InfoDialogHelper;
import unnamed.InfoPanel;
import unnamed.LocationProvider;
import unnamed.MapCameraAnimator;
import unnamed.MenuController;
import unnamed.ReportManager;
import unnamed.ResultFragment;
import unnamed.SocialShareHelper;
import unnamed.SpeedTestFragment;

/**
 * Lint's UseSparseArrays check is turned off for the whole class because several maps here use
 * Integer keys. Almost all state lives in public fields, and much of it is static, so other
 * classes read and write it directly.
 */
@SuppressLint("UseSparseArrays")
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, ActivityCallback {
    /**
     * Static fields belong to the class rather than to one activity instance. They keep their
     * values across activity recreation for as long as the process lives, so every test or screen
     * must reset what it relies on.
     */
    public static PopupMenu bandMenu;
    public static InfoPanel infoPanel;
    public static int screenDensityDpi;
    public static boolean isTestStarted;
    public static boolean isDeviceHdpi;
    public static boolean isDeviceXHdpi;
    public static boolean isDeviceXXHdpi;
    public static boolean isDeviceXXXHdpi;
    public static boolean isDeviceMdpi;
    public static String networkType;
    public static String networkSubType;
    public static String operatorName;
    public static Location lastLocation;
    public static ImageView floatingButtonIcon;
    public static int testCount;
    public static int retryCount;
    public static long lastUpdateTime;
    public static PowerManager.WakeLock wakeLock;
    public static View contentView;
    public static String currentSsid;
    public static final String TAG = HomeActivity.class.getSimpleName();
    public static String defaultTestName = "Quick Test";
    public static boolean canShowDialog = true;
    public static boolean isDownloadRunning = false;
    public static boolean isLocationEnabled = false;
    public static boolean isCapturing = false;
    public static boolean isLatencyRunning = false;
    public static boolean isTestRunning = false;
    public static TestHistory testHistory = null;
    public static NeighbourCellList neighbourCellList = null;
    public static Intent pendingIntent = null;
    public static String lastCellInfo = "";
    public static GoogleMap googleMap = null;
    public static List<DataHolder> downloadDataHolders = new ArrayList<>();
    public static List<DataHolder> uploadDataHolders = new ArrayList<>();
    /**
     * The declared type is HashMap, but the instance is a LinkedHashMap, so iteration follows
     * insertion order, which is sample-index order here. Replacing it with a plain HashMap would
     * lose that ordering.
     */
    public static HashMap<Integer, Double> uploadSpeedMap = new LinkedHashMap<>();
    public static HashMap<Integer, Double> downloadSpeedMap = new LinkedHashMap<>();
    public static double currentDownloadSpeed = 0.0;
    public static double currentUploadSpeed = 0.0;
    public static double currentLatency = 0.0;
    public static boolean isAdvancedMode = false;
    public static boolean isMapReady = false;
    public static boolean autoStart = true;
    public static boolean isAppUpgraded = false;
    public static boolean isBroadcastSent = false;
    public static boolean isChargerConnected = false;
    public static boolean isLocationPromptShown = false;
    public static boolean isAlertShown = false;
    public static boolean hasPermission = false;
    public static Boolean isServiceBound = Boolean.FALSE;
    public static String deepLinkData = "";
    public static boolean isFloatingMenuOpen = false;
    public LinearLayout rsrpLayout;
    public boolean isWifiConnected;
    public Handler refreshHandler;
    public TimerTask refreshTask;
    public LinearLayout rsrqLayout;
    public boolean isMobileConnected;
    public Runnable refreshRunnable;
    public EventTracker2 eventTracker;
    public LinearLayout sinrLayout;
    public boolean isSimReady;
    public CombineRequest combineRequest;
    public SocialShareHelper shareHelper;
    public LinearLayout cqiLayout;
    public boolean isRoaming;
    public Intent serviceIntent;
    public LinearLayout rssiLayout;
    public boolean isDualSim;
    public LinearLayout pciLayout;
    public boolean isGpsEnabled;
    public LinearLayout tacLayout;
    public boolean isAirplaneMode;
    public TextView rsrpText;
    public TextView rsrqText;
    public LinearLayout bottomLayout;
    public TextView sinrText;
    public AppCompatTextView nextTextView;
    public TextView cqiText;
    public TextView toastMessageText;
    public TextView rssiText;
    public FloatingActionsMenu floatingActionsMenu;
    public TextView pciText;
    public FloatingActionButton mapButton;
    public ContextThemeWrapper themedContext;
    public TextView tacText;
    public FloatingActionButton shareButton;
    public AlertDialog alertDialog;
    public TextView cellIdText;
    public ArrayList<Integer> channelValueList;
    public FloatingActionButton historyButton;
    public FloatingActionButton settingsButton;
    public TextView enodebText;
    public FloatingActionButton testButton;
    public BaseDialog baseDialog;
    public TextView bandText;
    public ArrayList<Long> cellIdHistory;
    public FloatingActionButton callButton;
    public TextView earfcnText;
    public FloatingActionButton smsButton;
    public TextView operatorText;
    public Double averageSinr;
    public AddFloatingActionButton addButton;
    public TextView networkTypeText;
    public TextView ssidText;
    public LinearLayout wifiLayout;
    public TextView bssidText;
    public boolean isBound;
    public TextView channelText;
    public SharedPreferences sharedPreferences;
    public MenuController menuController;
    public TextView frequencyText;
    public LinearLayout mobileLayout;
    public InfoDialogHelper infoDialog;
    public TextView linkSpeedText;
    public LinearLayout advancedLayout;
    public TextView ipAddressText;
    public Integer rsrpValue;
    public boolean isMapVisible;
    public TextView securityText;
    public Integer rsrqValue;
    public PopupWindow bandDropdown;
    public LinearLayout operatorLayout;
    public TextView wifiRssiText;
    public Integer cqiValue;
    public LinearLayout downloadLayout;
    public LinearLayout networkTypeLayout;
    public TextView downloadSpeedText;
    public Integer rssiValue;
    public LinearLayout uploadLayout;
    public LinearLayout cellIdLayout;
    public TextView uploadSpeedText;
    public Integer pciValue;
    public LinearLayout latencyLayout;
    public LinearLayout enodebLayout;
    public TextView latencyText;
    public Integer tacValue;
    public LinearLayout jitterLayout;
    public LinearLayout bandLayout;
    public TextView jitterText;
    public Integer earfcnValue;
    public boolean isTestCompleted;
    public LinearLayout earfcnLayout;
    public TextView packetLossText;
    public Integer bandValue;
    public LinearLayout ssidLayout;
    public TextView serverText;
    public Integer cellIdValue;
    public LinearLayout serverLayout;
    public LinearLayout bssidLayout;
    public TextView locationText;
    public Integer enodebValue;
    public LinearLayout locationLayout;
    public LinearLayout channelLayout;
    public TextView latitudeText;
    public Integer channelValue;
    public Button startButton;
    public LinearLayout frequencyLayout;
    public TextView longitudeText;
    public Integer frequencyValue;
    public Button stopButton;
    public LinearLayout linkSpeedLayout;
    public HorizontalScrollView mobileScrollView;
    public Integer linkSpeedValue;
    public TextView statusText;
    public LinearLayout ipAddressLayout;
    public HorizontalScrollView wifiScrollView;
    public String ipAddress;
    public ImageView networkIcon;
    public LinearLayout securityLayout;
    public Double wifiRssiValue;
    public Context context;
    public LinearLayout wifiRssiLayout;
    public LinearLayout signalLayout;
    public TextView dataStateText;
    public String deviceId;
    public LinearLayout neighbourLayout;
    public TextView simStateText;
    public double latitude;
    public LinearLayout resultLayout;
    public TextView roamingText;
    public double longitude;
    public LinearLayout summaryLayout;
    public TextView dualSimText;
    public TextView titleText;
    public LinearLayout historyLayout;
    public TextView gpsStatusText;
    public AlertDialog locationAlertDialog;
    public TextView subtitleText;
    public LinearLayout mapLayout;
    public TextView batteryText;
    public NetworkSwitchReceiver networkReceiver;
    public LocationProvider locationProvider;
    public TextView versionText;
    public LinearLayout floatingMenuLayout;
    public TextView elapsedTimeText;
    public WifiMonitor wifiMonitor;
    public boolean isReceiverRegistered;
    public LinearLayout headerLayout;
    public LinearLayout infoLayout;
    public TextView sessionText;
    public WifiManager wifiManager;
    public ReportManager reportManager;
    public LinearLayout contentLayout;
    public LinearLayout consentLayout;
    public TextView consentText;
    public MyApplication app;
    public String lastMessage;
    public String operatorCode;
    public LinearLayout hintLayout;
    public TextView hintText;
    public boolean isScreenOn;
    public CoordinatorLayout coordinatorLayout;
    public String networkOperatorName;
    public LinearLayout splashLayout;
    public boolean isPaused;
    /**
     * Field initializers run before the constructor body. The no-argument Handler binds to the
     * constructing thread's Looper, which for an activity created by the framework is the main
     * thread.
     */
    public final Handler mainHandler = new Handler();
    /**
     * This is final, so it can only be assigned once, in the constructor below.
     */
    public final int permissionRequestCode;
    public Map<String, Integer> permissionResults;
    public Timer refreshTimer;
    public SignalParamListHolder signalParamList;
    public boolean isCollapsed;
    public boolean isTestInProgress;
    public long testStartTime;
    public long testEndTime;
    public long downloadStartTime;
    public long uploadStartTime;
    /**
     * This caps how many points each speed graph receives per test, and applies to download and
     * upload separately.
     */
    public int maxGraphSamples;
    public boolean isPermissionGranted;
    public boolean isLocationRequested;
    public ScanResult lastScanResult;
    public String currentBssid;
    public String currentSsidName;
    public Integer wifiChannel;
    public Integer wifiFrequency;
    public Long lastCellId;
    public List<Double> speedSamples;
    public TelephonyManager telephonyManager;
    public String imsi;
    public ArrayList<Double> rsrpHistory;
    public ArrayList<Double> rsrqHistory;
    public ArrayList<Double> sinrHistory;
    public ArrayList<Double> wifiRssiHistory;
    public ArrayList<Integer> cqiHistory;
    public ArrayList<Integer> pciHistory;
    public ArrayList<Integer> tacHistory;
    public ArrayList<Integer> earfcnHistory;
    public ArrayList<Integer> bandHistory;
    public ArrayList<Integer> channelHistory;
    public ArrayList<Integer> frequencyHistory;
    public ArrayList<Integer> linkSpeedHistory;
    public ArrayList<Integer> rssiHistory;
    public ArrayList<Integer> enodebHistory;
    public ArrayList<Integer> networkTypeHistory;
    public Integer sampleCount;
    public Long totalDataBytes;
    public int goodSampleCount;
    public int fairSampleCount;
    public int poorSampleCount;
    public int badSampleCount;
    public int popupWidth;
    public int popupHeight;
    public Double minLatency;
    public Double maxLatency;
    public List<Double> latencySamples;
    public boolean isFirstLaunch;
    public boolean isDialogShowing;
    public Dialog progressDialog;
    public Handler uiHandler;
    public boolean showNeighbours;
    public ArrayList<NeighbourCellHolder> neighbourCells;
    public boolean isNeighbourScanRunning;
    public Integer selectedSimSlot;
    public NetworkParamHolder networkParams;
    @SuppressLint("HandlerLeak")
    public Handler testHandler;
    public String downloadsPath;
    public String exportFileName;
    public String sessionId;

    /**
     * Instance defaults are set here rather than at each declaration. The history lists start as
     * null, not empty, so anything reading them must check for null first.
     */
    public HomeActivity() {
        permissionRequestCode = 11;
        permissionResults = null;
        refreshTimer = null;
        signalParamList = null;
        isCollapsed = true;
        isTestInProgress = false;
        testStartTime = 0L;
        testEndTime = 0L;
        downloadStartTime = 0L;
        uploadStartTime = 0L;
        // With 16, graph points use sample indexes 0 through 15, and the download and upload maps
        // never hold more than 16 entries each.
        maxGraphSamples = 16;
        isPermissionGranted = false;
        isLocationRequested = false;
        lastScanResult = null;
        currentBssid = null;
        currentSsidName = null;
        wifiChannel = null;
        wifiFrequency = null;
        lastCellId = null;
        speedSamples = new ArrayList<>();
        telephonyManager = null;
        imsi = null;
        rsrpHistory = null;
        rsrqHistory = null;
        sinrHistory = null;
        wifiRssiHistory = null;
        cqiHistory = null;
        pciHistory = null;
        tacHistory = null;
        earfcnHistory = null;
        bandHistory = null;
        channelHistory = null;
        frequencyHistory = null;
        linkSpeedHistory = null;
        rssiHistory = null;
        enodebHistory = null;
        networkTypeHistory = null;
        sampleCount = 0;
        totalDataBytes = 0L;
        goodSampleCount = 0;
        fairSampleCount = 0;
        poorSampleCount = 0;
        badSampleCount = 0;
        popupWidth = 150;
        popupHeight = 250;
        // The chained assignment sets both latency bounds to 0.0.
        maxLatency = minLatency = 0.0;
        latencySamples = new ArrayList<>();
        isFirstLaunch = true;
        isDialogShowing = false;
        progressDialog = null;
        // This handler carries UI refresh requests. Codes 1 to 4 map to progress, status, result
        // and collapse. Any other code is ignored after the superclass call.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                int what = message.what;
                // The nested not-equal tests act as a switch on message.what. Code 1 refreshes
                // progress, 2 refreshes status, 3 refreshes the result, and 4 collapses the
                // layout.
                if (what != 1) {
                    if (what != 2) {
                        if (what != 3) {
                            if (what == 4) {
                                HomeActivity activity = HomeActivity.this;
                                // Collapse the layout once, if it is not already collapsed
                                if (!activity.isCollapsed) {
                                    // The layout is looked up twice. If it is null, the animation
                                    // is skipped.
                                    if (HomeActivity.getCollapsibleLayout(activity) != null) {
                                        MapCameraAnimator.getInstance(HomeActivity.this.context).collapse(HomeActivity.getCollapsibleLayout(HomeActivity.this), 0);
                                    }
                                    // The flag becomes true even when no layout existed to
                                    // animate. Because isCollapsed starts as true, code 4 does
                                    // nothing until something else sets it to false.
                                    HomeActivity.this.isCollapsed = true;
                                }
                            }
                        } else {
                            HomeActivity.refreshResult(HomeActivity.this);
                        }
                    } else {
                        HomeActivity.refreshStatus(HomeActivity.this);
                    }
                } else {
                    HomeActivity.refreshProgress(HomeActivity.this);
                }
            }
        };
        showNeighbours = true;
        neighbourCells = null;
        isNeighbourScanRunning = false;
        selectedSimSlot = null;
        networkParams = null;
        // An anonymous Handler keeps a reference to this activity, so pending messages keep the
        // activity reachable until they are handled; that is the warning suppressed above. It is
        // tied explicitly to the main Looper, so every branch runs on the UI thread whatever
        // thread sent the message.
        testHandler = new Handler(Looper.getMainLooper()) {
            // Live values are shown unless a saved test history is being displayed
            public final void showLatencyResult() {
                // The history branches below read testHistory directly, so it must be non-null
                // whenever ResultFragment.isShowingHistory is true.
                if (!ResultFragment.isShowingHistory) {
                    if (!HomeActivity.isAdvancedMode) {
                        HomeActivity activity = HomeActivity.this;
                        HomeActivity.showResultLevel(activity, HomeActivity.getSummaryResultLayout(activity), HomeActivity.getSummaryResultText(HomeActivity.this),
                                HomeActivity.getLatencyLevel(HomeActivity.this));
                        HomeActivity activity1 = HomeActivity.this;
                        HomeActivity.showSummaryValue(activity1, HomeActivity.getLatencyValue(activity1));
                    } else {
                        HomeActivity activity = HomeActivity.this;
                        HomeActivity.showResultLevel(activity, HomeActivity.getLatencyResultLayout(activity), HomeActivity.getLatencyResultText(HomeActivity.this),
                                HomeActivity.getLatencyLevel(HomeActivity.this));
                        HomeActivity activity1 = HomeActivity.this;
                        HomeActivity.showJitter(activity1, HomeActivity.getJitterValue(activity1));
                        HomeActivity activity2 = HomeActivity.this;
                        HomeActivity.showPacketLoss(activity2, HomeActivity.getPacketLossValue(activity2));
                        HomeActivity activity3 = HomeActivity.this;
                        HomeActivity.showLatency(activity3, HomeActivity.getLatencyValue(activity3));
                    }
                } else if (!HomeActivity.isAdvancedMode) {
                    HomeActivity activity = HomeActivity.this;
                    HomeActivity.showResultLevel(activity, HomeActivity.getSummaryResultLayout(activity), HomeActivity.getSummaryResultText(HomeActivity.this),
                            HomeActivity.testHistory.getLatencyLevel());
                    HomeActivity.showSummaryValue(HomeActivity.this, HomeActivity.testHistory.getLatency());
                } else {
                    HomeActivity activity = HomeActivity.this;
                    HomeActivity.showResultLevel(activity, HomeActivity.getLatencyResultLayout(activity), HomeActivity.getLatencyResultText(HomeActivity.this),
                            HomeActivity.testHistory.getLatencyLevel());
                    HomeActivity.showJitter(HomeActivity.this, HomeActivity.testHistory.getJitter());
                    HomeActivity.showPacketLoss(HomeActivity.this, HomeActivity.testHistory.getPacketLoss());
                    HomeActivity.showLatency(HomeActivity.this, HomeActivity.testHistory.getLatency());
                }
            }

            // This has the same four-way split as the latency case: live or history, then summary
            // or advanced. Advanced mode shows only the download speed here, with no jitter or
            // loss.
            public final void showDownloadResult() {
                if (!ResultFragment.isShowingHistory) {
                    if (!HomeActivity.isAdvancedMode) {
                        HomeActivity activity = HomeActivity.this;
                        HomeActivity.showResultLevel(activity, HomeActivity.getSummaryResultLayout(activity), HomeActivity.getSummaryResultText(HomeActivity.this),
                                HomeActivity.getDownloadLevel(HomeActivity.this));
                        HomeActivity activity1 = HomeActivity.this;
                        HomeActivity.showSummaryValue(activity1, HomeActivity.getDownloadValue(activity1));
                    } else {
                        HomeActivity activity = HomeActivity.this;
                        HomeActivity.showResultLevel(activity, HomeActivity.getDownloadResultLayout(activity), HomeActivity.getDownloadResultText(HomeActivity.this),
                                HomeActivity.getDownloadLevel(HomeActivity.this));
                        HomeActivity activity1 = HomeActivity.this;
                        HomeActivity.showDownload(activity1, HomeActivity.getDownloadValue(activity1));
                    }
                } else if (!HomeActivity.isAdvancedMode) {
                    HomeActivity activity = HomeActivity.this;
                    HomeActivity.showResultLevel(activity, HomeActivity.getSummaryResultLayout(activity), HomeActivity.getSummaryResultText(HomeActivity.this),
                            HomeActivity.testHistory.getDownloadLevel());
                    HomeActivity.showSummaryValue(HomeActivity.this, HomeActivity.testHistory.getDownloadSpeed());
                } else {
                    HomeActivity activity = HomeActivity.this;
                    HomeActivity.showResultLevel(activity, HomeActivity.getDownloadResultLayout(activity), HomeActivity.getDownloadResultText(HomeActivity.this),
                            HomeActivity.testHistory.getDownloadLevel());
                    HomeActivity.showDownload(HomeActivity.this, HomeActivity.testHistory.getDownloadSpeed());
                }
            }

            // This mirrors showDownloadResult, using the upload level, layout and speed.
            public final void showUploadResult() {
                if (!ResultFragment.isShowingHistory) {
                    if (!HomeActivity.isAdvancedMode) {
                        HomeActivity activity = HomeActivity.this;
                        HomeActivity.showResultLevel(activity, HomeActivity.getSummaryResultLayout(activity), HomeActivity.getSummaryResultText(HomeActivity.this),
                                HomeActivity.getUploadLevel(HomeActivity.this));
                        HomeActivity activity1 = HomeActivity.this;
                        HomeActivity.showSummaryValue(activity1, HomeActivity.getUploadValue(activity1));
                    } else {
                        HomeActivity activity = HomeActivity.this;
                        HomeActivity.showResultLevel(activity, HomeActivity.getUploadResultLayout(activity), HomeActivity.getUploadResultText(HomeActivity.this),
                                HomeActivity.getUploadLevel(HomeActivity.this));
                        HomeActivity activity1 = HomeActivity.this;
                        HomeActivity.showUpload(activity1, HomeActivity.getUploadValue(activity1));
                    }
                } else if (!HomeActivity.isAdvancedMode) {
                    HomeActivity activity = HomeActivity.this;
                    HomeActivity.showResultLevel(activity, HomeActivity.getSummaryResultLayout(activity), HomeActivity.getSummaryResultText(HomeActivity.this),
                            HomeActivity.testHistory.getUploadLevel());
                    HomeActivity.showSummaryValue(HomeActivity.this, HomeActivity.testHistory.getUploadSpeed());
                } else {
                    HomeActivity activity = HomeActivity.this;
                    HomeActivity.showResultLevel(activity, HomeActivity.getUploadResultLayout(activity), HomeActivity.getUploadResultText(HomeActivity.this),
                            HomeActivity.testHistory.getUploadLevel());
                    HomeActivity.showUpload(HomeActivity.this, HomeActivity.testHistory.getUploadSpeed());
                }
            }

            // The speedometer updates on every sample. The graph and downloadSpeedMap only receive
            // the first maxGraphSamples samples, and later samples are dropped from both.
            public final void updateDownloadGraph() {
                SpeedTestFragment.getInstance().updateSpeedometer(HomeActivity.getDownloadSpeed(HomeActivity.this), "Download");
                if (HomeActivity.getDownloadSampleIndex(HomeActivity.this) < HomeActivity.this.maxGraphSamples) {
                    // A failure while adding a graph point is printed and swallowed, so the map
                    // entry and index increment below still happen. The graph may then miss a
                    // point that the map holds.
                    try {
                        SpeedTestFragment.getInstance().addGraphPoint("Download", HomeActivity.getDownloadSpeed(HomeActivity.this), HomeActivity.getDownloadSampleIndex(HomeActivity.this));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // The map value comes from the static currentDownloadSpeed, while the graph
                    // point above uses getDownloadSpeed.
                    HomeActivity.downloadSpeedMap.put(HomeActivity.getDownloadSampleIndex(HomeActivity.this), HomeActivity.currentDownloadSpeed);
                    HomeActivity activity = HomeActivity.this;
                    // The index only advances inside the cap, so it stops at maxGraphSamples. Each
                    // later message re-checks the cap and skips the graph.
                    HomeActivity.setDownloadSampleIndex(activity, HomeActivity.getDownloadSampleIndex(activity) + 1);
                }
            }

            // Unlike the download path, there is no try here. An exception from addGraphPoint
            // leaves the upload map and index unchanged and propagates out of handleMessage.
            public final void updateUploadGraph() {
                SpeedTestFragment.getInstance().updateSpeedometer(HomeActivity.getUploadSpeed(HomeActivity.this), "Upload");
                if (HomeActivity.getUploadSampleIndex(HomeActivity.this) < HomeActivity.this.maxGraphSamples) {
                    SpeedTestFragment.getInstance().addGraphPoint("Upload", HomeActivity.getUploadSpeed(HomeActivity.this), HomeActivity.getUploadSampleIndex(HomeActivity.this));
                    HomeActivity.uploadSpeedMap.put(HomeActivity.getUploadSampleIndex(HomeActivity.this), HomeActivity.getUploadSpeed(HomeActivity.this));
                    HomeActivity activity = HomeActivity.this;
                    HomeActivity.setUploadSampleIndex(activity, HomeActivity.getUploadSampleIndex(activity) + 1);
                }
            }

            @Override
            public void handleMessage(Message message) {
                // The message codes are 1 for latency, 4 and 5 for download and upload results,
                // and 8 and 9 for download and upload graph samples. Codes 2, 7 and 10 stop the
                // test, and 3 and 11 refresh network info. Code 6 and any unlisted code fall
                // through to default and are ignored.
                switch (message.what) {
                    case 1:
                        showLatencyResult();
                        break;
                    // This stops the speed test fragment before showing the stop message. Code 7
                    // does the same with a different text.
                    case 2:
                        SpeedTestFragment.getInstance().stopTest();
                        HomeActivity.this.stopTestWithMessage("Test is stopped due to network change");
                        break;
                    case 3:
                        HomeActivity.this.refreshNetworkInfo();
                        break;
                    case 4:
                        showDownloadResult();
                        break;
                    case 5:
                        showUploadResult();
                        break;
                    case 7:
                        SpeedTestFragment.getInstance().stopTest();
                        HomeActivity.this.stopTestWithMessage("Test is stopped due to network problem");
                        break;
                    case 8:
                        updateDownloadGraph();
                        break;
                    case 9:
                        updateUploadGraph();
                        break;
                    // Code 10 only shows the message. Unlike codes 2 and 7, it does not call
                    // stopTest on the fragment.
                    case 10:
                        HomeActivity.this.stopTestWithMessage("Test is stopped due to network problem");
                        break;
                    // refreshNetworkInfo runs before networkType is read. The comparison ignores
                    // case, and a null or any non-Wi-Fi value takes the mobile branch.
                    case 11:
                        HomeActivity.this.refreshNetworkInfo();
                        if ("WiFi".equalsIgnoreCase(HomeActivity.networkType)) {
                            // message.obj must be a SignalParameters or null. Any other type
                            // throws ClassCastException on the main thread.
                            HomeActivity.this.showWifiSignal((SignalParameters) message.obj);
                            HomeActivity.this.refreshWifiViews();
                            break;
                        }
                        HomeActivity.this.showMobileSignal((SignalParameters) message.obj);
                        HomeActivity.this.refreshMobileViews();
                        break;
                    default:
                        break;
                }
            }
        };
        // The path is resolved once, when the activity object is built, and is not read again if
        // storage changes later.
        downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        exportFileName = "";
        sessionId = null;
    }

    /**
     * This resets the DataHolderFactory singleton, so the reset affects every user of that shared
     * instance and not just this activity.
     */
    public static void clearDataHolders() {
        DataHolderFactory.getInstance().reset();
    }

    /**
     * A null networkType gives false, and the match ignores case, so "wifi" and "WIFI" both count.
     */
    public static boolean isWifiNetwork() {
        String s1 = networkType;
        return s1 != null && "WiFi".equalsIgnoreCase(s1);
    }

    @SuppressLint("InlinedApi")
    public static void detectScreenDensity(Context context) {
        // 240, 320, 480, 640 and 160 are the Android DisplayMetrics values for hdpi, xhdpi,
        // xxhdpi, xxxhdpi and mdpi.
        isDeviceHdpi = context.getResources().getDisplayMetrics().densityDpi == 240;
        isDeviceXHdpi = context.getResources().getDisplayMetrics().densityDpi == 320;
        isDeviceXXHdpi = context.getResources().getDisplayMetrics().densityDpi == 480;
        isDeviceXXXHdpi = context.getResources().getDisplayMetrics().densityDpi == 640;
        isDeviceMdpi = context.getResources().getDisplayMetrics().densityDpi == 160;
        // The raw dpi is stored even when no bucket flag matched, so callers can still scale from
        // it.
        screenDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (isDeviceHdpi) {
            AppLogger3.d(TAG, "DEVICE_TYPE : deviceHdpi");
        } else if (isDeviceXHdpi) {
            AppLogger3.d(TAG, "DEVICE_TYPE : deviceXHdpi");
        } else if (isDeviceXXHdpi) {
            AppLogger3.d(TAG, "DEVICE_TYPE : deviceXXHdpi");
        } else if (isDeviceXXXHdpi) {
            AppLogger3.d(TAG, "DEVICE_TYPE : deviceXXXHdpi");
        } else if (isDeviceMdpi) {
            AppLogger3.d(TAG, "DEVICE_TYPE : deviceMdpi");
        } else {
            AppLogger3.d(TAG, "DEVICE_TYPE : Unknown");
        }
    }
}
