package com.welvador.passivesdk.activeProbeManager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.welvador.passivesdk.holders.BackgroundSpeedTestHolder;
import com.welvador.passivesdk.holders.BackgroundSpeedTestHolderJCP;
import com.welvador.passivesdk.holders.BrowseHolder;
import com.welvador.passivesdk.holders.BrowseHolderHolder;
import com.welvador.passivesdk.holders.DataHolder;
import com.welvador.nvengineer.beans.CellInfoNeighbour;
import com.welvador.passivesdk.holders.NeighbourInfoParams;
import com.welvador.nvengineer.holders.PingValueHolder;
import com.welvador.passivesdk.holders.SdkNetworkParamHolder;
import com.welvador.passivesdk.holders.SdkSignalParameters;
import com.welvador.passivesdk.holders.SignalParamListHolder;
import com.welvador.passivesdk.holders.SignalParamsHolder;
import com.welvador.passivesdk.holders.TestHistory;
import com.welvador.passivesdk.holders.TransferRateHolder;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import okhttp3.CertificatePinner;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.commons.lang.StringUtils;

import unnamed.ApiUrls;
import unnamed.AppUtils;
import unnamed.BatteryInfo;
import unnamed.BrowseTester;
import unnamed.CertificateHttpClientFactory;
import unnamed.ConfigLoader;
import unnamed.SdkDataHolderComparator;
import unnamed.DeviceInfo;
import unnamed.LatencyTester;
import unnamed.SdkLocationTracker;
import unnamed.NearestServerManager;
import unnamed.NetworkInfoCollector;
import unnamed.NetworkParamProvider;
import unnamed.PassiveSdkManager;
import unnamed.PassiveSettings;
import unnamed.RateThresholds;
import unnamed.SdkLogger;
import unnamed.ServerDefaults;
import unnamed.SignalListener;
import unnamed.SpeedTestCallback;
import unnamed.SpeedTestEngine;
import unnamed.StringValidator;
import unnamed.TelephonySignalMonitor;
import unnamed.ThreadInfo;
import unnamed.TokenGenerator;
import unnamed.TrafficRateMonitor;
import unnamed.UrlConstants;

/**
 * Implements SignalListener so TelephonySignalMonitor can push readings; startSignalMonitor
 * registers this instance and stopSignalMonitor removes it. Per-test buffers live on the instance,
 * but the reading lists, rate maps, phase flags, displayed rates and networkType are static, so
 * every instance shares them.
 */
public class PassiveSpeedTest implements SignalListener {
    public static final String TAG = PassiveSpeedTest.class.getSimpleName();
    /**
     * Sampling calls to skip at the start of each phase. runTest sets both to -1 on NR and 5G.
     * resetTest does not restore them; runTest sets them back to 1 for other network types.
     */
    public static int skipCount = 1;
    public static int wifiSkipCount = 1;
    /**
     * Read by the timer thread, pool threads and the main thread; set true only in runTest and
     * checkConnectivity, and cleared by every stop path as well as by completeTest before the
     * result is uploaded.
     */
    public static boolean isTestRunning = false;
    /**
     * Mark which phase is inside its measuring window; sampleTraffic tests download first, so
     * while both are set only download is sampled.
     */
    public static boolean isUploadRunning = false;
    public static boolean isDownloadRunning = false;
    /**
     * Category string from NetworkInfoCollector such as LTE, WiFi or NR, refreshed by
     * refreshNetworkType; compared case-insensitively everywhere, and set to NONE when a network
     * change leaves no usable type.
     */
    public static String networkType;
    /**
     * Set by resolveTechnology from networkType and copied into the record by completeTest, where
     * captureSignalSummary uses it to choose its branch.
     */
    public static String technology;
    public static String locationAddress;
    public static boolean recalculateWifiAverages;
    /**
     * Readings recorded during the download window, appended from the timer thread.
     * averageTopRates sorts this shared list in place on every sample; the final figures are
     * computed from a copy. Cleared by resetTest.
     */
    @SuppressLint("SimpleDateFormat")
    public static List<DataHolder> downloadReadings = new ArrayList<DataHolder>();
    /**
     * Readings recorded during the upload window; UploadSpeedTask clears it as soon as its result
     * has been computed from a copy.
     */
    @SuppressLint("SimpleDateFormat")
    public static List<DataHolder> uploadReadings = new ArrayList<DataHolder>();
    /**
     * Published progress points keyed by publish index 0 to maxSamples - 1. Insertion order is
     * kept, so storeTransferRate can turn values() into a string such as [1.2, 3.4].
     * DownloadSpeedTask.onPreExecute clears both maps.
     */
    public static HashMap<Integer, Double> uploadRateMap = new LinkedHashMap<Integer, Double>();
    /**
     * Holds the sampled rate at each publish, whereas the upload map holds the displayed rate.
     */
    public static HashMap<Integer, Double> downloadRateMap = new LinkedHashMap<Integer, Double>();
    /**
     * Values shown through the progress callbacks: the latest reading on NR and 5G, otherwise the
     * mean of the top 12 positive readings of the phase.
     */
    public static double displayedDownloadRate = 0;
    public static double displayedUploadRate = 0;
    public static double displayedRate = 0;
    public static boolean isNewTest = true;
    public static NeighbourInfoParams neighbourInfoParams = null;
    /**
     * Counts timer ticks without internet. It is reset only when checkConnectivity treats a test
     * as starting or when checkNetworkChange has no name to compare, so offline ticks accumulate
     * across short outages.
     */
    public int disconnectCount;
    public String currentOperatorName;
    public NetworkChangeReceiver networkChangeReceiver;
    public WifiManager wifiManager;
    public String operatorName;
    public boolean wifiNoiseCaptured;
    public boolean wifiRssiCaptured;
    public ExecutorService executorService;
    public LatencyTask latencyTask;
    public DownloadSpeedTask downloadTask;
    public UploadSpeedTask uploadTask;
    /**
     * Each flag is set by its browse runnable after the result is stored and is not cleared here;
     * volatile makes the stored holder visible to any thread that sees the flag set.
     */
    public volatile boolean googleBrowsed;
    public volatile boolean facebookBrowsed;
    public volatile boolean youtubeBrowsed;
    public long testInterval;
    /**
     * Result of updateDualSimState in startTest, passed to every getNetworkParameters call and to
     * server selection.
     */
    public boolean isSecure;
    public Context context;
    public SpeedTestCallback callback;
    public boolean isLatencyRunning;
    public WifiMonitor wifiMonitor;
    public SetupTask setupTask;
    public int sampleCounter = 0;
    /**
     * Time of the last published reading: set on the first tick of a running test, updated after
     * each publish and cleared when a phase reaches maxSamples.
     */
    public Long lastSampleTime = null;
    /**
     * Every rate sampled in the current phase, after the cap of 100 where it applies; cleared at
     * maxSamples and by resetTest.
     */
    public final List<Double> rateSamples = new ArrayList<Double>();
    /**
     * Fetched lazily by NetworkChangeReceiver; updateNetworkLabel does nothing while it is null.
     */
    public TelephonyManager telephonyManager = null;
    public String lastTechnology = null;
    /**
     * Baseline name for change detection: the raw operator name from updateNetworkInfo on
     * cellular, or the SSID from WifiMonitor, each written only while this is null.
     * checkNetworkChange compares against it and nulls it after a mismatch; resetTest also clears
     * it.
     */
    public String previousNetwork;
    /**
     * Drives the sampling and connectivity checks every 500 ms. A cancelled java.util.Timer cannot
     * schedule again, so stopMonitoring nulls it and startTimer or runTest create a new one.
     */
    public Timer timer = null;
    public TestHistory testHistory;
    /**
     * Raw signal readings since the last aggregation; created in initialize and drained by
     * aggregateSignalSamples for cellular or aggregateWifiSamples for WiFi.
     */
    public ArrayList<Double> sinrSamples = null;
    public ArrayList<Double> wifiSnrSamples = null;
    public ArrayList<Double> linkSpeedSamples = null;
    public ArrayList<Double> wifiQualitySamples = null;
    public ArrayList<Integer> rsrpSamples = null;
    public ArrayList<Integer> rsrqSamples = null;
    public ArrayList<Integer> rssiSamples = null;
    public ArrayList<Integer> extraSamples = null;
    public ArrayList<Integer> wifiRssiSamples = null;
    public ArrayList<Integer> wifiNoiseSamples = null;

    /**
     * Per-interval averages appended by each aggregation; captureSignalSummary derives the
     * reported max, min and average from these lists.
     */
    public SignalParamListHolder signalParamList = null;
    public SignalParamsHolder signalParams = null;

    /**
     * Latest interval averages; captureSignalSummary uses them as NR fallbacks when an interval
     * list is empty.
     */
    public Double avgSinr = 0.0;
    /**
     * The two sample counts tally ticks with data in each phase and decide when recording starts;
     * the two indexes count publishes and end recording for a phase at maxSamples.
     */
    public int uploadSampleCount = 0;
    public int downloadSampleCount = 0;
    public int downloadIndex = 0;
    public int uploadIndex = 0;
    public int avgRsrp = 0;
    public int avgRsrq = 0;
    public int avgRssi = 0;
    public int avgWifiRssi = 0;
    public int reservedCount = 0;
    /**
     * sampleWifiSignal buffers this value only when it lies between 0 and 120.
     */
    public int wifiNoise = 0;
    public int avgWifiNoise = 0;

    public Double avgWifiSnr = 0.0;
    public Double avgLinkSpeed = 0.0;
    public Double avgWifiQuality = 0.0;

    public long downloadStartTime = 0;
    public long uploadStartTime = 0;
    public long downloadEndTime = 0;
    public long uploadEndTime = 0;
    /**
     * Caps the progress points published per phase. runTest raises it to 100 on NR and 5G, and
     * sets it back to 16 for other network types.
     */
    public int maxSamples = 16;
    /**
     * Set by sampleTraffic on the tick before a reading may be recorded, so they always lag the
     * counter by one tick; both are false after resetTest.
     */
    public boolean uploadSampling = false;
    public boolean downloadSampling = false;

    public List<Double> rateHistory = new ArrayList<Double>();

    /**
     * Latest reading for each phase; on networks other than NR and 5G it is capped at 100 after
     * the uncapped value has gone into the readings list.
     */
    public double downloadRate;
    public double uploadRate;
    /**
     * Milliseconds DownloadSpeedTask waits before starting upload when the average download rate
     * is at least 50.
     */
    public long uploadDelay = 1000;

    public Location location;
    /**
     * NR cell ids and PCIs seen while the test runs, joined into strings by captureNetworkParams;
     * lastCellId and lastPci hold the latest entries so a value is appended only when it changes.
     */
    public ArrayList<Long> cellIdHistory;
    public Integer lastCellValue = null;
    public ArrayList<Integer> pciHistory;
    public Long lastCellId = 0L;
    public Integer lastPci = 0;

    /**
     * Set by startTestWithCustomer. A non-null customerId changes the active test type label in
     * UploadTask and is copied into the record; a null profileId is filled from DeviceInfo on the
     * first upload and then cached.
     */
    public String customerId = null;
    public String profileId = null;

    public ArrayList<CellInfoNeighbour> neighbourInfoList = null;

    /**
     * Message code for signal readings forwarded by onSignalParameters; code 1 is sent by
     * SetupTask once server selection has finished.
     */
    public final int signalMessageWhat = 11;

    /**
     * Runs on the main looper, so stores into testHistory and the signal buffers happen on one
     * thread whichever thread posted the message. It always returns true, so the Handler treats
     * every message as consumed.
     */
    private boolean handleSignalMessage(Message msg) {
        switch (msg.what) {
            case 1:

                // Copies the chosen server's city and address into the record after setup; each
                // store is skipped while testHistory or the engine value is null.
                if (testHistory != null && SpeedTestEngine.serverCity != null) {
                    testHistory.setNearestServerCity(SpeedTestEngine.serverCity);
                }

                if (testHistory != null && SpeedTestEngine.serverHost != null && !SpeedTestEngine.serverHost.contains("]")) {
                    // A host without a bracket is cut at the first colon, so name:8080 stores
                    // name, while a bracketed host such as [v6]:8080 takes the branch below and
                    // stores [v6].
                    String serverIp = SpeedTestEngine.serverHost.split(":")[0];
                    testHistory.setNearestServerIP(serverIp);

                } else if (testHistory != null && SpeedTestEngine.serverHost != null) {
                    // IPv6 addresses are kept with their closing bracket
                    String ipv6Address = SpeedTestEngine.serverHost.split("\\]")[0].concat("]");
                    testHistory.setNearestServerIP(ipv6Address);
                }
                break;
            case signalMessageWhat:
                // On WiFi cellular readings are ignored; otherwise the reading is buffered and,
                // for LTE and NR-family types, averaged at once, so each reading adds at most one
                // entry per interval list.
                if (!"WiFi".equalsIgnoreCase(networkType)) {
                    SdkSignalParameters nrSignalParameters = (SdkSignalParameters) msg.obj;
                    onSignalParams(nrSignalParameters);
                    flushLteSignals();
                }
                break;
        }
        return true;

    }

    /**
     * Only stores the context and callback; startTest must run first, because initialize creates
     * testHistory and the buffers that most methods here dereference.
     */
    public PassiveSpeedTest(Context applicationContext, SpeedTestCallback speedTestCallback) {
        this.context = applicationContext;
        this.callback = speedTestCallback;
    }

    /**
     * Bound to the main looper so signal messages and the server message are handled on the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), message -> handleSignalMessage(message));

    /**
     * Checks server reachability for the current networkType; any exception or error is swallowed,
     * leaving only the engine's own reachability state.
     */
    public Runnable serverSetupRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                SpeedTestEngine.init(context, networkType).checkReachable();
            } catch (Exception | Error e) {
            }
        }
    };

    /**
     * Each browse runnable fetches one fixed site, stores the result in its own BrowseHolderHolder
     * slot (primary, secondary or tertiary) and then raises its flag. They are Thread subclasses
     * held as Runnable, so run executes on whatever thread invokes it.
     */
    public Runnable googleBrowseRunnable = new Thread() {
        @Override
        public void run() {
            BrowseHolder browseHolder = new BrowseTester().browse("https://google.com");
            BrowseHolderHolder.getPrimaryInstance().setBrowseHolder(browseHolder);
            googleBrowsed = true;
        }
    };

    public Runnable facebookBrowseRunnable = new Thread() {
        @Override
        public void run() {
            BrowseHolder browseHolder = new BrowseTester().browse("https://facebook.com");
            BrowseHolderHolder.getSecondaryInstance().setBrowseHolder(browseHolder);
            facebookBrowsed = true;
        }
    };

    public Runnable youtubeBrowseRunnable = new Thread() {
        @Override
        public void run() {
            BrowseHolder browseHolder = new BrowseTester().browse("https://youtube.com");
            BrowseHolderHolder.getTertiaryInstance().setBrowseHolder(browseHolder);
            youtubeBrowsed = true;
        }
    };

    /**
     * Refreshes networkType and reads the parameters for it. On WiFi it asks for the parameters of
     * the type reported beside WiFi and registers a WifiMonitor for WIFI_STATE_CHANGED; on
     * cellular it records operator, WiFi-side type and MCC. It needs testHistory to exist, so
     * initialize must have run.
     */
    @SuppressLint("NewApi")
    public void updateNetworkInfo() {
        refreshNetworkType();
        if (networkType != null) {
            SdkNetworkParamHolder sdkNetworkParamHolder = null;
            if ("WiFi".equalsIgnoreCase(networkType)) {
                String networkCategory = NetworkInfoCollector.getInstance(context).getNetworkTypeNameOrDefault();
                sdkNetworkParamHolder = NetworkParamProvider.getInstance(context).getNetworkParameters(networkCategory, isSecure, false);
                // Registration errors are only logged, and the test continues without WiFi state
                // updates.
                IntentFilter filter_wifi = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
                try {
                    wifiMonitor = new WifiMonitor();
                    context.registerReceiver(wifiMonitor, filter_wifi);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                sdkNetworkParamHolder = NetworkParamProvider.getInstance(context).getNetworkParameters(networkType, isSecure, false);
                operatorName = sdkNetworkParamHolder.getOperatorName();
                testHistory.setNetworkTypeWhenWifi(sdkNetworkParamHolder.getNetworkTypeWhenWifi());
                testHistory.setMcc(sdkNetworkParamHolder.getMcc());
                // Written only while null, so the operator seen first stays the baseline until
                // checkNetworkChange or resetTest clears it.
                if (previousNetwork == null) {
                    previousNetwork = operatorName;
                }
            }
            updateNetworkLabel(sdkNetworkParamHolder);
        }
    }

    /**
     * Measures latency against SpeedTestEngine.pingHost on a pool thread and copies the results
     * into testHistory; on the main thread it switches the engine to download and starts
     * DownloadSpeedTask if the test is still running and internet is available.
     */
    @SuppressLint("DefaultLocale")
    public class LatencyTask extends AsyncTask<String, String, String> implements Runnable {


        @Override
        public String doInBackground(String... arg0) {
            // The tester may return null; then nothing is stored, but progress is still reported.
            PingValueHolder valueHolder = new LatencyTester().testLatency(context, SpeedTestEngine.pingHost);
            if (valueHolder != null) {
                applyPingValues(valueHolder);
                testHistory.setPingHost(SpeedTestEngine.pingHost);
            }

            notifyProgress("Latency test result" + (valueHolder != null ? valueHolder.getAvgLatency() : null));
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            isLatencyRunning = false;
            notifyProgress("Latency test completed");
            // If either check fails the chain stops here without an error callback from this task.
            if (PassiveSdkManager.isInternetAvailable(context)) {
                if (isTestRunning) {
                    // The engine is switched to download before DownloadSpeedTask begins its
                    // one-second pause and measuring window.
                    SpeedTestEngine.init(context, networkType).startTest("DOWNLOAD", networkType);
                    startDownloadTask();
                }
            }
        }

        /**
         * Copies only non-null values, so a measure the tester could not obtain keeps whatever
         * value the record already had.
         */
        public final void applyPingValues(PingValueHolder valueHolder) {
            if (valueHolder.getAvgLatency() != null) {
                testHistory.setAvgLatency(valueHolder.getAvgLatency());
            }
            if (valueHolder.getMinLatency() != null) {
                testHistory.setMinLatency(valueHolder.getMinLatency());
            }

            if (valueHolder.getMaxLatency() != null) {
                testHistory.setMaxLatency(valueHolder.getMaxLatency());
            }

            if (valueHolder.getJitter() != null) {
                testHistory.setJitter(valueHolder.getJitter());
            }

            if (valueHolder.getPacketLoss() != null) {
                testHistory.setPcktLoss(valueHolder.getPacketLoss());
            }

            if (valueHolder.getPcktTransmitted() != null) {
                testHistory.setPcktTransmitted(valueHolder.getPcktTransmitted());
            }

            if (valueHolder.getPcktReceived() != null) {
                testHistory.setPcktReceived(valueHolder.getPcktReceived());
            }

            if (valueHolder.getStandardDeviation() != null) {
                testHistory.setStdDeviation(valueHolder.getStandardDeviation());
            }
        }

        /**
         * Starts a helper thread running run() below, which polls every four seconds until this
         * task leaves RUNNING or the test stops.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            isLatencyRunning = true;
            new Thread(this).start();
        }

        @Override
        public void run() {

            while (getStatus() == AsyncTask.Status.RUNNING) {
                if (!isTestRunning) {
                    break;
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ignored) {
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ignored) {
                }
            }
        }

    }

    /**
     * Cancels the sampling timer, detaches from the signal monitor and unregisters both receivers.
     * The network change receiver is unregistered in its own try, so a failure there does not
     * skip the WiFi monitor.
     * Repeated calls do nothing for references already nulled.
     */
    public void stopMonitoring() {
        try {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            stopSignalMonitor();

            if (networkChangeReceiver != null) {
                try {
                    context.unregisterReceiver(networkChangeReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                networkChangeReceiver = null;
            }

            // This unregister is covered only by the outer catch; if it throws, the failure is
            // logged and wifiMonitor keeps its reference.
            if (wifiMonitor != null) {
                context.unregisterReceiver(wifiMonitor);
                wifiMonitor = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Averages buffered cellular readings only for LTE and the NR-family types; it runs after each
     * forwarded signal reading and after each network refresh.
     */
    public final void flushLteSignals() {
        if ("LTE".equalsIgnoreCase(networkType) || "NR".equalsIgnoreCase(networkType) || "NRF".equalsIgnoreCase(networkType) || "Jio 5g".equalsIgnoreCase(networkType) || "NR NSA".equalsIgnoreCase(networkType)) {
            aggregateSignalSamples();
        }
    }

    /**
     * Common end of every test path. Any message other than Test Completed goes to onError; then
     * location tracking stops, resetTest clears phase state and stops the engine, the timeout is
     * cancelled so it cannot fire later, and monitoring stops. All steps share one try, so an
     * exception skips the rest.
     */
    public void finishTest(String msg) {
        try {
            if (!"Test Completed".equalsIgnoreCase(msg)) {
                callback.onError(msg);
            }
            SdkLocationTracker.getInstance(context).stop();
            resetTest();
            cancelTimeoutTimer();
            stopMonitoring();

        } catch (Exception | Error e) {
        }
    }

    /**
     * Measures a copy, because buildTransferRate sorts its input; returns null for a missing or
     * empty list or on any error.
     */
    public TransferRateHolder getUploadTransferRate() {
        try {
            if (uploadReadings != null && uploadReadings.size() != 0) {
                List<DataHolder> list = new ArrayList<>();
                list.addAll(uploadReadings);
                return calculateTransferRate(list);
            }
        } catch (Exception | Error e) {
        }
        return null;

    }

    /**
     * Stops all telephony listening and detaches this listener, so no further readings reach the
     * handler.
     */
    public final void stopSignalMonitor() {
        TelephonySignalMonitor.getInstance(context).stopAllListening();
        TelephonySignalMonitor.getInstance(context).removeListener(this);
    }

    /**
     * Averages the WiFi buffers filled since the last call, appends the RSSI and noise averages to
     * signalParamList, appends SNR and link speed only when their averages are numbers, and then
     * clears the buffers other than the quality one.
     */
    public final void aggregateWifiSamples() {

        // Only the noise average sits under this condition; the lines below run whether or not a
        // test is running, so during a test avgWifiNoise keeps its last value.
        if (!isTestRunning)
            avgWifiNoise = PassiveSdkManager.averageInt(wifiNoiseSamples);
        avgWifiQuality = PassiveSdkManager.average(wifiQualitySamples);
        avgWifiRssi = PassiveSdkManager.averageInt(wifiRssiSamples);
        avgWifiSnr = PassiveSdkManager.average(wifiSnrSamples);
        avgLinkSpeed = PassiveSdkManager.average(linkSpeedSamples);

        signalParamList.addRssiWifi(avgWifiRssi);
        signalParamList.addWifiNoise(avgWifiNoise);

        if (avgWifiSnr != null && !Double.isNaN(avgWifiSnr))
            signalParamList.addWifiSnr(avgWifiSnr);
        if (avgLinkSpeed != null && !Double.isNaN(avgLinkSpeed))
            signalParamList.addLinkspeed(avgLinkSpeed);

        wifiSnrSamples.clear();
        wifiNoiseSamples.clear();
        wifiRssiSamples.clear();
        linkSpeedSamples.clear();

        if (recalculateWifiAverages) {
            avgWifiRssi = PassiveSdkManager.averageInt(wifiRssiSamples);
            avgWifiSnr = PassiveSdkManager.average(wifiSnrSamples);
            signalParamList.addRssiWifi(avgWifiRssi);
            signalParamList.addWifiNoise(avgWifiNoise);
            wifiNoiseSamples.clear();
            wifiRssiSamples.clear();
        }
    }

    /**
     * Entry point for the host app to abort: clears the running flag, cancels tasks and
     * monitoring, and reports the stop message through onError via finishTest.
     */
    public void stopTest() {
        try {
            isTestRunning = false;
            cancelTasks();
            finishTest("Test stopped by parent application");
        } catch (Exception | Error e) {
        }
    }


    /**
     * cancel(true) interrupts running workers, and AsyncTask then skips onPostExecute, so a
     * cancelled stage never starts the next one. Null tasks are skipped and cancelling a finished
     * task has no effect.
     */
    public void cancelTasks() {
        isTestRunning = false;
        stopMonitoring();

        if (setupTask != null) {
            setupTask.cancel(true);
        }

        if (latencyTask != null) {
            latencyTask.cancel(true);
        }
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
    }

    /**
     * Stores the current sampled rate under the next index and publishes the displayed rate
     * rounded to two decimals; nothing happens once downloadIndex has reached maxSamples.
     */
    public final void publishDownloadRate() {
        try {

            if (downloadIndex < maxSamples) {
                downloadRateMap.put(downloadIndex, downloadRate);
                downloadIndex++;
                // Locale.US keeps a dot as the decimal mark so Double.valueOf can parse the text;
                // for example 12.346 becomes 12.35.
                Double value = Double.valueOf(String.format(Locale.US, "%.2f", displayedDownloadRate));
                callback.onDownloadProgress(value);
            }

        } catch (Exception | Error e) {
        }
    }

    /**
     * Called every 500 ms on the timer thread while a test runs. It reads the rate for the active
     * phase, records it once the phase's skip threshold has passed, updates the displayed rate,
     * may ask the engine for more threads, and publishes progress until maxSamples points are out.
     */
    public final void sampleTraffic() {
        if (isTestRunning) {
            if (lastSampleTime == null) {
                lastSampleTime = System.currentTimeMillis();
            }

            DataHolder data = null;

            if (isDownloadRunning) {
                data = TrafficRateMonitor.getInstance().getDownloadRate(context);
            } else if (isUploadRunning) {
                data = TrafficRateMonitor.getInstance().getUploadRate(context);
            }

            if (data != null) {

                if (isDownloadRunning) {

                    // After maxSamples publishes the phase stops recording, and each further tick
                    // clears the rate buffers and lastSampleTime.
                    if (downloadIndex >= maxSamples) {
                        displayedDownloadRate = 0;
                        publishDownloadRate();
                        rateHistory.clear();
                        rateSamples.clear();
                        lastSampleTime = null;
                    } else {

                        // downloadSampling was decided on the previous tick, so the reading that
                        // first passes the threshold is itself discarded.
                        if (downloadSampling) {

                            DataHolder response = new DataHolder();
                            response.setBytes(data.getBytes());
                            response.setDuration(data.getDuration());
                            response.setRate(data.getRate());

                            // The readings list keeps the uncapped rate; only downloadRate is
                            // capped below.
                            downloadRate = data.getRate();

                            SdkLogger.e(TAG, "_dlrate " + downloadRate, context);

                            downloadReadings.add(response);
                            if ("NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType)) {
                                displayedDownloadRate = downloadRate;
                            } else {
                                // Outside NR and 5G the working rate is capped at 100 and the
                                // display shows the mean of the top 12 readings, which damps a
                                // single spike.
                                if (downloadRate > 100) {
                                    downloadRate = 100;
                                }
                                displayedDownloadRate = averageTopRates(downloadReadings, 12);
                            }
                            rateSamples.add(downloadRate);
                            checkRateAndIncreaseThread(downloadRate, 0);

                            // A displayed rate of 0 is neither published nor counted toward
                            // downloadIndex.
                            if (displayedDownloadRate > 0) {
                                publishDownloadRate();
                                lastSampleTime = System.currentTimeMillis();
                            }
                        }
                    }

                    // The first readings of a phase are skipped
                    int threshold = skipCount;

                    if (isWifi())
                        threshold = wifiSkipCount;
                    SdkLogger.e(TAG, "skipCount: " + threshold, context);

                    // With threshold 1 the counter reads 0, 1 and 2 on the first three ticks with
                    // data, so sampling turns on after the third and the fourth reading is the
                    // first recorded; with -1 on NR and 5G it turns on after the first, so the
                    // second is recorded.
                    if (downloadSampleCount > threshold) {
                        downloadSampling = true;
                    } else {
                        downloadSampling = false;
                    }
                    downloadSampleCount++;

                } else if (isUploadRunning) {

                    // Same flow as download, with its own counter, index and sampling flag.
                    if (uploadIndex >= maxSamples) {
                        displayedUploadRate = 0.0;
                        publishUploadRate();
                        rateSamples.clear();
                        rateHistory.clear();
                        lastSampleTime = null;
                    } else {

                        if (uploadSampling) {

                            DataHolder responseUpload = new DataHolder();
                            responseUpload.setBytes(data.getBytes());
                            responseUpload.setDuration(data.getDuration());
                            responseUpload.setRate(data.getRate());

                            uploadRate = data.getRate();

                            SdkLogger.e(TAG, "_ulrate " + uploadRate, context);
                            // Unlike download, the engine sees the upload rate before the cap of
                            // 100 is applied.
                            checkRateAndIncreaseThread(uploadRate, 1);
                            uploadReadings.add(responseUpload);
                            if ("NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType)) {
                                displayedUploadRate = uploadRate;
                            } else {
                                if (uploadRate > 100) {
                                    uploadRate = 100;
                                }
                                displayedUploadRate = averageTopRates(uploadReadings, 12);
                            }
                            rateSamples.add(uploadRate);
                            if (displayedUploadRate > 0) {
                                publishUploadRate();
                                lastSampleTime = System.currentTimeMillis();
                            }
                        }
                    }

                    int threshold = skipCount;
                    if (isWifi()) {
                        threshold = wifiSkipCount;
                    }
                    if (uploadSampleCount > threshold) {
                        uploadSampling = true;
                    } else {
                        uploadSampling = false;
                    }
                    uploadSampleCount++;
                }
            }

        }
    }

    /**
     * Reports progress with the current test id; an exception from the callback is logged and an
     * Error swallowed, so a failing host callback does not stop the test.
     */
    public final void notifyProgress(String msg) {
        try {
            callback.onProgress(testHistory.getId());

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
        }
    }

    /**
     * A null reading is replaced by the monitor's last reading. Only LTE, NR and NR NSA add
     * samples; other types such as 5G leave the buffers untouched.
     */
    public final void onSignalParams(SdkSignalParameters nrSignalParameters) {
        if (nrSignalParameters == null) {
            nrSignalParameters = TelephonySignalMonitor.getInstance(context).getSignalParameters();
        }
        if (nrSignalParameters != null) {
            if (wifiRssiSamples == null) {
                wifiRssiSamples = new ArrayList<Integer>();
            }
            if (rsrqSamples == null) {
                rsrqSamples = new ArrayList<Integer>();
            }
            if (rsrpSamples == null) {
                rsrpSamples = new ArrayList<Integer>();
            }

            if (sinrSamples == null) {
                sinrSamples = new ArrayList<Double>();
            }

            if ("LTE".equalsIgnoreCase(networkType)) {
                addLteSignals(nrSignalParameters);
            } else if ("NR".equalsIgnoreCase(networkType) || "NR NSA".equalsIgnoreCase(networkType)) {
                addNrSignals(nrSignalParameters);
            }
        }
    }

    /**
     * Mirrors publishDownloadRate, except that the map stores the displayed upload rate rather
     * than the sampled one.
     */
    public final void publishUploadRate() {
        try {

            if (uploadIndex < maxSamples) {
                uploadRateMap.put(uploadIndex, displayedUploadRate);
                uploadIndex++;
                Double value = Double.valueOf(String.format(Locale.US, "%.2f", displayedUploadRate));
                callback.onUploadProgress(value);
            }

        } catch (Exception | Error e) {
        }
    }

    /**
     * Excellent above DOWNLOAD_HIGH, Good above DOWNLOAD_LOW up to and including DOWNLOAD_HIGH,
     * Poor at or below DOWNLOAD_LOW. A null rate, or NaN, which fails every comparison, returns
     * null.
     */
    public final String getDownloadQuality(Double transferRate) {
        try {
            if (transferRate != null && (transferRate) > RateThresholds.DOWNLOAD_HIGH) {
                return "Excellent";
            } else if (transferRate != null && (transferRate) > RateThresholds.DOWNLOAD_LOW
                    && transferRate <= RateThresholds.DOWNLOAD_HIGH) {
                return "Good";
            } else if (transferRate != null && transferRate <= RateThresholds.DOWNLOAD_LOW) {
                return "Poor";
            }
        } catch (Exception | Error e) {
        }

        return null;
    }

    /**
     * Posts the payload as text/plain with OkHttp and returns the response body. Any failure, a
     * certificate pin mismatch included, is logged and yields null.
     */
    public String uploadWithPinning(String url, String ch, String auth) {
        OkHttpClient client = null;
        Request request = null;
        String response = null;
        try {

            String certificate1 = "sha256/HzaseVJ57xje2n3DPh2BjepDhLmJTCopII6EB9TbsaQ=";
            String certificate2 = "sha256/8Rw90Ej3Ttt8RRkrg+WYDS9n7IS03bk5bjP/UXPtaY8=";

            // OkHttp accepts a connection to this host only if its certificate chain contains a
            // key matching one of the two SHA-256 pins.
            CertificatePinner certificatePinner = new CertificatePinner.Builder()
                    .add("upload.example", certificate1)
                    .add("upload.example", certificate2)
                    .build();

            client = new OkHttpClient.Builder().certificatePinner(certificatePinner).build();

            RequestBody body = RequestBody.create(MediaType.parse("text/plain"), ch);
            request = new Request.Builder()
                        .url(url)
                        .addHeader("Content-Type", "text/plain")
                        .addHeader("Referer", ApiUrls.REFERER)
                        .addHeader("X-API-Key", ApiUrls.API_KEY)
                        .addHeader("Signature", "YOUR_SIGNATURE")
                        .post(body)
                        .build();

            // The body is read fully on the calling thread, so this must run off the main thread,
            // as UploadTask does.
            response = client.newCall(request).execute().body().string().toString();

        } catch (Exception e) {
            Log.e("Log", e.getMessage());
            return null;
        }

        return response;
    }

    /**
     * Runs on each timer tick. Without internet it counts the tick and aborts at once when the
     * manager's stopOnDisconnect setting is on, otherwise on the tenth counted tick, about five
     * seconds of 500 ms ticks. With internet it checks for a change of operator or SSID.
     */
    public void checkConnectivity() {

        if (!PassiveSdkManager.isInternetAvailable(context)) {
            disconnectCount++;
            if (PassiveSdkManager.getInstance(context).stopOnDisconnect()) {
                isTestRunning = false;
                try {
                    // abortTest cancels the tasks and stops the engine; the engine calls below
                    // repeat that stop for the same network type.
                    abortTest();
                    callback.onError("Test is stopped due to network change");
                    SpeedTestEngine.init(context, networkType).setDownloadActive(false);
                    SpeedTestEngine.init(context, networkType).setUploadActive(false);
                    SpeedTestEngine.init(context, networkType).stopSocket();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Only the tenth tick matches; after the abort isTestRunning is false and the
                // timer no longer calls this method.
                if (disconnectCount == 10) {
                    isTestRunning = false;
                    try {
                        abortTest();
                        callback.onError("Test is stopped due to network change");
                        SpeedTestEngine.init(context, networkType).setDownloadActive(false);
                        SpeedTestEngine.init(context, networkType).setUploadActive(false);
                        SpeedTestEngine.init(context, networkType).stopSocket();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            if (isTestRunning) {
                checkNetworkChange();
            } else {
                isTestRunning = true;
                disconnectCount = 0;
            }
        }
    }

    /**
     * Sends the encoded record with the shared client from CertificateHttpClientFactory, adding
     * isNewChiper and versionName query parameters.
     */
    public String uploadResult(String url, String ch) {
        OkHttpClient client = null;
        Request request = null;
        String response = null;
        try {
            client = CertificateHttpClientFactory.getInstance().getClient();

            HttpUrl.Builder urlBuilder = HttpUrl.get(URI.create(url)).newBuilder();
            urlBuilder.addQueryParameter("isNewChiper", "true");
            urlBuilder.addQueryParameter("versionName", PassiveSdkManager.getInstance(context).getVersionName());

            // A request is built only for the exact server upload URL; for any other URL the call
            // throws on the null request and the method returns null after logging.
            if (url.equalsIgnoreCase(UrlConstants.SERVER_URL + UrlConstants.UPLOAD_PATH)) {
                RequestBody body = RequestBody.create(MediaType.parse("text/plain"), ch);
                request = new Request.Builder()
                            .url(String.valueOf(urlBuilder))
                            .addHeader("Content-Type", "text/plain")
                            .addHeader("Referer", UrlConstants.REFERER_BASE + "/index.jsp")
                            .addHeader("X-API-Key", UrlConstants.API_KEY)
                            .addHeader("Signature", "YOUR_SIGNATURE")
                            .post(body)
                            .build();
            }
            response = client.newCall(request).execute().body().string().toString();
            SdkLogger.d(TAG, "upload data response  " + response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Works out the current network name: the operator name on mobile, where names containing a
     * fixed substring become one of two fixed labels depending on whether the category is NR, or
     * the SSID on WiFi. A case-insensitive mismatch with previousNetwork aborts the test, reports
     * the change and clears the baseline.
     */
    public void checkNetworkChange() {
        try {
            String networkCateGory = NetworkInfoCollector.getInstance(context).getNetworkCategory();
            String connectionType = NetworkInfoCollector.getInstance(context).getConnectionType(networkCateGory);
            SdkLogger.e(TAG, "checkNetworkChange() networkCategory: " + networkCateGory, context);
            SdkLogger.e(TAG, "checkNetworkChange() connectionType: " + connectionType, context);

            if (connectionType.equalsIgnoreCase("Mobile")) {
                currentOperatorName = NetworkParamProvider.getInstance(context).getNetworkParameters(networkCateGory, isSecure, false).getOperatorName();

                if (networkCateGory != null && currentOperatorName != null && currentOperatorName.toLowerCase().contains("jio")) {
                    if (networkCateGory.equalsIgnoreCase("NR")) {
                        currentOperatorName = "Jio 5g";
                    } else {
                        currentOperatorName = "Jio 4g";
                    }

                    if (networkCateGory.equalsIgnoreCase("LTE") && currentOperatorName.equalsIgnoreCase("RIL")) {
                        currentOperatorName = "jio";
                    }
                }

            } else if (connectionType.equalsIgnoreCase("WiFi")) {
                // wifiManager is obtained in startTest; the SSID comes back in quotes, which are
                // stripped before comparison.
                currentOperatorName = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
            }


            // When either name is null there is nothing to compare and disconnectCount is reset
            // instead.
            if (previousNetwork != null && currentOperatorName != null) {
                SdkLogger.e(TAG, "checkNetworkChange() previousNetwork: " + previousNetwork, context);
                SdkLogger.e(TAG, "checkNetworkChange() currentOperatorName: " + currentOperatorName, context);
                if (!previousNetwork.equalsIgnoreCase(currentOperatorName)) {
                    try {
                        isTestRunning = false;
                        abortTest();
                        callback.onError("Test is stopped due to network change");
                        SpeedTestEngine.init(context, networkCateGory).setDownloadActive(false);
                        SpeedTestEngine.init(context, networkCateGory).setUploadActive(false);
                        SpeedTestEngine.init(context, networkCateGory).stopSocket();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    previousNetwork = null;
                }
            } else {
                disconnectCount = 0;
            }
        } catch (Exception | Error e) {
        }
    }


    /**
     * Uploads only when at least one of the upload or download speeds is non-null and non-zero,
     * and the collector allows uploads. Otherwise nothing is sent and finishTest is called
     * directly.
     */
    public void uploadTestHistory(String uploadUrl, TestHistory result) {
        if ((result.getAvgUlRate() != null && result.getAvgUlRate() != 0.0 && result.getAvgUlRate() != 0.0) || (result.getAvgDlRate() != null && result.getAvgDlRate() != 0.0 && result.getAvgDlRate() != 0.0)) {

            if (NetworkInfoCollector.getInstance(context).isUploadAllowed()) {
                new UploadTask(result).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uploadUrl);
                return;
            }
        }
        finishTest("Test Completed");
    }

    /**
     * Scales the engine while fewer than 32 threads run. The next threshold adds 250 to the last
     * thread's threshold when it is 150 and 150 otherwise. With threshold 150, buffer 262144 and
     * rate 420, the next threshold is 400 and the buffer 524288, so threads start; a rate of 300
     * starts none. testType is 0 for download, 1 for upload.
     */
    public final void checkRateAndIncreaseThread(double rate, int testType) {

        SdkLogger.e(TAG, "checkRateAndIncreaseThreadNew -> " + rate, context);
        int threashold, bufferSize, nextBufferSize = 0;
        ThreadInfo threadInfo = SpeedTestEngine.init(context, networkType).getLastThread();
        SdkLogger.e(TAG, "checkRateAndIncreaseThreadNew -> Last thread" + threadInfo, context);

        if (threadInfo != null && SpeedTestEngine.init(context, networkType).getThreadCount() < 32) {
            threashold = threadInfo.getThreshold();
            bufferSize = threadInfo.getBufferSize();
            SdkLogger.e(TAG, "checkRateAndIncreaseThreadNew threashold ->" + threashold + " bufferSize: " + bufferSize + " rate: " + rate, context);

            if (rate > threashold) {
                int next = 150;
                if (threashold == 150) {
                    next = 250;
                } else {
                    next = 150;
                }
                SdkLogger.e(TAG, "checkRateAndIncreaseThreadNew next->" + next, context);
                int nextThreshold = threashold + next;
                SdkLogger.e(TAG, "checkRateAndIncreaseThreadNew nextThreshold->" + nextThreshold, context);

                // The buffer doubles while below 1 MiB, so 786432 becomes 1572864 and 1048576
                // stays as it is.
                if (bufferSize < (1024 * 1024))
                    nextBufferSize = bufferSize * 2;
                else nextBufferSize = bufferSize;

                SdkLogger.e(TAG, "checkRateAndIncreaseThreadNew nextBufferSize->" + nextBufferSize, context);

                if (rate > nextThreshold) {
                    SdkLogger.e(TAG, "checkRateAndIncreaseThreadNew increaseThreads", context);
                    SpeedTestEngine.init(context, networkType).startThreads(testType, nextThreshold, nextBufferSize);
                }
            }
        }
    }

    /**
     * Records the traffic baseline, then spins on the calling thread until the phase duration
     * passes or isTestRunning clears. Phase 0 selects the download duration and any other value the
     * upload duration. There is no sleep, so a pool thread stays busy for the whole phase.
     */
    public final void waitForTestDuration(int phase) {
        startTrafficCapture();
        long startTime = System.currentTimeMillis();
        long timeLimit = (phase == 0) ? SpeedTestEngine.downloadTimeout : SpeedTestEngine.uploadTimeout;
        // Busy-waits until the phase duration has elapsed or the test is stopped
        while (isTestRunning && (System.currentTimeMillis() - startTime < timeLimit) && isTestRunning) {
        }
    }

    public final String getUploadQuality(Double transferRate) {
        try {
            if (transferRate != null && (transferRate) > RateThresholds.UPLOAD_HIGH) {
                return "Excellent";
            } else if (transferRate != null && (transferRate) > RateThresholds.UPLOAD_LOW
                    && (transferRate) <= RateThresholds.UPLOAD_HIGH) {
                return "Good";
            } else if (transferRate != null && (transferRate) <= RateThresholds.UPLOAD_LOW) {
                return "Poor";
            }
        } catch (Exception | Error e) {
        }

        return null;
    }

    public final String getWifiQuality(Double transferRate) {
        try {
            if (transferRate != null && (transferRate) > RateThresholds.DOWNLOAD_HIGH) {
                return "Excellent";
            } else if (transferRate != null && (transferRate) > RateThresholds.DOWNLOAD_LOW
                    && transferRate <= RateThresholds.DOWNLOAD_HIGH) {
                return "Good";
            } else if (transferRate != null && transferRate <= RateThresholds.DOWNLOAD_LOW) {
                return "Poor";
            }
        } catch (Exception | Error e) {
        }

        return null;
    }

    /**
     * Entry point for a test. It returns silently when one is already running, and reports onError
     * for missing permissions, no internet, or a missing or unsupported network category.
     * Otherwise it prepares buffers and receivers, attaches the signal listener, loads server
     * configuration, captures network info and starts the run.
     */
    public void startTest() {

        if (PassiveSdkManager.getInstance(context).hasPermissions()) {

            if (isTestRunning) {
                SdkLogger.e(TAG, "Test Running already", context);
                return;
            }

            PassiveSdkManager.getInstance(context);
            if (!PassiveSdkManager.isInternetAvailable(context)) {
                finishTest("Internet not available");
                return;
            }

            String networkCategory = NetworkInfoCollector.getInstance(context).getNetworkCategory();
            // Accepted categories are LTE, WiFi, NR, 5G, NR NSA and one operator-specific 5G
            // label; anything else is rejected before any state is created.
            if (networkCategory == null) {
                callback.onError("Not getting Network Type, Please try again later.");
                return;
            } else if (!networkCategory.equalsIgnoreCase("LTE") && !networkCategory.equalsIgnoreCase("WiFi")
                    && !networkCategory.equalsIgnoreCase("NR") && !networkCategory.equalsIgnoreCase("5G") && !networkCategory.equalsIgnoreCase("Jio 5g") && !networkCategory.equalsIgnoreCase("NR NSA")) {
                callback.onError("Network Type must be 5G, LTE and Wifi.");
                return;
            }
            initialize();
            isSecure = NetworkParamProvider.getInstance(context).updateDualSimState();
            startSignalMonitor();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            NearestServerManager.primaryConfig = ConfigLoader.getInstance(context).getPrimaryConfig();
            NearestServerManager.secondaryConfig = ConfigLoader.getInstance(context).getSecondaryConfig();
            // The category is read again after the pause and is what onNetworkType reports, while
            // networkType itself is set by updateNetworkInfo.
            String latestCategory = NetworkInfoCollector.getInstance(context).getNetworkCategory();
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            updateNetworkInfo();
            flushLteSignals();

            if (PassiveSdkManager.getInstance(context).isLocationTrackingEnabled()) {
                startLocationUpdates();
            }
            if (latestCategory != null) {
                callback.onNetworkType(latestCategory);
            }
            runTest();
        } else {
            callback.onError("Permission issue");
        }

    }


    /**
     * Runs the download window on a pool thread; on the main thread it then computes the result,
     * stores and reports it, and starts the upload phase.
     */
    public class DownloadSpeedTask extends AsyncTask<String, String, String> {

        public TransferRateHolder result;

        /**
         * The one-second pause comes before isDownloadRunning is set, so the first second of
         * engine traffic is never sampled.
         */
        @Override
        public String doInBackground(String... urls) {
            try {
                sleepOneSecond();
                isDownloadRunning = true;
                waitForTestDuration(0);
                isDownloadRunning = false;
                SpeedTestEngine.init(context, networkType).setDownloadActive(false);
            } catch (Exception | Error e) {
            }

            return null;

        }

        @Override
        public void onPostExecute(String res) {
            super.onPostExecute(res);
            try {
                result = getDownloadTransferRate();
                if (result != null) {
                    // Stores and reports only while the test still runs; when
                    // calculateTransferRate found an average of 0 it has already aborted, reported
                    // the error and returned null.
                    if (isTestRunning) {
                        storeTransferRate(result, "Download");
                        Double value;
                        // WiFi reports the average and cellular the maximum, the same choice
                        // buildResultJson makes.
                        if (networkType.equalsIgnoreCase("WiFi")) {
                            value = result.getAvg();

                        } else {
                            value = result.getMax();
                        }
                        value = Double.valueOf(String.format(Locale.US, "%.2f", value));
                        callback.onDownloadComplete(value);

                        if (PassiveSdkManager.isInternetAvailable(context)) {
                            // At an average of 50 or more the upload start is delayed by
                            // uploadDelay; onPostExecute runs on the main thread, so this Handler
                            // posts to the main looper.
                            if (testHistory != null && testHistory.getAvgDlRate() != null && testHistory.getAvgDlRate() >= 50) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SpeedTestEngine.init(context, networkType).startTest("UPLOAD", networkType);
                                        startUploadTask();
                                    }
                                }, uploadDelay);
                            } else {
                                SpeedTestEngine.init(context, networkType).startTest("UPLOAD", networkType);
                                startUploadTask();
                            }
                        }
                    }

                }
            } catch (Exception | Error e) {
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Both progress maps are cleared here, so the upload points of an earlier test are
            // dropped when download begins.
            displayedRate = 0;

            if (uploadRateMap != null) {
                uploadRateMap.clear();
            }
            if (downloadRateMap != null) {
                downloadRateMap.clear();
            }
        }
    }

    /**
     * Download and upload use THREAD_POOL_EXECUTOR because their doInBackground spins for the
     * whole phase.
     */
    public void startDownloadTask() {
        downloadTask = new DownloadSpeedTask();

        downloadTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * SERIAL_EXECUTOR runs this after any AsyncTask already queued on it in the process.
     */
    public void startSetupTask() {
        setupTask = new SetupTask();

        setupTask.executeOnExecutor(
                AsyncTask.SERIAL_EXECUTOR);
    }

    public void startLatencyTask() {
        latencyTask = new LatencyTask();
        if (Build.VERSION.SDK_INT >= 11)

            latencyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void startUploadTask() {
        uploadTask = new UploadSpeedTask();

        uploadTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns null quietly for an empty list. An average of exactly 0 counts as a network failure:
     * the test is aborted and onError is called before null is returned.
     */
    public final TransferRateHolder calculateTransferRate(List<DataHolder> readingList) {
        if (readingList != null && readingList.size() > 0) {

            TransferRateHolder result = buildTransferRate(readingList);

            if (result == null || result.getAvg() == 0.0) {
                abortTest();
                callback.onError("Test is stopped due to network problem");
                return null;
            }
            return result;
        }

        return null;
    }

    /**
     * Final assembly for a quick test: it stops monitoring, fills testHistory with network,
     * signal, device, SIM, battery, timing, address and location data, reports the JSON through
     * onTestComplete and then hands the record to uploadTestHistory, whose path ends in
     * finishTest.
     */
    public final void completeTest() {
        try {
            if (timer != null) {
                stopMonitoring();
            }
            // setTechnology must come before captureSignalSummary, which picks its branch from
            // testHistory.getTechnology().
            testHistory.setType(networkType);
            testHistory.setClientOperatorName(operatorName);
            testHistory.setTechnology(technology);
            captureSignalSummary();
            try {
                Boolean roaming = Boolean.FALSE;
                String deviceIdValue = DeviceInfo.getInstance(context).getDeviceId();
                String subscriberNumber = null;
                String deviceId = deviceIdValue != null ? DeviceInfo.getInstance(context).getDeviceId() : null;
                String modelName = DeviceInfo.getInstance(context).getModel() != null ? DeviceInfo.getInstance(context).getModel() : null;
                String osVersionName = DeviceInfo.getInstance(context).getAndroidVersion() != null ? DeviceInfo.getInstance(context).getAndroidVersion() : null;
                String simDetail = null;
                String simInfo;
                try {
                    // From API 22 roaming is read only when SIM info exists; older releases use
                    // the legacy flag when it is non-null; otherwise roaming stays false.
                    if (Build.VERSION.SDK_INT >= 22) {
                        if (NetworkInfoCollector.getInstance(context).getSimInfo() != null) {
                            String firstSim = NetworkInfoCollector.getInstance(context).getSimInfo()[0];
                            roaming = NetworkInfoCollector.getInstance(context).isRoamingActive();
                        }
                    } else if (NetworkInfoCollector.getInstance(context).isRoamingLegacy() != null) {
                        roaming = NetworkInfoCollector.getInstance(context).isRoamingLegacy();
                    }
                    // SIM details are read by position: index 2 becomes simInfo and index 6
                    // simDetail, each only when the list is long enough and the entry non-null.
                    simInfo = DeviceInfo.getInstance(context).getSimDetails().size() > 2 && DeviceInfo.getInstance(context).getSimDetails().get(2) != null
                            ? (String) DeviceInfo.getInstance(context).getSimDetails().get(2) : null;
                    try {
                        simDetail = DeviceInfo.getInstance(context).getSimDetails().size() > 6 && DeviceInfo.getInstance(context).getSimDetails().get(6) != null
                                ? (String) DeviceInfo.getInstance(context).getSimDetails().get(6) : null;
                        // The subscriber number is kept only for the primary SIM, only when the
                        // operator name contains a fixed substring, and only when it is non-empty.
                        if (!NetworkInfoCollector.getInstance(context).isSecondarySim()) {
                            if (operatorName != null && operatorName.toLowerCase().contains("jio") && DeviceInfo.getInstance(context).getSubscriberNumber() != null
                                    && !DeviceInfo.getInstance(context).getSubscriberNumber().equalsIgnoreCase("")) {
                                subscriberNumber = DeviceInfo.getInstance(context).getSubscriberNumber();
                            }
                        }
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    simInfo = null;
                }
                if (PassiveSdkManager.getInstance(context).getVersionName() != null) {
                    testHistory.setVersionName(PassiveSdkManager.getInstance(context).getVersionName());
                }
                testHistory.setDeviceId(deviceId);
                testHistory.setDeviceName(DeviceInfo.getInstance(context).getDeviceName());
                testHistory.setModel(modelName);
                testHistory.setDeviceOS(osVersionName);
                testHistory.setSimInfo(simInfo);
                testHistory.setSimDetail(simDetail);
                testHistory.setIsDataRoaming(roaming);
                testHistory.setMobileNumber(subscriberNumber);
                captureBatteryInfo();
            } catch (Exception e) {
            }
            // Both times are epoch milliseconds, so a test started at 1000 and ended at 61000
            // stores a duration of 60000.
            testHistory.setEndedOn(new Date().getTime());
            long duration = testHistory.getEndedOn() - testHistory.getStartedOn();
            testHistory.setDuration(String.valueOf(duration));
            testHistory.setIpV4(NetworkInfoCollector.getInstance(context).getIpAddress(true));
            testHistory.setIpV6(NetworkInfoCollector.getInstance(context).getIpAddress(false));
            testHistory.setCustomerId(customerId);
            captureNetworkParams();
            // Cleared before the JSON is built and the upload queued, so timer ticks stop sampling
            // from here on.
            isTestRunning = false;
            String json = buildResultJson();
            // One specific module name selects the extended JSON format; every other module, as
            // set in captureDeviceInfo, gets the basic one.
            String result = testHistory.getNvModule().equalsIgnoreCase("JCP On the Go") ? buildJcpResultJson() : json;
            callback.onTestComplete(result);
            uploadTestHistory(ApiUrls.UPLOAD_URL, testHistory);
            stopSignalMonitor();
            // uploadTestHistory returns once the upload task is queued, so these buffers are
            // cleared while the upload may still be running.
            sinrSamples.clear();
            rsrpSamples.clear();
            rsrqSamples.clear();
            rssiSamples.clear();
        } catch (Exception | Error e) {
        } finally {
            if (timer != null) {
                stopMonitoring();
            }
        }
    }

    /**
     * Upload counterpart of DownloadSpeedTask; when it finishes it stops monitoring, reports and
     * stores the result, and for the quick test type calls completeTest.
     */
    public class UploadSpeedTask extends AsyncTask<String, String, String> {

        public TransferRateHolder result;

        @Override
        public String doInBackground(String... urls) {

            try {
                // Waits one second before opening the measuring window, as download does.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            try {
                isUploadRunning = true;
                waitForTestDuration(1);
                isUploadRunning = false;
                // Upload is the last phase, so the engine socket is closed here.
                SpeedTestEngine.init(context, networkType).setUploadActive(false);
                SpeedTestEngine.init(context, networkType).stopSocket();
            } catch (Exception | Error e) {
            }

            return null;
        }

        @Override
        public void onPostExecute(String res) {
            super.onPostExecute(res);

            try {
                result = getUploadTransferRate();
                // The upload list is cleared right after its copy is measured, so a later read of
                // the upload rate finds nothing.
                uploadReadings.clear();
                if (timer != null) {
                    stopMonitoring();
                }
                try {
                    if (result != null) {
                        Double value;
                        if (networkType.equalsIgnoreCase("WiFi")) {
                            value = result.getAvg();

                        } else {
                            value = result.getMax();
                        }

                        value = Double.valueOf(String.format(Locale.US, "%.2f", value));
                        callback.onUploadComplete(value);
                        storeTransferRate(result, "Upload");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only the quick test type continues to completeTest; for any other selected type
                // the test is left for the timeout or the host to finish.
                if (NearestServerManager.selectedTestType.equalsIgnoreCase("Quick Test")) {
                    completeTest();
                }
            } catch (Exception | Error e) {
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            displayedRate = 0;
        }
    }

    /**
     * Asks TrafficRateMonitor to capture its baseline at the start of each phase; errors are
     * swallowed.
     */
    public static void startTrafficCapture() {
        try {
            TrafficRateMonitor.getInstance().captureBaseline();
        } catch (Exception | Error e) {
        }
    }

    public final void startSignalMonitor() {

        TelephonySignalMonitor.getInstance(context).addListener(this);
        TelephonySignalMonitor.getInstance(context).resetAllListening();
    }

    /**
     * Creates a fresh TestHistory, timer, receivers, sample buffers and cell histories for the
     * run, replacing any left from a previous test.
     */
    public final void initialize() {
        testHistory = new TestHistory();
        testInterval = ConfigLoader.getInstance(context).getTestInterval();
        timer = new Timer();

        wifiMonitor = new WifiMonitor();
        networkChangeReceiver = new NetworkChangeReceiver();
        sinrSamples = new ArrayList<>();
        rsrpSamples = new ArrayList<>();
        rsrqSamples = new ArrayList<>();
        rssiSamples = new ArrayList<>();
        wifiRssiSamples = new ArrayList<>();
        wifiSnrSamples = new ArrayList<>();
        linkSpeedSamples = new ArrayList<>();
        wifiNoiseSamples = new ArrayList<>();
        wifiQualitySamples = new ArrayList<>();

        signalParamList = new SignalParamListHolder();
        signalParams = new SignalParamsHolder();

        pciHistory = new ArrayList<>();
        cellIdHistory = new ArrayList<>();

    }

    /**
     * Static so averageRate can use it; false when networkType is null.
     */
    public static boolean isWifi() {
        if (networkType != null && "WiFi".equalsIgnoreCase(networkType)) {
            return true;
        }
        return false;
    }

    /**
     * May be called on any thread; the reading is wrapped in a message for the main-thread
     * handler, which does the buffering.
     */
    @Override
    public void onSignalParameters(SdkSignalParameters nrSignalParameters) {
        Message msg = new Message();
        msg.what = signalMessageWhat;
        msg.obj = nrSignalParameters;
        handler.sendMessage(msg);
    }

    /**
     * Picks the nearest server, applies default-server fallbacks and checks reachability off the
     * main thread; on the main thread it records the server, starts the latency stage or fails the
     * test, and resets the engine.
     */
    public class SetupTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... strings) {

            try {
                NearestServerManager.getInstance(context).selectServer(isSecure);
                selectDefaultServer();

                SpeedTestEngine.init(context, networkType).checkReachable();
            } catch (Exception | Error e) {
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Message code 1 makes the handler copy the server city and address into testHistory.
            handler.sendEmptyMessage(1);
            if (SpeedTestEngine.init(context, networkType).isServerReachable()) {
                startLatencyTask();
            } else {
                onConnectionFailed();
            }

            // The engine is reset after its reachability has been read, whichever branch ran.
            SpeedTestEngine.reset();
        }
    }

    /**
     * Sorts the list in place with SdkDataHolderComparator, walks it from the end and averages up
     * to maxSize readings whose rate is above 0. With sorted rates 0, 1, 2, 3 and maxSize 2 it
     * returns (3 + 2) / 2 = 2.5. No positive rate, or an exception such as a null rate, gives 0.0.
     */
    public double averageTopRates(List<DataHolder> historyList, int maxSize) {
        try {
            double total = 0;
            int size = 0;

            if (historyList.size() > 0) {
                Collections.sort(historyList, new SdkDataHolderComparator());
                for (int i = historyList.size() - 1; i >= 0; i--) {
                    if (size == maxSize) {
                        break;
                    }
                    DataHolder reading = historyList.get(i);

                    Double rate = reading.getRate();
                    if (rate > 0) {
                        total += rate;
                        size++;
                    }
                }
            }

            if (size == 0) {
                return 0.0;
            } else {
                return total / size;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0.0;

    }

    /**
     * Sorts the list in place with SdkDataHolderComparator. Min comes from the first sorted entry
     * and max from the entry at size - 2, or the only entry when there is one. WiFi averages up
     * to 5 top positive readings. Cellular calls averageRate over indexes 0 to size - 2, dividing
     * by size - 1 (at least one entry), so 5 readings average the first 4 sorted entries over 4.
     */
    public TransferRateHolder buildTransferRate(List<DataHolder> readings) {

        ConfigLoader.getInstance(context).getMinRate().floatValue();
        ConfigLoader.getInstance(context).getMaxRate().floatValue();

        Double avg_rate = 0.0, min_rate = 0.0, max_rate = 0.0;

        Collections.sort(readings, new SdkDataHolderComparator());
        SdkLogger.e(TAG, " reading: " + readings.toString(), context);
        SdkLogger.e(TAG, " reading: " + readings.size(), context);

        int secondLastPosition = readings.size() - 1;

        if (readings.size() > 0) {

            if (readings.size() > 0) {
                min_rate = readings.get(0).getRate();
            }

            max_rate = readings.get(Math.max(secondLastPosition - 1, 0)).getRate();

            if (isWifi()) {
                avg_rate = averageTopRates(readings, 5);
            } else {
                avg_rate = averageRate(readings, 0, Math.max(secondLastPosition, 1));

            }
        }

        SdkLogger.e("Speed calculation ", "Avg_value " + avg_rate + "  Max_value " + max_rate + "   min value " + min_rate, context);

        TransferRateHolder transferRate = new TransferRateHolder();

        transferRate.setAvg(avg_rate);

        transferRate.setMax(max_rate);
        transferRate.setMin(min_rate);
        return transferRate;
    }

    /**
     * Used when the server is unreachable after setup: clears the running flag, cancels all tasks
     * and monitoring, and reports the failure through onError.
     */
    public final void onConnectionFailed() {
        try {
            isTestRunning = false;
            cancelTasks();
            callback.onError("Connection not established. Please try again later.");
        } catch (Exception | Error e) {
        }
    }

    /**
     * Stops the engine in both directions and returns sampling state to its start: flags off,
     * counters, indexes and rates at zero, readings and buffers empty, baseline names cleared. The
     * rate maps, skip counts and maxSamples keep their values.
     */
    public void resetTest() {

        isTestRunning = false;
        try {
            SpeedTestEngine.init(context, networkType).setDownloadActive(false);
            SpeedTestEngine.init(context, networkType).setUploadActive(false);
            SpeedTestEngine.init(context, networkType).stopSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }

        uploadReadings.clear();
        downloadReadings.clear();
        rateHistory.clear();
        rateSamples.clear();
        isUploadRunning = false;
        isDownloadRunning = false;
        uploadSampling = false;
        downloadSampling = false;

        uploadSampleCount = 0;
        downloadSampleCount = 0;
        uploadIndex = 0;
        downloadIndex = 0;
        downloadRate = 0;
        uploadRate = 0;

        displayedDownloadRate = 0;
        displayedUploadRate = 0;
        displayedRate = 0;
        downloadStartTime = 0;
        downloadEndTime = 0;
        uploadStartTime = 0;
        uploadEndTime = 0;
        previousNetwork = null;
        currentOperatorName = null;

    }

    /**
     * registerReceiver with a null receiver returns the sticky battery broadcast without
     * registering anything.
     */
    public final void captureBatteryInfo() {
        int batLevel = 0;
        // The raw level extra is stored with a percent sign, so a missing extra becomes -1%.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        batLevel = batteryIntent.getIntExtra("level", -1);
        String battery = batLevel + "%";
        testHistory.setBatteryLevel(battery);


        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (BatteryInfo.getInstance().getBatteryVoltage(batteryStatus) != null) {
            // The voltage is divided by 1000, so 3850 is stored as 3.85 V.
            float volt = BatteryInfo.getInstance().getBatteryVoltage(batteryStatus) / 1000.0F;
            String voltage = volt + " V";
            testHistory.setVoltage(voltage);
        }

        if (BatteryInfo.getInstance().getBatteryTemperature(batteryStatus) != null) {
            String temp = BatteryInfo.getInstance().getBatteryTemperature(batteryStatus) + " C";
            testHistory.setTemperature(temp);
        }
    }

    /**
     * Starts tracking and caches the tracker's last known fix, which may be null; captureLocation
     * reads this cache.
     */
    public final void startLocationUpdates() {

        SdkLocationTracker.getInstance(context).start();
        location = SdkLocationTracker.getInstance(context).getLastLocation();

    }

    // Falls back to the default servers when the nearest server is missing or unreachable
    public final void selectDefaultServer() {

        String value = NearestServerManager.getInstance(context).getSavedServerType();
        SdkLogger.e("DefaultServer", "Which server " + value, context);
        SdkLogger.e(TAG, "inside setDefaultIpIfServerIpNotAvailableOrUnReachable", context);

        // With no ping host yet, the primary default is set and checked, and the secondary
        // replaces it when unreachable; otherwise the current host is checked first and the same
        // two defaults are tried in turn. Each check reads SpeedTestEngine.pingHost again after
        // setServer.
        if (SpeedTestEngine.pingHost.isEmpty()) {
            SdkLogger.e("DefaultServer", "HTTP_PING_HOST.isEmpty()", context);
            NearestServerManager.getInstance(context).setServer(value, "server1.example:90", "server1.example", "http://server1.example:90/assets/joker.jpg", "Mumbai", ServerDefaults.PRIMARY_DOWNLOAD_PATH, ServerDefaults.PRIMARY_UPLOAD_PATH);

            if (!Boolean.valueOf(NearestServerManager.getInstance(context).isServerReachable(SpeedTestEngine.pingHost))) {
                SdkLogger.e("DefaultServer", "1st server is not reachable. check for second", context);
                NearestServerManager.getInstance(context).setServer(value, "server2.example:90", "server2.example", "http://server2.example:90/assets/joker.jpg", "Noida", ServerDefaults.SECONDARY_DOWNLOAD_PATH, ServerDefaults.SECONDARY_UPLOAD_PATH);
            }
        } else {
            SdkLogger.e("DefaultServer", "HTTP_PING_HOST.isEmpty() else", context);
            if (!Boolean.valueOf(NearestServerManager.getInstance(context).isServerReachable(SpeedTestEngine.pingHost))) {
                SdkLogger.e("DefaultServer", "nearest server is not reachable", context);
                NearestServerManager.getInstance(context).setServer(value, "server1.example:90", "server1.example", "http://server1.example:90/assets/joker.jpg", "Mumbai", ServerDefaults.PRIMARY_DOWNLOAD_PATH, ServerDefaults.PRIMARY_UPLOAD_PATH);
                if (!Boolean.valueOf(NearestServerManager.getInstance(context).isServerReachable(SpeedTestEngine.pingHost))) {
                    SdkLogger.e("DefaultServer", "else 1st server is not reachable. check for second ", context);
                    NearestServerManager.getInstance(context).setServer(value, "server2.example:90", "server2.example", "http://server2.example:90/assets/joker.jpg", "Noida", ServerDefaults.SECONDARY_DOWNLOAD_PATH, ServerDefaults.SECONDARY_UPLOAD_PATH);
                }
            }
        }
    }

    /**
     * The app name stored as the module here later decides which JSON format completeTest reports.
     */
    public final void captureDeviceInfo() {
        testHistory.setNvModule(PassiveSdkManager.getAppName(context));
        testHistory.setSdkVersion(PassiveSettings.getInstance(context).getSdkVersion());
        testHistory.setMake(DeviceInfo.getInstance(context).getManufacturer());
        testHistory.setBrand(DeviceInfo.getInstance(context).getBrand());
        testHistory.setDeviceOS(DeviceInfo.getInstance(context).getAndroidVersion());
        testHistory.setModel(DeviceInfo.getInstance(context).getModel());
        testHistory.setAndroidVersion(DeviceInfo.getInstance(context).getAndroidVersion());
        testHistory.setBuildNumber(DeviceInfo.getInstance(context).getBuildDisplay());

    }

    /**
     * Buffers each non-null RSRP, RSRQ, RSSI and SINR value; aggregateSignalSamples turns them
     * into one average per interval.
     */
    public final void addLteSignals(SdkSignalParameters nrSignalParameters) {
        SdkLogger.e(TAG, "set Signal parama LTE / 5G", context);
        if (nrSignalParameters.getRsrp() != null) {
            rsrpSamples.add(nrSignalParameters.getRsrp());
        }
        if (nrSignalParameters.getRsrq() != null) {
            rsrqSamples.add(nrSignalParameters.getRsrq());
        }
        if (nrSignalParameters.getRssi() != null) {
            rssiSamples.add(nrSignalParameters.getRssi());
        }
        if (nrSignalParameters.getSinr() != null) {
            sinrSamples.add(nrSignalParameters.getSinr());
        }
    }

    /**
     * Same handling as addLteSignals, used for NR and NR NSA readings.
     */
    public final void addNrSignals(SdkSignalParameters nrSignalParameters) {
        SdkLogger.d(TAG, "inside set5GSignalParams()");
        if (nrSignalParameters.getRsrp() != null) {
            rsrpSamples.add(nrSignalParameters.getRsrp());
        }
        if (nrSignalParameters.getRsrq() != null) {
            rsrqSamples.add(nrSignalParameters.getRsrq());
        }
        if (nrSignalParameters.getRssi() != null) {
            rssiSamples.add(nrSignalParameters.getRssi());
        }
        if (nrSignalParameters.getSinr() != null) {
            sinrSamples.add(nrSignalParameters.getSinr());
        }
    }

    /**
     * With location permission and location services on, the cached or last known fix is stored as
     * Current. Otherwise a cached fix is stored as Old when server settings allow last locations,
     * or every location field is cleared and GPS time set to 0. Without a fix the fields are left
     * as they were.
     */
    public final void captureLocation() {

        if (PassiveSdkManager.getInstance(context).hasLocationPermission() && NetworkInfoCollector.getInstance(context).isLocationEnabled()) {
            if (location == null) {
                location = SdkLocationTracker.getInstance(context).getLastLocation();
            }
            if (location != null) {
                testHistory.setLocationSource("Current");
                Double latitude, longitude;
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                testHistory.setLatitude(latitude);
                testHistory.setGpsTime(location.getTime());
                testHistory.setLongitude(longitude);
                testHistory.setGpsAccuracy(location.getAccuracy());
                if (locationAddress != null)
                    testHistory.setAddress(locationAddress);
            }
        } else {
            if (NearestServerManager.getInstance(context).isLastLocationAllowed() != null && NearestServerManager.getInstance(context).isLastLocationAllowed()) {
                if (location != null) {
                    testHistory.setLocationSource("Old");
                    Double latitude, longitude;
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    testHistory.setLatitude(latitude);
                    testHistory.setGpsTime(location.getTime());
                    testHistory.setLongitude(longitude);
                    testHistory.setGpsAccuracy(location.getAccuracy());
                    if (locationAddress != null)
                        testHistory.setAddress(locationAddress);
                }
            } else {
                testHistory.setLocationSource(null);
                testHistory.setLatitude(null);
                testHistory.setGpsTime(0L);
                testHistory.setLongitude(null);
                testHistory.setGpsAccuracy(null);
                testHistory.setAddress(null);
            }
        }
    }

    /**
     * Copies cell identity and radio parameters for the active network into testHistory, then
     * location, campaign login status and network time. On WiFi the parameters are those of the
     * type reported beside WiFi. Any exception ends the method, leaving the later fields unset.
     */
    public final void captureNetworkParams() {
        try {
            SdkNetworkParamHolder sdkNetworkParamHolder = null;

            if ("WiFi".equalsIgnoreCase(networkType)) {
                String networkTypeName = NetworkInfoCollector.getInstance(context).getNetworkTypeNameOrDefault();
                sdkNetworkParamHolder = NetworkParamProvider.getInstance(context).getNetworkParameters(networkTypeName, isSecure, false);
                if (networkTypeName != null) {
                    testHistory.setNetworkTypeWhenWifi(networkTypeName);
                }
            } else {
                sdkNetworkParamHolder = NetworkParamProvider.getInstance(context).getNetworkParameters(networkType, isSecure, false);
            }

            if (sdkNetworkParamHolder != null) {

                // A flag of exactly 1 marks the device as registered; any other value stores
                // false.
                if (sdkNetworkParamHolder.getRegisteredFlag().equalsIgnoreCase("1")) {

                    testHistory.setRegistered(true);

                } else {

                    testHistory.setRegistered(false);
                }

                if (sdkNetworkParamHolder.getCellId() != null) {
                    testHistory.setCellId(sdkNetworkParamHolder.getCellId());
                    testHistory.setCellId5G(sdkNetworkParamHolder.getCellId5G());
                }

                if (sdkNetworkParamHolder.getPci() != null) {
                    testHistory.setPci(sdkNetworkParamHolder.getPci());
                }
                if (sdkNetworkParamHolder.getTac() != null) {
                    testHistory.setTac(sdkNetworkParamHolder.getTac());
                }
                if (sdkNetworkParamHolder.getMcc() != null) {
                    testHistory.setMcc(sdkNetworkParamHolder.getMcc());
                }
                if (sdkNetworkParamHolder.getNetworkTypeWhenWifi() != null) {
                    testHistory.setNetworkTypeWhenWifi(sdkNetworkParamHolder.getNetworkTypeWhenWifi());
                }
                if (sdkNetworkParamHolder.getNetworkSubtype() != null) {
                    testHistory.setNetworkSubtype(sdkNetworkParamHolder.getNetworkSubtype());
                }
                if (sdkNetworkParamHolder.getArfcn() != null) {
                    testHistory.setArfcn(sdkNetworkParamHolder.getArfcn());
                }
                if (sdkNetworkParamHolder.getBandwidth() != null) {
                    testHistory.setBandwidth(sdkNetworkParamHolder.getBandwidth());
                }

                // For LTE on an operator whose name contains a fixed substring, the band is looked
                // up from the cell id and the eNodeB id and CGI are split out of it; the eNodeB
                // part must parse as an int or the method stops here.
                if (networkType != null && networkType.equalsIgnoreCase("LTE")
                        && sdkNetworkParamHolder.getCellId() != null
                        && sdkNetworkParamHolder.getOperatorName() != null
                        && sdkNetworkParamHolder.getOperatorName().toLowerCase()
                        .contains("jio")
                ) {
                    testHistory.setBand(PassiveSdkManager.getInstance(context)
                            .getLteBand(sdkNetworkParamHolder.getCellId()));
                    if (networkType != null && sdkNetworkParamHolder.getCellId() != null) {
                        String enodeB = PassiveSdkManager.getCellComponent(sdkNetworkParamHolder.getCellId(),
                                "EnodeB", networkType);
                        testHistory.setENodeBId(Integer.parseInt(enodeB));
                        String cgi = PassiveSdkManager.getCellComponent(sdkNetworkParamHolder.getCellId(),
                                "CGI", networkType);
                        testHistory.setCgi(cgi);
                    }
                }

                if (networkType != null && networkType.equalsIgnoreCase("NR")
                        && sdkNetworkParamHolder.getCellId5G() != null
                        && sdkNetworkParamHolder.getOperatorName() != null
                        && networkType != null && sdkNetworkParamHolder.getCellId5G() != null) {
                    if (sdkNetworkParamHolder.getBand5G() != null) {
                        testHistory.setBand(sdkNetworkParamHolder.getBand5G());
                    }
                    if (sdkNetworkParamHolder.getCellId5G() != null) {
                        testHistory.setCellId5G(sdkNetworkParamHolder.getCellId5G());
                        String enodeB = PassiveSdkManager.getNrCellComponent(sdkNetworkParamHolder.getCellId5G(),
                                "EnodeB", networkType);
                        String cgi = PassiveSdkManager.getNrCellComponent(sdkNetworkParamHolder.getCellId5G(),
                                "CGI", networkType);
                        testHistory.setENodeBId(Integer.parseInt(enodeB));
                        testHistory.setCgi(cgi);
                    }
                    // The PCI list records its first value unconditionally and later values only
                    // on change, and only while the test runs. The cell id check has no empty-list
                    // case, so an id equal to the initial lastCellId of 0 is never recorded.
                    if (sdkNetworkParamHolder.getPci() != null && isTestRunning && (pciHistory.isEmpty() || !lastPci.equals(sdkNetworkParamHolder.getPci()))) {
                        lastPci = sdkNetworkParamHolder.getPci();
                        pciHistory.add(sdkNetworkParamHolder.getPci());
                    }
                    if (sdkNetworkParamHolder.getCellId5G() != null && isTestRunning && !lastCellId.equals(sdkNetworkParamHolder.getCellId5G())) {
                        lastCellId = sdkNetworkParamHolder.getCellId5G();
                        cellIdHistory.add(sdkNetworkParamHolder.getCellId5G());
                    }

                    // The lists are joined with underscores inside their brackets, so [101, 102]
                    // becomes [101_102].
                    String cidList = StringUtils.replace(cellIdHistory.toString(), ", ", "_");
                    String gNBList = StringUtils.replace(pciHistory.toString(), ", ", "_");
                    testHistory.setCellIdString(cidList);
                    testHistory.setPciString(gNBList);

                }


                // Marks whether the data subscription read via reflection is also the default data
                // subscription.
                if (NetworkParamProvider.getInstance(context).getDataSubIdViaReflection() == NetworkParamProvider.getInstance(context).getDefaultDataSubId()) {
                    testHistory.setDefaultDataSim(true);
                } else {
                    testHistory.setDefaultDataSim(false);
                }
            }

            captureLocation();
            SharedPreferences settings = context.getSharedPreferences(
                    "Settings",
                    Context.MODE_MULTI_PROCESS);
            testHistory.setCampaignLoginStatus(String.valueOf(settings.getBoolean(
                    "campaign_login_status", false)));


            testHistory.setNetworkTime(NetworkInfoCollector.getInstance(context).getNetworkTime());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks the latest technology in lastTechnology; does nothing until NetworkChangeReceiver has
     * set telephonyManager, or when no parameters were read.
     */
    public final void updateNetworkLabel(SdkNetworkParamHolder sdkNetworkParamHolder) {
        if (telephonyManager != null && sdkNetworkParamHolder != null) {
            if (technology != null) {
                if (lastTechnology == null || !lastTechnology.equals(technology)) {
                    lastTechnology = technology;
                }
            }
        }
    }

    /**
     * Maps NR, 5G, NRF and one operator-specific 5G label to NR; any other category, NR NSA
     * included, leaves technology unchanged.
     */
    public final void resolveTechnology() {
        if (networkType != null && networkType.equalsIgnoreCase("LTE")) {
            technology = "LTE";
        } else if (networkType != null && networkType.equalsIgnoreCase("WiFi")) {
            technology = "WiFi";
        } else if (networkType != null && (networkType.equalsIgnoreCase("NR")
                || networkType.equalsIgnoreCase("5G")
                || networkType.equalsIgnoreCase("Jio 5g")
                || networkType.equalsIgnoreCase("NRF"))) {
            technology = "NR";
        }
    }

    /**
     * On an exception networkType and technology keep their previous values.
     */
    public final void refreshNetworkType() {
        try {
            networkType = NetworkInfoCollector.getInstance(context).getNetworkCategory();
            resolveTechnology();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts to connectivity broadcasts by waiting five seconds, then refreshing the type; a
     * usable type refreshes network info and flushes signal buffers, while a null or None type
     * sets networkType and technology to NONE.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            // new Handler() binds to the looper of the thread running onReceive, so the delayed
            // work runs on that thread.
            Handler nHandler = new Handler();
            try {

                nHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshNetworkType();

                        if (networkType != null && !networkType.equalsIgnoreCase("None")) {
                            if (telephonyManager == null) {
                                telephonyManager = (TelephonyManager) PassiveSpeedTest.this.context.getSystemService(Context.TELEPHONY_SERVICE);
                            }
                            updateNetworkInfo();
                            flushLteSignals();
                        } else {
                            networkType = "NONE";
                            technology = "NONE";
                        }
                    }
                }, 5000);
            } catch (Exception e) {
                SdkLogger.logError("error", "NetworkSwitcher: " + e.getMessage());
            }

        }


    }

    /**
     * Runs only when signal capture is enabled and picks its branch from the stored technology.
     * LTE takes max, min and average straight from the interval lists; NR does the same per list
     * but uses the last interval average for all three when a list is empty; WiFi stores RSSI,
     * noise and link speed statistics plus capture flags.
     */
    public void captureSignalSummary() {

        if (context != null && PassiveSdkManager.getInstance(context).isSignalCaptureEnabled()) {
            if (testHistory != null) {
                String networkTechnology = testHistory.getTechnology();
                if ("LTE".equalsIgnoreCase(networkTechnology)) {
                    testHistory.setMaxSinr(PassiveSdkManager.max(signalParamList.getSinrList()));
                    testHistory.setMinSinr(PassiveSdkManager.min(signalParamList.getSinrList()));
                    Double value = PassiveSdkManager.average(signalParamList.getSinrList());
                    // An average that is null or NaN leaves avgSinr unset in the record.
                    if (value != null && !Double.isNaN(value))
                        testHistory.setAvgSinr(value);

                    testHistory.setMaxRsrp(PassiveSdkManager.maxInt(signalParamList.getRsrpList()));
                    testHistory.setMinRsrp(PassiveSdkManager
                            .minInt(signalParamList.getRsrpList()));
                    testHistory.setAvgRsrp(PassiveSdkManager.averageInt(signalParamList.getRsrpList()));

                    testHistory.setMaxRsrq(PassiveSdkManager.maxInt(signalParamList.getRsrqList()));
                    testHistory.setMinRsrq(PassiveSdkManager
                            .minInt(signalParamList.getRsrqList()));
                    testHistory.setAvgRsrq(PassiveSdkManager.averageInt(signalParamList.getRsrqList()));

                    testHistory.setMaxRssi(PassiveSdkManager.maxInt(signalParamList.getRssiList()));
                    testHistory.setMinRssi(PassiveSdkManager
                            .minInt(signalParamList.getRssiList()));
                    testHistory.setAvgRssi(PassiveSdkManager.averageInt(signalParamList.getRssiList()));

                } else if ("NR".equalsIgnoreCase(networkTechnology)) {

                    if (signalParamList.getSinrList() != null && signalParamList.getSinrList().size() > 0) {
                        SdkLogger.e(TAG, "setFinal5Gparam: " + signalParamList.getSinrList().toString(), context);
                        testHistory.setMaxSinr(PassiveSdkManager.max(signalParamList.getSinrList()));
                        testHistory.setMinSinr(PassiveSdkManager.min(signalParamList.getSinrList()));
                        Double value = PassiveSdkManager.average(signalParamList.getSinrList());
                        if (value != null && !Double.isNaN(value))
                            testHistory.setAvgSinr(value);
                    } else {
                        testHistory.setMaxSinr(avgSinr);
                        testHistory.setMinSinr(avgSinr);
                        testHistory.setAvgSinr(avgSinr);
                    }

                    if (signalParamList.getRsrpList() != null && signalParamList.getRsrpList().size() > 0) {
                        testHistory.setMaxRsrp(PassiveSdkManager.maxInt(signalParamList.getRsrpList()));
                        testHistory.setMinRsrp(PassiveSdkManager
                                .minInt(signalParamList.getRsrpList()));
                        testHistory.setAvgRsrp(PassiveSdkManager.averageInt(signalParamList.getRsrpList()));
                    } else {
                        testHistory.setMaxRsrp(avgRsrp);
                        testHistory.setMinRsrp(avgRsrp);
                        testHistory.setAvgRsrp(avgRsrp);
                    }

                    if (signalParamList.getRsrqList() != null && signalParamList.getRsrqList().size() > 0) {

                        testHistory.setMaxRsrq(PassiveSdkManager.maxInt(signalParamList.getRsrqList()));
                        testHistory.setMinRsrq(PassiveSdkManager
                                .minInt(signalParamList.getRsrqList()));
                        testHistory.setAvgRsrq(PassiveSdkManager.averageInt(signalParamList.getRsrqList()));
                    } else {
                        testHistory.setMaxRsrq(avgRsrq);
                        testHistory.setMinRsrq(avgRsrq);
                        testHistory.setAvgRsrq(avgRsrq);
                    }

                    if (signalParamList.getRssiList() != null && signalParamList.getRssiList().size() > 0) {
                        testHistory.setMaxRssi(PassiveSdkManager.maxInt(signalParamList.getRssiList()));
                        testHistory.setMinRssi(PassiveSdkManager
                                .minInt(signalParamList.getRssiList()));
                        testHistory.setAvgRssi(PassiveSdkManager.averageInt(signalParamList.getRssiList()));
                    } else {
                        testHistory.setMaxRssi(avgRssi);
                        testHistory.setMinRssi(avgRssi);
                        testHistory.setAvgRssi(avgRssi);
                    }
                } else if ("Wifi".equalsIgnoreCase(networkTechnology)) {
                    testHistory.setIsWiFiRssiCapturedHistory(wifiRssiCaptured);
                    testHistory.setWifiNoiseCaptured(wifiNoiseCaptured);
                    testHistory.setWifiMaxRssi(PassiveSdkManager.maxInt(signalParamList.getRssiWifiList()));
                    testHistory.setWifiMinRssi(PassiveSdkManager.minInt(signalParamList.getRssiWifiList()));
                    testHistory.setWifiAvgRssi(PassiveSdkManager.averageInt(signalParamList.getRssiWifiList()));
                    testHistory.setMaxWifiNoise(PassiveSdkManager.maxInt(signalParamList.getWifiNoiseList()));
                    testHistory.setMinWifiNoise(PassiveSdkManager.minInt(signalParamList.getWifiNoiseList()));
                    testHistory.setAvgWifiNoise(PassiveSdkManager.averageInt(signalParamList.getWifiNoiseList()));
                    testHistory.setMaxLinkspeed(PassiveSdkManager.max(signalParamList.getLinkspeedList()));
                    testHistory.setMinLinkspeed(PassiveSdkManager.min(signalParamList.getLinkspeedList()));
                    testHistory.setAvgLinkspeed(PassiveSdkManager.average(signalParamList.getLinkspeedList()));
                }
            }
        }

    }


    /**
     * Builds the basic result: WiFi reports average speeds and cellular the maximum speeds, each
     * rounded to two decimals and set only when the matching average is non-null. Status strings
     * come from the quality helpers, then test id, times and both IP addresses are added. Returns
     * null if anything throws.
     */
    public final String buildResultJson() {


        BackgroundSpeedTestHolder backgroundSpeedTestHolder = new BackgroundSpeedTestHolder();
        try {
            backgroundSpeedTestHolder.setType(networkType);
            if (testHistory != null) {
                SdkLogger.d(TAG, "TestHistory: " + testHistory.getAvgDlRate() + " ," + testHistory.getAvgUlRate());

                if (networkType.equalsIgnoreCase("WiFi")) {
                    if (testHistory.getAvgDlRate() != null) {
                        backgroundSpeedTestHolder.setDownloadSpeed(Double.valueOf(String.format(Locale.US, "%.2f", testHistory.getAvgDlRate())));
                    }

                    if (testHistory.getAvgUlRate() != null) {
                        backgroundSpeedTestHolder.setUploadSpeed(Double.valueOf(String.format(Locale.US, "%.2f", testHistory.getAvgUlRate())));
                    }
                } else {
                    if (testHistory.getAvgDlRate() != null) {
                        backgroundSpeedTestHolder.setDownloadSpeed(Double.valueOf(String.format(Locale.US, "%.2f", testHistory.getMaxDlRate())));
                    }

                    if (testHistory.getAvgUlRate() != null) {
                        backgroundSpeedTestHolder.setUploadSpeed(Double.valueOf(String.format(Locale.US, "%.2f", testHistory.getMaxUlRate())));
                    }

                }

                backgroundSpeedTestHolder.setDownloadSpeedStatus(getDownloadQuality(testHistory.getAvgDlRate()));

                if (networkType != null && networkType.equalsIgnoreCase("WiFi")) {
                    backgroundSpeedTestHolder.setUploadSpeedStatus(getWifiQuality(testHistory.getMaxDlRate()));
                } else {
                    backgroundSpeedTestHolder.setUploadSpeedStatus(getUploadQuality(testHistory.getMaxUlRate()));
                }

                backgroundSpeedTestHolder.setTestId(testHistory.getId());
                backgroundSpeedTestHolder.setStartTimeText(testHistory.getStartTimeText());
                backgroundSpeedTestHolder.setEndTimeText(testHistory.getEndTimeText());
                backgroundSpeedTestHolder.setPrimaryIp(testHistory.getIpV4());
                backgroundSpeedTestHolder.setSecondaryIp(testHistory.getIpV6());
            }
            Gson gson = new Gson();
            String json = gson.toJson(backgroundSpeedTestHolder);
            return json;
        } catch (NumberFormatException n) {
            SdkLogger.d(TAG, "NumberFormatException : " + n);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Builds the extended result: latency, maximum rates and jitter rounded to two decimals, an
     * upload status, place, device, operator and location source, each copied only when non-null,
     * plus test id, times and IP addresses. Returns null if anything throws.
     */
    public final String buildJcpResultJson() {

        BackgroundSpeedTestHolderJCP backgroundSpeedTestHolderJCP = new BackgroundSpeedTestHolderJCP();
        try {
            backgroundSpeedTestHolderJCP.setType(networkType);
            if (testHistory != null) {
                SdkLogger.d(TAG, "TestHistory: " + testHistory.getAvgDlRate() + " ," + testHistory.getAvgUlRate());
                if (testHistory.getAvgLatency() != null) {
                    backgroundSpeedTestHolderJCP.setLatenct(Double.valueOf(String.format(Locale.US, "%.2f", testHistory.getAvgLatency())));
                }
                if (testHistory.getMaxDlRate() != null) {
                    backgroundSpeedTestHolderJCP.setMaxdlRate(Double.valueOf(String.format(Locale.US, "%.2f", testHistory.getMaxDlRate())));
                }
                if (testHistory.getMaxUlRate() != null) {
                    backgroundSpeedTestHolderJCP.setMaxulRate(Double.valueOf(String.format(Locale.US, "%.2f", testHistory.getMaxUlRate())));
                }
                if (testHistory.getJitter() != null) {
                    backgroundSpeedTestHolderJCP.setJitter(Double.valueOf(String.format(Locale.US, "%.2f", testHistory.getJitter())));
                }

                if (networkType != null && networkType.equalsIgnoreCase("WiFi")) {
                    backgroundSpeedTestHolderJCP.setUploadSpeedStatus(getWifiQuality(testHistory.getMaxDlRate()));
                } else {
                    backgroundSpeedTestHolderJCP.setUploadSpeedStatus(getUploadQuality(testHistory.getMaxUlRate()));
                }

                if (testHistory.getCityName() != null) {
                    backgroundSpeedTestHolderJCP.setCityName(testHistory.getCityName());
                }
                if (testHistory.getStateName() != null) {
                    backgroundSpeedTestHolderJCP.setStateName(testHistory.getStateName());
                }
                if (testHistory.getCircleName() != null) {
                    backgroundSpeedTestHolderJCP.setCircleName(testHistory.getCircleName());
                }
                if (testHistory.getDeviceModelName() != null) {
                    backgroundSpeedTestHolderJCP.setDeviceModelName(testHistory.getDeviceModelName());
                }
                if (testHistory.getOperator() != null) {
                    backgroundSpeedTestHolderJCP.setOperator(testHistory.getOperator());
                }
                if (testHistory.getLocationSource() != null) {
                    backgroundSpeedTestHolderJCP.setLocationType(testHistory.getLocationSource());
                }

                backgroundSpeedTestHolderJCP.setTestId(testHistory.getId());
                backgroundSpeedTestHolderJCP.setStartTimeText(testHistory.getStartTimeText());
                backgroundSpeedTestHolderJCP.setEndTimeText(testHistory.getEndTimeText());
                backgroundSpeedTestHolderJCP.setPrimaryIp(testHistory.getIpV4());
                backgroundSpeedTestHolderJCP.setSecondaryIp(testHistory.getIpV6());
            }
            Gson gson = new Gson();
            String json = gson.toJson(backgroundSpeedTestHolderJCP);
            return json;
        } catch (NumberFormatException n) {
            SdkLogger.d(TAG, "NumberFormatException : " + n);
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Writes max, min and average for the direction named by type, matched case-insensitively,
     * plus the published points as text such as [12.5, 30.1]; any other type is ignored.
     */
    public void storeTransferRate(TransferRateHolder transferRate, String type) {
        if (transferRate != null) {
            try {
                if (type.equalsIgnoreCase("Download")) {
                    testHistory.setMaxDlRate(transferRate.getMax());
                    testHistory.setMinDlRate(transferRate.getMin());
                    testHistory.setAvgDlRate(transferRate.getAvg());
                    if (downloadRateMap != null && downloadRateMap.values() != null) {
                        testHistory.setDlPoints(downloadRateMap.values().toString());
                    }
                } else if (type.equalsIgnoreCase("Upload")) {
                    testHistory.setMaxUlRate(transferRate.getMax());
                    testHistory.setMinUlRate(transferRate.getMin());
                    testHistory.setAvgUlRate(transferRate.getAvg());
                    if (uploadRateMap != null && uploadRateMap.values() != null) {
                        testHistory.setUlPoints(uploadRateMap.values().toString());
                    }
                }
            } catch (Exception | Error error) {
            }
        }
    }

    /**
     * Buffers one WiFi reading: link speed always, RSSI only between -120 and 0 dBm, noise only
     * between 0 and 120. Each accepted value sets its captured flag, which captureSignalSummary
     * stores.
     */
    public final void sampleWifiSignal() {
        int rxlevel = 0;

        rxlevel = wifiManager.getConnectionInfo().getRssi();
        Integer freq = wifiManager.getConnectionInfo().getLinkSpeed();

        if (freq != null) {
            linkSpeedSamples.add(freq.doubleValue());
        }

        if (rxlevel >= -120 && rxlevel <= 0) {
            wifiRssiSamples.add(rxlevel);
            wifiRssiCaptured = true;
        }

        if (wifiNoise >= 0 && wifiNoise <= 120) {
            wifiNoiseSamples.add(wifiNoise);
            wifiNoiseCaptured = true;
        }
    }

    /**
     * Sums rates at indexes startIndex to endIndex - 1 and divides by endIndex - startIndex. On
     * WiFi, readings at or below 0.1 add nothing but still count in the divisor: rates 0.05, 2 and
     * 4 over indexes 0 to 3 give 6 / 3 = 2. Equal indexes give 0.0 / 0, which is NaN.
     */
    public static Double averageRate(List<DataHolder> readingList, int startIndex,
                           int endIndex) {
        Double sum_rate = 0.0;
        Double max_rate = 0.0;
        Double min_rate = 0.0;
        for (int itr = startIndex; itr <= (endIndex - 1); itr++) {
            DataHolder reading = readingList.get(itr);
            // On WiFi only readings above 0.1 are counted
            if (reading.getRate() > 0.1 || !isWifi()) {
                min_rate += reading.getBytes();
                max_rate += reading.getDuration();
                sum_rate += reading.getRate();
            }
        }

        return sum_rate / (endIndex - startIndex);
    }

    public final void sleepOneSecond() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Schedules the connectivity check and the traffic sample at a fixed 500 ms rate with no
     * initial delay, on the Timer's own background thread; each tick does nothing unless a test is
     * running.
     */
    public void startTimer() {

        if (timer == null) {
            timer = new Timer();
        }
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (isTestRunning) {
                    checkConnectivity();
                    sampleTraffic();
                }
            }
        }, 0L, 500);
    }

    /**
     * Uploads the finished record on a pool thread, then on the main thread finishes the test
     * whatever the response.
     */
    public class UploadTask extends AsyncTask<String, Integer, String> {

        public TestHistory history;

        public UploadTask(TestHistory result) {
            this.history = result;
            // A NaN standard deviation becomes 0.0 and the progress points are removed from the
            // record before it is encoded.
            if (result.getStdDeviation() != null && this.history.getStdDeviation().isNaN()) {
                this.history.setStdDeviation(0.0);
            }

            this.history.setDlPoints(null);
            this.history.setUlPoints(null);
        }

        @Override
        public String doInBackground(String... args) {
            String response;
            if (history != null && history.getJson() != null) {

                // Address and user identifier are encoded in place on the record before its JSON
                // is produced.
                history.setAddress(PassiveSdkManager.encode(history.getAddress()));
                history.setUserIdentifier(PassiveSdkManager.encode(history.getUserIdentifier()));
                String testRefId = profileId;
                if (testRefId != null) {
                    history.setProfileId(testRefId);
                } else {
                    // The fetched default profile id is cached in the field, so later uploads
                    // reuse it.
                    profileId = DeviceInfo.getInstance(context).getDefaultProfileId(context);
                    history.setProfileId(profileId);
                }
                PassiveSdkManager.getInstance(context);
                String SOURCE = PassiveSdkManager.getSource(context);
                // The source name picks the active test type label; outside one named source, a
                // non-null customerId marks the test as notification-triggered.
                if ("JioHome".equalsIgnoreCase(SOURCE)) {
                    history.setActiveTestType("Quick Test - Consumer");
                } else {
                    history.setActiveTestType("Quick Test");
                    if (customerId != null) {
                        history.setActiveTestType("Quick Test - Notification");
                    }
                }

                // Two spellings of one source send a generated token through the pinned client to
                // the given URL; every other source sends an encoded cipher to the fixed server
                // upload URL. Each payload is validated, regenerated after each failed check, and
                // dropped with a null result after five failed checks.
                if (SOURCE != null && (SOURCE.equalsIgnoreCase("MyJio") || SOURCE.equalsIgnoreCase("My Jio"))) {
                    String ch = TokenGenerator.generate(history.getJson());
                    int count = 0;
                    while (!PassiveSdkManager.getInstance(context).isValidToken(ch, false)) {
                        ch = TokenGenerator.generate(history.getJson());
                        if (++count >= 5) {
                            return null;
                        }
                    }
                    response = uploadWithPinning(args[0], ch, history.getAuthToken());
                } else {
                    args[0] = UrlConstants.SERVER_URL + UrlConstants.UPLOAD_PATH;
                    String chipper = StringValidator.encode(history.getJson(), false);
                    int count = 0;
                    while (!PassiveSdkManager.getInstance(context).isValidCipher(chipper, false)) {
                        chipper = StringValidator.encode(history.getJson(), false);
                        if (++count >= 5) {
                            return null;
                        }
                    }
                    response = uploadResult(args[0], chipper);
                }
            } else {
                response = null;
            }
            if (response == null) {
                return null;
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            String tag = TAG;
            SdkLogger.d(tag, "uploadJsonTask(): reponse:" + result);

            // Only the exact body {"result":"success"} marks the record uploaded; either way
            // finishTest ends the test without an error callback.
            if (result != null && result.equalsIgnoreCase("{\"result\":\"success\"}")) {
                SdkLogger.d(tag, "Result uploaded successfully");
                SdkLogger.d(tag, "testHistory:"
                        + history);
                SdkLogger.d(tag, "synced and updated testHistoryId:"
                        + history.getId());
                this.history.setIsUploaded(1);
                finishTest("Test Completed");
            } else {
                finishTest("Test Completed");
                SdkLogger.d(tag, "Result upload error" + result);

            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            SdkLogger.d(TAG, "onPreExecute(): uploadJsonTask");

        }
    }

    /**
     * Stores the customer and profile ids and saves the customer id in PassiveSettings before
     * starting; both then affect the upload.
     */
    public void startTestWithCustomer(String custId, String profileID) {
        SdkLogger.d(TAG, "custID" + custId);
        customerId = custId;
        profileId = profileID;
        PassiveSettings.getInstance(context).setCustId(custId);
        startTest();
    }

    /**
     * Starts the run: notifies the host, tunes sample limits for the network type, resets phase
     * state, shuts down any previous executor, creates a new record with its start time and device
     * info, then launches the sampling timer, the 90 second timeout and SetupTask in that order.
     */
    public final void runTest() {
        try {

            callback.onTestStarted();
            // NR and 5G publish up to 100 points and discard only the first reading of a phase;
            // other types publish 16 and discard the first three.
            if ("NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType)) {
                maxSamples = 100;
                skipCount = -1;
                wifiSkipCount = -1;
                downloadSampling = true;
            } else {
                maxSamples = 16;
                skipCount = 1;
                wifiSkipCount = 1;
            }
            resetTest();

            if (executorService != null) {
                executorService.shutdownNow();
            }
            isNewTest = true;
            testHistory = new TestHistory();
            // Set before the timer starts, so the first tick, which fires at once, already checks
            // connectivity.
            isTestRunning = true;
            testHistory.setStartedOn(new Date().getTime());

            captureDeviceInfo();
            if (timer == null) {
                timer = new Timer();
            }

            startTimer();
            startTimeoutTimer();
            startSetupTask();

        } catch (Exception | Error e) {
        }
    }

    /**
     * Same copy-then-measure pattern as getUploadTransferRate, applied to the download list.
     */
    public TransferRateHolder getDownloadTransferRate() {
        try {
            if (downloadReadings != null && downloadReadings.size() != 0) {
                List<DataHolder> list = new ArrayList<>();
                list.addAll(downloadReadings);
                return calculateTransferRate(list);
            }
        } catch (Exception | Error e) {
        }
        return null;
    }

    /**
     * Created once and reused; start restarts the countdown for each test.
     */
    public CountDownTimer timeoutTimer;

    public final void startTimeoutTimer() {

        if (timeoutTimer == null) {
            // Ticks every second only for logging; after 90 seconds it aborts and finishes the
            // test with a timeout message unless finishTest has cancelled it first.
            timeoutTimer = new CountDownTimer(90000L, 1000L) {

                @Override
                public void onTick(long millisUntilFinished) {
                    SdkLogger.logInfo("CountDown ", "seconds remaining: " + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {

                    SdkLogger.logInfo("CountDown ", "Test Timed Out need to stop");
                    abortTest();
                    cancelTasks();
                    finishTest("Test is taking too long to complete, please restart!");

                }
            };
        }
        timeoutTimer.start();

    }

    /**
     * Cancels every task and monitoring, then stops the engine in both directions and closes its
     * socket; it reports no error itself, so callers send their own.
     */
    public final void abortTest() {
        cancelTasks();
        try {
            SpeedTestEngine engine = SpeedTestEngine.init(context, networkType);
            engine.setUploadActive(false);
            engine.setDownloadActive(false);
            engine.stopSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void cancelTimeoutTimer() {
        if (timeoutTimer != null)
            timeoutTimer.cancel();
    }


    /**
     * Turns buffered cellular readings into one average each: SINR is appended only during
     * download, RSRP only during upload, RSRQ and RSSI always. Empty buffers add nothing and keep
     * the last average, which captureSignalSummary uses as an NR fallback; all four buffers are
     * then cleared.
     */
    public final void aggregateSignalSamples() {
        if (sinrSamples.size() != 0) {
            avgSinr = PassiveSdkManager.average(sinrSamples);
            if (isDownloadRunning)
                signalParamList.addSinr(avgSinr);
        }

        if (rsrpSamples.size() != 0) {
            avgRsrp = PassiveSdkManager.averageInt(rsrpSamples);
            if (isUploadRunning) signalParamList.addRsrp(avgRsrp);
        }

        if (rsrqSamples.size() != 0) {
            avgRsrq = PassiveSdkManager.averageInt(rsrqSamples);
            signalParamList.addRsrq(avgRsrq);
        }

        if (rssiSamples.size() != 0) {
            avgRssi = PassiveSdkManager.averageInt(rssiSamples);
            signalParamList.addRssi(avgRssi);
        }

        SdkLogger.e(TAG, "List Value for iteration " + signalParamList.getSinrList(), context);
        SdkLogger.e(TAG, "List Value for iteration1 " + signalParamList.getRsrpList(), context);

        sinrSamples.clear();
        rsrpSamples.clear();
        rsrqSamples.clear();
        rssiSamples.clear();

    }


    /**
     * On each WiFi state broadcast, while WiFi is enabled and connected, records band, internal
     * IP, SSID, BSSID, frequency, channel and WiFi standard, sets the SSID as the baseline when
     * none exists, and takes and aggregates one signal sample.
     */
    public class WifiMonitor extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshNetworkType();
            Context appContext = PassiveSpeedTest.this.context;
            boolean is_connected = NetworkInfoCollector.getInstance(appContext).isWifiConnected(appContext);
            if (wifiManager != null && wifiManager.isWifiEnabled() && is_connected) {
                String band = NetworkInfoCollector.getInstance(appContext).getWifiBand();
                if (testHistory != null) {
                    if (band != null)
                        testHistory.setBand(band + "");
                }

                String itcpAddr = NetworkInfoCollector.getInstance(appContext).getWifiIpAddress(true);

                String ssid = null;
                String bssid = null;
                if (wifiManager.getConnectionInfo() != null) {
                    ssid = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
                    bssid = wifiManager.getConnectionInfo().getBSSID();
                }

                List<ScanResult> scanResults = wifiManager.getScanResults();
                int frequency = 0;
                int channel = 0;
                if (scanResults != null) {

                    // The connected access point's frequency comes from the scan result with the
                    // same BSSID; with no match frequency and channel stay 0, and with several
                    // matches the last one wins.
                    for (final ScanResult scanResult : scanResults) {
                        if (bssid != null && scanResult.BSSID != null && bssid.equalsIgnoreCase(scanResult.BSSID)) {
                            frequency = scanResult.frequency;
                            channel = AppUtils.getWifiChannel(frequency);
                        }
                    }
                }

                if (ssid != null) {
                    if (itcpAddr != null) {
                        testHistory.setInternalIp(itcpAddr);
                    }
                    testHistory.setSsid(ssid);
                    testHistory.setBssid(bssid);
                    testHistory.setFrequency(frequency);
                    testHistory.setChannel(channel);

                    if (previousNetwork == null) {
                        previousNetwork = ssid;
                    }
                }
                // operatorName takes the SSID, or null when connection info was missing, and
                // completeTest stores it as the client operator name.
                operatorName = ssid;


                String type = NetworkInfoCollector.getInstance(appContext).getWifiStandard(appContext);

                testHistory.setWifiStandard(type);

                sampleWifiSignal();
                aggregateWifiSamples();
            }
        }
    }
}
