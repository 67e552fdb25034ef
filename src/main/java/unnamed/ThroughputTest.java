/*
 * Runs one recipe script as a download or upload throughput test, repeated over numbered
 * iterations, and stores each completed iteration as a TestHistory row. startRecipeTest keeps the
 * script settings and calls startCurrentIteration. That method resets the static sample state,
 * opens a new history and Timer, reads network and location data, starts the sampling timer and
 * launches FtpConnectionTestTask to reach the speed server. Once connected, that task starts
 * FtpDownloadTask or FtpUploadTask, which spin until the script duration passes, while each timer
 * tick checks connectivity, stores one DataHolder sample and may ask SpeedTestManager for more
 * threads. When a transfer ends, rates are measured from the sorted samples and publishTestResults
 * fills the history; stopTestExecution, which every stop path reaches, then stores the history and
 * either starts the next iteration or reports to the callback.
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
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.beans.DataHolder;
import com.welvador.nvengineer.beans.NeighbourCellHolder;
import com.welvador.nvengineer.beans.NeighbourCellList;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.holders.TransferRateHolder;
import com.welvador.nvengineer.recipes.beans.DlUlResultHolder;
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

/**
 * Runs recipe download / upload throughput tests and records the results in a test history.
 */
public class ThroughputTest {

    /**
     * Central run flag shared by the timer thread, the background tasks and the main thread.
     * startTestSession and checkNetwork set it. cancelTasks, resetTestParameters, checkNetwork,
     * checkNetworkChange and handleFtpConnectionFailure clear it. Timer ticks do nothing while it
     * is false, and FtpDownloadTask only publishes results while it is true.
     */
    public static boolean isTestRunning;
    /**
     * The upload flag is set by FtpConnectionTestTask and FtpUploadTask and cleared when the
     * upload loop ends or the run is reset. Each timer tick reads it to decide whether to pull an
     * upload sample.
     */
    private static boolean isUploadRunning;
    /**
     * While set, each timer tick pulls a download sample, and the non-NR download loop in
     * FtpDownloadTask keeps spinning. It is checked before the upload flag, so download wins if
     * both are ever set.
     */
    private static boolean isDownloadRunning;
    /**
     * Set by setNetworkType at the start of each iteration and compared case-insensitively with
     * "WiFi", "LTE", "NR", "5G", "3G" and "2G" to pick capture paths, neighbour lookups and signal
     * fields. calculateNetworkParameter declares a local variable with the same name, so inside
     * that method only the qualified ThroughputTest.networkCategory refers to this field.
     */
    public static String networkCategory = "";
    /**
     * Second element of the array from NetworkUtils.getNetworkType, written into the history as
     * the network subtype by publishTestResults.
     */
    private static String networkSubType;
    private static boolean isDownloadConnected;
    private static boolean isUploadConnected;
    private static boolean isFtpTestActive;
    private static boolean isFtpRetrying;
    /**
     * Log tag for every AppLogger and TraceLogger call here; getLogTag exposes it to other
     * classes.
     */
    private static String LOG_TAG = "DlUlTest";

    private static int maxThreads;
    private static int minThreads;

    /**
     * Lazily created by getInstance and set back to null by clearInstance when a run ends, so the
     * next run gets a fresh object. Static fields are not reset by that; resetTestParameters does
     * that per iteration.
     */
    private static ThroughputTest instance;

    /**
     * setting holders and variables for rate and graphs
     */
    @SuppressLint("SimpleDateFormat")
    private static List<DataHolder> downloadDataHolders = new ArrayList<>();
    /**
     * The two lists hold private copies of each accepted sample for download and upload.
     * getTopAverage and measureTestValues sort them in place, so after the first sample their
     * order follows the comparator, not arrival time. The transfer tasks clear them in
     * onPostExecute after measuring.
     */
    @SuppressLint("SimpleDateFormat")
    private static List<DataHolder> uploadDataHolders = new ArrayList<>();
    /**
     * Graph points for upload, keyed by uploadMapCount from 0 to maxMapSize - 1, each value the
     * running top average at that moment. LinkedHashMap keeps keys in insertion order.
     * clearUploadSamples can add a 0.0 point here.
     */
    private static HashMap<Integer, Double> uploadThroughputMap = new LinkedHashMap<>();
    /**
     * Download graph points, filled by updateDownloadMap under the same key scheme and cleared in
     * each transfer task's onPreExecute.
     */
    private static HashMap<Integer, Double> downloadThroughputMap = new LinkedHashMap<>();
    /**
     * Latest result of getTopAverage over the stored download samples; it becomes a graph point
     * only when positive.
     */
    private static double downloadRate = 0;
    /**
     * Latest upload top average; clearUploadSamples forces it back to 0.
     */
    private static double uploadRate = 0;
    /**
     * Holds the last non-empty neighbour list built by captureNeighbourCellInfo, which is the
     * object serialized into the history.
     */
    private static NeighbourCellList neighbourCellList = null;

    /**
     * interval for capturing network params for each network
     */
    private static int wifiInterval = 500;
    /**
     * Tick period in milliseconds, picked once per timer start by isWifi. Both values are 500, so
     * WiFi and mobile runs sample at the same rate.
     */
    private static int mobileInterval = 500;
    /**
     * Set back to 0.0 through setTransferProgress when each transfer task starts.
     */
    private static double transferProgress;

    /**
     * Context kept for the singleton's lifetime and passed to every helper lookup; getInstance
     * keeps only the first caller's context.
     */
    private Context context;
    /**
     * Cap on graph points per direction. It also marks the point where non-final upload samples
     * switch from being stored to triggering clearUploadSamples.
     */
    private int maxMapSize = 16;


    /**
     * Warm-up gates for each direction. A sample is stored only if the gate was already open when
     * the sample arrived. The gate opens on the third sample, so the first three samples of each
     * direction are dropped.
     */
    private boolean isUploadWarmedUp = false;
    private boolean isDownloadWarmedUp = false;

    private List<Double> downloadSamples = new ArrayList<>();

    private long downloadStartMillis = 0;
    private long uploadStartMillis = 0;
    private long downloadEndMillis = 0;
    private long uploadEndMillis = 0;
    private int networkCheckCount = 0;
    /**
     * Guards startTime so it is set only on the first successful connection. It is cleared only
     * where the whole run ends, not between iterations.
     */
    private boolean isStopping = false;
    private List<Double> uploadSamples = new ArrayList<>();
    /**
     * null means neighbour cells have not been captured yet; captureNeighbourCellInfo only queries
     * while it is null. resetTestParameters sets it back to null for each iteration.
     */
    private ArrayList<NeighbourCellHolder> neighbourCells = null;
    /**
     * A new history per iteration from startTestSession, filled by the collectors below and stored
     * by stopTestExecution only for a "Test Completed" stop.
     */
    private TestHistory testHistory;
    private TelephonyManager telephonyManager = null;
    /**
     * Per-direction counts of processed samples, including dropped ones; they drive the warm-up
     * gates and are reset per iteration.
     */
    private int downloadSampleCount = 0;
    private int uploadSampleCount = 0;
    /**
     * Next graph key for each direction; stops growing at maxMapSize and is reset per iteration.
     */
    private int downloadMapCount = 0;
    private int uploadMapCount = 0;
    /**
     * Baseline operator name for change detection. It is set only while null in
     * calculateNetworkParameter, and cleared when checkNetworkChange sees a different network.
     */
    private String networkName;
    /**
     * "DL Test - Recipe" or "UL Test - Recipe", derived from the script name.
     * FtpConnectionTestTask uses it to decide which transfer starts, and it is saved in the
     * history.
     */
    private String testType;
    private String currentNetwork;
    /**
     * Created per session, cancelled and nulled by stopNetworkParamTimer; a null timer is how
     * several methods tell that sampling has stopped.
     */
    private Timer timer = null;
    /**
     * Holds the PCI from calculateNetworkParameter and is passed to the LTE and NR neighbour
     * lookups.
     */
    private Integer signalLevel = null;

    /**
     * Last known location, fetched once per iteration and possibly null; setLocationParameters
     * writes it into the history.
     */
    private Location location;
    /**
     * Raw rate of the newest stored sample per direction, passed to checkRateAndIncreaseThreads.
     */
    private double lastDownloadRate;
    private double lastUploadRate;
    private String operatorName;
    private boolean isDataRoaming;


    /**
     * Assigned in FtpConnectionTestTask.doInBackground; the wait loop there polls isConnected on
     * it.
     */
    private SpeedTestManager ftpManager = null;
    /**
     * Task handles are kept only so cancelTasks can cancel the running transfer.
     */
    private FtpDownloadTask downloadTask;
    private FtpUploadTask uploadTask;
    /**
     * Epoch milliseconds; a next iteration starts under a deadline only while the current time is
     * before it.
     */
    private Long stopTime;

    /**
     * Epoch milliseconds. null or 0 means no deadline. Otherwise a further iteration needs more
     * than 60 s left, and a failed connection is retried only before it.
     */
    private Long deadline;
    /**
     * Set on the first tick and after each stored sample with a positive rate; clearUploadSamples
     * sets it back to null so the next tick restarts it.
     */
    private Long lastUpdateTime = null;
    private List<DlUlResultHolder> resultHolders;
    private Script script;
    /**
     * Script duration converted to milliseconds; the non-NR transfer loops end once this much time
     * has passed since startTime.
     */
    private Long testTimeoutMillis;
    /**
     * Script count; iterations run while iteration is at most this value.
     */
    private long maxIterations;
    private int iteration;
    private WifiManager wifiManager;
    private String recipeId;
    private RecipeWorkOrderHolder workOrderHolder;
    /**
     * Set once when the first connection succeeds. Both transfer loops measure elapsed time from
     * it.
     */
    private long startTime;
    /**
     * Receives onComplete with true after a stored iteration that is not the last one, and with
     * false when the run ends.
     */
    private TestCallback callback;
    /**
     * "Settings" preferences, opened in startRecipeTest and read by setBatteryInfo for the charger
     * flag.
     */
    private SharedPreferences preferences;


    /**
     * initialize execution context instance
     */
    public ThroughputTest(Context context) {
        // Stores the context used for every helper lookup; getInstance calls this only when no
        // instance exists.
        this.context = context;
    }

    /**
     * get instance of this class
     */
    public static ThroughputTest getInstance(Context context) {
        // Later callers get the existing object whatever context they pass, until clearInstance
        // sets the field back to null.
        if (instance == null) {

            instance = new ThroughputTest(context);
        }
        return instance;
    }

    public static String getLogTag() {
        return LOG_TAG;
    }

    /**
     * These getters hand out the live static collections, not copies, so clearing them through a
     * getter, as the transfer tasks do, empties the test's own data.
     */
    public static List getDownloadDataHolders() {
        return downloadDataHolders;
    }

    public static HashMap getDownloadThroughputMap() {
        return downloadThroughputMap;
    }

    public static List getUploadDataHolders() {
        return uploadDataHolders;
    }

    public static HashMap getUploadThroughputMap() {
        return uploadThroughputMap;
    }

    private static void setTransferProgress(double progress) {
        // Written as 0.0 at the start of each transfer task.
        transferProgress = progress;
    }

    /**
     * Calculate average throughput between two transfer data indexes
     */
    public static Double calculateAverageThroughput(List<DataHolder> holders, int startIndex, int endIndex) {
        // Averages the rates at indices startIndex to endIndex - 1. On WiFi, rates of 0.1 or less
        // are left out of the sum but still counted in the divisor. For example, rates 5, 0.05 and
        // 7 at indices 3 to 5 with endIndex 6 on WiFi give (5 + 7) / 3 = 4.0. The byte and
        // duration totals do not affect the result.
        Double averageValue = 0.00;
        Double totalDataSizeTransfered = 0.00;
        Double totalTimeTaken = 0.00;
        try {
            // endIndex is exclusive; measureTestValues only calls this with endIndex above 3, so
            // the range holds at least one index.
            for (int i = startIndex; i <= endIndex - 1; i++) {
                DataHolder dataHolder = holders.get(i);
                // On mobile networks every rate in the range counts, including zeros.
                if (dataHolder.getRate() > 0.1 || !isWifi()) {
                    totalDataSizeTransfered += dataHolder.getBytes();
                    totalTimeTaken += dataHolder.getDuration();
                    averageValue += dataHolder.getRate();
                }
            }
            // Divides by the full index span, not by the number of rates that passed the filter.
            averageValue = averageValue / (endIndex - startIndex);
            return averageValue;
        } catch (Exception e) {
            // An index past the list end lands here, and the sum gathered so far is returned
            // undivided.
            AppLogger.error(LOG_TAG, "calculateFtpAvgThroughput : Exception" + e.getMessage());
            return averageValue;
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "calculateFtpAvgThroughput : Error" + e.getMessage());
            return averageValue;
        }
    }


    /**
     * re-initialize rx and tx data reader instance
     */
    public static void initializeRxTxParams() {
        // Asks DataHolderFactory to set up its rx/tx reading state again. waitTillThroughputTest
        // calls this before its NR wait, and failures are only logged.
        try {
            DataHolderFactory rx = DataHolderFactory.getInstance();
            rx.initRxTxReadingParams();
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "initializeRxTxReadingParams: Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "initializeRxTxReadingParams: Error" + e.getMessage());

        }
    }

    /**
     * checks whether network is WiFi
     */
    public static boolean isWifi() {
        // Case-insensitive match against "WiFi"; a null category gives false.
        try {
            return networkCategory != null && "WiFi".equalsIgnoreCase(networkCategory);
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "isWifi: Exception" + e.getMessage());
            return false;
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "isWifi: Error" + e.getMessage());
            return false;
        }
    }

    /**
     * calculates download passive data point
     */
    private TransferRateHolder calculateDownloadPassiveRate() {
        // Measures a copy of the download samples, so the sort in measureTestValues runs on the
        // copy. Returns null when there are no samples or the measured average is 0, which
        // FtpDownloadTask treats as a failed test.
        try {
            if (downloadDataHolders != null && downloadDataHolders.size() != 0) {
                List<DataHolder> dlHolders = new ArrayList<>();
                dlHolders.addAll(downloadDataHolders);
                return this.getMeasurements(dlHolders);
            }
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "calculateDownloadPassiveDataPoint : Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "calculateDownloadPassiveDataPoint : Error" + e.getMessage());
        }
        return null;
    }

    /**
     * calculates upload passive data point
     */
    private TransferRateHolder calculateUploadPassiveRate() {
        // Upload counterpart of calculateDownloadPassiveRate: it measures a copy and returns null
        // on no samples or a zero average, which makes FtpUploadTask stop the test as a network
        // problem.
        try {
            if (uploadDataHolders != null && uploadDataHolders.size() != 0) {
                List<DataHolder> ulHolders = new ArrayList<>();
                ulHolders.addAll(uploadDataHolders);
                return this.getMeasurements(ulHolders);
            } else
                TraceLogger.debug("Issue", "Upload DataHolder is null ?" + (uploadDataHolders == null), context);
            TraceLogger.debug("Issue", "Upload DataHolder is null ?" + (uploadDataHolders == null), context);
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "calculateUploadPassiveDataPoint : Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "calculateUploadPassiveDataPoint : Error" + e.getMessage());
        }
        return null;
    }

    /**
     * cancel server thread tasks
     */
    public void cancelTasks() {
        // Clears the run and connection flags first, so timer ticks and loops that read them stop,
        // then cancels both transfer tasks. An AsyncTask cancelled this way gets onCancelled
        // instead of onPostExecute, so it publishes no results.
        try {
            isTestRunning = false;
            isDownloadConnected = false;
            isUploadConnected = false;
            isFtpRetrying = false;
            isFtpTestActive = false;
            if (downloadTask != null) {
                downloadTask.cancel(true);
            }
            if (uploadTask != null) {
                uploadTask.cancel(true);
            }

        } catch (Exception e) {
            TraceLogger.error(LOG_TAG, "onFtpConnectionFailure() : Exception" + e.getMessage());
        } catch (Error e) {
            TraceLogger.error(LOG_TAG, "onFtpConnectionFailure() : Error" + e.getMessage());
        }
    }

    /**
     * retrieves measurements from a list of data holders, null when the average rate is zero
     */
    private TransferRateHolder getMeasurements(List<DataHolder> kpiHolders) {
        // Returns the measurement only when it exists and its average is nonzero. An empty list, a
        // failed measurement or an average of exactly 0 all give null.
        try {
            if (kpiHolders != null && kpiHolders.size() > 0) {
                TransferRateHolder transferRateHolder = measureTestValues(kpiHolders);
                if (transferRateHolder != null && transferRateHolder.getAvg() != 0) {
                    return transferRateHolder;
                }
            }

        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "getMeasurements : Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "getMeasurements : Error" + e.getMessage());
        }

        return null;
    }

    /**
     * captures neighbour cell info once per test and stores it as json in the test history
     */
    private void captureNeighbourCellInfo() {
        // Runs on every tick but only queries while neighbourCells is null and the network is not
        // WiFi. A null lookup result is retried on the next tick. A non-null empty list stops
        // further lookups for this iteration without writing anything to the history.
        TraceLogger.debug("neighbourCellJson", "Inside captureNeighbourCellInfo", context);
        try {
            TraceLogger.debug("neighbourCellJson", "Try", context);
            // Categories other than LTE, 3G, 2G and NR leave neighbourCells null, so the lookup
            // repeats on every tick and finds nothing.
            if (networkCategory != null && !networkCategory.equalsIgnoreCase("WiFi") && neighbourCells == null) {
                TraceLogger.debug("neighbourCellJson", "  if (networkCategory != null && !networkCategory.equalsIgnoreCase(\"WiFi\"))", context);
                if (networkCategory != null && networkCategory.equalsIgnoreCase("LTE")) {
                    TraceLogger.debug("neighbourCellJson", "LTE", context);
                    AppConfig.getInstance(context);
                    neighbourCells = AppConfig.getNeighbourCellInfo(networkCategory, telephonyManager, context, signalLevel);
                } else if (networkCategory != null && networkCategory.equalsIgnoreCase("3G")) {
                    TraceLogger.debug("neighbourCellJson", "3G", context);
                    neighbourCells = AppConfig.getWcdmaNeighbourCells(networkCategory, telephonyManager, context);
                } else if (networkCategory != null && networkCategory.equalsIgnoreCase("2G")) {
                    TraceLogger.debug("neighbourCellJson", "2G", context);
                    neighbourCells = AppConfig.getGsmNeighbourCells(networkCategory, telephonyManager, context);
                } else if (networkCategory != null && "NR".equalsIgnoreCase(networkCategory)) {
                    TraceLogger.debug("neighbourCellJson", "NR", context);
                    AppConfig.getInstance(context);
                    neighbourCells = AppConfig.getNeighbourCellInfo(networkCategory, telephonyManager, context, signalLevel);
                }

                // Only a non-empty list replaces the static neighbourCellList and reaches the
                // history.
                if (neighbourCells != null && neighbourCells.size() > 0) {
                    TraceLogger.debug("neighbourCellJson", "if (neighbourCellHolderList != null && neighbourCellHolderList.size() > 0)", context);
                    neighbourCellList = new NeighbourCellList();
                    neighbourCellList.setNeighbourCellHolders(neighbourCells);
                    if (testHistory != null) {
                        // Commas in the JSON become underscores, for example {"a":1,"b":2} is
                        // stored as {"a":1_"b":2}.
                        String neighbourCellJson = new Gson().toJson(neighbourCellList).replace(",", "_");
                        if (neighbourCellJson != null) {
                            testHistory.setNeighboursInfo(neighbourCellJson);
                            TraceLogger.debug("neighbourCellJson", "neighbourCellJson json : " + neighbourCellJson, context);
                        }
                    }
                }
            }
        } catch (Exception e) {
            TraceLogger.error(LOG_TAG, "captureNeighbourCellInfo: Exception" + e.getMessage());
        } catch (Error e) {
            TraceLogger.error(LOG_TAG, "captureNeighbourCellInfo: Error" + e.getMessage());
        }
    }


    /**
     * process captured throughput samples
     */
    private void captureDownloadThroughput() {
        // Timer-tick sampler for networks other than NR and 5G. It pulls one DataHolder for
        // whichever transfer is running, download first. Download samples go through the path that
        // checks the thread rate before storing, and upload samples pass isFinalSample false,
        // which allows clearing once the graph is full.
        TraceLogger.debug(LOG_TAG, "Inside captureNetworkThrougthPut", context);
        DataHolder dataHolder;
        try {

            if (isTestRunning) {
                dataHolder = null;
                // Starts lastUpdateTime on the first tick after it was null.
                if (lastUpdateTime == null) {
                    lastUpdateTime = System.currentTimeMillis();
                }
                if (isDownloadRunning) {
                    dataHolder = DataHolderFactory.getInstance().getDownloadDataHolder(context);
                } else if (isUploadRunning) {
                    dataHolder = DataHolderFactory.getInstance().getUploadDataHolder(context);
                }
                if (dataHolder != null) {
                    if (isDownloadRunning) {
                        processDownloadSample(dataHolder);
                    } else if (isUploadRunning) {
                        processUploadSample(dataHolder, false);
                    }
                }
            }

        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "captureNetworkThrougthPut: Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "captureNetworkThrougthPut: Error" + e.getMessage());
        }
    }

    /**
     * captures throughput samples on NR / 5G networks
     */
    private void captureUploadThroughput() {
        // Tick sampler for NR and 5G. It matches captureDownloadThroughput except that download
        // samples are stored before the thread check, and upload samples pass isFinalSample true,
        // so the full graph never triggers clearUploadSamples.
        TraceLogger.debug(LOG_TAG, "Inside captureNetworkThrougthPut", context);
        DataHolder dataHolder;

        try {

            if (isTestRunning) {
                dataHolder = null;
                if (lastUpdateTime == null) {
                    lastUpdateTime = System.currentTimeMillis();
                }
                if (isDownloadRunning) {
                    dataHolder = DataHolderFactory.getInstance().getDownloadDataHolder(context);
                } else if (isUploadRunning) {
                    dataHolder = DataHolderFactory.getInstance().getUploadDataHolder(context);
                }
                if (dataHolder != null) {
                    if (isDownloadRunning) {
                        processDownloadSampleAlt(dataHolder);
                    } else if (isUploadRunning) {
                        processUploadSample(dataHolder, true);
                    }
                }
            }

        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "captureNetworkThrougthPut: Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "captureNetworkThrougthPut: Error" + e.getMessage());
        }
    }

    /**
     * process download sample
     */
    private void processDownloadSample(DataHolder dataHolder) {
        // Trace from a zero count: samples 1 and 2 find the gate closed and leave it closed;
        // sample 3 is dropped but opens it (count 2 > 1); sample 4 is the first one stored. The
        // count then keeps growing and the gate stays open.
        if (isDownloadWarmedUp) {
            addDownloadSampleDeferred(dataHolder);
        }
        isWifi();
        if ((downloadSampleCount > 1)) {
            isDownloadWarmedUp = true;
        } else {
            isDownloadWarmedUp = false;
        }
        downloadSampleCount++;
    }

    /**
     * process download sample immediately
     */
    private void processDownloadSampleAlt(DataHolder dataHolder) {
        // Same warm-up as processDownloadSample; only the store path differs, in the order of
        // storing and the thread check.
        if (isDownloadWarmedUp) {
            addDownloadSample(dataHolder);
        }
        isWifi();
        // the first two samples are ignored
        if ((downloadSampleCount > 1)) {
            isDownloadWarmedUp = true;
        } else {
            isDownloadWarmedUp = false;
        }
        downloadSampleCount++;
    }

    /**
     * process upload sample
     */
    private void processUploadSample(DataHolder dataHolder, boolean isFinalSample) {
        // With isFinalSample false and 16 graph points reached, the sample is discarded and
        // clearUploadSamples runs instead. clearUploadSamples cannot raise uploadMapCount past the
        // cap, so every later non-final sample takes this branch. uploadDataHolders is left as it
        // is, so the final measurement uses the samples stored before the cap.
        if (!isFinalSample && uploadMapCount >= maxMapSize) {
            clearUploadSamples();
        } else if (isUploadWarmedUp) {
            addUploadSample(dataHolder);
        }

        isWifi();
        // the first two samples are ignored
        if ((uploadSampleCount > 1)) {
            isUploadWarmedUp = true;
        } else {
            isUploadWarmedUp = false;
        }
        uploadSampleCount++;
    }

    /**
     * checks network connectivity
     */
    private void checkNetwork() {
        // Runs at the start of every tick while the test is running; with internet present it
        // moves on to checkNetworkChange, otherwise it counts toward a stop.
        try {
            if (!NetworkUtils.getInstance(context).isInternetAvailable()) {
                // Counts ticks without network. The test stops at once if the connection is
                // reported lost, or after 10 such ticks (about 5 s at the 500 ms interval). The
                // counter is reset in resetTestParameters, and in checkNetworkChange when no
                // network name is known.
                networkCheckCount++;
                TraceLogger.debug("checking", "networkCheck counter:" + networkCheckCount, context);
                // Airplane mode stops the test on the first tick without internet.
                if (NetworkUtils.getInstance(context).isAirplaneModeOn(context) || networkCheckCount >= 10) {
                    isTestRunning = false;
                    stopTestExecution("Test is stopped due to network problem", null);
                }
            } else {

                // A false flag with internet present turns the run back on and clears the counter.
                if (!isTestRunning) {
                    isTestRunning = true;
                    networkCheckCount = 0;
                } else {
                    checkNetworkChange();

                }
            }
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "checkNetwork : Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "checkNetwork : Error" + e.getMessage());
        }
    }

    /**
     * stops the test when the operator or the WiFi SSID changes
     */
    private void checkNetworkChange() {
        // Stops the test when the current operator name, or the WiFi SSID with quotes removed,
        // differs case-insensitively from the baseline in networkName. For example, an SSID
        // reported as "\"Lab\"" compares as Lab. On WiFi, calculateNetworkParameter never sets
        // networkName, so comparison only happens if a mobile iteration left a baseline.
        TraceLogger.debug(LOG_TAG, "checkNetworkChange() isTestRunning: " + isTestRunning, context);
        try {
            String currentCategory = NetworkUtils.getInstance(context).getNetworkCategory();
            String networtType = NetworkUtils.getInstance(context).getConnectionType();

            if (networtType.equalsIgnoreCase("Mobile")) {
                Boolean isMultiSim = NetworkParamHelper.getInstance(context).isDualSimPhone();
                NetworkParamHelper paramHelper = NetworkParamHelper.getInstance(context);
                NetworkParamHolder holder = paramHelper.getNetworkParamUsingHiddenApi(currentCategory, isMultiSim);
                currentNetwork = holder.getNetworkName();
                // On LTE and NR a name reported as RIL is replaced by a fixed label before the
                // comparison below.
                if (currentCategory != null && currentNetwork != null && (currentCategory.equalsIgnoreCase("LTE") || currentCategory.equalsIgnoreCase("NR"))) {
                    if (currentNetwork.equalsIgnoreCase("RIL")) {
                        currentNetwork = "Jio";
                    }
                }
            } else if (networtType.equalsIgnoreCase("Wifi")) {
                // Other connection types leave currentNetwork at its previous value.
                currentNetwork = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
            }

            if (networkName != null && currentNetwork != null) {

                if (!networkName.equalsIgnoreCase(currentNetwork)) {
                    try {
                        isTestRunning = false;
                        // The test is stopped before SpeedTestManager is switched off and reset,
                        // so the stop path runs first; a failure in the reset is only printed.
                        stopTestExecution("Test is stopped due to network change", null);
                        SpeedTestManager ftp = SpeedTestManager.initialize(context);
                        ftp.setDownloading(false);
                        SpeedTestManager.initialize(context).setUploading(false);
                        SpeedTestManager.initialize(context).resetState();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clearing the baseline lets the next iteration's calculateNetworkParameter
                    // record the new operator.
                    networkName = null;
                }
            } else {
                // With either name unknown, no comparison is possible and the no-network counter
                // starts again.
                networkCheckCount = 0;
            }
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "checkNetworkChange : Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "checkNetworkChange : Error" + e.getMessage());
        }
    }

    /**
     * adds a download sample, checking the thread rate before the sample is stored
     */
    private void addDownloadSampleDeferred(final DataHolder dlHolder) {
        // Copies bytes, duration and rate into a new DataHolder, so the stored sample keeps these
        // values whatever later happens to the holder from DataHolderFactory. The thread check
        // runs before storing unless work-order UDP is enabled. The top average is then recomputed
        // over every stored sample, which also re-sorts the shared list.
        DataHolder dataHolder = new DataHolder();
        dataHolder.setBytes(dlHolder.getBytes());
        dataHolder.setDuration(dlHolder.getDuration());
        dataHolder.setRate(dlHolder.getRate());

        lastDownloadRate = dataHolder.getRate();
        TraceLogger.debug(LOG_TAG, "_dlRate " + lastDownloadRate, context);

        if (!AppPreferences.getInstance(context).isWorkOrderUdpEnabled()) {
            TraceLogger.debug(LOG_TAG, "Getting check checkRateAndIncreaseThreadNew", context);
            checkRateAndIncreaseThreads(lastDownloadRate, 0);
        }

        downloadDataHolders.add(dataHolder);
        downloadRate = getTopAverage(downloadDataHolders);


        // A zero average adds no graph point and leaves lastUpdateTime unchanged.
        if (downloadRate > 0) {
            updateDownloadMap();
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * Add download sample
     */
    private void addDownloadSample(final DataHolder dlHolder) {
        // Same as addDownloadSampleDeferred except that the sample is stored before the thread
        // check runs.
        DataHolder dataHolder = new DataHolder();
        dataHolder.setBytes(dlHolder.getBytes());
        dataHolder.setDuration(dlHolder.getDuration());
        dataHolder.setRate(dlHolder.getRate());

        lastDownloadRate = dataHolder.getRate();
        TraceLogger.debug(LOG_TAG, "_dlRate " + lastDownloadRate, context);

        downloadDataHolders.add(dataHolder);
        if (!AppPreferences.getInstance(context).isWorkOrderUdpEnabled()) {
            TraceLogger.debug(LOG_TAG, "Getting check checkRateAndIncreaseThreadNew", context);
            checkRateAndIncreaseThreads(lastDownloadRate, 0);
        }
        downloadRate = getTopAverage(downloadDataHolders);

        if (downloadRate > 0) {
            updateDownloadMap();
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * clears already added samples and resets the upload rate
     */
    private void clearUploadSamples() {
        // Drops the in-progress upload rate to 0 and tries to add that as a graph point, then
        // clears both sample lists. lastUpdateTime is set back to null so the next tick restarts
        // it.
        if (downloadSamples != null) {
            downloadSamples.isEmpty();
        }

        this.uploadRate = 0;
        updateUploadMap();
        downloadSamples.clear();
        uploadSamples.clear();
        lastUpdateTime = null;
    }

    /**
     * adds an upload sample
     */
    private void addUploadSample(final DataHolder ulHolder) {
        // Upload counterpart of addDownloadSample. The thread check here always runs, with index
        // 1, and is not gated by the work-order UDP preference.
        DataHolder dataHolder = new DataHolder();
        dataHolder.setBytes(ulHolder.getBytes());
        dataHolder.setDuration(ulHolder.getDuration());
        dataHolder.setRate(ulHolder.getRate());

        lastUploadRate = ulHolder.getRate();
        TraceLogger.debug(LOG_TAG, "_ulRate " + lastUploadRate, context);

        checkRateAndIncreaseThreads(lastUploadRate, 1);
        uploadDataHolders.add(dataHolder);
        uploadRate = getTopAverage(uploadDataHolders);

        if (uploadRate > 0) {
            updateUploadMap();
            lastUpdateTime = System.currentTimeMillis();
        }
    }


    /**
     * checks whether the thread count needs an increment based on the current rate
     */
    private void checkRateAndIncreaseThreads(double _rate, int index) {
        // Asks SpeedTestManager for more threads only when a last thread exists and fewer than 32
        // threads run. The rate must exceed the next step, not just the current threshold. Trace:
        // threshold 150 gives next 250, so only a rate above 400 starts threads at threshold 400.
        // From 400, next is 150, so a rate above 550 is needed. A rate of 300 at threshold 150
        // does nothing.
        AppLogger.debug(LOG_TAG, "checkRateAndIncreaseThreadNew -> " + _rate);
        int threashold;
        int bufferSize;
        ThreadInfo last = SpeedTestManager.initialize(context).getLastThread();
        TraceLogger.debug(LOG_TAG, "checkRateAndIncreaseThreadNew -> Last thread" + last, context);

        // index 0 is passed for download and 1 for upload by the callers here.
        if (last != null && SpeedTestManager.initialize(context).getThreadCount() < 32) {
            threashold = last.getThreshold();
            bufferSize = last.getBufferSize();
            TraceLogger.debug(LOG_TAG, "checkRateAndIncreaseThreadNew threashold ->" + threashold + " bufferSize: " + bufferSize, context);

            if (_rate > threashold) {
                //for Gradual increase
                int next = threashold == 150 ? 250 : 150;
                TraceLogger.debug(LOG_TAG, "checkRateAndIncreaseThreadNew next->" + next, context);

                int nextThreashold = threashold + next;
                TraceLogger.debug(LOG_TAG, "checkRateAndIncreaseThreadNew nextThreshold->" + nextThreashold, context);

                // Buffers double up to 1048576 and then stay there, for example 524288 goes to
                // 1048576 and 1048576 stays 1048576.
                int nextBufferSize = bufferSize >= 1048576 ? bufferSize : bufferSize * 2;
                TraceLogger.debug(LOG_TAG, "checkRateAndIncreaseThreadNew nextBufferSize->" + nextBufferSize, context);

                if (_rate > nextThreashold) {
                    TraceLogger.debug(LOG_TAG, "checkRateAndIncreaseThreadNew increaseThreads", context);
                    SpeedTestManager.initialize(context).startThreads(index, nextThreashold, nextBufferSize);
                }
            }
        }
    }


    /**
     * update the download map
     */
    private void updateDownloadMap() {
        // Adds a point only while fewer than 16 exist; later rates still update downloadRate but
        // draw nothing.
        try {
            if (downloadMapCount < maxMapSize) {
                downloadThroughputMap.put(downloadMapCount, downloadRate);
                downloadMapCount++;
            }
        } catch (Exception e) {
            TraceLogger.error(LOG_TAG, "updateDownloadMap: Exception" + e.getMessage());
        } catch (Error e) {
            TraceLogger.error(LOG_TAG, "updateDownloadMap: Error" + e.getMessage());
        }
    }

    /**
     * update upload throughput graph
     */
    private void updateUploadMap() {
        // Same 16-point cap for upload; clearUploadSamples also calls this, which adds a 0.0 point
        // if room is left.
        try {
            if (uploadMapCount < maxMapSize) {
                uploadThroughputMap.put(uploadMapCount, uploadRate);
                uploadMapCount++;
            }
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "updateUploadMap: Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "updateUploadMap: Error" + e.getMessage());
        }
    }

    /**
     * waits up to 30 seconds while the test is running
     */
    private void waitTillThroughputTest(final int testType) {
        // Used on NR instead of the script duration. It resets the rx/tx reader state, then spins
        // on the calling background thread until isTestRunning is false or 30 s have passed,
        // whichever comes first.
        try {
            initializeRxTxParams();
            long startTime = System.currentTimeMillis();

            while (isTestRunning && System.currentTimeMillis() - startTime < 30000 && isTestRunning) {
            }
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "waitTillThroughputTest() : Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "waitTillThroughputTest() : Error" + e.getMessage());
        }
    }

    /**
     * get top 12 positive values and extract the average over these values
     */
    private double getTopAverage(final List<DataHolder> dataHolders) {
        // Sorts the shared list in place with DataHolderComparator, then walks it from the end and
        // averages up to 12 positive rates; zero and negative rates are skipped. Example: sorted
        // rates 0, 2, 3, 5 give (5 + 3 + 2) / 3 ≈ 3.33. Returns 0 when no rate is positive or when
        // an exception occurs.
        double rate = 0;
        int count = 0;

        try {
            Collections.sort(dataHolders, new DataHolderComparator());
            if (dataHolders != null) {
                for (int i = dataHolders.size() - 1; i >= 0; i--) {
                    if (count == 12)
                        break;
                    Double value = dataHolders.get(i).getRate();
                    if (value > 0) {
                        rate += value;
                        count++;
                    }
                }

            }

            // Returning early here avoids dividing by a zero count.
            if (count == 0)
                return 0;
        } catch (Exception e) {
            TraceLogger.error(LOG_TAG, "getTopAverage: Exception" + e.getMessage());
            return 0;
        } catch (Error e) {
            TraceLogger.error(LOG_TAG, "getTopAverage: Error" + e.getMessage());
            return 0;
        }
        return rate / count;
    }

    /**
     * measures min, max and average rate from the sorted samples
     */
    private TransferRateHolder measureTestValues(List<DataHolder> dataHolders) {
        // Sorts the list, then takes endIndex = floor(topPercentToAvg × size), clamped to size -
        // 1. Indices 0 to 2 are always left out. Example: 20 samples and a top percent of 0.9 give
        // endIndex 18, min is the rate at index 3, max the rate at index 17, and the average
        // covers indices 3 to 17. A top percent of 1.0 gives floor(20) = 20, clamped to 19.
        TransferRateHolder holder = null;
        try {
            // Both config percentages are read as floats and widened to double.
            double bottomPenCentToAvg = ExternalConfigPrefs.getInstance(context).getBottomPercentToAvg().floatValue();
            double topPenCentToAvg = ExternalConfigPrefs.getInstance(context).getTopPercentToAvg().floatValue();
            Double min = 0.0;
            Double max = 0.0;
            Double avg = 0.0;

            Collections.sort(dataHolders, new DataHolderComparator());
            int endIndex = 0;
            int size = dataHolders.size();
            int startIndex = 3;
            TraceLogger.debug(LOG_TAG, "network category:" + networkCategory, context);


            if (isWifi()) {//for Wifi only
                // The WiFi and mobile branches compute endIndex the same way; WiFi differs only in
                // the rate filter inside calculateAverageThroughput.
                int endAvgIndex = (int) Math.floor(topPenCentToAvg * size);
                if (endAvgIndex > size - 1) {
                    endAvgIndex = (int) Math.floor(size - 1);
                } else {
                    endAvgIndex = (int) Math.floor(endAvgIndex);
                }
                endIndex = endAvgIndex;
            } else {//for All Network except wifi

                int endAvgIndex = (int) Math.floor(topPenCentToAvg * size);
                if (endAvgIndex > size - 1) {
                    endAvgIndex = (int) Math.floor(size - 1);
                } else {
                    endAvgIndex = (int) Math.floor(endAvgIndex);
                }

                endIndex = endAvgIndex;
            }

            // With fewer than three samples, or no sample from index 3 up to endIndex, min, max
            // and avg all stay 0. getMeasurements then returns null because the average is 0.
            if (dataHolders.size() >= 3 && endIndex > 3) {
                if (dataHolders.size() > 3) {
                    min = dataHolders.get(3).getRate();
                }
                // endIndex is exclusive in the average, so max is read from the last index inside
                // the averaged range.
                max = dataHolders.get(endIndex - 1).getRate();
                avg = calculateAverageThroughput(dataHolders, startIndex, endIndex);
            }
            holder = new TransferRateHolder();
            holder.setAvg(avg);
            holder.setMax(max);
            holder.setMin(min);
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "measureTestValues : Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "measureTestValues : Error" + e.getMessage());
        }
        return holder;
    }


    /**
     * stop transfer tasks once test is passed or failed
     */
    private void stopAllThreads() {
        // cancelTasks runs first so the run flags are down before SpeedTestManager stops both
        // transfers and resets its state. stopTestExecution calls this on every stop.
        cancelTasks();

        try {
            SpeedTestManager ftp = SpeedTestManager.initialize(context);
            ftp.setUploading(false);
            ftp.setDownloading(false);

            ftp.resetState();
        } catch (Exception e) {
            TraceLogger.error(LOG_TAG, "stopAllThreads : Exception" + e.getMessage());
        } catch (Error e) {
            TraceLogger.error(LOG_TAG, "stopAllThreads : Error" + e.getMessage());
        }
    }

    /**
     * handles connection failure
     */
    private void handleFtpConnectionFailure() {

        // Reached when the connection probe did not succeed and no retry is allowed; it clears the
        // flags, cancels tasks and ends the iteration as a connection failure.
        TraceLogger.debug(LOG_TAG, "onFtpConnectionFailure()", context);
        try {
            isTestRunning = false;
            cancelTasks();
            stopTestExecution("Connection not established. Please try again later.", null);
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "onFtpConnectionFailure() : Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "onFtpConnectionFailure() : Error" + e.getMessage());
        }
    }

    /**
     * clear instance for repetitive iterations
     */
    public void clearInstance() {
        // Only drops the singleton reference; the static lists, maps and flags keep their values
        // until the next resetTestParameters.
        instance = null;
    }

    /**
     * reset all test parameters
     */
    private void resetTestParameters() {
        // Runs at the start of each iteration. It stops SpeedTestManager in its own try block, so
        // a failure there does not skip the clearing that follows. The graph maps,
        // neighbourCellList, networkName, isStopping and startTime are not touched here.
        try {
            isTestRunning = false;

            try {
                SpeedTestManager ftp = SpeedTestManager.initialize(context);
                ftp.setUploading(false);
                ftp.setDownloading(false);

                ftp.resetState();
            } catch (Exception e) {

                e.printStackTrace();
            }

            uploadDataHolders.clear();
            downloadDataHolders.clear();
            uploadSamples.clear();
            downloadSamples.clear();

            isUploadRunning = false;
            isDownloadRunning = false;
            isUploadWarmedUp = false;
            isDownloadWarmedUp = false;
            uploadSampleCount = 0;
            downloadSampleCount = 0;
            uploadMapCount = 0;
            downloadMapCount = 0;

            lastDownloadRate = 0;
            lastUploadRate = 0;
            downloadRate = 0;
            uploadRate = 0;
            downloadStartMillis = 0;
            uploadStartMillis = 0;
            downloadEndMillis = 0;
            uploadEndMillis = 0;
            networkCheckCount = 0;

            neighbourCells = null;
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "resetParametersOnStopTest: Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "resetParametersOnStopTest: Error" + e.getMessage());
        }
    }

    /**
     * set test parameters before test begins
     */
    private void startTestSession() {

        // A new history and timer per iteration. isTestRunning is set true before
        // startNetworkParamTimer, otherwise the first ticks would do nothing.
        testHistory = new TestHistory();
        timer = new Timer();

        isTestRunning = true;
    }

    /**
     * starts test session
     */
    public void startRecipeTest(Script script, TestCallback callback, Long deadline, Long stopTime, int iteration, final RecipeWorkOrderHolder workOrderHolder, String recipeId) {

        // Script names other than "DL", matched case-insensitively, run an upload test. The
        // duration is taken in seconds, for example 15 becomes 15000 ms. The thread counts from
        // config and the wifi manager are read here once per call.
        this.script = script;
        this.callback = callback;
        this.deadline = deadline;
        this.stopTime = stopTime;
        this.iteration = iteration;
        this.maxIterations = script.getCount();
        if (script.getName().equalsIgnoreCase("DL")) {
            this.testType = "DL Test - Recipe";
        } else {
            this.testType = "UL Test - Recipe";

        }
        this.testTimeoutMillis = script.getDuration() * 1000L;
        this.resultHolders = new ArrayList<>();
        this.workOrderHolder = workOrderHolder;
        this.recipeId = recipeId;

        isDataRoaming = NetworkParamHelper.getInstance(context).isDualSimPhone();

        minThreads = ExternalConfigPrefs.getInstance(context).getNumOfDlThread();
        maxThreads = ExternalConfigPrefs.getInstance(context).getNumOfUlThread();

        preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);


        try {
            this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);


        } catch (Exception e) {
            TraceLogger.error(LOG_TAG, "DlUlTest: Exception" + e.getMessage());
        } catch (Error error) {
            TraceLogger.error(LOG_TAG, "DlUlTest: Error" + error.getMessage());
        }

        // An iteration number above the script count ends at once with onComplete(script, null,
        // false), and nothing is measured.
        if (this.iteration <= this.maxIterations) {
            startCurrentIteration();
        } else {
            callback.onComplete(script, null, false);
        }

    }


    /**
     * Iteration Test is started
     */
    private void startCurrentIteration() {
        // The order matters. resetTestParameters clears isTestRunning and the samples before
        // startTestSession sets the flag again. calculateNetworkParameter fixes networkCategory
        // before the timer picks its interval and capture path. The connection task starts last,
        // once sampling is already running.
        try {

            SessionStore.getInstance(context).setIteration(this.iteration);
            resetTestParameters();
            startTestSession();
            calculateNetworkParameter();
            fetchLocation();
            TraceLogger.debug(LOG_TAG, "PassiveTest DlUlTest started", context);
            WebTestCollector.getInstance(context).setExternalIp();
            testHistory.setStartedOn(new Date().getTime());

            if (timer != null) {
                startNetworkParamTimer();
            }


            // Runs on the shared thread-pool executor, so the probe does not wait behind other
            // AsyncTasks queued on the serial executor.
            FtpConnectionTestTask ftpConnectionTestTask = new FtpConnectionTestTask();
            ftpConnectionTestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            TraceLogger.debug(LOG_TAG, "DlUlTest(): Exception" + e.getMessage(), context);

        } catch (Error error) {
            TraceLogger.debug(LOG_TAG, "DlUlTest(): Error" + error.getMessage(), context);

        }
    }


    /**
     * collects operator name, MCC / MNC and PCI of the current network
     */
    @SuppressLint("NewApi")
    private void calculateNetworkParameter() {
        // Reads operator, MCC, MNC and PCI for mobile networks only; on WiFi it just updates the
        // static category through setNetworkType. The local networkCategory holds the same
        // category reading, while the NR check below reads the static field.
        try {
            String networkCategory = NetworkUtils.getInstance(context).getNetworkCategory();
            NetworkUtils.getInstance(context).getConnectionType();
            NetworkParamHolder holder = null;

            setNetworkType();

            if (networkCategory != null && !networkCategory.equalsIgnoreCase("WiFi")) {
                NetworkParamHelper param = NetworkParamHelper.getInstance(context);
                holder = param.getNetworkParamUsingHiddenApi(networkCategory, NetworkParamHelper.getInstance(context).isDualSimPhone());
                operatorName = holder.getNetworkName();

                if (!"NR".equalsIgnoreCase(ThroughputTest.networkCategory)) {
                    operatorName = holder.getNetworkName();
                } else if (holder.getNetworkName().contains("jio")) {
                    operatorName = "Jio 5G";
                } else {
                    operatorName = holder.getNetworkName();
                }
                // MCC and MNC may later be overwritten by setNetworkInfo when its lookup returns
                // non-null values.
                testHistory.setMnc(holder.getMnc());
                testHistory.setMcc(holder.getMcc());
                // networkName is only set while null. It keeps the operator of the first iteration
                // until a network change clears it, and checkNetworkChange compares against it.
                if (networkName == null) {
                    networkName = holder.getNetworkName();
                }
                // Integer.MAX_VALUE is the Android marker for an unavailable cell value, so it is
                // not stored.
                if (holder.getPci() != null && Integer.MAX_VALUE != holder.getPci()) {
                    signalLevel = holder.getPci();
                }
            }
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "calculateNetworkParameter: Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "calculateNetworkParameter: Error" + e.getMessage());
        }

    }

    /**
     * fetches the last known location
     */
    private void fetchLocation() {

        // May leave location null; setLocationParameters then writes nothing for it.
        location = LocationProvider.getInstance(context).getLastLocation();

    }

    /**
     * starts the timer that captures network parameters and throughput
     */
    private void startNetworkParamTimer() {


        // Ticks start after a delay of 0 at the chosen period on the Timer's own thread, in
        // parallel with the AsyncTasks that read the same static fields. Each tick runs the
        // network check, then sample capture, then the neighbour lookup. scheduleAtFixedRate runs
        // delayed ticks back to back to catch up.
        try {
            if (timer == null) {
                timer = new Timer();
            }

            int interval = ((isWifi()) ? wifiInterval : mobileInterval);
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Once the flag is down, ticks keep firing but do nothing until
                    // stopNetworkParamTimer cancels the timer.
                    if (isTestRunning) {

                        checkNetwork();

                        // NR / 5G networks use the alternate capture path
                        if (!"NR".equalsIgnoreCase(networkCategory) && !"5G".equalsIgnoreCase(networkCategory)) {
                            captureDownloadThroughput();
                        } else {
                            captureUploadThroughput();
                        }
                        captureNeighbourCellInfo();
                    }
                }
            }, 0, interval);
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "startNWParamerTimerStart: Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "startNWParamerTimerStart: Error" + e.getMessage());
        }

    }

    /**
     * set measured rates in the test history
     */
    private void setValuesInDownloadUpload(TransferRateHolder rxRate, String symbol) {
        // A null rate holder writes nothing, and a symbol other than "Download" or "Upload",
        // matched case-insensitively, is ignored.
        if (rxRate != null) {
            try {
                if (symbol.equalsIgnoreCase("Download")) {
                    testHistory.setMaxDlRate(rxRate.getMax());
                    testHistory.setMinDlRate(rxRate.getMin());
                    testHistory.setAvgDlRate(rxRate.getAvg());
                } else if (symbol.equalsIgnoreCase("Upload")) {
                    testHistory.setMaxUlRate(rxRate.getMax());
                    testHistory.setMinUlRate(rxRate.getMin());
                    testHistory.setAvgUlRate(rxRate.getAvg());
                }
            } catch (Exception e) {
                TraceLogger.error(LOG_TAG, "setValuesInDownloadUpload: Exception" + e.getMessage());
            } catch (Error e) {
                TraceLogger.error(LOG_TAG, "setValuesInDownloadUpload: Error" + e.getMessage());
            }
        }
    }

    /**
     * stops the test, stores a completed result and either runs the next iteration or finishes
     */
    public void stopTestExecution(String message, TestCompletionCallback result) {
        // Every stop goes through here. Transfers and the timer are stopped first. The history is
        // stored only when the message equals "Test Completed", ignoring case. The deadline check
        // then decides between a next iteration and the end of the run.
        TraceLogger.debug(LOG_TAG, "stopTestExecution() reason: " + message, context);


        try {

            stopAllThreads();
            stopNetworkParamTimer();

            if (message.equalsIgnoreCase("Test Completed")) {
                // Binds the history to the work order, recipe and script before it is inserted
                // with no upload status set.
                testHistory.setWorkorderId(workOrderHolder.getId() + "");
                testHistory.setRecipeId(recipeId);
                testHistory.setUniqueWoId(script.getUniqueWoId());
                testHistory.setIsUploaded(null);
                DbController.getInstance(context).insertTestHistory(testHistory);
                // The last iteration gets no progress callback here; its single onComplete(...,
                // false) comes from the end-of-run path below.
                if (this.iteration != this.maxIterations) {
                    callback.onComplete(script, result, true);
                }
            }

            // Continues when there is no deadline (null or 0), or when more than 60 s are left and
            // the current time is before stopTime. Example: now 1,000,000, deadline 1,070,000 and
            // stopTime 1,050,000 continue; a deadline of 1,050,000 ends the run.
            if (deadline == null || deadline.intValue() == 0 || (deadline > (System.currentTimeMillis() + 60000) && stopTime != null && System.currentTimeMillis() < stopTime)) {
                TraceLogger.debug(LOG_TAG, "nextCOunt", context);
                runNextIteration(result);


            } else {
                // Ending the run releases the singleton and reports onComplete with false.
                isStopping = false;
                clearInstance();
                this.callback.onComplete(script, result, false);
            }


        } catch (Exception e) {
            TraceLogger.error(LOG_TAG, "stopTestExecution: Exception" + e.getMessage());
        } catch (Error e) {
            TraceLogger.error(LOG_TAG, "stopTestExecution: Error" + e.getMessage());
        }
    }

    /**
     * Next Iteration Test Runner
     */
    private void runNextIteration(TestCompletionCallback result) {

        // A further iteration needs a null result, a remaining iteration and
        // RecipeExecutor.isRunning. Every call to stopTestExecution in this class passes a null
        // result.
        if (result == null && this.iteration < this.maxIterations && RecipeExecutor.isRunning) {
            this.iteration++;
            startCurrentIteration();
        } else {
            isStopping = false;
            clearInstance();
            this.callback.onComplete(script, result, false);
        }
    }


    /**
     * starts the download task
     */
    private void startDownloadTask() {
        // The transfer itself runs inside SpeedTestManager; this task waits for it to end and then
        // measures.
        try {

            downloadTask = new FtpDownloadTask();
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "doDownload() : Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "doDownload() : Error" + e.getMessage());
        }
    }

    /**
     * A one-thread executor runs the probe; shutdown lets it finish and then frees the thread
     * without blocking this caller.
     */
    private void startFtpConnection() {

        TraceLogger.debug(LOG_TAG, "startFtpConnection()", context);
        try {
            ExecutorService executor = Executors.newFixedThreadPool(1);
            executor.execute(ftpConnectionRunnable);
            executor.shutdown();
        } catch (Exception e) {
            TraceLogger.debug(LOG_TAG, "startFtpConnection: Exception" + e.getMessage(), context);
        } catch (Error error) {
            TraceLogger.debug(LOG_TAG, "startFtpConnection: Error" + error.getMessage(), context);
        }
    }

    /**
     * Only starts the check; FtpConnectionTestTask learns the outcome by polling isConnected.
     */
    private Runnable ftpConnectionRunnable = new Runnable() {
        @Override
        public void run() {

            TraceLogger.debug(LOG_TAG, "ftpConnectionRunnable thread is started", context);
            try {
                SpeedTestManager ftp = SpeedTestManager.initialize(context);
                ftp.checkConnection();
            } catch (Exception e) {
                TraceLogger.error(LOG_TAG, "ftpConnectionRunnable() : Exception" + e.getMessage());
            } catch (Error err) {
                TraceLogger.error(LOG_TAG, "ftpConnectionRunnable() : Error" + err.getMessage());
            }
        }
    };

    /**
     * Safe to call when no timer exists. Several end paths call it, and each of them leaves timer
     * null.
     */
    public void stopNetworkParamTimer() {
        try {
            // A cancelled java.util.Timer cannot be scheduled again, so it is dropped and the next
            // test session creates a new instance.
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            timer = null;
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "stopNWParamerTimerStart: Exception" + e.getMessage());
        } catch (Error error) {
            AppLogger.error(LOG_TAG, "stopNWParamerTimerStart: Error" + error.getMessage());
        }
    }

    /**
     * Connects to the speed server for one iteration and then starts the transfer, or retries or
     * stops. doInBackground runs on a pool thread, onPostExecute on the main thread.
     */
    class FtpConnectionTestTask extends AsyncTask<Void, Void, Void> {

        FtpConnectionTestTask() {
            super();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            TraceLogger.debug(LOG_TAG, "FtpConnectionTestTask doInBackground()", context);
            try {

                ftpManager = SpeedTestManager.initialize(context);
                // The nearest server is looked up only when none is selected or a refresh is
                // required.
                if (!SessionStore.getInstance(context).isServerSelected() || SessionStore.getInstance(context).isServerRefreshRequired()) {
                    SyncScheduler.getInstance(context).getNearestServer();
                }
                // The probe goes to the speed server the run chose.
                SpeedTestManager.setServerHost(SpeedTest.serverHost);
                // The one-second pause comes before the probe starts.
                pauseOneSecond();
                startFtpConnection();

                // Time in milliseconds to wait for the probe, for example 10000 allows up to 10 s.
                long wait = ExternalConfigPrefs.getInstance(context).getFtpConnWaitingTime();
                final long range = System.currentTimeMillis();
                TraceLogger.debug(LOG_TAG, "FtpConnectionTestTask HttpThreadPool instance=" + ftpManager, context);
                // Spins until the manager reports a connection or the wait has passed. A timeout
                // is not an error here; onPostExecute reads isConnected again and takes the retry
                // path.
                while (ftpManager == null || (!ftpManager.isConnected() && (System.currentTimeMillis() - range) <= wait)) {

                }
            } catch (Exception e) {
                TraceLogger.error(LOG_TAG, "FtpConnectionTestTask : Exception" + e.getMessage());
            } catch (Error err) {
                TraceLogger.error(LOG_TAG, "FtpConnectionTestTask : Error" + err.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            TraceLogger.debug(LOG_TAG, "FtpConnectionTestTask onPostExecute()", context);
            try {
                final boolean isConnected = SpeedTestManager.initialize(context).isConnected();

                if (isConnected) {


                    // A connection alone is not enough: internet must still be available and the
                    // run must not have been stopped in the meantime.
                    if (NetworkUtils.getInstance(context).isInternetAvailable() && isTestRunning) {

                        if (!isStopping) {
                            isStopping = true;
                            startTime = System.currentTimeMillis();
                        }

                        if ("DL Test - Recipe".equalsIgnoreCase(testType)) {
                            TraceLogger.debug(LOG_TAG, "Do Download called", context);
                            TraceLogger.debug(LOG_TAG, "context: " + context, context);

                            isDownloadRunning = true;
                            // SpeedTestManager starts the download with the current category
                            // before the task that waits on it is launched.
                            SpeedTestManager.initialize(context).startTest("DOWNLOAD", networkCategory);
                            startDownloadTask();


                        } else if ("UL Test - Recipe".equalsIgnoreCase(testType)) {
                            isUploadRunning = true;
                            SpeedTestManager.initialize(context).startTest("UPLOAD", networkCategory);

                            startUploadTask();

                        } else {
                            TraceLogger.debug(LOG_TAG, " FtpConnectionTestTask TestType-->" + testType, context);
                            stopTestExecution("Test is stopped due to network problem", null);
                        }
                    } else {
                        TraceLogger.debug(LOG_TAG, " FtpConnectionTestTask TestType-->" + testType, context);

                        stopTestExecution("Test is stopped due to network problem", null);
                    }
                } else {
                    TraceLogger.debug(LOG_TAG, " FtpConnectionTestTask Retry common-->", context);

                    // A null or 0 deadline allows retries for as long as internet is available.
                    if (NetworkUtils.getInstance(context).isInternetAvailable() && (deadline == null || deadline.intValue() == 0 || System.currentTimeMillis() < deadline)) {
                        TraceLogger.debug(LOG_TAG, " FtpConnectionTestTask Retry if-->", context);

                        // If the connection failed while the network is still available and the
                        // deadline has not passed, a fresh task repeats the whole connection
                        // sequence. A missing network or a passed deadline ends in
                        // handleFtpConnectionFailure.
                        FtpConnectionTestTask ftpConnectionTestTask = new FtpConnectionTestTask();
                        ftpConnectionTestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } else {
                        TraceLogger.debug(LOG_TAG, " FtpConnectionTestTask Retry else-->", context);

                        handleFtpConnectionFailure();
                    }

                }

                // Runs after every outcome, including a scheduled retry and a started transfer.
                SpeedTestManager.reset();
            } catch (Exception e) {
                TraceLogger.error(LOG_TAG, "FtpConnectionTestTask onPost: Exception" + e.getMessage());
            } catch (Error err) {
                TraceLogger.error(LOG_TAG, "FtpConnectionTestTask onPost: Error" + err.getMessage());
            }

        }
    }


    /**
     * Waits out one download on a pool thread, then on the main thread measures the samples,
     * writes the rates and publishes, or stops the iteration when nothing usable was measured.
     */
    private class FtpDownloadTask extends AsyncTask<String, String, String> {
        private TransferRateHolder downloadRateHolder;

        @Override
        protected String doInBackground(String... strings) {
            TraceLogger.debug(LOG_TAG, "doInBackground() in FtpDownloadTask ", context);
            try {
                // The one-unit wait from SyncScheduler comes before the flag is set, so sampling
                // of this download starts after it.
                SyncScheduler.getInstance(context).waitForInterval(1L);
                isDownloadRunning = true;

                if (networkCategory != null && networkCategory.equalsIgnoreCase("NR")) {
                    waitTillThroughputTest(0);
                } else {

                    // The non-NR download ends when isDownloadRunning is cleared or the script
                    // duration has passed since startTime, whichever comes first. NR uses
                    // waitTillThroughputTest instead, which ignores the script duration.
                    while (isDownloadRunning && !((System.currentTimeMillis() - startTime) > testTimeoutMillis)) {
                        continue;
                    }
                }
                // Clearing the flag here stops further download samples on the next tick, before
                // SpeedTestManager is told to stop downloading.
                isDownloadRunning = false;
                SpeedTestManager.initialize(context).setDownloading(false);

                // Battery, GPS and WiFi details are written into the history on this background
                // thread, before onPostExecute publishes.
                collectDeviceInfo();
            } catch (Exception e) {
                TraceLogger.error(LOG_TAG, "FtpDownloadTask() doInBackground(): Exception" + e.getMessage());
            } catch (Error err) {
                TraceLogger.error(LOG_TAG, "FtpDownloadTask() doInBackground(): Error" + err.getMessage());
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Both graph maps are emptied when each transfer starts; their counters were already
            // reset by resetTestParameters.
            super.onPreExecute();
            setTransferProgress(0.0);

            try {

                TraceLogger.debug(LOG_TAG, "onPreExecute() in FtpDownloadTask ", context);

                if (getUploadThroughputMap() != null)
                    getUploadThroughputMap().clear();
                if (getDownloadThroughputMap() != null)
                    getDownloadThroughputMap().clear();

            } catch (Exception e) {
                TraceLogger.error(LOG_TAG, "FtpDownloadTask() : Exception" + e.getMessage());
            } catch (Error err) {
                TraceLogger.error(LOG_TAG, "FtpDownloadTask() : Error" + err.getMessage());
            }

        }


        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {

                // The samples are measured before the shared list is cleared, because the list is
                // the only source for the rates.
                downloadRateHolder = calculateDownloadPassiveRate();
                getDownloadDataHolders().clear();
                TraceLogger.debug(LOG_TAG, "onPostExecute() in FtpDownloadTask. dlHolder " + downloadRateHolder + " istestrunning " + isTestRunning, context);
                if (timer != null) {
                    stopNetworkParamTimer();
                }
                // Download results are published only while isTestRunning is still true; a run
                // stopped during the transfer ends as a network problem instead.
                if (downloadRateHolder != null && isTestRunning) {
                    setValuesInDownloadUpload(downloadRateHolder, "Download");
                    publishTestResults();
                } else {
                    TraceLogger.debug(LOG_TAG, " isTestRunning" + isTestRunning, context);
                    TraceLogger.debug(LOG_TAG, "dlHolder" + downloadRateHolder, context);
                    TraceLogger.debug(LOG_TAG, " FtpDownloadTask TestType-->" + testType, context);
                    stopTestExecution("Test is stopped due to network problem", null);
                }

            } catch (Exception e) {
                AppLogger.error(LOG_TAG, "FtpDownloadTask() onPostExecute(): Exception" + e.getMessage());
            } catch (Error err) {
                AppLogger.error(LOG_TAG, "FtpDownloadTask() onPostExecute(): Error" + err.getMessage());
            }

        }
    }


    /**
     * Same launch pattern as startDownloadTask, for the upload wait.
     */
    private void startUploadTask() {
        try {
            uploadTask = new FtpUploadTask();
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            TraceLogger.error(LOG_TAG, "doUpload: Exception" + e.getMessage());
        } catch (Error error) {
            TraceLogger.error(LOG_TAG, "doUpload: Error" + error.getMessage());
        }
    }

    private Runnable downloadRunnable = new Thread() {

        @Override
        public void run() {

            long fileSize = script.getFileSize() != null ? script.getFileSize().longValue() * 1024L : 0L;

            TraceLogger.debug(LOG_TAG, " filesize " + fileSize + " duration " + testTimeoutMillis, context);
            try {
                SpeedTestManager.initialize(context).downloadFile(1024);
                isDownloadRunning = false;
                TraceLogger.debug(LOG_TAG, "download timeStamp :" + System.currentTimeMillis(), context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private Runnable uploadRunnable = new Thread() {

        @Override
        public void run() {

            long fileSize = 0;

            TraceLogger.debug(LOG_TAG, " filesize :" + fileSize + " duration :" + testTimeoutMillis, context);
            try {
                SpeedTestManager.initialize(context).uploadFile("");
                TraceLogger.debug(LOG_TAG, "uplod timeStamp :" + System.currentTimeMillis(), context);
                isUploadRunning = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Upload counterpart of FtpDownloadTask. It sleeps one second first, then waits out the
     * transfer, stops uploading and resets SpeedTestManager's state before collecting device
     * details.
     */
    private class FtpUploadTask extends AsyncTask<String, String, String> {

        private TransferRateHolder uploadRateHolder;

        @Override
        protected String doInBackground(String... strings) {

            TraceLogger.debug(LOG_TAG, "doInBackground() in FtpUploadTask ", context);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                TraceLogger.error(LOG_TAG, "FtpDownloadTask() doInBackground(): Exception" + e.getMessage());
            } catch (Error err) {
                TraceLogger.error(LOG_TAG, "FtpDownloadTask() doInBackground(): Error" + err.getMessage());
            }


            try {
                // The flag is set again here after the one-second sleep, before the wait loop
                // reads it.
                isUploadRunning = true;
                if (networkCategory != null && networkCategory.equalsIgnoreCase("NR")) {
                    waitTillThroughputTest(1);
                } else {

                    // Same end rule as the download loop: the flag clears or the script duration
                    // since startTime passes.
                    while (isUploadRunning && !((System.currentTimeMillis() - startTime) > testTimeoutMillis)) {
                        continue;
                    }
                }
                isUploadRunning = false;
                SpeedTestManager.initialize(context).setUploading(false);
                // Unlike the download task, the upload task also resets SpeedTestManager's state
                // here.
                SpeedTestManager.initialize(context).resetState();

                collectDeviceInfo();
            } catch (Exception e) {
                TraceLogger.error(LOG_TAG, "FtpDownloadTask() doInBackground(): Exception" + e.getMessage());
            } catch (Error err) {
                TraceLogger.error(LOG_TAG, "FtpDownloadTask() doInBackground(): Error" + err.getMessage());
            }

            return null;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same map clearing as the download task's onPreExecute.
            setTransferProgress(0.0);

            try {

                TraceLogger.debug(LOG_TAG, "onPreExecute() in FtpDownloadTask ", context);

                if (getUploadThroughputMap() != null)
                    getUploadThroughputMap().clear();
                if (getDownloadThroughputMap() != null)
                    getDownloadThroughputMap().clear();

            } catch (Exception e) {
                TraceLogger.error(LOG_TAG, "FtpDownloadTask() : Exception" + e.getMessage());
            } catch (Error err) {
                TraceLogger.error(LOG_TAG, "FtpDownloadTask() : Error" + err.getMessage());
            }

        }

        @Override
        protected void onPostExecute(final String s) {
            super.onPostExecute(s);
            TraceLogger.debug(LOG_TAG, "onPostExecute() in FtpUploadTask ", context);

            try {
                uploadRateHolder = calculateUploadPassiveRate();
                getUploadDataHolders().clear();
                TraceLogger.debug(LOG_TAG, "onPostExecute() in FtpUploadTask. ulHolder " + uploadRateHolder + " istestrunning " + isTestRunning, context);
                if (timer != null) {
                    stopNetworkParamTimer();
                }
                // Unlike the download path, upload results are published without checking
                // isTestRunning; only a null measurement stops the iteration.
                if (uploadRateHolder != null) {
                    setValuesInDownloadUpload(uploadRateHolder, "Upload");
                    publishTestResults();
                } else {
                    TraceLogger.debug(LOG_TAG, " FtpUploadTask TestType-->" + testType, context);
                    stopTestExecution("Test is stopped due to network problem", null);
                }
            } catch (Exception e) {
                TraceLogger.error(LOG_TAG, "FtpDownloadTask() onPost(): Exception" + e.getMessage());
            } catch (Error err) {
                TraceLogger.error(LOG_TAG, "FtpDownloadTask() onPost(): Error" + err.getMessage());
            }
        }
    }


    /**
     * Sets the static category first. If the type array has fewer than two elements, the
     * ArrayIndexOutOfBoundsException is caught and logged, leaving the new category set and
     * networkSubType unchanged.
     */
    private void setNetworkType() {
        try {
            networkCategory = NetworkUtils.getInstance(context).getNetworkCategory();
            networkSubType = NetworkUtils.getInstance(context).getNetworkType()[1];
            TraceLogger.debug(LOG_TAG, "networkCategory:" + networkCategory + networkSubType, context);

        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "setNetworkType: Exception" + e.getMessage());
        } catch (Error error) {
            AppLogger.error(LOG_TAG, "setNetworkType: Error" + error.getMessage());
        }
    }

    /**
     * publish all test results
     */
    private void publishTestResults() {

        // Stops sampling, fills the history with network, server, device, IP, location and signal
        // data, then ends the iteration as completed.
        TraceLogger.debug(LOG_TAG, "manageUrl3PostExecute()", context);
        try {

            if (timer != null) {
                stopNetworkParamTimer();
            }

            TraceLogger.debug(LOG_TAG, "networkC networkS" + networkSubType + networkCategory, context);
            testHistory.setNetworkSubtype(networkSubType);
            testHistory.setType(networkCategory);
            testHistory.setDuration("-");
            testHistory.setActiveTestType(testType);
            testHistory.setNearestServerIP(SpeedTestManager.serverIp);
            testHistory.setNearestServerCity(SpeedTestManager.serverCity);
            testHistory.setClientOperatorName(operatorName);
            NetworkUtils.getInstance(context).getIpAddress(true);
            testHistory.setEndedOn(new Date().getTime());

            //Append user id
            Integer userId = AppConfig.getInstance(context).getUserId();
            if (userId != null) {
                testHistory.setUserid(userId);
            }

            setHandsetInfo();
            setNetworkInfo();
            testHistory.setIpV4(NetworkUtils.getInstance(context).getIpAddress(true));
            testHistory.setIpV6(NetworkUtils.getInstance(context).getIpAddress(false));
            // attachIpToHistory returns the history object used from here on, so setters below
            // apply to whatever it returned.
            testHistory = WebTestCollector.getInstance(context).attachIpToHistory(testHistory);
            testHistory.setDeviceInternalIp(AppConfig.getInstance(context).getSourceIpJson());
            // Signal averages come from RecipeCaptureUtil and are written only for the current
            // category's fields.
            setSignalParameters(RecipeCaptureUtil.getInstance(context).getRecipeParams());

            TraceLogger.debug(LOG_TAG, "manageUrl3PostExecute() CSV" + testHistory.toString(), context);

            // This is the only place that sends "Test Completed", which is what makes
            // stopTestExecution store the history.
            stopTestExecution("Test Completed", null);

        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "manageUrl3PostExecute: Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "manageUrl3PostExecute: Error" + e.getMessage());
        }

    }

    /**
     * collects battery, GPS and WiFi details into the test history
     */
    private void collectDeviceInfo() {


        // Battery and GPS status are always written; WiFi band and MAC address are added only
        // while connected to WiFi. Any failure is logged and leaves the fields set so far in
        // place.
        try {

            setBatteryInfo();

            if (AppConfig.isLocationModeOn(context)) {
                testHistory.setGpsStatus("On");
            } else {
                testHistory.setGpsStatus("Off");
            }

            if (NetworkUtils.getInstance(context).isConnectedToWifi(context)) {

                if (NetworkUtils.getInstance(context).getWifiBand() != null) {
                    String band = NetworkUtils.getInstance(context).getWifiBand();
                    if (band != null) {
                        testHistory.setBand(band);
                    }
                }

                WifiManager wifii = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifii != null) {
                    WifiInfo info = wifii.getConnectionInfo();
                    if (info != null) {
                        String mac = info.getMacAddress();
                        if (mac != null) {
                            testHistory.setMacAddress(mac);

                        }
                    }
                }

            }


        } catch (ArrayIndexOutOfBoundsException ae) {
            ae.printStackTrace();
        } catch (Exception e) {
            TraceLogger.error(LOG_TAG, "manageUrl3DoInBackground: Exception" + e.getMessage());
        } catch (Error e) {
            TraceLogger.error(LOG_TAG, "manageUrl3DoInBackground: Error" + e.getMessage());
        }
    }

    /**
     * set handset data in the test history
     */
    private void setHandsetInfo() {
        // Copies device identifiers, build details and app version into the history. Commas in the
        // hardware name become underscores, for example "a,b" is stored as "a_b".
        // setIsManual("No") marks these rows as recipe runs.
        try {

            //set device info

            String imei = HardwareInfo.getInstance(context).getImei();
            String imsi = HardwareInfo.getInstance(context).getSubscriberId();
            testHistory.setImsi(imsi);
            testHistory.setImei(imei);
            testHistory.setMake(HardwareInfo.getInstance(context).getManufacturer());
            testHistory.setModel(HardwareInfo.getInstance(context).getModel());
            testHistory.setDeviceOS(HardwareInfo.getInstance(context).getAndroidRelease());
            testHistory.setDeviceChipSet(HardwareInfo.getInstance(context).getBoardName());
            testHistory.setDeviceSerialNo(HardwareInfo.getInstance(context).getSerialNumber());

            String s = HardwareInfo.getInstance(context).getHardwareName();
            if (s != null)
                testHistory.setDeviceSocModel(s.replace(",", "_"));
            testHistory.setDeviceCoreArch(HardwareInfo.getInstance(context).getCpuModel());
            testHistory.setAndroidId(HardwareInfo.getInstance(context).getAndroidId());

            String appVersionName = AppConfig.getInstance(context).getVersionName();
            if (appVersionName != null) {
                testHistory.setVersionName(AppConfig.getInstance(context).getVersionName());
            }
            testHistory.setIsManual("No");

            testHistory.setNearestServerFetchTime(AppConfig.getInstance(context).getNearestServerFetchTime());
            testHistory.setNearestServerFrom(AppConfig.getInstance(context).getNearestServerFrom());

        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "setHandsetInfo : Exception" + e.getMessage());
        } catch (Error e) {
            AppLogger.error(LOG_TAG, "setHandsetInfo : Error" + e.getMessage());
        }
    }

    /**
     * set battery values i.e. charger, level, voltage and temperature
     */
    private void setBatteryInfo() {
        try {
            // The charger state comes from the saved preference, defaulting to false.
            boolean isChargerConnected = preferences.getBoolean("charger_connected", false);
            testHistory.setChargerConnected(isChargerConnected);
            // Registering with a null receiver only returns the last sticky battery broadcast; no
            // receiver stays registered.
            Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryStatus != null) {
                // A missing level extra gives -1, stored as "-1%".
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                String batteryLevel = level + "%";
                testHistory.setBatteryLevel(batteryLevel);
            }

            Integer Voltage = BatteryReader.getInstance().getVoltage(batteryStatus);
            if (BatteryReader.getInstance().getVoltage(batteryStatus) != null) {
                // The value from BatteryReader is divided by 1000, so 3850 becomes "3.85 V".
                float voltage = Voltage / 1000.00f;
                testHistory.setVoltage(voltage + " V");
            }
            // Temperature is stored with a " C" suffix only when BatteryReader returns a value.
            Float temp = BatteryReader.getInstance().getTemperature(batteryStatus);

            if (BatteryReader.getInstance().getTemperature(batteryStatus) != null) {
                String tempString = temp + " C";
                testHistory.setTemperature(tempString);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set network info in the test history
     */
    private void setNetworkInfo() {

        // On WiFi, cellular parameters are looked up for the type reported while on WiFi. Each
        // field is written only when non-null, so MCC and MNC from calculateNetworkParameter stay
        // when the lookup lacks them. Location is written after the network fields.
        try {
            NetworkParamHolder networkInfo;
            if ("WiFi".equalsIgnoreCase(networkCategory)) {
                String networkCat = NetworkUtils.getInstance(context).getNetworkTypeWhenConnectedToWifi();
                networkInfo = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkCat, NetworkParamHelper.getInstance(context).isDualSimPhone());
            } else {
                networkInfo = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkCategory, NetworkParamHelper.getInstance(context).isDualSimPhone());
            }

            if (networkInfo != null) {

                TraceLogger.debug(LOG_TAG, "setNetworkInfo(): " + networkInfo.getMnc() + " : " + networkInfo.getMcc(), context);
                if (networkInfo.getCellId() != null) {
                    testHistory.setCellId(networkInfo.getCellId());
                }
                if (networkInfo.getPci() != null) {
                    testHistory.setPci(networkInfo.getPci());
                }
                if (networkInfo.getTac() != null) {
                    testHistory.setTac(networkInfo.getTac());
                }
                if (networkInfo.getMcc() != null) {
                    testHistory.setMcc(networkInfo.getMcc());
                }
                if (networkInfo.getMnc() != null) {
                    testHistory.setMnc(networkInfo.getMnc());
                }

                if (networkInfo.getPsc() != null) {
                    testHistory.setPsc(networkInfo.getPsc());
                }
                if (networkCategory != null && networkCategory.equalsIgnoreCase("LTE")) {
                    // On LTE the band is derived from the cell id only for network names
                    // containing the lowercase substring tested here.
                    if (networkInfo.getCellId() != null && networkInfo.getNetworkName() != null && networkInfo.getNetworkName().toLowerCase().contains("jio")) {
                        AppConfig.getInstance(context);
                        testHistory.setBand(AppConfig.getBandFromCgi(networkInfo.getCellId()));
                    }
                }
                // On NR the band comes straight from the parameter holder when present.
                if (networkCategory != null && "NR".equalsIgnoreCase(networkCategory)) {
                    if (networkInfo.getBand() != null) {
                        testHistory.setBand(networkInfo.getBand());
                    }
                }
            }
            setLocationParameters();
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "setNetworkInfo: Exception" + e.getMessage());
        } catch (Error error) {
            AppLogger.error(LOG_TAG, "setNetworkInfo: Error" + error.getMessage());
        }
    }


    /**
     * set location parameters in test history
     */
    private void setLocationParameters() {
        // GPS on, or the location-allowed flag set, writes latitude, longitude and accuracy when a
        // location exists. With neither, all three are set to null.
        try {
            if (NetworkUtils.getInstance(context).isGpsEnabled()) {
                if (location != null) {
                    Double latitude = location.getLatitude();
                    Double longitude = location.getLongitude();
                    testHistory.setLatitude(latitude);
                    testHistory.setLongitude(longitude);
                    testHistory.setGpsAccuracy((location.getAccuracy()));
                }
            } else if (AppConfig.getInstance(context).isLocationAllowed() != null && AppConfig.getInstance(context).isLocationAllowed()) {
                if (location != null) {

                    Double latitude = location.getLatitude();
                    Double longitude = location.getLongitude();
                    testHistory.setLatitude(latitude);
                    testHistory.setLongitude(longitude);
                    testHistory.setGpsAccuracy((location.getAccuracy()));
                }
            } else {
                testHistory.setLatitude(null);
                testHistory.setLongitude(null);
                testHistory.setGpsAccuracy(null);

            }
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "setLocationParameters : Exception" + e.getMessage());
        } catch (Error error) {
            AppLogger.error(LOG_TAG, "setLocationParameters : Error" + error.getMessage());
        }
    }

    /**
     * The category chooses which metric group is copied: LTE and NR share SINR, RSRP, RSRQ and
     * RSSI, 3G gets RSCP, Ec/No and Ec/Io, 2G gets RxLevel and RxQuality, and WiFi gets SNR and
     * WiFi RSSI. Other categories, including "5G", and a null holder write nothing.
     */
    private void setSignalParameters(RecipeSignalParamHolder paramHolder) {

        if (paramHolder != null) {

            if ("LTE".equalsIgnoreCase(networkCategory) || "NR".equalsIgnoreCase(networkCategory)) {
                testHistory.setAvgSinr((paramHolder.getAvgSinr()));
                testHistory.setMinSinr((paramHolder.getMinSinr()));
                testHistory.setMaxSinr((paramHolder.getMaxSinr()));
                testHistory.setAvgRsrp((paramHolder.getAvgRsrp()));
                testHistory.setMinRsrp((paramHolder.getMinRsrp()));
                testHistory.setMaxRsrp((paramHolder.getMaxRsrp()));
                testHistory.setAvgRsrq((paramHolder.getAvgRsrq()));
                testHistory.setMinRsrq((paramHolder.getMinRsrq()));
                testHistory.setMaxRsrq((paramHolder.getMaxRsrq()));
                testHistory.setAvgRssi((paramHolder.getAvgRssi()));
                testHistory.setMinRssi((paramHolder.getMinRssi()));
                testHistory.setMaxRssi((paramHolder.getMaxRssi()));

            } else if ("3G".equalsIgnoreCase(networkCategory)) {
                testHistory.setMinRscp((paramHolder.getMinRscp()));
                testHistory.setMaxRscp((paramHolder.getMaxRscp()));
                testHistory.setAvgRscp((paramHolder.getAvgRscp()));

                testHistory.setMinEcNo((paramHolder.getMinEcNo()));
                testHistory.setMaxEcNo((paramHolder.getMaxEcNo()));
                testHistory.setAvgEcNo((paramHolder.getAvgEcNo()));

                testHistory.setMinEcIo((paramHolder.getMinEcIo()));
                testHistory.setMaxEcIo((paramHolder.getMaxEcIo()));
                testHistory.setAvgEcIo((paramHolder.getAvgEcIo()));

            } else if ("2G".equalsIgnoreCase(networkCategory)) {
                testHistory.setMinRxLevel((paramHolder.getMinRxLevel()));
                testHistory.setMaxRxLevel((paramHolder.getMaxRxLevel()));
                testHistory.setAvgRxLevel((paramHolder.getAvgRxLevel()));

                testHistory.setMinRxquality((paramHolder.getMinRxQuality()));
                testHistory.setMaxRxquality((paramHolder.getMaxRxQuality()));
                testHistory.setAvgRxquality((paramHolder.getAvgRxQuality()));
            } else if ("WiFi".equalsIgnoreCase(networkCategory)) {
                testHistory.setAvgSnr((paramHolder.getAvgSnr()));
                testHistory.setMinSnr((paramHolder.getMinSnr()));
                testHistory.setMaxSnr((paramHolder.getMaxSnr()));

                testHistory.setWifiAvgRssi((paramHolder.getAvgWifiRssi()));
                testHistory.setWifiMinRssi((paramHolder.getMinWifiRssi()));
                testHistory.setWifiMaxRssi((paramHolder.getMaxWifiRssi()));
            }
        }
    }


    /**
     * sleeps for one second
     */
    private void pauseOneSecond() {
        // Blocks the calling thread for one second; an interrupt only prints its stack trace and
        // returns early.
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException iE) {
            iE.printStackTrace();
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "sleep(): Exception" + e.getMessage());
        } catch (Error error) {
            AppLogger.error(LOG_TAG, "sleep(): Error" + error.getMessage());
        }
    }
}
