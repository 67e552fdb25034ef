package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HomeActivity;
import com.welvador.nvengineer.beans.TestHistory;
import com.welvador.nvengineer.holders.PingValueHolder;
import com.welvador.nvengineer.holders.TransferRateHolder;
import com.welvador.nvengineer.speedometer.SpeedoLatencyView;
import com.welvador.nvengineer.speedometer.SpeedoMeterView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The running speed test: latency, then download, then upload against the selected server
 * (SpeedTest.serverHost), with the live gauges. Each second the rate measured since the phase
 * began goes to HomeActivity, which averages the samples and redraws the gauge and the graph
 * through updateSpeedometer and addGraphPoint. The finished result is saved to the history and
 * shown in ResultFragment. The fragment only works when hosted by HomeActivity.
 */
public class SpeedTestFragment extends Fragment {

    public static final String TAG = SpeedTestFragment.class.getSimpleName();
    /** Time between two rate samples. */
    public static final long SAMPLE_INTERVAL_MS = 1000L;
    public static SpeedTestFragment instance;
    /** True while the test screen exists, from onCreate to onDestroy. */
    public static boolean isActive = false;
    /** True from the start of a test until its result is shown or the test is stopped. */
    public static boolean isTestInProgress = false;
    /** Row of the last saved result; ResultFragment stores the user's comment against it. */
    public long lastTestId = -1L;
    /** Runs the sampling ticks; removing its callbacks stops the test's timing. */
    public final Handler messageHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService latencyExecutor = Executors.newSingleThreadExecutor();
    public Future<?> latencyTask;
    public HomeActivity homeActivity;
    public Context appContext;
    public SpeedoLatencyView latencyView;
    public SpeedoMeterView speedoMeterView;
    public GraphView graphView;
    public LineGraphSeries<DataPoint> downloadSeries;
    public LineGraphSeries<DataPoint> uploadSeries;
    public SpeedTest speedTest;
    public long phaseEndTime;
    /** Counts the tests started and cancelled, so a latency result of a cancelled test is dropped. */
    public int testRun;

    public static SpeedTestFragment getInstance() {
        if (instance == null) {
            instance = new SpeedTestFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity();
        homeActivity = (HomeActivity) appContext;
        isActive = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_speed_test, container, false);
        latencyView = (SpeedoLatencyView) view.findViewById(R.id.speedo_latency);
        speedoMeterView = (SpeedoMeterView) view.findViewById(R.id.speedo_meter);
        graphView = (GraphView) view.findViewById(R.id.graph_speed);
        downloadSeries = new LineGraphSeries<>();
        uploadSeries = new LineGraphSeries<>();
        graphView.addSeries(downloadSeries);
        graphView.addSeries(uploadSeries);
        // the rows where HomeActivity shows each phase's result
        homeActivity.summaryResultLayout = view.findViewById(R.id.layout_summary_result);
        homeActivity.summaryResultText = view.findViewById(R.id.tv_summary_result);
        homeActivity.summaryValueText = view.findViewById(R.id.tv_summary_value);
        homeActivity.latencyResultLayout = view.findViewById(R.id.layout_latency_result);
        homeActivity.latencyResultText = view.findViewById(R.id.tv_latency_result);
        homeActivity.latencyValueText = view.findViewById(R.id.tv_latency_value);
        homeActivity.jitterValueText = view.findViewById(R.id.tv_jitter_value);
        homeActivity.packetLossValueText = view.findViewById(R.id.tv_packet_loss_value);
        homeActivity.downloadResultLayout = view.findViewById(R.id.layout_download_result);
        homeActivity.downloadResultText = view.findViewById(R.id.tv_download_result);
        homeActivity.downloadValueText = view.findViewById(R.id.tv_download_value);
        homeActivity.uploadResultLayout = view.findViewById(R.id.layout_upload_result);
        homeActivity.uploadResultText = view.findViewById(R.id.tv_upload_result);
        homeActivity.uploadValueText = view.findViewById(R.id.tv_upload_value);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isTestInProgress) {
            startTest();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    /**
     * Starts a new test with a fresh history row; the latency runs off the main thread.
     */
    public void startTest() {
        AppLogger.log(TAG, "startTest() server " + SpeedTest.serverHost);
        isTestInProgress = true;
        HomeActivity.isTestRunning = true;
        HomeActivity.testHistory = new TestHistory();
        HomeActivity.testHistory.setStartedOn(System.currentTimeMillis());
        HomeActivity.dataHolderList.clear();
        HomeActivity.uploadDataHolders.clear();
        homeActivity.resetTestView();
        final Context context = appContext;
        final int run = ++testRun;
        latencyTask = latencyExecutor.submit(new Runnable() {
            @Override
            public void run() {
                final PingValueHolder ping = new LatencyMeasurer().measureLatency(context, SpeedTest.deviceId);
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (run == testRun) {
                            onLatencyMeasured(ping);
                        }
                    }
                });
            }
        });
    }

    public final void onLatencyMeasured(PingValueHolder ping) {
        if (ping != null) {
            HomeActivity.testHistory.setMinLatency(ping.getMinLatency());
            HomeActivity.testHistory.setMaxLatency(ping.getMaxLatency());
            HomeActivity.testHistory.setAvgLatency(ping.getAvgLatency());
            HomeActivity.testHistory.setPcktTransmitted(ping.getPcktTransmitted());
            HomeActivity.testHistory.setPcktReceived(ping.getPcktReceived());
            HomeActivity.testHistory.setPcktLoss(ping.getPacketLoss());
            HomeActivity.testHistory.setJitter(ping.getJitter());
            if (ping.getAvgLatency() != null) {
                HomeActivity.averageLatency = ping.getAvgLatency();
                latencyView.updateValue(ping.getAvgLatency(), "Latency");
            }
        }
        homeActivity.messageHandler.sendEmptyMessage(1);
        speedTest = SpeedTest.createInstance(appContext);
        speedTest.setServerHost(SpeedTest.serverHost);
        startPhase("DOWNLOAD", SpeedTest.downloadTimeoutMs);
    }

    public final void startPhase(final String testType, long durationMs) {
        TrafficRateCalculator.getInstance().initializeValues();
        speedTest.startTest(testType, HomeActivity.networkType);
        phaseEndTime = SystemClock.uptimeMillis() + durationMs;
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if ("DOWNLOAD".equals(testType)) {
                        homeActivity.onDownloadRateReceived(TrafficRateCalculator.getInstance().getDownloadHolder());
                    } else {
                        homeActivity.addDataHolder(TrafficRateCalculator.getInstance().getUploadHolder());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (SystemClock.uptimeMillis() < phaseEndTime) {
                    messageHandler.postDelayed(this, SAMPLE_INTERVAL_MS);
                } else if ("DOWNLOAD".equals(testType)) {
                    finishDownload();
                } else {
                    finishUpload();
                }
            }
        }, SAMPLE_INTERVAL_MS);
    }

    /**
     * A null rate means HomeActivity found no traffic and has already stopped the test.
     */
    public final void finishDownload() {
        speedTest.setRunning(false);
        speedTest.shutdownDownloads();
        TransferRateHolder rate = homeActivity.calculateTransferRate(new ArrayList<>(HomeActivity.dataHolderList));
        if (rate == null) {
            return;
        }
        HomeActivity.testHistory.setMinDlRate(rate.getMin());
        HomeActivity.testHistory.setMaxDlRate(rate.getMax());
        HomeActivity.testHistory.setAvgDlRate(rate.getAvg());
        HomeActivity.testHistory.setDlPoints(HomeActivity.downloadSpeedMap.values().toString());
        homeActivity.messageHandler.sendEmptyMessage(4);
        startPhase("UPLOAD", SpeedTest.uploadTimeoutMs);
    }

    public final void finishUpload() {
        speedTest.setUploadRunning(false);
        speedTest.stop();
        TransferRateHolder rate = homeActivity.calculateTransferRate(new ArrayList<>(HomeActivity.uploadDataHolders));
        if (rate == null) {
            return;
        }
        TestHistory testHistory = HomeActivity.testHistory;
        testHistory.setMinUlRate(rate.getMin());
        testHistory.setMaxUlRate(rate.getMax());
        testHistory.setAvgUlRate(rate.getAvg());
        testHistory.setUlPoints(HomeActivity.uploadSpeedMap.values().toString());
        homeActivity.messageHandler.sendEmptyMessage(5);
        testHistory.setEndedOn(System.currentTimeMillis());
        testHistory.setType(HomeActivity.networkType);
        testHistory.setActiveTestType(HomeActivity.testType);
        testHistory.setNearestServerCity(SpeedTest.networkName);
        testHistory.setNearestServerIP(SpeedTest.serverHost);
        homeActivity.dispatchTestHistory();
        lastTestId = DbController.getInstance(appContext).insertTestHistory(testHistory);
        testHistory.setId((int) lastTestId);
        isTestInProgress = false;
        HomeActivity.isTestRunning = false;
        AppUtils.replaceFragmentWithBackStack(homeActivity.getSupportFragmentManager(), ResultFragment.getInstance());
    }

    /**
     * Stops the timing and the transfers; the gauges keep their last values.
     */
    public void stopTest() {
        cancelAllTasks();
        SpeedTest test = SpeedTest.getInstance();
        if (test != null) {
            test.setRunning(false);
            test.setUploadRunning(false);
            test.stop();
        }
        isTestInProgress = false;
    }

    public void cancelAllTasks() {
        testRun++;
        messageHandler.removeCallbacksAndMessages(null);
        if (latencyTask != null) {
            latencyTask.cancel(true);
        }
    }

    public void resetSpeedoViews() {
        if (speedoMeterView != null) {
            speedoMeterView.updateValue(0, "Download");
            latencyView.updateValue(0, "Latency");
        }
    }

    public void resetGauges() {
        resetSpeedoViews();
        if (graphView != null) {
            downloadSeries.resetData(new DataPoint[0]);
            uploadSeries.resetData(new DataPoint[0]);
        }
    }

    public void updateSpeedometer(double speed, String type) {
        if (speedoMeterView != null) {
            speedoMeterView.updateValue(speed, type);
        }
    }

    public void addGraphPoint(String type, double speed, int index) {
        if (graphView != null) {
            LineGraphSeries<DataPoint> series = "Download".equalsIgnoreCase(type) ? downloadSeries : uploadSeries;
            series.appendData(new DataPoint(index, speed), false, 100);
        }
    }
}
