/*
 * Runs repeated recipe network tests from one shared instance. startPassiveSpeedTest stores the
 * plan and its limits. startTest resets the static samples, reads the network and location, starts
 * a sampling Timer, and launches an AsyncTask chain: connection check, ping, download, upload,
 * then, for the full test only, three browse waits. The Timer thread and the task threads share
 * state through the static flags, sample lists and maps. finishTest fills the remaining
 * testHistory fields, and stopTestExecution saves the record, then either ends the run or calls
 * startNextCount.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.beans.DataHolder;
import com.welvador.nvengineer.beans.NeighbourCellHolder;
import com.welvador.nvengineer.beans.NeighbourCellList;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.passivesdk.holders.BrowseHolder;
import com.welvador.passivesdk.holders.BrowseHolderHolder;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.holders.PingValueHolder;
import com.welvador.nvengineer.holders.TransferRateHolder;
import com.welvador.nvengineer.recipes.beans.RecipeSignalParamHolder;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.recipes.beans.Script;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;

/**
 * Runs a recipe speed test and its repetitions: FTP connection check, ping, download, upload, and
 * for the full test three browse checks; it then builds and saves a TestHistory. Each stage's
 * onPostExecute starts the next stage, and every failure path ends in stopTestExecution. Much of
 * the state is static and shared across instances.
 */
public class ActiveProbeTest {

    private final static String TAG = "ActiveProbeTest";

    /**
     * Created lazily by getInstance and nulled by clearInstance when a run ends. The next
     * getInstance therefore builds a new object with fresh instance fields, while the static
     * fields keep whatever the last run left.
     */
    public static ActiveProbeTest instance;

    /**
     * Static and replaced only by the constructor. Every instance, and every static helper here,
     * logs and looks up services through the Context passed when the current instance was created.
     */
    public static Context context;

    /**
     * Timer periods in milliseconds. startNwParamTimer uses maxSamples on Wi-Fi and
     * defaultSampleWindow otherwise; both are 500, so the Wi-Fi branch only matters once one of
     * them changes.
     */
    public static int maxSamples = 500;
    public static int defaultSampleWindow = 500;

    /**
     * Set by instantiate and cleared by the reset, cancelAllTasks, checkNetwork,
     * checkNetworkChange, finishTest and Url3BrowsingTask. The timer ticks, the wait loops and
     * several onPostExecute checks read it, so clearing it cuts the waits short and makes later
     * stages stop the iteration.
     */
    public static boolean isTestRunning;
    /**
     * Written by setNetworkType. networkCategory is compared against "NR", "5G", "LTE", "3G", "2G"
     * and "WiFi" throughout; networkType is element 1 of the array NetworkUtils.getNetworkType
     * returns.
     */
    public static String networkType, networkCategory = "";

    /**
     * Replaced only when setCurrentLocation finds a last location, and not cleared between
     * iterations, so an iteration without a fix reuses the previous one.
     */
    public static Location currentLocation;
    public static String locationLabel;

    /**
     * The most recent per-sample rates. The add*Sample methods set them and pass them to
     * checkRateAndIncreaseThreads.
     */
    public double dlRate, ulRate;
    /**
     * Tick counters that gate the readiness flags. In recordDownloadThroughput and
     * recordDownloadSample the first three ticks of a phase store nothing: the index goes 0, 1, 2
     * with the flag still false, and the fourth tick stores a sample.
     */
    public int uploadSampleIndex = 0, downloadSampleIndex = 0;
    /**
     * Number of entries put into downloadMap and uploadMap so far; updateDownloadMap and
     * updateUploadMap stop adding once it reaches sampleLimit.
     */
    public int downloadMapSize = 0, uploadMapSize = 0;

    /**
     * Zeroed by setPeakRate in each transfer task's onPreExecute and by the reset.
     */
    public static double peakRate = 0;
    public long stampP = 0, stampR = 0, stampQ = 0, stampS = 0;
    /**
     * Top-12 averages from getTopAverage, recomputed after every stored sample. Each positive
     * value becomes the next map point.
     */
    public static double downloadAverage = 0, uploadAverage = 0;
    public int netCheckCounter;
    /**
     * isLatencyRunning is true between PingLatencyTask's onPreExecute and onPostExecute. isDualSim
     * is read once per startPassiveSpeedTest.
     */
    public boolean isLatencyRunning, isDualSim;

    /**
     * Raised by the download and upload tasks for the length of their wait loops. Timer ticks read
     * them to choose which DataHolderFactory sample to read and where to route it.
     */
    public static boolean isDownloadingRunning, isUploadingRunning;
    /**
     * Readiness gates for the sample methods. While a flag is false, the tick only advances its
     * counter and stores nothing.
     */
    public boolean downloadReady = false, uploadReady = false;

    /**
     * Created by instantiate and set to null by stopNwParamTimer. Because it is non-null only
     * between those calls, code checks it for null before stopping it.
     */
    public Timer timer = null;

    /**
     * Set on the first tick and refreshed whenever a positive average is stored. The reset leaves
     * it alone, so after the first tick it stays non-null for the rest of this instance's life.
     */
    public Long lastRateTime = null;

    public List<Double> rates = new ArrayList<>();

    /**
     * Set by calculateNetworkParameter on non-Wi-Fi networks. On NR, a name containing a
     * particular operator substring is replaced with a fixed 5G label.
     */
    public String operatorName;
    /**
     * Static holder for the latest non-empty neighbour list. It is rebuilt on each capture and not
     * cleared by the reset.
     */
    public static NeighbourCellList neighbourCellList = null;
    /**
     * Null means that neighbours have not yet been fetched in this iteration; the reset sets it
     * back to null.
     */
    public ArrayList<NeighbourCellHolder> neighbourCellHolders = null;

    public List<Double> sampleList = new ArrayList<Double>();
    /**
     * Cap on the number of points stored in each map. startTest raises it to 200 on NR, and
     * nothing here lowers it again, so later iterations on this instance keep 200.
     */
    public int sampleLimit = 16;

    public TelephonyManager telephonyManager = null;

    /**
     * Copied into testHistory by stopTestExecution when an iteration completes.
     */
    public String recipeId;
    public RecipeWorkOrderHolder workOrderHolder;
    /**
     * Receives onTestExecuted: true after a completed iteration that is not the last one, and
     * false when the run ends.
     */
    public TestCallback testCallback;
    public TestHistory testHistory;
    /**
     * Run limits in epoch milliseconds, checked by stopTestExecution. A null deadline skips that
     * check, and a null endTime ends the run once a deadline is set.
     */
    public Long deadline, endTime;
    /**
     * initialOperator is the reference name for the run; currentOperator is re-read on every
     * connected tick. A mismatch between them, ignoring case, stops the iteration.
     */
    public String initialOperator, currentOperator;
    public boolean isBrowsing = false;
    public SpeedTest ftpManager = null;
    /**
     * NR cell ids and PCIs, each added only when it differs from the previous value. finishTest
     * writes them as strings with "_" separators.
     */
    public ArrayList<Integer> pciList;
    public ArrayList<Long> cellIdList;

    /**
     * currentTestCount is compared with maxTestCount, which comes from Script.getCount.
     * startNextCount increments it before each repeat.
     */
    public int currentTestCount;
    public long maxTestCount;
    public Script testPlanInfo;

    /**
     * Shared sample lists filled by the timer thread. calculateDownloadDataPoint and
     * calculateUploadDataPoint reduce a copy of them, and they are emptied after each phase and by
     * the reset.
     */
    @SuppressLint("SimpleDateFormat")
    public static List<DataHolder> downloadDataHolders = new ArrayList<>();
    @SuppressLint("SimpleDateFormat")
    public static List<DataHolder> uploadDataHolders = new ArrayList<>();

    /**
     * LinkedHashMap keeps insertion order, so values().toString() lists the points in the order
     * they were stored, for example "[12.5, 13.0]". FtpDownloadTask.onPreExecute clears both maps;
     * the reset does not.
     */
    public static HashMap<Integer, Double> uploadMap = new LinkedHashMap<>();
    public static HashMap<Integer, Double> downloadMap = new LinkedHashMap<>();

    /**
     * uploadDelayMs is the pause FtpDownloadTask adds before starting the upload when the average
     * download rate is at least 50.
     */
    public long uploadDelayMs = 1000, browseTimeoutMs = 1000;
    /**
     * lastPci feeds the LTE and NR neighbour lookups. lastCellPci and lastCellId drop consecutive
     * repeats in the NR lists; they start at 0 and are not reset between iterations.
     */
    public Integer lastPci = null, lastCellPci = 0;
    public Long lastCellId = 0L;

    /**
     * In milliseconds. It bounds each browse wait loop and, divided by 1000, is the largest browse
     * time that gets recorded.
     */
    public long maxBrowseTime;

    /**
     * Written by the browse runnables on executor threads and read by the busy-wait loops on
     * AsyncTask threads. Being volatile lets the loops see the write.
     */
    public volatile boolean browse1Done, browse2Done, browse3Done;

    /**
     * References kept so cancelAllTasks can cancel whichever stage is still pending.
     */
    public FtpDownloadTask downloadTask;
    public FtpUploadTask uploadTask;
    public FtpConnectionTestTask ftpConnectionTask;
    public PingLatencyTask pingLatencyTask;
    public Url3BrowsingTask browse3Task;
    public Url2BrowsingTask browse2Task;
    public Url1BrowsingTask browse1Task;
    public WifiManager wifiManager;
    /**
     * The three-thread browse pool from startBrowseTest. The reset and Url3BrowsingTask both call
     * shutdownNow on it.
     */
    public ExecutorService executor;

    /**
     * Assigned in startPassiveSpeedTest. setBatteryInfo reads it, so a test started any other way
     * has no preferences to read.
     */
    public SharedPreferences preferences;

    /**
     * Read from ExternalConfigPrefs on every start and stored for other classes; nothing in this
     * class reads them.
     */
    public static int wifiDownloadThreads;
    public static int wifiUploadThreads;

    /**
     * Selects the path after upload. "Quick Test - Recipe" finishes right away; "Full Test -
     * Recipe" runs the three browse stages first.
     */
    public String recipeTestName = "Quick Test - Recipe";

    /**
     * Replaces the static context for every caller, including the static helpers.
     */
    public ActiveProbeTest(Context context) {
        ActiveProbeTest.context = context;
    }

    /**
     * Not synchronized. A later call with another Context returns the existing instance and leaves
     * the static context unchanged.
     */
    public static ActiveProbeTest getInstance(Context context) {
        if (instance == null) {
            instance = new ActiveProbeTest(context);
        }
        return instance;
    }

    /**
     * Only drops the reference; static samples, maps and flags persist until
     * resetParametersOnStopTest runs.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * Clears the per-iteration samples, counters and flags, stops SpeedTest and interrupts the
     * browse pool. The maps, lastRateTime, sampleLimit, initialOperator and the last cell values
     * are left unchanged.
     */
    public final void resetParametersOnStopTest() {
        FileLogger.logDebug(TAG, "resetParametersOnStopTest()", context);
        try {
            isTestRunning = false;
            uploadDataHolders.clear();
            downloadDataHolders.clear();

            sampleList.clear();
            rates.clear();

            isUploadingRunning = false;
            isDownloadingRunning = false;
            downloadReady = false;
            uploadReady = false;
            downloadSampleIndex = 0;
            uploadSampleIndex = 0;
            uploadMapSize = 0;
            downloadMapSize = 0;
            dlRate = 0;
            ulRate = 0;
            downloadAverage = 0;
            uploadAverage = 0;
            peakRate = 0;
            stampP = 0;
            stampR = 0;
            stampQ = 0;
            stampS = 0;
            netCheckCounter = 0;
            neighbourCellHolders = null;
            pciList = new ArrayList<>();
            cellIdList = new ArrayList<>();
            try {
                // In its own try block, so a failure while stopping SpeedTest still lets the
                // executor be shut down below.
                SpeedTest.getInstance(context).setRunning(false);
                SpeedTest.getInstance(context).setUploadRunning(false);
                SpeedTest.getInstance(context).stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (executor != null) {
                // shutdownNow interrupts any browse runnable still running from the previous
                // iteration.
                executor.shutdownNow();
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "resetParametersOnStopTest() Exception: " + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "resetParametersOnStopTest() Error: " + e.getMessage(), context);
        }
    }

    public final void instantiate() {
        // Must run after the reset, which clears isTestRunning. It sets the flag again and creates
        // the testHistory that later steps write into.
        FileLogger.logDebug(TAG, "instantiate()", context);
        maxBrowseTime = ExternalConfigPrefs.getInstance(context).getMaxBrowseTime();
        timer = new Timer();
        isTestRunning = true;

        testHistory = new TestHistory();
        // The start time is taken here, so startedOn records when this iteration started, not when
        // startPassiveSpeedTest was called.
        testHistory.setStartedOn(new Date().getTime());
    }


    /**
     * Entry point for a run. The count check at the end decides between running an iteration and
     * reporting completion.
     */
    public void startPassiveSpeedTest(TestCallback callback, Script testPlanInfo, Long deadline, Long endTime, int currentTestCount, RecipeWorkOrderHolder workOrderHolder, String recipeId) {
        FileLogger.logDebug(TAG, "startPassiveSpeedTest() currentTestExecutionCount: " + this.currentTestCount, context);
        FileLogger.logDebug(TAG, "ActiveProbeTest() testType: " + testPlanInfo.getName(), context);

        this.testPlanInfo = testPlanInfo;
        // Matching ignores case, and any other plan name selects the full test, which includes the
        // browse stages.
        if (testPlanInfo.getName().equalsIgnoreCase("Quick Test")) {
            recipeTestName = "Quick Test - Recipe";
        } else {
            recipeTestName = "Full Test - Recipe";
        }
        // Fresh lists for the run. The reset inside startTest replaces them again at the start of
        // each iteration.
        pciList = new ArrayList<>();
        cellIdList = new ArrayList<>();
        maxTestCount = testPlanInfo.getCount();
        this.testCallback = callback;
        this.deadline = deadline;
        this.endTime = endTime;
        this.workOrderHolder = workOrderHolder;
        this.recipeId = recipeId;
        this.currentTestCount = currentTestCount;
        isDualSim = NetworkParamHelper.getInstance(context).isDualSimPhone();
        // Read again on every start, so configuration changes take effect on the next run.
        wifiDownloadThreads = ExternalConfigPrefs.getInstance(context).getNumOfDlThread();
        wifiUploadThreads = ExternalConfigPrefs.getInstance(context).getNumOfUlThread();
        preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);

        // When startTest runs, instantiate replaces this object, so nothing set on it before then
        // is kept.
        testHistory = new TestHistory();
        try {
            // Used by checkNetworkChange to read the SSID when the connection type is "Wifi".
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "ActiveProbeTest: Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "ActiveProbeTest: Error" + e.getMessage(), context);
        }
        // The bound is inclusive: with a count of 3 and a maximum of 3 the iteration runs, and a
        // count of 4 reports false with a null result callback.
        if (this.currentTestCount <= maxTestCount) {
            startTest();
        } else {
            callback.onTestExecuted(testPlanInfo, null, false);
        }
    }


    /**
     * Order matters here. The reset clears the previous iteration's samples and flags.
     * instantiate creates the testHistory that calculateNetworkParameter writes MCC and MNC
     * into. calculateNetworkParameter sets networkCategory, which the NR sample limit and the
     * timer period both read.
     */
    public final void startTest() {
        FileLogger.logDebug(TAG, "startPassiveSpeedTest() c: " + currentTestCount, context);
        try {
            // Records the iteration number before anything else runs, so the stored value matches
            // the count this iteration uses.
            SessionStore.getInstance(context).setTestIteration(currentTestCount);
            resetParametersOnStopTest();
            instantiate();
            calculateNetworkParameter();
            // Lets the NR maps hold up to 200 points instead of 16.
            if ("NR".equalsIgnoreCase(networkCategory)) {
                sampleLimit = 200;
            }
            setCurrentLocation();

            // instantiate has just created the Timer, so the guard only skips sampling if that
            // step threw.
            if (timer != null) {
                startNwParamTimer();
            }
            // Starts the stage chain; every later stage is started from the onPostExecute of the
            // one before.
            startFtpConnectionTest();
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "startPassiveSpeedTest(): Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "startPassiveSpeedTest(): Error" + e.getMessage(), context);
        }
    }

    /**
     * executeOnExecutor with THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it
     * behind other AsyncTasks on the default serial executor.
     */
    public void doUpload() {
        try {
            uploadTask = new FtpUploadTask();
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "doUpload: Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "doUpload: Error" + e.getMessage(), context);
        }
    }

    public void doDownload() {
        try {
            downloadTask = new FtpDownloadTask();
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            FileLogger.logErrorAndWrite(TAG, "doDownload() : Exception" + e.getMessage());
        } catch (Error e) {
            FileLogger.logErrorAndWrite(TAG, "doDownload() : Error" + e.getMessage());
        }
    }

    /**
     * Called from a task's doInBackground, so it blocks a pool thread for up to 10 s while the
     * Timer thread collects samples; clearing isTestRunning ends it early.
     */
    public final void waitTillThroughputTest() {
        try {
            initRxTxParams();
            long start = System.currentTimeMillis();
            // busy-waits until the test stops or 10 seconds have passed
            while (isTestRunning && System.currentTimeMillis() - start < 10000L && isTestRunning) {
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, "waitTillThroughputTest() : Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.logError(TAG, "waitTillThroughputTest() : Error" + e.getMessage());
        }
    }

    /**
     * Re-initialises DataHolderFactory at the start of each transfer wait; a failure is only
     * logged, and the wait still runs.
     */
    public static void initRxTxParams() {
        try {
            DataHolderFactory.getInstance().init();
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "initializeRxTxReadingParams: Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "initializeRxTxReadingParams: Error" + e.getMessage(), context);
        }
    }

    /**
     * Ticks every defaultSampleWindow ms, or every maxSamples ms on Wi-Fi (both 500 by default),
     * starting immediately. A cancelled timer must have been replaced, as instantiate does, before
     * this schedules again.
     */
    public final void startNwParamTimer() {
        FileLogger.logDebug(TAG, "startNWParamerTimerStart()", context);
        try {
            if (timer == null) {
                timer = new Timer();
            }
            // A delay of 0 makes the first tick fire at once; that tick sets lastRateTime and
            // advances the readiness counters.
            int delay = 0;
            int period = defaultSampleWindow;
            if (isWifi()) {
                period = maxSamples;
            }
            // scheduleAtFixedRate fires late ticks in quick succession, so a stalled tick can be
            // followed by back-to-back samples.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Ticks keep firing after the flag clears but do nothing; only
                    // stopNwParamTimer stops them.
                    if (isTestRunning) {
                        checkNetwork();
                        // NR and 5G ticks use captureUploadThroughput and skip the neighbour
                        // capture. All other categories use captureDownloadThroughput plus
                        // captureNeighbourCellInfo.
                        if ("NR".equalsIgnoreCase(networkCategory) || "5G".equalsIgnoreCase(networkCategory)) {
                            captureUploadThroughput();

                        } else {
                            captureDownloadThroughput();
                            captureNeighbourCellInfo();
                        }
                    }
                }
            }, delay, period);
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "startNWParamerTimerStart: Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "startNWParamerTimerStart: Error" + e.getMessage(), context);
        }
    }

    public final void captureNeighbourCellInfo() {
        FileLogger.logDebug(TAG, "captureNeighbourCellInfo() isTestRunning: " + isTestRunning, context);
        try {
            Log.d("neighbourCellJson", "Try");
            // Neighbours are fetched at most once per run once a list comes back.
            // resetParametersOnStopTest sets the list to null, and any returned list, even an
            // empty one, makes later ticks skip this block. A null result is retried on the next
            // tick.
            if (networkCategory != null && !networkCategory.equalsIgnoreCase("WiFi") && neighbourCellHolders == null) {
                Log.d("neighbourCellJson", "  if (networkCategory != null && !networkCategory.equalsIgnoreCase(\"WiFi\"))");
                // LTE and NR use the generic lookup seeded with lastPci, 3G uses the WCDMA lookup
                // and 2G the GSM one. Any other category leaves the list null, so every tick tries
                // again.
                if (networkCategory != null && networkCategory.equalsIgnoreCase("LTE")) {
                    FileLogger.logDebug("neighbourCellJson", "LTE", context);
                    AppUtils.getInstance(context);
                    neighbourCellHolders = AppUtils.getNeighbourCellInfo(networkCategory, telephonyManager, context, lastPci);
                } else if (networkCategory != null && networkCategory.equalsIgnoreCase("3G")) {
                    FileLogger.logDebug("neighbourCellJson", "3G", context);
                    neighbourCellHolders = AppUtils.getWcdmaNeighbourCells(networkCategory, telephonyManager, context);
                } else if (networkCategory != null && networkCategory.equalsIgnoreCase("2G")) {
                    FileLogger.logDebug("neighbourCellJson", "2G", context);
                    neighbourCellHolders = AppUtils.getGsmNeighbourCells(networkCategory, telephonyManager, context);
                } else if (networkCategory != null && "NR".equalsIgnoreCase(networkCategory)) {
                    FileLogger.logDebug("neighbourCellJson", "5G", context);
                    AppUtils.getInstance(context);
                    neighbourCellHolders = AppUtils.getNeighbourCellInfo(networkCategory, telephonyManager, context, lastPci);
                }
                if (neighbourCellHolders != null && neighbourCellHolders.size() > 0) {
                    FileLogger.logDebug("neighbourCellJson", "if (neighbourCellHolderList != null && neighbourCellHolderList.size() > 0)", context);
                    neighbourCellList = new NeighbourCellList();
                    neighbourCellList.setNeighbourCellHolders(neighbourCellHolders);
                    if (testHistory != null) {
                        // Commas are replaced with "_", so {"a":1,"b":2} is stored as
                        // {"a":1_"b":2}, the same separator used for the cell id and PCI strings.
                        String neighbourCellJson = new Gson().toJson(neighbourCellList).replace(",", "_");
                        if (neighbourCellJson != null) {
                            testHistory.setNeighboursInfo(neighbourCellJson);
                            Log.d("neighbourCellJson", "neighbourCellJson json : " + neighbourCellJson);
                        }
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "captureNeighbourCellInfo: Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "captureNeighbourCellInfo: Error" + e.getMessage(), context);
        }
    }

    /**
     * Used on non-NR networks. Download samples go to recordDownloadThroughput and into
     * downloadDataHolders; upload samples go through recordDownloadSample and addUploadSample into
     * uploadDataHolders.
     */
    public final void captureDownloadThroughput() {
        FileLogger.logDebug(TAG, "captureNetworkThrougthPut() isTestRunning: " + isTestRunning, context);
        try {
            if (isTestRunning) {
                DataHolder input = null;
                if (lastRateTime == null) {
                    lastRateTime = System.currentTimeMillis();
                }
                if (isDownloadingRunning) {
                    input = DataHolderFactory.getInstance().readDownloadSample(context);
                } else if (isUploadingRunning) {
                    input = DataHolderFactory.getInstance().readUploadSample(context);
                }
                // A null sample leaves the readiness counters unchanged, so the samples skipped at
                // the start count only ticks that returned data.
                if (input != null) {
                    if (isDownloadingRunning) {
                        recordDownloadThroughput(input);
                    } else if (isUploadingRunning) {
                        recordDownloadSample(input);
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "captureNetworkThrougthPut: Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "captureNetworkThrougthPut: Error" + e.getMessage(), context);
        }
    }

    /**
     * Used on NR and 5G. Download samples go through recordUploadThroughput, which drops only the
     * first one; upload samples take the same path as on other networks.
     */
    public final void captureUploadThroughput() {
        FileLogger.logDebug(TAG, "captureNetworkThrougthPut() isTestRunning: " + isTestRunning, context);
        try {
            if (isTestRunning) {

                DataHolder input = null;
                if (lastRateTime == null) {
                    lastRateTime = System.currentTimeMillis();
                }
                if (isDownloadingRunning) {
                    input = DataHolderFactory.getInstance().readDownloadSample(context);
                } else if (isUploadingRunning) {
                    input = DataHolderFactory.getInstance().readUploadSample(context);
                }
                if (input != null) {
                    if (isDownloadingRunning) {
                        recordUploadThroughput(input);
                    } else if (isUploadingRunning) {
                        recordDownloadSample(input);
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "captureNetworkThrougthPut: Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "captureNetworkThrougthPut: Error" + e.getMessage(), context);
        }
    }

    /**
     * Stores a download sample only once uploadReady is set. The flag turns true after three
     * ticks, so samples 1 to 3 of the phase are dropped and storing starts at sample 4.
     */
    public final void recordDownloadThroughput(DataHolder input) {
        if (uploadReady) {
            addDownloadSample(input);
        }
        isWifi();
        // the first samples are skipped
        if (uploadSampleIndex > 1) {

            uploadReady = true;
        } else {
            uploadReady = false;
        }
        uploadSampleIndex++;
    }

    /**
     * Shares uploadReady and uploadSampleIndex with recordDownloadThroughput, but only one of the
     * two runs for a given network category. Sample 1 sets the flag and each later sample is
     * stored, without the thread-count check.
     */
    public final void recordUploadThroughput(DataHolder input) {
        if (uploadReady) {
            addDownloadSampleNoCheck(input);
        }

        uploadReady = true;

        uploadSampleIndex++;
    }

    /**
     * Upload counterpart of recordDownloadThroughput, using downloadReady and downloadSampleIndex,
     * so it also drops the first three upload samples.
     */
    public final void recordDownloadSample(DataHolder input) {
        if (downloadReady) {
            addUploadSample(input);
        }
        isWifi();
        if (downloadSampleIndex > 1) {
            downloadReady = true;
        } else {
            downloadReady = false;
        }
        downloadSampleIndex++;
    }

    public final void addDownloadSample(DataHolder dataPoint) {
        // Builds a new DataHolder from the sample's bytes, duration and rate, so the stored entry
        // does not depend on the object the factory returned.
        DataHolder dp = new DataHolder();
        dp.setBytes(dataPoint.getBytes());
        dp.setDuration(dataPoint.getDuration());
        dp.setRate(dataPoint.getRate());

        dlRate = dp.getRate();
        FileLogger.logDebug(TAG, "_dlRate " + dlRate, context);

        // Thread scaling for downloads runs only while the work-order UDP preference is off.
        if (!AppPreferences.getInstance(context).isWorkOrderUdpEnabled()) {
            FileLogger.logDebug(TAG, "Getting check checkRateAndIncreaseThreadNew", context);
            checkRateAndIncreaseThreads(dlRate, 0);
        }

        downloadDataHolders.add(dp);

        // Re-sorts the whole shared list on every sample. The resulting average is what the map
        // records, not the single sample's rate.
        downloadAverage = getTopAverage(downloadDataHolders);
        // A zero average means no positive rate has been seen yet, so no map point is added and
        // lastRateTime is not refreshed.
        if (downloadAverage > 0) {
            updateDownloadMap();
            lastRateTime = System.currentTimeMillis();
        }
    }

    /**
     * Used on the NR download path. It matches addDownloadSample except that
     * checkRateAndIncreaseThreads is never called.
     */
    public final void addDownloadSampleNoCheck(DataHolder dataPoint) {
        DataHolder dp = new DataHolder();
        dp.setBytes(dataPoint.getBytes());
        dp.setDuration(dataPoint.getDuration());
        dp.setRate(dataPoint.getRate());

        dlRate = dp.getRate();
        FileLogger.logDebug(TAG, "_dlRate " + dlRate, context);

        // no thread-count check here
        downloadDataHolders.add(dp);

        downloadAverage = getTopAverage(downloadDataHolders);
        if (downloadAverage > 0) {
            updateDownloadMap();
            lastRateTime = System.currentTimeMillis();
        }
    }

    /**
     * Upload samples always go through thread scaling with type 1, whatever the UDP preference.
     */
    public final void addUploadSample(DataHolder dataPoint) {
        DataHolder dp = new DataHolder();
        dp.setBytes(dataPoint.getBytes());
        dp.setDuration(dataPoint.getDuration());
        dp.setRate(dataPoint.getRate());
        ulRate = dataPoint.getRate();
        FileLogger.logDebug(TAG, "_ulRate " + ulRate, context);
        checkRateAndIncreaseThreads(ulRate, 1);

        uploadDataHolders.add(dp);

        uploadAverage = getTopAverage(uploadDataHolders);
        if (uploadAverage > 0) {
            updateUploadMap();
            lastRateTime = System.currentTimeMillis();
        }
    }


    @SuppressLint("NewApi")
    public final void calculateNetworkParameter() {
        FileLogger.logDebug(TAG, "Active Thread " + Thread.activeCount(), context);
        FileLogger.logDebug(TAG, "calculateNetworkParameter()", context);
        try {
            String type = NetworkUtils.getInstance(context).getNetworkCategory();
            NetworkUtils.getInstance(context).getConnectionType();
            setNetworkType();
            if (type != null && !type.equalsIgnoreCase("WiFi")) {
                NetworkParamHolder networkParamHolder = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(type, NetworkParamHelper.getInstance(context).isDualSimPhone());
                // A null holder throws here, and the catch skips every assignment below, including
                // MCC, MNC and the PCI bookkeeping.
                FileLogger.logDebug(TAG, networkParamHolder.getOperatorName(), context);
                if (!"NR".equalsIgnoreCase(networkCategory)) {
                    operatorName = networkParamHolder.getOperatorName();
                } else {
                    if (networkParamHolder.getOperatorName().contains("jio")) {
                        operatorName = "Jio 5G";
                    } else {
                        operatorName = networkParamHolder.getOperatorName();
                    }
                }
                Log.d(TAG, "calculateNetworkParameter() : " + networkParamHolder.getMnc() + " : " + networkParamHolder.getMcc());

                // Writes into the testHistory that instantiate created; setNetworkInfo overwrites
                // these values later if it reads non-null ones.
                testHistory.setMnc(networkParamHolder.getMnc());
                testHistory.setMcc(networkParamHolder.getMcc());
                // Set only while null. It is the reference checkNetworkChange compares against.
                if (initialOperator == null) {
                    initialOperator = networkParamHolder.getOperatorName();
                    // A fixed operator code reported on LTE or NR is mapped to the same name
                    // checkNetworkChange maps it to, so the comparison sees equal strings.
                    if (initialOperator != null && ("LTE".equalsIgnoreCase(type) || "NR".equalsIgnoreCase(type)) && initialOperator.equalsIgnoreCase("RIL")) {
                        initialOperator = "Jio";
                    }
                }

                // Integer.MAX_VALUE is treated as "no PCI", and lastPci keeps its earlier value.
                if ((networkParamHolder.getPci() != null) && (Integer.MAX_VALUE != networkParamHolder.getPci())) {
                    lastPci = networkParamHolder.getPci();
                }

                if (networkParamHolder.getNetworkType() != null && networkParamHolder.getNetworkType().equalsIgnoreCase("NR")) {
                    // Only changes are recorded: cell ids 101, 101, 102, 101 give [101, 102, 101].
                    // The last values carry across iterations, so a first cell equal to the
                    // previous iteration's last cell is not added.
                    if (networkParamHolder.getCellId5G() != null && !lastCellId.equals(networkParamHolder.getCellId5G())) {
                        lastCellId = networkParamHolder.getCellId5G();
                        cellIdList.add(networkParamHolder.getCellId5G());
                    }
                    if (networkParamHolder.getPci() != null && !lastCellPci.equals(networkParamHolder.getPci())) {
                        lastCellPci = networkParamHolder.getPci();
                        pciList.add(networkParamHolder.getPci());
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "calculateNetworkParameter: Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "calculateNetworkParameter: Error" + e.getMessage(), context);
        }
    }

    /**
     * Can be reached from the main thread and, through checkNetwork, from the Timer thread,
     * possibly more than once per iteration. Only the exact message "Test Completed" saves
     * testHistory; every other message ends the iteration without a record.
     */
    public void stopTestExecution(String errorMessage, TestCompletionCallback resultCallback) {
        FileLogger.logDebug(TAG, "stopTestExecution() reason: " + errorMessage, context);
        try {
            stopAllThreads();
            stopNwParamTimer();

            if (errorMessage.equalsIgnoreCase("Test Completed")) {
                // Run and work-order identifiers are attached only at save time, so partial runs
                // carry none of them.
                testHistory.setWorkorderId(workOrderHolder.getId() + "");
                testHistory.setRecipeId(recipeId);
                testHistory.setUniqueWoId(testPlanInfo.getUniqueWoId());
                testHistory.setIsUploaded(null);

                DbController.getInstance(context).insertTestHistory(testHistory);

                // The last iteration, where the count equals maxTestCount, skips this intermediate
                // true report; its only report is the false one from the branch below.
                if (currentTestCount != maxTestCount) {
                    testCallback.onTestExecuted(testPlanInfo, resultCallback, true);
                }
            }
            // The run ends when the deadline has passed, endTime is null, or endTime is reached. A
            // null deadline always goes on to startNextCount, which applies its own limits.
            if (deadline != null && (deadline <= System.currentTimeMillis() || endTime == null || System.currentTimeMillis() >= endTime)) {
                clearInstance();
                testCallback.onTestExecuted(testPlanInfo, resultCallback, false);
            } else {
                startNextCount(resultCallback);
            }
        } catch (Exception e) {
            FileLogger.logErrorAndWrite(TAG, "stopTestExecution: Exception" + e.getMessage());
            e.printStackTrace();
        } catch (Error e) {
            FileLogger.logErrorAndWrite(TAG, "stopTestExecution: Error" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Disconnected ticks accumulate in netCheckCounter. The run stops at 10 of them, about 5 s at
     * the default 500 ms period, or sooner if the connection is reported unstable. Reconnecting
     * does not clear the count; only checkNetworkChange and resetParametersOnStopTest reset it.
     */
    public final void checkNetwork() {
        FileLogger.logDebug(TAG, "checkNetwork() netCheckCounter: " + netCheckCounter + " isTestRunning: " + isTestRunning + " isDownloadingRunning: " + isDownloadingRunning + " isUploadingRunning: " + isUploadingRunning + " isBrowsingRunning: " + isBrowsing, context);
        try {
            // A connected tick checks for an operator change, and that check may reset the
            // counter. A disconnected tick only adds to it.
            if (NetworkUtils.getInstance(context).isNetworkConnected()) {
                if (isTestRunning) {
                    checkNetworkChange();
                }
            } else {
                netCheckCounter++;
                FileLogger.logDebug(TAG, "checkNetwork() checking netCheckCounter: " + netCheckCounter, context);
                // Airplane mode stops the iteration on the first disconnected tick, without
                // waiting for the count to reach 10.
                if (NetworkUtils.getInstance(context).isAirplaneModeOn(context) || netCheckCounter >= 10) {
                    isTestRunning = false;
                    stopTestExecution("Test is stopped due to network problem", null);
                }
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "checkNetwork() : Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "checkNetwork() : Error" + e.getMessage(), context);
        }
    }

    /**
     * Runs on the Timer thread for each connected tick. It compares the starting operator with the
     * current mobile operator, or with the Wi-Fi SSID on Wi-Fi.
     */
    public final void checkNetworkChange() {
        FileLogger.logDebug(TAG, "checkNetworkChange() isTestRunning: " + isTestRunning, context);
        try {
            String type = NetworkUtils.getInstance(context).getNetworkCategory();
            String connectionType = NetworkUtils.getInstance(context).getConnectionType();
            FileLogger.logDebug(TAG, "checkNetworkChange() networkCategory: " + type, context);
            FileLogger.logDebug(TAG, "checkNetworkChange() connectionType: " + connectionType, context);
            // A null connectionType throws here, and the catch skips the comparison for that tick.
            if (connectionType.equalsIgnoreCase("Mobile")) {
                Boolean dualSim = NetworkParamHelper.getInstance(context).isDualSimPhone();
                currentOperator = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(type, dualSim).getOperatorName();

                if (type != null && currentOperator != null && (type.equalsIgnoreCase("LTE") || type.equalsIgnoreCase("NR")) && currentOperator.equalsIgnoreCase("RIL")) {
                    currentOperator = "Jio";
                }
            } else if (connectionType.equalsIgnoreCase("Wifi")) {
                // Strips the quotes the SSID comes with, so "\"Lab\"" becomes Lab.
                currentOperator = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
            }
            // When either name is null, the tick is taken as stable and the disconnect counter
            // restarts. On Wi-Fi, calculateNetworkParameter never sets initialOperator, so every
            // connected tick takes this branch.
            if (initialOperator != null && currentOperator != null) {
                if (!initialOperator.equalsIgnoreCase(currentOperator)) {
                    try {
                        isTestRunning = false;
                        // The flag is cleared before the stop so the remaining ticks and wait
                        // loops end; SpeedTest is stopped again after stopTestExecution as well.
                        stopTestExecution("Test is stopped due to network change", null);
                        SpeedTest.getInstance(context).setRunning(false);
                        SpeedTest.getInstance(context).setUploadRunning(false);
                        SpeedTest.getInstance(context).stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Cleared so later ticks skip the comparison until calculateNetworkParameter
                    // sets it again.
                    initialOperator = null;
                }
            } else {
                netCheckCounter = 0;
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "checkNetworkChange : Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "checkNetworkChange : Error" + e.getMessage(), context);
        }

    }

    public void startFtpConnectionTest() {
        ftpConnectionTask = new FtpConnectionTestTask();
        ftpConnectionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs SpeedTest.checkConnection on its own thread so FtpConnectionTestTask can poll
     * isConnected while the connection attempt is in progress.
     */
    public Runnable ftpConnectionRunnable = new Runnable() {
        @Override
        public void run() {
            FileLogger.logDebug(TAG, "ftpConnectionRunnable thread is started", getContext());
            try {
                SpeedTest.getInstance(getContext()).checkConnection();
            } catch (Exception e) {
                FileLogger.logErrorAndWrite(TAG, "ftpConnectionRunnable() : Exception" + e.getMessage());
            } catch (Error e) {
                FileLogger.logErrorAndWrite(TAG, "ftpConnectionRunnable() : Error" + e.getMessage());
            }
        }
    };

    public final void startFtpConnection() {
        FileLogger.logDebug(TAG, "startFtpConnection()", context);
        try {
            // A new single-thread pool for each call. shutdown lets the queued runnable finish but
            // accepts no further work.
            ExecutorService executorServiceForFTPConnection = Executors.newFixedThreadPool(1);
            executorServiceForFTPConnection.execute(ftpConnectionRunnable);
            executorServiceForFTPConnection.shutdown();
        } catch (Exception e) {
            FileLogger.logErrorAndWrite(TAG, "startFtpConnection: Exception" + e.getMessage());
        } catch (Error e) {
            FileLogger.logErrorAndWrite(TAG, "startFtpConnection: Error" + e.getMessage());
        }
    }

    /**
     * Url1BrowsingTask waits on browse1Done, which only browseUrl1Runnable sets, so
     * startBrowseTest must run first; FtpUploadTask calls the two in that order.
     */
    public void doBrowsing() {
        isBrowsing = true;
        try {
            browse1Task = new Url1BrowsingTask();
            browse1Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "doBrowsing: Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "doBrowsing: Error" + e.getMessage(), context);
        }
    }

    public final void startBrowseTest() {
        try {
            // The flags are cleared before the runnables are queued, so a flag set during the
            // previous iteration cannot end the new waits early.
            browse3Done = false;
            browse2Done = false;
            browse1Done = false;
            executor = Executors.newFixedThreadPool(3);
            executor.execute(browseUrl1Runnable);
            executor.execute(browseUrl2Runnable);
            executor.execute(browseUrl3Runnable);
            executor.shutdown();
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "startBrowseTest: Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "startBrowseTest: Error" + e.getMessage(), context);
        }
    }

    /**
     * Only run() is used, through executor.execute; the Thread object itself is never started.
     */
    public Runnable browseUrl1Runnable = new Thread() {
        @Override
        public void run() {
            try {

                // The result lands in the primary BrowseHolderHolder slot and the flag is set only
                // on success. After an exception, Url1BrowsingTask waits the full maxBrowseTime
                // and then reads whatever the slot holds.
                BrowseHolder result = new UrlBrowser().browse("https://google.com");
                BrowseHolderHolder.getPrimaryInstance().setBrowseHolder(result);
                browse1Done = true;
            } catch (Exception e) {
                FileLogger.logDebug(TAG, "browseUrl1Runnable: Exception" + e.getMessage(), getContext());
            } catch (Error e) {
                FileLogger.logDebug(TAG, "browseUrl1Runnable: Error" + e.getMessage(), getContext());
            }
        }
    };


    public Runnable browseUrl2Runnable = new Thread() {
        @Override
        public void run() {
            try {

                // Same pattern as the first runnable, using the secondary slot and browse2Done.
                BrowseHolder result = new UrlBrowser().browse("https://facebook.com");
                BrowseHolderHolder.getSecondaryInstance().setBrowseHolder(result);
                browse2Done = true;
            } catch (Exception e) {
                FileLogger.logDebug(TAG, "browseUrl2Runnable: Exception" + e.getMessage(), getContext());
            } catch (Error e) {
                FileLogger.logDebug(TAG, "browseUrl2Runnable: Error" + e.getMessage(), getContext());
            }
        }
    };

    public Runnable browseUrl3Runnable = new Thread() {
        @Override
        public void run() {
            try {

                // Same pattern again, using the tertiary slot and browse3Done.
                BrowseHolder result = new UrlBrowser().browse("https://youtube.com");
                BrowseHolderHolder.getTertiaryInstance().setBrowseHolder(result);
                browse3Done = true;
            } catch (Exception e) {
                FileLogger.logDebug(TAG, "browseUrl3Runnable: Exception" + e.getMessage(), getContext());
            } catch (Error e) {
                FileLogger.logDebug(TAG, "browseUrl3Runnable: Error" + e.getMessage(), getContext());
            }
        }
    };



    /**
     * Starts the ping stage. Its onPostExecute starts the download when the device is connected
     * and the test is still running.
     */
    public final void doLatency() {
        try {
            pingLatencyTask = new PingLatencyTask();
            pingLatencyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            FileLogger.logErrorAndWrite(TAG, "doLatency(): Exception" + e.getMessage());
        } catch (Error e) {
            FileLogger.logErrorAndWrite(TAG, "doLatency(): Error" + e.getMessage());
        }
    }

    /**
     * The cap of 32 threads comes first. For threshold 150 the step is 250, so nextThreshold is
     * 400. A rate of 450 then starts more threads with threshold 400 and a doubled buffer size,
     * unless the buffer is already 1024*1024 or more. A rate between 150 and 400 changes nothing.
     */
    public final void checkRateAndIncreaseThreads(double dlRate, int throughputType) {
        AppLogger.logDebug(TAG, "checkRateAndIncreaseThreadNew -> " + dlRate);
        ThreadInfo lastThread = SpeedTest.getInstance(context).getLastThread();
        FileLogger.logDebug(TAG, "checkRateAndIncreaseThreadNew -> Last thread" + lastThread, context);
        if (lastThread != null && SpeedTest.getInstance(context).getThreadCount() < 32) {
            int threshold = lastThread.getThreshold();
            int bufferSize = lastThread.getBufferSize();
            FileLogger.logDebug(TAG, "checkRateAndIncreaseThreadNew threashold ->" + threshold + " bufferSize: " + bufferSize, context);

            if (dlRate > threshold) {
                int next = threshold == 150 ? 250 : 150;
                FileLogger.logDebug(TAG, "checkRateAndIncreaseThreadNew next->" + next, context);
                int nextThreshold = threshold + next;
                FileLogger.logDebug(TAG, "checkRateAndIncreaseThreadNew nextThreshold->" + nextThreshold, context);
                int nextBufferSize = bufferSize < (1024 * 1024) ? 2 * bufferSize : bufferSize;
                FileLogger.logDebug(TAG, "checkRateAndIncreaseThreadNew nextBufferSize->" + nextBufferSize, context);
                if (dlRate > nextThreshold) {
                    FileLogger.logDebug(TAG, "checkRateAndIncreaseThreadNew increaseThreads", context);
                    SpeedTest.getInstance(context).startThreads(throughputType, nextThreshold, nextBufferSize);
                }
            }
        }
    }


    /**
     * Keys run 0 to sampleLimit - 1. With the default limit of 16, the seventeenth positive
     * average and all later ones are dropped.
     */
    public final void updateDownloadMap() {
        try {
            if (downloadMapSize < sampleLimit) {
                downloadMap.put(downloadMapSize, downloadAverage);
                downloadMapSize++;
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "updateDownloadMap: Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "updateDownloadMap: Error" + e.getMessage(), context);
        }
    }

    public final void updateUploadMap() {
        try {
            if (uploadMapSize < sampleLimit) {
                uploadMap.put(uploadMapSize, uploadAverage);
                uploadMapSize++;
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "updateUploadMap: Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "updateUploadMap: Error" + e.getMessage(), context);
        }
    }

    /**
     * Sorts the given list in place with DataHolderComparator, then walks it from the last
     * element, summing up to 12 positive rates. Rates 0, 5 and 10 give (10 + 5) / 2 = 7.5 wherever
     * the zero sorts.
     */
    public final double getTopAverage(List<DataHolder> list) {
        double avg = 0;

        try {
            Collections.sort(list, new DataHolderComparator());
            int number = 0;
            if (list != null) {
                // averages the top 12 positive rates
                for (int i = list.size() - 1; i >= 0 && number != 12; i--) {
                    double val = list.get(i).getRate();
                    if (val > 0) {
                        avg += val;
                        number++;
                    }
                }
            }

            // With no positive rates it returns 0 instead of dividing by zero, and the callers
            // skip their map update.
            if (number == 0)
                return 0;

            avg /= number;
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "getTopAverage: Exception" + e.getMessage(), context);
            avg = 0;
        } catch (Error e) {
            FileLogger.logDebug(TAG, "getTopAverage: Error" + e.getMessage(), context);
            avg = 0;
        }
        return avg;
    }

    /**
     * Download stage. doInBackground holds the downloading flag while the Timer thread samples;
     * onPostExecute reduces the samples into testHistory and starts the upload.
     */
    public class FtpDownloadTask extends AsyncTask<String, String, String> {
        public TransferRateHolder dlHolder;

        @Override
        public String doInBackground(String... strings) {
            FileLogger.logDebug(TAG, "doInBackground() in FtpDownloadTask ", getContext());
            try {
                // The download flag is raised only after this one-unit SyncScheduler wait, so
                // sampling starts after it.
                SyncScheduler.getInstance(getContext()).waitForInterval(1L);
                isDownloadingRunning = true;
                // NR waits for the configured duration from AppPreferences; other networks wait
                // for up to 10 s.
                if (networkCategory != null && networkCategory.equalsIgnoreCase("NR")) {
                    waitDuration(0);
                } else {
                    waitTillThroughputTest();
                }
                isDownloadingRunning = false;
                SpeedTest.getInstance(getContext()).setRunning(false);
            } catch (Exception e) {
                FileLogger.logErrorAndWrite(TAG, "FtpDownloadTask() doInBackground(): Exception" + e.getMessage());
            } catch (Error e) {
                FileLogger.logErrorAndWrite(TAG, "FtpDownloadTask() doInBackground(): Error" + e.getMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Returns null when there are no samples or the trimmed average is 0, which ends
                // the iteration below.
                dlHolder = calculateDownloadDataPoint();
                getDownloadDataHolders().clear();
                FileLogger.logDebug(TAG, "onPostExecute() in FtpDownloadTask. dlHolder " + dlHolder + " istestrunning " + isTestRunning, getContext());

                if (dlHolder != null && isTestRunning) {
                    setTransferValues(dlHolder, "Download");
                    if (NetworkUtils.getInstance(getContext()).isNetworkConnected()) {
                        // At an average of 50 or more, downloads are shut down at once and the
                        // upload starts uploadDelayMs later. Below 50, the upload starts right
                        // away.
                        if (testHistory != null && testHistory.getAvgDlRate() != null && testHistory.getAvgDlRate() >= 50) {
                            // Created in onPostExecute, so the Handler posts to the main thread's
                            // looper.
                            Handler handler = new Handler();
                            SpeedTest.getInstance(getContext()).shutdownDownloads();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SpeedTest.getInstance(getContext()).startTest("UPLOAD", networkCategory);
                                    doUpload();
                                }
                            }, uploadDelayMs);
                        } else {
                            SpeedTest.getInstance(getContext()).shutdownDownloads();
                            SpeedTest.getInstance(getContext()).startTest("UPLOAD", networkCategory);
                            doUpload();
                        }
                    } else {
                        stopTestExecution("Test is stopped due to network problem", null);
                    }
                } else {
                    stopTestExecution("Test is stopped due to network problem", null);
                }
            } catch (Exception e) {
                FileLogger.logErrorAndWrite(TAG, "FtpDownloadTask() onPostExecute(): Exception" + e.getMessage());
                stopTestExecution("Exception in FtpDownloadTask", null);
            } catch (Error e) {
                FileLogger.logErrorAndWrite(TAG, "FtpDownloadTask() onPostExecute(): Error" + e.getMessage());
                stopTestExecution("Error in FtpDownloadTask", null);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The maps are cleared here, at the start of each download phase, because the reset
            // leaves them unchanged.
            setPeakRate(0.0);
            try {
                FileLogger.logDebug(TAG, "onPreExecute() in FtpDownloadTask ", getContext());
                if (getUploadMap() != null) {
                    getUploadMap().clear();
                }
                if (getDownloadMap() != null) {
                    getDownloadMap().clear();
                }
            } catch (Exception e) {
                FileLogger.logErrorAndWrite(TAG, "FtpDownloadTask() : Exception" + e.getMessage());
            } catch (Error e) {
                FileLogger.logErrorAndWrite(TAG, "FtpDownloadTask() : Error" + e.getMessage());
            }

        }
    }

    /**
     * Connection stage. It picks a server if the session needs one, connects on a separate thread,
     * and polls until connected or until the configured wait has passed.
     */
    public class FtpConnectionTestTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            FileLogger.logDebug(TAG, "FtpConnectionTestTask doInBackground()", getContext());
            try {
                ftpManager = SpeedTest.getInstance(getContext());

                // The nearest server is looked up again only when the session is inactive or has
                // expired.
                if (!SessionStore.getInstance(getContext()).isSessionActive() || SessionStore.getInstance(getContext()).isSessionExpired()) {
                    SyncScheduler.getInstance(getContext()).getNearestServer();
                }
                startFtpConnection();
                SyncScheduler.getInstance(getContext()).waitForInterval(1L);
                long timeOut = ExternalConfigPrefs.getInstance(getContext()).getFtpConnWaitingTime();
                long start = System.currentTimeMillis();
                FileLogger.logDebug(TAG, "FtpConnectionTestTask HttpThreadPool instance=" + ftpManager, getContext());
                // busy-waits until connected or timed out
                while (ftpManager == null
                        || !ftpManager.isConnected() && System.currentTimeMillis() - start <= timeOut) {
                }
            } catch (Exception e) {
                FileLogger.logDebug(TAG, "FtpConnectionTestTask : Exception" + e.getMessage(), getContext());
            } catch (Error e) {
                FileLogger.logDebug(TAG, "FtpConnectionTestTask : Error" + e.getMessage(), getContext());
            }
            // Outside the try, so it runs even when the connection steps threw.
            WebTestCollector.getInstance(getContext()).fetchExternalIp();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            FileLogger.logDebug(TAG, "FtpConnectionTestTask onPostExecute()", getContext());
            FileLogger.logDebug(TAG, SpeedTest.serverHost, getContext());
            try {
                if (testHistory != null && SpeedTest.networkName != null) {
                    testHistory.setNearestServerCity(SpeedTest.networkName);
                }

                if (testHistory != null && SpeedTest.serverHost != null && !SpeedTest.serverHost.contains("]")) {
                    String[] serverHostArray = SpeedTest.serverHost.split(":");
                    String serverHost = serverHostArray[0];
                    testHistory.setNearestServerIP(serverHost);
                } else {
                    String[] serverHostArray = SpeedTest.serverHost.split("\\]");
                    String serverHost = serverHostArray[0].concat("]");
                    testHistory.setNearestServerIP(serverHost);
                }

                // Connected leads to the ping stage; not connected stops the iteration with the
                // connection-failure message.
                if (SpeedTest.getInstance(getContext()).isConnected()) {
                    doLatency();
                } else {
                    onFtpConnectionFailure();
                }
                // Runs after the branch, whichever way it went.
                SpeedTest.clearInstance();
            } catch (Exception e) {
                FileLogger.logDebug(TAG, "FtpConnectionTestTask onPost: Exception" + e.getMessage(), getContext());
                stopTestExecution("Exception in FtpConnectionTestTask", null);
            } catch (Error e) {
                FileLogger.logDebug(TAG, "FtpConnectionTestTask onPost: Error" + e.getMessage(), getContext());
                stopTestExecution("Error in FtpConnectionTestTask", null);
            }
        }

    }

    /**
     * Upload stage. It waits 1 s before raising the upload flag, samples for the same length of
     * time as the download, and then finishes the quick test or hands over to browsing.
     */
    public class FtpUploadTask extends AsyncTask<String, String, String> {
        public TransferRateHolder ulHolder;

        @Override
        public String doInBackground(String... strings) {
            FileLogger.logDebug(TAG, "doInBackground() in FtpUploadTask ", getContext());
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                FileLogger.logErrorAndWrite(TAG, "FtpDownloadTask() doInBackground(): Exception" + e.getMessage());
            } catch (Error e) {
                FileLogger.logErrorAndWrite(TAG, "FtpDownloadTask() doInBackground(): Error" + e.getMessage());
            }
            try {
                isUploadingRunning = true;
                if (networkCategory != null && networkCategory.equalsIgnoreCase("NR")) {
                    waitDuration(1);
                } else {
                    waitTillThroughputTest();
                }
                isUploadingRunning = false;
                SpeedTest.getInstance(getContext()).setUploadRunning(false);
                SpeedTest.getInstance(getContext()).stop();
                // The quick test has no browse stage, so device and process details are gathered
                // here off the main thread; for the full test, Url3BrowsingTask does it.
                if (recipeTestName.equalsIgnoreCase("Quick Test - Recipe")) {
                    setTestInfo();
                }
            } catch (Exception e) {
                FileLogger.logErrorAndWrite(TAG, "FtpDownloadTask() doInBackground(): Exception" + e.getMessage());
            } catch (Error e) {
                FileLogger.logErrorAndWrite(TAG, "FtpDownloadTask() doInBackground(): Error" + e.getMessage());
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            setPeakRate(0.0);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            FileLogger.logDebug(TAG, "onPostExecute() in FtpUploadTask ", getContext());
            try {
                ulHolder = calculateUploadDataPoint();
                getUploadDataHolders().clear();
                FileLogger.logDebug(TAG, "onPostExecute() in FtpUploadTask. ulHolder " + ulHolder + " istestrunning " + isTestRunning, getContext());

                // Sampling ends here, so network checks do not run during the browse stages of a
                // full test.
                if (timer != null)
                    stopNwParamTimer();

                if (ulHolder != null) {
                    setTransferValues(ulHolder, "Upload");
                    if (recipeTestName.equalsIgnoreCase("Quick Test - Recipe")) {
                        finishTest();
                    } else {
                        // If the network is down, this path ends the iteration through
                        // stopTestExecution; a run that has stopped was already ended there.
                        if (NetworkUtils.getInstance(getContext()).isNetworkConnected() && isTestRunning) {
                            // Browsing runs only when an average upload rate was recorded;
                            // otherwise the iteration stops with "Network Not Available".
                            if (recipeTestName.equalsIgnoreCase("Full Test - Recipe")) {
                                if (testHistory != null && testHistory.getAvgUlRate() != null) {
                                    startBrowseTest();
                                    doBrowsing();
                                } else {
                                    stopTestExecution("Network Not Available", null);
                                }
                            }
                        } else if (isTestRunning) {
                            stopTestExecution("Test is stopped due to network problem", null);
                        }
                    }
                } else {
                    stopTestExecution("Network Not Available", null);
                }
            } catch (Exception e) {
                FileLogger.logErrorAndWrite(TAG, "FtpDownloadTask() onPost(): Exception" + e.getMessage());
                stopTestExecution("Exception in FtpUploadTask", null);
            } catch (Error e) {
                FileLogger.logErrorAndWrite(TAG, "FtpDownloadTask() onPost(): Error" + e.getMessage());
                stopTestExecution("Error in FtpUploadTask", null);
            }
        }
    }

    /**
     * Ping stage. It also implements Runnable so that onPreExecute can start a side thread
     * watching this task's status.
     */
    @SuppressLint("DefaultLocale")
    public class PingLatencyTask extends AsyncTask<String, String, String> implements Runnable {

        @Override
        public String doInBackground(String... strings) {
            FileLogger.logDebug(TAG, "doInBackground() in PingLatencyTask ", getContext());
            try {
                // The latency probe targets SpeedTest.deviceId, which is also stored as the
                // destination ping address.
                PingValueHolder resultHolder = new ProbeLatencyTester().getLatency(getContext(), SpeedTest.deviceId);
                if (resultHolder != null) {
                    saveLatencyHolder(resultHolder);
                    FileLogger.logDebug(TAG, SpeedTest.deviceId, getContext());
                    testHistory.setDestinationPingIpAddress(SpeedTest.deviceId);
                }
                FileLogger.logDebug(TAG, "doInBackground() in PingLatencyTask. resultHolder " + resultHolder + " istestrunning " + isTestRunning, getContext());
            } catch (Exception e) {
                FileLogger.logErrorAndWrite(TAG, "PingLatencyTask() doInBackground: Exception" + e.getMessage());
            } catch (Error e) {
                FileLogger.logErrorAndWrite(TAG, "PingLatencyTask()doInBackground: Error" + e.getMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                FileLogger.logDebug(TAG, "onPostExecute() in PingLatencyTask ", getContext());
                isLatencyRunning = false;
                FileLogger.logDebug(TAG, "IsDownload Running : " + isTestRunning, getContext());

                // Download starts only if the device is connected and nothing has cleared
                // isTestRunning during the ping.
                if (AppUtils.isNetworkConnected(getContext()) && isTestRunning) {
                    Log.d(TAG, "Do Download called");
                    SpeedTest.getInstance(getContext()).startTest("DOWNLOAD", networkCategory);
                    Log.d(TAG, "context: " + getContext());
                    doDownload();
                } else {
                    stopTestExecution("Test is stopped due to network problem", null);
                }
            } catch (Exception e) {
                FileLogger.logErrorAndWrite(TAG, "PingLatencyTask() onPostExecute: Exception" + e.getMessage());
                stopTestExecution("Exception in PingLatencyTask", null);
            } catch (Error e) {
                FileLogger.logErrorAndWrite(TAG, "PingLatencyTask() onPostExecute: Error" + e.getMessage());
                stopTestExecution("Error in PingLatencyTask", null);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                FileLogger.logDebug(TAG, "onPreExecute() in PingLatencyTask ", getContext());
                isLatencyRunning = true;
                // Starts run() below on a plain thread alongside doInBackground.
                new Thread(this).start();
            } catch (Exception e) {
                FileLogger.logErrorAndWrite(TAG, "PingLatencyTask(): Exception" + e.getMessage());
            } catch (Error e) {
                FileLogger.logErrorAndWrite(TAG, "PingLatencyTask(): Error" + e.getMessage());
            }
        }

        /**
         * Writes into testHistory from the background thread. A failure partway leaves the earlier
         * fields set.
         */
        public final void saveLatencyHolder(PingValueHolder resultHolder) {
            try {
                testHistory.setMinLatency(resultHolder.getMinLatency());
                testHistory.setMaxLatency(resultHolder.getMaxLatency());
                testHistory.setAvgLatency(resultHolder.getAvgLatency());
                testHistory.setPcktTransmitted(resultHolder.getPcktTransmitted());
                testHistory.setPcktReceived(resultHolder.getPcktReceived());
                testHistory.setTime(resultHolder.getTime());
                testHistory.setJitter(resultHolder.getJitter());
                testHistory.setPcktLoss(resultHolder.getPcktLoss());
            } catch (Exception e) {
                FileLogger.logErrorAndWrite(TAG, "PingLatencyTask() setValuesInTestHistory: Exception" + e.getMessage());
            } catch (Error e) {
                FileLogger.logErrorAndWrite(TAG, "PingLatencyTask() setValuesInTestHistory: Error" + e.getMessage());
            }
        }

        @Override
        public void run() {
            try {
                Log.d("pingthread", "status:" + AsyncTask.Status.RUNNING);
                // Checks every 4 s (two 2 s sleeps) and exits once the task leaves RUNNING or the
                // test stops.
                while (getStatus() == AsyncTask.Status.RUNNING) {
                    Log.d("pingthread", "status (Inside loop):" + AsyncTask.Status.RUNNING);
                    if (!isTestRunning) {
                        break;
                    }
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                FileLogger.logErrorAndWrite(TAG, "run() : Exception" + e.getMessage());
            } catch (Error e) {
                FileLogger.logErrorAndWrite(TAG, "run() : Error" + e.getMessage());
            }
        }
    }

    /**
     * First browse stage. It waits for browseUrl1Runnable's result and then chains the second
     * stage.
     */
    public class Url1BrowsingTask extends AsyncTask<String, Void, Void> {
        public BrowseHolder browseHolder = null;

        @Override
        public Void doInBackground(String... strings) {
            try {
                long start = System.currentTimeMillis();
                while (true) {
                    // Spins until the runnable reports success or maxBrowseTime milliseconds have
                    // passed, whichever comes first.
                    if (!browse1Done && (System.currentTimeMillis() - start) <= maxBrowseTime) {
                        Log.d(TAG, "Url1BrowsingTask() running!");
                    } else {
                        break;
                    }
                }
                browseHolder = BrowseHolderHolder.getPrimaryInstance().getBrowseHolder();
                // The slot is emptied after reading, so the next iteration cannot pick up this
                // result.
                BrowseHolderHolder.getPrimaryInstance().setBrowseHolder(null);
            } catch (Exception e) {
                FileLogger.logErrorAndWrite(TAG, "Url1BrowsingTask() : Exception" + e.getMessage());
            } catch (Error e) {
                FileLogger.logErrorAndWrite(TAG, "Url1BrowsingTask() : Error" + e.getMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            FileLogger.logDebug(TAG, "onPostExecute() in Url1BrowsingTask. browseHolder " + browseHolder + " istestrunning " + isTestRunning, getContext());
            try {
                if (browseHolder != null) {
                    Double browseTime = browseHolder.getBrowseTime();
                    Integer responseCode = browseHolder.getResponseCode();
                    // Only a response code of 200 with a real, non-NaN time is considered; any
                    // other result is left out of testHistory.
                    if (browseTime != null && !browseTime.isNaN() && responseCode != null && (responseCode == 200)) {
                        // maxBrowseTime is in milliseconds and is compared in seconds: 12500
                        // gives 12.5, so a browse time of 12.3 is recorded.
                        if (browseTime <= (maxBrowseTime / 1000.0)) {
                            setBrowsingValues(browseHolder);
                        }
                    }
                    //execute next requests
                    browse2Task = new Url2BrowsingTask();
                    // With a result present, the next stage starts even if the test has stopped.
                    // Without one, only the URL is recorded and the next stage starts only while
                    // the test is running.
                    browse2Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    testHistory.setUrl1("https://google.com");
                    if (isTestRunning) {
                        browse2Task = new Url2BrowsingTask();
                        browse2Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } catch (Exception e) {
                FileLogger.logDebug(TAG, "Url1BrowsingTask() onPostExecute: Exception" + e.getMessage(), getContext());
                stopTestExecution("Exception in Url1BrowsingTask", null);
            } catch (Error e) {
                FileLogger.logDebug(TAG, "Url1BrowsingTask() onPostExecute: Error" + e.getMessage(), getContext());
                stopTestExecution("Error in Url1BrowsingTask", null);
            }
        }
    }

    /**
     * Second browse stage. It follows the first stage's pattern with the secondary slot and
     * browse2Done, and chains Url3BrowsingTask.
     */
    public class Url2BrowsingTask extends AsyncTask<String, Void, Void> {
        public BrowseHolder browseHolder = null;

        @Override
        public Void doInBackground(String... strings) {
            try {
                long start = System.currentTimeMillis();
                Log.d("Http", "maxBrowseTime: " + maxBrowseTime);
                while (true) {

                    if (!browse2Done && (System.currentTimeMillis() - start) <= maxBrowseTime) {
                        Log.d(TAG, "Url2BrowsingTask() running!");
                    } else {
                        break;
                    }
                }
                browseHolder = BrowseHolderHolder.getSecondaryInstance().getBrowseHolder();
                BrowseHolderHolder.getSecondaryInstance().setBrowseHolder(null);
            } catch (Exception e) {
                FileLogger.logDebug(TAG, "Url2BrowsingTask() doInBackground: Exception" + e.getMessage(), getContext());
            } catch (Error e) {
                FileLogger.logDebug(TAG, "Url2BrowsingTask() doInBackground: Error" + e.getMessage(), getContext());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                FileLogger.logDebug(TAG, "onPostExecute() in Url2BrowsingTask. browseHolder " + browseHolder + " istestrunning " + isTestRunning, getContext());
                if (browseHolder != null) {
                    Double browseTime = browseHolder.getBrowseTime();
                    Integer responseCode = browseHolder.getResponseCode();
                    if (browseTime != null && !browseTime.isNaN() && responseCode != null && responseCode == 200) {
                        // Same limit as the first stage: the time in seconds must not exceed
                        // maxBrowseTime / 1000.
                        if (browseTime <= (maxBrowseTime / 1000.0)) {
                            setBrowsingValues(browseHolder);
                        }
                    }
                    //execute next requests
                    browse3Task = new Url3BrowsingTask();
                    browse3Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    testHistory.setUrl2("https://facebook.com");
                    if (isTestRunning) {
                        browse3Task = new Url3BrowsingTask();
                        browse3Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } catch (Exception e) {
                FileLogger.logDebug(TAG, "Url2BrowsingTask() onPostExecute: Exception" + e.getMessage(), getContext());
                stopTestExecution("Exception in Url2BrowsingTask", null);
            } catch (Error e) {
                FileLogger.logDebug(TAG, "Url2BrowsingTask() onPostExecute: Error" + e.getMessage(), getContext());
                stopTestExecution("Error in Url2BrowsingTask", null);
            }
        }
    }

    /**
     * Last browse stage. It gathers test info in the background, records the third result, then
     * computes the health index, refreshes the network parameters and finishes the iteration.
     */
    public class Url3BrowsingTask extends AsyncTask<String, Void, Void> {
        public BrowseHolder browseHolder = null;

        @Override
        public Void doInBackground(String... strings) {
            try {
                long start = System.currentTimeMillis();
                while (true) {
                    if (!browse3Done && (System.currentTimeMillis() - start) <= maxBrowseTime) {
                        Log.d(TAG, "Url3BrowsingTask() running!");
                    } else {
                        break;
                    }
                }
                browseHolder = BrowseHolderHolder.getTertiaryInstance().getBrowseHolder();
                BrowseHolderHolder.getTertiaryInstance().setBrowseHolder(null);
                // Runs on the background thread after the wait, so device and process details are
                // taken when browsing ends.
                setTestInfo();
            } catch (Exception e) {
                FileLogger.logDebug(TAG, "Url3BrowsingTask() doInBackground: Exception" + e.getMessage(), getContext());
            } catch (Error e) {
                FileLogger.logDebug(TAG, "Url3BrowsingTask() doInBackground: Error" + e.getMessage(), getContext());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            Log.d(TAG, "onPostExecute()");
            try {
                FileLogger.logDebug(TAG, "onPostExecute() in Url3BrowsingTask. browseHolder " + browseHolder + " istestrunning " + isTestRunning, getContext());
                if (browseHolder != null) {
                    Double browseTime = browseHolder.getBrowseTime();
                    Integer responseCode = browseHolder.getResponseCode();
                    if (browseTime != null && !browseTime.isNaN() && responseCode != null && responseCode == 200) {
                        if (browseTime <= (maxBrowseTime / 1000.0)) {
                            setBrowsingValues(browseHolder);
                        }
                    }
                } else {
                    testHistory.setUrl3("https://youtube.com");
                }

                if (executor != null) {
                    // Interrupts any browse runnable still running.
                    executor.shutdownNow();
                }
                try {
                    // Computed here and again in finishTest after more fields are set; the later
                    // result overwrites this one.
                    calculateAndSetNhi();
                } catch (Exception e) {
                    //ignore
                }
                // Runs again at the end, adding any NR cell id or PCI change seen during the test
                // to the lists.
                calculateNetworkParameter();
                isTestRunning = false;
                testHistory.setIsUploaded(null);

                finishTest();
            } catch (Exception e) {
                FileLogger.logDebug(TAG, "Url3BrowsingTask() onPost: Exception" + e.getMessage(), getContext());
                stopTestExecution("Exception in Url3BrowsingTask", null);
            } catch (Error e) {
                FileLogger.logDebug(TAG, "Url3BrowsingTask() onPost: Error" + e.getMessage(), getContext());
                stopTestExecution("Error in Url3BrowsingTask", null);
            }
        }
    }

    /**
     * Scores each metric from 0 to 7 and weights them 0.15, 0.5, 0.2 and 0.15, which sum to 1, so
     * (sum / 7) × 100 lies between 0 and 100. For example, download 5 gives 3.0, upload 2 gives
     * 1.2, latency 35 gives 0.9, and browse times 1.5, 2.5 and 3.0 (mean 2.33) give 0.9. The total
     * of 6.0 gives 85.7, which is 5 stars.
     */
    public void calculateAndSetNhi() {
        try {
            Double avgDlRateNHI = 0.0;
            Double avgUlRateNHI = 0.0;
            Double avgLatencyNHI = 0.0;
            Double averageBrowseTimeNHI = 0.0;
            // A missing browse time counts as 12.0, which nhiForBrowse scores 0.
            Double urltime1 = 12.0;
            Double urltime2 = 12.0;
            Double urltime3 = 12.0;
            Double NetworkHealthIndex = 0.0;

            if (testHistory.getUrl1BrowseTime() != null) {
                urltime1 = testHistory.getUrl1BrowseTime();
            }
            if (testHistory.getUrl2BrowseTime() != null) {
                urltime2 = testHistory.getUrl2BrowseTime();
            }
            if (testHistory.getUrl3BrowseTime() != null) {
                urltime3 = testHistory.getUrl3BrowseTime();
            }

            // When all three browse times are exactly 0, the browse component is 0.
            if (urltime1 == 0 && urltime2 == 0 && urltime3 == 0) {
                averageBrowseTimeNHI = 0.0;
            } else {
                try {
                    averageBrowseTimeNHI = nhiForBrowse((urltime1 + urltime2 + urltime3) / 3.0) * 0.15;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (testHistory.getAvgDlRate() != null) {
                avgDlRateNHI = nhiForDownload(testHistory.getAvgDlRate()) * 0.5;
            }
            if (testHistory.getAvgUlRate() != null) {
                avgUlRateNHI = nhiForUpload(testHistory.getAvgUlRate()) * 0.2;
            }
            if (testHistory.getMinLatency() != null) {
                avgLatencyNHI = nhiForLatency(testHistory.getMinLatency()) * 0.15;
            }

            // If all four components are 0 the index is 0, which the bands below rate as 1 star.
            if (averageBrowseTimeNHI == 0 && avgDlRateNHI == 0 && avgUlRateNHI == 0 && avgLatencyNHI == 0) {
                NetworkHealthIndex = 0.0;
            } else {
                Log.d("NHI", "averageBrowseTimeNHI : " + averageBrowseTimeNHI);
                Log.d("NHI", "avgDlRateNHI : " + avgDlRateNHI);
                Log.d("NHI", "avgUlRateNHI : " + avgUlRateNHI);
                Log.d("NHI", "avgLatencyNHI : " + avgLatencyNHI);
                try {
                    NetworkHealthIndex = ((averageBrowseTimeNHI + avgDlRateNHI + avgUlRateNHI + avgLatencyNHI) / 7.0) * 100;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log.d("NHI", "NetworkHealthIndex : " + NetworkHealthIndex);

            if (NetworkHealthIndex != null) {
                // Bands: below 20 is 1 star, 20 to 40 is 2, 40 to 60 is 3, 60 to 75 is 4, and 75
                // to 100 inclusive is 5.
                if (NetworkHealthIndex < 20) {
                    testHistory.setStarRating(1);
                } else if (NetworkHealthIndex >= 20 && NetworkHealthIndex < 40) {
                    testHistory.setStarRating(2);
                } else if (NetworkHealthIndex >= 40 && NetworkHealthIndex < 60) {
                    testHistory.setStarRating(3);
                } else if (NetworkHealthIndex >= 60 && NetworkHealthIndex < 75) {
                    testHistory.setStarRating(4);
                } else if (NetworkHealthIndex >= 75 && NetworkHealthIndex <= 100) {
                    testHistory.setStarRating(5);
                }
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "calculateAndSetNHI: Exception" + e.getMessage(), getContext());
        } catch (Error e) {
            FileLogger.logDebug(TAG, "calculateAndSetNHI: Error" + e.getMessage(), getContext());
        }
    }

    /**
     * Lower bounds are exclusive: above 8 scores 7, above 4 scores 6, above 2 scores 5, above
     * 0.512 scores 3, and anything else, including exactly 0.512, scores 0.
     */
    public int nhiForDownload(Double avgDlRate) {
        try {
            if (avgDlRate > 8.0) {
                return 7;
            } else if (avgDlRate <= 8.0 && avgDlRate > 4.0) {
                return 6;
            } else if (avgDlRate <= 4.0 && avgDlRate > 2.0) {
                return 5;
            } else if (avgDlRate <= 2.0 && avgDlRate > 0.512) {
                return 3;
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "calculateNHIforDownload: Exception" + e.getMessage(), getContext());
        } catch (Error e) {
            FileLogger.logDebug(TAG, "calculateNHIforDownload: Error" + e.getMessage(), getContext());
        }
        return 0;
    }

    /**
     * Same shape with bounds 3.0, 1.5, 0.768 and 0.256: for example 2.0 scores 6 and 0.256 scores
     * 0.
     */
    public int nhiForUpload(Double avgUlRate) {
        try {
            if (avgUlRate > 3.0) {
                return 7;
            } else if (avgUlRate <= 3.0 && avgUlRate > 1.5) {
                return 6;
            } else if (avgUlRate <= 1.5 && avgUlRate > 0.768) {
                return 5;
            } else if (avgUlRate <= 0.768 && avgUlRate > 0.256) {
                return 3;
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "calculateNHIforUpload: Exception" + e.getMessage(), getContext());
        } catch (Error e) {
            FileLogger.logDebug(TAG, "calculateNHIforUpload: Error" + e.getMessage(), getContext());
        }
        return 0;
    }

    /**
     * Lower is better: below 30 scores 7, below 40 scores 6, below 50 scores 5, below 80 scores 3,
     * and 80 or more scores 0. calculateAndSetNhi passes the minimum latency here.
     */
    public int nhiForLatency(Double avgLat) {
        try {
            if (avgLat < 30.0) {
                return 7;
            } else if (avgLat >= 30.0 && avgLat < 40.0) {
                return 6;
            } else if (avgLat >= 40.0 && avgLat < 50.0) {
                return 5;
            } else if (avgLat >= 50.0 && avgLat < 80.0) {
                return 3;
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "calculateNHIforLatency: Exception" + e.getMessage(), getContext());
        } catch (Error e) {
            FileLogger.logDebug(TAG, "calculateNHIforLatency: Error" + e.getMessage(), getContext());
        }
        return 0;
    }

    /**
     * In seconds of average browse time: below 2 scores 7, below 4 scores 6, below 6 scores 5,
     * below 12 scores 3. Exactly 12, the default for a missing time, scores 0.
     */
    public int nhiForBrowse(Double averageBrowseTime) {
        try {
            if (averageBrowseTime < 2.0) {
                return 7;
            } else if (averageBrowseTime >= 2.0 && averageBrowseTime < 4.0) {
                return 6;
            } else if (averageBrowseTime >= 4.0 && averageBrowseTime < 6.0) {
                return 5;
            } else if (averageBrowseTime >= 6.0 && averageBrowseTime < 12.0) {
                return 3;
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "calculateNHIforBrowse: Exception" + e.getMessage(), getContext());
        } catch (Error e) {
            FileLogger.logDebug(TAG, "calculateNHIforBrowse: Error" + e.getMessage(), getContext());
        }
        return 0;
    }

    /**
     * Collects build, process usage, SIM, battery, GPS and Wi-Fi details into testHistory. It is
     * called from background threads.
     */
    public final void setTestInfo() {
        try {
            Boolean isDualSimCardReady = false;
            String buildVersion = HardwareInfo.getInstance(context).getOsBuildNumber();
            String phoneno = null;
            String buildNumber = buildVersion != null ? HardwareInfo.getInstance(context).getOsBuildNumber() : null;
            String cpuUsage = null;
            String memoryUsage = null;
            try {
                isDualSimCardReady = NetworkParamHelper.getInstance(context).isDualSimPhone();
                ArrayList<String> systemInformation = HardwareInfo.getInstance(context).getAppProcessUsage();
                if (systemInformation != null) {
                    // the CPU line contains "%", the memory line contains "K"
                    for (String info : systemInformation) {
                        if (info.contains("%")) {
                            AppLogger.logDebug(TAG, info);
                            cpuUsage = info;
                        }
                        if (info.contains("K")) {
                            AppLogger.logDebug(TAG, info);
                            memoryUsage = info;
                            break;
                        }
                    }
                }
                try {
                    if (SimStateChecker.getInstance(context).isSimStateReady(context)) {
                        // The number from HardwareInfo.getNone is stored only when the SIM is
                        // ready, the operator name contains the same substring
                        // calculateNetworkParameter checks, and the value is non-empty.
                        if (operatorName != null && operatorName.toLowerCase().contains("jio")
                                && HardwareInfo.getInstance(context).getNone() != null
                                && !HardwareInfo.getInstance(context).getNone().equalsIgnoreCase("")) {
                            phoneno = HardwareInfo.getInstance(context).getNone();
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e2) {
                    e2.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (ArrayIndexOutOfBoundsException e2) {
                cpuUsage = null;
                memoryUsage = null;
                e2.printStackTrace();
            } catch (Exception e1) {
                cpuUsage = null;
                memoryUsage = null;
                e1.printStackTrace();
            }
            String version = AppUtils.getInstance(context).getAppVersionName();

            if (version != null) {
                testHistory.setVersionName(AppUtils.getInstance(context).getAppVersionName());
            }
            testHistory.setNvModule("NV_Enterprise");
            testHistory.setBuildNumber(buildNumber);
            testHistory.setCpuUsage(cpuUsage);
            testHistory.setMemoryUsage(memoryUsage);
            testHistory.setIsDualSimCardReady(isDualSimCardReady);
            testHistory.setMobileNumber(phoneno);
            // Depends on preferences, which startPassiveSpeedTest sets.
            setBatteryInfo();
            if (AppUtils.isLocationModeOn(context)) {
                testHistory.setGpsStatus("On");
            } else {
                testHistory.setGpsStatus("Off");
            }

            // Band and MAC address are taken only on Wi-Fi; on other networks the band can come
            // from setNetworkInfo.
            if (NetworkUtils.getInstance(context).isConnectedToWifi(context)) {
                String band = null;
                if (NetworkUtils.getInstance(context).getWifiBand() != null) {
                    band = NetworkUtils.getInstance(context).getWifiBand();
                }
                if (band != null) {
                    testHistory.setBand(band);
                }
                WifiManager wifiManager = (WifiManager) context.getSystemService(
                        Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    if (connectionInfo != null) {
                        String macAddress = connectionInfo.getMacAddress();
                        if (macAddress != null) {
                            testHistory.setMacAddress(macAddress);
                        }
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e2) {
            e2.printStackTrace();
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "manageUrl3DoInBackground: Exception" + e.getMessage(), getContext());
        } catch (Error e) {
            FileLogger.logDebug(TAG, "manageUrl3DoInBackground: Error" + e.getMessage(), getContext());
        }
    }

    /**
     * Fills the final fields, computes the index and the technology values, and saves through
     * stopTestExecution with "Test Completed". A failure anywhere goes to the catch, which stops
     * the iteration without saving.
     */
    public final void finishTest() {
        isBrowsing = false;
        try {
            if (timer != null) {
                stopNwParamTimer();
            }
            testHistory.setActiveTestType(recipeTestName);
            testHistory.setType(networkCategory);
            testHistory.setClientOperatorName(operatorName);
            testHistory.setNetworkSubtype(networkType);
            testHistory.setDuration("-");
            String ipAddress = NetworkUtils.getInstance(context).getIpAddress(true);
            testHistory.setClientPingIpAddress(ipAddress);
            testHistory.setIpV4(NetworkUtils.getInstance(context).getIpAddress(true));
            testHistory.setIpV6(NetworkUtils.getInstance(context).getIpAddress(false));
            testHistory.setEndedOn(new Date().getTime());

            if (cellIdList != null) {
                // The list text "[101, 102]" becomes "[101_102]".
                String strCellIds = StringUtils.replace(cellIdList.toString(), ", ", "_");
                FileLogger.logDebug(TAG, "CELLID HARD: Error" + strCellIds.toString(), context);
                testHistory.setCellIdString(strCellIds);
            }

            if (pciList != null) {
                String strPciIds = StringUtils.replace(pciList.toString(), ", ", "_");
                FileLogger.logDebug(TAG, "PCI HARD: Error" + strPciIds.toString(), context);
                testHistory.setPciString(strPciIds);
            }

            setHandsetInfo();
            setNetworkInfo();

            // The returned object replaces testHistory, so every later write, and the save, use
            // that reference.
            testHistory = WebTestCollector.getInstance(context).attachIpToHistory(testHistory);

            testHistory.setDeviceInternalIp(AppUtils.getInstance(context).getSourceIpJson());
            Integer serverId = AppUtils.getInstance(context).getUserId();
            GeoBondUserDetails geoBondUserDetails = DbController.getInstance(context).getDecryptedGeoBondUserDetails();

            if (serverId != null) {
                testHistory.setUserid(serverId);
            }
            if (geoBondUserDetails != null) {
                testHistory.setActiveUser(geoBondUserDetails.getAssociate().getUserName());
            }

            try {
                calculateAndSetNhi();
            } catch (Exception e) {
                //ignore
            }

            // Cleared before the save, so timer ticks that are already queued do nothing.
            isTestRunning = false;

            RecipeSignalParamHolder recipeParams = RecipeCaptureUtil.getInstance(context).getRecipeParams();

            setTechnologyValues(recipeParams);

            FileLogger.logDebug(TAG, "sync passive testdata is: " + testHistory.toString(), context);

            stopTestExecution("Test Completed", null);
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "manageUrl3PostExecute: Exception" + e.getMessage(), getContext());
            stopTestExecution("Exception in manageUrl3PostExecute", null);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "manageUrl3PostExecute: Error" + e.getMessage(), getContext());
            stopTestExecution("Error in manageUrl3PostExecute", null);
        }
    }

    /**
     * Cancels pending ticks and drops the Timer, because scheduling on a cancelled java.util.Timer
     * throws IllegalStateException; instantiate makes the next one.
     */
    public final void stopNwParamTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            timer = null;
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "stopNWParamerTimerStart: Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "stopNWParamerTimerStart: Error" + e.getMessage(), context);
        }
    }

    /**
     * Copies the shared list before reducing it, so measureTestValues sorts the copy. With no
     * samples it returns null, which FtpUploadTask turns into "Network Not Available".
     */
    public final TransferRateHolder calculateUploadDataPoint() {
        try {
            if (uploadDataHolders == null || uploadDataHolders.size() == 0) {
                FileLogger.logDebug("Issue", "Upload DataHolder is null ?" + (uploadDataHolders == null), context);
                FileLogger.logDebug("Issue", "Upload DataHolder is null ?" + (uploadDataHolders == null), context);
            } else {
                TransferRateHolder dataHolder;
                List<DataHolder> dataHolderList = new ArrayList<DataHolder>();
                dataHolderList.addAll(uploadDataHolders);
                dataHolder = getMeasurements(dataHolderList);
                return dataHolder;
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "calculateUploadPassiveDataPoint : Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "calculateUploadPassiveDataPoint : Error" + e.getMessage(), context);
        }
        return null;
    }

    /**
     * Same as the upload version; FtpDownloadTask treats the null result as a network problem.
     */
    public final TransferRateHolder calculateDownloadDataPoint() {
        try {
            if (downloadDataHolders != null && downloadDataHolders.size() != 0) {
                TransferRateHolder dataHolder;
                List<DataHolder> dataHolderList = new ArrayList<DataHolder>();
                dataHolderList.addAll(downloadDataHolders);
                dataHolder = getMeasurements(dataHolderList);
                return dataHolder;
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "calculateDownloadPassiveDataPoint : Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "calculateDownloadPassiveDataPoint : Error" + e.getMessage(), context);
        }
        return null;
    }


    /**
     * An average of 0 counts as no measurement, so callers receive null instead of a zero holder.
     */
    public final TransferRateHolder getMeasurements(List<DataHolder> dataHolderList) {
        TransferRateHolder dataHolder = null;
        try {
            if (dataHolderList != null && dataHolderList.size() > 0) {
                dataHolder = measureTestValues(dataHolderList);
                if (dataHolder != null && dataHolder.getAvg() != 0) {
                    return dataHolder;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "getMeasurements : Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "getMeasurements : Error" + e.getMessage(), context);
        }
        return null;
    }

    /**
     * Trims the sorted list and averages the middle part. min is the rate at index 3, max is the
     * rate at index last - 1, and the average covers indices 3 to last - 1.
     */
    public TransferRateHolder measureTestValues(List<DataHolder> list) {
        TransferRateHolder th = null;

        try {
            // Only the top fraction sets the window; the window always starts at index 3.
            double min = ExternalConfigPrefs.getInstance(context).getBottomPercentToAvg(), max = ExternalConfigPrefs.getInstance(context).getTopPercentToAvg();

            Double maxRate = 0.0;

            Double minRate = 0.0;

            Double avgRate = 0.0;

            Collections.sort(list, new DataHolderComparator());

            int size = list.size(), last;


            last = list.size() - 1;
            Log.d(TAG, "network category:" + networkCategory);

            if (isWifi()) {
                Math.floor(size * min);
                // Both branches compute the same bound. For 20 samples and a top fraction of 0.9,
                // last is 18, the average covers indices 3 to 17, and a fraction that would give
                // more than 19 is capped at 19.
                last = (int) Math.floor(size * max);

                last = (last > list.size() - 1) ? (int) Math.floor(list.size() - 1) : last;

            } else {
                Math.floor(size * min);
                last = (int) Math.floor(size * max);
                last = (last > list.size() - 1) ? (int) Math.floor(list.size() - 1) : last;

            }

            // With fewer than 3 samples or last at most 3, all three values stay 0.0 and
            // getMeasurements returns null.
            if (list.size() >= 3 && last > 3) {
                if (list.size() > 3) {
                    minRate = list.get(3).getRate();

                }
                maxRate = list.get(last - 1).getRate();
                avgRate = averageThroughput(list, 3, last);

            }

            th = new TransferRateHolder();
            th.setAvg(avgRate);
            th.setMax(maxRate);
            th.setMin(minRate);
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "measureTestValues : Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "measureTestValues : Error" + e.getMessage(), context);
        }
        return th;
    }



    /**
     * Sums the rates in [begin, end) and divides by the full window width, including entries that
     * were skipped. On Wi-Fi, rates of 0.1 or less are skipped, so 0.05, 10 and 20 give 30 / 3 =
     * 10. measureTestValues only calls it when end exceeds begin.
     */
    public static Double averageThroughput(List<DataHolder> dataPoints, int begin, int end) {
        Double totalMilliseconds = 0.0, rate = 0.0, totalBytes = 0.0;
        try {

            for (int i = begin; i < end; i++) {
                DataHolder dp = dataPoints.get(i);

                if (dp.getRate() > 0.1 || !isWifi()) {
                    totalBytes += dp.getBytes();
                    totalMilliseconds += dp.getDuration();
                    rate += dp.getRate();
                }
            }
            return rate / (end - begin);
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "calculateFtpAvgThroughput : Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "calculateFtpAvgThroughput : Error" + e.getMessage(), context);
        }
        return rate;
    }

    public final void waitDuration(int testType) {
        initRxTxParams();
        long start = System.currentTimeMillis();
        // The preference is in seconds: a value of 30 gives a wait of 30000 ms.
        long duration = AppPreferences.getInstance(context).getDurationTime() * 1000L;
        FileLogger.logDebug(TAG, "duratrion" + duration, context);
        // busy-waits until the test stops or the configured duration has passed
        while (isTestRunning && System.currentTimeMillis() - start < duration && isTestRunning) {
        }
    }

    /**
     * Keeps the earlier currentLocation when no last location is available.
     */
    public final void setCurrentLocation() {
        FileLogger.logDebug(TAG, "setCurrentLocation()", context);
        try {
            LocationProvider locationProvider = LocationProvider.getInstance(context);
            Location getLocation = locationProvider.getLastLocation();
            if (getLocation != null) {
                Log.i(TAG, getLocation.toString());
                Log.d(TAG, "MyCurrentLocation is :" + getLocation);
                currentLocation = getLocation;
            } else {
                Log.d("location", "Location Not Available!");
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "setCurrentLocation : Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "setCurrentLocation : Error" + e.getMessage(), context);
        }
    }

    /**
     * Re-reads the cell parameters at finish time and writes only the non-null values, then adds
     * location, the enterprise flag and the Wi-Fi scan list.
     */
    public final void setNetworkInfo() {
        try {
            NetworkParamHolder networkParamHolder = null;

            if ("WiFi".equalsIgnoreCase(networkCategory)) {
                String SSID = NetworkUtils.getInstance(context).getWifiSsid();
                // On Wi-Fi the SSID is passed to the lookup in place of a network category.
                networkParamHolder = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(SSID, NetworkParamHelper.getInstance(context).isDualSimPhone());
            } else {
                networkParamHolder = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkCategory, NetworkParamHelper.getInstance(context).isDualSimPhone());
            }

            if (networkParamHolder != null) {
                Log.d(TAG, "setNetworkInfo(): " + networkParamHolder.getMnc() + " : " + networkParamHolder.getMcc());
                // A PCI from 1 to 511 is stored for any category; on NR the check below may
                // overwrite it using the range 0 to 1007.
                if ((networkParamHolder.getPci() != null) && (networkParamHolder.getPci() >= 1 && networkParamHolder.getPci() <= 511)) {
                    testHistory.setPci(networkParamHolder.getPci());
                }
                if (networkParamHolder.getTac() != null) {
                    testHistory.setTac(networkParamHolder.getTac());
                }
                if (networkParamHolder.getMcc() != null) {
                    testHistory.setMcc(networkParamHolder.getMcc());
                }
                if (networkParamHolder.getMnc() != null) {
                    testHistory.setMnc(networkParamHolder.getMnc());
                }
                if (networkParamHolder.getPsc() != null) {
                    testHistory.setPsc(networkParamHolder.getPsc());
                }
                // For LTE, the band is derived from the cell id only when the operator name
                // contains the same operator substring used elsewhere.
                if (networkCategory != null && networkCategory.equalsIgnoreCase("LTE") && networkParamHolder.getCellId() != null && networkParamHolder.getOperatorName() != null && networkParamHolder.getOperatorName().toLowerCase().contains("jio")) {
                    AppUtils.getInstance(context);
                    testHistory.setBand(AppUtils.getBandFromCgi(networkParamHolder.getCellId()));
                }

                if (networkParamHolder.getArfcn() != null) {
                    testHistory.setArfcn(networkParamHolder.getArfcn());
                }

                if (networkParamHolder.getEarfcn() != null) {
                    testHistory.setEarfcn(networkParamHolder.getEarfcn());
                }
                if (networkCategory != null && networkCategory.equalsIgnoreCase("NR")) {
                    if (networkParamHolder.getBand() != null) {
                        testHistory.setBand(networkParamHolder.getBand());
                    }

                    if (networkParamHolder.getCellId5G() != null) {
                        testHistory.setCellId5G(networkParamHolder.getCellId5G());
                        String enodeB = AppUtils.getCellIdComponentLong(networkParamHolder.getCellId5G(), "EnodeB", networkCategory);
                        String cgi = AppUtils.getCellIdComponentLong(networkParamHolder.getCellId5G(), "CGI", networkCategory);
                        if (enodeB != null) {
                            // The gNodeB component comes back as text and is parsed; a non-numeric
                            // value throws to the outer catch, which skips the remaining fields.
                            testHistory.setGNodeB(Integer.parseInt(enodeB));
                        }
                        if (cgi != null) {
                            testHistory.setNCI(cgi);
                        }
                    }

                    if (networkParamHolder.getPci() != null && (networkParamHolder.getPci() >= 0 && networkParamHolder.getPci() <= 1007)) {
                        testHistory.setPci(networkParamHolder.getPci());
                    }
                } else {
                    if (networkParamHolder.getCellId() != null) {
                        testHistory.setCellId(networkParamHolder.getCellId());
                        testHistory.setUeLocationIndoorOutdoor(AppUtils.getUeLocationOrCellType(networkParamHolder.getCellId(), false));
                        testHistory.setUeCellType(AppUtils.getUeLocationOrCellType(networkParamHolder.getCellId(), true));
                    }
                }
            }

            setLocationParameters();
            SharedPreferences sharedpreferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
            // Stored as the text "true" or "false"; it is false when the key is missing.
            testHistory.setIsEnterprise(String.valueOf(sharedpreferences.getBoolean("campaign_login_status", false)));


            testHistory.setWifiScanList(NetworkUtils.getInstance(context).getWifiScanListJson());

        } catch (Exception e) {
            FileLogger.logDebug(TAG, "setNetworkInfo: Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "setNetworkInfo: Error" + e.getMessage(), context);
        }
    }

    public final void setLocationParameters() {
        try {
            // With location enabled, the source is marked "Current" only when a location is known;
            // otherwise nothing is written.
            if (NetworkUtils.getInstance(context).isLocationEnabled()) {
                if (currentLocation != null) {
                    testHistory.setLocationSource("Current");
                    Double latitude = currentLocation.getLatitude();
                    Double longitude = currentLocation.getLongitude();
                    testHistory.setLatitude(latitude);
                    testHistory.setGpsTime(currentLocation.getTime());
                    testHistory.setLongitude(longitude);
                    testHistory.setGpsAccuracy(currentLocation.getAccuracy());
                    if (locationLabel != null) {
                        testHistory.setAddress(locationLabel);
                    }
                }
            } else {
                // With location off, a previously stored location is reused as "Old" only when
                // AppUtils reports a recent test; otherwise every location field is cleared.
                if (AppUtils.getInstance(context).isRecentlyTested() != null && AppUtils.getInstance(context).isRecentlyTested()) {
                    if (currentLocation != null) {
                        testHistory.setLocationSource("Old");
                        Double latitude = currentLocation.getLatitude();
                        Double longitude = currentLocation.getLongitude();
                        testHistory.setLatitude(latitude);
                        testHistory.setGpsTime(currentLocation.getTime());
                        testHistory.setLongitude(longitude);
                        testHistory.setGpsAccuracy(currentLocation.getAccuracy());
                        if (locationLabel != null) {
                            testHistory.setAddress(locationLabel);
                        }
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
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "setLocationParameters : Exception" + e.getMessage(), getContext());
        } catch (Error e) {
            FileLogger.logDebug(TAG, "setLocationParameters : Error" + e.getMessage(), getContext());
        }
    }

    public final void setNetworkType() {
        try {
            // networkCategory is updated before the array is read, so a short array leaves
            // networkType with its old value and the new category in place.
            networkCategory = NetworkUtils.getInstance(context).getNetworkCategory();
            String[] networkDetails = NetworkUtils.getInstance(context).getNetworkType();
            networkType = networkDetails[1];
            FileLogger.logDebug(TAG, "networkCategory:" + networkCategory + networkType, context);
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "setNetworkType: Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "setNetworkType: Error" + e.getMessage(), context);
        }
    }

    public final void setHandsetInfo() {
        try {
            String imei = HardwareInfo.getInstance(context).getImei();
            String imsi = HardwareInfo.getInstance(context).getSubscriberId();
            testHistory.setImsi(imsi);
            testHistory.setImei(imei);
            testHistory.setAndroidId(HardwareInfo.getInstance(context).getAndroidId());
            testHistory.setMake(HardwareInfo.getInstance(context).getManufacturer());
            testHistory.setModel(HardwareInfo.getInstance(context).getModel());
            testHistory.setDeviceOS(HardwareInfo.getInstance(context).getAndroidRelease());
            testHistory.setDeviceChipSet(HardwareInfo.getInstance(context).getBoardName());
            testHistory.setDeviceSerialNo(HardwareInfo.getInstance(context).getSerialNumber());
            String hardwareName = HardwareInfo.getInstance(context).getHardwareName();
            if (hardwareName != null) {
                // Commas in the hardware name become "_", like the other separator replacements in
                // this class.
                testHistory.setDeviceSocModel(hardwareName.replace(",", "_"));
            }
            testHistory.setDeviceCoreArch(HardwareInfo.getInstance(context).getCpuModel());
            testHistory.setIsManual("No");
            testHistory.setNearestServerFetchTime(AppUtils.getInstance(context).getServerFetchTime());
            testHistory.setNearestServerFrom(AppUtils.getInstance(context).getNearestServerFrom());
        } catch (Exception e) {
            FileLogger.logErrorAndWrite(TAG, "setHandsetInfo : Exception" + e.getMessage());
        } catch (Error e) {
            FileLogger.logErrorAndWrite(TAG, "setHandsetInfo : Error" + e.getMessage());
        }
    }

    public final void setBatteryInfo() {
        try {
            boolean chargerConnected = preferences.getBoolean("charger_connected", false);
            testHistory.setChargerConnected(chargerConnected);
            // registerReceiver with a null receiver returns the sticky BATTERY_CHANGED intent
            // without registering anything.
            Intent intent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            if (intent != null) {
                // A missing level gives "-1%".
                String level = intent.getIntExtra("level", -1) + "%";
                testHistory.setBatteryLevel(level);
            }
            if (BatteryInfo.getInstance().getBatteryVoltage(intent) != null) {
                // The value is divided by 1000: 4200 becomes "4.2 V".
                testHistory.setVoltage(BatteryInfo.getInstance().getBatteryVoltage(intent) / 1000.0F + " V");
            }
            if (BatteryInfo.getInstance().getBatteryTemperature(intent) != null) {
                String temperature = BatteryInfo.getInstance().getBatteryTemperature(intent) + " C";
                testHistory.setTemperature(temperature);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logDebug(TAG, "setBatteryInfo() Exception:" + e.getMessage(), context);
        } catch (Error e) {
            e.printStackTrace();
            FileLogger.logDebug(TAG, "setBatteryInfo() Error:" + e.getMessage(), context);
        }
    }

    /**
     * Routes a result to the url1, url2 or url3 fields by matching its URL, ignoring case; any
     * other URL is not stored.
     */
    public void setBrowsingValues(BrowseHolder browseHolder) {
        try {
            if (browseHolder != null) {
                if (browseHolder.getUrl().equalsIgnoreCase("https://google.com")) {
                    testHistory.setUrl1(browseHolder.getUrl());
                    testHistory.setUrl1ResponseCode(browseHolder.getResponseCode());
                    testHistory.setUrl1BrowseTime(browseHolder.getBrowseTime());
                } else if (browseHolder.getUrl().equalsIgnoreCase("https://facebook.com")) {
                    testHistory.setUrl2(browseHolder.getUrl());
                    testHistory.setUrl2ResponseCode(browseHolder.getResponseCode());
                    testHistory.setUrl2BrowseTime(browseHolder.getBrowseTime());
                } else if (browseHolder.getUrl().equalsIgnoreCase("https://youtube.com")) {
                    testHistory.setUrl3(browseHolder.getUrl());
                    testHistory.setUrl3ResponseCode(browseHolder.getResponseCode());
                    testHistory.setUrl3BrowseTime(browseHolder.getBrowseTime());
                }
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "setValuesInBrowsingTest: Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "setValuesInBrowsingTest: Error" + e.getMessage(), context);
        }
    }

    /**
     * Stores max, min and average for the given type along with the map points in insertion order.
     * Any other type string writes nothing.
     */
    public final void setTransferValues(TransferRateHolder transferRateHolder, String type) {
        try {
            if (transferRateHolder != null) {
                if (type.equalsIgnoreCase("Download")) {
                    testHistory.setMaxDlRate(transferRateHolder.getMax());
                    testHistory.setMinDlRate(transferRateHolder.getMin());
                    testHistory.setAvgDlRate(transferRateHolder.getAvg());

                    if (downloadMap != null && downloadMap.values() != null) {
                        testHistory.setDlPoints(downloadMap.values().toString());
                    }
                } else if (type.equalsIgnoreCase("Upload")) {
                    testHistory.setMaxUlRate(transferRateHolder.getMax());
                    testHistory.setMinUlRate(transferRateHolder.getMin());
                    testHistory.setAvgUlRate(transferRateHolder.getAvg());
                    if (uploadMap != null && uploadMap.values() != null) {
                        testHistory.setUlPoints(uploadMap.values().toString());
                    }
                }
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "setValuesInDownloadUpload: Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "setValuesInDownloadUpload: Error" + e.getMessage(), context);
        }
    }

    /**
     * LTE and NR take the SINR, RSRP, RSRQ and RSSI values, 3G the RSCP, Ec/No and Ec/Io values,
     * 2G the Rx level and quality, and Wi-Fi the SNR and Wi-Fi RSSI. Any other category writes
     * nothing.
     */
    public final void setTechnologyValues(RecipeSignalParamHolder dataHolder) {
        if (dataHolder != null) {
            if ("LTE".equalsIgnoreCase(networkCategory) || networkCategory.equalsIgnoreCase("NR")) {
                testHistory.setAvgSinr(dataHolder.getAvgSinr());
                testHistory.setMinSinr(dataHolder.getMinSinr());
                testHistory.setMaxSinr(dataHolder.getMaxSinr());

                testHistory.setAvgRsrp(dataHolder.getAvgRsrp());
                testHistory.setMinRsrp(dataHolder.getMinRsrp());
                testHistory.setMaxRsrp(dataHolder.getMaxRsrp());
                testHistory.setAvgRsrq(dataHolder.getAvgRsrq());
                testHistory.setMinRsrq(dataHolder.getMinRsrq());
                testHistory.setMaxRsrq(dataHolder.getMaxRsrq());
                testHistory.setAvgRssi(dataHolder.getAvgRssi());
                testHistory.setMinRssi(dataHolder.getMinRssi());
                testHistory.setMaxRssi(dataHolder.getMaxRssi());
            } else if ("3G".equalsIgnoreCase(networkCategory)) {
                testHistory.setMinRscp(dataHolder.getMinRscp());
                testHistory.setMaxRscp(dataHolder.getMaxRscp());
                testHistory.setAvgRscp(dataHolder.getAvgRscp());

                testHistory.setMinEcNo(dataHolder.getMinEcNo());
                testHistory.setMaxEcNo(dataHolder.getMaxEcNo());
                testHistory.setAvgEcNo(dataHolder.getAvgEcNo());
                testHistory.setMinEcIo(dataHolder.getMinEcIo());
                testHistory.setMaxEcIo(dataHolder.getMaxEcIo());
                testHistory.setAvgEcIo(dataHolder.getAvgEcIo());
            } else if ("2G".equalsIgnoreCase(networkCategory)) {
                testHistory.setMinRxLevel(dataHolder.getMinRxLevel());
                testHistory.setMaxRxLevel(dataHolder.getMaxRxLevel());
                testHistory.setAvgRxLevel(dataHolder.getAvgRxLevel());

                testHistory.setMinRxquality(dataHolder.getMinRxQuality());
                testHistory.setMaxRxquality(dataHolder.getMaxRxQuality());
                testHistory.setAvgRxquality(dataHolder.getAvgRxQuality());
            } else if ("WiFi".equalsIgnoreCase(networkCategory)) {
                testHistory.setAvgSnr(dataHolder.getAvgSnr());
                testHistory.setMinSnr(dataHolder.getMinSnr());
                testHistory.setMaxSnr(dataHolder.getMaxSnr());

                testHistory.setWifiAvgRssi(dataHolder.getAvgWifiRssi());
                testHistory.setWifiMinRssi(dataHolder.getMinWifiRssi());
                testHistory.setWifiMaxRssi(dataHolder.getMaxWifiRssi());
            } else if ("NR".equalsIgnoreCase(networkCategory)) {
                testHistory.setAvgSnr(dataHolder.getAvgSnr());
                testHistory.setMinSnr(dataHolder.getMinSnr());
                testHistory.setMaxSnr(dataHolder.getMaxSnr());

                testHistory.setWifiAvgRssi(dataHolder.getAvgWifiRssi());
                testHistory.setWifiMinRssi(dataHolder.getMinWifiRssi());
                testHistory.setWifiMaxRssi(dataHolder.getMaxWifiRssi());
            }
        }
    }

    /**
     * Ends the run when a result callback was given, the count has reached maxTestCount, or
     * retries are not allowed. Otherwise, after 3 s on the main looper, it increments the count
     * and starts the next iteration from scratch.
     */
    public final void startNextCount(TestCompletionCallback callback) {
        System.currentTimeMillis();
        FileLogger.logDebug(TAG, "startNextCount()", context);
        // Ends the run when a result callback is present, the count has reached maxTestCount, or
        // the device is offline. Every caller here passes null, so only the last two apply.
        if (callback != null || currentTestCount >= maxTestCount || !NetworkUtils.getInstance(context).isConnected()) {
            clearInstance();
            testCallback.onTestExecuted(testPlanInfo, callback, false);
        } else {
            // Posting to the main looper makes startTest, and the AsyncTasks it creates, start on
            // the main thread even when the stop came from the Timer thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Incremented before startTest, so SessionStore receives the new iteration
                    // number.
                    currentTestCount++;
                    startTest();
                }
            }, 3000L);
        }
    }

    public static void setPeakRate(double peakRate) {
        ActiveProbeTest.peakRate = peakRate;
    }

    public static List getDownloadDataHolders() {
        return downloadDataHolders;
    }

    public static List getUploadDataHolders() {
        return uploadDataHolders;
    }

    public static HashMap getDownloadMap() {
        return downloadMap;
    }

    public static HashMap getUploadMap() {
        return uploadMap;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Cancels the tasks first, which also clears isTestRunning, and then stops SpeedTest's
     * download and upload.
     */
    public final void stopAllThreads() {
        FileLogger.logDebug(TAG, "stopAllThreads()", context);
        cancelAllTasks();
        try {
            SpeedTest.getInstance(context).setUploadRunning(false);
            SpeedTest.getInstance(context).setRunning(false);
            SpeedTest.getInstance(context).stop();
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "stopAllThreads : Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "stopAllThreads : Error" + e.getMessage(), context);
        }
    }

    /**
     * cancel(true) interrupts running background work, and a cancelled AsyncTask does not call
     * onPostExecute, so no stopped stage can start the next one.
     */
    public final void cancelAllTasks() {
        try {
            isTestRunning = false;

            if (ftpConnectionTask != null) {
                ftpConnectionTask.cancel(true);
            }
            if (pingLatencyTask != null) {
                pingLatencyTask.cancel(true);
            }
            if (downloadTask != null) {
                downloadTask.cancel(true);
            }
            if (uploadTask != null) {
                uploadTask.cancel(true);
            }
            if (browse1Task != null) {
                browse1Task.cancel(true);
            }
            if (browse2Task != null) {
                browse2Task.cancel(true);
            }
            if (browse3Task != null) {
                browse3Task.cancel(true);
            }

        } catch (Exception e) {
            FileLogger.logDebug(TAG, "onFtpConnectionFailure() : Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "onFtpConnectionFailure() : Error" + e.getMessage(), context);
        }
    }

    /**
     * Static, so it can be used from averageThroughput. It depends on the networkCategory most
     * recently set by setNetworkType.
     */
    public static boolean isWifi() {
        try {
            if (networkCategory != null && "WiFi".equalsIgnoreCase(networkCategory)) {
                return true;
            }
        } catch (Exception e) {
            FileLogger.logDebug(TAG, "isWifi: Exception" + e.getMessage(), context);
        } catch (Error e) {
            FileLogger.logDebug(TAG, "isWifi: Error" + e.getMessage(), context);
        }
        return false;
    }

    /**
     * Clears the flag before stopping, so the wait loops and ticks end without saving a record.
     */
    public final void onFtpConnectionFailure() {
        FileLogger.logDebug(TAG, "onFtpConnectionFailure()", context);
        try {
            isTestRunning = false;
            stopTestExecution("Connection not established. Please try again later.", null);
        } catch (Exception e) {
            FileLogger.logErrorAndWrite(TAG, "onFtpConnectionFailure() : Exception" + e.getMessage());
        } catch (Error e) {
            FileLogger.logErrorAndWrite(TAG, "onFtpConnectionFailure() : Error" + e.getMessage());
        }
    }
}
