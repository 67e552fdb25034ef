/*
 * Collects signal-quality readings for the current network type and summarizes them into a
 * RecipeSignalParamHolder. A lazily created shared instance registers with SignalMonitor and a
 * WifiMonitor, and a timer restarts signal listening every second. Each signal callback records
 * cell identities, adds the reading to per-metric sample lists and flushes them as means into
 * signalParamList. WiFi callbacks fill and flush the WiFi lists the same way. getRecipeParams
 * turns the accumulated means into first, last and average values, then clears them so the next
 * call covers only later readings. removeInstance stops the timer and detaches the listeners.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvcommonutil.bean.SignalParameters;
import com.welvador.nvengineer.holders.SignalParamListHolder;
import com.welvador.nvengineer.recipes.beans.RecipeSignalParamHolder;
import com.welvador.nvengineer.recipes.beans.RecipeWOResultHolder;
import com.welvador.nvengineer.recipes.beans.WifiParameterHolder;
import com.welvador.nvengineer.recipes.utils.WifiMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RecipeCaptureUtil implements SignalListener, WifiParameterCallback {
    /**
     * Log tag used by every AppLogger and Log call in this class.
     */
    public static final String TAG = "n31";
    /**
     * Shared object returned by getInstance; removeInstance sets it to null so the next
     * getInstance call builds a new one.
     */
    public static RecipeCaptureUtil instance;
    /**
     * Static, so each constructor call replaces it for every user, including getContext and the
     * address task.
     */
    public static Context context;
    /**
     * Gates only the capture-and-flush step of a signal callback; loadNetworkParams still runs
     * while it is false.
     */
    public boolean canCapture = true;
    /**
     * Set from the dual-SIM check at construction and passed to every cell parameter lookup.
     */
    public boolean useCachedParams;
    /**
     * Holds the per-flush means that buildRecipe summarizes; getRecipeParams clears its signal and
     * WiFi values after each build.
     */
    public SignalParamListHolder signalParamList;
    public RecipeSignalParamHolder recipeParams;
    public RecipeWOResultHolder woResultHolder;
    public String currentAddress;
    /**
     * networkType is read once at construction and decides which sample lists are filled, flushed
     * and summarized; fallbackNetworkType is read only by buildRecipe.
     */
    public String networkType,fallbackNetworkType;
    /**
     * Mean fields keep the last flushed value and are not cleared by getRecipeParams, so the fill
     * methods use them when signalParamList has no values for a metric.
     */
    public Integer meanLteRsrp, meanLteRsrq, meanLteSinr;
    /**
     * The Valid flags reflect only the latest sample, while has2gSeen and hasEcioSeen stay true
     * once any value has arrived.
     */
    public boolean has2gValid;
    public boolean has2gSeen;
    public boolean hasRscpValid;
    public boolean hasEcioValid;
    public boolean hasEcioSeen;
    /**
     * Sample lists are filled by the set methods and storeWifiParams and emptied by the matching
     * flush method.
     */
    public ArrayList<Integer> lteRsrpList = null;
    public ArrayList<Integer> lteRsrqList = null;
    public ArrayList<Integer> lteSinrList = null;
    public ArrayList<Double> lteRssiList = null;
    public Double meanLteRssiValue;
    public ArrayList<Integer> threeGRscpList = null;
    public ArrayList<Integer> threeGEcioList = null;
    public ArrayList<Integer> threeGSnrList = null;
    public ArrayList<Integer> threeGRssiList = null;
    public Integer mean3gRscp, mean3gEcio, mean3gSnr, mean3gRssi;
    public ArrayList<Integer> twoGRssiList = null;
    public ArrayList<Integer> twoGBerList = null;
    public Integer mean2gRssi, mean2gBer;
    /**
     * Maps an "eNB_cell" key built by recordCellCode to the number of signal callbacks that
     * resolved to that cell.
     */
    public Map<String, Integer> cellCounts = null;
    public ArrayList<Integer> wifiRssiList = null;
    public ArrayList<Integer> wifiSnrList = null;
    public ArrayList<Double> wifiEcioList = null, wifiSampleList = null, signalSampleList = null;
    /**
     * Null whenever no schedule is active; stopScheduledTimer nulls it because a cancelled Timer
     * cannot take new tasks.
     */
    public Timer timer = null;
    public Long startTime;
    public TimerTask samplingTask;
    public WifiMonitor wifiMonitor;
    public WifiParameterHolder wifiParams;
    /**
     * True while wifiMonitor is registered as a receiver; stops loadNetworkParams from registering
     * it twice and tells removeInstance whether to unregister.
     */
    private boolean wifiReceiverRegistered;



    /**
     * The context argument is used only when no instance exists; later calls return the existing
     * object unchanged.
     */
    public static RecipeCaptureUtil getInstance(Context context) {
        AppLogger.log(TAG, "getInstance()");
        if (instance == null) {
            instance = new RecipeCaptureUtil(context);
        }
        return instance;
    }

    public void removeInstance() {
        AppLogger.log(TAG, "removeInstance() START");
        try {
            // Cleared before the teardown steps, so even if one of them throws, getInstance is
            // free to build a fresh object.
            instance = null;
            stopScheduledTimer();
            SignalMonitor.getInstance(context).removeListener(this);
            SignalMonitor.getInstance(context).stopListener(SimType.DATA_SIM);

            if (wifiMonitor != null) {
                wifiMonitor.removeListener(this);
                // The monitor is registered only when loadNetworkParams saw a WiFi connection,
                // so it is unregistered only in that case.
                if (wifiReceiverRegistered) {
                    context.unregisterReceiver(wifiMonitor);
                    wifiReceiverRegistered = false;
                }
            }

            WebTestCollector.getInstance(context);
            WebTestCollector.resetInstance();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logError(TAG, "removeInstance() Exception: " + e.getMessage());
        } catch (Error e) {
            e.printStackTrace();
            AppLogger.logError(TAG, "removeInstance() Error: " + e.getMessage());

        }
    }

    /**
     * The static context is stored before any helper is asked for an instance, and the constructor
     * returns only after setCurrentLocation has waited for the address lookup.
     */
    public RecipeCaptureUtil(Context context) {
        AppLogger.log(TAG, "RecipeCaptureUtil()");
        RecipeCaptureUtil.context = context;
        startTime = System.currentTimeMillis();
        // Not updated later, though loadNetworkParams checks the live connection type separately
        // for receiver registration.
        networkType = NetworkUtils.getInstance(context).getNetworkCategory();
        useCachedParams = NetworkParamHelper.getInstance(context).isDualSimPhone();
        initializeValues();
        SimStateChecker.getInstance(context).checkSimState();
        // Added only after initializeValues, so a callback arriving at once finds the lists and
        // holders in place.
        SignalMonitor.getInstance(context).addListener(this);
        startAndScheduleTimer();
        setCurrentLocation();
    }


    public void setCanCapture(boolean canCapture) {
        AppLogger.log(TAG, "setCanCapture(): " + canCapture);
        this.canCapture = canCapture;
    }

    /**
     * The clear runs after the build, so the returned holder keeps its values while the next call
     * sees only means flushed after this one; when nothing new was flushed, the fill methods fall
     * back to the mean fields.
     */
    public RecipeSignalParamHolder getRecipeParams() {
        buildRecipe();
        signalParamList.clearSignalValues();
        signalParamList.clearWifiValues();
        return recipeParams;
    }

    public WifiParameterHolder getWifiParams() {
        return wifiParams;
    }

    /**
     * Replaces every list, both holders and wifiMonitor with new objects, dropping any earlier
     * samples, flushed means and cell counts.
     */
    public final void initializeValues() {
        AppLogger.log(TAG, "initializeValues() START");
        lteRssiList = new ArrayList<>();
        lteRsrpList = new ArrayList<>();
        lteRsrqList = new ArrayList<>();
        lteSinrList = new ArrayList<>();
        threeGRscpList = new ArrayList<>();
        threeGEcioList = new ArrayList<>();
        threeGSnrList = new ArrayList<>();
        threeGRssiList = new ArrayList<>();
        twoGRssiList = new ArrayList<>();
        twoGBerList = new ArrayList<>();
        wifiRssiList = new ArrayList<>();
        wifiSampleList = new ArrayList<>();
        wifiEcioList = new ArrayList<>();
        wifiSnrList = new ArrayList<>();
        signalSampleList = new ArrayList<>();
        cellCounts = new HashMap<>();
        signalParamList = new SignalParamListHolder();
        woResultHolder = new RecipeWOResultHolder();
        wifiMonitor = new WifiMonitor();
        wifiMonitor.addListener(this);
        AppLogger.log(TAG, "initializeValues() END");
    }

    /**
     * Reuses an existing timer or creates one, restarts listening at once, then schedules the task
     * with zero delay and a 1000 ms period. Calling it again on the same timer adds a second task
     * alongside the first.
     */
    public final void startAndScheduleTimer() {
        AppLogger.log(TAG, "startAndScheduleTimer()");
        if (timer == null) {
            timer = new Timer();
        }
        SignalMonitor.getInstance(context).restartListening();

        // Re-triggers signal listening once per second
        samplingTask = new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "TimerTask()");
                SignalMonitor.getInstance(context).restartListening();
            }
        };

        AppLogger.log(TAG, "startAndScheduleTimer() scheduleAtFixedRate");
        timer.scheduleAtFixedRate(samplingTask, 0, 1000);
    }

    public final void stopScheduledTimer() {
        AppLogger.log(TAG, "stopScheduledTimer()");
        if (timer != null) {
            // cancel stops future runs, purge drops cancelled tasks from the queue, and nulling
            // lets startAndScheduleTimer create a new Timer.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onSignalStrengthsChanged(SignalParameters signalParameters) {
        Log.d(TAG, "onSignalStrengthsChanged() signalParameters: " + signalParameters.toString());
        loadNetworkParams();
        if (canCapture) {
            captureSignalParameters(signalParameters);
            flushByNetworkType();
        }
    }

    /**
     * For WiFi the SSID is passed where other types pass the network type. Receiver registration
     * follows the current connection type, not the networkType fixed at construction, and is
     * done once, on the first call that sees WiFi.
     */
    public final void loadNetworkParams() {

        // This lookup runs on every signal callback, even while canCapture is false, so cellCounts
        // keeps growing while capture is paused.
        if (networkType != null) {
            NetworkParamHolder networkParamHolder;
            if (networkType.equalsIgnoreCase("WiFi")) {
                String ssid = NetworkUtils.getInstance(context).getWifiSsid();
                networkParamHolder = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(ssid, useCachedParams);
            } else {
                networkParamHolder = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(networkType, useCachedParams);
            }

            if (networkParamHolder != null && networkParamHolder.getCellId() != null) {
                recordCellCode(networkParamHolder);
            }
        }
        String activeNetwork = NetworkUtils.getInstance(context).getConnectionType();
        // The receiver gets WIFI_STATE_CHANGED_ACTION broadcasts from wifiMonitor; the flag keeps
        // later callbacks from registering it again.
        if (activeNetwork.equalsIgnoreCase("Wifi") && !wifiReceiverRegistered)
        {
            IntentFilter intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
            context.registerReceiver(wifiMonitor, intentFilter);
            wifiReceiverRegistered = true;
        }
    }

    /**
     * NR uses the LTE lists; types other than the five listed flush nothing.
     */
    public final void flushByNetworkType() {
        if ("LTE".equalsIgnoreCase(networkType)) {
            flushLteSamples();
        } else if ("NR".equalsIgnoreCase(networkType)) {
            flushLteSamples();
        } else if ("3G".equalsIgnoreCase(networkType)) {
            flush3gStats();
        } else if ("2G".equalsIgnoreCase(networkType)) {
            flush2gStats();
        } else if ("WiFi".equalsIgnoreCase(networkType)) {
            flushWifiSamples();
        }
    }

    /**
     * Each non-empty list is averaged into its mean field before any add, so the mean is updated
     * even when the probe-test phase blocks the add, and buildRecipe's fallback can still report
     * it. All four lists are cleared at the end whether or not they held samples.
     */
    public final void flushLteSamples() {
        // While a probe test runs, values are only recorded during the matching phase
        if (lteRssiList.size() != 0) {
            meanLteRssiValue = AppUtils.averageOfDoubles(lteRssiList);
            if(ActiveProbeTest.isTestRunning){
                if(ActiveProbeTest.isDownloadingRunning)
                    signalParamList.addLteRssi(meanLteRssiValue);
            }
            else {
                signalParamList.addLteRssi(meanLteRssiValue);
            }
        }
        if (lteRsrpList.size() != 0) {
            // Example: an RSRP sample taken while a probe test runs outside its upload phase
            // updates meanLteRsrp but is not added, so a recipe built with no RSRP values in
            // signalParamList reports that mean.
            meanLteRsrp = AppUtils.averageOfIntegers(lteRsrpList);
            if(ActiveProbeTest.isTestRunning){
                if(ActiveProbeTest.isUploadingRunning)
                    signalParamList.addLteRsrp(meanLteRsrp);
            }
        else {
                    signalParamList.addLteRsrp(meanLteRsrp);
            }
        }
        if (lteRsrqList.size() != 0) {
            meanLteRsrq = AppUtils.averageOfIntegers(lteRsrqList);
            // RSRQ and SINR are added whatever the probe-test phase.
            signalParamList.addLteRsrq(meanLteRsrq);
        }
        if (lteSinrList.size() != 0) {
            meanLteSinr = AppUtils.averageOfIntegers(lteSinrList);
            signalParamList.addLteSinr(meanLteSinr);
        }
        lteRssiList.clear();
        lteRsrpList.clear();
        lteRsrqList.clear();
        lteSinrList.clear();
    }

    public final void flush3gStats() {
        if (threeGRscpList.size() != 0) {
            mean3gRscp = AppUtils.averageOfIntegers(threeGRscpList);
            signalParamList.addThreeGRscp(mean3gRscp);
        }
        if (threeGEcioList.size() != 0) {
            mean3gEcio = AppUtils.averageOfIntegers(threeGEcioList);
            signalParamList.addThreeGEcio(mean3gEcio);
        }
        if (threeGSnrList.size() != 0) {
            mean3gSnr = AppUtils.averageOfIntegers(threeGSnrList);
            signalParamList.addThreeGSnr(mean3gSnr);
        }
        if (threeGRssiList.size() != 0) {
            mean3gRssi = AppUtils.averageOfIntegers(threeGRssiList);
            signalParamList.addThreeGRssi(mean3gRssi);
        }
        threeGRssiList.clear();
        threeGSnrList.clear();
        threeGEcioList.clear();
        threeGRscpList.clear();
    }

    public final void flush2gStats() {
        if (twoGRssiList.size() != 0) {
            mean2gRssi = AppUtils.averageOfIntegers(twoGRssiList);
            signalParamList.addTwoGRssi(mean2gRssi);
        }
        if (twoGBerList.size() != 0) {
            mean2gBer = AppUtils.averageOfIntegers(twoGBerList);
            signalParamList.addTwoGBer(mean2gBer);
        }
        twoGRssiList.clear();
        twoGBerList.clear();
    }

    /**
     * SNR, RSSI and ECIO means are each added to signalParamList, then all WiFi lists are cleared.
     */
    public final void flushWifiSamples() {
        Integer meanWifiRssi = 0;
        Integer meanWifiSnr = 0;
        Double meanWifiEcio = 0D;

        // False only when both tests are running at once; then the SNR mean is neither computed
        // nor added.
        if(!ActiveProbeTest.isTestRunning ||  !ThroughputTest.isTestRunning){
            meanWifiSnr = AppUtils.averageOfIntegers(wifiSnrList);
            signalParamList.addWifiSnr(meanWifiSnr);
        }

        meanWifiRssi = AppUtils.averageOfIntegers(wifiRssiList);
        meanWifiEcio = AppUtils.averageOfDoubles(wifiEcioList);

        signalParamList.addWifiRssi(meanWifiRssi);
        // ECIO is added only when its mean is non-null and not NaN; RSSI has no such check.
        if (meanWifiEcio != null && !Double.isNaN(meanWifiEcio)) {
            signalParamList.addWifiEcio(meanWifiEcio);
        }

        wifiSampleList.clear();
        wifiSnrList.clear();
        wifiRssiList.clear();
        wifiEcioList.clear();

    }

    /**
     * Only 2G, 3G, LTE and NR add samples here, NR into the LTE lists; WiFi samples come from
     * storeWifiParams instead.
     */
    public final void captureSignalParameters(SignalParameters signalParameter) {
        Log.d(TAG, "captureSignalParameters() START");
        try {
            if("WiFi".equalsIgnoreCase(networkType)) {
                NetworkUtils.getInstance(context).getWifiSsid();
            }
            // A null argument is replaced by SignalMonitor's latest parameters, and if that is
            // also null nothing is added.
            if(null == signalParameter) signalParameter = SignalMonitor.getInstance(context).getSignalParameters();

                if(null != signalParameter) {
                    Log.d(TAG, "captureSignalParameters() signalParameters: " + signalParameter.toString());
                    if ("2G".equalsIgnoreCase(networkType)) {
                        set2GSignalParams(signalParameter);
                    } else if ("3G".equalsIgnoreCase(networkType)) {
                        set3GSignalParams(signalParameter);
                    } else if ("LTE".equalsIgnoreCase(networkType)) {
                        setLteSignalParams(signalParameter);

                    } else if ("NR".equalsIgnoreCase(networkType)) {
                        setLteSignalParams(signalParameter);

                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.log(TAG, "captureSignalParameters() Exception: " + e.getMessage());
        } catch (Error e) {
            e.printStackTrace();
            AppLogger.log(TAG, "captureSignalParameters() Error: " + e.getMessage());
        }
        Log.d(TAG, "captureSignalParameters() END");
    }

    /**
     * Adds each non-null metric to its list; hasRscpValid and hasEcioValid track only this
     * reading, while hasEcioSeen is never reset in this class.
     */
    public final void set3GSignalParams(SignalParameters signalParams) {
        AppLogger.log(TAG, "set3GSignalParams() START");
        try {
            if (signalParams.getThreeGRssi() != null) {
                threeGRssiList.add(signalParams.getThreeGRssi());
            }
            if (signalParams.getRscp() != null) {
                hasRscpValid = true;
                threeGRscpList.add(signalParams.getRscp());
            } else {
                hasRscpValid = false;
            }

            if (signalParams.getEcio() != null) {
                AppLogger.log(TAG, "ECIO: " + signalParams.getEcio());
                hasEcioValid = true;
                hasEcioSeen = true;
                threeGEcioList.add(signalParams.getEcio());
            } else {
                hasEcioValid = false;
            }

            if (signalParams.getThreeGSnr() != null) {
                threeGSnrList.add(signalParams.getThreeGSnr());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.log(TAG, "set3GSignalParams() Exception: " + e.getMessage());
        } catch (Error e) {
            e.printStackTrace();
            AppLogger.log(TAG, "set3GSignalParams() Error: " + e.getMessage());
        }
        AppLogger.log(TAG, "set3GSignalParams() END");
    }


    /**
     * Same pattern for 2G: RSSI and BER are appended when present, and has2gSeen stays true once
     * any BER arrived.
     */
    public final void set2GSignalParams(SignalParameters signalParams) {
        AppLogger.log(TAG, "set2GSignalParams() START");
        try {
            if (signalParams.getTwoGRssi() != null) {
                twoGRssiList.add(signalParams.getTwoGRssi());
            }
            if (signalParams.getBer() != null) {
                has2gValid = true;
                has2gSeen = true;
                twoGBerList.add(signalParams.getBer());
            } else {
                has2gValid = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.log(TAG, "set2GSignalParams() Exception: " + e.getMessage());
        } catch (Error e) {
            e.printStackTrace();
            AppLogger.log(TAG, "set2GSignalParams() Error: " + e.getMessage());
        }
        AppLogger.log(TAG, "set2GSignalParams() END");
    }

    public final void setLteSignalParams(SignalParameters signalParams) {
        AppLogger.log(TAG, "setLTESignalParams() START");
        try {

            if (signalParams.getRsrp() != null) {
                lteRsrpList.add(signalParams.getRsrp());
            }

            if (signalParams.getRsrq() != null) {
                lteRsrqList.add(signalParams.getRsrq());
            }

            if (signalParams.getSinr() != null) {
                // SINR is narrowed with intValue, so any fractional part is dropped before
                // averaging.
                lteSinrList.add(signalParams.getSinr().intValue());
            }
            if (signalParams.getLteRssi() != null) {
                // LTE RSSI is kept as a double to match averageOfDoubles in flushLteSamples.
                lteRssiList.add(signalParams.getLteRssi().doubleValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.log(TAG, "setLTESignalParams() Exception: " + e.getMessage());
        } catch (Error e) {
            e.printStackTrace();
            AppLogger.log(TAG, "setLTESignalParams() Error: " + e.getMessage());
        }
        AppLogger.log(TAG, "setLTESignalParams() END");
    }


    @Override
    public void onWifiParameters(WifiParameterHolder wifiInfo) {
        AppLogger.log(TAG, "wifiMonitorResponse(): " +   wifiInfo.toString());
        storeWifiParams(wifiInfo);
        flushWifiSamples();
    }

    /**
     * Keeps the latest holder for getWifiParams even when all three metrics are null; ECIO is
     * boxed as Double for averageOfDoubles.
     */
    public final void storeWifiParams(WifiParameterHolder wifiInfo) {
        wifiParams = wifiInfo;
        if (wifiInfo.getRssi() != null) {
            wifiRssiList.add(wifiInfo.getRssi());
        }

        if (wifiInfo.getSnr() != null) {
            wifiSnrList.add(wifiInfo.getSnr());
        }

        if (wifiInfo.getEcio() != null) {
            wifiEcioList.add(Double.valueOf(wifiInfo.getEcio()));
        }
    }

    /**
     * Uses the last known location only; execute().get() blocks the calling thread until
     * doInBackground returns. Any failure, including a failed or interrupted wait, is printed and
     * leaves currentAddress unchanged.
     */
    public final void setCurrentLocation() {
        AppLogger.log(TAG, "setCurrentLocation() START");
        try {
            Location location = LocationProvider.getInstance(context).getLastLocation();
            AppLogger.log(TAG, "setCurrentLocation() location:" + location);
            if (location != null) {

                currentAddress = new FindCurrentAddressTask(location)
                        .execute().get();


                AppLogger.log(TAG, "setCurrentLocation() currentAddress: " + currentAddress);
            } else {
                AppLogger.log(TAG, "setCurrentLocation() location not available!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.log(TAG, "setCurrentLocation() END");
    }

    /**
     * Inner task whose only work is the reverse lookup; the empty-to-null mapping means a
     * successful lookup sets currentAddress to null or a non-empty string.
     */
    public class FindCurrentAddressTask extends AsyncTask<Void, Void, String> {

        public Location location;

        public FindCurrentAddressTask(Location location) {
            AppLogger.log(TAG, "FindCurrentAddressTask()");
            this.location = location;
        }

        @Override
        public String doInBackground(Void... params) {
            AppLogger.log(TAG, "FindCurrentAddressTask doInBackground()");
            if (location != null) {
                String address = AppUtils.getAddressFromLocation(context, location);
                return address.isEmpty() ? null : address;
            }
            return null;
        }
    }

    /**
     * A new holder per call keeps fields from an earlier build out of this one. Branches are tried
     * in the order LTE, 3G, 2G, NR, WiFi, and the first match on networkType or
     * fallbackNetworkType wins. For example, networkType WiFi with fallback 3G yields the 3G
     * recipe. WiFi is matched on networkType alone, and any other type leaves the holder as
     * constructed.
     */
    public final void buildRecipe() {
        recipeParams = new RecipeSignalParamHolder();
        if ("LTE".equalsIgnoreCase(networkType) || "LTE".equalsIgnoreCase(fallbackNetworkType)) {
            fillLteRecipe();
        } else if ("3G".equalsIgnoreCase(networkType) || "3G".equalsIgnoreCase(fallbackNetworkType)) {
            fill3gRecipe();
        } else if ("2G".equalsIgnoreCase(networkType) || "2G".equalsIgnoreCase(fallbackNetworkType)) {
            fill2gRecipe();
        } else if ("NR".equalsIgnoreCase(networkType) || "NR".equalsIgnoreCase(fallbackNetworkType)) {
            fillLteRecipe();
        } else if ("WiFi".equalsIgnoreCase(networkType)) {
            fillWifiRecipe();
        }
    }

    /**
     * First, last and average come from the per-flush means in signalParamList; with no values a
     * metric stays unset, since WiFi has no mean fallback.
     */
    public final void fillWifiRecipe() {
        if (signalParamList.getWifiRssiList() != null && signalParamList.getWifiRssiList().size() > 0) {
            recipeParams.setFirstWifiRssi(AppUtils.firstValue(signalParamList.getWifiRssiList()));
            recipeParams.setLastWifiRssi(AppUtils.lastValue(signalParamList.getWifiRssiList()));
            recipeParams.setAvgWifiRssi(AppUtils.averageOfIntegers(signalParamList.getWifiRssiList()));
        }

        if (signalParamList.getWifiSnrList() != null && signalParamList.getWifiSnrList().size() > 0) {
            recipeParams.setFirstSnr(AppUtils.firstValue(signalParamList.getWifiSnrList()));
            recipeParams.setLastSnr(AppUtils.lastValue(signalParamList.getWifiSnrList()));
            recipeParams.setAvgSnr(AppUtils.averageOfIntegers(signalParamList.getWifiSnrList()));
        }
        if(signalParamList.getWifiEcioList()!=null && signalParamList.getWifiEcioList().size() > 0){
            Double wifiEcioFirstValue = AppUtils.getFirstValue(signalParamList.getWifiEcioList());
            if (wifiEcioFirstValue != null && !wifiEcioFirstValue.isNaN()) {
                // Rounds to two decimals through text; Locale.US gives the "." separator that
                // Double.valueOf parses, e.g. -3.456 becomes "-3.46" and then -3.46.
                recipeParams.setFirstWifiEcio(Double.valueOf(String.format(Locale.US, "%.2f", wifiEcioFirstValue)));
            }

            Double wifiEcioLastValue = AppUtils.getLastValue(signalParamList.getWifiEcioList());
            if (wifiEcioLastValue != null && !wifiEcioLastValue.isNaN()) {
                recipeParams.setLastWifiEcio(Double.valueOf(String.format(Locale.US, "%.2f", wifiEcioLastValue)));
            }

            Double wifiEcioAverageValue = AppUtils.averageOfDoubles(signalParamList.getWifiEcioList());
            if (wifiEcioAverageValue != null && !wifiEcioAverageValue.isNaN()) {
                recipeParams.setAvgWifiEcio(Double.valueOf(String.format(Locale.US, "%.2f", wifiEcioAverageValue)));
            }
        }


    }

    /**
     * When a list in signalParamList is empty, the last mean is used for first, last and average
     * alike. The RSSI fallback is skipped if that mean is null or NaN, but RSRP, RSRQ and SINR
     * copy their mean even when it is null.
     */
    public final void fillLteRecipe() {
        if (signalParamList.getLteRssiList() != null && signalParamList.getLteRssiList().size() > 0) {
            Double rssiFirstValue = AppUtils.getFirstValue(signalParamList.getLteRssiList());
            if (rssiFirstValue != null && !rssiFirstValue.isNaN()) {
                recipeParams.setFirstLteRssi(Double.valueOf(String.format(Locale.US, "%.2f", rssiFirstValue)));
            }

            Double rssiLastValue = AppUtils.getLastValue(signalParamList.getLteRssiList());
            if (rssiLastValue != null && !rssiLastValue.isNaN()) {
                recipeParams.setLastLteRssi(Double.valueOf(String.format(Locale.US, "%.2f", rssiLastValue)));
            }

            Double rssiAverageValue = AppUtils.averageOfDoubles(signalParamList.getLteRssiList());
            if (rssiAverageValue != null && !rssiAverageValue.isNaN()) {
                recipeParams.setAvgLteRssi(Double.valueOf(String.format(Locale.US, "%.2f", rssiAverageValue)));
            }
        }else{
            // No collected samples: fall back to the latest mean
            if(meanLteRssiValue != null && !meanLteRssiValue.isNaN())
            {
                recipeParams.setFirstLteRssi(Double.valueOf(String.format(Locale.US, "%.2f", meanLteRssiValue)));
                recipeParams.setLastLteRssi(Double.valueOf(String.format(Locale.US, "%.2f", meanLteRssiValue)));
                recipeParams.setAvgLteRssi(Double.valueOf(String.format(Locale.US, "%.2f", meanLteRssiValue)));
            }
        }


        if (signalParamList.getLteRsrpList() != null && signalParamList.getLteRsrpList().size() > 0) {
            recipeParams.setFirstLteRsrp(AppUtils.firstValue(signalParamList.getLteRsrpList()));
            recipeParams.setLastLteRsrp(AppUtils.lastValue(signalParamList.getLteRsrpList()));
            recipeParams.setAvgLteRsrp(AppUtils.averageOfIntegers(signalParamList.getLteRsrpList()));
        }else{
            recipeParams.setFirstLteRsrp(meanLteRsrp);
            recipeParams.setLastLteRsrp(meanLteRsrp);
            recipeParams.setAvgLteRsrp(meanLteRsrp);
        }

        if (signalParamList.getLteRsrqList() != null && signalParamList.getLteRsrqList().size() > 0) {
            recipeParams.setFirstLteRsrq(AppUtils.firstValue(signalParamList.getLteRsrqList()));
            recipeParams.setLastLteRsrq(AppUtils.lastValue(signalParamList.getLteRsrqList()));
            recipeParams.setAvgLteRsrq(AppUtils.averageOfIntegers(signalParamList.getLteRsrqList()));
        }else{
            recipeParams.setFirstLteRsrq(meanLteRsrq);
            recipeParams.setLastLteRsrq(meanLteRsrq);
            recipeParams.setAvgLteRsrq(meanLteRsrq);
        }
        if (signalParamList.getLteSinrList() != null && signalParamList.getLteSinrList().size() > 0) {
            recipeParams.setFirstLteSinr(AppUtils.firstValue(signalParamList.getLteSinrList()));
            recipeParams.setLastLteSinr(AppUtils.lastValue(signalParamList.getLteSinrList()));
            recipeParams.setAvgLteSinr(AppUtils.averageOfIntegers(signalParamList.getLteSinrList()));
        }else{
            recipeParams.setFirstLteSinr(meanLteSinr);
            recipeParams.setLastLteSinr(meanLteSinr);
            recipeParams.setAvgLteSinr(meanLteSinr);
        }



    }

    /**
     * Same pattern for RSSI, RSCP and ECIO, each falling back to its last mean, which is null if
     * nothing was ever flushed.
     */
    public final void fill3gRecipe() {
        if (signalParamList.getThreeGRssiList() != null && signalParamList.getThreeGRssiList().size() > 0) {
            recipeParams.setFirstThreeGRssi(AppUtils.firstValue(signalParamList.getThreeGRssiList()));
            recipeParams.setLastThreeGRssi(AppUtils.lastValue(signalParamList.getThreeGRssiList()));
            recipeParams.setAvgThreeGRssi(AppUtils.averageOfIntegers(signalParamList.getThreeGRssiList()));
        }else{
            recipeParams.setFirstThreeGRssi(mean3gRssi);
            recipeParams.setLastThreeGRssi(mean3gRssi);
            recipeParams.setAvgThreeGRssi(mean3gRssi);
        }
        if (signalParamList.getThreeGRscpList() != null && signalParamList.getThreeGRscpList().size() > 0) {
            recipeParams.setFirstThreeGRscp(AppUtils.firstValue(signalParamList.getThreeGRscpList()));
            recipeParams.setLastThreeGRscp(AppUtils.lastValue(signalParamList.getThreeGRscpList()));
            recipeParams.setAvgThreeGRscp(AppUtils.averageOfIntegers(signalParamList.getThreeGRscpList()));
        }else{
            recipeParams.setFirstThreeGRscp(mean3gRscp);
            recipeParams.setLastThreeGRscp(mean3gRscp);
            recipeParams.setAvgThreeGRscp(mean3gRscp);
        }

        if (signalParamList.getThreeGEcioList() != null && signalParamList.getThreeGEcioList().size() > 0) {
            recipeParams.setFirstThreeGEcio(AppUtils.firstValue(signalParamList.getThreeGEcioList()));
            recipeParams.setLastThreeGEcio(AppUtils.lastValue(signalParamList.getThreeGEcioList()));
            recipeParams.setAvgThreeGEcio(AppUtils.averageOfIntegers(signalParamList.getThreeGEcioList()));
        }else{
            recipeParams.setFirstThreeGEcio(mean3gEcio);
            recipeParams.setLastThreeGEcio(mean3gEcio);
            recipeParams.setAvgThreeGEcio(mean3gEcio);
        }
    }

    /**
     * Same pattern for 2G RSSI and BER, with the same null fallback.
     */
    public final void fill2gRecipe() {
        if (signalParamList.getTwoGRssiList() != null && signalParamList.getTwoGRssiList().size() > 0) {
            recipeParams.setFirstTwoGRssi(AppUtils.firstValue(signalParamList.getTwoGRssiList()));
            recipeParams.setLastTwoGRssi(AppUtils.lastValue(signalParamList.getTwoGRssiList()));
            recipeParams.setAvgTwoGRssi(AppUtils.averageOfIntegers(signalParamList.getTwoGRssiList()));
        }else{
            recipeParams.setFirstTwoGRssi(mean2gRssi);
            recipeParams.setLastTwoGRssi(mean2gRssi);
            recipeParams.setAvgTwoGRssi(mean2gRssi);
        }


        if (signalParamList.getTwoGBerList() != null && signalParamList.getTwoGBerList().size() > 0) {
            recipeParams.setFirstTwoGBer(AppUtils.firstValue(signalParamList.getTwoGBerList()));
            recipeParams.setLastTwoGBer(AppUtils.lastValue(signalParamList.getTwoGBerList()));
            recipeParams.setAvgTwoGBer(AppUtils.averageOfIntegers(signalParamList.getTwoGBerList()));
        }else{
            recipeParams.setFirstTwoGBer(mean2gBer);
            recipeParams.setLastTwoGBer(mean2gBer);
            recipeParams.setAvgTwoGBer(mean2gBer);
        }
    }

    // Splits the cell identity into its eNB part (upper bits) and local cell part (lowest 8 bits)
    public final void recordCellCode(NetworkParamHolder networkParamHolder) {
        // Example: cell id 25857 is binary 110010100000001, giving eNB 101 and cell 1 and the key
        // "101_1".
        String binaryString = Integer.toBinaryString(networkParamHolder.getCellId());

        // Ids up to 255 have at most 8 binary digits and are skipped, since they have no eNB part.
        if (binaryString.length() > 8) {
            String eNb = binaryString.substring(0, binaryString.length() - 8);
            String cellId = binaryString.substring(binaryString.length() - 8);

            int enbVal = Integer.parseInt(eNb, 2);
            int cellVal = Integer.parseInt(cellId, 2);

            String combined = enbVal + "_" + cellVal;

            if (cellCounts != null) {
                // New keys start at 1 and repeats are incremented, so the value counts callbacks
                // that resolved to this cell.
                if (!cellCounts.containsKey(combined)) {
                    cellCounts.put(combined, 1);
                } else {
                    int count = cellCounts.get(combined);
                    cellCounts.put(combined, ++count);
                }
            }
        }
    }


    /**
     * Returns the static context set by the most recent constructor call; removeInstance does not
     * clear it.
     */
    public static Context getContext() {
        return context;
    }



}
