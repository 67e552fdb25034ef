package com.welvador.nvengineer.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvengineer.MyApplication;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.beans.DataHolder;
import com.welvador.nvengineer.beans.NeighbourCellList;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.beans.request.CombineRequest;
import com.welvador.nvengineer.customFloatingMenu.FloatingActionButton;
import com.welvador.nvengineer.holders.SignalParamListHolder;
import com.welvador.nvengineer.holders.TransferRateHolder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.commons.lang.StringUtils;
import unnamed.AesCipher;
import unnamed.ActivityCallback;
import unnamed.AppLogger3;
import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.EventTracker2;
import unnamed.ExternalConfigPrefs;
import unnamed.LocationProvider;
import unnamed.NetworkParamHelper;
import unnamed.NetworkUtils;
import unnamed.SocialShareHelper;
import unnamed.WptNotifier;

@SuppressLint("UseSparseArrays")
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, ActivityCallback {

    public static final String TAG = HomeActivity.class.getSimpleName();

    public static boolean isTestRunning = false;
    public static boolean isRsrpCaptured = false;
    public static boolean isChargerConnected;
    public static boolean isLteTest = false;
    public static String networkOperator;
    public static int numOfDlThreads;
    public static int numOfUlThreads;
    public static String cellTechnology;
    public static boolean isCapturing = false;
    public static String networkType;
    public static TestHistory testHistory = null;
    public static PowerManager.WakeLock wakeLock;
    public static NeighbourCellList neighbourCellList = null;
    public static Location lastLocation;
    public static Intent pendingIntent = null;
    public static List<DataHolder> uploadDataHolders = new ArrayList<>();
    /**
     * A LinkedHashMap keeps rates in insertion order, so iteration follows the order the samples
     * arrived.
     */
    public static HashMap<Integer, Double> downloadRateMap = new LinkedHashMap<>();
    public static double averageScore = 0.0;
    public static boolean isAdvanceMode = false;
    public static boolean isBroadcastSent = false;
    public static String bandName;
    public NetworkParamHolder networkParams;
    public EventTracker2 deviceInfoHelper;
    public SocialShareHelper dataSender;
    public MyApplication app;
    public Double averageValue;
    public ArrayList<Double> rsrpHistory;
    public ArrayList<Integer> rsrpSamples;
    public ArrayList<Integer> rsrqSamples;
    public ArrayList<Integer> earfcnHistory;
    public ArrayList<Integer> bandHistory;
    public ArrayList<Integer> cellIdHistory;
    public ArrayList<Integer> bandSamples;
    public ArrayList<Double> downloadSamples;
    public ArrayList<Double> rsrqHistory;
    public ArrayList<Double> cqiHistory;
    public ArrayList<Integer> cellIdSamples;
    public ArrayList<Integer> earfcnHistory2;
    public ArrayList<Integer> cellIdHistory2;
    public ArrayList<Integer> jitterHistory;
    public ArrayList<Integer> bandHistory2;
    public Context appContext;
    public boolean isBound;
    public boolean isActive;
    public boolean isCellCaptured;
    public boolean hasPrimaryValue;
    public boolean includeSubscription;
    public boolean isClosing;
    public Integer cellIdValue;
    public Integer bandValue;
    public Integer earfcnValue;
    public Integer lastPci;
    public Integer bandIndex;
    public Integer nrDefault;
    public Double lastDownload;
    public Double averageRsrp;
    public Double cqiValue3;
    public List<Double> speedSamples;
    public String networkName;
    public Handler delayHandler;
    public Runnable refreshRunnable;
    public SignalParamListHolder signalParamList;
    public Integer bestRsrp;
    public Long lastNrCellId;
    public Integer cqiValue;
    public Integer lastCellId;
    public int nrCellCount;
    public int lteCellCount;
    public int wcdmaCellCount;
    public int gsmCellCount;
    public int wifiScanCount;
    public int sampleCount;
    public AppCompatTextView nextTextView;
    public Handler uiHandler;
    public Dialog alertDialog;
    public Timer timer;
    public LocationProvider locationProvider;
    public TextView carrierText;
    public TextView cellText;
    public TextView dataText;
    public CombineRequest combineRequest;
    public TextView statusText;
    public TextView batteryText, bandText4, bandLabel;
    public FloatingActionButton floatingButtonF, floatingButtonE, floatingButtonA;
    public Map<String, Integer> paramIndexMap;
    public LinearLayout infoBar, floatingMenuLayout, wifiLayout;
    public LinearLayout cellLayout, cellIdHeaderLayout, bandInfoLayout;
    public LinearLayout bandInfoLayout2, cellLayoutB, enodeBLayout;
    public LinearLayout ecioLayout, cellInfoLayout, bottomBar, bandLabelLayout, advanceModeOnLayout;
    @SuppressLint("HandlerLeak")
    public Handler messageHandler;
    public TextView channelText;
    public WifiMonitor wifiMonitor;
    public NetworkSwitchReceiver networkReceiver;
    public TextView bandInfoText;
    public TextView bandLabel2;
    public TextView ciValueText;
    public SharedPreferences prefs;
    public ArrayList<Integer> bandList;
    public ArrayList<Long> nrCellIdSamples;
    public LinearLayout cellDetailsLayout;

    /**
     * Averages the samples gathered since the last call, pushes them into signalParamList, then
     * empties the buffers. Each call therefore covers one interval only.
     */
    public final void calculateAverages() {
        // While a test runs, bandIndex is not recomputed, and its previous value is pushed again
        // below.
        if (!isTestRunning) {
            bandIndex = AppUtils.averageInteger(bandHistory2);
        }

        cqiValue3 = AppUtils.getAverage(cqiHistory);
        lastPci = AppUtils.averageInteger(bandSamples);
        lastDownload = AppUtils.getAverage(downloadSamples);
        averageRsrp = AppUtils.getAverage(rsrqHistory);

        // The integer averages are pushed without a guard. Only the two double averages are
        // filtered for null and NaN.
        signalParamList.addRssiWifi(lastPci);
        signalParamList.addSnr(bandIndex);
        if (lastDownload != null && !Double.isNaN(lastDownload)) {
            signalParamList.addSignal(lastDownload);
        }
        if (averageRsrp != null && !Double.isNaN(averageRsrp)) {
            signalParamList.addLinkspeed(averageRsrp);
        }

        // Clearing must follow the pushes. Clearing first would make every interval average an
        // empty list.
        downloadSamples.clear();
        bandHistory2.clear();
        bandSamples.clear();
        rsrqHistory.clear();

    }

    @SuppressLint("NewApi")
    public void refreshNetworkParams() {
        releaseWakeLock();

        if (isAdvanceMode) {
            updateNetworkCategoryUi();
        }

        bandLabelLayout.setVisibility(View.GONE);
        if (networkType != null) {
            NetworkParamHolder nph;

            if ("WiFi".equalsIgnoreCase(networkType)) {
                String s = NetworkUtils.getInstance(appContext).getNetworkType();
                nph = NetworkParamHelper.getInstance(appContext).
                        getNetworkParamUsingHiddenApi(s, includeSubscription);
                // A new WifiMonitor is built and registered on every refresh while on WiFi. A
                // registration failure is only printed, and the refresh continues.
                IntentFilter intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
                try {
                    wifiMonitor = new WifiMonitor();
                    // From Android 13, registering a receiver for a non-system broadcast requires
                    // an explicit exported or not-exported flag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        appContext.registerReceiver(wifiMonitor, intentFilter,
                                Context.RECEIVER_EXPORTED);
                    } else {
                        appContext.registerReceiver(wifiMonitor, intentFilter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                bandLabelLayout.setVisibility(View.VISIBLE);

            } else {
                nph = NetworkParamHelper.getInstance(appContext).getNetworkParamUsingHiddenApi(
                        networkType, includeSubscription
                );
                // Tower info is updated only when the read returned a holder; showNetworkParams
                // below is still called either way.
                if (nph != null) {
                    updateTowerInfo(nph);
                }
            }

            showNetworkParams(nph);
            networkParams = nph;

            if ("WiFi".equalsIgnoreCase(networkType)) {
                cellDetailsLayout.setVisibility(View.GONE);
                wifiLayout.setVisibility(View.VISIBLE);
            }

            // On WiFi the scanner and analyser buttons are enabled. On cellular they are disabled
            // and greyed out.
            if ("WiFi".equalsIgnoreCase(networkType)) {
                updateNetworkParams2(nph);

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
            NetworkParamHolder ninfo = nph;
            // bestRsrp must be non-null before a test starts, because equals is called on it.
            if (ninfo.getPci() != null && isTestRunning) {
                // Only changes are recorded, so consecutive repeats collapse. For example, PCIs
                // 10, 10, 12, 10 give [10, 12, 10].
                if (!bestRsrp.equals(ninfo.getPci())) {
                    bestRsrp = ninfo.getPci();
                    bandList.add(ninfo.getPci());
                }
            }
            if (ninfo.getTechnology() != null && ninfo.getTechnology().equalsIgnoreCase("NR")
                    && ninfo.getCellId() != null && isTestRunning) {
                // Same change-only rule for NR cell IDs. lastNrCellId must be non-null before a
                // test starts.
                if (!lastNrCellId.equals(ninfo.getCellId())) {
                    lastNrCellId = ninfo.getCellId();
                    nrCellIdSamples.add(ninfo.getCellId());
                }
            }
        }
    }

    /**
     * Buffers 3G readings. isActive and isBound reflect only the latest sample, while
     * isCellCaptured stays true once any ECIO has been seen.
     */
    public final void collectSignalParameters2(SignalParameters params) {
        if (params.getPsc() != null) {
            jitterHistory.add(params.getPsc());
        }

        if (params.getRscp() != null) {
            isActive = true;
            cellIdSamples.add(params.getRscp());
        } else {
            isActive = false;
        }

        if (params.getEcio() != null) {
            AppLogger3.info(TAG, "ECIO: " + params.getEcio());
            isBound = true;
            isCellCaptured = true;
            earfcnHistory2.add(params.getEcio());
        } else {
            isBound = false;
        }
        if (params.getSignalStrength() != null) {
            cellIdHistory2.add(params.getSignalStrength());
        }
    }

    /**
     * Averages the buffered LTE/NR samples into the fields that setFinalSignalParams later uses as
     * fallbacks, then clears the buffers.
     */
    public final void averageLteSamples() {

        try {
            if (rsrpHistory != null && rsrpHistory.size() != 0) {
                averageValue = AppUtils.getAverage(rsrpHistory);
                // The SINR and RSRP averages are always stored in their fields, but they are added
                // to the list only when the matching flag is set.
                if (isLteTest) {
                    signalParamList.addSinr(averageValue);
                }
            }
            if (rsrpSamples != null && rsrpSamples.size() != 0) {
                cellIdValue = AppUtils.averageInteger(rsrpSamples);
                if (isRsrpCaptured) {
                    signalParamList.addRsrp(cellIdValue);
                }
            }
            if (rsrqSamples != null && rsrqSamples.size() != 0) {
                bandValue = AppUtils.averageInteger(rsrqSamples);
                signalParamList.addRsrq(bandValue);
            }
            if (earfcnHistory != null && earfcnHistory.size() != 0) {
                earfcnValue = AppUtils.averageInteger(earfcnHistory);
                signalParamList.addRssi(earfcnValue);
            }
            rsrpHistory.clear();
            rsrpSamples.clear();
            rsrqSamples.clear();
            earfcnHistory.clear();

            // The UI message is posted only for cellular networks. WiFi refreshes do not trigger
            // it.
            if (networkType != null && !"WiFi".equalsIgnoreCase(networkType)) {
                messageHandler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("NewApi")
    public final void initCollections() {
        app = (MyApplication) appContext.getApplicationContext();
        currentNetworkName();
        paramIndexMap = new HashMap<>();
        // Replaces the static testHistory, so any earlier reference to it keeps the old object.
        testHistory = new TestHistory();
        wifiMonitor = new WifiMonitor();
        networkReceiver = new NetworkSwitchReceiver();

        rsrpHistory = new ArrayList<>();
        rsrpSamples = new ArrayList<>();
        rsrqSamples = new ArrayList<>();
        earfcnHistory = new ArrayList<>();
        bandHistory = new ArrayList<>();
        cellIdHistory = new ArrayList<>();
        bandSamples = new ArrayList<>();
        downloadSamples = new ArrayList<>();
        rsrqHistory = new ArrayList<>();
        bandHistory2 = new ArrayList<>();
        cqiHistory = new ArrayList<>();
        cellIdSamples = new ArrayList<>();
        earfcnHistory2 = new ArrayList<>();
        cellIdHistory2 = new ArrayList<>();
        jitterHistory = new ArrayList<>();
        bandList = new ArrayList<>();
        nrCellIdSamples = new ArrayList<>();
        signalParamList = new SignalParamListHolder();

        isChargerConnected = prefs.getBoolean("charger_connected", false);
        isAdvanceMode = isAdvanceModeEnabled();
        timer = new Timer();

    }

    /**
     * Fills the cell views for a 5G connection. Integer.MAX_VALUE and Long.MAX_VALUE are the
     * Android CellInfo value for "unavailable" and are treated as absent.
     */
    public final void setNrNetworkParams(NetworkParamHolder networkParams) {

        NetworkParamHolder networkParams2 = networkParams;

        AppLogger3.info(TAG, "inside set5GNetworkParams" + networkParams2.toString());
        if (isAdvanceMode) {
            ciValueText.setText("NCI");
            bandLabel2.setText("Band");
            ((LinearLayout) carrierText.getParent()).setVisibility(View.VISIBLE);
            dataText.setText("PCI");
            cellText.setText("TAC");
            bandInfoLayout.setVisibility(View.VISIBLE);

            Boolean lte = networkParams2.getCellInfoLte();
            String result = null;
            // Both getCellInfoLte calls return a Boolean. The null check before it prevents an
            // unboxing failure.
            if (lte != null && networkParams2.getCellInfoLte()) {

                // CellInfo Details
                AppLogger3.info(TAG, "inside getCellInfoLte");
                if (networkParams2.getTac() != null
                        && Integer.MAX_VALUE != networkParams2.getTac().intValue()) {
                    cellInfoLayout.setVisibility(View.VISIBLE);
                    channelText.setText(String.valueOf(networkParams2.getTac()));
                } else {
                    cellInfoLayout.setVisibility(View.GONE);
                }
                if (networkParams2.getCellId() != null && Long.MAX_VALUE != networkParams2.getCellId().longValue()) {
                    cellLayout.setVisibility(View.VISIBLE);
                    bandInfoLayout.setVisibility(View.VISIBLE);
                    cellIdHeaderLayout.setVisibility(View.VISIBLE);
                    batteryText.setText(networkParams2.getCellId() + "");
                    bandText4.setText(AppUtils.getCellIdComponentLong(networkParams2.getCellId(), "EnodeB", networkType));
                    bandLabel.setText(AppUtils.getCellIdComponentLong(networkParams2.getCellId(), "CGI", networkType));
                } else {
                    cellLayout.setVisibility(View.GONE);
                    cellIdHeaderLayout.setVisibility(View.GONE);
                }
                if (networkParams2.getPci() != null && Integer.MAX_VALUE != networkParams2.getPci().intValue()) {
                    lastCellId = networkParams2.getPci();
                    carrierText.setText(String.valueOf(networkParams2.getPci()));
                }
                if (networkParams2.getOperatorName() != null) {
                    bandInfoLayout2.setVisibility(View.VISIBLE);
                    result = networkParams2.getBand();
                    if (result != null) {
                        bandName = result;
                        // The literal "invalid_band" is shown as "-" rather than raw.
                        bandInfoText.setText(result.equalsIgnoreCase("invalid_band") ?
                                "-" : result);
                    } else {
                        bandInfoLayout2.setVisibility(View.GONE);
                        bandName = null;
                    }
                }

            } else {
                AppLogger3.info(TAG, "inside getCellInfoLte else");
                cellText.setText("TAC");
                if (networkParams2.getTac() != null) {
                    channelText.setText(String.valueOf(networkParams2.getTac()));
                } else {
                    cellInfoLayout.setVisibility(View.GONE);
                }

                if (networkParams2.getCellId() != null) {
                    // setting cgi details
                    batteryText.setText(networkParams2.getCellId() + "");
                    bandText4.setText(AppUtils.getCellIdComponentLong(networkParams2.getCellId(), "EnodeB", networkType));
                    bandLabel.setText(AppUtils.getCellIdComponentLong(networkParams2.getCellId(), "CGI", networkType));

                    // The operator check has no effect; the band row is hidden either way
                    networkParams2.getOperatorName().toLowerCase().contains("jio");
                    bandInfoLayout2.setVisibility(View.GONE);
                } else {
                    cellLayout.setVisibility(View.GONE);
                    cellIdHeaderLayout.setVisibility(View.GONE);
                    bandName = null;
                }
                if (networkParams2.getPci() != null && Integer.MAX_VALUE != networkParams2.getPci().intValue()) {
                    carrierText.setText(String.valueOf(networkParams2.getPci()));
                }
                if (networkParams2.getBand() != null) {
                    bandInfoLayout2.setVisibility(View.VISIBLE);
                    bandInfoText.setText(networkParams2.getBand());
                } else {
                    bandInfoLayout2.setVisibility(View.GONE);
                    bandInfoText.setText("-");
                }
            }

            // This block runs after either branch, so its band visibility and text override
            // whatever the branch set.
            result = networkParams2.getBand();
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
        // lastCellId is updated here even outside advance mode, as long as the LTE cell info flag
        // is set and the PCI is valid.
        if (networkParams2.getCellInfoLte() != null && networkParams2.getCellInfoLte()) {
            if (networkParams2.getPci() != null && Integer.MAX_VALUE != networkParams2.getPci().intValue()) {
                lastCellId = networkParams2.getPci();
            }
        }
    }

    /**
     * Dispatches on the cached static networkType. NR and LTE share the same averaging.
     */
    public void calculateSignalParameter() {
        AppLogger3.info(TAG, "inside calculateSignalParameter");
        if ("NR".equalsIgnoreCase(networkType)) {
            AppLogger3.info(TAG, "inside 5G network category");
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
            deviceInfoHelper = EventTracker2.TrackerFactory.create();
            dataSender = new SocialShareHelper(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void set5GSignalParams2(SignalParameters result) {
        AppLogger3.info(TAG, "inside set5GSignalParams()");
        if (result.getRsrp() != null) {
            rsrpSamples.add(result.getRsrp());
        }
        if (result.getRsrq() != null) {
            rsrqSamples.add(result.getRsrq());
        }
        if (result.getRssi() != null) {
            earfcnHistory.add(result.getRssi());
        }
        if (result.getSinr() != null) {
            rsrpHistory.add(result.getSinr());
        }
    }

    /**
     * Like calculateSignalParameter, but it queries the current network type instead of the cached
     * one.
     */
    public void calculateSignalByNetwork() {
        String s = NetworkUtils.getInstance(appContext).getNetworkType();
        if ("LTE".equalsIgnoreCase(s) || "NR".equalsIgnoreCase(s)) {
            averageLteSamples();
        } else if ("3G".equalsIgnoreCase(s)) {
            flushSignalLists();
        } else if ("2G".equalsIgnoreCase(s)) {
            calculate2GSignalParameter();
        }
    }


    /**
     * Reads "keyAdvanceMode" from the "Settings" preferences. It defaults to false when the key
     * has never been written.
     */
    public final boolean isAdvanceModeEnabled() {
        SharedPreferences settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        boolean mode = settings.getBoolean("keyAdvanceMode", false);
        AppLogger3.info("isPassiveCapturing", "ispassivecapturing " + mode);
        return mode;
    }

    /**
     * A null location leaves lastLocation at its previous value rather than clearing it.
     */
    public final void updateLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            WptNotifier.getInstance(appContext).requestLocationPermission();
        }
        Location locations = locationProvider.getLocation();
        if (locations != null) {
            AppLogger3.debug(TAG, locations.toString());
            AppLogger3.info(TAG, "MyCurrentLocation is :" + locations);
            lastLocation = locations;
        } else {
            AppLogger3.info("location", "Location Not Available!");
        }
    }

    /**
     * Works on a copy of the shared static list, so later additions to uploadDataHolders do not
     * change this computation. Returns null when there is no data or an exception occurs.
     */
    public TransferRateHolder buildUploadData() {
        try {
            if (uploadDataHolders == null || uploadDataHolders.isEmpty()) {
                AppLogger3.info("Issue", "Upload DataHolder is null ?" + (uploadDataHolders == null));
                AppLogger3.info("Issue", "Upload DataHolder is null ?" + (uploadDataHolders == null));
                return null;
            } else {
                List<DataHolder> clonedList = new ArrayList<>();
                clonedList.addAll(uploadDataHolders);
                return computeTransferRate(clonedList);
            }
        } catch (Exception e) {
            AppLogger3.info(TAG, "E : " + e.getMessage());
        }
        return null;
    }

    public final boolean isAtp11aTest() {
        return getIntent().getBooleanExtra("SITEFORGE_ATP11A_TEST", false);
    }

    /**
     * The download and upload thread counts come from external configuration and are stored
     * statically for the test run.
     */
    public final void initLocationAndCells() {
        numOfDlThreads = ExternalConfigPrefs.getInstance(appContext).getNumOfDlThread();
        numOfUlThreads = ExternalConfigPrefs.getInstance(appContext).getNumOfUlThread();
        detectScreenDensity(appContext);
    }

    public final boolean isAtp11bTest() {
        return getIntent().getBooleanExtra("SITEFORGE_ATP11B_TEST", false);
    }

    /**
     * Min and max come from the list ends rather than a scan, so they depend on the order the
     * holder keeps. An empty list falls back to cqiValue or nrDefault, which may be null.
     */
    public final void setTestHistoryValues() {
        testHistory.setRxQualityCaptured(hasPrimaryValue);

        if (signalParamList.getRxList() != null &&
                signalParamList.getRxList().size() > 0) {
            testHistory.setMinRxLevel(AppUtils.firstValue(signalParamList.getRxList()));
            testHistory.setMaxRxLevel(AppUtils.lastValue(signalParamList.getRxList()));
            testHistory.setAvgRxLevel(AppUtils.averageInteger(signalParamList.getRxList()));
        } else {
            testHistory.setMinRxLevel(cqiValue);
            testHistory.setMaxRxLevel(cqiValue);
            testHistory.setAvgRxLevel(cqiValue);
        }
        if (signalParamList.getRxQlList() != null
                && signalParamList.getRxQlList().size() > 0) {
            testHistory.setMinRxquality(AppUtils.firstValue(signalParamList.getRxQlList()));
            testHistory.setMaxRxquality(AppUtils.lastValue(signalParamList.getRxQlList()));
            testHistory.setAvgRxquality(AppUtils.averageInteger(signalParamList.getRxQlList()));
        } else {
            testHistory.setMinRxquality(nrDefault);
            testHistory.setMaxRxquality(nrDefault);
            testHistory.setAvgRxquality(nrDefault);
        }
    }

    /**
     * Sends the result to the package named in the request, then finishes the task one second
     * later.
     */
    public void sendResultBroadcast(final String callingPackage) {
        isBroadcastSent = false;
        final Intent result = new Intent();
        result.setAction(combineRequest.getIntentDetails().getAction());
        String newResult = AppUtils.getInstance(appContext).buildCombineResult(callingPackage,
                combineRequest);
        // Below Android 8.0, or if encryption throws, the broadcast is still sent but without the
        // THIRD_APP_DATA extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                String dataBuffer = AesCipher.encryptGcm(newResult,
                        "YOUR_ENCRYPTION_KEY");
                result.putExtra("THIRD_APP_DATA", dataBuffer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Without this flag, a target app in the stopped state would not receive the broadcast.
        result.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        result.setPackage(combineRequest.getIntentDetails().getPackageName());
        // Receivers are unregistered before the delayed finish, so no network callbacks arrive
        // during the final second.
        unregisterReceivers();
        // The one-second delay lets the broadcast go out before finishAndRemoveTask tears the
        // activity down.
        delayHandler.postDelayed(refreshRunnable = new Runnable() {
            @Override
            public void run() {
                getHandler(HomeActivity.this)
                        .removeCallbacks(getRefreshRunnable(HomeActivity.this));
                finishAndRemoveTask();
            }
        }, 1000L);
        getApplicationContext().sendBroadcast(result);
    }

    /**
     * Checks only the GPS provider; a device with network location alone reports false.
     */
    public boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Copies the aggregated LTE/NR statistics into testHistory. Each empty list falls back to the
     * last interval average, which may be null.
     */
    public final void setFinalSignalParams() {

        if (signalParamList.getSinrList() != null &&
                signalParamList.getSinrList().size() > 0) {
            DebugLog.log(TAG, "setFinal5Gparam: " + signalParamList.getSinrList().toString(), appContext);
            // For SINR the ends are read the other way round, with min from the last value and max
            // from the first.
            testHistory.setMinSinr((AppUtils.getLastValue(signalParamList.getSinrList())));
            testHistory.setMaxSinr(AppUtils.getFirstValue(signalParamList.getSinrList()));

            Double avgSinr = AppUtils.getAverage(signalParamList.getSinrList());
            // The average is stored only when it is a number. Otherwise testHistory keeps its
            // earlier SINR average.
            if (avgSinr != null && !avgSinr.isNaN()) {
                testHistory.setAvgSinr(avgSinr);
            }
        } else {
            testHistory.setMinSinr(averageValue);
            testHistory.setMaxSinr(averageValue);
            testHistory.setAvgSinr(averageValue);
        }

        if (signalParamList.getRsrpList() != null
                && signalParamList.getRsrpList().size() > 0) {
            testHistory.setMinRsrp(AppUtils.firstValue(signalParamList.getRsrpList()));
            testHistory.setMaxRsrp(AppUtils.lastValue(signalParamList.getRsrpList()));
            testHistory.setAvgRsrp(AppUtils.averageInteger(signalParamList.getRsrpList()));
        } else {
            testHistory.setMinRsrp(cellIdValue);
            testHistory.setMaxRsrp(cellIdValue);
            testHistory.setAvgRsrp(cellIdValue);
        }
        if (signalParamList.getRsrqList() != null
                && signalParamList.getRsrqList().size() > 0) {
            testHistory.setMinRsrq(AppUtils.firstValue(signalParamList.getRsrqList()));
            testHistory.setMaxRsrq(AppUtils.lastValue(signalParamList.getRsrqList()));
            testHistory.setAvgRsrq(AppUtils.averageInteger(signalParamList.getRsrqList()));
        } else {
            testHistory.setMinRsrq(bandValue);
            testHistory.setMaxRsrq(bandValue);
            testHistory.setAvgRsrq(bandValue);
        }
        if (signalParamList.getRssiList() != null
                && signalParamList.getRssiList().size() > 0) {
            testHistory.setMinRssi(AppUtils.firstValue(signalParamList.getRssiList()));
            testHistory.setMaxRssi(AppUtils.lastValue(signalParamList.getRssiList()));
            testHistory.setAvgRssi(AppUtils.averageInteger(signalParamList.getRssiList()));
        } else {
            testHistory.setMinRssi(earfcnValue);
            testHistory.setMaxRssi(earfcnValue);
            testHistory.setAvgRssi(earfcnValue);
        }

        // ArrayList.toString gives "[101, 205]", which becomes "[101_205]". The brackets stay, and
        // an empty list gives "[]".
        String nrCelIds = StringUtils.replace(nrCellIdSamples.toString(), ", ", "_");
        String pcis = StringUtils.replace(bandList.toString(), ", ", "_");
        Log.d("TAG", nrCelIds + ", " + pcis);
        testHistory.setCellIdString(nrCelIds);
        testHistory.setPciString(pcis);
    }

}
