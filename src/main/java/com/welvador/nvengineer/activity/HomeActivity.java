package com.welvador.nvengineer.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvengineer.MyApplication;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.DataHolder;
import com.welvador.nvengineer.beans.NeighbourCellHolder;
import com.welvador.nvengineer.beans.NeighbourCellList;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.beans.request.CombineRequest;
import com.welvador.nvengineer.customFloatingMenu.AddFloatingActionButton;
import com.welvador.nvengineer.customFloatingMenu.FloatingActionButton;
import com.welvador.nvengineer.customFloatingMenu.FloatingActionsMenu;
import com.welvador.nvengineer.deviceInfo.DeviceInfoActivity;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.holders.SignalParamListHolder;
import com.welvador.nvengineer.holders.TransferRateHolder;
import com.welvador.nvengineer.iptool.IPToolActivity;
import com.welvador.nvengineer.odcp.ODCPNetworkTypeSelect;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.wifianalyzer.activity.MainActivity;
import com.welvador.nvengineer.wpt.beans.WptWorkOrderTask;
import com.welvador.passivesdk.receiver.GlobalRemoteReceiver;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import org.apache.commons.lang.StringUtils;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActivityCallback;
import unnamed.ActivityLauncher;
import unnamed.AesCipher;
import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.SyncScheduler;
import unnamed.BackgroundLocationDialog;
import unnamed.BaseActivity;
import unnamed.BaseDialog;
import unnamed.ChatBotFragment;
import unnamed.ConfigSettings;
import unnamed.ContextStringTask;
import unnamed.ContextTouchListener;
import unnamed.DataDecoder;
import unnamed.DataHolderFactory;
import unnamed.DbController;
import unnamed.DebugLog;
import com.facebook.CallbackManager;
import unnamed.ExternalConfigPrefs;
import unnamed.FeatureFlags;
import unnamed.FileLogger;
import unnamed.FriendsManager;
import unnamed.HomeDataHolder;
import unnamed.HomeScreenManager;
import unnamed.HomeTestManager;
import unnamed.InstallReferrerDetails;
import unnamed.LocationProvider;
import unnamed.MapCameraAnimator;
import unnamed.MapController;
import unnamed.MenuController;
import unnamed.NetworkParamHelper;
import unnamed.NetworkUtils;
import unnamed.PassiveSdkController;
import unnamed.PermissionRequester;
import unnamed.ProgressCallback;
import unnamed.RecipeDatabaseHelper;
import unnamed.RemoteConfig;
import unnamed.ReportManager;
import unnamed.ResultFragment;
import unnamed.ScanResultHelper;
import unnamed.ServerConfig;
import unnamed.ServiceController;
import unnamed.SessionStore;
import unnamed.SignalMonitor;
import unnamed.SignalValueHolder;
import unnamed.SimStateChecker;
import unnamed.SocialShareHelper;
import unnamed.SpeedTest;
import unnamed.SpeedTestFragment;
import unnamed.StartPageFragment;
import unnamed.ThreadInfo;
import unnamed.ToastHelper;
import unnamed.UpdateDialog;
import unnamed.WebPerformanceCsvManager;
import unnamed.WifiHelper;
import unnamed.WorkOrderDatabaseHelper;
import unnamed.WptNotifier;
import unnamed.YoutubeAnalyzerManager;

/**
 * Implements View.OnClickListener for the floating tool buttons, chatbot button and band-lock
 * rows, all routed through onClick, and ActivityCallback, whose onSignalStrengthsChanged turns
 * each signal callback into message 11. Many fields are aliases of one view: bindMainViews,
 * bindNetworkViews and initActionBar assign a single findViewById result to several fields in
 * chained assignments, so a change made through one name shows through the others.
 */
@SuppressLint("UseSparseArrays")
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, ActivityCallback {
    /**
     * Rebuilt every time showMoreMenu runs. Being static, it outlives a recreate() of the activity
     * and still refers to the popup anchored to the moreText view of the instance that built it.
     */
    public static PopupMenu bandMenu;
    /**
     * Points at the same RemoteConfig instance as remoteConfig once fetchRemoteConfig has run.
     * getStringOrDefault reads this field, so it can only be used after that assignment; before it
     * the field is null.
     */
    public static RemoteConfig infoPanel;
    public static int screenDensityDpi;
    public static boolean isTestStarted;
    /**
     * The five density flags are written together by detectScreenDensity from
     * DisplayMetrics.densityDpi. At most one is true, and all five stay false for densities such
     * as 420 dpi that equal none of 160, 240, 320, 480 or 640. isDeviceHdpi and isDeviceXXXHdpi
     * feed the text-size choices made elsewhere in this class.
     */
    public static boolean isDeviceHdpi;
    public static boolean isDeviceXHdpi;
    public static boolean isDeviceXXHdpi;
    public static boolean isDeviceXXXHdpi;
    public static boolean isDeviceMdpi;
    /**
     * Network category string written by updateNetworkCategoryUi from NetworkUtils. The code
     * compares it case-insensitively with "2G", "3G", "LTE", "NR", "WiFi" and "NONE". Several
     * methods, such as updateNetworkLabel, updateCellValue and the band-lock click, call
     * equalsIgnoreCase on it directly, so they depend on the category having been read before they
     * run.
     */
    public static String networkType;
    public static String networkSubType;
    public static String operatorName;
    public static Location lastLocation;
    /**
     * floatingButtonIcon, headerLogo and imgNetVelocityIcon are all assigned the same header
     * ImageView in initActionBar, so clickability or image changes made through one of them apply
     * to all three.
     */
    public static ImageView floatingButtonIcon;
    public static int testCount;
    public static int retryCount;
    /**
     * Stamped with System.currentTimeMillis when a test stops, in resetHomeView and
     * stopTestWithMessage.
     */
    public static long lastUpdateTime;
    /**
     * Created in registerReceivers as a FULL_WAKE_LOCK with ON_AFTER_RELEASE. releaseWakeLock and
     * resetHomeView release it only when isHeld reports true, which avoids releasing a lock that
     * is not held.
     */
    public static PowerManager.WakeLock wakeLock;
    public static View contentView;
    public String currentSsid;
    public static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Name of the test that a speed-test notification selects. saveSettings copies it into
     * testType and sets the full-test flag only when it equals "Full Test", so the default "Quick
     * Test" clears that flag.
     */
    public static String defaultTestName = "Quick Test";
    /**
     * showMessageDialog shows its dialog only while this is true and sets it to false right after
     * a successful show. A further stop message that arrives while it is false is not displayed.
     */
    public static boolean canShowDialog = true;
    public static boolean isDownloadRunning = false;
    public static boolean isLocationEnabled = false;
    public static boolean isCapturing = false;
    public static boolean isLatencyRunning = false;
    public static boolean isTestRunning = false;
    /**
     * Created fresh by initCollections. The message handler reads its stored levels and averages
     * while ResultFragment is showing a saved history, and dispatchTestHistory writes the finished
     * test's signal statistics into it.
     */
    public static TestHistory testHistory = null;
    public static NeighbourCellList neighbourCellList = null;
    public static Intent pendingIntent = null;
    public static String lastCellInfo = "";
    public static GoogleMap googleMap = null;
    /**
     * Copies of upload rate samples, appended by addDataHolder. buildUploadData averages a
     * snapshot of this list, and resetTestState clears it.
     */
    public static List<DataHolder> downloadDataHolders = new ArrayList<>();
    public static List<DataHolder> uploadDataHolders = new ArrayList<>();
    /**
     * Keyed by graph sample index, from 0 to maxGraphSamples - 1. LinkedHashMap keeps insertion
     * order, so iterating returns the points in the order they were drawn. resetTestView clears
     * both maps.
     */
    public static HashMap<Integer, Double> uploadSpeedMap = new LinkedHashMap<>();
    public static HashMap<Integer, Double> downloadSpeedMap = new LinkedHashMap<>();
    public static double currentDownloadSpeed = 0.0;
    public static double currentUploadSpeed = 0.0;
    /**
     * The latency value the message handler displays; getLatencyValue returns it whatever activity
     * is passed in.
     */
    public static double currentLatency = 0.0;
    /**
     * Mirror of isAdvanceMode, kept equal to it by setAdvanceMode. The message handler's result
     * methods read this flag while most view code reads isAdvanceMode, so setting only one of them
     * leaves the two parts of the screen in different modes.
     */
    public static boolean isAdvancedMode = false;
    public static boolean isMapReady = false;
    /**
     * Read from the "keyAutoStart" setting by applyAutoStart during onCreate; it defaults to true
     * when nothing is saved.
     */
    public static boolean autoStart = true;
    public static boolean isAppUpgraded = false;
    /**
     * Marks a run started from a notification or a third-party request. resetHomeView uses it to
     * reset the server-selection flags a single time; sendResultBroadcast and returnToHome clear
     * it.
     */
    public static boolean isBroadcastSent = false;
    public static boolean isChargerConnected = false;
    /**
     * Gates two prompts: openAccountActivityFromTraiNotification opens the accounts screen only
     * while it is true, and checkLocationAndOpenWifiAnalyzer shows its location settings dialog
     * only while it is false.
     */
    public static boolean isLocationPromptShown = false;
    /**
     * Set when the permission dialog's Allow button sends the user to the app settings page. The
     * next onResume sees it and re-checks permissions through handlePermissionState, which clears
     * it again.
     */
    public static boolean isAlertShown = false;
    public static boolean hasPermission = false;
    public static Boolean isServiceBound = Boolean.FALSE;
    public static String deepLinkData = "";
    /**
     * Set by hideFloatingButtons when a test starts and cleared by hideFloatingMenu when the
     * screen returns to idle. openFloatingMenu does nothing while it is true.
     */
    public static boolean isFloatingMenuOpen = false;
    public LinearLayout rsrpLayout;
    public boolean isWifiConnected;
    public Handler refreshHandler;
    public TimerTask refreshTask;
    public LinearLayout rsrqLayout;
    public boolean isMobileConnected;
    public Runnable refreshRunnable;
    public CallbackManager eventTracker;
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
    public ArrayList<Integer> rxQualitySamples;
    public FloatingActionButton callButton;
    public TextView earfcnText;
    public FloatingActionButton smsButton;
    public TextView operatorText;
    public Double averageSinr;
    public FloatingActionButton addButton;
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
    public UpdateDialog infoDialog;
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
    public Integer rxLevelAverage;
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
    public Integer rssiAverage;
    public boolean isTestCompleted;
    public LinearLayout earfcnLayout;
    public TextView packetLossText;
    public Integer rsrqAverage;
    public LinearLayout ssidLayout;
    public TextView serverText;
    public Integer rsrpAverage;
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
    /**
     * Receives connectivity broadcasts; registerReceivers registers it for two filter strings.
     * Each broadcast makes it refresh the network views five seconds later.
     */
    public NetworkSwitchReceiver networkReceiver;
    public LocationProvider locationProvider;
    public TextView versionText;
    public LinearLayout floatingMenuLayout;
    public TextView elapsedTimeText;
    /**
     * Replaced by a new instance on every Wi-Fi refresh in refreshNetworkParams.
     * unregisterReceivers unregisters whichever instance is current.
     */
    public WifiMonitor wifiMonitor;
    /**
     * Tracks only the wifiMonitor registration, so refreshNetworkParams knows whether the old
     * monitor must be unregistered before its replacement is registered.
     */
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
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * constructs the activity. delayHandler is the same object.
     */
    public final Handler mainHandler = new Handler();
    public final int permissionRequestCode;
    public Map<String, Integer> permissionResults;
    public Timer refreshTimer;
    /**
     * Holds the per-interval averages, one value per poll interval and metric, that the averaging
     * methods add. The minimum, maximum and average later written to testHistory come from these
     * lists.
     */
    public SignalParamListHolder signalParamList;
    /**
     * True while cellDetailsLayout is collapsed. uiHandler message 4 collapses the layout only
     * when this is false and then sets it.
     */
    public boolean isCollapsed;
    public boolean isTestInProgress;
    public long testStartTime;
    public long testEndTime;
    public long downloadStartTime;
    public long uploadStartTime;
    /**
     * Upper bound on graph points per direction: updateDownloadGraph and updateUploadGraph add
     * points for indices 0 to 15, and after that they only move the speedometer.
     */
    public int maxGraphSamples;
    public boolean isPermissionGranted;
    public boolean isLocationRequested;
    public ScanResult lastScanResult;
    public String currentBssid;
    public String currentSsidName;
    public Integer wifiChannel;
    public Integer wifiFrequency;
    public Integer servingPci;
    public List<Double> speedSamples;
    public TelephonyManager telephonyManager;
    public String imsi;
    /**
     * Stays null until initCollections runs. Callers treat that null as the sign that creation
     * setup has not happened yet (see manageOnCreate, onResume and handlePermissionState).
     */
    public ArrayList<Double> sinrSamples;
    public ArrayList<Double> linkSpeedSamples;
    public ArrayList<Double> sinrHistory;
    public ArrayList<Double> wifiRssiHistory;
    public ArrayList<Double> cqiHistory;
    public ArrayList<Integer> pciHistory;
    public ArrayList<Integer> tacHistory;
    public ArrayList<Integer> rssiSamples;
    public ArrayList<Integer> rxLevelSamples;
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
    /**
     * Built with the no-argument Handler constructor, so it handles messages on the looper of the
     * thread that constructs the activity. Its codes: 1 hides the floating buttons for a starting
     * test, 2 shows the menu closed for idle, 3 closes an open menu, 4 collapses the cell-details
     * layout once.
     */
    public Handler uiHandler;
    public boolean showNeighbours;
    public ArrayList<NeighbourCellHolder> neighbourCells;
    public boolean isNeighbourScanRunning;
    public Integer selectedSimSlot;
    /**
     * The last holder read by refreshNetworkParams, which may be null. refreshMobileViews and
     * updateCellData use it only when it is non-null.
     */
    public NetworkParamHolder networkParams;
    /**
     * testHandler and messageHandler are one Handler on the main looper; the senders in this class
     * use the messageHandler name.
     */
    @SuppressLint("HandlerLeak")
    public Handler testHandler;
    public String downloadsPath;
    public String exportFileName;
    public String sessionId;
    public LinearLayout cellLayout, buttonLayout, cellDetailsLayout, badLayout, chartLayout, bandLockLayout, bottomBar, bandLabelLayout, bandLayout2;
    /**
     * Despite its name, the running average of upload rates computed in addDataHolder;
     * getUploadSpeed and getUploadValue return it.
     */
    public static double averageScore = 0.0;
    public TextView cellIdValueText;
    /**
     * The advance-mode flag that most view methods read. setAdvanceMode keeps it equal to
     * isAdvancedMode, and saveCellSettings stores it under "keyAdvanceMode".
     */
    public static boolean isAdvanceMode = false;
    public String deepLinkUrl;
    /**
     * Static, so it survives recreate(). manageOnResume sets it true and recreates the activity
     * when it is false; onDestroy clears it only when the activity is really finishing.
     */
    public static boolean isCreated = false;

    /**
     * The "Settings" SharedPreferences. onCreate assigns it before checkPrivacyPolicyAccepted and
     * initCollections read from it; several methods reassign it to the same file.
     */
    public SharedPreferences prefs;

    /**
     * True when the latest dBm reading passed to recordMobileSignal or recordWifiSignal lay within
     * -120 to 0 and was stored, false when it was only displayed.
     */
    public boolean isBandLockPending;
    /**
     * Despite its name, the decoded third-party request from handleThirdPartyIntent. saveWorkOrder
     * stores it and reloads combineRequest from the stored data.
     */
    public String cachedSsid;

    public Handler delayHandler = mainHandler;
    public boolean isCellCaptured;
    /**
     * For 3G, true while the last sample had an RSCP (collect3GSignalParameters); showMobileSignal
     * also sets it from whether a quality value was present. The 3G label and value methods show
     * nothing while it is false.
     */
    public boolean isActive;
    public TextView connectionStateText, bandInfoText, channelValueText, moreText, bandText2;

    public Integer ecnoAverage;
    public List<Double> bandList2;
    @SuppressLint("HandlerLeak")
    public Handler messageHandler;

    public BaseDialog chatbotDialog;

    public Long lastResultTime;

    /**
     * Despite its name, addDataHolder stores the latest upload rate here before checking thread
     * growth; resetTestState sets it back to 0.
     */
    public double lastLongitude;

    public Context appContext;

    public MenuController installReferrerClient;

    public boolean hasPrimaryValue;
    public boolean hasMobileSample;
    public boolean hasPingSample;
    public boolean hasSignalSample;
    public boolean isCampaignVisible;
    public static boolean airplaneMode;
    public static ImageView imgNetVelocityIcon;
    public static String testType = "Quick Test";
    public static boolean isQuickTest = false;
    public static boolean isFullTest = false;
    /**
     * Download rate samples appended by onDownloadRateReceived and on5GRateReceived.
     * averageDownload is recomputed from this list after each append, and getTransferRate averages
     * a snapshot of it.
     */
    public static List<DataHolder> dataHolderList = new ArrayList<>();
    public static double averageDownload = 0;
    public static double averageLatency = 0;
    public static boolean isPopupShow = false;
    public static boolean isBluetoothEnabled = false;
    public LinearLayout cellLayoutB;
    public LinearLayout enbLayout;
    public LinearLayout timingAdvanceLayout;
    /**
     * Set from isGpsEnabled by applyGpsFlag on resume. Besides GPS state it selects the larger
     * label and network-type text sizes in setupFloatingMenu, updateNetworkCategoryUi and the
     * network receiver.
     */
    public boolean gpsEnabledFlag;
    public TextView cgiLabel;
    public FloatingActionsMenu floatingMenu;
    public TextView countText;
    public FloatingActionButton deviceInfoButton;
    public FloatingActionButton fabSecondary;
    public FloatingActionButton floatingButtonA;
    public PopupWindow popupWindow;
    public LinearLayout headerInfoBar;
    public Integer rxQualityAverage;
    public LinearLayout infoBar;
    public LinearLayout actionLayout;
    public LinearLayout signalValueLayout;
    public LinearLayout wifiDetailLayout;
    public LinearLayout cgiLayout;
    public LinearLayout bandLockMenuLayout;
    public String firstSsid;
    /**
     * Rate of the latest download sample; checkRateAndIncreaseThread compares it with the last
     * thread's threshold.
     */
    public double averageRate;
    public TextView distanceText;
    public TextView mainText;
    public TextView signalValueText;
    public TextView elapsedText;
    public LinearLayout audioLayout;
    public TextView eventText;
    public LinearLayout detailsLayout;
    public TextView cqiHeaderText;
    public LinearLayout layoutNetVelocityIcon;
    public TextView signalUnitText;
    public LinearLayout layoutMore;
    /**
     * For 2G, true while the last sample had an RxQual value. The 2G quality label and value are
     * shown only while it is true.
     */
    public boolean hasSecondaryValue;
    /**
     * Counts parameter flags under "type_band" keys, filled by trackBandCount; initCollections
     * creates the map.
     */
    public Map<String, Integer> paramIndexMap;
    public long phaseStartTime;
    public long phaseEndTime;
    public boolean isNrHolderPending;
    public boolean isLteHolderPending;
    public List<Double> fiveGRateHistory;
    public Integer lastSignalValue;
    public int lteSampleCount;
    public int downloadSampleCount;
    public int nrCellCount;
    public int cqiMin;
    public int sampleIndex;
    public boolean isWeakMarker;
    public static boolean isCellInfoEnabled;
    public LinearLayout lteRssiLayout;
    public LinearLayout lteSinrLayout;
    public LinearLayout lteRsrqLayout;
    public LinearLayout lteRsrpLayout;
    public LinearLayout tacHeaderLayout;
    public LinearLayout cellIdHeaderLayout;
    public TextView lteRsrpText;
    public TextView lteSinrText;
    public TextView lteRsrqText;
    public TextView enbHomeText;
    public TextView wifiLinkSpeedText;
    public TextView rscpText;
    public TextView ecnoText;
    public ArrayList<Integer> ssidList;
    public FloatingActionButton chatbotButton;
    public TextView rxLevelText;
    public FloatingActionButton floatingButtonD;
    public TextView rxQualityText;
    public ArrayList<Long> neighbours;
    public FloatingActionButton floatingButtonE;
    public TextView nwOperatorText;
    public FloatingActionButton floatingButtonF;
    public TextView nwMccValue;
    public AddFloatingActionButton addFab;
    public TextView nwMncValue;
    public LinearLayout bandInfoLayout;
    public TextView bssidText2;
    public LinearLayout networkTypeClickLayout;
    public TextView bssidValueText;
    public TextView frequencyValueText;
    public LinearLayout mainChannelLayout;
    public TextView connectionStatusText;
    public LinearLayout advanceModeOffLayout;
    public TextView wifiSnrText;
    public LinearLayout advanceModeOnLayout;
    public TextView channelText2;
    public LinearLayout bandButtonLayout;
    public LinearLayout rxQualityBackground;
    public Integer cellIdValue2;
    public LinearLayout cellLayoutF;
    public LinearLayout lteRssiBackground;
    public TextView ipText;
    public TextView carrierText;
    public Integer ecioAverage;
    public TextView cellText;
    public Integer rscpAverage;
    public TextView bandText4;
    public LinearLayout mainWifiBandLayout;
    public TextView enbText;
    public LinearLayout lteRsrpBackground;
    public LinearLayout lteSinrBackground;
    public HorizontalScrollView channelScroll;
    public ImageView bandLockIcon;
    public LinearLayout lteRsrqBackground;
    public LinearLayout wifiRssiBackground;
    public LinearLayout rscpBackground;
    public LinearLayout ecnoBackground;
    public TextView levelText;
    public LinearLayout rxLevelBackground;
    public TextView cqiLabel;
    public LinearLayout wifiSnrBackground;
    public LinearLayout wifiCirclesLayout;
    public TextView qualityText;
    public LinearLayout circles2gLayout;
    public TextView pciHeaderText;
    public LinearLayout circles3gLayout;
    public LinearLayout lteCirclesLayout;
    public TextView qualityUnitText;
    public LinearLayout enodeBLayout;
    public TextView ciValueText;
    public TextView bandLabel2;
    public LinearLayout enodeLayoutUnused;
    public ArrayList<Double> downloadSamples;
    public ArrayList<Integer> cellIdSamples;
    public ArrayList<Integer> ecioSamples;
    public ArrayList<Integer> ecnoSamples;
    public ArrayList<Integer> rscpSamples;
    public Long lastNrCellId;
    /**
     * Gate flags for averageLteSamples: the RSRP average is added to signalParamList only while
     * isRsrpCaptured is true, and the SINR average only while isLteTest is true. The averages are
     * still kept in their fields either way.
     */
    public static boolean isRsrpCaptured = false;
    public static boolean isLteTest = false;
    public static String networkOperator;
    /**
     * Speed-test thread counts read from ExternalConfigPrefs in initLocationAndCells.
     */
    public static int numOfDlThreads;
    public static int numOfUlThreads;
    public static String cellTechnology;
    public static HashMap<Integer, Double> downloadRateMap = new LinkedHashMap<>();
    public static String bandName;
    public CallbackManager callbackManager;
    public SocialShareHelper dataSender;
    public Double sinrAverage;
    public ArrayList<Integer> rsrpSamples;
    public ArrayList<Integer> rsrqSamples;
    public ArrayList<Integer> wifiRssiSamples;
    public ArrayList<Integer> snrSamples;
    /**
     * Dual-SIM flag from AppPreferences, set by refreshDualSimState and passed to
     * NetworkParamHelper with each parameter read.
     */
    public boolean includeSubscription;
    public boolean isClosing;
    public Integer wifiRssiAverage;
    public Integer snrAverage;
    public Double lastDownload;
    public Double linkSpeedAverage;
    public Double cqiValue3;
    public String networkName;
    /**
     * Last PCI recorded during a test. refreshNetworkParams appends a PCI to recordedPcis only
     * when it differs from this value, so consecutive repeats collapse into one entry.
     */
    public Integer lastRecordedPci;
    public int lteCellCount;
    public int wcdmaCellCount;
    public int gsmCellCount;
    public int wifiScanCount;
    public Timer timer;
    public TextView dataText;
    public TextView bandLabel;
    public LinearLayout bandInfoLayout2;
    public LinearLayout ecioLayout, cellInfoLayout;
    public ArrayList<Integer> recordedPcis;
    public ArrayList<Long> nrCellIdSamples;
    public static RemoteConfig remoteConfig;
    public static int mobileNetworkCode;
    public static long lastRefreshTime;
    public static HashMap<Integer, Double> uploadSampleData = new LinkedHashMap<>();
    public static boolean isSecondaryMode = false;
    public static boolean isTraiNotificationClick = false;
    public TimerTask pollTask;
    public LinearLayout linkLayout;
    public TextView uploadTestText;
    public TextView downloadTestText;
    public TextView dualSimStatusText;
    public TextView bandText3;
    public TextView cellIdText2;
    public TextView cellLabel;
    public LinearLayout gaugeLayout;
    /**
     * Wi-Fi SNR copied from SignalValueHolder.latestValue while no test runs. recordMobileSignal
     * and recordWifiSignal store it only when it lies from 0 to 120.
     */
    public Integer wifiSnr;
    public Button allowButton;
    public TextView operatorLabelText;
    /**
     * Counts checks in checkNetworkStatus that found no connection. A connected check or an
     * unknown network name resets it to 0, and the test stops once it reaches 10.
     */
    public Integer ciValue;
    public Button acceptButton;
    public String currentNetworkName;
    public final Handler uiHandler2 = new Handler();
    /**
     * Recreated by startSignalTimer after stopSignalTimer has cancelled and cleared it. Callers
     * schedule pollTask on it at a fixed rate of one second.
     */
    public Timer pollTimer;
    /**
     * Makes the hold action of attachTouchListener run once per activity instance.
     */
    public boolean isTouchHandled;
    public boolean hasPendingRate;
    public boolean hasAcceptedPrivacyPolicy;
    public boolean privacyPolicyJustAccepted;

    // Main containers
    public LinearLayout mapOverlay;
    public LinearLayout graphLayout;
    public LinearLayout scrollLayout;
    public LinearLayout gaugeLayoutOne;
    public LinearLayout gaugeLayoutTwo;
    public LinearLayout chartLayout2;
    public int updateCount;
    public static boolean isAppStarted;
    public boolean isTablet;
    /**
     * Set by acceptPrivacyPolicy. The policy accept button returns early while it is true, and the
     * phone-state permission result calls acceptPrivacyPolicy only while it is false.
     */
    public boolean cellScanActive;
    public boolean isVisibleToUser;
    public TextView headingText;
    public TextView headingNameText;

    //Internet & helper Classes
    public CallbackManager resultDispatcher;
    public IntentResult scanResult;
    public Intent launchIntent;
    public AlertDialog currentDialog;
    public LocationProvider locationClient;
    public TextView linkText;
    public LinearLayout wifiSignalLayout;
    public Integer previousDbm;
    public TextView nearestServerText;
    public LinearLayout scanLayout;
    public double lastLatitude;
    public TextView wifiSignalText;
    public TextView testNameTv;
    public List<Double> sinrList;
    /**
     * Step sizes used by checkRateAndIncreaseThread: the threshold grows by cqiSampleCount, or by
     * rateStepLarge when the threshold equals cqiSampleCount.
     */
    public int cqiSampleCount;
    public int rateStepLarge;
    public Integer previousSystemDb;
    public NetworkParamHolder networkParamHolder;
    public String lastStatus;
    public static ImageView headerLogo;
    public static String statusMessage;
    public static HashMap<Integer, Double> bandValues = new LinkedHashMap<>();
    public static boolean isUserSwiping = false;
    public static boolean isGoodServerAvailable = false;
    public LinearLayout bussFTP;
    public LinearLayout netPerf;
    public LinearLayout updateProfile;
    public LinearLayout plmnLayout;
    public LinearLayout cellIdsamplingLayout;
    public TextView plmnText;
    public LinearLayout cellIdoverlappingLayout;
    public AlertDialog dialog;
    public ArrayList<Integer> pciSamplingList;
    public PopupWindow bandPopup;
    public LinearLayout signalInfoLayout;
    public TextView mPci;
    public TextView mEarfcn;
    public TextView mSectorData;
    public TextView mCGID;
    public boolean isAutoRetry;
    public LinearLayout cellLabelLayout;
    public MapController mapController;
    public boolean cellUpdateFlag;
    public List<Double> fiveGRates;
    public String serverName;
    public ArrayList<Double> rsrpList;
    public ArrayList<Double> rsrqList;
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
    public String splMsg;
    public LinearLayout goodLayout;
    public TextView wifiSpeedText;
    public ContextThemeWrapper themeWrapper;
    public TextView deviceIdText;
    public FloatingActionButton menuButton;
    public HomeScreenManager screenManager;
    public Double rateValue;
    public LinearLayout midLayout;
    public boolean wifiConnected;
    public HomeTestManager testManager;
    public TextView wifiSsidText;
    public HomeDataHolder dataHolder;
    public TextView wifiIpText;
    public TextView wifiFrequencyText;
    public TextView wifiStateText;
    public TextView wifiSecurityText;
    public LinearLayout lteLayout;
    public TextView wifiBandText;
    public TextView imeiText;
    public TextView networkText;
    public LinearLayout advanceModeLayout;
    public String securityType;
    /**
     * Band, channel and frequency of the connected Wi-Fi network. WifiMonitor.retrieve writes
     * them, and refreshDisplay copies them into the views and testHistory.
     */
    public String channelBand;
    public Integer channelNumber;
    public Integer frequency;
    public Long backPressed;
    public List<Double> rateSamples;
    public ArrayList<Double> downloadRates;
    public ArrayList<Double> uploadRates;
    public ArrayList<Double> latencyValues;
    public ArrayList<Integer> rsrpValues;
    public ArrayList<Integer> rsrqValues;
    public ArrayList<Integer> sinrValues;
    public ArrayList<Integer> rssiValues;
    public ArrayList<Integer> cqiValues;
    public ArrayList<Integer> pciValues;
    public ArrayList<Integer> earfcnValues;
    public int signalLevel;
    public int lteLevel;
    public int rssiLevel;
    public boolean wifiEnabledFlag;
    public String deepLinkUrlValue;

    /**
     * Field defaults and the two message handlers are set up here, before any view exists. Both
     * handlers touch views, so they work only for messages that arrive after onCreate has bound
     * those views.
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
        // Sixteen graph points per direction; see updateDownloadGraph and updateUploadGraph.
        maxGraphSamples = 16;
        isPermissionGranted = false;
        isLocationRequested = false;
        lastScanResult = null;
        currentBssid = null;
        currentSsidName = null;
        wifiChannel = null;
        wifiFrequency = null;
        servingPci = null;
        speedSamples = new ArrayList<>();
        telephonyManager = null;
        imsi = null;
        sinrSamples = null;
        linkSpeedSamples = null;
        sinrHistory = null;
        wifiRssiHistory = null;
        cqiHistory = null;
        pciHistory = null;
        tacHistory = null;
        rssiSamples = null;
        rxLevelSamples = null;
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
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                int what = message.what;
                // The nested ifs act as a switch on message.what: 1 runs refreshProgress, 2
                // refreshStatus, 3 refreshResult and 4 the one-time collapse below. Any other code
                // does nothing.
                if (what != 1) {
                    if (what != 2) {
                        if (what != 3) {
                            if (what == 4) {
                                // Collapse the layout once, if it is not already collapsed
                                if (!HomeActivity.this.isCollapsed) {
                                    if (HomeActivity.getCollapsibleLayout(HomeActivity.this) != null) {
                                        MapCameraAnimator.getInstance(HomeActivity.this.context).collapse(HomeActivity.getCollapsibleLayout(HomeActivity.this), 0);
                                    }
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
        // One Handler on the main looper, stored in both messageHandler and testHandler. Its
        // helper methods pick between live values and a saved history, and between the single
        // summary row of basic mode and the separate rows of advance mode.
        messageHandler = testHandler = new Handler(Looper.getMainLooper()) {
            // Live values are shown unless a saved test history is being displayed
            public final void showLatencyResult() {
                if (!ResultFragment.isShowingHistory) {
                    // Basic mode puts the latency level and value into the single summary row;
                    // advance mode fills the latency row and also shows jitter and packet loss
                    // beside it.
                    if (!HomeActivity.isAdvancedMode) {
                        HomeActivity.showResultLevel(HomeActivity.this, HomeActivity.getSummaryResultLayout(HomeActivity.this), HomeActivity.getSummaryResultText(HomeActivity.this),
                                HomeActivity.getLatencyLevel(HomeActivity.this));
                        HomeActivity.showSummaryValue(HomeActivity.this, HomeActivity.getLatencyValue(HomeActivity.this));
                    } else {
                        HomeActivity.showResultLevel(HomeActivity.this, HomeActivity.getLatencyResultLayout(HomeActivity.this), HomeActivity.getLatencyResultText(HomeActivity.this),
                                HomeActivity.getLatencyLevel(HomeActivity.this));
                        HomeActivity.showJitter(HomeActivity.this, HomeActivity.getJitterValue(HomeActivity.this));
                        HomeActivity.showPacketLoss(HomeActivity.this, HomeActivity.getPacketLossValue(HomeActivity.this));
                        HomeActivity.showLatency(HomeActivity.this, HomeActivity.getLatencyValue(HomeActivity.this));
                    }
                } else if (!HomeActivity.isAdvancedMode) {
                    HomeActivity.showResultLevel(HomeActivity.this, HomeActivity.getSummaryResultLayout(HomeActivity.this), HomeActivity.getSummaryResultText(HomeActivity.this),
                            HomeActivity.testHistory.getLatencyLevel());
                    HomeActivity.showSummaryValue(HomeActivity.this, HomeActivity.testHistory.getAvgLatency());
                } else {
                    HomeActivity.showResultLevel(HomeActivity.this, HomeActivity.getLatencyResultLayout(HomeActivity.this), HomeActivity.getLatencyResultText(HomeActivity.this),
                            HomeActivity.testHistory.getLatencyLevel());
                    HomeActivity.showJitter(HomeActivity.this, HomeActivity.testHistory.getJitter());
                    HomeActivity.showPacketLoss(HomeActivity.this, HomeActivity.testHistory.getPcktLoss());
                    HomeActivity.showLatency(HomeActivity.this, HomeActivity.testHistory.getAvgLatency());
                }
            }

            // Same split as showLatencyResult, for message 4. The live value is averageDownload
            // and the history value is testHistory's average download rate.
            public final void showDownloadResult() {
                if (!ResultFragment.isShowingHistory) {
                    if (!HomeActivity.isAdvancedMode) {
                        HomeActivity.showResultLevel(HomeActivity.this, HomeActivity.getSummaryResultLayout(HomeActivity.this), HomeActivity.getSummaryResultText(HomeActivity.this),
                                HomeActivity.getDownloadLevel(HomeActivity.this));
                        HomeActivity.showSummaryValue(HomeActivity.this, HomeActivity.getDownloadValue(HomeActivity.this));
                    } else {
                        HomeActivity.showResultLevel(HomeActivity.this, HomeActivity.getDownloadResultLayout(HomeActivity.this), HomeActivity.getDownloadResultText(HomeActivity.this),
                                HomeActivity.getDownloadLevel(HomeActivity.this));
                        HomeActivity.showDownload(HomeActivity.this, HomeActivity.getDownloadValue(HomeActivity.this));
                    }
                } else if (!HomeActivity.isAdvancedMode) {
                    HomeActivity.showResultLevel(HomeActivity.this, HomeActivity.getSummaryResultLayout(HomeActivity.this), HomeActivity.getSummaryResultText(HomeActivity.this),
                            HomeActivity.testHistory.getDownloadLevel());
                    HomeActivity.showSummaryValue(HomeActivity.this, HomeActivity.testHistory.getAvgDlRate());
                } else {
                    HomeActivity.showResultLevel(HomeActivity.this, HomeActivity.getDownloadResultLayout(HomeActivity.this), HomeActivity.getDownloadResultText(HomeActivity.this),
                            HomeActivity.testHistory.getDownloadLevel());
                    HomeActivity.showDownload(HomeActivity.this, HomeActivity.testHistory.getAvgDlRate());
                }
            }

            // Upload counterpart for message 5. The live value is averageScore, which holds the
            // running upload average, and the history value is testHistory's average upload rate.
            public final void showUploadResult() {
                if (!ResultFragment.isShowingHistory) {
                    if (!HomeActivity.isAdvancedMode) {
                        HomeActivity.showResultLevel(HomeActivity.this, HomeActivity.getSummaryResultLayout(HomeActivity.this), HomeActivity.getSummaryResultText(HomeActivity.this),
                                HomeActivity.getUploadLevel(HomeActivity.this));
                        HomeActivity.showSummaryValue(HomeActivity.this, HomeActivity.getUploadValue(HomeActivity.this));
                    } else {
                        HomeActivity.showResultLevel(HomeActivity.this, HomeActivity.getUploadResultLayout(HomeActivity.this), HomeActivity.getUploadResultText(HomeActivity.this),
                                HomeActivity.getUploadLevel(HomeActivity.this));
                        HomeActivity.showUpload(HomeActivity.this, HomeActivity.getUploadValue(HomeActivity.this));
                    }
                } else if (!HomeActivity.isAdvancedMode) {
                    HomeActivity.showResultLevel(HomeActivity.this, HomeActivity.getSummaryResultLayout(HomeActivity.this), HomeActivity.getSummaryResultText(HomeActivity.this),
                            HomeActivity.testHistory.getUploadLevel());
                    HomeActivity.showSummaryValue(HomeActivity.this, HomeActivity.testHistory.getAvgUlRate());
                } else {
                    HomeActivity.showResultLevel(HomeActivity.this, HomeActivity.getUploadResultLayout(HomeActivity.this), HomeActivity.getUploadResultText(HomeActivity.this),
                            HomeActivity.testHistory.getUploadLevel());
                    HomeActivity.showUpload(HomeActivity.this, HomeActivity.testHistory.getAvgUlRate());
                }
            }

            // Runs for message 8. The speedometer moves on every message, but a graph point and a
            // downloadSpeedMap entry are added only for indices 0 to 15. For example the 17th
            // message finds index 16, moves the needle and adds nothing. resetTestView sets the
            // index back to 0.
            public final void updateDownloadGraph() {
                SpeedTestFragment.getInstance().updateSpeedometer(HomeActivity.getDownloadSpeed(HomeActivity.this), "Download");
                if (HomeActivity.getDownloadSampleIndex(HomeActivity.this) < HomeActivity.this.maxGraphSamples) {
                    try {
                        SpeedTestFragment.getInstance().addGraphPoint("Download", HomeActivity.getDownloadSpeed(HomeActivity.this), HomeActivity.getDownloadSampleIndex(HomeActivity.this));
                    } catch (Exception e1) {
                        // A failure while adding the graph point is printed, and the map entry and
                        // the index step below still happen.
                        e1.printStackTrace();
                    }
                    // The map value is the same sample as the graph point (nothing sets the static
                    // currentDownloadSpeed); the upload twin below does the same.
                    HomeActivity.downloadSpeedMap.put(HomeActivity.getDownloadSampleIndex(HomeActivity.this), HomeActivity.getDownloadSpeed(HomeActivity.this));
                    HomeActivity.setDownloadSampleIndex(HomeActivity.this, HomeActivity.getDownloadSampleIndex(HomeActivity.this) + 1);
                }
            }

            // Upload counterpart for message 9, reading averageScore. Unlike the download version,
            // an exception from addGraphPoint is not caught here.
            public final void updateUploadGraph() {
                SpeedTestFragment.getInstance().updateSpeedometer(HomeActivity.getUploadSpeed(HomeActivity.this), "Upload");
                if (HomeActivity.getUploadSampleIndex(HomeActivity.this) < HomeActivity.this.maxGraphSamples) {
                    SpeedTestFragment.getInstance().addGraphPoint("Upload", HomeActivity.getUploadSpeed(HomeActivity.this), HomeActivity.getUploadSampleIndex(HomeActivity.this));
                    HomeActivity.uploadSpeedMap.put(HomeActivity.getUploadSampleIndex(HomeActivity.this), HomeActivity.getUploadSpeed(HomeActivity.this));
                    HomeActivity.setUploadSampleIndex(HomeActivity.this, HomeActivity.getUploadSampleIndex(HomeActivity.this) + 1);
                }
            }

            @Override
            public void handleMessage(Message message) {
                // Codes: 1, 4 and 5 show the latency, download and upload results; 8 and 9 draw
                // graph points; 2, 7 and 10 stop the test with a message; 3 refreshes the network
                // category; 11 carries a live signal reading. There is no case 6, so code 6 is
                // ignored like any other unknown code.
                switch (message.what) {
                    case 1:
                        showLatencyResult();
                        break;
                    case 2:
                        // Message 2 comes from checkNetworkChange when the network name differs
                        // from the one the test started on.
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
                    // Message 7 comes from checkNetworkStatus when the connection has been lost.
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
                    // Message 10 comes from calculateTransferRate after it has already cancelled
                    // the session and reset the speedometer, so only the dialog is left to show.
                    case 10:
                        HomeActivity.this.stopTestWithMessage("Test is stopped due to network problem");
                        break;
                    case 11:
                        HomeActivity.this.refreshNetworkInfo();
                        // refreshNetworkInfo runs first, so this check sees the category that was
                        // just read.
                        if ("WiFi".equalsIgnoreCase(HomeActivity.networkType)) {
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
        // Evaluated when the activity object is constructed; the path is the shared public
        // Downloads directory.
        downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        exportFileName = "";
        sessionId = null;
    }

    public static void clearDataHolders() {
        DataHolderFactory.getInstance().reset();
    }

    /**
     * Static and based on the static networkType, so it answers for whichever instance last read
     * the category.
     */
    public static boolean isWifiNetwork() {
        String type = networkType;
        return type != null && "WiFi".equalsIgnoreCase(type);
    }

    @SuppressLint("InlinedApi")
    public static void detectScreenDensity(Context context) {
        // densityDpi is compared with the Android bucket values 240 for hdpi, 320 for xhdpi, 480
        // for xxhdpi, 640 for xxxhdpi and 160 for mdpi. Because the test is exact equality, an
        // in-between density such as 420 sets no flag and logs Unknown, while screenDensityDpi
        // still records the raw value.
        isDeviceHdpi = context.getResources().getDisplayMetrics().densityDpi == 240;
        isDeviceXHdpi = context.getResources().getDisplayMetrics().densityDpi == 320;
        isDeviceXXHdpi = context.getResources().getDisplayMetrics().densityDpi == 480;
        isDeviceXXXHdpi = context.getResources().getDisplayMetrics().densityDpi == 640;
        isDeviceMdpi = context.getResources().getDisplayMetrics().densityDpi == 160;
        screenDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (isDeviceHdpi) {
            AppLogger.d(TAG, "DEVICE_TYPE : deviceHdpi");
        } else if (isDeviceXHdpi) {
            AppLogger.d(TAG, "DEVICE_TYPE : deviceXHdpi");
        } else if (isDeviceXXHdpi) {
            AppLogger.d(TAG, "DEVICE_TYPE : deviceXXHdpi");
        } else if (isDeviceXXXHdpi) {
            AppLogger.d(TAG, "DEVICE_TYPE : deviceXXXHdpi");
        } else if (isDeviceMdpi) {
            AppLogger.d(TAG, "DEVICE_TYPE : deviceMdpi");
        } else {
            AppLogger.d(TAG, "DEVICE_TYPE : Unknown");
        }
    }

    public void showMoreMenu(final Context context) {
        // The campaign flag is written as true and read straight back, so isCampaignVisible is
        // true whenever the commit succeeded.
        prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("campaign_visibility_status", true);
        editor.commit();

        isCampaignVisible = prefs.getBoolean("campaign_visibility_status", false);

        try {
            // Above API 19 the menu is built with Gravity.END so it aligns to the end of moreText;
            // on older versions it is built without a gravity.
            if (Build.VERSION.SDK_INT > 19) {
                bandMenu = new PopupMenu(context, moreText, Gravity.END);
            } else
                bandMenu = new PopupMenu(context, moreText);

            setTheme(R.style.MenuTheme);
            bandMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                }
            });

            bandMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Each handled item returns true to consume the click; an unknown id returns
                    // false.
                    switch (item.getItemId()) {
                        case R.id.menu_accounts: {
                            // An update dialog that is still showing is dismissed first, so only
                            // one such dialog is on screen.
                            if (infoDialog != null && infoDialog.isShowing()) {
                                infoDialog.dismiss();
                            }

                            infoDialog = new UpdateDialog(HomeActivity.this, "Update Available "
                                    , "Exciting news! Our new, enhanced app for enterprise users is now live on Play Store! Hurry, download it today."
                                    , false, "com.jio.nventerprise", context.getResources().getString(R.string.ok_));

                            infoDialog.setCancelable(false);
                            infoDialog.show();
                            infoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.WRAP_CONTENT);
                            return true;
                        }

                        case R.id.menu_help: {
                            Intent mainActivity = new Intent(context, HelpActivity.class);
                            mainActivity.putExtra("fromHelp", true);
                            context.startActivity(mainActivity);
                            return true;

                        }
                        case R.id.menu_settings: {
                            Intent mainActivity = new Intent(context, SettingActivity.class);
                            context.startActivity(mainActivity);
                            return true;

                        }
                    }
                    return false;
                }

            });
            bandMenu.inflate(R.menu.more_menu);

            if (Build.VERSION.SDK_INT <= 23) {
                // Older platforms hide menu icons unless the internal popup helper is told otherwise
                try {
                    Field mPopup;

                    mPopup = PopupMenu.class.getDeclaredField("mPopup");
                    mPopup.setAccessible(true);
                    Object menuPopupHelper = mPopup.get(bandMenu);

                    Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod(
                            "setForceShowIcon", boolean.class);

                    setForceIcons.invoke(menuPopupHelper, true);

                } catch (Exception e) {
                    Log.d(TAG, "error forcing menu icons to show", e);
                    // If forcing icons through reflection fails, the menu is still shown, just
                    // without icons, and the method returns so the menu is not shown a second time
                    // below.
                    bandMenu.show();
                    return;
                }
            }
            bandMenu.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleThirdPartyIntent(Intent intent) {

        try {
            Log.d("Run speed test", "Running");
            // A null intent does nothing, and that includes the replay of cachedSsid below.
            if (intent != null) {
                String data = intent.getStringExtra("THIRD_APP_DATA");
                String isFrom = null;
                // If reading IS_FROM throws, isFrom stays null and a non-empty payload takes the
                // second branch below.
                try {
                    isFrom = intent.getStringExtra("IS_FROM");
                } catch (Exception e) {
                    FileLogger.logDebug(TAG, " error while featching data " + e.getMessage(), appContext);
                }


                FileLogger.logDebug(TAG, " data from Thrid received " + (data != null), appContext);

                // Three cases in order. When both extras are non-empty, the payload is decoded by
                // DataDecoder. When only the payload is present, it is decrypted with AES-GCM.
                // When there is no payload, a request decoded earlier and still held in cachedSsid
                // is run again. Each path ends in runThirdPartyTest, which marks a result as
                // pending and loads combineRequest.
                if (data != null && !"".equalsIgnoreCase(data) && isFrom != null && !"".equalsIgnoreCase(isFrom)) {
                    cachedSsid = DataDecoder.decode(data);
                    FileLogger.logDebug(TAG, "Decrypted third-party data", appContext);
                    runThirdPartyTest();
                } else if (data != null && !"".equalsIgnoreCase(data)) {
                    cachedSsid = AesCipher.decryptGcm(data, "<SECRET_KEY>");
                    FileLogger.logDebug(TAG, "Decrypted third-party data", appContext);
                    runThirdPartyTest();
                } else if (cachedSsid != null && !"".equalsIgnoreCase(cachedSsid)) {
                    runThirdPartyTest();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void addDataHolder(DataHolder dataHolder) {
        // A new holder receives the bytes, duration and rate, so the stored sample is a separate
        // object from the one the caller passed in.
        DataHolder uploadData = new DataHolder();
        uploadData.setBytes(dataHolder.getBytes());
        uploadData.setDuration(dataHolder.getDuration());
        uploadData.setRate(dataHolder.getRate());

        lastLongitude = dataHolder.getRate();

        // Upload samples pass threadNo 1 to checkRateAndIncreaseThread; the download callbacks
        // pass 0.
        checkRateAndIncreaseThread(lastLongitude , 1 );

        uploadDataHolders.add(uploadData);
        // calculateAverage receives the whole list and a window argument of 12. A zero-rate sample
        // is still appended, so it pulls the average down.
        averageScore = ServiceController.getInstance(appContext).calculateAverage(uploadDataHolders, 12);

        // Only a positive rate posts message 9 and stamps lastResultTime, so a zero sample changes
        // the average without redrawing the upload gauge.
        if (lastLongitude > 0) {
            messageHandler.sendEmptyMessage(9);
            lastResultTime = System.currentTimeMillis();
        }
    }

    public final void showResultLayout() {
        // After a 100 ms delay on the calling thread's looper, the gauge page is shown and the
        // privacy-policy and permission pages are hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getGaugeLayout(HomeActivity.this).setVisibility(View.VISIBLE);
                getScanLayout(HomeActivity.this).setVisibility(View.GONE);
                getBandLayout(HomeActivity.this).setVisibility(View.GONE);

            }
        }, 100);
    }

    public void dismissProgressAndStart() {
        // chatbotDialog is the fragment bindMainViews created; after dismissing it, the test is
        // started through the start page fragment.
        chatbotDialog.dismiss();
        StartPageFragment.getInstance().triggerStartTest();
    }

    public final void updateSignal(Integer signalStrength) {

        if(signalStrength != null) {
            String hotspotStatus = Integer.toString(signalStrength);
            // The value is shown only while isActive is true, that is while the last 3G sample
            // carried an RSCP; the background of bottomBar follows the same value.
            if (hotspotStatus != null && isActive) {
                bandText2.setText(hotspotStatus);
                AppUtils.setSnrBackground(signalStrength,bottomBar);
            }
        }
    }

    public void clearWorkOrderData() {
        try {
            List<WptWorkOrderTask> wptWorkOrders = WorkOrderDatabaseHelper.getInstance(appContext).getAllWorkOrders();
            if (wptWorkOrders.size() > 0) {
                for (int i = 0; i < wptWorkOrders.size(); i++) {
                    if (wptWorkOrders.size() - 1 == i){
                        String workOrder = String.valueOf(wptWorkOrders.get(i).getWorkOrderId());
                    }
                    else{
                        String workOrder = String.valueOf(wptWorkOrders.get(i).getWorkOrderId());
                    }
                }
            }
            List<RecipeWorkOrderHolder> recipeWorkOrders = RecipeDatabaseHelper.getInstance(appContext).getAllWorkOrders();
            if (recipeWorkOrders.size() > 0) {
                for (int i = 0; i < recipeWorkOrders.size(); i++) {
                    if (recipeWorkOrders.size() - 1 == i){
                        String workOrder = String.valueOf(recipeWorkOrders.get(i).getWorkOrderIdPK());
                    }
                    else{
                        String workOrder = String.valueOf(recipeWorkOrders.get(i).getWorkOrderIdPK());
                    }
                }
            }

            // The event CSV under the app's private files directory is deleted only when neither
            // work-order table holds a row. For example one WPT work order and no recipe work
            // orders keeps the file.
            if (wptWorkOrders.size() <= 0 && recipeWorkOrders.size() <= 0) {
                String filePath = "NetVelocityEngineer" + File.separator + "NVWPTEvent" + File.separator + "EVENT_DATA.csv";
                try {
                    File eventfile = new File(appContext.getFilesDir(), filePath);
                    if (eventfile.exists()) {
                        eventfile.delete();
                    }
                } catch (Exception ioException) {
                    ioException.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void checkReferrer() {
        try {
            // The referrer client is built and connected. Results arrive in onProgress with a
            // response code, and only code 0 is handled; other codes do nothing.
            installReferrerClient = MenuController.builder(this).build();
            installReferrerClient.startConnection(new ProgressCallback() {
                @Override
                public void onProgress(int responseCode) {
                    switch (responseCode) {
                        case 0: {
                            String referrerUrl;
                            try {
                                // A client that has been cleared ends the callback before any
                                // referrer is read.
                                if (installReferrerClient == null) return;
                                InstallReferrerDetails response = installReferrerClient.getReferrerDetails();
                                referrerUrl = response.getInstallReferrer();
                                if (referrerUrl == null) return;

                                long referrerClickTime = response.getReferrerClickTimestampSeconds();
                                long appInstallTime = response.getInstallBeginTimestampSeconds();
                                boolean instantExperienceLaunched = response.isGooglePlayInstant();

                                boolean isUtmSource = referrerUrl.contains("utm_source");

                                boolean isGoogle = referrerUrl.contains("google");
                                boolean isPlay = referrerUrl.contains("play");

                                Log.d("referrerUrl", "" + isUtmSource);
                                Log.d("referrerUrl", referrerUrl);
                                Log.d("", referrerUrl);

                                // Referrer strings containing utm_source, google or play end the
                                // callback here, so only other referrer strings reach the
                                // decryption below.
                                if (referrerUrl.contains("utm_source") || referrerUrl.contains("google"))
                                    return;
                                if (referrerUrl.contains("play")) return;
                            } catch (RemoteException e) {
                                // A RemoteException while reading the details leaves the switch,
                                // so decryption is skipped.
                                e.printStackTrace();
                                break;
                            }

                            try {
                                // Decryption is tried with the default mode first and falls back
                                // to GCM when that gives null or an empty string.
                                String decryStr = AesCipher.decryptDefault(referrerUrl, "<SECRET_KEY>");

                                if (decryStr == null || decryStr.isEmpty()) {
                                    decryStr = AesCipher.decryptGcm(referrerUrl, "<SECRET_KEY>");
                                }
                                Log.e("decryStr", decryStr);

                                if (!decryStr.equalsIgnoreCase("")) {
                                    // The decrypted text is expected as two key=value pairs joined
                                    // by &. For example "a=S&b=W" stores S as the source and W as
                                    // the work-order id. Fewer pairs, or a pair without =, throws
                                    // ArrayIndexOutOfBoundsException, and a null result throws on
                                    // equalsIgnoreCase; the catch below logs both.
                                    String[] params = decryStr.split("&");
                                    String pair1 = params[0];
                                    String pair2 = params[1];
                                    String[] utmSourceStrings = pair1.split("="); //'=' allow you to extract the utm_source parameter
                                    String[] workOrderIdStrings = pair2.split("="); //'=' allow you to extract the work_order_id parameter

                                    String utmSource = utmSourceStrings[1];
                                    String workOrderId = workOrderIdStrings[1];

                                    Log.e("Data URL Sorce", utmSource);
                                    Log.e("Data URL Work", workOrderId);

                                    AppPreferences.getInstance(appContext).setWorkorderId(workOrderId);
                                    AppPreferences.getInstance(appContext).setSource(utmSource);
                                    // Setting fromAppInstall makes parseDeepLink skip the referrer
                                    // check on later launches.
                                    AppPreferences.getInstance(appContext).setFromAppInstall(true);
                                    Toast.makeText(appContext, "Sorce = " + utmSource + " \nWorkOrder Id = " + workOrderId, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("Exception ", e.getMessage());
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception e) {
        }
    }

    public final void updateQualityLabel(Integer quality) {

        // RxQual bands: 0 to 3 is Good, 4 to 6 is Avg, anything else is Bad, so 5 gives Avg and 7
        // gives Bad. Only Bad also paints badLayout red. quality is unboxed, so a null would
        // throw; updateNetworkLabel checks for null before calling.
        if (quality >= 0 && quality <= 3) {
            cellIdValueText.setText("Good");
        } else if (quality >= 4 && quality <= 6) {
            cellIdValueText.setText("Avg");
        } else {
            badLayout.setBackgroundResource(R.drawable.red);
            cellIdValueText.setText("Bad");
        }
        AppUtils.setRangeBackground(quality, chartLayout);
    }

    public final void handleIntent() {
        String notificationData = null;
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra("key_speedtest_notification") != null) {
                notificationData = intent.getStringExtra("key_speedtest_notification");
            }
        }

        // A speed-test notification forces a quick test and marks the run as notification-started;
        // any other launch stores the current advance-mode flag instead.
        if (notificationData != null && notificationData.equalsIgnoreCase("notification_speedtest")) {
            defaultTestName = "Quick Test";
            saveSettings();
            isBroadcastSent = true;

        } else {
            saveCellSettings();
        }
    }



    @SuppressLint("InvalidWakeLockTag")
    public void registerReceivers() {
        // From API 33 the registration states whether other apps may send to the receiver, and
        // RECEIVER_EXPORTED allows it. The same receiver is registered with two filters: the
        // framework constant, which is the action android.net.conn.CONNECTIVITY_CHANGE, and a
        // second literal action string.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED);
            registerReceiver(networkReceiver, new IntentFilter("android.net.ConnectivityManager.CONNECTIVITY_ACTION"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registerReceiver(networkReceiver, new IntentFilter("android.net.ConnectivityManager.CONNECTIVITY_ACTION"));
        }

        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }

        wifiManager = (WifiManager) appContext.getSystemService(WIFI_SERVICE);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The wake lock is created here but not acquired; the tag string is only its label.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "My Tag");

        // Restarts the SignalMonitor's listening; manageOnResume later adds this activity as a
        // listener, and callbacks then reach onSignalStrengthsChanged.
        SignalMonitor.getInstance(appContext).restartListening();
    }

    public final void updateRssiLabel(Integer rssi) {

        // Bands for the 3G quality value (Ec/Io, per showMobileSignal): above -11 is Good, -15 to
        // -11 is Avg, below -15 is Bad. For example -12 gives Avg and -16 gives Bad.
        if (rssi > -11) {
            cellIdValueText.setText("Good");
        } else if (rssi <= -11 && rssi >= -15) {
            cellIdValueText.setText("Avg");
        } else{
            cellIdValueText.setText("Bad");
        }
        AppUtils.setSnrBackground(rssi,chartLayout);

    }

    public final String getBandLockingMode() {
        // Reads keyBandLockingMode from the Settings file and falls back to "Automatic" when
        // nothing was saved.
        prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String sharedState = prefs.getString("keyBandLockingMode", "Automatic");
        AppLogger.log(TAG, "Getting Value from sahredpreferences: " + sharedState);
        return sharedState;
    }

    public final void requestCameraPermission() {
        AppLogger.log("marsh", "inside requestPermissions");
        // Both branches send the same request with code 102, so the rationale check only changes
        // the log line. The result arrives in onRequestPermissionsResult, which opens the QR
        // scanner on a grant.
        if (PermissionRequester.shouldShowRationale(this, "android.permission.CAMERA")) {
            AppLogger.log("marsh", "inside requestPermissions if");
            PermissionRequester.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 102);

        } else {
            AppLogger.log("marsh", "inside requestPermissions else");
            PermissionRequester.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 102);
        }

    }

    public final void updateSignalLabel(Integer rssi) {

        if(rssi != null) {
            // Bands for the LTE and NR quality value (RSRQ, per showMobileSignal): -13 or below is
            // Bad, -12 to -9 is Avg, above -9 is Good, so -10 gives Avg. The background is set for
            // any non-null value.
            if (rssi <= -13) {
                cellIdValueText.setText("Bad");
            } else if (rssi >= -12 && rssi <= -9) {
                cellIdValueText.setText("Avg");
            } else if (rssi > -9) {
                cellIdValueText.setText("Good");
            }
            AppUtils.setRsrqBackground(rssi, chartLayout);
        }
    }

    public final String formatScientific(Double value) {
        // The value is rounded to a whole number with Locale.US. Results of up to five characters
        // are returned as they are; longer ones become the rounded leading digit plus an exponent.
        // For example 1234567.0 gives "1234567", seven characters, so pow is 6, 1.234567 rounds to
        // "1" and the result is "1E6", while 12345.0 stays "12345". A minus sign counts toward the
        // five characters.
        String tf = String.format(Locale.US, "%.0f", value);
        if (tf.length() > 5) {
            int posE = tf.indexOf(".");
            // "%.0f" output has no decimal point, so the integer part spans the whole string
            if (posE < 0) {
                posE = tf.length();
            }
            int pow = posE - 1;
            Double d = Double.parseDouble(tf);
            d = d / Math.pow(10, pow);
            return String.format(Locale.US, "%.0f", d) + "E" + pow;
        } else {
            return tf;
        }
    }

    public void requestLocationPermission() {
        // Every branch requests ACCESS_COARSE_LOCATION with code 101; the SDK and rationale checks
        // only change the log lines. Result 101 then continues with the phone-state request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("marsh", "inside requestPermissions");
            if (PermissionRequester.shouldShowRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Log.d("marsh", "inside requestPermissions if");
                PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);

            } else {
                Log.d("marsh", "inside requestPermissions else");
                PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            }
        } else {
                if (PermissionRequester.shouldShowRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Log.d("marsh", "inside requestPermissions if");
                    PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);

                } else {
                    Log.d("marsh", "inside requestPermissions else");
                    PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
                }

            }

    }

    public final void updateQualityScore(Integer quality) {
        if(quality != null) {
            // Wi-Fi quality bands: above 15 is Good, 6 to 15 is Avg (split into two identical
            // branches), 5 or below is Bad. For example 10 gives Avg and 5 gives Bad.
            if (quality > 15) {
                cellIdValueText.setText("Good");
            } else if (quality > 12 && quality <= 15) {
                cellIdValueText.setText("Avg");
            } else if (quality > 5 && quality <= 12) {
                cellIdValueText.setText("Avg");
            } else {
                cellIdValueText.setText("Bad");
            }
            AppUtils.setLevelBackground(quality,chartLayout);
        }
    }

    public final void parseDeepLink() {
        Uri     uri = this.getIntent().getData();
        // Without a data URI, the install referrer is checked unless an install link was already
        // handled, and the stored work-order id and source are cleared either way.
        if(uri==null){

            if(AppPreferences.getInstance(appContext).getFromAppInstall()){

            }

            else {
               checkReferrer();
            }
            AppPreferences.getInstance(appContext).setWorkorderId("");
            AppPreferences.getInstance(appContext).setSource("");
            return;
        }

        String      parts[] = uri.toString().split("data");
        if (parts.length < 2) {
            return;
        }
        AppLogger.log(TAG, "Splited values" + parts[1].toString());

        String data = parts[1].toString();

        if (data.startsWith("="))
            data = data.substring(1);
        AppLogger.log(TAG, "Data URL whole" + data);

        AppLogger.log(TAG, "Data URL" + uri);

        try {
            if (data != null && !data.isEmpty()) {
                String decryStr = null;

                try {
                    // Same two-step decryption as the install referrer: default mode, then GCM
                    // when the first result is null or empty.
                    decryStr = AesCipher.decryptDefault(data, "<SECRET_KEY>");

                    if (decryStr == null || decryStr.isEmpty()) {
                        decryStr = AesCipher.decryptGcm(data, "<SECRET_KEY>");
                    }
                    AppLogger.log(TAG, "decryStr" + decryStr);
                    if (!decryStr.equalsIgnoreCase("")) {
                        String[] params = decryStr.split("&");
                        String pair1 = params[0];
                        String pair2 = params[1];

                        String[] utmSourceStrings = pair1.split("="); //'=' allow you to extract the utm_source parameter
                        String[] workOrderIdStrings = pair2.split("="); //'=' allow you to extract the work_order_id parameter

                        String utmSource = utmSourceStrings[1];
                        String workOrderId = workOrderIdStrings[1];

                        AppLogger.log(TAG, "Data URL Sorce" + utmSource);
                        AppLogger.log(TAG, "Data URL Work" + workOrderId);


                        AppPreferences.getInstance(appContext).setWorkorderId(workOrderId);
                        AppPreferences.getInstance(appContext).setSource(utmSource);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.log(TAG, "Exception " + e.getMessage());
                }

                AppLogger.log(TAG, "Data URL Decry" + decryStr);

            }
        } catch (Exception e) {
            AppLogger.log(TAG, "Error in deep link" + e.getMessage());
        }
    }

    public void requestPhoneStatePermission() {

        // All branches request READ_PHONE_STATE with code 103; the result handler then runs
        // creation setup when the permissions allow it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("marsh", "inside requestPermissions");
            if (PermissionRequester.shouldShowRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                Log.d("marsh", "inside requestPermissions if");
                PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 103);

            } else {
                Log.d("marsh", "inside requestPermissions else");
                PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 103);
            }
        } else {
            if (PermissionRequester.shouldShowRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                Log.d("marsh", "inside requestPermissions if");
                PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 103);

            } else {
                Log.d("marsh", "inside requestPermissions else");
                PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 103);
            }

        }


    }

    public final void updateNetworkQuality(Integer cellSignalStrength) {
        AppLogger.log(TAG, "updateQuality");
        // Only LTE shows cellDetailsLayout here. For 2G, 3G, NR or NONE that layout keeps whatever
        // visibility it had, and only the Wi-Fi layout is hidden.
        if (networkType != null && networkType.equalsIgnoreCase("LTE")) {
            cellDetailsLayout.setVisibility(View.VISIBLE);
            wifiLayout.setVisibility(View.GONE);
        } else if ("WiFi".equalsIgnoreCase(networkType)) {
            wifiLayout.setVisibility(View.VISIBLE);
            cellDetailsLayout.setVisibility(View.GONE);
        } else {
            wifiLayout.setVisibility(View.GONE);
        }
        // The gauge is filled only when a category is known: basic mode writes a label through
        // updateBasicView, advance mode the value in the circle of the technology through
        // updateAdvancedView.
        if (networkType != null) {
            if (!isAdvanceMode) {
                updateBasicView(cellSignalStrength);
            } else {
                updateAdvancedView(cellSignalStrength);
            }
        }
    }

    public final void applyIntentData() {

        Intent intent = getIntent();
        // handleThirdPartyIntent runs first because it may load combineRequest, which the branches
        // below read.
        handleThirdPartyIntent(intent);

        String workOrderId = intent.getStringExtra("WorkOrderID");
        String sourceApp = intent.getStringExtra("SourceApp");
        String customerAddress = intent.getStringExtra("CustomerAddress");
        String technicianId = intent.getStringExtra("TechnicianID");
        String customerId = intent.getStringExtra("CustomerID");

        // A WorkOrderID extra stores all five fields as given. Otherwise, when there is no request
        // or its source is empty, all five are cleared.
        if (workOrderId != null) {

            AppLogger.debug(TAG, "Jpw intent data    -----Work Order Id = " + workOrderId
                    + "Cust Address =" + customerAddress + "Sorce App =" + sourceApp + "Technician Id = " + technicianId + "Customer ID = " + customerId);

            AppPreferences.getInstance(appContext).setWorkOrderId(workOrderId);
            AppPreferences.getInstance(appContext).setSourceApp(sourceApp);
            AppPreferences.getInstance(appContext).setCustomerAddress(customerAddress);
            AppPreferences.getInstance(appContext).setCustomerId(customerId);
            AppPreferences.getInstance(appContext).setTechnicianId(technicianId);
        } else if (combineRequest == null || "".equalsIgnoreCase(combineRequest.getIsFrom())) {
            AppPreferences.getInstance(appContext).setWorkOrderId("");
            AppPreferences.getInstance(appContext).setSourceApp("");
            AppPreferences.getInstance(appContext).setCustomerAddress("");
            AppPreferences.getInstance(appContext).setCustomerId("");
            AppPreferences.getInstance(appContext).setTechnicianId("");
        } else {
            // A request from the fixed source name opens the network-type selection when a
            // campaign login exists and the accounts screen otherwise; any other source starts the
            // speed test.
            if (combineRequest.getIsFrom().equalsIgnoreCase("JPW Air Fiber")) {
                if (AppUtils.getInstance(appContext).isCampaignLoggedIn())
                    launchOdcpSelect();
                else
                    openAccountActivity();
            } else
                startSpeedTest();
        }
    }

    public void resetTestState() {
        // The shared static lists are cleared too, so other screens that read dataHolderList or
        // uploadDataHolders see them empty afterwards.
        isTestRunning = false;

        try {
            // Both running flags are turned off before stop() inside one try, so a failure is
            // printed and the rest of the reset still runs.
            SpeedTest.getInstance(appContext).setRunning(false);
            SpeedTest.getInstance(appContext).setUploadRunning(false);
            SpeedTest.getInstance(appContext).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        uploadDataHolders.clear();
        dataHolderList.clear();
        bandList2.clear();
        fiveGRateHistory.clear();

        isQuickTest = false;
        isFullTest = false;
        isNrHolderPending = false;
        isLteHolderPending = false;

        lteSampleCount = 0;
        downloadSampleCount = 0;
        cqiMin = 0;
        nrCellCount = 0;
        averageRate = 0;
        lastLongitude = 0;
        averageDownload = 0;
        averageScore = 0;
        averageLatency = 0;
        testStartTime = 0;
        phaseStartTime = 0;
        testEndTime = 0;
        phaseEndTime = 0;
        // Every key in the latlongPreference file is removed.
        appContext.getSharedPreferences("latlongPreference", Context.MODE_PRIVATE).edit().clear().apply();
        neighbourCells = null;
    }

    public final void updateNetworkLabel(Integer rssi) {
        // Basic mode shows a word label, so the unit text is hidden and the value text shrunk to
        // 11.
        signalUnitText.setVisibility(View.GONE);
        signalValueText.setTextSize(11);
        if (networkType.equalsIgnoreCase("2G")
                || networkType.equalsIgnoreCase("3G")) {
            // 2G needs an RxQual in the last sample (hasSecondaryValue) and 3G needs isActive;
            // otherwise the previous label stays on screen.
            if (networkType.equalsIgnoreCase("2G") && hasSecondaryValue && rssi != null) {
                updateQualityLabel(rssi);
            } else if (networkType.equalsIgnoreCase("3G") && isActive && rssi != null) {
                updateRssiLabel(rssi);
            }
        } else if (networkType.equalsIgnoreCase("LTE")
                || networkType.equalsIgnoreCase("NR")) {
            updateSignalLabel(rssi);
        } else if (networkType.equalsIgnoreCase("WiFi")) {
            updateQualityScore(rssi);
        }

    }

    public final int getLocationMode() {
        // Settings.Secure.LOCATION_MODE returns 0 for off, 1 for sensors only, 2 for battery
        // saving and 3 for high accuracy. When the setting is missing the method returns 0.
        int locationMode = 0;
        try {

            locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return locationMode;
    }

    public final void showRootDialog() {
        // appContext is this activity, so the dialog builder and the Activity cast below both
        // work.
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setTitle("Alert Root Detected");
        builder.setIcon(R.drawable.header_logo_green);
        builder.setMessage("App can't be run on rooted devices");

        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    // System.exit ends the whole process after the dialog is dismissed.
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        });

        if (!((Activity) appContext).isFinishing()) {
            try {
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public final void updateCellValue(Integer rssi) {
        // In advance mode the quality value is written with a colour chosen for the technology.
        // For Wi-Fi only signalValueLayout is recoloured and the text is left unchanged.
        signalUnitText.setVisibility(View.VISIBLE);
        if (networkType.equalsIgnoreCase("2G")
                || networkType.equalsIgnoreCase("3G")) {

            if (networkType.equalsIgnoreCase("2G") && hasSecondaryValue && rssi != null) {
                signalValueText.setText(rssi + "");
                AppUtils.setRangeBackground(rssi, signalValueLayout);
            } else if (networkType.equalsIgnoreCase("3G") && isActive && rssi != null) {
                signalValueText.setText(rssi + "");
                AppUtils.setSnrBackground(rssi, signalValueLayout);
            }
        } else if (networkType.equalsIgnoreCase("LTE")
                || networkType.equalsIgnoreCase("NR")) {
            if (rssi != null) {
                signalValueText.setText(rssi + "");
                AppUtils.setRssiBackground(rssi, signalValueLayout);
            }
        } else if (networkType.equalsIgnoreCase("WiFi")) {
            if (rssi != null) {
                AppUtils.setLevelBackground(rssi, signalValueLayout);
            }
        }

    }

    public final TransferRateHolder calculateTransferRate(List<DataHolder> list) {
        TransferRateHolder transferRate = null;
        // An empty or null list returns null with no side effects. A computed average of 0, or a
        // null result, cancels the session, resets the speedometer, posts message 10 for the
        // network-problem dialog and returns null.
        if (list != null && list.size() > 0) {
            transferRate = ServiceController.getInstance(appContext).calculateTransferRate(list, isWifiNetwork());
            if (transferRate == null || transferRate.getAvg() == 0) {
                clearSessionData();
                SpeedTestFragment.getInstance().resetSpeedoViews();
                messageHandler.sendEmptyMessage(10);
                transferRate = null;
            }
        }

        return transferRate;
    }

    public final void openAccountActivity() {
        Intent intent = new Intent(HomeActivity.this, AccountsActivity.class);
        startActivity(intent);
    }

    public final void updateCgiLabel(Integer cgi) {
        if (cgi != null) {
            frequencyLayout.setVisibility(View.VISIBLE);
            // Values longer than five digits are shortened by formatScientific, so a CGI of
            // 1234567 shows as "1E6".
            if (Integer.toString(cgi).length() > 5) {
                cgiLabel.setText(formatScientific(Double.parseDouble(Integer.toString(cgi))));
            } else {
                cgiLabel.setText(String.valueOf(cgi));
            }
            AppUtils.setRsrpBackground(cgi, cgiLayout);
        } else
            frequencyLayout.setVisibility(View.GONE);
    }

    public String getStringOrDefault(String key, HashMap<String, Object> dataPanel) {

        // The remote value wins; an empty or null one falls back to the default map. The default
        // is cast to String, so only keys with String defaults can be read this way; the
        // version-code defaults are Integers.
        String channelValue = infoPanel.getString(key);

        if (TextUtils.isEmpty(channelValue)) {
            channelValue = (String) dataPanel.get(key);
        }
        return channelValue;
    }

    public final void launchOdcpSelect() {
        Intent intent = new Intent(HomeActivity.this, ODCPNetworkTypeSelect.class);
        intent.putExtra("data", "fromAirfiber");
        startActivity(intent);
    }

    public final void updateBssidLabel(Integer bssid) {
        if (bssid != null) {
            // Shows the eNB row with the value and a colour from setRssiBackground on
            // bandLockMenuLayout; a null value hides the row.
            enbLayout.setVisibility(View.VISIBLE);
            String strEenB = Integer.toString(bssid);
            if (strEenB != null) {
                bssidText.setText(strEenB);
                AppUtils.setRssiBackground(bssid, bandLockMenuLayout);
            }
        } else {
            enbLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("InflateParams")
    public final void initActionBar() {
        // The chained assignment makes actionLayout and cellLabelLayout the same container, and
        // the inflated bar is added to it at full width.
        actionLayout = cellLabelLayout = findViewById(R.id.layout_action_bar_main);
        LinearLayout.LayoutParams params;
        LinearLayout linearLayoutContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_actionbar, null);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        actionLayout.addView(linearLayoutContainer, params);

        infoBar = (LinearLayout) findViewById(R.id.logo_icon);
        // headerLogo, floatingButtonIcon and imgNetVelocityIcon all become this one ImageView.
        headerLogo = floatingButtonIcon = imgNetVelocityIcon = findViewById(R.id.img_netvelocity_icon);
        imgNetVelocityIcon.setImageResource(R.drawable.header_logo_green);

        moreText = eventText = (TextView) findViewById(R.id.text_more);
        headingText = mainText = (TextView) findViewById(R.id.tv_screen_heading);
        headingNameText = elapsedText = mCGID = (TextView) findViewById(R.id.tv_screen_heading_name);

        mainText.setVisibility(View.GONE);
        imgNetVelocityIcon.setVisibility(View.VISIBLE);
        elapsedText.setVisibility(View.GONE);

        layoutNetVelocityIcon = (LinearLayout) findViewById(R.id.layout_netvelocity_icon);
        layoutNetVelocityIcon.setGravity(Gravity.CENTER);
        layoutNetVelocityIcon.setVisibility(View.VISIBLE);

        layoutMore = (LinearLayout) findViewById(R.id.layout_more);
        layoutMore.setVisibility(View.VISIBLE);
        layoutMore.setGravity(Gravity.RIGHT);

        // Tapping the heading or its name hides the keyboard and then runs the back-press logic,
        // which can leave the result screen or show the stop dialog.
        mainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(HomeActivity.this, mainText);
                resetCellViews(HomeActivity.this);
            }
        });

        elapsedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(HomeActivity.this, mainText);
                resetCellViews(HomeActivity.this);
            }
        });

        imgNetVelocityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logo opens the About screen only when no test runs, no result screen is
                // active and the floating menu is collapsed.
                if (!isTestRunning) {
                    if (!ResultFragment.getInstance().isResultActive && !getActionsMenu(HomeActivity.this).isExpanded()) {
                        Intent aboutActivity = new Intent(appContext, AboutActivity.class);
                        startActivity(aboutActivity);
                    }
                }
            }
        });
        eventText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTestRunning) {
                    if (!ResultFragment.getInstance().isResultActive && !getActionsMenu(HomeActivity.this).isExpanded()) {
                        showMoreMenu(appContext);
                    }
                }
            }
        });

    }

    public final void startSpeedTest() {
        AppLogger.debug("Data URL", "Start Speed Test");
        // Without a network the caller is answered at once through sendResultBroadcast, which also
        // unregisters the receivers and closes the task.
        if (!AppUtils.isNetworkConnected(appContext)) {
            sendResultBroadcast("Network Not Available");
            return;
        }
        if (isTestRunning)
            return;

        // After 2 s the requested test type is chosen: full wins over quick when both are set, and
        // a video request fetches the video URL and returns without opening the test dialog.
        // Clearing firstSsid makes the next network name read the reference that
        // checkNetworkChange compares against.
        delayHandler.postDelayed(refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (Boolean.TRUE.equals(combineRequest.getTest().getFull())) {
                    HomeActivity.testType = "Full Test";
                } else if (Boolean.TRUE.equals(combineRequest.getTest().getQuick())) {
                    HomeActivity.testType = "Quick Test";
                } else if (Boolean.TRUE.equals(combineRequest.getTest().getVideo())) {
                    YoutubeAnalyzerManager.getInstance(appContext).fetchVideoUrl("Small", null);
                    return;
                }

                firstSsid = null;
                delayHandler.removeCallbacks(refreshRunnable);
                updateInfoPanel(HomeActivity.this);
            }
        }, 2000L);

    }

    public final void updateJitterLabel(Integer jitter) {
        if (jitter != null) {
            String jitterStr = Integer.toString(jitter);
            if (jitterStr != null) {
                // Shown only while the last 2G sample carried an RxQual (hasSecondaryValue).
                if (hasSecondaryValue) {
                    jitterText.setText(jitterStr);
                    AppUtils.setRangeBackground(jitter, badLayout);
                }
            }
        }
    }

    public final void trackBandCount(NetworkParamHolder signalHolder) {

        if (signalHolder == null || signalHolder.getParamFlag() == null)
            return;

        // The upper bits hold the parameter type, the lowest 8 bits the band.
        String bandFlag = Integer.toBinaryString(signalHolder.getParamFlag());
        // For example flag 259 is "100000011" in binary: the leading bits "1" give type 1, the
        // last eight bits "00000011" give band 3, and key "1_3" is counted. Flags below 256 have
        // eight bits or fewer and are ignored.
        if (bandFlag.length() > 8) {
            String paramType = bandFlag.substring(0, bandFlag.length() - 8);
            String paramBand = bandFlag.substring(bandFlag.length() - 8);
            Integer bandCountKey = Integer.parseInt(paramBand, 2);
            String typeKeyBandMask = Integer.parseInt(paramType, 2) + "_" + bandCountKey;

            if (paramIndexMap != null) {
                if (!paramIndexMap.containsKey(typeKeyBandMask))
                    paramIndexMap.put(typeKeyBandMask, 1);
                else {
                    int bandCount = paramIndexMap.get(typeKeyBandMask) + 1;
                    paramIndexMap.put(typeKeyBandMask, bandCount);
                }
            }
        }
    }

    public final void saveWorkOrder() {
        // cachedSsid, the decoded request, is stored first and combineRequest is then reloaded;
        // later code reads the test type, reply action and target package from it.
        AppPreferences.getInstance(appContext).setThirdAppData(cachedSsid);
        combineRequest = AppUtils.getInstance(appContext).loadCombineRequest();
    }

    public final void updateSinrLabel(Double sinr) {

        if (sinr != null) {
            cellLayoutB.setVisibility(View.VISIBLE);
            try {
                // Locale.US keeps a dot as the decimal separator so parseDouble can read the
                // rounded text; for example 12.3456 becomes 12.35.
                String strSINR = String.format(Locale.US, "%.2f", sinr);
                sinr = Double.parseDouble(strSINR);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sinr != null) {
                AppLogger.debug("SINR", "test :" + sinr);
                String arraySINR[] = (sinr + "").split("\\.");
                // Negative values whose integer part has three characters, that is -10 to -99.99,
                // go through formatScientific and show as whole numbers, so -12.4 shows "-12".
                // Other values keep their decimals, so -5.25 stays "-5.25".
                if (sinr < 0 && arraySINR[0].length() == 3) {
                    String value = formatScientific(sinr);
                    sinrText.setText(value);
                } else
                    sinrText.setText(sinr + "");
                AppUtils.setSinrBackground(sinr, bandLabelLayout);
            }
        } else
            cellLayoutB.setVisibility(View.GONE);

    }

    public final void hideFloatingButtons() {
        if (floatingMenu != null) {
            floatingMenu.setVisibility(View.GONE);
        }
        // Marks the menu as open so openFloatingMenu does nothing while a test is starting.
        isFloatingMenuOpen = true;

        if (addButton != null) {
            addButton.setVisibility(View.GONE);
        }
    }

    public final void sendRemoteBroadcast(String action) {
        // Explicit intent to GlobalRemoteReceiver carrying the given action.
        Intent broadCastIntent = new Intent(appContext, GlobalRemoteReceiver.class);
        broadCastIntent.setAction(action);
        sendBroadcast(broadCastIntent);
    }

    public final void updateValueView(LinearLayout linearLayout, TextView textView, Integer value) {
        if (value != null) {
            // timingAdvanceLayout is the same view as the main signal layout (see bindMainViews),
            // so a null value hides the whole signal gauge.
            timingAdvanceLayout.setVisibility(View.VISIBLE);
            String strTa = Integer.toString(value);
            // Advance mode writes the number with a colour chosen per technology; basic mode hands
            // it to an AppUtils helper that writes the label and colour. Wi-Fi is shown only once
            // hasPingSample is set, that is after a valid Wi-Fi SNR has been stored.
            if (isAdvanceMode) {
                cqiHeaderText.setVisibility(View.VISIBLE);
                if (strTa != null) {
                    textView.setText(strTa);
                }
                if (networkType != null) {
                    if (networkType.equalsIgnoreCase("2G")) {
                        AppUtils.set2gSignalBackground(value, linearLayout);
                    } else if (networkType.equalsIgnoreCase("3G")) {
                        AppUtils.setDbmBackground(value, linearLayout);
                    } else if (networkType.equalsIgnoreCase("LTE")) {
                        AppUtils.setLteSignalBackground(value, linearLayout);
                    } else if (networkType.equalsIgnoreCase("NR")) {
                        AppUtils.setLteSignalBackground(value, linearLayout);
                    } else if (networkType.equalsIgnoreCase("WiFi")) {
                        if (strTa != null && hasPingSample) {
                            textView.setText(strTa);
                            AppUtils.setWifiBackground(value, linearLayout);
                        }
                    }
                }
            } else {
                cqiHeaderText.setVisibility(View.GONE);
                textView.setTextSize(11);
                if (networkType != null) {
                    if (networkType.equalsIgnoreCase("2G")) {
                        AppUtils.setQualityLabel(value, linearLayout, textView);
                    } else if (networkType.equalsIgnoreCase("3G")) {
                        AppUtils.setDbmLabel(value, linearLayout, textView);
                    } else if (networkType.equalsIgnoreCase("LTE")) {
                        AppUtils.setQualityLabelView(value, linearLayout, textView);
                    } else if (networkType.equalsIgnoreCase("NR")) {
                        AppUtils.setQualityLabelView(value, linearLayout, textView);
                    } else if (networkType.equalsIgnoreCase("WiFi")) {
                        if (strTa != null && hasPingSample) {
                            AppUtils.setLabelAndBackground(value, linearLayout, textView);
                        }
                    }
                }
            }
        } else {
            timingAdvanceLayout.setVisibility(View.GONE);
        }
    }

    /*
     * Hide Key Board
     * @Param View: to get view Token
     * */
    public final void hideKeyboard(View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void launchIpTool() {
        Intent ipToolDeciderIntent = new Intent(Intent.ACTION_VIEW);
        ipToolDeciderIntent.setComponent(new ComponentName("com.jio.nptest",
                "com.jio.nptest.IPToolActivity"));
        ipToolDeciderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // An expanded floating menu is closed before leaving for the other app.
        if (floatingMenu != null && floatingMenu.isExpanded()) {
            collapseFloatingMenu();
            floatingMenu.collapse();
            setFloatingButtonsVisibility(View.GONE);
        }
        // Server settings come from ServerConfig and are added as extras on every launch, with or
        // without stored user details.
        String loginUrl = ServerConfig.primaryHost;
        String loginUrlOid = ServerConfig.oidLoginUrl;

        String clientId = ServerConfig.clientId;
        String clientSecret = ServerConfig.clientSecret;

        String baseUrlUpload = ServerConfig.combinedHost;
        String tokenKey = ServerConfig.tokenKey;
        String cqHeaderToken = ServerConfig.cqHeaderToken;

        // Stored user details, when present, are sent as user_id, user_name and a user_detail
        // bundle.
        GeoBondUserDetails details = DbController.getInstance(appContext).getDecryptedGeoBondUserDetails();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(
                "com.jio.nptest",
                "com.jio.nptest.IPToolActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (details != null) {
            intent.putExtra("user_id", String.valueOf(details.getUserId()));
            intent.putExtra("user_name", details.getUserInfo().getUserName() + "@company.example");

            Bundle bundle = new Bundle();
            bundle.putInt("userId", details.getUserId());
            bundle.putString("user_password_key", details.getPassword());
            bundle.putString("userName", details.getUserInfo().getUserName());
            bundle.putString("userType", details.getUserType());
            bundle.putString("refreshToken", details.getRefreshToken());
            bundle.putString("accessToken", details.getAccessToken());
            bundle.putLong("trai_modified_time", details.getModifiedTime());
            bundle.putString("deviceID", AppUtils.getInstance(appContext).getStoredRegistrationId(appContext));
            intent.putExtra("user_detail", bundle);
        }

        intent.putExtra("base_url_upload", baseUrlUpload);
        intent.putExtra("login_url_key", loginUrl);
        intent.putExtra("login_url_key_oid", loginUrlOid);
        intent.putExtra("client_id", clientId);
        intent.putExtra("client_secret", clientSecret);
        intent.putExtra("token_key", tokenKey);
        intent.putExtra("cq_header_token_foresight", cqHeaderToken);
        intent.putExtra("KeyWptApkName", AppUtils.getInstance(appContext).getIpToolApkName());
        intent.putExtra("keyIpToolLaunchFromNv", true);
        intent.putExtra("deviceID", AppUtils.getInstance(appContext).getStoredRegistrationId(appContext));
        intent.putExtra("isPreProd", false);
        // If the target app is not installed, startActivity throws ActivityNotFoundException and
        // nothing else happens.
        try {
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // IP tool app is not installed
        }
    }

    public final void updateCountText(Integer count) {
        if (count != null) {
            countText.setText(String.valueOf(count));
        }
    }

    public final void calculate2GSignalParameter() {
        try {
            // The RxLev and RxQual samples of the last poll interval are averaged into
            // signalParamList, then both lists are cleared; an empty list adds nothing. Off Wi-Fi,
            // message 5 then refreshes the upload result row.
            if (rxLevelSamples != null && rxLevelSamples.size() != 0) {
                this.rxLevelAverage = AppUtils.averageInteger(rxLevelSamples);
                signalParamList.addRx(rxLevelAverage);
            }

            if (rxQualitySamples != null && rxQualitySamples.size() != 0) {
                this.rxQualityAverage = AppUtils.averageInteger(rxQualitySamples);
                signalParamList.addRxQl(rxQualityAverage);
            }
            rxLevelSamples.clear();
            rxQualitySamples.clear();
            if (networkType != null && !"WiFi".equalsIgnoreCase(networkType)) {
                messageHandler.sendEmptyMessage(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindNetworkViews() {
        // Several fields get the same view through chained assignments: cellLabel, nwOperatorText
        // and operatorLabelText are one TextView, and batteryText and cellIdText both hold the
        // cell-id view.
        mobileScrollView = (HorizontalScrollView) findViewById(R.id.layout_nw_mobile);
        channelScroll = (HorizontalScrollView) findViewById(R.id.layout_nw_wifi);
        cellLabel = nwOperatorText = operatorLabelText = (TextView) findViewById(R.id.tv_nw_operator);
        nwMccValue = bandText3 = (TextView) findViewById(R.id.tv_nw_mcc);
        nwMncValue = cellIdText2 = (TextView) findViewById(R.id.tv_nw_mnc);
        channelText = (TextView) findViewById(R.id.tv_nw_lac);
        batteryText = cellIdText = (TextView) findViewById(R.id.tv_nw_cell_id);
        bandLabel = bandText4 = (TextView) findViewById(R.id.tv_nw_cgi);
        enbText = jitterText = (TextView) findViewById(R.id.tv_nw_enb);
        carrierText = (TextView) findViewById(R.id.tv_pci);
        dataText = pciHeaderText = (TextView) findViewById(R.id.tv_nw_pci_header);
        cellText = (TextView) findViewById(R.id.tv_nw_lac_header);
        gpsStatusText = (TextView) findViewById(R.id.tv_nw_gps_status);
        sessionText = (TextView) findViewById(R.id.tv_wifi_nw_ssid);
        bssidText2 = (TextView) findViewById(R.id.tv_wifi_bssid);
        connectionStatusText = (TextView) findViewById(R.id.tv_nw_connection_status);
        bssidValueText = (TextView) findViewById(R.id.tv_nw_internal_ip);
        frequencyValueText = (TextView) findViewById(R.id.tv_wifi_nw_frequency);
        connectionStatusText = (TextView) findViewById(R.id.tv_nw_connection_status);
        lteRssiBackground = (LinearLayout) findViewById(R.id.bg_signal_lte_rssi);
        lteRsrpBackground = (LinearLayout) findViewById(R.id.bg_signal_lte_rsrp);
        lteSinrBackground = (LinearLayout) findViewById(R.id.bg_signal_lte_sinr);
        lteRsrqBackground = (LinearLayout) findViewById(R.id.bg_signal_lte_rsrq);
        wifiRssiBackground = (LinearLayout) findViewById(R.id.bg_signal_wifi_rssi);
        wifiSnrBackground = (LinearLayout) findViewById(R.id.bg_signal_wifi_snr);
        rscpBackground = (LinearLayout) findViewById(R.id.bg_signal_3g_rscp);
        ecnoBackground = (LinearLayout) findViewById(R.id.bg_signal_3g_ecno);
        rxLevelBackground = (LinearLayout) findViewById(R.id.bg_signal_2g_rxlevel);
        rxQualityBackground = (LinearLayout) findViewById(R.id.bg_signal_2g_rxquality);
        wifiCirclesLayout = (LinearLayout) findViewById(R.id.layout_wifi_circles);
        circles2gLayout = (LinearLayout) findViewById(R.id.layout_2g_circles);
        circles3gLayout = (LinearLayout) findViewById(R.id.layout_3g_circles);
        lteCirclesLayout = (LinearLayout) findViewById(R.id.layout_lte_circles);
        countText = (TextView) findViewById(R.id.tv_signal_lte_rssi);
        lteRsrpText = (TextView) findViewById(R.id.tv_signal_lte_rsrp);
        lteSinrText = (TextView) findViewById(R.id.tv_signal_lte_sinr);
        lteRsrqText = (TextView) findViewById(R.id.tv_signal_lte_rsrq);
        wifiRssiText = (TextView) findViewById(R.id.tv_signal_wifi_rssi);
        wifiLinkSpeedText = (TextView) findViewById(R.id.tv_signal_wifi_linkspeed);
        wifiSnrText = (TextView) findViewById(R.id.tv_signal_wifi_snr);
        rscpText = (TextView) findViewById(R.id.tv_signal_3g_rscp);
        ecnoText = (TextView) findViewById(R.id.tv_signal_3g_ecno);
        rxLevelText = (TextView) findViewById(R.id.tv_signal_2g_rxlevel);
        rxQualityText = (TextView) findViewById(R.id.tv_signal_2g_rxquality);
        bandInfoText = (TextView) findViewById(R.id.tv_band_info);
        lteRssiLayout = (LinearLayout) findViewById(R.id.layout_signal_lte_rssi);
        cellLayoutB = lteSinrLayout = (LinearLayout) findViewById(R.id.layout_signal_lte_sinr);
        lteRsrpLayout = (LinearLayout) findViewById(R.id.layout_signal_lte_rsrp);
        lteRsrqLayout = (LinearLayout) findViewById(R.id.layout_signal_lte_rsrq);
        cellInfoLayout = tacHeaderLayout = (LinearLayout) findViewById(R.id.tac_header);
        cellLayout = cellIdHeaderLayout = (LinearLayout) findViewById(R.id.cell_id_header);
    }

    public final void updateCellInfoLegacy(NetworkParamHolder networkParamHolder) {
        // Advance-mode 2G layout: the PCI column is hidden, the second column is labelled LAC, and
        // the eNB, CGI and band rows are hidden.
        if (isAdvanceMode) {
            ((LinearLayout) carrierText.getParent()).setVisibility(View.GONE);
            cellText.setText("LAC");
            enodeBLayout.setVisibility(View.GONE);
            cgiLayout.setVisibility(View.GONE);
            if (networkParamHolder.getLac() != null) {
                channelText.setText(String.valueOf(networkParamHolder.getLac()));
            }
            if (networkParamHolder.getCellId() != null) {
                cellIdText.setText(networkParamHolder.getCellId() + "");
            }
            bandInfoLayout.setVisibility(View.GONE);
        }
    }

    public final void updateWifiSnr(Integer snr) {
        // Shown only when the latest wifiSnr was in range, which hasMobileSample records.
        if (snr != null && hasMobileSample) {
            AppUtils.setLevelBackground(snr, wifiSnrBackground);
            wifiSnrText.setText(snr + "");
        }
    }

    // Averages the collected samples into the holder, then clears them
    public final void flushSignalLists() {
        try {
            // cellIdSamples is filled with RSCP values by collect3GSignalParameters, so its
            // average goes into the CQI list. After averaging, all four lists are cleared and, off
            // Wi-Fi, message 4 refreshes the download result row.
            if (cellIdSamples != null && cellIdSamples.size() != 0) {
                cellIdValue2 = AppUtils.averageInteger(cellIdSamples);
                signalParamList.addCqi(cellIdValue2);
            }
            if (ecioSamples != null && ecioSamples.size() != 0) {
                ecioAverage = AppUtils.averageInteger(ecioSamples);
                signalParamList.addEcio(ecioAverage);
            }
            if (ecnoSamples != null && ecnoSamples.size() != 0) {
                ecnoAverage = AppUtils.averageInteger(ecnoSamples);
                signalParamList.addEcno(ecnoAverage);
            }
            if (rscpSamples != null && rscpSamples.size() != 0) {
                rscpAverage = AppUtils.averageInteger(rscpSamples);
                signalParamList.addRscp(rscpAverage);
            }
            ecioSamples.clear();
            cellIdSamples.clear();
            ecnoSamples.clear();
            rscpSamples.clear();
            if (networkType != null && !"WiFi".equalsIgnoreCase(networkType)) {
                messageHandler.sendEmptyMessage(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupFloatingMenu() {
        try {
            floatingMenuLayout = (LinearLayout) findViewById(R.id.linear_floating_menu);
            floatingMenu = (FloatingActionsMenu) findViewById(R.id.floating_menu);
            floatingButtonA = (FloatingActionButton) findViewById(R.id.btn_quick_drive);
            fabSecondary = (FloatingActionButton) findViewById(R.id.btn_rf_info);
            deviceInfoButton = (FloatingActionButton) findViewById(R.id.btn_device_info);
            addFab = (AddFloatingActionButton) findViewById(R.id.fab_expand_menu_button);
            floatingButtonD = (FloatingActionButton) findViewById(R.id.btn_ip_tool);
            floatingButtonE = (FloatingActionButton) findViewById(R.id.btn_wifi_analyzer);
            floatingButtonF = (FloatingActionButton) findViewById(R.id.btn_qr_scanner);
            if (uiHandler != null) {
                floatingButtonA.setIconDrawable(getResources().getDrawable(R.drawable.qual_icd_network_test));
            }
            fabSecondary.setIconDrawable(getResources().getDrawable(R.drawable.qual_icd_blue_rf_info));
            deviceInfoButton.setIconDrawable(getResources().getDrawable(R.drawable.qual_icd_blue_device_info));
            addFab.setBackgroundDrawable(getResources().getDrawable(R.drawable.qual_icd_add_icon));
            floatingButtonD.setIconDrawable(getResources().getDrawable(R.drawable.qual_icd_blue_ip_tool));
            floatingButtonE.setIconDrawable(getResources().getDrawable(R.drawable.qual_icd_blue_wifi_analyser));
            floatingButtonF.setIconDrawable(getResources().getDrawable(R.drawable.scanner_enable));
            // Size mode 1 for the six tool buttons and 0 for the expand button.
            floatingButtonA.setSizeMode(1);
            fabSecondary.setSizeMode(1);
            deviceInfoButton.setSizeMode(1);
            floatingButtonD.setSizeMode(1);
            floatingButtonE.setSizeMode(1);
            floatingButtonF.setSizeMode(1);
            addFab.setSizeMode(0);
            // Five tool buttons start hidden; the device-info button is not part of this group.
            floatingButtonA.setVisibleState(false);
            fabSecondary.setVisibleState(false);
            floatingButtonD.setVisibleState(false);
            floatingButtonE.setVisibleState(false);
            floatingButtonF.setVisibleState(false);
            floatingButtonA.getLabelView().setBackgroundResource(R.color.Transparent);
            fabSecondary.getLabelView().setBackgroundResource(R.color.Transparent);
            deviceInfoButton.getLabelView().setBackgroundResource(R.color.Transparent);
            floatingButtonD.getLabelView().setBackgroundResource(R.color.Transparent);
            floatingButtonE.getLabelView().setBackgroundResource(R.color.Transparent);
            floatingButtonF.getLabelView().setBackgroundResource(R.color.Transparent);

            floatingButtonA.getLabelView().setTextColor(getResources().getColor(R.color.White));
            fabSecondary.getLabelView().setTextColor(getResources().getColor(R.color.White));
            deviceInfoButton.getLabelView().setTextColor(getResources().getColor(R.color.White));
            floatingButtonD.getLabelView().setTextColor(getResources().getColor(R.color.White));
            floatingButtonE.getLabelView().setTextColor(getResources().getColor(R.color.White));
            floatingButtonF.getLabelView().setTextColor(getResources().getColor(R.color.White));
            // With gpsEnabledFlag set, labels get 20 times the display density as their size, for
            // example 60 on a density of 3.0; on xxxhdpi devices without it they get 20; otherwise
            // the default size stays.
            if (gpsEnabledFlag) {
                int textSize = (int) (getResources().getDisplayMetrics().density * 20.0F);
                floatingButtonA.getLabelView().setTextSize((float) textSize);
                fabSecondary.getLabelView().setTextSize((float) textSize);
                deviceInfoButton.getLabelView().setTextSize((float) textSize);
                floatingButtonD.getLabelView().setTextSize((float) textSize);
                floatingButtonE.getLabelView().setTextSize((float) textSize);
                floatingButtonF.getLabelView().setTextSize((float) textSize);
            } else if (isDeviceXXXHdpi) {
                floatingButtonA.getLabelView().setTextSize(20);
                fabSecondary.getLabelView().setTextSize(20);
                deviceInfoButton.getLabelView().setTextSize(20);
                floatingButtonD.getLabelView().setTextSize(20);
                floatingButtonE.getLabelView().setTextSize(20);
                floatingButtonF.getLabelView().setTextSize(20);
            }
            floatingButtonA.setOnClickListener(this);
            fabSecondary.setOnClickListener(this);
            deviceInfoButton.setOnClickListener(this);
            floatingButtonD.setOnClickListener(this);
            floatingButtonE.setOnClickListener(this);
            floatingButtonF.setOnClickListener(this);
            // Tapping the menu while it is expanded collapses it and hides the tool buttons; while
            // collapsed the tap only makes the view non-clickable so touches reach the views
            // below.
            floatingMenu.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AppLogger.log(HomeActivity.getTag(), "floatingActionsMenuExpanded:" + HomeActivity.getActionsMenu(HomeActivity.this).isExpanded());
                    if (HomeActivity.getActionsMenu(HomeActivity.this) == null || !HomeActivity.getActionsMenu(HomeActivity.this).isExpanded()) {
                        HomeActivity.getActionsMenu(HomeActivity.this).setClickable(false);
                        return;
                    }
                    HomeActivity.refreshNeighbours(HomeActivity.this);
                    HomeActivity.getActionsMenu(HomeActivity.this).collapse();
                    HomeActivity.this.setFloatingButtonsVisibility(8);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        floatingMenuLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppLogger.log(HomeActivity.getTag(), "layoutAddButtonBaseExpanded:" + HomeActivity.getActionsMenu(HomeActivity.this).isExpanded());
                if (HomeActivity.getActionsMenu(HomeActivity.this) == null || !HomeActivity.getActionsMenu(HomeActivity.this).isExpanded()) {
                    HomeActivity.getSsidLayout(HomeActivity.this).setClickable(false);
                    return;
                }
                HomeActivity.refreshNeighbours(HomeActivity.this);
                HomeActivity.getActionsMenu(HomeActivity.this).collapse();
                HomeActivity.this.setFloatingButtonsVisibility(8);
            }
        });
        // The expand button toggles the menu: when it ends up expanded the open look is applied,
        // otherwise the closed look is restored and the tool buttons hidden.
        addFab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HomeActivity.getActionsMenu(HomeActivity.this).toggle();
                if (HomeActivity.getActionsMenu(HomeActivity.this).isExpanded()) {
                    HomeActivity.triggerOpenFloatingMenu(HomeActivity.this);
                    return;
                }
                HomeActivity.refreshNeighbours(HomeActivity.this);
                HomeActivity.this.setFloatingButtonsVisibility(8);
            }
        });
    }

    public final void collect2GSignalParameters(SignalParameters signalParameters) {
        // Only non-null readings are kept. hasPrimaryValue stays true once any RxQual has arrived,
        // while hasSecondaryValue follows the latest sample.
        if (signalParameters.getRxLevel() != null) {
            rxLevelSamples.add(signalParameters.getRxLevel());
        }
        if (signalParameters.getRxquality() != null) {
            hasSecondaryValue = true;
            hasPrimaryValue = true;
            rxQualitySamples.add(signalParameters.getRxquality());
        } else {
            hasSecondaryValue = false;
        }
    }

    /**
     * Returns null when the shared list is null or empty. Otherwise it passes a new list holding
     * the current elements, so later adds to dataHolderList do not change what calculateTransferRate
     * iterates.
     */
    public TransferRateHolder getTransferRate() {
        List<DataHolder> list = dataHolderList;
        if (list == null || list.size() == 0) {
            return null;
        }
        List<DataHolder> snapshot = new ArrayList<>();
        snapshot.addAll(dataHolderList);
        return this.calculateTransferRate(snapshot);
    }

    public final void bindMainViews() {
        enbHomeText = (TextView) findViewById(R.id.tv_enb_home);
        advanceModeOffLayout = (LinearLayout) findViewById(R.id.layout_advance_mode_off);
        advanceModeOnLayout = (LinearLayout) findViewById(R.id.layout_advance_mode_on);
        // signalValueLayout and chartLayout are one view, as are wifiSignalLayout, hintLayout,
        // timingAdvanceLayout and bandLayout2, and cellDetailsLayout, mobileLayout and
        // downloadLayout.
        signalValueLayout = chartLayout = (LinearLayout) findViewById(R.id.layout_main_quality);
        wifiSignalLayout = hintLayout = timingAdvanceLayout = bandLayout2 = (LinearLayout) findViewById(R.id.layout_main_signal);
        mainChannelLayout = (LinearLayout) findViewById(R.id.layout_main_channel);
        cellDetailsLayout = mobileLayout = downloadLayout = (LinearLayout) findViewById(R.id.layout_signal);
        wifiLayout = (LinearLayout) findViewById(R.id.layout_quality);
        networkText = levelText = (TextView) findViewById(R.id.tv_network);
        cqiLabel = (TextView) findViewById(R.id.tv_operator);
        wifiSignalText = linkText = statusText = (TextView) findViewById(R.id.tv_signal);
        cellIdValueText = signalValueText = qualityText = (TextView) findViewById(R.id.tv_quality);
        channelText2 = (TextView) findViewById(R.id.tv_channel);
        networkTypeText = (TextView) findViewById(R.id.tv_network_type);
        connectionStateText = (TextView) findViewById(R.id.tv_wifi_band);
        ipText = (TextView) findViewById(R.id.tv_signal_wifi_band);
        bandLabelLayout = mainWifiBandLayout = (LinearLayout) findViewById(R.id.layout_main_wifi_band);
        bandInfoLayout2 = bandInfoLayout = (LinearLayout) findViewById(R.id.lnr_band_info);
        bandButtonLayout = (LinearLayout) findViewById(R.id.ll_header_main);
        graphLayout = cellLayoutF = (LinearLayout) findViewById(R.id.ll_img_dot_line);
        contentView = findViewById(R.id.view_img_dot_line);
        networkTypeClickLayout = (LinearLayout) findViewById(R.id.ll_network_type_click);
        bandLockIcon = (ImageView) findViewById(R.id.imgBandLockUnlock);
        cgiLayout = (LinearLayout) findViewById(R.id.tv_nw_cgi_header);
        enodeBLayout = (LinearLayout) findViewById(R.id.tv_nw_enb_header);
        cqiHeaderText = (TextView) findViewById(R.id.tv_signal_unit);
        signalUnitText = qualityUnitText = (TextView) findViewById(R.id.tv_quality_unit);
        // The band-lock icon reflects the stored mode: unlocked for Automatic and locked for any
        // other saved band.
        String bandLockingMode = this.getBandLockingMode();
        if (bandLockingMode != null) {
            if (bandLockingMode.equalsIgnoreCase("Automatic")) {
                bandLockIcon.setImageResource(R.drawable.header_unlock);
            } else {
                bandLockIcon.setImageResource(R.drawable.header_lock);
            }
        }
        setupFloatingMenu();
        // The menu and its background start non-clickable so touches reach the views below until
        // openFloatingMenu enables them.
        floatingMenuLayout.setClickable(false);
        floatingMenu.setClickable(false);
        bandLockLayout = (LinearLayout) findViewById(R.id.layout_band_lock);
        buttonLayout = (LinearLayout) findViewById(R.id.layout_network_lock);
        bandLockLayout.setOnClickListener(this);
        buttonLayout.setOnClickListener(this);
        chatbotButton = (FloatingActionButton) findViewById(R.id.bt_chatbot);
        chatbotDialog = new ChatBotFragment();
        chatbotDialog.setCancelable(false);
        chatbotButton.setOnClickListener(this);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.llHomeLayout);
        bandLabel2 = (TextView) findViewById(R.id.tvBandName);
        ciValueText = (TextView) findViewById(R.id.tvIdEnb);
    }

    public final void updateCellInfoWithPsc(NetworkParamHolder networkParamHolder) {
        // Advance-mode 3G layout: the PCI column is relabelled PSC and shown, and LAC and cell id
        // fill the other columns.
        if (isAdvanceMode) {
            ((LinearLayout) carrierText.getParent()).setVisibility(View.VISIBLE);
            pciHeaderText.setText("PSC");
            cellText.setText("LAC");
            enodeBLayout.setVisibility(View.GONE);
            cgiLayout.setVisibility(View.GONE);
            if (networkParamHolder.getLac() != null) {
                channelText.setText(String.valueOf(networkParamHolder.getLac()));
            }
            if (networkParamHolder.getCellId() != null) {
                cellIdText.setText(String.valueOf(networkParamHolder.getCellId()));
            }
            if (networkParamHolder.getPsc() != null) {
                carrierText.setText(String.valueOf(networkParamHolder.getPsc()));
            }
            bandInfoLayout.setVisibility(View.GONE);
        }
    }

    public final void calculateAverages() {
        // While a test runs, snrAverage is not recomputed, and its previous value is pushed again
        // below.
        if (!isTestRunning) {
            snrAverage = AppUtils.averageInteger(snrSamples);
        }

        // Averages of the Wi-Fi interval: CQI history, RSSI, signal and link speed. The two Double
        // averages are skipped when NaN, while the Integer averages are added as returned.
        // cqiHistory is the one list not cleared below.
        cqiValue3 = AppUtils.getAverage(cqiHistory);
        wifiRssiAverage = AppUtils.averageInteger(wifiRssiSamples);
        lastDownload = AppUtils.getAverage(downloadSamples);
        linkSpeedAverage = AppUtils.getAverage(linkSpeedSamples);

        signalParamList.addRssiWifi(wifiRssiAverage);
        signalParamList.addSnr(snrAverage);
        if (lastDownload != null && !Double.isNaN(lastDownload)) {
            signalParamList.addSignal(lastDownload);
        }
        if (linkSpeedAverage != null && !Double.isNaN(linkSpeedAverage)) {
            signalParamList.addLinkspeed(linkSpeedAverage);
        }

        downloadSamples.clear();
        snrSamples.clear();
        wifiRssiSamples.clear();
        linkSpeedSamples.clear();

    }

    @SuppressLint("NewApi")
    public void refreshNetworkParams() {
        // Any held wake lock is released before the refresh.
        releaseWakeLock();

        if (isAdvanceMode) {
            updateNetworkCategoryUi();
        }

        bandLabelLayout.setVisibility(View.GONE);
        if (networkType != null) {
            NetworkParamHolder nph;

            if ("WiFi".equalsIgnoreCase(networkType)) {
                // On Wi-Fi the holder is read for the mobile category that NetworkUtils reports,
                // alongside the Wi-Fi monitor set up below.
                String currentType = NetworkUtils.getInstance(appContext).getNetworkType()[0];
                nph = NetworkParamHelper.getInstance(appContext).
                        getNetworkParamUsingHiddenApi(currentType, includeSubscription);
                // A new WifiMonitor replaces the previously registered one on every refresh while
                // on WiFi. A registration failure is only printed, and the refresh continues.
                IntentFilter intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
                try {
                    if (isReceiverRegistered) {
                        isReceiverRegistered = false;
                        appContext.unregisterReceiver(wifiMonitor);
                    }
                    wifiMonitor = new WifiMonitor();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        appContext.registerReceiver(wifiMonitor, intentFilter,
                                Context.RECEIVER_EXPORTED);
                    } else {
                        appContext.registerReceiver(wifiMonitor, intentFilter);
                    }
                    isReceiverRegistered = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                bandLabelLayout.setVisibility(View.VISIBLE);

            } else {
                nph = NetworkParamHelper.getInstance(appContext).getNetworkParamUsingHiddenApi(
                        networkType, includeSubscription
                );
                if (nph != null) {
                    updateTowerInfo(nph);
                }
            }

            // The holder is kept in networkParams even when it is null.
            showNetworkParams(nph);
            networkParams = nph;

            if ("WiFi".equalsIgnoreCase(networkType)) {
                cellDetailsLayout.setVisibility(View.GONE);
                wifiLayout.setVisibility(View.VISIBLE);
            }

            // The QR scanner and Wi-Fi analyzer buttons are enabled and coloured only on Wi-Fi; on
            // mobile they are greyed and not clickable.
            if ("WiFi".equalsIgnoreCase(networkType)) {
                updateNetworkParams(nph);

                floatingButtonF.setClickable(true);
                floatingButtonF.getLabelView().setTextColor(getResources().getColor(R.color.white));
                floatingButtonF.setIconDrawable(getResources().
                        getDrawable(R.drawable.scanner_enable));

                floatingButtonE.setClickable(true);
                floatingButtonE.getLabelView().setTextColor(getResources().getColor(R.color.white));
                floatingButtonE.setIconDrawable(getResources().
                        getDrawable(R.drawable.qual_icd_blue_wifi_analyser));
            } else {
                floatingButtonF.setClickable(false);
                floatingButtonF.getLabelView().setTextColor(getResources().getColor(R.color.numbers_text_color));
                floatingButtonF.setIconDrawable(getResources().
                        getDrawable(R.drawable.scanner));

                floatingButtonE.setClickable(false);
                floatingButtonE.getLabelView().setTextColor(getResources().getColor(R.color.numbers_text_color));
                floatingButtonE.setIconDrawable(getResources().getDrawable(R.drawable.qual_icd_blue_wifi_analyser));
                updateNetworkParams(nph);
            }
            // lastRecordedPci must be non-null before a test starts, because equals is called on it.
            if (nph != null && nph.getPci() != null && isTestRunning) {
                if (!lastRecordedPci.equals(nph.getPci())) {
                    // For example with lastRecordedPci 101 and readings 101, 205, 205, 101 during
                    // a test, recordedPcis gains 205 and then 101.
                    lastRecordedPci = nph.getPci();
                    recordedPcis.add(nph.getPci());
                }
            }
            if (nph != null && nph.getTechnology() != null && nph.getTechnology().equalsIgnoreCase("NR")
                    && nph.getNci() != null && isTestRunning) {
                // NR cells are tracked the same way, by NCI, in nrCellIdSamples.
                if (!lastNrCellId.equals(nph.getNci())) {
                    lastNrCellId = nph.getNci();
                    nrCellIdSamples.add(nph.getNci());
                }
            }
        }
    }

    public final void collect3GSignalParameters(SignalParameters params) {
        // RSCP goes into both rscpSamples and cellIdSamples, and isActive follows whether this
        // sample had one. An Ec/Io reading sets isBound, which the next sample without one clears,
        // and isCellCaptured, which stays set.
        if (params.getRscp() != null) {
            rscpSamples.add(params.getRscp());
        }

        if (params.getRscp() != null) {
            isActive = true;
            cellIdSamples.add(params.getRscp());
        } else {
            isActive = false;
        }

        if (params.getEcio() != null) {
            AppLogger.info(TAG, "ECIO: " + params.getEcio());
            isBound = true;
            isCellCaptured = true;
            ecioSamples.add(params.getEcio());
        } else {
            isBound = false;
        }
        if (params.getEcNo() != null) {
            ecnoSamples.add(params.getEcNo());
        }
    }

    public final void averageLteSamples() {

        try {
            // Averages the LTE/NR interval. The SINR and RSRP averages reach signalParamList only
            // while isLteTest and isRsrpCaptured are set, but their fields keep them as fallbacks
            // for setFinalSignalParams. The lists are then cleared and, off Wi-Fi, message 1
            // refreshes the latency row.
            if (sinrSamples != null && sinrSamples.size() != 0) {
                sinrAverage = AppUtils.getAverage(sinrSamples);
                if (isLteTest) {
                    signalParamList.addSinr(sinrAverage);
                }
            }
            if (rsrpSamples != null && rsrpSamples.size() != 0) {
                rsrpAverage = AppUtils.averageInteger(rsrpSamples);
                if (isRsrpCaptured) {
                    signalParamList.addRsrp(rsrpAverage);
                }
            }
            if (rsrqSamples != null && rsrqSamples.size() != 0) {
                rsrqAverage = AppUtils.averageInteger(rsrqSamples);
                signalParamList.addRsrq(rsrqAverage);
            }
            if (rssiSamples != null && rssiSamples.size() != 0) {
                rssiAverage = AppUtils.averageInteger(rssiSamples);
                signalParamList.addRssi(rssiAverage);
            }
            sinrSamples.clear();
            rsrpSamples.clear();
            rsrqSamples.clear();
            rssiSamples.clear();

            if (networkType != null && !"WiFi".equalsIgnoreCase(networkType)) {
                messageHandler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("NewApi")
    public final void initCollections() {
        // appContext must already be set; onCreate sets it to this activity.
        app = (MyApplication) appContext.getApplicationContext();
        // The current SSID or operator name is read here, before the lists exist.
        currentNetworkName();
        paramIndexMap = new HashMap<>();
        testHistory = new TestHistory();
        wifiMonitor = new WifiMonitor();
        networkReceiver = new NetworkSwitchReceiver();

        sinrSamples = new ArrayList<>();
        rsrpSamples = new ArrayList<>();
        rsrqSamples = new ArrayList<>();
        rssiSamples = new ArrayList<>();
        rxLevelSamples = new ArrayList<>();
        rxQualitySamples = new ArrayList<>();
        wifiRssiSamples = new ArrayList<>();
        downloadSamples = new ArrayList<>();
        linkSpeedSamples = new ArrayList<>();
        snrSamples = new ArrayList<>();
        cqiHistory = new ArrayList<>();
        cellIdSamples = new ArrayList<>();
        ecioSamples = new ArrayList<>();
        ecnoSamples = new ArrayList<>();
        rscpSamples = new ArrayList<>();
        recordedPcis = new ArrayList<>();
        nrCellIdSamples = new ArrayList<>();
        signalParamList = new SignalParamListHolder();

        // prefs must be set before this call; onCreate assigns it before
        // checkPrivacyPolicyAccepted can lead here.
        isChargerConnected = prefs.getBoolean("charger_connected", false);
        isAdvanceMode = isAdvanceModeEnabled();
        // This timer is cancelled in onDestroy; signal polling runs on the separate pollTimer.
        timer = new Timer();

    }

    public final void setNrNetworkParams(NetworkParamHolder networkParams) {

        AppLogger.info(TAG, "inside set5GNetworkParams" + networkParams.toString());
        if (isAdvanceMode) {
            ciValueText.setText("NCI");
            bandLabel2.setText("Band");
            ((LinearLayout) carrierText.getParent()).setVisibility(View.VISIBLE);
            dataText.setText("PCI");
            cellText.setText("TAC");
            bandInfoLayout.setVisibility(View.VISIBLE);

            // When the holder came from cell info (getCellInfoLte true), Integer.MAX_VALUE and
            // Long.MAX_VALUE mark unavailable values, as in the Android CellIdentity classes, and
            // hide their rows. Otherwise the values are shown as they are.
            Boolean lte = networkParams.getCellInfoLte();
            String result = null;
            if (lte != null && networkParams.getCellInfoLte()) {

                // CellInfo Details
                AppLogger.info(TAG, "inside getCellInfoLte");
                if (networkParams.getTac() != null
                        && Integer.MAX_VALUE != networkParams.getTac().intValue()) {
                    cellInfoLayout.setVisibility(View.VISIBLE);
                    channelText.setText(String.valueOf(networkParams.getTac()));
                } else {
                    cellInfoLayout.setVisibility(View.GONE);
                }
                if (networkParams.getCellId() != null && Long.MAX_VALUE != networkParams.getCellId().longValue()) {
                    cellLayout.setVisibility(View.VISIBLE);
                    bandInfoLayout.setVisibility(View.VISIBLE);
                    cellIdHeaderLayout.setVisibility(View.VISIBLE);
                    batteryText.setText(networkParams.getCellId() + "");
                    // AppUtils splits the cell id into an eNB part and a CGI part according to
                    // networkType.
                    bandText4.setText(AppUtils.getCellIdComponentInt(networkParams.getCellId(), "EnodeB", networkType));
                    bandLabel.setText(AppUtils.getCellIdComponentInt(networkParams.getCellId(), "CGI", networkType));
                } else {
                    cellLayout.setVisibility(View.GONE);
                    cellIdHeaderLayout.setVisibility(View.GONE);
                }
                if (networkParams.getPci() != null && Integer.MAX_VALUE != networkParams.getPci().intValue()) {
                    servingPci = networkParams.getPci();
                    carrierText.setText(String.valueOf(networkParams.getPci()));
                }
                if (networkParams.getOperatorName() != null) {
                    bandInfoLayout2.setVisibility(View.VISIBLE);
                    result = networkParams.getBand();
                    if (result != null) {
                        bandName = result;
                        bandInfoText.setText(result.equalsIgnoreCase("invalid_band") ?
                                "-" : result);
                    } else {
                        bandInfoLayout2.setVisibility(View.GONE);
                        bandName = null;
                    }
                }

            } else {
                AppLogger.info(TAG, "inside getCellInfoLte else");
                cellText.setText("TAC");
                if (networkParams.getTac() != null) {
                    channelText.setText(String.valueOf(networkParams.getTac()));
                } else {
                    cellInfoLayout.setVisibility(View.GONE);
                }

                if (networkParams.getCellId() != null) {
                    // setting cgi details
                    batteryText.setText(networkParams.getCellId() + "");
                    bandText4.setText(AppUtils.getCellIdComponentInt(networkParams.getCellId(), "EnodeB", networkType));
                    bandLabel.setText(AppUtils.getCellIdComponentInt(networkParams.getCellId(), "CGI", networkType));

                    // The operator check has no effect; the band row is hidden either way
                    String.valueOf(networkParams.getOperatorName()).toLowerCase().contains("jio");
                    bandInfoLayout2.setVisibility(View.GONE);
                } else {
                    cellLayout.setVisibility(View.GONE);
                    cellIdHeaderLayout.setVisibility(View.GONE);
                    bandName = null;
                }
                if (networkParams.getPci() != null && Integer.MAX_VALUE != networkParams.getPci().intValue()) {
                    carrierText.setText(String.valueOf(networkParams.getPci()));
                }
                if (networkParams.getBand() != null) {
                    bandInfoLayout2.setVisibility(View.VISIBLE);
                    bandInfoText.setText(networkParams.getBand());
                } else {
                    bandInfoLayout2.setVisibility(View.GONE);
                    bandInfoText.setText("-");
                }
            }

            // The band row is set again after both branches from getBand, so this final state
            // wins; "invalid_band" shows as "-".
            result = networkParams.getBand();
            if (result != null) {
                bandName = result;
                bandInfoText.setText(result.equalsIgnoreCase("invalid_band") ?
                        "-" : result);
                bandInfoLayout2.setVisibility(View.VISIBLE);
            } else {
                bandInfoLayout2.setVisibility(View.GONE);
                bandInfoText.setText("-");
            }
        }
        // servingPci is updated here even outside advance mode, as long as the LTE cell info flag
        // is set and the PCI is valid.
        if (networkParams.getCellInfoLte() != null && networkParams.getCellInfoLte()) {
            if (networkParams.getPci() != null && Integer.MAX_VALUE != networkParams.getPci().intValue()) {
                servingPci = networkParams.getPci();
            }
        }
    }

    public void calculateSignalParameter() {
        AppLogger.info(TAG, "inside calculateSignalParameter");
        // The averaging routine is chosen by the static networkType, and NR and LTE share
        // averageLteSamples. calculateSignalByNetwork below makes the same choice from a freshly
        // read category.
        if ("NR".equalsIgnoreCase(networkType)) {
            AppLogger.info(TAG, "inside 5G network category");
            averageLteSamples();
        } else if ("LTE".equalsIgnoreCase(networkType)) {
            averageLteSamples();
        } else if ("3G".equalsIgnoreCase(networkType)) {
            flushSignalLists();
        } else if ("2G".equalsIgnoreCase(networkType)) {
            calculate2GSignalParameter();

        }
    }

    public final void initHelpers() {
        try {
            // callbackManager receives activity results in onActivityResult; creation failures are
            // printed and leave the fields null.
            callbackManager = CallbackManager.Factory.create();
            dataSender = new SocialShareHelper(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void set5GSignalParams(SignalParameters result) {
        AppLogger.info(TAG, "inside set5GSignalParams()");
        // LTE and NR samples share the same four lists, and null readings are skipped.
        if (result.getRsrp() != null) {
            rsrpSamples.add(result.getRsrp());
        }
        if (result.getRsrq() != null) {
            rsrqSamples.add(result.getRsrq());
        }
        if (result.getRssi() != null) {
            rssiSamples.add(result.getRssi());
        }
        if (result.getSinr() != null) {
            sinrSamples.add(result.getSinr());
        }
    }

    public void calculateSignalByNetwork() {
        // Unlike calculateSignalParameter, the category is read fresh from NetworkUtils, so it
        // does not depend on networkType being current.
        String currentType = NetworkUtils.getInstance(appContext).getNetworkType()[0];
        if ("LTE".equalsIgnoreCase(currentType) || "NR".equalsIgnoreCase(currentType)) {
            averageLteSamples();
        } else if ("3G".equalsIgnoreCase(currentType)) {
            flushSignalLists();
        } else if ("2G".equalsIgnoreCase(currentType)) {
            calculate2GSignalParameter();
        }
    }


    public final boolean isAdvanceModeEnabled() {
        SharedPreferences settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        boolean mode = settings.getBoolean("keyAdvanceMode", false);
        AppLogger.info("isPassiveCapturing", "ispassivecapturing " + mode);
        return mode;
    }

    public final void updateLocation() {
        // On API 24 and later the notifier asks for location permission first. The provider's
        // location is then kept in lastLocation; a null only logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            WptNotifier.getInstance(appContext).requestLocationPermission();
        }
        Location locations = locationProvider.getLocation();
        if (locations != null) {
            AppLogger.debug(TAG, locations.toString());
            AppLogger.info(TAG, "MyCurrentLocation is :" + locations);
            lastLocation = locations;
        } else {
            AppLogger.info("location", "Location Not Available!");
        }
    }

    public TransferRateHolder buildUploadData() {
        try {
            // Upload counterpart of getTransferRate: a copy of uploadDataHolders is averaged so
            // later appends do not change the list being iterated. An empty or null list, or a
            // thrown exception, gives null.
            if (uploadDataHolders == null || uploadDataHolders.isEmpty()) {
                AppLogger.info("Issue", "Upload DataHolder is null ?" + (uploadDataHolders == null));
                AppLogger.info("Issue", "Upload DataHolder is null ?" + (uploadDataHolders == null));
                return null;
            } else {
                List<DataHolder> clonedList = new ArrayList<>();
                clonedList.addAll(uploadDataHolders);
                return calculateTransferRate(clonedList);
            }
        } catch (Exception e) {
            AppLogger.info(TAG, "E : " + e.getMessage());
        }
        return null;
    }

    public final boolean isAtp11aTest() {
        return getIntent().getBooleanExtra("SITEFORGE_ATP11A_TEST", false);
    }

    public final void initLocationAndCells() {
        // Download and upload thread counts come from ExternalConfigPrefs, then the screen density
        // flags are set.
        numOfDlThreads = ExternalConfigPrefs.getInstance(appContext).getNumOfDlThread();
        numOfUlThreads = ExternalConfigPrefs.getInstance(appContext).getNumOfUlThread();
        detectScreenDensity(appContext);
    }

    public final boolean isAtp11bTest() {
        return getIntent().getBooleanExtra("SITEFORGE_ATP11B_TEST", false);
    }

    /**
     * Min and max come from the list ends rather than a scan, so they depend on the order the
     * holder keeps. An empty list falls back to rxLevelAverage or rxQualityAverage, which may be null.
     */
    public final void setTestHistoryValues() {
        testHistory.setRxQualityCaptured(hasPrimaryValue);

        if (signalParamList.getRxList() != null &&
                signalParamList.getRxList().size() > 0) {
            testHistory.setMinRxLevel(AppUtils.firstValue(signalParamList.getRxList()));
            testHistory.setMaxRxLevel(AppUtils.lastValue(signalParamList.getRxList()));
            testHistory.setAvgRxLevel(AppUtils.averageInteger(signalParamList.getRxList()));
        } else {
            testHistory.setMinRxLevel(rxLevelAverage);
            testHistory.setMaxRxLevel(rxLevelAverage);
            testHistory.setAvgRxLevel(rxLevelAverage);
        }
        if (signalParamList.getRxQlList() != null
                && signalParamList.getRxQlList().size() > 0) {
            testHistory.setMinRxquality(AppUtils.firstValue(signalParamList.getRxQlList()));
            testHistory.setMaxRxquality(AppUtils.lastValue(signalParamList.getRxQlList()));
            testHistory.setAvgRxquality(AppUtils.averageInteger(signalParamList.getRxQlList()));
        } else {
            testHistory.setMinRxquality(rxQualityAverage);
            testHistory.setMaxRxquality(rxQualityAverage);
            testHistory.setAvgRxquality(rxQualityAverage);
        }
    }

    public void sendResultBroadcast(final String callingPackage) {
        // Both flags are cleared before anything else runs, so the run no longer counts as started
        // or pending.
        isBroadcastSent = false;
        isResultPending = false;
        final Intent result = new Intent();
        // The reply action and target package come from combineRequest, which must have been
        // loaded.
        result.setAction(combineRequest.getIntentDetails().getAction());
        String newResult = AppUtils.getInstance(appContext).buildCombineResult(callingPackage,
                combineRequest);
        // The result is encrypted and attached only on API 26 and later. On older versions, or if
        // encryption throws, the broadcast carries no THIRD_APP_DATA extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                String dataBuffer = AesCipher.encryptGcm(newResult,
                        "YOUR_ENCRYPTION_KEY");
                result.putExtra("THIRD_APP_DATA", dataBuffer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // FLAG_INCLUDE_STOPPED_PACKAGES lets a stopped target app receive the broadcast, and
        // setPackage makes it explicit.
        result.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        result.setPackage(combineRequest.getIntentDetails().getPackageName());
        // Receivers and polling stop first, and the task closes one second later; the broadcast
        // itself goes out right after the close is scheduled.
        unregisterReceivers();
        delayHandler.postDelayed(refreshRunnable = new Runnable() {
            @Override
            public void run() {
                getDelayHandler(HomeActivity.this)
                        .removeCallbacks(getRefreshRunnable(HomeActivity.this));
                finishAndRemoveTask();
            }
        }, 1000L);
        getApplicationContext().sendBroadcast(result);
    }

    public boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public final void setFinalSignalParams() {

        // The SINR list takes its minimum from the last element and its maximum from the first,
        // the reverse of the RSRP, RSRQ and RSSI blocks below. The SINR average is stored only
        // when it is not NaN. Each empty list falls back to the last interval average for all
        // three values.
        if (signalParamList.getSinrList() != null &&
                signalParamList.getSinrList().size() > 0) {
            DebugLog.log(TAG, "setFinal5Gparam: " + signalParamList.getSinrList().toString(), appContext);
            testHistory.setMinSinr((AppUtils.getLastValue(signalParamList.getSinrList())));
            testHistory.setMaxSinr(AppUtils.getFirstValue(signalParamList.getSinrList()));

            Double avgSinr = AppUtils.getAverage(signalParamList.getSinrList());
            if (avgSinr != null && !avgSinr.isNaN()) {
                testHistory.setAvgSinr(avgSinr);
            }
        } else {
            testHistory.setMinSinr(sinrAverage);
            testHistory.setMaxSinr(sinrAverage);
            testHistory.setAvgSinr(sinrAverage);
        }

        if (signalParamList.getRsrpList() != null
                && signalParamList.getRsrpList().size() > 0) {
            testHistory.setMinRsrp(AppUtils.firstValue(signalParamList.getRsrpList()));
            testHistory.setMaxRsrp(AppUtils.lastValue(signalParamList.getRsrpList()));
            testHistory.setAvgRsrp(AppUtils.averageInteger(signalParamList.getRsrpList()));
        } else {
            testHistory.setMinRsrp(rsrpAverage);
            testHistory.setMaxRsrp(rsrpAverage);
            testHistory.setAvgRsrp(rsrpAverage);
        }
        if (signalParamList.getRsrqList() != null
                && signalParamList.getRsrqList().size() > 0) {
            testHistory.setMinRsrq(AppUtils.firstValue(signalParamList.getRsrqList()));
            testHistory.setMaxRsrq(AppUtils.lastValue(signalParamList.getRsrqList()));
            testHistory.setAvgRsrq(AppUtils.averageInteger(signalParamList.getRsrqList()));
        } else {
            testHistory.setMinRsrq(rsrqAverage);
            testHistory.setMaxRsrq(rsrqAverage);
            testHistory.setAvgRsrq(rsrqAverage);
        }
        if (signalParamList.getRssiList() != null
                && signalParamList.getRssiList().size() > 0) {
            testHistory.setMinRssi(AppUtils.firstValue(signalParamList.getRssiList()));
            testHistory.setMaxRssi(AppUtils.lastValue(signalParamList.getRssiList()));
            testHistory.setAvgRssi(AppUtils.averageInteger(signalParamList.getRssiList()));
        } else {
            testHistory.setMinRssi(rssiAverage);
            testHistory.setMaxRssi(rssiAverage);
            testHistory.setAvgRssi(rssiAverage);
        }

        // The list text is joined with underscores, so [12, 34] becomes "[12_34]".
        String nrCelIds = StringUtils.replace(nrCellIdSamples.toString(), ", ", "_");
        String pcis = StringUtils.replace(recordedPcis.toString(), ", ", "_");
        Log.d("TAG", nrCelIds + ", " + pcis);
        testHistory.setCellIdString(nrCelIds);
        testHistory.setPciString(pcis);
    }

    public void updateSignalInfo(SignalParameters p) {
        // The category is read fresh. Null parameters are replaced by the monitor's latest
        // reading, and if that is null too nothing is recorded.
        String category = NetworkUtils.getInstance(appContext).getNetworkCategory();
        if (p == null) {
            p = SignalMonitor.getInstance(appContext).getSignalParameters();
        }
        if (p != null) {
            AppLogger.logDebug(TAG, "rsrp: " + p.toString());

            if ("2G".equalsIgnoreCase(category))
                collect2GSignalParameters(p);
            else if ("3G".equalsIgnoreCase(category))
                collect3GSignalParameters(p);
            else if ("LTE".equalsIgnoreCase(category) || "NR".equalsIgnoreCase(category))
                set5GSignalParams(p);
        }
    }

    @SuppressLint("NewApi")
    public final void manageOnResume() {
        AppLogger.logDebug("track", "manageOnResume(): entered");
        // hasPendingRate stays true until onStop clears it.
        hasPendingRate = true;
        // The first resume with isCreated false recreates the activity; the rest of this method
        // still runs on the current instance.
        if (!isCreated) {
            isCreated = true;
            recreate();
        }
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        // Dual-SIM state is read first because refreshNetworkParams passes includeSubscription to
        // the parameter helper.
        refreshDualSimState();
        setAdvanceMode(isAdvanceMode);
        refreshNetworkParams();

        calculateSignalParameter();
        AppLogger.logDebug(TAG, "isDualSimPhone: " + includeSubscription);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        isSecondaryMode = isPassiveMonitoring();
        checkNearestServerCall();
        // Polling starts only when idle. startSignalTimer builds a fresh TimerTask each time,
        // which matters because a java.util.Timer throws IllegalStateException for a task that was
        // already scheduled; scheduleAtFixedRate runs it at once and then every second.
        if (!(isTestRunning || isCapturing)) {

            AppLogger.logDebug("TimerStart", "startTest: ");
            SignalMonitor.getInstance(appContext).addListener(this);
            startSignalTimer();
            pollTimer.scheduleAtFixedRate(pollTask, 0, 1000);
        }
    }

    /**
     * Needs both a TelephonyManager and a holder, otherwise nothing happens. The NONE category
     * only clears fields when advance mode is on, because setNoneNetworkParams checks that flag
     * itself.
     */
    public final void updateNetworkParams(NetworkParamHolder holder) {
        if (telephonyManager != null) {
            if (holder != null) {
                String category = NetworkUtils.getInstance(appContext).getNetworkCategory();
                String deviceIdentifyNumber = NetworkUtils.getInstance(appContext).getNetworkType()[1];
                // deviceId follows the second value of getNetworkType and is replaced whenever
                // that changes.
                if (deviceId == null || !deviceId.equals(deviceIdentifyNumber)) {
                    deviceId = deviceIdentifyNumber;
                }
                if ("LTE".equalsIgnoreCase(category) || "NR".equalsIgnoreCase(category)) {
                    setNrNetworkParams(holder);
                } else if ("3G".equalsIgnoreCase(category)) {
                    updateCellInfoWithPsc(holder);
                } else if ("2G".equalsIgnoreCase(category)) {
                    updateCellInfoLegacy(holder);
                } else if ("NONE".equalsIgnoreCase(category)) {
                    setNoneNetworkParams();
                }
            }
        }
    }

    public final void saveBandLockingMode(String mode) {
        // keyBandChanged is set on every save, even when the mode is unchanged; commit writes
        // synchronously.
        prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor bandEd2 = prefs.edit();
        bandEd2.putString("keyBandLockingMode", mode);
        bandEd2.putBoolean("keyBandChanged", true);
        bandEd2.commit();
        AppLogger.logDebug(TAG, "bandChanged");
    }

    @SuppressLint("NewApi")
    public final void handlePermissionState() {
        // Entered on resume after the settings screen; the flag is cleared so later resumes take
        // the normal path.
        isAlertShown = false;
        if (FeatureFlags.getInstance().isPhoneStateGranted() && FeatureFlags.getInstance().isLocationGranted()) {
            if (gaugeLayout != null) {
                gaugeLayout.setVisibility(View.VISIBLE);
            }
            // A null sinrSamples serves as the sign that creation setup has not run yet, so
            // manageOnCreate runs once before the first resume handling.
            if (sinrSamples == null) {
                manageOnCreate();
            }
            manageOnResume();
        } else {
            Log.d(TAG, "showPermissionPopup() checkPhoneStatePermissionGranted");
            showPermissionDialog();
            gaugeLayout.setVisibility(View.GONE);

        }
    }

    public final void updateNetworkCategoryUi() {
        // The first call also copies the category into networkOperator; later calls update
        // networkType only.
        if (networkType == null) {
            networkType = networkOperator = NetworkUtils.getInstance(appContext).getNetworkCategoryName();
        } else {
            networkType = NetworkUtils.getInstance(appContext).getNetworkCategoryName();
        }
        DebugLog.logDebugWithContext(TAG, "networkCategory:" + networkType, appContext);
        cellTechnology = NetworkUtils.getInstance(appContext).getNetworkType()[1];
        if ("WiFi".equalsIgnoreCase(networkType)) {
            cellDetailsLayout.setVisibility(View.GONE);
            wifiLayout.setVisibility(View.VISIBLE);
        }
        // For NONE, advance mode blanks the parameter rows and signal circles, and the type text
        // becomes a two-line No Network at 12 dp.
        if ("NONE".equalsIgnoreCase(networkType)) {
            if (isAdvanceMode) {
                setNoneNetworkParams();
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
            // Type text size: 22 dp when getScreenHeight returns under 961, 22 in airplane mode or
            // on hdpi, otherwise 35 with gpsEnabledFlag and 26 without. For example a height of
            // 1920 on a non-hdpi device with GPS on gives 35.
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

    public void fetchRemoteConfig() {
        // Installed version codes of three packages become the defaults for their keys; 0 or
        // another value from getPackageVersionCode is stored as returned.
        int aftm_version = AppUtils.getInstance(HomeActivity.this).getPackageVersionCode("com.welvador.aftm");
        int trai_version = AppUtils.getInstance(HomeActivity.this).getPackageVersionCode("com.welvador.nvtraiqos");
        int lite_version = AppUtils.getInstance(HomeActivity.this).getPackageVersionCode("com.welvador.inbuildingv3");

        HashMap<String, Object> remoteConfigDefaults = new HashMap<>();
        remoteConfigDefaults.put("aftm_latest_version", aftm_version);
        remoteConfigDefaults.put("trai_version", trai_version);
        remoteConfigDefaults.put("in_building_version", lite_version);
        remoteConfigDefaults.put("update_title", "Update Available");
        remoteConfigDefaults.put("update_description", "A new version of the application is available please click below to update the latest version.");
        remoteConfigDefaults.put("latest_version", "400");
        remoteConfigDefaults.put("NV_Enterprise_Des", "We segregated Enterprise application.");
        remoteConfigDefaults.put("NV_Enterprise_Redirect", String.valueOf(false));
        infoPanel = remoteConfig = RemoteConfig.getInstance();
        ConfigSettings configSettings = new ConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(remoteConfigDefaults);
        remoteConfig.setConfigSettings(new ConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build());
        // On success the fetched values are activated and read through getStringOrDefault. A
        // latest_version above 400, for example "401", shows the update dialog and runs an upgrade
        // task for campaign users; "400", the default, skips it. Otherwise the enterprise dialog
        // appears when Show_NV_Enterprise is true for a campaign user.
        remoteConfig.fetch(1).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activateFetched();
                    String appUpdateTitle = getStringOrDefault("update_title", remoteConfigDefaults);
                    String appUpdateDescription = getStringOrDefault("update_description", remoteConfigDefaults);
                    int latestVersion = Integer.parseInt(getStringOrDefault("latest_version", remoteConfigDefaults));
                    String appLiteDescription = getStringOrDefault("NV_Enterprise_Des", remoteConfigDefaults);
                    boolean isEnterpriseHasDes = remoteConfig.getBoolean("Show_NV_Enterprise");
                    boolean isEnterpriseRedirect = remoteConfig.getBoolean("NV_Enterprise_Redirect");
                    boolean mIsCampaignLoggedIn = AppUtils.getInstance(appContext).isCampaignLoggedIn();
                    if (latestVersion > 400) {
                        if (mIsCampaignLoggedIn) {
                            new ContextStringTask(appContext, "NPT Upgrade").executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        }
                        if (infoDialog != null && infoDialog.isShowing()) {
                            infoDialog.dismiss();
                        }
                        infoDialog = new UpdateDialog(HomeActivity.this, appUpdateTitle, appUpdateDescription, false, getPackageName(), appContext.getResources().getString(R.string.app_update_positive_text));
                        infoDialog.setCancelable(false);
                        infoDialog.show();
                        infoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    } else if (isEnterpriseHasDes && mIsCampaignLoggedIn) {
                        if (infoDialog != null && infoDialog.isShowing()) {
                            infoDialog.dismiss();
                        }
                        // The redirect argument of the dialog is the negation of
                        // NV_Enterprise_Redirect.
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

    public final void checkPrivacyPolicyAccepted() {
        this.hasAcceptedPrivacyPolicy = this.prefs.getBoolean("keyPrivacyPolicyAccepted", false);
        if (this.hasAcceptedPrivacyPolicy) {
            infoLayout.setVisibility(View.GONE);
            setupOnboardingNext();
        } else {
            checkPrivacyPolicy();
        }
    }

    public final void setNoneNetworkParams() {
        AppLogger.logDebug("advance", "setNoneNetworkParams() called");
        // Only advance mode has these rows; in basic mode nothing changes.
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
        // The background-location dialog appears only while ACCESS_BACKGROUND_LOCATION is not
        // granted.
        if (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            final Dialog dialog = new BackgroundLocationDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @SuppressLint("NewApi")
    public final void acceptPrivacyPolicy() {
        // cellScanActive marks the acceptance as handled, so the accept button and the phone-state
        // result do not repeat it.
        this.cellScanActive = this.privacyPolicyJustAccepted = true;
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("keyPrivacyPolicyAccepted", true);
        editor.commit();
        this.hasAcceptedPrivacyPolicy = this.prefs.getBoolean("keyPrivacyPolicyAccepted", false);
        // Creation setup runs only with both permissions granted, and manageOnCreate itself
        // returns early if it already ran.
        if (FeatureFlags.getInstance().isPhoneStateGranted() && FeatureFlags.getInstance().isLocationGranted()) {
            manageOnCreate();
        }
    }

    public final void attachTouchListener(View view) {
        if (view == null || appContext == null) {
            return;
        }
        // The hold action expands graphLayout through MapCameraAnimator the first time only.
        view.setOnTouchListener(new ContextTouchListener(appContext) {
            @Override
            public void onTouchHold() {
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
        // With the permission status stored, the permission page is hidden and the code either
        // shows the gauges and runs creation setup or asks for location again. Without it, a grant
        // of both permissions stores the status and runs setup; otherwise the permission page with
        // its Next button is shown.
        if (AppPreferences.getInstance(appContext).getPermissionStatus()) {
            bandLayout.setVisibility(View.GONE);
            if (FeatureFlags.getInstance().isLocationGranted() && FeatureFlags.getInstance().isPhoneStateGranted()) {
                if (gaugeLayout != null) {
                    gaugeLayout.setVisibility(View.VISIBLE);
                }
                manageOnCreate();
            } else if (AppPreferences.getInstance(appContext).getPermissionStatus()) {
                requestLocationPermission();
            } else {
                if (gaugeLayout != null) {
                    gaugeLayout.setVisibility(View.GONE);
                }
                requestLocationPermission();
            }
        } else {
            if (FeatureFlags.getInstance().isLocationGranted() && FeatureFlags.getInstance().isPhoneStateGranted()) {
                AppPreferences.getInstance(appContext).setPermissionStatus(true);
                manageOnCreate();
            } else {
                bandLayout.setVisibility(View.VISIBLE);
                gaugeLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);

                nextTextView = findViewById(R.id.txt_next);
                // Next re-checks the grants: when both are granted it goes through stopScan, which
                // accepts the policy and continues onboarding if needed; otherwise it requests
                // location, which leads to the phone-state request in onRequestPermissionsResult.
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
        // Notification extras are handled first, then the launch intent, then the recipe flag,
        // which clears SessionStore.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isTraiNotificationClick = extras.getBoolean("traiNotificationClick", false);
            openAccountActivityFromTraiNotification();
        }
        Intent intent = getIntent();
        if (intent != null) {
            handleLaunchIntent(intent);
        }
        handleRecipeNotification(extras);
    }

    public void dispatchTestHistory() {

        // The test type, or the network under Wi-Fi, picks which statistics are copied: LTE and NR
        // get SINR, RSRP, RSRQ and RSSI, 3G gets RSCP and Ec/No, 2G gets RxLev and RxQual. A Wi-Fi
        // test also runs the 2G copy, so a Wi-Fi test over LTE runs both.
        if (testHistory != null && ("LTE".equalsIgnoreCase(testHistory.getType()) || "LTE".equalsIgnoreCase(testHistory.getNetworkTypeWhenWifi()))) {
            setFinalSignalParams();
        } else if (testHistory != null && ("3G".equalsIgnoreCase(testHistory.getType()) || "3G".equalsIgnoreCase(testHistory.getNetworkTypeWhenWifi()))) {
            populateSignalHistory();
        } else if (testHistory != null && ("2G".equalsIgnoreCase(testHistory.getType()) || "2G".equalsIgnoreCase(testHistory.getNetworkTypeWhenWifi()))) {
            setTestHistoryValues();
        } else if (testHistory != null && ("NR".equalsIgnoreCase(testHistory.getType()) || "NR".equalsIgnoreCase(testHistory.getNetworkTypeWhenWifi()))) {
            setFinalSignalParams();
        }

        if (testHistory != null && "WiFi".equalsIgnoreCase(testHistory.getType())) {
            setTestHistoryValues();
        }
    }

    public void checkNearestServerCall() {
        long timeDefference = System.currentTimeMillis();
        AppLogger.logDebug(TAG, "NEAREST SERVER CALL CHECK 1 ");
        // Re-resolve the nearest server once 15 minutes have passed since the last lookup
        if (AppUtils.lastUpdateTime != 0 && timeDefference >= AppUtils.lastUpdateTime + (15 * 60 * 1000)) {
            AppLogger.logDebug(TAG, "NEAREST SERVER CALL CHECK 2 ");
            // For example with the last lookup at minute 0, a resume at minute 14 does nothing and
            // one at minute 15 clears the time and the emulator flags and requests a new nearest
            // server. A time of 0 does not trigger a lookup here.
            AppUtils.lastUpdateTime = 0;
            AppUtils.isEmulatorFlag = AppUtils.isEmulatorCached = Boolean.FALSE;
            AppUtils.getInstance(appContext).getNearestServer();
        }
    }

    public final void updateTowerInfo(final NetworkParamHolder holder) {
        // GPS state is read on the calling thread; the view work is posted to the UI thread.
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
                AppLogger.logDebug(HomeActivity.getTag(), "setTowerInfo:" + holder);
                // currentSsid keeps the previous operator name when the holder has none.
                if (holder.getOperatorName() != null) {
                    currentSsid = holder.getOperatorName();
                }
                getSpeedText(HomeActivity.this).setText("Operator");
                if (networkType != null && currentSsid != null) {

                    // On NR an operator name containing a fixed substring, compared in lower case
                    // here, is replaced by a fixed 5G label.
                    if ("NR".equalsIgnoreCase(networkType)) {
                        if (currentSsid.toLowerCase().contains("jio")) {
                            getSsidText(HomeActivity.this).setText("Jio 5G");
                        } else {
                            getSsidText(HomeActivity.this).setText(currentSsid);
                        }
                    } else {
                        AppLogger.logDebug(HomeActivity.getTag(), "operator else" + networkType);
                        getSsidText(HomeActivity.this).setText(currentSsid);
                    }

                    if (isAdvanceMode) {
                        // Advance mode also fills the cell id and EARFCN views, with "-" for
                        // missing values.
                        if (holder.getCellId() != null) {
                            getQualityText(HomeActivity.this).setText(String.valueOf(holder.getCellId()));
                        } else {
                            getQualityText(HomeActivity.this).setText("-");
                        }
                        if (holder.getEarfcn() != null) {
                            getFrequencyText(HomeActivity.this).setText(String.valueOf(holder.getEarfcn()));
                        } else {
                            getFrequencyText(HomeActivity.this).setText("-");
                        }
                        if (currentSsid != null) {
                            FileLogger.logDebug(HomeActivity.getTag(), "Operator Name " + currentSsid, appContext);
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

                // firstSsid is set only when empty; checkNetworkChange compares later names
                // against it.
                if (firstSsid == null) {
                    firstSsid = currentSsid;
                }
            }

        });
    }

    @Override
    public void onSignalStrengthsChanged(SignalParameters parameters) {
        // Each callback becomes message 11, so the view work runs on the main looper; the
        // parameters travel in message.obj.
        DebugLog.logDebugWithContext(TAG, "onSignalStrengthsChanged()" + parameters.toString(), appContext);
        Message message = new Message();
        message.what = 11;
        message.obj = parameters;
        messageHandler.sendMessage(message);
    }

    public final void refreshDualSimState() {
        // Without both grants the location request is repeated and includeSubscription keeps its
        // old value.
        if (FeatureFlags.getInstance().isLocationGranted() && FeatureFlags.getInstance().isPhoneStateGranted()) {
            SimStateChecker.getInstance(appContext).checkSimState();
            this.includeSubscription = AppPreferences.getInstance(appContext).isPhoneDualSim();
        } else {
            requestLocationPermission();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_netvelocity_main);
        // appContext is the activity itself; several methods cast it back to Activity or
        // HomeActivity.
        appContext = this;
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // Dialogs built from themedContext use the Holo dialog theme.
        themedContext = new ContextThemeWrapper(appContext, android.R.style.Theme_Holo_Dialog);
        alertDialog = new AlertDialog.Builder(this).create();

        if(AppUtils.getInstance(appContext).isReady()){
            applyAutoStart();
        }

        // Views are bound before the privacy check because that check can run creation setup,
        // which uses them.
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

        try {
            clearWorkOrderData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Campaign users schedule the SIM-change work and, with a network, fetch recipe work
        // orders. A class missing at run time is printed instead of ending onCreate.
        try {
            if (AppUtils.getInstance(appContext).isCampaignLoggedIn()) {
                WebPerformanceCsvManager.getInstance(appContext).scheduleSimChangeWork();
                if(NetworkUtils.getInstance(appContext).isNetworkAvailable()){
                    SyncScheduler.getInstance(appContext).fetchRecipeWorkOrder();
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
        AppLogger.info(TAG, "onResume()");
        AppLogger.info("track", "onResume(): entered "+isAlertShown);
        // Remote config is fetched on every resume with a connection.
        if(AppUtils.isNetworkConnected(appContext)){
            fetchRemoteConfig();
        }
        if (hasAcceptedPrivacyPolicy) {

            // After returning from the settings screen, the grants are re-checked through
            // handlePermissionState.
            if (isAlertShown) {
                handlePermissionState();
            }
            else {
                // With both permissions allowed: any open dialog is closed, the gauges are shown,
                // creation setup runs once and resume handling follows. Without them the gauges
                // stay hidden.
                if (FeatureFlags.getInstance().isPhoneStateAllowed() && FeatureFlags.getInstance().isLocationAllowed()) {

                    if (this.currentDialog != null && this.currentDialog.isShowing()) {
                        this.currentDialog.dismiss();
                    }
                    if(this.gaugeLayout != null) {
                        this.gaugeLayout.setVisibility(View.VISIBLE);
                    }

                    // sinrSamples is null until the first setup runs, so manageOnCreate runs once
                    // even across repeated resumes.
                    if (sinrSamples == null)
                        manageOnCreate();

                    manageOnResume();

                } else {
                    this.gaugeLayout.setVisibility(View.GONE);
                }
            }
            try {
                // gpsEnabledFlag is refreshed on every resume once the policy is accepted.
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
                // The QR scanner opens when FeatureFlags allows it; otherwise the camera
                // permission is requested, and result 102 opens the scanner on a grant.
                if (FeatureFlags.getInstance().isQrCodeScannerEnabled()) {
                    openQrCodeActivity();
                } else {
                    requestCameraPermission();
                }
                break;

            case R.id.btn_rf_info:
                // RF information needs a known network that is neither NR nor Wi-Fi; Wi-Fi and NR
                // each get their own toast.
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
                // isAdded stops the chatbot fragment from being shown again while it is attached.
                if (chatbotDialog != null && !chatbotDialog.isAdded()) {
                    chatbotDialog.show(getSupportFragmentManager(), chatbotDialog.getTag());
                }
                break;

            case R.id.btn_quick_drive:
                FloatingActionsMenu fam = this.floatingMenu;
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

            // Band lock is offered for LTE or NR on devices whose Build.MODEL contains a fixed
            // model string; others get a toast.
            case R.id.layout_band_lock:

                if (!networkType.equalsIgnoreCase("LTE") && !networkType.equalsIgnoreCase("NR")) {
                    Toast.makeText(appContext, "This feature is Supported Only in LTE", Toast.LENGTH_SHORT).show();
                    break;
                }

                String modelNumber = Build.MODEL;
                if (modelNumber.contains("FL7008")) {
                    showBandLockPopup();
                } else {
                    Toast.makeText(appContext, "This feature is not Supported On this device", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.layout_network_lock:

                // Roaming settings open only while no test runs.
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
        AppLogger.info("checking", "onDestroy()");
        // Receivers are unregistered only after the policy was accepted. The server task is
        // cancelled in every case. The first-resume recreate() destroys this instance too, so the
        // flag is cleared only when the activity really finishes; otherwise it would recreate again.
        if(hasAcceptedPrivacyPolicy) {
            if (isFinishing()) isCreated = false;
            unregisterReceivers();
        }
        AppUtils.getInstance(appContext).cancelServerTask();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 103:
                try {
                    // Phone state (103): a denial with a rationale available finishes the
                    // activity; a denial without one, as after the user chose not to be asked
                    // again, shows the settings dialog and stops checking the rest.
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
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
                // With the policy accepted and permissions allowed, creation setup runs; a
                // speed-test notification kept in launchIntent is then turned into a quick-test
                // start and forgotten. The break skips acceptPrivacyPolicy below.
                if (hasAcceptedPrivacyPolicy && FeatureFlags.getInstance().isPhoneStateAllowed()
                        && FeatureFlags.getInstance().isLocationAllowed() && FeatureFlags.getInstance().isLocationAllowed()) {
                    manageOnCreate();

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
                            launchIntent = null;
                        }
                    }
                    break;
                }
                // Otherwise acceptance is completed here unless it was already handled.
                if (!cellScanActive) {
                    acceptPrivacyPolicy();
                }
                break;
            case 102:
                try {
                    // Camera (102): each granted result opens the QR scanner and each denied one
                    // closes the floating menu.
                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];
                        int grantResult = grantResults[i];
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
                    // Location (101): a denial, or a grant whose rationale is still offered, opens
                    // the settings dialog and returns. Otherwise the permission status is stored,
                    // the permission page hidden and phone state requested next.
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
            // setIntent makes later getIntent calls see this intent; launchIntent keeps it for the
            // phone-state result handler.
            setIntent(intent);
            if (intent.getExtras() != null) {
                Log.d("track", "Bundle :" + intent.getExtras().toString());
            }
            handleRecipeNotification(intent.getExtras());
            launchIntent = intent;
            // Speed-test notifications reset to a quick test on API 29 and later; other intents
            // are checked for the web-performance notification.
            if (intent.getStringExtra("key_speedtest_notification") != null && intent.getStringExtra("key_speedtest_notification").equalsIgnoreCase("notification_speedtest")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    resetToQuickTest();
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
        AppLogger.info(TAG, "onPause()");
        if(hasAcceptedPrivacyPolicy) {
            isVisibleToUser = false;
        }
        // When idle, listening and polling stop while paused; a running test keeps both so
        // sampling continues.
        if ((!isTestRunning) && (this.appContext != null)) {
            AppLogger.info("TimerStart", "stopTest:");
            SignalMonitor.getInstance(appContext).removeListener(this);
            stopSignalTimer();
        }

        // The sinr row is put back to its start state through MapCameraAnimator.
        if (this.cellLayoutB != null)
            MapCameraAnimator.getInstance(appContext).apply(cellLayoutB, 0);

        isChargerConnected = true;
    }


    /** Ends the running test and restores the idle home screen. */
    public final void resetHomeView() {
        // Server-selection flags are reset only for a notification- or request-started run.
        if (isBroadcastSent) {
            isBroadcastSent = false;
            if (ServerSelectionActivity.isServerChanged) {
                ServerSelectionActivity.isServerSelected = false;
                ServerSelectionActivity.isServerChanged = false;
            }
        }
        // uiHandler message 2 shows the floating menu closed again.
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
        // The wake lock is released here as well as in releaseWakeLock, only while held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // lastUpdateTime marks the moment the test stopped.
        lastUpdateTime = System.currentTimeMillis();
    }

    public void setAdvanceModeLayout(boolean enabled) {
        // Views are looked up lazily so this also works before bindMainViews has run.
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

    public final void initLocationServices() {
        // Location is read only when Google Play services are available; otherwise
        // locationProvider stays null and no location is read.
        if (AppUtils.checkGooglePlayServices(appContext)) {
            locationProvider = app.getNetworkInfo();
            updateLocation();
        } else {
            Log.d("location", "Sorry googlePlayService is not available");
        }
    }

    public final void handleBackPress() {
        AppLogger.info("checking", "onBackButtonClicked()");

        // Back first closes an expanded floating menu, then leaves an active result screen. With
        // no test running the app finishes and the process exits, so the stop dialog below is
        // reached only while a test runs.
        if ((floatingMenu != null) && (floatingMenu.isExpanded() == true)) {
            collapseFloatingMenu();
            floatingMenu.collapse();

            setFloatingButtonsVisibility(View.GONE);
        } else {
            hideProgressDialog();

            AppLogger.info("checking", "isResultFragment:" + ResultFragment.getInstance().isResultActive);

            if (ResultFragment.getInstance().isResultActive && !isBluetoothEnabled && !isAppUpgraded) {
                returnToHome();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
            builder.setTitle(" ");
            builder.setIcon(R.drawable.header_logo_green);

            AppLogger.debug(TAG, "testrunning check" + isTestRunning);

            if (isTestRunning)
                builder.setMessage("Do you want to stop test?");
            else {
                AppLogger.info("checking", "finish()");
                finish();
                System.exit(0);
            }

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface param1DialogInterface, int param1Int) {
                    AppLogger.debug(HomeActivity.getTag(), "testrunning check1" + isTestRunning);
                    // Yes restarts signal polling with a fresh timer and task, stops the test,
                    // drops queued messages of the speed-test fragment, cancels the countdown and,
                    // for a saved third-party session, replies "Test Stopped" and closes the task.
                    stopSignalTimer();
                    startSignalTimer();
                    pollTimer.scheduleAtFixedRate(pollTask, 0, 1000);

                    if (isTestRunning) {
                        updateTestState(HomeActivity.this);
                    }
                    if (SpeedTestFragment.getInstance().messageHandler != null) {
                        SpeedTestFragment.getInstance().messageHandler.removeCallbacksAndMessages(null);
                    }
                    AppUtils.getInstance(appContext).cancelCountdown();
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
        // Each category shows one gauge group: 2G gaugeLayoutOne, 3G scrollLayout, LTE and NR
        // gaugeLayoutTwo, Wi-Fi the info bar, and NONE an invisible gaugeLayoutOne. The
        // comparisons ignore case, so "Wifi" matches "WiFi".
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
                gaugeLayoutOne.setVisibility(View.INVISIBLE);
                scrollLayout.setVisibility(View.GONE);
                gaugeLayoutTwo.setVisibility(View.GONE);
                infoBar.setVisibility(View.GONE);
            }
            // Any category other than LTE, NR included, resets the stored band lock to Automatic
            // and shows the unlocked icon.
            if(!networkType.equalsIgnoreCase("LTE"))
            {
                saveBandLockingMode("Automatic");
                bandLockIcon.setImageResource(R.drawable.header_unlock);
            }
        }

    }

    public final void checkWebPerformanceIntent(Intent intent) {
        AppLogger.info(TAG, "checkIntentForWPTNotification()");
        // Logged-in campaign users go straight to the web-performance app with the retry counter
        // reset and the notification counted; others go through handleAirplaneMode.
        boolean isFromWebPerformanceLogoutNotification = intent.getBooleanExtra("fromWebPerformanceLogoutNotification", false);
        boolean isLoggedIn = AppUtils.getInstance(appContext).isCampaignLoggedIn();
        boolean isFromWebPerformanceNotification = intent.getBooleanExtra("fromWebPerformanceNotification", false);

        if (isLoggedIn && isFromWebPerformanceNotification) {
            AppLogger.info(TAG, "WebPerformance:   isFromWebPerformanceNotification: " + isFromWebPerformanceNotification);
            AppUtils.retryCount = 0;
            AppUtils.getInstance(appContext).saveWebPerformanceNotificationCount(appContext);
            new CampaignActivity().launchWebPerformanceApp(appContext);
        } else if (isFromWebPerformanceNotification) {
            handleAirplaneMode();
        }
    }

    public final void returnToHome() {
        // Unlike resetHomeView, this leaves the test state alone and only leaves the result
        // screen: menu closed, address keyboard hidden, ResultFragment inactive, header and start
        // page restored.
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(2);
        }
        ResultFragment.getInstance().hideAddressKeyboard();

        AppLogger.info(TAG, "sync on back button and testResult is:" + testHistory.toString());

        if (isBroadcastSent) {
            isBroadcastSent = false;
        }

        AppLogger.debug(TAG, "Resut fragment value checking" + ResultFragment.getInstance().isResultActive);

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
        // RSSI and link speed come straight from WifiManager's current connection.
        int rssi = wifiManager.getConnectionInfo().getRssi();
        Integer linkSpeed = wifiManager.getConnectionInfo().getLinkSpeed();


        // wifiSnr is refreshed only while idle and connected; during a test the previous value
        // keeps being recorded.
        if (!isTestRunning && (new WifiHelper().getWifiConnectionInfo(appContext) != null)) {
            if (SignalValueHolder.latestValue != null)
                wifiSnr = SignalValueHolder.latestValue.intValue();
        }

        // Link speed, in Mbps as WifiInfo reports it, is appended to linkSpeedSamples.
        if (linkSpeed != null) {
            linkSpeedSamples.add((double) linkSpeed);
        }

        // Basic mode records through recordWifiSignal; advance mode through recordMobileSignal,
        // which also shows the link speed.
        if (!isAdvanceMode)
            recordWifiSignal(rssi);
        else
            recordMobileSignal(rssi, linkSpeed);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (data != null) {
                // Results are forwarded to callbackManager whenever data is present.
                this.callbackManager.onActivityResult(requestCode, resultCode, data);
            }
            // QR results are handled only with Wi-Fi enabled. The action must contain "zxing", and
            // the parsed contents must split into exactly five fields before the device popup
            // appears with the current SSID; other contents show an invalid-code toast.
            if (NetworkUtils.getInstance(appContext).isWifiEnabled(appContext)) {
                if ((data != null) && (data.getAction().contains("zxing"))) {
                    this.scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    if (this.scanResult.getContents() != null) {
                        ArrayList<String> scanedDataList = new ArrayList<>();
                        scanedDataList = AppUtils.getInstance(appContext).parseScannedData(scanResult.getContents());
                        if (scanedDataList != null && scanedDataList.size() == 5) {
                            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                            if (wifiManager != null) {
                                currentSsid = NetworkUtils.getInstance(appContext).getWifiSsid();
                            }
                            AppUtils.getInstance(appContext).showScannedDevicePopup(this, scanedDataList, currentSsid);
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

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (hasAcceptedPrivacyPolicy) {
            hasPendingRate = false;
        }

        // Any pending server task is cancelled whenever the activity stops.
        AppUtils appUtils = AppUtils.getInstance(appContext);
        appUtils.cancelServerTask();
    }

    public void checkNetworkStatus() {

        // Called on each poll tick while a test runs. Connected: the network name is compared with
        // the test's start network. Disconnected: the counter grows; if NetworkUtils still reports
        // internet the test stops at once with message 7, otherwise it stops when the counter
        // reaches 10, about ten one-second ticks.
        if (AppUtils.isNetworkConnected(appContext)) {
            if (isTestRunning) {
                checkNetworkChange();
            } else {
                isTestRunning = true;
                ciValue = 0;
            }
        } else {
            if (ciValue != null) {
                ciValue++;
                AppLogger.log("checking", "networkCheck counter:" + ciValue);
            }
            if (NetworkUtils.getInstance(this).isInternetAvailable()) {
                isTestRunning = false;
                messageHandler.sendEmptyMessage(7);
            } else {
                // Give up after ten failed checks
                if (ciValue != null && ciValue == 10) {
                    isTestRunning = false;
                    messageHandler.sendEmptyMessage(7);
                }
            }
        }
    }

    public final void hideProgressDialog() {
        try {
            Context context = this.appContext;
            // A showing FriendsManager popup is closed through its handler with message 1.
            if (context != null && FriendsManager.getInstance(context).popupWindow != null && FriendsManager.getInstance(this.appContext).popupWindow.isShowing()) {
                FriendsManager.getInstance(this.appContext).handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records one mobile reading. It shares wifiRssiSamples, snrSamples and the sample flags with
     * recordWifiSignal, so mobile and Wi-Fi samples mix in the same lists.
     */
    public final void recordMobileSignal(int mobileSignalDbm, Integer intValue) {
        // The accepted range is -120 to 0 dBm inclusive. -85 is stored in wifiRssiSamples, while -121
        // or 3 only update the label. isBandLockPending tells whether the latest reading was
        // stored.
        if (mobileSignalDbm < -120 || mobileSignalDbm > 0) {
            isBandLockPending = false;
            // Out-of-range readings are shown but not recorded
            updateLevelLabel(hintLayout, linkText, mobileSignalDbm);
        } else {
            isBandLockPending = true;
            wifiRssiSamples.add(mobileSignalDbm);
            hasSignalSample = true;
            updateLevelLabel(hintLayout, linkText, mobileSignalDbm);
        }

        // The second argument is the link speed passed by updateWifiSignal; updateSinrValue writes
        // it to the Wi-Fi link-speed view.
        updateSinrValue(intValue);

        // wifiSnr must be 0 to 120 inclusive to be stored. Null falls to the else branch and is
        // still passed to updateWifiSnr.
        if (wifiSnr != null && wifiSnr >= 0 && wifiSnr <= 120) {

            snrSamples.add(wifiSnr);
            // hasMobileSample follows the latest wifiSnr. hasPingSample, once set here, is
            // never cleared by this method.
            hasMobileSample = true;

            hasPingSample = true;

            updateWifiSnr(wifiSnr);
        } else {
            hasMobileSample = false;
            updateWifiSnr(wifiSnr);
        }
    }

    public void checkNetworkChange() {

        // This local networkType holds the connectivity type, Mobile or Wifi, and hides the static
        // field; the Mobile branch reads the static category explicitly.
        String networkType = NetworkUtils.getInstance(appContext).getConnectivityType();

        if (networkType.equalsIgnoreCase("Mobile")) {
            currentNetworkName = NetworkParamHelper.getInstance(appContext).getNetworkParamUsingHiddenApi(HomeActivity.networkType, includeSubscription).getNetworkName();
        } else if (networkType.equalsIgnoreCase("Wifi")) {

            String wifiNameNew = wifiManager.getConnectionInfo().getSSID();
            String bssid = wifiManager.getConnectionInfo().getBSSID();

            // The quotes WifiManager puts around an SSID are removed before comparing.
            currentNetworkName = wifiNameNew.replaceAll("\"", "");
            lastStatus = currentNetworkName;

            currentBssid = bssid;
        }

        if (firstSsid != null && currentNetworkName != null) {
            // The network changed since the test started: stop the test
            if (!(firstSsid.equalsIgnoreCase(currentNetworkName))) {

                try {

                    // Stopping sets the running flags off, cancels the fragment tasks and stops
                    // the speed test; message 2 then shows the network-change dialog, and
                    // firstSsid is cleared so the next name read becomes the new reference.
                    isTestRunning = false;
                    SpeedTestFragment.getInstance().cancelAllTasks();
                    SpeedTest speedTest = SpeedTest.getInstance(appContext);
                    Boolean running = Boolean.FALSE;
                    speedTest.setRunning(running);
                    SpeedTest.getInstance(appContext).setUploadRunning(running);
                    SpeedTest.getInstance(appContext).stop();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                messageHandler.sendEmptyMessage(2);

                firstSsid = null;
            }
        } else {
            // A missing start or current name resets the failure counter.
            ciValue = 0;
        }
    }

    public final void resetToQuickTest() {
        FloatingActionsMenu menu = floatingMenu;
        if (menu != null && menu.isExpanded()) {
            collapseFloatingMenu();
            floatingMenu.collapse();
            setFloatingButtonsVisibility(View.GONE);
        }

        // With quick and speed tests enabled, the start page is reset to a quick test and marked
        // notification-started; otherwise location is requested.
        if (FeatureFlags.getInstance().isQuickTestEnabled() && FeatureFlags.getInstance().isSpeedTestEnabled()) {
            StartPageFragment.getInstance();
            StartPageFragment.isTestInProgress = false;
            isBroadcastSent = true;
            StartPageFragment.getInstance().resetTest();
            firstSsid = null;
            StartPageFragment.getInstance().isResetRequested = true;
            defaultTestName = "Quick Test";
            saveSettings();
            if (ResultFragment.getInstance().dialog != null && ResultFragment.getInstance().dialog.isShowing()) {
                ResultFragment.getInstance().dialog.dismiss();
            }
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Same dBm and wifiSnr ranges as recordMobileSignal, but no SINR update. Readings land in
     * the same wifiRssiSamples list as mobile ones.
     */
    public final void recordWifiSignal(int wifiSignalDbm) {
        if (wifiSignalDbm < -120 || wifiSignalDbm > 0) {
            isBandLockPending = false;
            // Out-of-range readings are shown but not recorded
            updateLevelLabel(wifiSignalLayout, wifiSignalText, wifiSignalDbm);
        } else {
            isBandLockPending = true;
            wifiRssiSamples.add(wifiSignalDbm);
            hasSignalSample = true;
            updateLevelLabel(wifiSignalLayout, wifiSignalText, wifiSignalDbm);
        }

        if (wifiSnr != null && wifiSnr >= 0 && wifiSnr <= 120) {

            snrSamples.add(wifiSnr);
            hasMobileSample = true;

            hasPingSample = true;

            updateWifiSnr(wifiSnr);
        } else {
            hasMobileSample = false;
            updateWifiSnr(wifiSnr);
        }
    }

    public final void checkPrivacyPolicy() {

        Log.d("track", "checkPrivacyPolicy(): entered");

        // The gauges stay hidden while the policy page is visible.
        gaugeLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);

        allowButton = (Button) findViewById(R.id.tv_decline);
        acceptButton = (Button) findViewById(R.id.tv_accept);

        nearestServerText = (TextView) findViewById(R.id.tv_privacy_policy_content);
        // The policy is fixed HTML rendered by Html.fromHtml; LinkMovementMethod below makes its
        // links tappable.
        nearestServerText.setText(Html.fromHtml("<p ALIGN=CENTER style=\"margin-bottom: 0.28cm\">\n" +
                "<H5 CLASS=\"western\" ALIGN=JUSTIFY>\n" +
                "<FONT COLOR=\"#ffffffa\"><FONT FACE=\"Calibri, serif\">PRIVACY POLICY</FONT></FONT>\n" +
                "</H5>\n" +
                "</p>\n" +
                "<p ALIGN=JUSTIFY style=\"margin-top: 0.05cm; margin-bottom: 0.05cm; line-height: 0.61cm\">\n" +
                "<FONT SIZE=2 style=\"font-size: 10pt\">           Thank you for using Netvelocity! Your privacy is important to us. To better protect your privacy, and to enhance experience for all visitors, we provide this privacy policy.\n" +
                "        </b></p><b> </b>\n" +
                "\n" +
                "        <p>\n" +
                "        <h4 class=\"headTitle\">1. Scope:</h4>\n" +
                "\n" +
                "1.1.\tNetVelocity (hereinafter referred to as \u201cApp\u201d, \u201cwe\u201d, \u201cour\u201d, \u201cus\u201d) is committed to protecting and respecting your privacy.  \n" +
                "\t<p>\n" +
                "\n" +
                "1.2.\tThis policy (this \u201cPrivacy Policy\u201d), together with the <a href=\"https://speedtest.example/\">terms and conditions</a>  of the App outlines the App\u2019s privacy practices regarding the collection, use and safeguard of your information through the App and the services offered thereupon. \n" +
                "\t<p>\n" +
                "1.3.\tBy using the App or registering or signing up for the App and submission of personal information; or if you are a minor, the submission of your personal information either by your parents (or your guardian) or by you with the permission of your parents (or guardian) to the App will be deemed as your acceptance of this Privacy Policy.\n" +
                "\t<p>\n" +
                "1.4.\tThe Terms are an electronic record in terms of the Information Technology Act, 2000 (as amended / re-enacted) (\u201cIT Act\") and rules thereunder, and is published in accordance with the provisions of Rule 3 (1) of the of the Information Technology (Intermediaries Guidelines) Rules, 2011, which mandates for publishing of rules and regulations, privacy policy and terms of use for access or usage of Application. This electronic record is generated by a computer system and does not require any physical or digital signatures.\n" +
                "\n" +
                "        </p>\n" +
                "        <a id=\"RefHeading1\"></a>\n" +
                "        <h4 class=\"headTitle\">2. Changes to the Privacy Policy:</h4>\n" +
                "\n" +
                "        <p>\n" +
                "          2.1.\tWe are obligated to protect your information in accordance with applicable laws, and regulations.\n" +
                "\t<p>\n" +
                "\n" +
                "2.2.\tThis Privacy Policy is subject to modification based on changes in the business, legal and regulatory requirements and will be updated online. We will make all efforts to communicate any significant changes to this Privacy Policy to you. You are encouraged to periodically visit this page to review the Privacy Policy and any changes to it.\n" +
                "\n" +
                "        </p>\n" +
                "\n" +
                "        <a id=\"RefHeading2\"></a>\n" +
                "        <h4 class=\"headTitle\">\n" +
                "          3.\tThird Party Services:\n" +
                "        </h4>\n" +
                "\n" +
                "        <p>\n" +
                "          3.1.\tPlease note that your mobile service provider, mobile operating system provider, third party applications on your device and/or on the App including such applications and services offered by group companies of the Company, social media platforms and websites that you access, third party operators may also collect, use and share information about you and your usage. We cannot control how these third parties collect, use, share or secure this information. For information about third-party privacy practices, please consult their respective privacy policies. \n" +
                "\n" +
                "        </p>\n" +
                "\n" +
                "        <a id=\"RefHeading3\"></a>\n" +
                "\n" +
                "        <h4 class=\"headTitle\">4. Personal Information we collect:</h4>\n" +
                "\n" +
                "        <p>\n" +
                "          4.1.\tPersonal information is defined as information that can be used to identify you and may include details such as your name, age, gender, contact information, products and services you are interested in or require more information about. Insofar as sensitive personal information is concerned, it will carry the meaning as may be defined by applicable laws from time to time.\n" +
                "\t<p>\n" +
                "4.2.\tThe following is the manner in which we collect, use, share and retain personal information:\n" +
                "\t<p>\n" +
                "<u> 4.2.1.\tCollection </u>\n" +
                "\n" +
                "4.2.1.1.\tYou agree that the App may collect such personal information, whenever relevant, to help providing you with information and to complete any transaction or provide any product you have requested or authorized. You also consent to the collection of certain personal information in the course of your applying for the products and/or services. \n" +
                "\t<p>\n" +
                "<u> 4.2.2.\tUsage </u>\n" +
                "\t<p>\n" +
                "4.2.2.1.\tThe App seeks this information either to (i) validate and process your request for the services of the App or information; (ii) to improve the quality of the App; (iii) to assist you to determine which services best meet your needs; or (iv) to facilitate our internal business operations, including the fulfilment of any legal and regulatory requirements; or (v) to provide you with recommendation about services you may be interested in, based on your use of the App; or (vi) to provide you with marketing communications and advertising that the App believe may be of interest of you ;or (vii) to facilitate your purchases (viii) to communicate with you; (ix) We use data to personalize, test, monitor, improve and upgrade our Services,\n" +
                "\t<p>\n" +
                "<u> 4.2.3.\tSharing </u>\n" +
                "\t<p>\n" +
                "4.2.3.1.\tWe may disclose personal information to our affiliates when necessary to perform services on our behalf or on your behalf, to provide display advertising and promotional services, providing search results and links (including paid listings and links), processing credit card payments, providing customer service etc.\n" +
                "\t<p>\n" +
                "4.2.3.2.\tWe may also share personal information with external organizations or individuals if we believe that access, use, preservation or disclosure of the information is reasonably necessary to:\n" +
                "\t<ul>\n" +
                "          <li>\n" +
                "<p> \tmeet any applicable law, regulation, legal process or enforceable governmental request; </p>\n" +
                "          <li>\n" +
                "<p> \tdetect, prevent or otherwise address fraud, security or technical issues; </p>\n" +
                "          <li>\n" +
                "<p> \tprotect against harm to the rights, property or safety of our customers or the public, as required or permitted by law.</p>\n" +
                "\n" +
                "<u> 4.2.4.\tRetention </u>\n" +
                "<p>\n" +
                "4.2.4.1.\tThe information so collected shall be retained only for a limited duration necessary to fulfil the purposes outlined herein unless a longer retention period is required or permitted by law and only for the purposes defined above. Once the purpose is achieved, all personal information is deleted in a safe and secure mode.\n" +
                "\n" +
                "        </p>\n" +
                "        <a id=\"RefHeading4\"></a>\n" +
                "\n" +
                "        <h4 class=\"headTitle\">\n" +
                "          5.Non-Personal Information:\n" +
                "        </h4>\n" +
                "\n" +
                "       <p>\n" +
                "\n" +
                "        5.1.\tNon-personal information is defined as any data that does not personally identify you and may include unique system or hardware identifiers, system or application software, and peripherals.\n" +
                "\n" +
                "\t<p>\n" +
                "5.2.\tAny non-personal information, when clubbed with personal information shall be treated as personal information. \n" +
                "\t<p>\n" +
                "5.3.\tThe following is the manner in which we collect, use, share and retain non-personal information.\n" +
                "\t</p>\n" +
                "<u> 5.3.1.\tCollection: </u>\n" +
                "\t<p>\n" +
                "\n" +
                "5.3.1.1.\tYou agree that the App may collect diagnostic, technical, usage related information, for the usage purposes described below.\n" +
                "\n" +
                "\t</p>\n" +
                "<u> 5.3.2.\tUsage: </u>\n" +
                "\n" +
                "\t<p>\n" +
                "5.3.2.1.\tThe above mentioned information is gathered periodically to provide and improve the App and services therein, facilitate the provision of software updates, product support and other services to you (if any) and to verify compliance with the terms of this Policy.\n" +
                "\t</p>\n" +
                "\n" +
                "<u> 5.3.3.\tSharing: </u>\n" +
                "\t<p>\n" +
                "\n" +
                "5.3.3.1.\tTo enable the App partners to improve their software, hardware and services designed for use with the App, we may also provide any such partner with a subset of diagnostic information that is relevant to that partner\u2019s software, hardware and/or services, as long as the diagnostic information is in a form that does not personally identify you.\n" +
                " \t</p>\n" +
                "<u> 5.3.4.\tRetention: </u>\n" +
                "\t<p>\n" +
                "\n" +
                "5.3.4.1.\tThe information so collected shall be retained only for a limited duration necessary to fulfill the purposes outlined herein unless a longer retention period is required or permitted by law and only for the purposes defined above. Once the purpose is achieved, all information is deleted in a safe and secure mode.\n" +
                "\t</p>\n" +
                "\n" +
                "        <a id=\"RefHeading5\"></a>\n" +
                "\n" +
                "        <h4 class=\"headTitle\">6.Location Services:</h4>\n" +
                "       \n" +
                "6.1.\tThe App, its licensees and agents, may access, collect and analyse your usage of the App and other information related to your location on a regular basis through Bluetooth and Wi-Fi signals and other technologies and data for the performance of the services provided by the App and to help improve the design, functionality, performance, and content of the App. In order to collect geo-location information, the location settings must be enabled on your device. Therefore, in some cases, the App may request that you enable the location settings.\n" +
                "\t<p>\n" +
                "6.2.\tExcept in cases where any specific services requested by you require or involve personal identification, the App collects location data anonymously and in a form that does not personally identify you. By using the App, you agree and consent to transmission, collection, maintenance, processing and use of your location data and queries to provide and improve such services of the App.\n" +
                "\t</p>\n" +
                "        <a id=\"RefHeading6\"></a>\n" +
                "\n" +
                "        <h4 class=\"headTitle\">\n" +
                "          7. Cookies:\n" +
                "        </h4>\n" +
                "\n" +
                "        <p>\n" +
                "          7.1.\tInformation collected by cookies and other technologies are treated as non-personal information. However, to the extent that IP addresses or similar identifiers are considered personal information by local law, we treat any information linked to such identifiers as personal information. Similarly, to the extent that non-personal information is combined with personal information, we will treat the combined information as personal information.\n" +
                "\n" +
                "        <a id=\"RefHeading6\"></a>\n" +
                "\t<h4 class=\"headTitle\">8. Other Information the App collects:</h4>\n" +
                "\n" +
                "        <p>\n" +
                "8.1\tThe App also may collect other information about you in ways that the App describe to you or otherwise with your consent. You can choose not to provide us with certain types of information, but doing so may affect your ability to avail and/or use some services.\n" +
                "\t<p>\n" +
                "8.2\tBy clicking \u201cI Accept\u201d button or by usage of the App you permit to enable certain functions of the device to find [the location of your device, Network KPIs at your location, Network Speed at your location] \n" +
                "\n" +
                "        </p>\n" +
                "        <a id=\"RefHeading8\"></a>\n" +
                "\n" +
                "        <h4 class=\"headTitle\">9. Third Party Applications, Websites &amp; Services:</h4>\n" +
                "\n" +
                "        <p>\n" +
                "          9.1.\tThe App may include links to other websites/applications, services offered by third party service providers/ applications or may display advertisements from third parties and other content that links to third party websites. Such websites/applications are governed by their respective privacy policies, which are out of the App\u2019s control. Use of any information you provide while using a third party website or application through the App, is governed by the privacy policy of the operator of the website / application / operator you are using/ visiting. That policy may differ from that of the App. If you can't find the privacy policy of any of such websites /application via a link from the website's homepage, you should contact the relevant website /application operator directly for more information.\n" +
                "        </p>\n" +
                "        \n" +
                "        <a id=\"RefHeading9\"></a>\n" +
                "\n" +
                "        <h4 class=\"headTitle\">10. Access, Correction and Deletion:</h4>\n" +
                "        <p>\n" +
                "          10.1.\tThe App strives hard to keep its records updated and accurate with your latest information. You shall be responsible to ensure that the information or data you provide from time to time is and shall be correct, current and updated and you have all the rights, permissions and consents to provide such information or data.\n" +
                "\t<p>\n" +
                "10.2.\tYou may note that deletion of certain information or withdrawal of consent may lead to cancellation of your access to the App or your access to certain features and services of the App. Additionally, we may not be able to process your request of correction, updating or deletion, in case the same is not supported by valid documents or data retention is required by the applicable law or law enforcement requests or under any judicial proceedings or it is extremely difficult to implement (such as requests related to backup copies or if a new system is required to process the request or change of technical design) or risks the privacy of other users.\n" +
                "\n" +
                "       \n" +
                "        <a id=\"RefHeading10\"></a>\n" +
                "\n" +
                "        </p><h4 class=\"headTitle\">11.Queries and Complaints:</h4>\n" +
                "        <p>\n" +
                "         11.1.\tWe are committed to protect your personal information collected and processed by us and look forward to your continued support for the same. In case of any feedback or concern regarding protection of your personal information, or any privacy-related feedback or concerns you may contact us via our Contact Us page.\n" +
                "        </p>\n" +
                "      </div>\n" +
                "    </div>\n" +
                "  \n" +
                "</body></html>"));

        nearestServerText.setMovementMethod(LinkMovementMethod.getInstance());


        // allowButton is bound to the decline view: it closes the task on API 21 and later and
        // finishes the activity on older versions.
        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    finishAndRemoveTask();
                } else {
                    finish();
                }

            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Accept hides the page. With speed and quick tests enabled it returns if
                // acceptance was already handled and otherwise goes through stopScan; without them
                // it goes through updateGauges, which runs onboarding next.
                getScanLayout(HomeActivity.this).setVisibility(View.GONE);

                if (FeatureFlags.getInstance().isSpeedTestEnabled() && FeatureFlags.getInstance().isQuickTestEnabled()) {
                    if (isCellScanActive(HomeActivity.this))
                        return;

                    stopScan(HomeActivity.this);

                } else {
                    updateGauges(HomeActivity.this);
                }
            }
        });
    }

    public void openAccountActivityFromTraiNotification() {

        AppLogger.log(TAG, "openAccountActivityFromTraiNotification");
        try {
            AppLogger.log(TAG, "" + isLocationPromptShown);

            // The accounts screen opens only while isLocationPromptShown is true.
            if (isLocationPromptShown) {
                Intent mIntent = new Intent(HomeActivity.this, AccountsActivity.class);
                mIntent.putExtra("launchFromTraiNotification", true);
                startActivity(mIntent);
            }

        } catch (Exception e) {
            AppLogger.logError(TAG, e.getMessage());
        }
    }

    public final void hideFloatingMenu() {

        // Shows the floating menu again in its closed state and clears isFloatingMenuOpen so
        // openFloatingMenu works again.
        ViewGroup menuGroup = floatingMenu;
        if (menuGroup != null) {
            menuGroup.setVisibility(View.VISIBLE);
            isFloatingMenuOpen = false;
        }
        if (addButton != null) {
            addButton.setVisibility(View.GONE);
        }
    }

    public final void checkRateAndIncreaseThread(double oldRate2, int threadNo) {

        AppLogger.log(TAG, "checkRateAndIncreaseThreadNew -> " + oldRate2);

        ThreadInfo lastThread = SpeedTest.getInstance(appContext).getLastThread();

        DebugLog.log(TAG, "checkRateAndIncreaseThreadNew -> Last thread" + lastThread, appContext);

        // Growth is considered only below 32 threads and when a last thread exists. The rate must
        // beat the last threshold and also the next one, threshold plus step, before threads
        // start. For example threshold 10 and cqiSampleCount 5: a rate of 18 beats 10 and 15, so
        // threads start with threshold 15 and a buffer doubled from 65536 to 131072; a rate of 12
        // beats only 10 and nothing starts.
        if (lastThread != null && SpeedTest.getInstance(appContext).getThreadCount() < 32) {

            int threshold = lastThread.getThreshold();
            int buffeSize = lastThread.getBufferSize();

            DebugLog.log(TAG, "checkRateAndIncreaseThreadNew threashold ->" + threshold + " bufferSize: " + buffeSize + " rate: " + oldRate2, appContext);

            if (oldRate2 > threshold) {

                // The step is rateStepLarge when the threshold equals cqiSampleCount, otherwise
                // cqiSampleCount.
                int next = (threshold == cqiSampleCount) ? rateStepLarge : cqiSampleCount;
                DebugLog.log(TAG, "checkRateAndIncreaseThreadNew next->" + next, appContext);
                int nextThreshold = threshold + next;
                DebugLog.log(TAG, "checkRateAndIncreaseThreadNew nextThreshold->" + nextThreshold, appContext);
                // Buffer size doubles until it reaches 1 MiB
                int nextBufferSize = (buffeSize < 1048576) ? buffeSize * 2 : buffeSize;

                DebugLog.log(TAG, "checkRateAndIncreaseThreadNew nextBufferSize->" + nextBufferSize, appContext);

                if (oldRate2 > nextThreshold) {
                    DebugLog.log(TAG, "checkRateAndIncreaseThreadNew increaseThreads", appContext);
                    SpeedTest.getInstance(appContext).startThreads(threadNo, nextThreshold, nextBufferSize);
                }
            }
        }
    }

    public void showBandLockPopup() {
        LayoutInflater layoutInflator = (LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflator.inflate(R.layout.layout_alert_band_lock, null);

        // The popup fills the screen and is anchored to its own content view.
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
        // Choosing the 850 option only shows a not-available toast.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_850) {
                    Toast.makeText(appContext, "This feature is not available.", Toast.LENGTH_SHORT).show();
                    AppLogger.log(getTag(), "changeBand() and selectedBand:850 Mhz");
                }
            }
        });

        // The radio button matching the stored mode is pre-checked.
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

        // OK sends the byte list tied to the checked radio through lockBandList, stores the mode
        // and updates the lock icon. With 850 checked none of the three branches match, so only
        // the popup closes.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getInfoPopup(HomeActivity.this) != null) {
                    if (getInfoPopup(HomeActivity.this).isShowing()) {
                        if (radioGroup.getCheckedRadioButtonId() == R.id.radio_2300) {
                            lockBandList(new byte[]{40});
                            setNetworkType(HomeActivity.this, "2300 Mhz");
                            getLogoImage(HomeActivity.this).setImageResource(R.drawable.header_lock);
                            AppLogger.log(getTag(), "changeBand() and selectedBand:2300 Mhz");
                        }
                        if (radioGroup.getCheckedRadioButtonId() == R.id.radio_1800) {
                            lockBandList(new byte[]{03});
                            setNetworkType(HomeActivity.this, "1800 Mhz");
                            getLogoImage(HomeActivity.this).setImageResource(R.drawable.header_lock);
                            AppLogger.log(getTag(), "changeBand() and selectedBand:1800 Mhz");
                        }
                        radioGroup.getCheckedRadioButtonId();
                        if (radioGroup.getCheckedRadioButtonId() == R.id.radio_auto) {
                            lockBandList(new byte[]{05, 03, 40});
                            setNetworkType(HomeActivity.this, "Automatic");
                            getLogoImage(HomeActivity.this).setImageResource(R.drawable.header_unlock);
                            AppLogger.log(getTag(), "changeBand() and selectedBand:Automatic");
                        }
                    }
                }
                getInfoPopup(HomeActivity.this).dismiss();
            }
        });


    }


    public void showPermissionDialog() {
        try {
            // Non-cancelable. Allow opens the app's settings page and sets isAlertShown so the
            // next onResume re-checks permissions; Deny finishes the activity. The dialog is kept
            // in the dialog field and shown only when not already showing.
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
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
        // Only a non-root instance started by the launcher's MAIN intent is finished, leaving the
        // existing task in front.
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
        // isAutoRetry is set before the scanner opens.
        isAutoRetry = true;
        ActivityLauncher mActivityLauncher = new ActivityLauncher((Activity) appContext);
        mActivityLauncher.to(QRCodeActivity.class).start();
    }

    /**
     * Prepares the timer and the task that polls signal data
     */
    public void startSignalTimer() {
        AppLogger.log("Listen", "CallTimer");
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        // isCapturing is set here; the task is only built and the caller schedules it.
        isCapturing = true;

        SignalMonitor.getInstance(appContext).restartListening();

        pollTask = new TimerTask() {
            @Override
            public void run() {
                DebugLog.log("Listen", "  SignalStrength Called", appContext);
                // On API 29 and later listening is restarted on every tick, idle or not.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    SignalMonitor.getInstance(appContext).restartListening();
                }
                // During a test each tick checks the network and then samples on the UI thread: NR
                // takes a sample and averages it at once, other types take a sample and average
                // the interval's lists.
                if (isTestRunning) {
                    checkNetworkStatus();

                    // The view and sample work below runs on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    if (("NR").equalsIgnoreCase(networkType) || ("5G").equalsIgnoreCase(networkType)) {
                        updateChart(HomeActivity.this);
                    } else {
                        refreshSignalViews(HomeActivity.this);
                        refreshSignalData(HomeActivity.this);
                    }
                        }
                    });
                }
            }
        };
    }

    /**
     * Asks for the regulatory reporting app when the app was upgraded, the user is logged in
     * and that app is not installed
     */

    public final void checkAppUpgradeStatus() {
        boolean appUpgraded = prefs.getBoolean("is_upgraded", false);
        boolean isuserLogin = prefs.getBoolean("campaign_login_status", false);
        AppLogger.log(TAG, "is appUpgraded : " + appUpgraded + " isuserLogin : " + isuserLogin);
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
                        // OK downloads the regulatory app from AppConstants.downloadUrl through
                        // CampaignActivity.
                        new CampaignActivity().runApkDownloadTask(AppConstants.downloadUrl, "NV_TRAIQOS", appContext);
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
        // Fragment tasks are cancelled first, then both running flags are set off and the speed
        // test stopped; a failure there is printed.
        SpeedTestFragment.getInstance().cancelAllTasks();
        try {
            SpeedTest speedTest = SpeedTest.create(appContext);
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

        AppLogger.log(TAG, "In openFloatingMenu: " + isFloatingMenuOpen);
        if (!isFloatingMenuOpen) {
            setFloatingButtonsVisibility(View.VISIBLE);
            floatingMenuLayout.setClickable(true);
            floatingMenu.setClickable(true);
            // "#BF000000" is black at 0xBF of 0xFF opacity, about 75%, dimming the screen behind
            // the menu.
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
        if (pollTimer != null) {
            // isCapturing is cleared with the timer. cancel stops future runs and purge drops
            // cancelled tasks; a null pollTimer is left alone.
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
            // Only the class of the passed instance is used; the instance itself just names the
            // target.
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
        // The download average is set to 0, then message 8 moves the speedometer to 0 and adds a
        // zero point if the graph index is still below 16; the 5G rate lists and the result time
        // are cleared after that.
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
            if (bundle.getBoolean("RECIPE_NOTIFICATION", false)) {
                SessionStore.getInstance(appContext).clear();
            }
        }
    }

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
                // A network-problem stop also sends uiHandler message 2 to restore the floating
                // menu.
                if (message != null) {
                    if (message.equalsIgnoreCase("Test is stopped due to network problem")) {
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(2);
                        }
                    }
                }
                // The failure counter is reset and polling restarted with a fresh timer and task.
                HomeActivity.setCiValue(HomeActivity.this, 0);
                stopSignalTimer();
                startSignalTimer();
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
                // A saved third-party session is answered with the message and the task closes;
                // otherwise the start page is shown.
                if (AppUtils.getInstance(appContext).hasSavedSession()) {
                    sendResultBroadcast(message);
                } else {
                    AppUtils.replaceFragmentWithBackStack(getSupportFragmentManager(), StartPageFragment.getInstance());
                }
            }


            @Override
            public void onClick(DialogInterface dialog, int which) {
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
        // Shown only when the activity is not finishing and canShowDialog allows it; the flag is
        // cleared once shown.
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
        // Same steps as addDataHolder, for download: copy the sample, check thread growth with
        // threadNo 0 unless UDP is enabled, append, and average with window 12. A zero rate is
        // appended but does not post message 8.
        DataHolder dataHolder = new DataHolder();
        dataHolder.setBytes(tcpHolder.getBytes());
        dataHolder.setDuration(tcpHolder.getDuration());
        dataHolder.setRate(tcpHolder.getRate());
        averageRate = dataHolder.getRate();
        DebugLog.log(TAG, "_dlRate " + averageRate, appContext);
        if (!AppPreferences.getInstance(appContext).isUdpEnabled()) {
            DebugLog.log(TAG, "Getting check checkRateAndIncreaseThreadNew", appContext);
            checkRateAndIncreaseThread(averageRate, 0);
        }

        dataHolderList.add(dataHolder);
        averageDownload = ServiceController.getInstance(appContext).calculateAverage(dataHolderList, 12);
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

    public final void on5GRateReceived(DataHolder tcpHolder) {
        // Like onDownloadRateReceived, but the redraw depends on the running average, so a
        // zero-rate sample still posts message 8 once earlier samples have made the average
        // positive.
        DataHolder dataHolder = new DataHolder();
        dataHolder.setBytes(tcpHolder.getBytes());
        dataHolder.setDuration(tcpHolder.getDuration());
        dataHolder.setRate(tcpHolder.getRate());
        averageRate = dataHolder.getRate();
        DebugLog.log(TAG, "5G_dlRate " + averageRate, appContext);
        if (!AppPreferences.getInstance(appContext).isUdpEnabled()) {
            DebugLog.log(TAG, "Getting check checkRateAndIncreaseThreadNew", appContext);
            checkRateAndIncreaseThread(averageRate, 0);
        }
        dataHolderList.add(dataHolder);
        averageDownload = ServiceController.getInstance(appContext).calculateAverage(dataHolderList, 12);
        AppLogger.log(TAG, "DlAvgRate-->" + averageDownload);
        if (averageDownload > 0) {
            messageHandler.sendEmptyMessage(8);
            lastResultTime = System.currentTimeMillis();
        }
    }

    /*
     * This will Close floating Menu if Showing
     * */
    public final void closeFloatingMenuIfOpen() {
        if (floatingMenu != null && floatingMenu.isExpanded()) {
            collapseFloatingMenu();
            floatingMenu.collapse();
            setFloatingButtonsVisibility(View.GONE);
        }
    }

    public final void checkLocationAndOpenWifiAnalyzer() {
        Log.d(TAG, "inSide wifi_analyzer");
        // Above API 22 location must be on: a settings dialog is offered when location mode is
        // off, and the analyzer opens when NetworkUtils reports location enabled. API 22 and below
        // open it directly.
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
                // if location mode is on and getLocationMode() returns 2 (battery saving).
                if (AppUtils.isLocationModeOn(appContext) && getLocationMode() == 2) {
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
        // Upload counterpart of clearDownloadRates: averageScore becomes 0 and message 9 redraws
        // the upload gauge.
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
     * Accessor names do not always match their fields; this returns the band-info view.
     */
    public static TextView getDownloadLabel(HomeActivity active) {
        return active.bandInfoText;
    }

    public static void triggerOpenFloatingMenu(HomeActivity active) {
        active.openFloatingMenu();
    }

    /**
     * Returns the band name label bound to tvBandName.
     */
    public static TextView getUploadLabel(HomeActivity active) {
        return active.bandLabel2;
    }

    public static void refreshDownloadStats(HomeActivity active) {
        active.updateNetworkCategoryUi();
    }

    /**
     * Returns the Wi-Fi BSSID view.
     */
    public static TextView getPingLabel(HomeActivity active) {
        return active.bssidText2;
    }


    public static void refreshUploadStats(HomeActivity active) {
        active.setNoneNetworkParams();
    }

    /**
     * Returns the cell-id view, which batteryText and cellIdText share.
     */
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

    /**
     * Returns the operator view of the network row.
     */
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

    /**
     * Returns the GPS-status view; updateTowerInfo writes On or Off into it.
     */
    public static TextView getSinrLabel(HomeActivity active) {
        return active.gpsStatusText;
    }

    public static void updateQualityStats(HomeActivity active, Integer i) {
        active.setQualityValue(i);
    }

    public static TextView getWifiIpText(HomeActivity homeActivity)
    {
        return homeActivity.wifiIpText;
    }

    public static void applySignalLevel(HomeActivity homeActivity, Integer num)
    {
        homeActivity.showSignalLevel(num);
    }

    public static TextView getOperatorLabelText(HomeActivity homeActivity)
    {
        return homeActivity.operatorLabelText;
    }

    public static void applyQualityLevel(HomeActivity homeActivity, Integer num)
    {
        homeActivity.showQualityLevel(num);
    }

    public static TextView getChannelText2(HomeActivity homeActivity)
    {
        return homeActivity.channelText2;
    }

    public static void applyRate(HomeActivity homeActivity, Double rate)
    {
        homeActivity.showRate(rate);
    }

    public static TextView getSessionText(HomeActivity homeActivity)
    {
        return homeActivity.sessionText;
    }

    /**
     * Wraps updateValueView for callers that hold only the activity reference.
     */
    public static void applyLevelColor(HomeActivity homeActivity, LinearLayout layout, TextView view, Integer num)
    {
        homeActivity.updateValueView(layout, view, num);
    }

    public static String getDeepLinkUrlValue(HomeActivity homeActivity)
    {
        return homeActivity.deepLinkUrlValue;
    }

    public static TextView getCellIdValueText(HomeActivity homeActivity)
    {
        return homeActivity.cellIdValueText;
    }

    public static String getTag()
    {
        return TAG;
    }

    public static double getLastLatitude(HomeActivity homeActivity)
    {
        return homeActivity.lastLatitude;
    }

    public static TextView getNetworkText(HomeActivity homeActivity)
    {
        return homeActivity.networkText;
    }

    public static double getLastLongitude(HomeActivity homeActivity)
    {
        return homeActivity.lastLongitude;
    }

    public static TextView getNetworkTypeText(HomeActivity homeActivity)
    {
        return homeActivity.networkTypeText;
    }

    public static LinearLayout getConsentLayout(HomeActivity homeActivity)
    {
        return homeActivity.consentLayout;
    }

    public static TextView getCqiLabel(HomeActivity homeActivity)
    {
        return homeActivity.cqiLabel;
    }

    public static LinearLayout getCellDetailsLayout(HomeActivity homeActivity)
    {
        return homeActivity.cellDetailsLayout;
    }

    public static TextView getCountText(HomeActivity homeActivity)
    {
        return homeActivity.countText;
    }

    public static LinearLayout getBandInfoLayout(HomeActivity homeActivity)
    {
        return homeActivity.bandInfoLayout;
    }

    public static TextView getDistanceText(HomeActivity homeActivity)
    {
        return homeActivity.distanceText;
    }

    public static LinearLayout getChartLayout2(HomeActivity homeActivity)
    {
        return homeActivity.chartLayout2;
    }

    public static TextView getLinkText(HomeActivity homeActivity)
    {
        return homeActivity.linkText;
    }

    public static int getLteLevel(HomeActivity homeActivity)
    {
        return homeActivity.lteLevel;
    }

    public static TextView getDeviceIdText(HomeActivity homeActivity)
    {
        return homeActivity.deviceIdText;
    }

    public static Integer getEcnoAverage(HomeActivity homeActivity)
    {
        return homeActivity.ecnoAverage;
    }

    public static TextView getStatusText(HomeActivity homeActivity)
    {
        return homeActivity.statusText;
    }

    public static FloatingActionsMenu getActionsMenu(HomeActivity homeActivity)
    {
        return homeActivity.floatingMenu;
    }

    public static TextView getWifiSignalText(HomeActivity homeActivity)
    {
        return homeActivity.wifiSignalText;
    }

    public static ImageView getBandLockIcon(HomeActivity homeActivity)
    {
        return homeActivity.bandLockIcon;
    }

    public static TextView getWifiSsidText(HomeActivity homeActivity)
    {
        return homeActivity.wifiSsidText;
    }

    public static boolean isWifiEnabledFlag(HomeActivity homeActivity)
    {
        return homeActivity.wifiEnabledFlag;
    }

    public static TextView getBandText(HomeActivity homeActivity)
    {
        return homeActivity.bandText;
    }

    public static boolean isGpsEnabledFlag(HomeActivity homeActivity)
    {
        return homeActivity.gpsEnabledFlag;
    }

    public static TextView getWifiBandText(HomeActivity homeActivity)
    {
        return homeActivity.wifiBandText;
    }

    public static LinearLayout getMidLayout(HomeActivity homeActivity)
    {
        return homeActivity.midLayout;
    }

    public static TextView getWifiFrequencyText(HomeActivity homeActivity)
    {
        return homeActivity.wifiFrequencyText;
    }

    public static LinearLayout getBadLayout(HomeActivity homeActivity)
    {
        return homeActivity.badLayout;
    }

    public static TextView getWifiSpeedText(HomeActivity homeActivity)
    {
        return homeActivity.wifiSpeedText;
    }

    public static LinearLayout getMobileLayout(HomeActivity homeActivity)
    {
        return homeActivity.mobileLayout;
    }

    public static TextView getWifiSecurityText(HomeActivity homeActivity)
    {
        return homeActivity.wifiSecurityText;
    }

    public static LinearLayout getBandLabelLayout(HomeActivity homeActivity)
    {
        return homeActivity.bandLabelLayout;
    }

    public static TextView getWifiStateText(HomeActivity homeActivity)
    {
        return homeActivity.wifiStateText;
    }

    public static LinearLayout getWifiLayout(HomeActivity homeActivity)
    {
        return homeActivity.wifiLayout;
    }

    public static TextView getJitterText(HomeActivity homeActivity)
    {
        return homeActivity.jitterText;
    }

    public static LinearLayout getDownloadLayout(HomeActivity homeActivity)
    {
        return homeActivity.downloadLayout;
    }

    public static int getRssiLevel(HomeActivity homeActivity)
    {
        return homeActivity.rssiLevel;
    }

    public static LinearLayout getChartLayout(HomeActivity homeActivity)
    {
        return homeActivity.chartLayout;
    }

    public static WifiManager getWifiManager(HomeActivity homeActivity)
    {
        return homeActivity.wifiManager;
    }

    public static LinearLayout getGoodLayout(HomeActivity homeActivity)
    {
        return homeActivity.goodLayout;
    }

    public static void setLteLevel(HomeActivity homeActivity, int i)
    {
        homeActivity.lteLevel = i;
    }

    public static LinearLayout getFloatingMenuLayout(HomeActivity homeActivity)
    {
        return homeActivity.floatingMenuLayout;
    }

    /**
     * Sets the network-failure counter; showMessageDialog resets it to 0.
     */
    public static void setCiValue(HomeActivity homeActivity, Integer num)
    {
        homeActivity.ciValue = num;
    }

    public static LinearLayout getAdvanceModeLayout(HomeActivity homeActivity)
    {
        return homeActivity.advanceModeLayout;
    }

    public static void setPciId(HomeActivity homeActivity, Integer pci)
    {
        homeActivity.servingPci = pci;
    }

    public static LinearLayout getBottomLayout(HomeActivity homeActivity)
    {
        return homeActivity.bottomLayout;
    }

    public static void setTelephonyManager(HomeActivity homeActivity, TelephonyManager telephonyManager)
    {
        homeActivity.telephonyManager = telephonyManager;
    }

    public static LinearLayout getGaugeLayoutTwo(HomeActivity homeActivity)
    {
        return homeActivity.gaugeLayoutTwo;
    }

    public static void setRssiLevel(HomeActivity homeActivity, int i)
    {
        homeActivity.rssiLevel = i;
    }

    public static LinearLayout getBandLayout2(HomeActivity homeActivity)
    {
        return homeActivity.bandLayout2;
    }

    public static void refreshCellData(HomeActivity homeActivity)
    {
        homeActivity.updateCellData();
    }

    public static Handler getDelayHandler(HomeActivity homeActivity)
    {
        return homeActivity.delayHandler;
    }

    public static void refreshSignalViews(HomeActivity homeActivity)
    {
        homeActivity.updateSignalViews();
    }

    public static PopupWindow getBandPopup(HomeActivity homeActivity)
    {
        return homeActivity.bandPopup;
    }

    public static void refreshQualityViews(HomeActivity homeActivity)
    {
        homeActivity.updateQualityViews();
    }

    public static boolean isCellScanActive(HomeActivity homeActivity)
    {
        return homeActivity.cellScanActive;
    }

    public static void refreshNeighbourViews(HomeActivity homeActivity)
    {
        homeActivity.updateNeighbourViews();
    }

    public static Integer getCellIdValue2(HomeActivity homeActivity)
    {
        return homeActivity.cellIdValue2;
    }

    public static void displayMessage(HomeActivity homeActivity, String message)
    {
        homeActivity.showMessage(message);
    }

    public static Integer getRssiAverage(HomeActivity homeActivity)
    {
        return homeActivity.rssiAverage;
    }

    public static void refreshTestViews(HomeActivity homeActivity)
    {
        homeActivity.updateTestViews();
    }

    public static Integer getRsrpAverage(HomeActivity homeActivity)
    {
        return homeActivity.rsrpAverage;
    }

    public static void refreshLayoutViews(HomeActivity homeActivity)
    {
        homeActivity.updateLayoutViews();
    }

    public static Integer getRsrqAverage(HomeActivity homeActivity)
    {
        return homeActivity.rsrqAverage;
    }

    public static void triggerStartTest(HomeActivity homeActivity)
    {
        homeActivity.startTest();
    }

    public static Runnable getRefreshRunnable(HomeActivity homeActivity)
    {
        return homeActivity.refreshRunnable;
    }

    public static void triggerMenuClick(HomeActivity homeActivity, View view)
    {
        homeActivity.handleMenuClick(view);
    }

    public static Integer getRxLevelAverage(HomeActivity homeActivity)
    {
        return homeActivity.rxLevelAverage;
    }

    public static void triggerStopTest(HomeActivity homeActivity)
    {
        homeActivity.stopTest();
    }

    public static Integer getRscpAverage(HomeActivity homeActivity)
    {
        return homeActivity.rscpAverage;
    }

    public static void triggerDeviceInfo(HomeActivity homeActivity)
    {
        homeActivity.showDeviceInfo();
    }

    public static Double getRateValue(HomeActivity homeActivity)
    {
        return homeActivity.rateValue;
    }

    public static void triggerSettings(HomeActivity homeActivity)
    {
        homeActivity.showSettings();
    }

    public static TelephonyManager getTelephonyManager(HomeActivity homeActivity)
    {
        return homeActivity.telephonyManager;
    }

    public static void triggerShare(HomeActivity homeActivity)
    {
        homeActivity.shareResults();
    }

    /*
     * Members that the pieces above call or read but that none of them declared.
     */

    /**
     * Read by other screens (ResultFragment, SettingActivity, StartPageFragment) to keep their
     * buttons off while a result is pending or a test is stopping.
     */
    public static boolean isResultPending = false;
    public static boolean isTestStopping = false;
    public static boolean isStartingTest = false;

    /**
     * Result views of the running test and the values they show. The speed test screen binds the
     * views; the message handler fills them.
     */
    public LinearLayout summaryResultLayout, latencyResultLayout, downloadResultLayout, uploadResultLayout;
    public TextView summaryResultText, latencyResultText, downloadResultText, uploadResultText;
    public TextView summaryValueText, latencyValueText, jitterValueText, packetLossValueText, downloadValueText, uploadValueText;
    public String latencyLevel, downloadLevel, uploadLevel;
    public Double jitterValue, packetLossValue;
    public int downloadSampleIndex, uploadSampleIndex;

    /**
     * Creation setup, run once both permissions are granted and the privacy policy is accepted:
     * the lists and receivers, the action bar, the network views, the start page, then the
     * notification, deep-link and third-party extras of the launch intent. sinrSamples is null
     * until this has run, which is how the callers tell.
     */
    public final void manageOnCreate() {
        // The null check makes repeated calls from onResume, handlePermissionState,
        // acceptPrivacyPolicy, setupOnboardingNext and the permission result harmless.
        if (sinrSamples != null) {
            return;
        }
        initCollections();
        initLocationAndCells();
        initActionBar();
        // registerReceivers follows initCollections, which creates networkReceiver; called earlier
        // it would register a null receiver.
        registerReceivers();
        // initLocationServices needs app, which initCollections sets.
        initLocationServices();
        updateNetworkCategoryUi();
        setAdvanceModeLayout(isAdvanceMode);
        if (gaugeLayout != null) {
            gaugeLayout.setVisibility(View.VISIBLE);
        }
        showResultLayout();
        AppUtils.replaceFragmentWithBackStack(getSupportFragmentManager(), StartPageFragment.getInstance());
        // Intent handling runs last, once the views, lists and start page exist.
        handleIntent();
        parseDeepLink();
        applyIntentData();
    }

    /** Reads the auto-start setting, which is on unless the user turned it off. */
    public final void applyAutoStart() {
        autoStart = getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("keyAutoStart", true);
    }

    public final void applyGpsFlag() {
        gpsEnabledFlag = isGpsEnabled();
    }

    /**
     * The launch intent of a notification: a speed-test notification resets the home screen to a
     * quick test, any other intent is checked for the web-performance notification.
     */
    public final void handleLaunchIntent(Intent intent) {
        launchIntent = intent;
        String notification = intent.getStringExtra("key_speedtest_notification");
        if (notification != null && notification.equalsIgnoreCase("notification_speedtest")) {
            resetToQuickTest();
        } else {
            checkWebPerformanceIntent(intent);
        }
    }

    /**
     * The web-performance notification needs a campaign login: with airplane mode on the user is
     * told to turn it off, otherwise the accounts screen opens for the login.
     */
    public final void handleAirplaneMode() {
        airplaneMode = AppUtils.isAirplaneModeOn(appContext);
        if (airplaneMode) {
            Toast.makeText(appContext, "Please turn off airplane mode", Toast.LENGTH_SHORT).show();
        } else {
            openAccountActivity();
        }
    }

    /**
     * The third-party request decoded into cachedSsid is stored and loaded as combineRequest; its
     * result is pending until sendResultBroadcast sends it.
     */
    public final void runThirdPartyTest() {
        isResultPending = true;
        saveWorkOrder();
    }

    /** The test chosen for a notification (defaultTestName) becomes the selected test. */
    public final void saveSettings() {
        // "Full Test" in defaultTestName sets the full-test flag; any other name clears it.
        testType = defaultTestName;
        AppUtils.getInstance(appContext).setFullTestFlag("Full Test".equalsIgnoreCase(defaultTestName), appContext);
    }

    /** Keeps the advance-mode setting of this launch. */
    public final void saveCellSettings() {
        getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().putBoolean("keyAdvanceMode", isAdvanceMode).apply();
    }

    public final boolean isPassiveMonitoring() {
        return getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("passive_monitoring", false);
    }

    /** Shows or hides the six tool buttons of the floating menu. */
    public final void setFloatingButtonsVisibility(int visibility) {
        // Null buttons are skipped, so this also works before setupFloatingMenu has bound them.
        FloatingActionButton[] buttons = {floatingButtonA, fabSecondary, deviceInfoButton, floatingButtonD, floatingButtonE, floatingButtonF};
        for (FloatingActionButton button : buttons) {
            if (button != null) {
                button.setVisibility(visibility);
            }
        }
    }

    /** The idle home screen after a test: mode layout, network header and the closed menu. */
    public final void refreshHomeScreen() {
        setAdvanceModeLayout(isAdvanceMode);
        updateNetworkCategoryUi();
        hideFloatingMenu();
    }

    /** Both mode flags follow the setting, and the matching layout is shown. */
    public final void setAdvanceMode(boolean advanceMode) {
        // Both mode flags take the same value here.
        isAdvanceMode = isAdvancedMode = advanceMode;
        setAdvanceModeLayout(advanceMode);
    }

    public final void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public final void unregisterReceivers() {
        // Each unregister is wrapped, since unregistering a receiver that is not registered throws
        // IllegalArgumentException; the listener and polling are stopped afterwards either way.
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            isReceiverRegistered = false;
            appContext.unregisterReceiver(wifiMonitor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SignalMonitor.getInstance(appContext).removeListener(this);
        stopSignalTimer();
    }

    /** The name of the network in use: the Wi-Fi SSID on Wi-Fi, else the operator name. */
    public final void currentNetworkName() {
        // On Wi-Fi this is the SSID with its quotes removed; otherwise the operator name from
        // TelephonyManager.
        if ("WiFi".equalsIgnoreCase(NetworkUtils.getInstance(appContext).getConnectivityType())) {
            WifiManager manager = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            currentNetworkName = manager.getConnectionInfo() == null ? null : manager.getConnectionInfo().getSSID().replaceAll("\"", "");
        } else {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            currentNetworkName = manager.getNetworkOperatorName();
        }
    }

    /** Shows the operator and codes of the network that was read, in the advance-mode row. */
    public final void showNetworkParams(NetworkParamHolder holder) {
        // Does nothing for a null holder or in basic mode; a missing MCC or MNC shows "-".
        if (holder == null || !isAdvanceMode) {
            return;
        }
        if (holder.getOperatorName() != null) {
            nwOperatorText.setText(holder.getOperatorName());
        }
        nwMccValue.setText(holder.getMcc() == null ? "-" : String.valueOf(holder.getMcc()));
        nwMncValue.setText(holder.getMnc() == null ? "-" : String.valueOf(holder.getMnc()));
    }

    /** Message 3 and every signal message: the network type and its views follow the change. */
    public final void refreshNetworkInfo() {
        updateNetworkCategoryUi();
    }

    /**
     * Live mobile signal (message 11): the main value of the technology goes to the signal gauge,
     * its quality value to the quality gauge.
     */
    public final void showMobileSignal(SignalParameters parameters) {
        if (parameters == null) {
            return;
        }
        // Signal and quality per technology: 2G uses RxLev and RxQual, 3G RSCP and Ec/Io, and any
        // other type RSRP and RSRQ.
        Integer signal;
        Integer quality;
        if ("2G".equalsIgnoreCase(networkType)) {
            signal = parameters.getRxLevel();
            quality = parameters.getRxquality();
        } else if ("3G".equalsIgnoreCase(networkType)) {
            signal = parameters.getRscp();
            quality = parameters.getEcio();
        } else {
            signal = parameters.getRsrp();
            quality = parameters.getRsrq();
        }
        // Both presence flags follow the quality value, so the basic-mode 2G and 3G labels appear
        // only when it exists.
        hasSecondaryValue = isActive = quality != null;
        updateNetworkQuality(signal);
        setQualityValue(quality);
    }

    /** Live Wi-Fi signal (message 11): RSSI and link speed of the connection. */
    public final void showWifiSignal(SignalParameters parameters) {
        // Wi-Fi values come from WifiManager, not from the parameters, and nothing happens before
        // initCollections has created the lists.
        if (wifiManager != null && linkSpeedSamples != null) {
            updateWifiSignal();
        }
    }

    public final void refreshMobileViews() {
        if (networkParams != null) {
            updateTowerInfo(networkParams);
        }
    }

    public final void refreshWifiViews() {
        bandLabelLayout.setVisibility(View.VISIBLE);
    }

    /** Signal gauge, basic mode: a Good / Avg / Bad label. */
    public final void updateBasicView(Integer signal) {
        updateValueView(downloadLayout, statusText, signal);
    }

    /** Signal gauge, advance mode: the value in the circle of the technology. */
    public final void updateAdvancedView(Integer signal) {
        if ("2G".equalsIgnoreCase(networkType)) {
            updateValueView(rxLevelBackground, rxLevelText, signal);
        } else if ("3G".equalsIgnoreCase(networkType)) {
            updateValueView(rscpBackground, rscpText, signal);
        } else if ("WiFi".equalsIgnoreCase(networkType)) {
            updateValueView(wifiRssiBackground, wifiRssiText, signal);
        } else {
            updateValueView(lteRsrpBackground, lteRsrpText, signal);
        }
    }

    /** Quality gauge: the value in advance mode, a label otherwise. */
    public final void setQualityValue(Integer quality) {
        // Needs both a value and a known category; advance mode shows the number and basic mode a
        // label.
        if (quality == null || networkType == null) {
            return;
        }
        if (isAdvanceMode) {
            updateCellValue(quality);
        } else {
            updateNetworkLabel(quality);
        }
    }

    public final void updateLevelLabel(LinearLayout layout, TextView textView, int dbm) {
        // The dBm is always shown as text, and AppUtils picks the colour on the Wi-Fi scale.
        textView.setText(String.valueOf(dbm));
        AppUtils.setWifiBackground(dbm, layout);
    }

    /** Link speed of the Wi-Fi connection, shown in advance mode. */
    public final void updateSinrValue(Integer linkSpeed) {
        if (linkSpeed != null) {
            wifiLinkSpeedText.setText(String.valueOf(linkSpeed));
        }
    }

    /** Advance mode without a network: the signal circles go back to "-". */
    public final void resetNoneState() {
        lteRsrpText.setText("-");
        lteRsrqText.setText("-");
        lteSinrText.setText("-");
        countText.setText("-");
        rscpText.setText("-");
        ecnoText.setText("-");
        rxLevelText.setText("-");
        rxQualityText.setText("-");
    }

    /** Sends the band list to the modem's band-preference receiver (the FL7008 band lock). */
    public final void lockBandList(byte[] bandList) {
        // The band list travels in a band_list byte-array extra on a broadcast with action
        // lte.band.preference.setting.
        Intent intent = new Intent("lte.band.preference.setting");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putByteArray("band_list", bandList);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    public final void resetTestView() {
        // Graph indices and speed maps return to empty so the next test draws from the first
        // point.
        downloadSampleIndex = 0;
        uploadSampleIndex = 0;
        downloadSpeedMap.clear();
        uploadSpeedMap.clear();
        SpeedTestFragment.getInstance().resetGauges();
    }

    /** 3G statistics of the finished test (RSCP, Ec/Io, Ec/No and CQI lists) into testHistory. */
    public final void populateSignalHistory() {
        // Min and max come from the list ends, as in setTestHistoryValues; empty lists fall back
        // to the last interval averages.
        if (signalParamList.getRscpList() != null && signalParamList.getRscpList().size() > 0) {
            testHistory.setMinRscp(AppUtils.firstValue(signalParamList.getRscpList()));
            testHistory.setMaxRscp(AppUtils.lastValue(signalParamList.getRscpList()));
            testHistory.setAvgRscp(AppUtils.averageInteger(signalParamList.getRscpList()));
        } else {
            testHistory.setMinRscp(rscpAverage);
            testHistory.setMaxRscp(rscpAverage);
            testHistory.setAvgRscp(rscpAverage);
        }
        if (signalParamList.getEcnoList() != null && signalParamList.getEcnoList().size() > 0) {
            testHistory.setMinEcNo(AppUtils.firstValue(signalParamList.getEcnoList()));
            testHistory.setMaxEcNo(AppUtils.lastValue(signalParamList.getEcnoList()));
            testHistory.setAvgEcNo(AppUtils.averageInteger(signalParamList.getEcnoList()));
        } else {
            testHistory.setMinEcNo(ecnoAverage);
            testHistory.setMaxEcNo(ecnoAverage);
            testHistory.setAvgEcNo(ecnoAverage);
        }
    }

    public void handleMenuClick(View view) {
        showMoreMenu(this);
    }

    public void startTest() {
        StartPageFragment.getInstance().triggerStartTest();
    }

    public void stopTest() {
        resetHomeView();
    }

    public void showDeviceInfo() {
        launchMenuActivity(new DeviceInfoActivity());
    }

    public void showSettings() {
        startActivity(new Intent(appContext, SettingActivity.class));
    }

    /** Shares the last result as text. */
    public void shareResults() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is the result of testHistory's toString.
        share.putExtra(Intent.EXTRA_TEXT, String.valueOf(testHistory));
        startActivity(Intent.createChooser(share, "Share result"));
    }

    public void showMessage(String message) {
        showMessageDialog(message);
    }

    public void updateCellData() {
        if (networkParams != null) {
            trackBandCount(networkParams);
        }
    }

    /** One signal sample of the running test, from the monitor (and the Wi-Fi connection). */
    public void updateSignalViews() {
        updateSignalInfo(null);
        if (isWifiNetwork()) {
            updateWifiSignal();
        }
    }

    public void updateQualityViews() {
        calculateSignalByNetwork();
    }

    public void updateNeighbourViews() {
        updateNetworkLayout();
    }

    /** The signal statistics of the finished test go into testHistory. */
    public void updateTestViews() {
        dispatchTestHistory();
    }

    public void updateLayoutViews() {
        updateNetworkLayout();
    }

    public void showSignalLevel(Integer level) {
        updateNetworkQuality(level);
    }

    public void showQualityLevel(Integer level) {
        setQualityValue(level);
    }

    public void showRate(Double rate) {
        updateSinrLabel(rate);
    }

    public void refreshLteViews() {
        updateNetworkCategoryUi();
    }

    public void refreshNrViews() {
        resetNoneState();
    }

    /** The message dialog of a stopped test; the stopped time opens the 5 s restart window. */
    public final void stopTestWithMessage(String message) {
        // isTestRunning is cleared before the dialog so the poll task stops sampling.
        isTestRunning = false;
        lastUpdateTime = System.currentTimeMillis();
        showMessageDialog(message);
    }

    /*
     * Static accessors used by the handlers and listeners above.
     */
    public static LinearLayout getGaugeLayout(HomeActivity activity) {
        return activity.gaugeLayout;
    }

    /** The privacy-policy page. */
    public static LinearLayout getScanLayout(HomeActivity activity) {
        return activity.infoLayout;
    }

    /** The permission page. */
    public static LinearLayout getBandLayout(HomeActivity activity) {
        return activity.bandLayout;
    }

    public static LinearLayout getRangeLayout(HomeActivity activity) {
        return activity.graphLayout;
    }

    public static LinearLayout getSsidLayout(HomeActivity activity) {
        return activity.floatingMenuLayout;
    }

    /**
     * Returns cellDetailsLayout, which uiHandler message 4 collapses.
     */
    public static LinearLayout getCollapsibleLayout(HomeActivity activity) {
        return activity.cellDetailsLayout;
    }

    public static TextView getChannelNumberText(HomeActivity activity) {
        return activity.channelText2;
    }

    public static TextView getFrequencyText(HomeActivity activity) {
        return activity.frequencyValueText;
    }

    /**
     * Returns the cell-id view of the network row.
     */
    public static TextView getQualityText(HomeActivity activity) {
        return activity.cellIdText;
    }

    /**
     * Returns the tv_network label, which updateTowerInfo sets to Operator.
     */
    public static TextView getSpeedText(HomeActivity activity) {
        return activity.levelText;
    }

    /**
     * Returns the tv_operator view that shows the operator name.
     */
    public static TextView getSsidText(HomeActivity activity) {
        return activity.cqiLabel;
    }

    public static TextView getWifiBssidText(HomeActivity activity) {
        return activity.bssidText2;
    }

    public static PopupWindow getInfoPopup(HomeActivity activity) {
        return activity.bandPopup;
    }

    public static ImageView getLogoImage(HomeActivity activity) {
        return activity.bandLockIcon;
    }

    /**
     * Despite its name, saves the band-locking mode.
     */
    public static void setNetworkType(HomeActivity activity, String bandMode) {
        activity.saveBandLockingMode(bandMode);
    }

    /** Closing the floating menu returns its buttons to the closed look. */
    public static void refreshNeighbours(HomeActivity activity) {
        activity.collapseFloatingMenu();
    }

    /** uiHandler 1: a test is being started, so the floating menu goes away. */
    public static void refreshProgress(HomeActivity activity) {
        activity.hideFloatingButtons();
    }

    /** uiHandler 2: back to idle, the floating menu is shown closed. */
    public static void refreshStatus(HomeActivity activity) {
        activity.hideFloatingMenu();
    }

    /** uiHandler 3: the start was handled, an open floating menu is closed. */
    public static void refreshResult(HomeActivity activity) {
        activity.closeFloatingMenuIfOpen();
    }

    /** Averages the signal samples of the last poll interval. */
    public static void refreshSignalData(HomeActivity activity) {
        // calculateSignalByNetwork handles the mobile lists, and on Wi-Fi calculateAverages also
        // averages the Wi-Fi lists.
        activity.calculateSignalByNetwork();
        if (isWifiNetwork()) {
            activity.calculateAverages();
        }
    }

    /** One 5G sample of the running test, averaged at once. */
    public static void updateChart(HomeActivity activity) {
        activity.updateSignalInfo(null);
        activity.calculateSignalParameter();
    }

    public static void onViewClicked(HomeActivity activity, View view) {
        activity.hideKeyboard(view);
    }

    /**
     * Runs the back-press handling.
     */
    public static void resetCellViews(HomeActivity activity) {
        activity.handleBackPress();
    }

    /** Privacy policy accepted with location granted: on to the gauges, or to the permissions. */
    public static void stopScan(HomeActivity activity) {
        // acceptPrivacyPolicy runs setup when both grants exist; otherwise onboarding continues.
        activity.acceptPrivacyPolicy();
        if (!(FeatureFlags.getInstance().isPhoneStateGranted() && FeatureFlags.getInstance().isLocationGranted())) {
            activity.setupOnboardingNext();
        }
    }

    /** Privacy policy accepted without location: on to the permission onboarding. */
    public static void updateGauges(HomeActivity activity) {
        activity.acceptPrivacyPolicy();
        activity.setupOnboardingNext();
    }

    /** A third-party test starts once its request is loaded, with the test type it asked for. */
    public static void updateInfoPanel(HomeActivity activity) {
        // Opens the start page's test dialog; the requested test type has been put in testType
        // before this call.
        StartPageFragment.getInstance().openTestDialog();
    }

    /** Stopping a running test from the back-press dialog. */
    public static void updateTestState(HomeActivity activity) {
        activity.stopTest();
    }

    /**
     * Null views are skipped, and a null level shows "-".
     */
    public static void showResultLevel(HomeActivity activity, LinearLayout layout, TextView textView, String level) {
        if (layout != null && textView != null) {
            layout.setVisibility(View.VISIBLE);
            textView.setText(level == null ? "-" : level);
        }
    }

    public static void showValue(TextView textView, Double value) {
        if (textView != null) {
            // Values show with two decimals and a dot, so 12.3456 shows "12.35"; null shows "-".
            textView.setText(value == null ? "-" : String.format(Locale.US, "%.2f", value));
        }
    }

    public static void showSummaryValue(HomeActivity activity, Double value) {
        showValue(activity.summaryValueText, value);
    }

    public static void showLatency(HomeActivity activity, Double value) {
        showValue(activity.latencyValueText, value);
    }

    public static void showJitter(HomeActivity activity, Double value) {
        showValue(activity.jitterValueText, value);
    }

    public static void showPacketLoss(HomeActivity activity, Double value) {
        showValue(activity.packetLossValueText, value);
    }

    public static void showDownload(HomeActivity activity, Double value) {
        showValue(activity.downloadValueText, value);
    }

    public static void showUpload(HomeActivity activity, Double value) {
        showValue(activity.uploadValueText, value);
    }

    public static LinearLayout getSummaryResultLayout(HomeActivity activity) {
        return activity.summaryResultLayout;
    }

    public static TextView getSummaryResultText(HomeActivity activity) {
        return activity.summaryResultText;
    }

    public static LinearLayout getLatencyResultLayout(HomeActivity activity) {
        return activity.latencyResultLayout;
    }

    public static TextView getLatencyResultText(HomeActivity activity) {
        return activity.latencyResultText;
    }

    public static LinearLayout getDownloadResultLayout(HomeActivity activity) {
        return activity.downloadResultLayout;
    }

    public static TextView getDownloadResultText(HomeActivity activity) {
        return activity.downloadResultText;
    }

    public static LinearLayout getUploadResultLayout(HomeActivity activity) {
        return activity.uploadResultLayout;
    }

    public static TextView getUploadResultText(HomeActivity activity) {
        return activity.uploadResultText;
    }

    public static String getLatencyLevel(HomeActivity activity) {
        return activity.latencyLevel;
    }

    public static String getDownloadLevel(HomeActivity activity) {
        return activity.downloadLevel;
    }

    public static String getUploadLevel(HomeActivity activity) {
        return activity.uploadLevel;
    }

    /**
     * Ignores its argument and returns the static currentLatency.
     */
    public static Double getLatencyValue(HomeActivity activity) {
        return currentLatency;
    }

    public static Double getJitterValue(HomeActivity activity) {
        return activity.jitterValue;
    }

    public static Double getPacketLossValue(HomeActivity activity) {
        return activity.packetLossValue;
    }

    /** The running download average (the last 12 samples). */
    public static double getDownloadSpeed(HomeActivity activity) {
        return averageDownload;
    }

    public static Double getDownloadValue(HomeActivity activity) {
        return averageDownload;
    }

    /** The running upload average (the last 12 samples). */
    public static double getUploadSpeed(HomeActivity activity) {
        return averageScore;
    }

    public static Double getUploadValue(HomeActivity activity) {
        return averageScore;
    }

    public static int getDownloadSampleIndex(HomeActivity activity) {
        return activity.downloadSampleIndex;
    }

    public static void setDownloadSampleIndex(HomeActivity activity, int index) {
        activity.downloadSampleIndex = index;
    }

    public static int getUploadSampleIndex(HomeActivity activity) {
        return activity.uploadSampleIndex;
    }

    public static void setUploadSampleIndex(HomeActivity activity, int index) {
        activity.uploadSampleIndex = index;
    }

    /**
     * When executed, starts passive capture through PassiveSdkController off the main thread. The
     * context given to the constructor is stored, but the call uses the activity's appContext.
     */
    public class BackgroundRefreshTask extends AsyncTask
    {
        public final Context context;

        public BackgroundRefreshTask(Context context)
        {
            this.context = context;
        }

        @Override
        public Object doInBackground(Object[] objects)
        {
            PassiveSdkController.getInstance(appContext).startPassive(true);
            return null;
        }
    }

    /**
     * Registered for WIFI_STATE_CHANGED in refreshNetworkParams. It acts only while
     * wifiEnabledFlag is true, reading the connection and copying SSID, BSSID, IP, frequency,
     * channel and security into the views and testHistory.
     */
    public class WifiMonitor extends BroadcastReceiver
    {
        /**
         * SSID, BSSID and IP of the last connection this receiver read; they keep their old values
         * when the connection info is null.
         */
        public String ssid = null;
        public String bssid = null;
        public String ipAddress = null;

        public final void refreshDisplay()
        {
            // Advance mode fills the detailed Wi-Fi views; basic mode writes band, SSID and
            // channel into the compact row.
            if (isAdvanceMode)
            {
                updateConnectedViews();
            }
            else
            {
                if (channelBand != null)
                {
                    bandText.setText(channelBand);
                }
                cqiLabel.setText(ssid);
                if (channelNumber != null)
                {
                    getChannelNumberText(HomeActivity.this).setText(String.valueOf(channelNumber));
                }
            }
            // IP, frequency and channel are written to testHistory only when known; the BSSID is
            // written even when null.
            if (ipAddress != null)
            {
                testHistory.setInternalIp(ipAddress);
            }
            testHistory.setBssid(bssid);
            if (frequency != null)
            {
                testHistory.setFrequency(frequency);
            }
            if (channelNumber != null)
            {
                testHistory.setChannel(channelNumber);
            }
            // firstSsid becomes the SSID only if no start network was recorded yet.
            if (firstSsid == null)
            {
                firstSsid = ssid;
            }
        }

        public final void updateConnectedViews()
        {
            wifiSsidText.setText(ssid);
            getWifiBssidText(HomeActivity.this).setText(bssid);
            wifiIpText.setText(ipAddress);
            if (frequency != null)
            {
                wifiFrequencyText.setText(frequency + " MHz");
            }
            if (channelBand != null)
            {
                wifiBandText.setText(channelBand);
            }
            if (wifiConnected)
            {
                wifiStateText.setText("Connected");
            }
            else
            {
                wifiStateText.setText("Disconnected");
            }
        }

        public final void retrieve()
        {
            // On API 22 and later with location services off, frequency, band and channel come
            // from the connection info. Otherwise the connected scan result supplies them along
            // with the security type, with the connection info as fallback when there is no scan
            // result.
            lastScanResult = NetworkUtils.getInstance(appContext).getConnectedScanResult();
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt > 21 && !AppUtils.isLocationEnabled(appContext) && wifiManager.getConnectionInfo() != null)
            {
                frequency = wifiManager.getConnectionInfo().getFrequency();
                channelBand = NetworkUtils.getInstance(appContext).getWifiBandFromFrequency(wifiManager.getConnectionInfo().getFrequency());
                channelNumber = AppUtils.getWifiChannel(wifiManager.getConnectionInfo().getFrequency());
            }
            else
            {
                if (lastScanResult != null)
                {
                    frequency = lastScanResult.frequency;
                    channelBand = NetworkUtils.getInstance(appContext).getWifiBandFromFrequency(lastScanResult.frequency);
                    channelNumber = AppUtils.getWifiChannel(lastScanResult.frequency);
                    securityType = NetworkUtils.getInstance(appContext).getSecurityTypeFromScanResult(lastScanResult);
                }
                else if (sdkInt >= 21 && wifiManager.getConnectionInfo() != null)
                {
                    frequency = wifiManager.getConnectionInfo().getFrequency();
                    channelBand = NetworkUtils.getInstance(appContext).getWifiBandFromFrequency(wifiManager.getConnectionInfo().getFrequency());
                    channelNumber = AppUtils.getWifiChannel(wifiManager.getConnectionInfo().getFrequency());
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Nothing happens while wifiEnabledFlag is false.
            if (wifiEnabledFlag)
            {
                refreshDownloadStats(HomeActivity.this);
                boolean isConnected = NetworkUtils.getInstance(appContext).isConnectedToWifi(appContext);
                if (wifiManager != null && wifiManager.isWifiEnabled() && isConnected)
                {
                    networkText.setText("Network");
                    // Frequency, band and channel are not re-read while a test runs.
                    if (!isTestRunning)
                    {
                        retrieve();
                    }
                    ipAddress = NetworkUtils.getInstance(appContext).getIpAddress(true);
                    if (wifiManager.getConnectionInfo() != null)
                    {
                        ssid = wifiManager.getConnectionInfo().getSSID();
                        // Quotes are stripped from the SSID before it is shown and compared.
                        ssid = ssid.replaceAll("\"", "");
                        bssid = wifiManager.getConnectionInfo().getBSSID();
                    }
                    wifiConnected = NetworkUtils.getInstance(appContext).isConnected();

                    if (ssid != null)
                    {
                        refreshDisplay();
                    }
                    else
                    {
                        cqiLabel.setText("-");
                    }
                    currentSsid = ssid;
                    currentBssid = bssid;
                    if (currentSsid != null)
                    {
                        testHistory.setSsid(currentSsid);
                    }
                    if (securityType != null)
                    {
                        testHistory.setSecurityType(securityType);
                    }
                    // After the Wi-Fi fields, the category views are refreshed and the parameter
                    // flags of networkParams are counted.
                    refreshLteStats(HomeActivity.this);
                    refreshCellData(HomeActivity.this);
                }
                else
                {
                    AppLogger.log(getTag(), "You are NOT connected to WIFI");
                    // -121 lies below the -120 floor that the record methods accept, so the
                    // backgrounds get an out-of-range value.
                    if (isAdvanceMode)
                    {
                        getWifiBssidText(HomeActivity.this).setText("-");
                        wifiFrequencyText.setText("-");
                        wifiIpText.setText("-");
                        wifiStateText.setText("-");
                        wifiSignalText.setText("-");
                        wifiSpeedText.setText("-");
                        wifiSecurityText.setText("-");
                        AppUtils.setLevelBackground(-121, chartLayout2);
                        AppUtils.setRsrpBackground(-121, downloadLayout);
                    }
                }
            }
        }
    }

    public class NetworkSwitchReceiver extends BroadcastReceiver
    {
        public NetworkSwitchReceiver()
        {
        }

        @Override
        public void onReceive(final Context context, Intent intent)
        {
            // The Handler is created on the thread running onReceive, the main thread for a
            // receiver registered without a handler. Each broadcast posts its own delayed run, so
            // several quick changes each cause a refresh five seconds later.
            final Handler handler = new Handler();
            try
            {
                // Waits for the new connection to settle before updating the views
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refreshDownloadStats(HomeActivity.this);
                        if ("WiFi".equalsIgnoreCase(networkType))
                        {
                            mobileLayout.setVisibility(View.GONE);
                            wifiLayout.setVisibility(View.VISIBLE);
                        }
                        // For any category except None: the type text is resized (in sp here,
                        // unlike the dp in updateNetworkCategoryUi), a TelephonyManager is
                        // ensured, then parameters are refreshed and a sample taken and averaged.
                        if (networkType != null && !networkType.equalsIgnoreCase("None"))
                        {
                            if (AppUtils.getScreenHeight(appContext) < 961)
                            {
                                networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                            }
                            else if (!airplaneMode && !isDeviceHdpi)
                            {
                                if (gpsEnabledFlag)
                                    networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
                                else networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                            }
                            else
                            {
                                networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                            }

                            if (telephonyManager == null)
                                setTelephonyManager(HomeActivity.this, (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                            refreshNetworkParams();
                            updateSignalInfo(null);
                            calculateSignalParameter();
                        }
                        else
                        {
                            // No network: advance mode blanks the rows and circles, and the type
                            // text becomes No Network.
                            if (isAdvanceMode)
                            {
                                refreshUploadStats(HomeActivity.this);
                                refreshNrStats(HomeActivity.this);
                            }
                            networkTypeText.setText("No\nNetwork");
                            cqiLabel.setText("-");
                            networkTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            bandLabelLayout.setVisibility(View.INVISIBLE);
                            mobileLayout.setVisibility(View.GONE);
                            chartLayout.setVisibility(View.GONE);
                            wifiLayout.setVisibility(View.GONE);
                        }
                    }
                }, 5 * 1000);
            }
            catch (Exception e)
            {
                AppLogger.log("error", "NetworkSwitcher: " + e.getMessage());
            }
        }
    }
}
