/*
 * Gathers drive-test samples into running tallies, sums and value lists, then turns them into
 * averages, minimum and maximum values, doughnut charts, speed progress bars, map markers and
 * result text. getInstance keeps one instance whose public fields are shared state. Callers must
 * assign its lists, historyHolder, inflater, footerLayout and arrowButton before any method that
 * reads them runs. Speed windows need resetSums, then countSamples, then accumulateSpeedSample
 * once per sample, in that order. For sharing, takeMapSnapshot fills a screenshot layout and
 * requests a map snapshot on the main thread; snapshotCallback puts the scaled image into that
 * layout and starts QuickDriveUpdateTask.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.customgauge.CustomGauge;
import com.welvador.nvengineer.holders.PingValueHolder;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveHistoryHolder;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveParams;
import com.welvador.nvengineer.slidingPanel.SlidingUpPanelLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every field is public and is read or written across methods, so results depend on the order in
 * which callers run the reset, accumulate, compute and bind methods.
 */
public class SpeedTestResultManager {
    /**
     * Created once by getInstance and never cleared in this class, so each later caller sees the
     * tallies, lists and views left by earlier ones until resetAll runs.
     */
    public static SpeedTestResultManager instance;
    /**
     * Reassigned on every getInstance call, even when the instance already exists. It supplies
     * marker icons, the pendingStop flag, headingView, pendingTestType and the GPS dialog.
     */
    public static QuickDriveController settings;
    /**
     * Good, fair and poor tallies per metric, filled by the accumulate methods, zeroed by
     * resetCounters and fed to the doughnut charts. downloadCount and uploadCount are the valid
     * speed samples found by countSamples, and they decide when the single average closes for
     * tests with fewer than eight samples.
     */
    public int rsrpFair, rsrpPoor, rsrpGood, rscpFair, rscpPoor, rscpGood, ecNoFair, ecNoPoor, ecNoGood, rxLevelFair, rxLevelPoor, rxLevelGood,
            rxQualityMid, rxQualityBad, rxQualityGood, sinrFair, sinrPoor, sinrGood, downloadCount, uploadCount;
    /**
     * Window state for accumulateSpeedSample. The size comes from countSamples, and the index
     * counts samples in the open window, going back to 0 each time it reaches the size.
     */
    public int downloadWindowIndex = 0, uploadWindowIndex = 0, downloadWindowSize = 0, uploadWindowSize = 0;
    /**
     * Averages start at 0. The boxed minimum and maximum fields start as null and stay null until
     * the compute methods or clearAverages assign them.
     */
    public Integer rsrpAverage = 0, rscpAverage = 0, ecNoAverage = 0, rxQualityAverage = 0, rxLevelAverage = 0, rsrpMinimum, rsrpMaximum,
            rxLevelMinimum, rxLevelMaximum, rxQualityMinimum, rxQualityMaximum, rscpMinimum, rscpMaximum, ecNoMinimum, ecNoMaximum;
    /**
     * A null or NaN downloadSpeed or uploadSpeed makes bindSpeedResults show "-". minDownload,
     * maxDownload, minUpload and maxUpload are only read here, by bindSpeedResults, and resetSums
     * nulls only the two speeds.
     */
    public Double uploadSpeed = null, downloadSpeed = null, rsrpSum = 0.0D, sinrAverage = 0.0D, sinrMinimum = 0.0D, sinrMaximum = 0.0D,
            sinrSum = 0.0D, rscpSum = 0.0D, ecNoSum = 0.0D, minDownload, maxDownload, minUpload, maxUpload, uploadSum = 0.0D,
            downloadSum = 0.0D, rxLevelSum = 0.0D, rxQualitySum = 0.0D;
    /**
     * Sample counts that divide the matching sums in the compute methods. Each rises together with
     * its sum, so a zero count always comes with a zero sum.
     */
    public long rsrpCount = 0, sinrCount = 0, rscpCount = 0, ecNoCount = 0, rxLevelCount = 0, rxQualityCount = 0, downloadSampleCounter = 0,
            uploadSampleCounter = 0;
    public final String tag = SpeedTestResultManager.class.getSimpleName();
    public String networkType, deviceModel, operatorName, testTitle, testType, totalTime, totalDistance, averageSpeed;
    public ArrayList<Long> timestamps;
    public Context appContext;
    /**
     * These start as null. Callers must assign them before any accumulate method, because those
     * methods add to them without a null check; clearSampleLists skips the ones that are still
     * null.
     */
    public List<Integer> rsrpValues, rscpValues, ecNoValues, rxLevelValues, rxQualityValues;
    /**
     * downloadAverages and uploadAverages hold one value per closed window and drive the progress
     * bars. allDownloadValues and allUploadValues keep every valid raw sample.
     */
    public List<Double> sinrValues, secondaryValues, downloadAverages = null, uploadAverages = null, allDownloadValues = null,
            allUploadValues = null;
    public FrameLayout footerLayout, mapFrame;
    public ImageButton arrowButton;
    /**
     * The window sums hold the running total of the open window. The latency, jitter and
     * packet-loss sums are added to by accumulatePingStats and are not zeroed by resetAll.
     */
    public double uploadWindowSum, downloadWindowSum, latencySum = 0.0D, jitterSum = 0.0D, packetLossSum = 0.0D,
            latencyAverage = 0.0D, jitterAverage = 0.0D, packetLossAverage = 0.0D;
    /**
     * Counts only samples that carry a latency, so it can be smaller than the number of samples
     * with jitter or packet loss.
     */
    public int pingCount = 0;
    public ArrayList<LatLng> routePoints;
    public ImageView mapImageView;
    public String fileName = null, dataDirectory;
    public QuickDriveHistoryHolder historyHolder = null;
    public List<QuickDriveParams> driveParams;
    public ProgressDialog loadingDialog;
    public ProgressBar currentDownloadBar, currentUploadBar;
    public DoughnutChartView rsrpChart, sinrChart;
    public LayoutInflater inflater;
    /**
     * Inflated once by takeMapSnapshot and reused on later snapshots, so its views keep whatever
     * state earlier populateScreenshotLayout calls set.
     */
    public View screenshotView = null;
    /**
     * Read by populateScreenshotLayout to choose the map layout (true) or the full landscape
     * layout (false). The portrait parameters of other methods do not change this field.
     */
    public boolean portrait = true;
    /**
     * Position in the params list during addRouteMarkers, used to spot the first and last points.
     */
    public int pointIndex = 0;
    /**
     * snapshotContext and snapshotDialog are set by takeMapSnapshot and read later by
     * snapshotCallback through the static getters.
     */
    public Context snapshotContext;
    public ProgressDialog snapshotDialog = null;
    /**
     * Runs when the map delivers its snapshot. By then takeMapSnapshot has filled screenshotView
     * and bound mapImageView and mapFrame.
     */
    public GoogleMap.SnapshotReadyCallback snapshotCallback = new GoogleMap.SnapshotReadyCallback() {
        @Override
        public void onSnapshotReady(Bitmap snapshot) {
            try {
                int width, height;
                // Calculate width and height to set dynamically for image
                if (mapFrame.getWidth() > 0 && mapFrame.getHeight() > 0) {
                    width = mapFrame.getWidth();
                    height = mapFrame.getHeight();
                } else {
                    // The frame reports 0 when screenshotView was inflated but never laid out. In
                    // that case the image takes the reported screen width and half its height, so
                    // a reported 1080 by 2340 screen gives 1080 by 1170.
                    width = AppUtils.getScreenWidth(getSnapshotContext(SpeedTestResultManager.this));
                    height = AppUtils.getScreenHeight(getSnapshotContext(SpeedTestResultManager.this)) / 2;
                }
                // The true flag turns on filtering so the scaled image is smoothed. The snapshot's
                // aspect ratio is not kept when the target box differs from it.
                Bitmap bmp = Bitmap.createScaledBitmap(snapshot, width, height, true);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mapImageView.getLayoutParams();
                // Setting the same params object back makes the view request a new layout pass
                // before the new bitmap is drawn.
                mapImageView.setLayoutParams(marginParams);
                mapImageView.setImageBitmap(bmp);
                // An exception earlier in this block skips both this dismissal and the task start
                // below.
                if (getSnapshotDialog(SpeedTestResultManager.this) != null && getSnapshotDialog(SpeedTestResultManager.this).isShowing()) {
                    getSnapshotDialog(SpeedTestResultManager.this).dismiss();
                }
                // Passes the cached inflater and screenshotView on to the task, with the flag set
                // to true.
                executeShareTask(inflater, screenshotView, getSnapshotContext(SpeedTestResultManager.this), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Keeps the given context for the file paths built in captureScreen and setFileName. Nothing
     * else is set up, so lists and views stay null until callers assign them.
     */
    public SpeedTestResultManager(Context context) {
        this.appContext = context;
    }

    /**
     * Only the first caller's context becomes appContext. Later calls still refresh the static
     * settings from their own context.
     */
    public static SpeedTestResultManager getInstance(Context context) {
        settings = QuickDriveController.getInstance(context);
        if (instance == null) {
            instance = new SpeedTestResultManager(context);
        }
        return instance;
    }

    // fucntions for rsrp, sinr, rscp, ecNo, rxquality, rxLevel & speed test avg, min, max reset
    public void clearAverages() {
        // Minimum and maximum values are set to 0, not null. Until a compute method runs again,
        // the bind methods read 0 for them.
        rsrpAverage = 0;
        rscpAverage = 0;
        ecNoAverage = 0;
        rxQualityAverage = 0;
        rxLevelAverage = 0;
        sinrAverage = 0.0D;
        sinrMinimum = 0.0D;
        sinrMaximum = 0.0D;
        rsrpMinimum = 0;
        rsrpMaximum = 0;
        rscpMinimum = 0;
        rscpMaximum = 0;
        ecNoMinimum = 0;
        ecNoMaximum = 0;
        rxLevelMaximum = 0;
        rxQualityMaximum = 0;
        rxLevelMinimum = 0;
        rxQualityMinimum = 0;
    }

    /**
     * Resets counters, averages, sums and lists in that order. Ping sums, pingCount and the speed
     * minimum and maximum fields keep their values.
     */
    public void resetAll() {
        resetCounters();
        clearAverages();
        resetSums();
        clearSampleLists();
    }

    public void resetSums() {
        // This also zeroes downloadCount, uploadCount and the window sizes, so countSamples must
        // run again before the next accumulateSpeedSample pass. Otherwise every sample takes the
        // under-eight path, and with downloadCount at 0 the counter never matches it, so no
        // average is added.
        downloadCount = 0;
        uploadCount = 0;
        uploadSpeed = null;
        downloadSpeed = null;
        rsrpSum = 0.0D;
        sinrSum = 0.0D;
        rscpSum = 0.0D;
        ecNoSum = 0.0D;
        rxLevelSum = 0.0D;
        rxQualitySum = 0.0D;
        downloadSum = 0.0D;
        uploadSum = 0.0D;
        rsrpCount = 0;
        sinrCount = 0;
        rscpCount = 0;
        ecNoCount = 0;
        rxLevelCount = 0;
        rxQualityCount = 0;
        downloadSampleCounter = 0;
        uploadSampleCounter = 0;
        downloadWindowIndex = 0;
        downloadWindowSize = 0;
        uploadWindowIndex = 0;
        uploadWindowSize = 0;
        uploadWindowSum = 0.0;
        downloadWindowSum = 0.0;
    }

    // Rx level: Fair between -98 and -75 dBm / Good above -75 dBm / Poor below -98 dBm.
    // Rx quality: Good 0 to 3 / Mid 4 to 6 / Bad otherwise.
    public void accumulateRxSamples(QuickDriveParams signalParameters) {
        // Fair includes both ends: -75 and -98 both count as fair, -74 as good and -99 as poor.
        // Each non-null level is tallied, stored and summed once.
        if (signalParameters.getRxLevel() != null) {
            Integer rxLevel = signalParameters.getRxLevel();
            Log.d("Rxlevel", "RxLevel : " + rxLevel);
            if (rxLevel <= -75 && rxLevel >= -98) {
                rxLevelFair++;
            } else if (rxLevel > -75) {
                rxLevelGood++;
            } else {
                rxLevelPoor++;
            }
            rxLevelValues.add(rxLevel);
            rxLevelSum = rxLevelSum + signalParameters.getRxLevel();
            rxLevelCount++;
        }
        // A null quality leaves every rx quality field untouched, so rxQualityCount can differ
        // from rxLevelCount.
        if (signalParameters.getRxQuality() != null) {
            Integer rxQuality = signalParameters.getRxQuality();
            if (rxQuality >= 4 && rxQuality <= 6) {
                rxQualityMid++;
            } else if (rxQuality >= 0 && rxQuality <= 3) {
                rxQualityGood++;
            } else {
                rxQualityBad++;
            }
            rxQualityValues.add(signalParameters.getRxQuality());
            rxQualitySum = rxQualitySum + signalParameters.getRxQuality();
            rxQualityCount++;
        }
    }
    /**
     * The two metrics are handled independently, and rscpValues and ecNoValues must be set first
     * because values are added to them without checks.
     */
    public void accumulateRscpEcNo(QuickDriveParams signalParameters) {
        if (signalParameters.getRscp() != null) {
            // Fair includes both ends: -85 and -102 count as fair, -84 as good and -103 as poor.
            Integer rscpVal = signalParameters.getRscp();
            // Update signal class for rscp
            if (rscpVal <= -85 && rscpVal >= -102) {
                rscpFair++;
            } else if (rscpVal > -85) {
                rscpGood++;
            } else {
                rscpPoor++;
            }

            // adding collected rscp values
            rscpValues.add(rscpVal);

            // adding the rscp value to the rscp sum
            rscpSum = rscpSum + signalParameters.getRscp();

            // counting rscp samples
            rscpCount++;
        }
        // Fair runs from -15 to -11 inclusive, so -11 is fair, -10 good and -16 poor. A null Ec/No
        // leaves its fields as they are while RSCP may still be counted.
        if (signalParameters.getEcNo() != null) {
            Integer ecNoVal = signalParameters.getEcNo();

            // Update signal class for ecNo
            if (ecNoVal <= -11 && ecNoVal >= -15) {
                ecNoFair++;
            } else if (ecNoVal > -11) {
                ecNoGood++;
            } else {
                ecNoPoor++;
            }
            // adding Collected ecNo values
            ecNoValues.add(signalParameters.getEcNo());

            // adding the ecNo value to the ecNo sum
            ecNoSum = ecNoSum + signalParameters.getEcNo();

            // counting ecNo samples
            ecNoCount++;
        }
    }

    /**
     * Writes speed results only when the type equals the data test type, ignoring case. Any other
     * or null type leaves every speed view as it is.
     */
    public void bindSpeedResults(String testType, String networkType, View screenView) {
        // only for data tests
        if (testType != null && testType.equalsIgnoreCase("DataTest")) {
            // download speed
            TextView downloadSpeedTextView = (TextView) screenView.findViewById(R.id.tvQuickDriveTestDl);
            TextView downloadUnitTextView = (TextView) screenView.findViewById(R.id.tvQuickDriveTestDlUnit);
            ImageView downloadSpeedImageView = (ImageView) screenView.findViewById(R.id.ivQuickDriveTestDl);
            CustomGauge downloadGauge = (CustomGauge) screenView.findViewById(R.id.gaugeDownloadQuickDriveTest);
            // Progress bars are filled from downloadAverages before the numbers are written,
            // whether or not downloadSpeed is present.
            setDownloadProgressBars(screenView, networkType);
            if (downloadSpeed != null && !downloadSpeed.isNaN()) {
                AppUtils.updateDownloadGauge(networkType, downloadSpeed, downloadSpeedTextView, downloadUnitTextView,
                        downloadSpeedImageView, downloadGauge, true);
                // Replaces whatever text the gauge helper wrote with the value at two decimals in
                // US format. For example, 12.346 becomes "12.35", with a dot whatever the device
                // locale.
                downloadSpeedTextView.setText(String.format(Locale.US, "%.2f", downloadSpeed));
            } else {
                downloadSpeedTextView.setText("-");
            }
            // Minimum and maximum views keep their earlier text when the value is null or NaN,
            // unlike the main value, which falls back to "-".
            if (minDownload != null && !minDownload.isNaN()) {
                TextView minDownloadTextView = (TextView) screenView.findViewById(R.id.tv_quick_drive_dl_min_value);
                minDownloadTextView.setText(String.format(Locale.US, "%.2f", minDownload));
            }
            if (maxDownload != null && !maxDownload.isNaN()) {
                TextView maxDownloadTextView = (TextView) screenView.findViewById(R.id.tv_quick_drive_dl_max_value);
                maxDownloadTextView.setText(String.format(Locale.US, "%.2f", maxDownload));
            }
            //set default for upload speed
            TextView uploadSpeedTextView = (TextView) screenView.findViewById(R.id.tvQuickDriveTestUl);
            // The upload value starts as "-" and is overwritten below only when uploadSpeed is a
            // real number.
            uploadSpeedTextView.setText("-");

            // upload speed
            TextView uploadUnitTextView = (TextView) screenView.findViewById(R.id.tvQuickDriveTestUlUnit);
            ImageView uploadSpeedImageView = (ImageView) screenView.findViewById(R.id.ivQuickDriveTestUl);
            CustomGauge uploadGauge = (CustomGauge) screenView.findViewById(R.id.gaugeUploadQuickDriveTest);
            setUploadProgressBars(screenView, networkType);
            if (uploadSpeed != null && !uploadSpeed.isNaN()) {
                // The same gauge helper is used for upload, with false as the last argument in
                // place of true.
                AppUtils.updateDownloadGauge(networkType, uploadSpeed, uploadSpeedTextView, uploadUnitTextView,
                        uploadSpeedImageView, uploadGauge, false);
                uploadSpeedTextView.setText(String.format(Locale.US, "%.2f", uploadSpeed));
            } else {
                uploadSpeedTextView.setText("-");
            }
            if (minUpload != null && !minUpload.isNaN()) {
                TextView minUploadTextView = (TextView) screenView.findViewById(R.id.tv_quick_drive_ul_min_value);
                minUploadTextView.setText(String.format(Locale.US, "%.2f", minUpload));
            }
            if (maxUpload != null && !maxUpload.isNaN()) {
                TextView maxUploadTextView = (TextView) screenView.findViewById(R.id.tv_quick_drive_ul_max_value);
                maxUploadTextView.setText(String.format(Locale.US, "%.2f", maxUpload));
            }
        }
    }

    /**
     * LTE, NR and 5G use the RSRP and SINR tallies, 3G uses RSCP and Ec/No, and 2G uses Rx level
     * and quality. Any other or null type draws no chart, and in every case the same two frames
     * receive the charts.
     */
    public void drawDoughnutCharts(Context context, View screenView, String networkType) {
        if ("LTE".equalsIgnoreCase(networkType) || "NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType)) {
            drawRsrpChart(context, screenView, rsrpPoor, rsrpFair, rsrpGood);
            drawSinrChart(context, screenView, sinrPoor, sinrFair, sinrGood);
        } else if ("3G".equalsIgnoreCase(networkType)) {
            drawRsrpChart(context, screenView, rscpPoor, rscpFair, rscpGood);
            drawSinrChart(context, screenView, ecNoPoor, ecNoFair, ecNoGood);
        } else if ("2G".equalsIgnoreCase(networkType)) {
            drawRsrpChart(context, screenView, rxLevelPoor, rxLevelFair, rxLevelGood);
            drawSinrChart(context, screenView, rxQualityBad, rxQualityMid, rxQualityGood);
        }
    }

    /**
     * The parameters shadow the fields of the same names, so whichever metric the caller passes is
     * drawn. The slices go good, fair, poor to line up with the legends Good, Avg, Bad.
     */
    public void drawRsrpChart(Context context, View screenView, int rsrpPoor, int rsrpFair, int rsrpGood) {
        rsrpChart = new DoughnutChartView(context);
        double data[] = {rsrpGood, rsrpFair, rsrpPoor};
        String legends[] = {"Good", "Avg", "Bad"};
        View chartView = rsrpChart.createChartView(data, legends);
        chartView.invalidate();
        FrameLayout rsrpDoughnutFrameLayout = (FrameLayout) screenView.findViewById(R.id.flDoughnutRsrp);
        // Adds the chart to the frame without removing views already in it.
        rsrpDoughnutFrameLayout.addView(chartView);
    }

    /**
     * Same steps as drawRsrpChart for the quality metric, placed in the second frame and kept in
     * sinrChart.
     */
    public void drawSinrChart(Context context, View screenView, int sinrPoor, int sinrFair, int sinrGood) {
        sinrChart = new DoughnutChartView(context);
        double data2[] = {sinrGood, sinrFair, sinrPoor};
        String legends2[] = {"Good", "Avg", "Bad"};
        View chartView2 = sinrChart.createChartView(data2, legends2);
        chartView2.invalidate();
        FrameLayout sinrDoughnutFrameLayout = (FrameLayout) screenView.findViewById(R.id.flDoughnutSinr);
        sinrDoughnutFrameLayout.addView(chartView2);
    }

    // RSRP: Poor below -115 dBm / Fair from -115 to below -105 dBm / Good from -105 dBm.
    // SINR: Poor below -2 dB / Fair from -2 to below 8 dB / Good from 8 dB.
    public void accumulateSinrRsrp(QuickDriveParams signalParameters) {
        // The three ranges cover every integer, so each non-null RSRP lands in one class. For
        // example, -115 is fair and -105 is good.
        if (signalParameters.getRsrp() != null) {
            Integer rsrpVal = signalParameters.getRsrp();
            // Update signal class for rsrp
            if (rsrpVal < -115) {
                rsrpPoor++;
            } else if (rsrpVal >= -115 && rsrpVal < -105) {
                rsrpFair++;
            } else if (rsrpVal >= -105) {
                rsrpGood++;
            }
            // adding Collected rsrp values
            rsrpValues.add(rsrpVal);
            // adding the rsrp value to the rsrp sum
            rsrpSum = rsrpSum + signalParameters.getRsrp();
            // counting rsrp samples
            rsrpCount++;
        }
        // A NaN SINR is skipped entirely and does not touch sinrSum or sinrCount. Otherwise -2.0
        // counts as fair and 8.0 as good.
        if (signalParameters.getSinr() != null && !signalParameters.getSinr().isNaN()) {
            Double sinrVal = signalParameters.getSinr();
            // Update signal class for sinr
            if (sinrVal < -2.0D) {
                sinrPoor++;
            } else if (sinrVal >= -2.0D && sinrVal < 8.0D) {
                sinrFair++;
            } else if (sinrVal >= 8.0D) {
                sinrGood++;
            }
            // adding Collected sinr values
            sinrValues.add(signalParameters.getSinr());
            // adding the sinr value to the sinr sum
            sinrSum = sinrSum + signalParameters.getSinr();
            // counting sinr samples
            sinrCount++;
        }
    }

    /**
     * Colors a speed marker by the field networkType, not a parameter. On LTE, NR or 5G a value of
     * 7.5 falls in (2, 10] and gets yellow; the same 7.5 on any other type is above 3 and gets
     * green. A null value adds no marker.
     */
    public final void addCoverageMarker(Double technologyValue, LatLng location, GoogleMap map) {
        if (technologyValue != null) {
            int markerResourceId = 0;
            if ("LTE".equalsIgnoreCase(networkType) || "NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType)) {
                if (technologyValue <= 2.0D) {
                    markerResourceId = R.drawable.marker_red;
                } else if (technologyValue > 2.0D && technologyValue <= 10.0D) {
                    markerResourceId = R.drawable.marker_yellow;
                } else if (technologyValue > 10.0D) {
                    markerResourceId = R.drawable.marker_green;
                }
            } else {
                // 2G or 3G
                if (technologyValue <= 0.6D) {
                    markerResourceId = R.drawable.marker_red;
                } else if (technologyValue > 0.6D && technologyValue <= 3.0D) {
                    markerResourceId = R.drawable.marker_yellow;
                } else if (technologyValue > 3.0D) {
                    markerResourceId = R.drawable.marker_green;
                }
            }
            // Anchor (0.5, 0.5) centers the icon on the point instead of the default bottom-center
            // tip.
            map.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(markerResourceId)).anchor(0.5f, 0.5f));
        }
    }

    // sets the signal and quality headings for the network type
    public final void setSignalLabels(String networkType, TextView rsrpLabel, TextView sinrLabel) {
        // A type outside these three groups, or null, leaves both headings with their current
        // text.
        if ("LTE".equalsIgnoreCase(networkType) || "NR".equalsIgnoreCase(networkType)
                || "5G".equalsIgnoreCase(networkType)) {
            rsrpLabel.setText("RSRP");
            sinrLabel.setText("SINR");
        } else if ("3G".equalsIgnoreCase(networkType)) {
            Log.d("test", "3G network");
            rsrpLabel.setText("RSCP");
            sinrLabel.setText("Ec/No");
        } else if ("2G".equalsIgnoreCase(networkType)) {
            Log.d("test", "2G network");
            rsrpLabel.setText("Rx Level");
            sinrLabel.setText("Rx Quality");
        }
    }

    /**
     * The share title depends on the field testType: "Data Test Result" for the data test and
     * "Coverage Test Result" for any other non-null type. Nothing is shared when testType is null.
     */
    public void shareResultImage(Context context, String filepath) {
        try {
            Log.d(tag, "capture image");
            if (testType != null && testType.equalsIgnoreCase("DataTest")) {
                AppUtils.getInstance(context).shareTextAndImage(filepath, context, "Data Test Result");
            } else if (testType != null) {
                AppUtils.getInstance(context).shareTextAndImage(filepath, context, "Coverage Test Result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //invoking Quick Drive Update task
    public void executeShareTask(LayoutInflater inflater, View screenshotView, Context context, boolean flag) {
        Log.d("notification", "inside shareRegIdToAppServer");
        try {
            // Builds a fresh task on each call. A failure while creating or starting it is logged
            // and swallowed.
            new QuickDriveUpdateTask(inflater, screenshotView, context, flag).execute();
        } catch (Exception e) {
            Log.d("exception", "" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * inflater must be set first. The screenshot layout is filled before the snapshot request so
     * that snapshotCallback finds mapImageView and mapFrame already bound, and the dialog stays up
     * until that callback dismisses it.
     */
    public void takeMapSnapshot(Context context, final GoogleMap map) {
        try {
            // Stored for snapshotCallback, which runs later and reaches this context only through
            // this field.
            snapshotContext = context;
            if (screenshotView == null) {
                View rootView = inflater.inflate(R.layout.screenshot_quick_drive_result, null);
                screenshotView = rootView;
            }
            populateScreenshotLayout(context, screenshotView);
            // A new dialog replaces the field each time. It is not cancelable, so the user cannot
            // close it; the callback dismisses it.
            snapshotDialog = new ProgressDialog(context);
            snapshotDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            snapshotDialog.setMessage("Snapshot Creating.....");
            snapshotDialog.setIndeterminate(true);
            snapshotDialog.setCancelable(false);
            snapshotDialog.show();
            // the map takes the snapshot request on the main thread only
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        map.snapshot(snapshotCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure up to posting the request shows a message instead of sharing.
            ToastHelper.showToast(context, "There is some problem in sharing result.");
        }
    }

    // binds average, minimum and maximum signal values for the network type
    public void bindSignalValues(String networkType, List<TextView> signalTextViews) {
        // Relies on the order produced by collectSignalTextViews: value, minimum and maximum of
        // the signal metric, the same three for the quality metric, then the two unit views. A
        // list shorter than eight throws IndexOutOfBoundsException.
        int index = 0;
        TextView rsrpValue = signalTextViews.get(index++);
        TextView rsrpMinimumText = signalTextViews.get(index++);
        TextView rsrpMaximumText = signalTextViews.get(index++);
        TextView sinrValue = signalTextViews.get(index++);
        TextView sinrMinimumText = signalTextViews.get(index++);
        TextView sinrMaximumText = signalTextViews.get(index++);
        TextView rsrpUnit = signalTextViews.get(index++);
        TextView sinrUnit = signalTextViews.get(index);
        // Each network type sends its own metric into the same eight views, so the RSRP-named
        // views show RSCP on 3G and Rx level on 2G. Other types leave the views unchanged.
        if ("LTE".equalsIgnoreCase(networkType) || "NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType)) {
            AppUtils.updateRsrpViews(rsrpAverage, rsrpValue, rsrpUnit);
            AppUtils.setDbmLabel(rsrpMinimum, rsrpMinimumText);
            AppUtils.setDbmText(rsrpMaximum, rsrpMaximumText);
            AppUtils.setSinrTextColor(sinrAverage, sinrValue, sinrUnit);
            AppUtils.setRoundedDbText(sinrMinimum, sinrMinimumText);
            AppUtils.setPreciseDbText(sinrMaximum, sinrMaximumText);
        } else if ("3G".equalsIgnoreCase(networkType)) {
            AppUtils.updateRssiViews(rscpAverage, rsrpValue, rsrpUnit);
            AppUtils.setDbmLabel(rscpMinimum, rsrpMinimumText);
            AppUtils.setDbmText(rscpMaximum, rsrpMaximumText);
            AppUtils.updateSinrViews(ecNoAverage, sinrValue, sinrUnit);
            AppUtils.setDbTextUnlessInvalid(ecNoMinimum, sinrMinimumText);
            AppUtils.setDbText(ecNoMaximum, sinrMaximumText);
        } else if ("2G".equalsIgnoreCase(networkType)) {
            AppUtils.setRssiTextColor(rxLevelAverage, rsrpValue, rsrpUnit);
            AppUtils.setDbmLabel(rxLevelMinimum, rsrpMinimumText);
            AppUtils.setDbmText(rxLevelMaximum, rsrpMaximumText);
            AppUtils.setRssiTextColorIfValid(rxQualityAverage, sinrValue, sinrUnit);
            AppUtils.setDbTextUnlessInvalid(rxQualityMinimum, sinrMinimumText);
            AppUtils.setDbText(rxQualityMaximum, sinrMaximumText);
        }
    }

    /**
     * Moves the camera to the first route point at zoom 13 when routePoints has any. It then adds
     * one marker per entry that has both coordinates.
     */
    public void addRouteMarkers(List<QuickDriveParams> params, GoogleMap map) {
        pointIndex = 0;
        if (routePoints != null && routePoints.size() > 0) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(routePoints.get(0), 13));
        }
        for (QuickDriveParams signalParameter : params) {
            // pointIndex grows for every non-null entry, with or without coordinates, and is
            // compared with params.size() - 1. A one-entry list therefore gets both a start and a
            // stop pin at the same spot, and a first entry without coordinates means no start pin.
            if (signalParameter != null) {
                Double latitude = signalParameter.getLatitude();
                Double longitude = signalParameter.getLongitude();
                Double technologyValue = null;
                if (latitude != null && longitude != null) {
                    // The speed value is picked when testType contains DOWNLOAD or UPLOAD. For any
                    // other type it stays null, and middle points use the signal-based icon.
                    if (testType != null && (testType.equalsIgnoreCase("DOWNLOAD") || testType.contains("DOWNLOAD"))) {
                        technologyValue = signalParameter.getDlAvg();
                    } else if (testType != null && (testType.equalsIgnoreCase("UPLOAD") || testType.contains("UPLOAD"))) {
                        technologyValue = signalParameter.getUlAvg();
                    }
                    // markers for starting and ending point of traverse
                    if (pointIndex == 0 && pointIndex == (params.size() - 1)) {
                        // marker for starting point
                        map.addMarker(new MarkerOptions()
                                .position(new LatLng(latitude, longitude))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_green_start)).anchor(0.55f, 0.55f));
                        // marker for ending point
                        map.addMarker(new MarkerOptions()
                                .position(new LatLng(latitude, longitude))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red_stop)).anchor(0.5f, 0.5f));
                    } else if (pointIndex == 0) {
                        map.addMarker(new MarkerOptions()
                                .position(new LatLng(latitude, longitude))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_green_start)).anchor(0.5f, 0.5f));
                    } else if (pointIndex == (params.size() - 1)) {
                        // last marker
                        map.addMarker(new MarkerOptions()
                                .position(new LatLng(latitude, longitude))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red_stop)).anchor(0.5f, 0.5f));
                    } else {
                        // for download or upload test
                        if (testType != null && (testType.equalsIgnoreCase("DOWNLOAD") || testType.contains("DOWNLOAD")
                                || testType.equalsIgnoreCase("UPLOAD") || testType.contains("UPLOAD"))) {
                            // For speed tests a middle point is gray when it is out of coverage or
                            // has a null value. Otherwise addCoverageMarker colors it.
                            Log.d(tag, "Is out of coverage" + signalParameter.isOutOfCoverage());
                            if (signalParameter.isOutOfCoverage()) {
                                // draw a marker icon gray color
                                map.addMarker(new MarkerOptions()
                                        .position(new LatLng(latitude, longitude))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_gray)).anchor(0.5f, 0.5f));
                            } else {
                                if (technologyValue != null) {
                                    addCoverageMarker(technologyValue, new LatLng(latitude, longitude), map);
                                } else {
                                    // draw a marker icon gray color
                                    map.addMarker(new MarkerOptions()
                                            .position(new LatLng(latitude, longitude))
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_gray)).anchor(0.5f, 0.5f));
                                }
                            }
                        } else {
                            // other tests: marker by signal value
                            Log.d(tag, "Is out of coverage" + signalParameter.isOutOfCoverage());
                            if (signalParameter.isOutOfCoverage()) {
                                map.addMarker(new MarkerOptions()
                                        .position(new LatLng(latitude, longitude))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_gray)).anchor(0.5f, 0.5f));
                            } else {
                                // getTechnologyValue picks the icon from settings by the current
                                // networkType.
                                map.addMarker(new MarkerOptions()
                                        .position(new LatLng(latitude, longitude))
                                        .icon(BitmapDescriptorFactory.fromResource(getTechnologyValue(signalParameter))).anchor(0.5f, 0.5f));
                            }
                        }
                    }
                }
                // Advances after the marker code, so index 0 refers to the first non-null entry.
                pointIndex++;
                Log.d("Latitude:", signalParameter.getLatitude() + " Longitude:" + signalParameter.getLongitude());
            }
        }
    }

    /**
     * The double division never throws. With no samples, 0.0 / 0 gives NaN and the int cast turns
     * it into 0. A real average is truncated toward zero, so a sum of -161 over 2 samples gives
     * -80.
     */
    public void computeRxStats() {
        try {
            // An exception on any line leaves the fields after it unchanged.
            rxLevelMinimum = AppUtils.firstValue(rxLevelValues);
            rxLevelMaximum = AppUtils.lastValue(rxLevelValues);
            rxQualityMinimum = AppUtils.firstValue(rxQualityValues);
            rxQualityMaximum = AppUtils.lastValue(rxQualityValues);
            rxLevelAverage = (int) (rxLevelSum / rxLevelCount);
            rxQualityAverage = (int) (rxQualitySum / rxQualityCount);
        } catch (ArithmeticException ae) {
            Log.e(tag, "Exception :" + ae.getMessage());
        } catch (Exception e) {
            Log.e(tag, "Exception :" + e.getMessage());
        }
    }

    /**
     * Same steps as computeRxStats for RSCP and Ec/No, including 0 when a count is 0.
     */
    public void computeSignalStats() {
        try {
            rscpMinimum = AppUtils.firstValue(rscpValues);
            rscpMaximum = AppUtils.lastValue(rscpValues);
            ecNoMinimum = AppUtils.firstValue(ecNoValues);
            ecNoMaximum = AppUtils.lastValue(ecNoValues);
            rscpAverage = (int) (rscpSum / rscpCount);
            ecNoAverage = (int) (ecNoSum / ecNoCount);
        } catch (ArithmeticException ae) {
            Log.e(tag, "Exception :" + ae.getMessage());
        } catch (Exception e) {
            Log.e(tag, "Exception :" + e.getMessage());
        }
    }

    public void accumulateSpeedSample(String testType, QuickDriveParams signalParameter) {
        if ("DOWNLOAD".equalsIgnoreCase(testType) || (testType != null && testType.contains("DOWNLOAD"))) {
            Log.d(tag, "signalParameter.getDlAvg() :" + signalParameter.getDlAvg());
            if (signalParameter.getDlAvg() != null && !signalParameter.getDlAvg().isNaN()) {
                allDownloadValues.add(signalParameter.getDlAvg());
                downloadSum = downloadSum + signalParameter.getDlAvg();
                downloadSampleCounter++;
                Log.d(tag, "Avg dl :" + downloadSum + " , " + downloadSampleCounter + "  " + downloadCount);
                if (downloadWindowSize < 1) {
                    if (signalParameter.getDlAvg() != null && !signalParameter.getDlAvg().isNaN()) {
                        downloadWindowSum = downloadWindowSum + signalParameter.getDlAvg();
                    }
                    if (downloadSampleCounter == downloadCount) {
                        downloadAverages.add(downloadWindowSum / downloadSampleCounter);
                        Log.d("bar", "Inside if endDl < 1:" + downloadAverages);
                    }
                } else {
                    if (downloadWindowIndex <= downloadWindowSize) {
                        Log.d("bar", "Inside if start  Dl:" + downloadWindowIndex + " end:" + downloadWindowSize);
                    }
                    downloadWindowIndex++;
                    if (signalParameter.getDlAvg() != null && !signalParameter.getDlAvg().isNaN()) {
                        downloadWindowSum = downloadWindowSum + signalParameter.getDlAvg();
                    }
                    if (downloadWindowIndex == downloadWindowSize) {
                        if (downloadWindowSize != 0) {
                            downloadAverages.add(downloadWindowSum / downloadWindowSize);
                            AppLogger.debug(tag, "avgDlList endDl nt zero : " + downloadAverages);
                        } else if (downloadWindowSum != 0.0) {
                            AppLogger.debug(tag, "avgDlList : " + downloadAverages);
                            downloadAverages.add(downloadWindowSum);
                        }
                        // reset start and end
                        downloadWindowIndex = 0;
                        downloadWindowSum = 0.0;
                    }
                }
            }
        } else if ("UPLOAD".equalsIgnoreCase(testType) || (testType != null && testType.contains("UPLOAD"))) {
            if (signalParameter.getUlAvg() != null && !signalParameter.getUlAvg().isNaN()) {
                allUploadValues.add(signalParameter.getUlAvg());
                uploadSum = uploadSum + signalParameter.getUlAvg();
                uploadSampleCounter++;
                Log.d(tag, "Avg ul :" + uploadSum + "  " + uploadSampleCounter + " " + uploadCount);
                if (uploadWindowSize < 1) {
                    if (signalParameter.getUlAvg() != null && !signalParameter.getUlAvg().isNaN()) {
                        uploadWindowSum = uploadWindowSum + signalParameter.getUlAvg();
                    }
                    if (uploadSampleCounter == uploadCount) {
                        uploadAverages.add(uploadWindowSum / uploadSampleCounter);
                        Log.d("bar", "Inside if endDl < 1:" + uploadAverages);
                    }
                } else if (uploadWindowIndex <= uploadWindowSize) {
                    Log.d("bar", "Inside if start Ul :" + uploadWindowIndex + " end:" + uploadWindowSize);
                    uploadWindowIndex++;
                    if (signalParameter.getUlAvg() != null && !signalParameter.getUlAvg().isNaN()) {
                        uploadWindowSum = uploadWindowSum + signalParameter.getUlAvg();
                        Log.d("bar", "Inside if start Ul if:" + uploadWindowSum + " end:" + uploadWindowSize);
                    }
                    if (uploadWindowIndex == uploadWindowSize) {
                        if (uploadWindowSize != 0) {
                            uploadAverages.add(uploadWindowSum / uploadWindowSize);
                            AppLogger.debug(tag, "avgUlList endUl nt zero : " + uploadAverages);
                        } else if (uploadWindowSum != 0.0) {
                            uploadAverages.add(uploadWindowSum);
                            AppLogger.debug(tag, "avgUlList : " + uploadAverages);
                        }
                        // reset start and end
                        uploadWindowIndex = 0;
                        uploadWindowSum = 0.0;
                    }
                }
            }
        }
    }

    /**
     * Computes RSRP and SINR statistics from the lists and sums filled by accumulateSinrRsrp, not
     * from the ping sums.
     */
    public void computePingStats() {
        try {
            rsrpMinimum = AppUtils.firstValue(rsrpValues);
            rsrpMaximum = AppUtils.lastValue(rsrpValues);
            sinrMinimum = AppUtils.getFirstValue(sinrValues);
            sinrMaximum = AppUtils.getLastValue(sinrValues);
            // Truncates toward zero, so a sum of -211 over 2 samples gives -105, not -106.
            rsrpAverage = (int) (rsrpSum / rsrpCount);
            // sinrAverage keeps its earlier value when there are no samples or when the SINR sum
            // is exactly 0.0, as with the samples 3.0 and -3.0.
            if (sinrSum != 0.0 && sinrCount != 0) {
                sinrAverage = sinrSum / sinrCount;
            }
        } catch (ArithmeticException ae) {
            Log.e(tag, "Exception :" + ae.getMessage());
        } catch (Exception e) {
            Log.e(tag, "Exception :" + e.getMessage());
        }
    }

    /**
     * Does nothing for a sample without a ping holder. No averages are computed from these sums in
     * this class.
     */
    public void accumulatePingStats(QuickDriveParams signalParameter) {
        PingValueHolder pingValueHolder = signalParameter.getPingValueHolder();
        if (pingValueHolder != null) {
            if (pingValueHolder.getLatency() != null) {
                latencySum = latencySum + pingValueHolder.getLatency();
                pingCount++;
            }
            if (pingValueHolder.getJitter() != null) {
                jitterSum = jitterSum + pingValueHolder.getJitter();
            }
            if (pingValueHolder.getPacketLoss() != null) {
                packetLossSum = packetLossSum + pingValueHolder.getPacketLoss();
            }
        }
    }

    /**
     * Renders the view to a bitmap, compresses it to JPEG at quality 100 in memory, and writes it
     * to a Screenshots folder under the app's files directory. Returns the absolute path, or null
     * when writing fails.
     */
    public String captureScreen(View view, Context context) {
        AppLogger.debug(tag, "captureScreen()");
        // An UNSPECIFIED measure lets the view take its natural size before AppUtils.viewToBitmap
        // draws it.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Bitmap bitmap = AppUtils.viewToBitmap(view);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Uses appContext from the constructor, not the context parameter.
        String fileDirPath = appContext.getFilesDir().toString() + File.separator + "NetVelocityEngineer/Screenshots";
        File fileDir = new File(fileDirPath);
        File fileImage = null;
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // On API 24 and up, createTempFile inserts a generated string between the prefix and
        // ".jpeg", so two captures in the same millisecond still get different names. Older builds
        // use the timestamp alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String fileName = "NVQuickDriveTestResult_" + System.currentTimeMillis();
            try {
                fileImage = File.createTempFile(fileName, ".jpeg", fileDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            fileImage = new File(fileDir, "NVQuickDriveTestResult_" + System.currentTimeMillis() + ".jpeg");
        }
        try {
            // If createTempFile failed, fileImage is null here, so this throws
            // NullPointerException, the catch runs and the method returns null. For a file that
            // createTempFile already made, createNewFile just returns false.
            fileImage.createNewFile();
            FileOutputStream fos = new FileOutputStream(fileImage);
            try {
                fos.write(bytes.toByteArray());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Deletes a partly written file so no broken image is left, then reports the failure
            // through a null path.
            if (fileImage != null) fileImage.delete();
            fileImage = null;
        }
        // The bitmap is released once written and must not be used again; only the path leaves
        // this method.
        bitmap.recycle();
        // null when no image could be saved
        return fileImage != null ? fileImage.getAbsolutePath() : null;
    }

    /**
     * footerLayout must already be laid out, since getHeight returns 0 before layout.
     */
    public void adjustPanelHeight(Context context, boolean portrait, SlidingUpPanelLayout mLayout) {
        // panel height = peek height in dp + arrow image height + footer height
        BitmapFactory.Options dimensions = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixels are allocated. outHeight is the resource's
        // height in pixels after density scaling.
        dimensions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_inbuilding_enable,
                dimensions);
        int height = dimensions.outHeight;
        int footerHeight = footerLayout.getHeight();
        int panelHeightDp = computePanelPeekHeight(portrait);
        // Sum of the peek height converted to pixels, the arrow image height and the footer
        // height. For example, in portrait with a 40 px arrow and a 100 px footer it is dpToPx(24)
        // + 40 + 100.
        int panelHeight = AppUtils.dpToPx(panelHeightDp, context) + height + footerHeight;
        mLayout.setPanelHeight(panelHeight);
    }

    /**
     * Clears each list in place and skips null ones, so any other holder of the same list object
     * also sees it empty. driveParams is cleared too, which drops the loaded history samples.
     */
    public void clearSampleLists() {
        if (rsrpValues != null) {
            rsrpValues.clear();
        }
        if (rscpValues != null) {
            rscpValues.clear();
        }
        if (ecNoValues != null) {
            ecNoValues.clear();
        }
        if (rxLevelValues != null) {
            rxLevelValues.clear();
        }
        if (rxQualityValues != null) {
            rxQualityValues.clear();
        }
        if (sinrValues != null) {
            sinrValues.clear();
        }
        if (secondaryValues != null) {
            secondaryValues.clear();
        }
        if (downloadAverages != null) {
            downloadAverages.clear();
        }
        if (uploadAverages != null) {
            uploadAverages.clear();
        }
        if (allDownloadValues != null) {
            allDownloadValues.clear();
        }
        if (allUploadValues != null) {
            allUploadValues.clear();
        }
        if (driveParams != null) {
            driveParams.clear();
        }
    }

    // sets progress bars for download
    public final void setDownloadProgressBars(View rootView, String networkType) {
        // Bar k (counting from 1) shows entry k-1 of downloadAverages. A null list draws nothing,
        // and averages past the last bar id are skipped through the caught exception below.
        for (int i = 0, j = 0; downloadAverages != null && i < downloadAverages.size(); i++, j++) {
            double demoValue = downloadAverages.get(i);
            // Values between 0 and 1 are raised to 1, so a slow but nonzero window still shows the
            // smallest fill of 10.
            if (demoValue > 0 && demoValue < 1) {
                demoValue = 1;
            }
            try {
                // The bar is found through a static int field named download_progress_bar1,
                // download_progress_bar2 and so on, on R.id. An entry with no matching
                // field throws NoSuchFieldException, which is caught, so that bar is skipped and
                // the loop continues.
                currentDownloadBar = (ProgressBar) rootView.findViewById((Integer) R.id.class.getField("download_progress_bar" + (j + 1)).get(null));
                if (currentDownloadBar != null) {
                    // Maps speed bands to fixed fill levels, so 7.3 falls in (5, 10] and gives 30.
                    // A value of 150 reaches the last branch and is passed as 150. Zero or
                    // negative values also reach that branch and give 0 or less, which ProgressBar
                    // clamps to its range.
                    if (demoValue > 0 && demoValue <= 2) {
                        currentDownloadBar.setProgress(10);
                    } else if (demoValue > 2 && demoValue <= 5) {
                        currentDownloadBar.setProgress(15);
                    } else if (demoValue > 5 && demoValue <= 10) {
                        currentDownloadBar.setProgress(30);
                    } else if (demoValue > 10 && demoValue <= 20) {
                        currentDownloadBar.setProgress(50);
                    } else if (demoValue > 20 && demoValue <= 30) {
                        currentDownloadBar.setProgress(65);
                    } else if (demoValue > 30 && demoValue <= 50) {
                        currentDownloadBar.setProgress(75);
                    } else if (demoValue > 50 && demoValue <= 75) {
                        currentDownloadBar.setProgress(85);
                    } else if (demoValue > 75 && demoValue <= 100) {
                        currentDownloadBar.setProgress(100);
                    } else {
                        currentDownloadBar.setProgress((int) demoValue);
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    // upload speed progress bar
    public final void setUploadProgressBars(View rootView, String networkType) {
        // Same scheme as setDownloadProgressBars: it looks up upload_progress_bar1,
        // upload_progress_bar2 and so on by reflection and skips averages with no matching id.
        for (int i = 0, j = 0; uploadAverages != null && i < uploadAverages.size(); i++, j++) {
            double demoValue = uploadAverages.get(i);
            if (demoValue > 0 && demoValue < 1) {
                demoValue = 1;
            }
            try {
                currentUploadBar = (ProgressBar) rootView.findViewById((Integer) R.id.class.getField("upload_progress_bar" + (j + 1)).get(null));
                if (currentUploadBar != null) {
                    // Same bands as download, so an upload window of 1.5 gives 10 and one of 40
                    // gives 75.
                    if (demoValue > 0 && demoValue <= 2) {
                        currentUploadBar.setProgress(10);
                    } else if (demoValue > 2 && demoValue <= 5) {
                        currentUploadBar.setProgress(15);
                    } else if (demoValue > 5 && demoValue <= 10) {
                        currentUploadBar.setProgress(30);
                    } else if (demoValue > 10 && demoValue <= 20) {
                        currentUploadBar.setProgress(50);
                    } else if (demoValue > 20 && demoValue <= 30) {
                        currentUploadBar.setProgress(65);
                    } else if (demoValue > 30 && demoValue <= 50) {
                        currentUploadBar.setProgress(75);
                    } else if (demoValue > 50 && demoValue <= 75) {
                        currentUploadBar.setProgress(85);
                    } else if (demoValue > 75 && demoValue <= 100) {
                        currentUploadBar.setProgress(100);
                    } else {
                        currentUploadBar.setProgress((int) demoValue);
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    //Countting Total Samples from Collection
    public void countSamples(List<QuickDriveParams> driveParams) {
        // Counts over the driveParams field filled by loadFromHistory. An entry counts only when
        // its sub type equals DOWNLOAD or UPLOAD, ignoring case, and its value is a real number.
        // The fields are only added to, so resetSums must run first.
        if (this.driveParams != null && this.driveParams.size() > 0) {
            for (QuickDriveParams signalParam : this.driveParams) {
                if (signalParam != null) {
                    if ("DOWNLOAD".equalsIgnoreCase(signalParam.getTestSubType()) && signalParam.getDlAvg() != null && !signalParam.getDlAvg().isNaN()) {
                        downloadWindowSize++;
                        downloadCount++;
                    }
                    if ("UPLOAD".equalsIgnoreCase(signalParam.getTestSubType()) && signalParam.getUlAvg() != null && !signalParam.getUlAvg().isNaN()) {
                        uploadWindowSize++;
                        uploadCount++;
                    }
                }
            }
        }
        // samples are grouped into windows of eight
        downloadWindowSize = (int) Math.floor(downloadWindowSize / 8.0f);
        uploadWindowSize = (int) Math.floor(uploadWindowSize / 8.0f);
        AppLogger.debug(tag, "dl ul points : " + downloadWindowSize + " " + uploadWindowSize + " " + downloadCount + " " + uploadCount);
    }

    /**
     * historyHolder must be set. Each field is copied only when the holder's value is non-null, so
     * a null there keeps the value from an earlier load.
     */
    public void loadFromHistory() {
        if (historyHolder.getNetworkType() != null) {
            networkType = historyHolder.getNetworkType();
        }
        if (historyHolder.getTotalDistance() != null) {
            totalDistance = historyHolder.getTotalDistance().toString();
        }
        if (historyHolder.getTotalTime() != null) {
            totalTime = historyHolder.getTotalTime();
        }
        if (historyHolder.getAvgSpeed() != null) {
            // Formats to two decimals in US format, so 42.567 becomes "42.57".
            averageSpeed = String.format(Locale.US, "%.2f", historyHolder.getAvgSpeed());
        }
        if (historyHolder.getDriveParams() != null) {
            Gson gson = new Gson();
            // TypeToken carries the generic List<QuickDriveParams> type, which a plain class
            // literal cannot express, so Gson builds QuickDriveParams objects rather than maps.
            Type signalGetType = new TypeToken<List<QuickDriveParams>>() {
            }.getType();
            // The parsed list replaces driveParams instead of filling the old list.
            driveParams = gson.fromJson(historyHolder.getDriveParams(),  signalGetType);
        }
        if (historyHolder.getTestType() != null) {
            testType = historyHolder.getTestType();
        }
    }

    /**
     * Returns a drawable id. Any type other than LTE, NR, 5G or 3G, including null, uses the Rx
     * level icon.
     */
    public int getTechnologyValue(QuickDriveParams signalParameters) {
        if ("LTE".equalsIgnoreCase(networkType) || "NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType)) {
            return settings.rsrpMarkerIcon(signalParameters.getRsrp());
        } else if ("3G".equalsIgnoreCase(networkType)) {
            return settings.rscpMarkerIcon(signalParameters.getRscp());
        } else {
            return settings.rxLevelMarkerIcon(signalParameters.getRxLevel());
        }
    }

    /**
     * Portrait always returns 24, whatever pendingStop says. Landscape adds 14 to the base, then
     * 10 plus the pause/stop height: 62 + 14 + 10 + 10 = 96, or with pendingStop 70 + 14 + 10 + 18
     * = 112.
     */
    public final int computePanelPeekHeight(boolean portrait) {
        int defaultHeight = 62;
        int pauseStopViewHeight = 10;
        if (settings.pendingStop) {
            defaultHeight = 70;
            pauseStopViewHeight = 18;
        }
        int panelHeightDp;
        if (portrait) {
            panelHeightDp = 24;
        } else {
            defaultHeight = defaultHeight + 14;
            panelHeightDp = defaultHeight + 10 + pauseStopViewHeight;
        }

        return panelHeightDp;
    }

    /**
     * bindSignalValues reads this list by index, so the order here must match it; reordering one
     * side breaks the other.
     */
    public List<TextView> collectSignalTextViews(View screenView) {
        List<TextView> list = new ArrayList<>();
        list.add((TextView) screenView.findViewById(R.id.tvRsrpValue));
        list.add((TextView) screenView.findViewById(R.id.tvRsrpMinValue));
        list.add((TextView) screenView.findViewById(R.id.tvRsrpMaxValue));
        list.add((TextView) screenView.findViewById(R.id.tvSinrValue));
        list.add((TextView) screenView.findViewById(R.id.tvSinrMinValue));
        list.add((TextView) screenView.findViewById(R.id.tvSinrMaxValue));
        list.add((TextView) screenView.findViewById(R.id.tvRsrpUnit));
        list.add((TextView) screenView.findViewById(R.id.tvSinrUnit));
        return list;
    }

    /**
     * arrowButton must be set before this call. The panel opens expanded with the arrow at 180
     * degrees, and the listener turns the arrow by 180 times the slide offset, so it sits at 90
     * degrees at offset 0.5.
     */
    public void setupSlidingPanel(final Context appContext, final SlidingUpPanelLayout panel, boolean portrait) {
        adjustPanelHeight(appContext, portrait, panel);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        arrowButton.setRotation(180);
        // rotate the arrow icon as the panel slides
        panel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float slideOffset) {
                Log.i(getTag(SpeedTestResultManager.this), "onPanelSlide, offset " + slideOffset);
                arrowButton.setRotation(180 * slideOffset);
            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i(getTag(SpeedTestResultManager.this), "onPanelStateChanged " + newState);
                // A panel moved to HIDDEN is put back to COLLAPSED, so it stays on screen.
                if (newState.equals(SlidingUpPanelLayout.PanelState.HIDDEN)) {
                    panel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });
    }

    /**
     * Binds mapImageView and mapFrame for the snapshot callback, then shows or hides sections by
     * test type and orientation, and copies the values shown on the result screen. historyHolder
     * and footerLayout must be set. Coverage tests hide the throughput section. Other tests show
     * the map image and hide the ping sections in portrait, and do the reverse in landscape.
     */
    public final void populateScreenshotLayout(Context context, View screenView) {
        LinearLayout screenshotMainLayout = (LinearLayout) screenView.findViewById(R.id.llMainScreenShot);
        mapImageView = (ImageView) screenView.findViewById(R.id.imageMap);
        mapFrame = (FrameLayout) screenView.findViewById(R.id.fl_imgMap);
        TextView distanceTextView = (TextView) screenView.findViewById(R.id.tvDistanceQuickDriveTest);
        TextView speedTextView = (TextView) screenView.findViewById(R.id.tvSpeedQuickDriveTest);
        TextView signalHeading = (TextView) screenView.findViewById(R.id.tvSignalHeading);
        TextView qualityHeading = (TextView) screenView.findViewById(R.id.tvQualityHeading);
        ImageButton screenButton = (ImageButton) screenView.findViewById(R.id.btn_quick_drive_arrow);
        LinearLayout throughputLayout = (LinearLayout) screenView.findViewById(R.id.llThroughputContainer);
        LinearLayout pingTestLayout = (LinearLayout) screenView.findViewById(R.id.ll_ping_test);
        LinearLayout signalLayout = (LinearLayout) screenView.findViewById(R.id.llSignalParams);
        LinearLayout latencyLayout = (LinearLayout) screenView.findViewById(R.id.layout_quick_drive_latency_jitter_pckloss_test);
        LinearLayout pingParamsLayout = (LinearLayout) screenView.findViewById(R.id.llPingParams);
        TextView timerTextView = (TextView) screenView.findViewById(R.id.tvTimerQuickDriveTest);
        LinearLayout arrowLayout = (LinearLayout) screenView.findViewById(R.id.ll_quick_drive_arrow);
        TextView deviceTime = (TextView) screenView.findViewById(R.id.tvTestCurrentTime);
        TextView latencyValue = (TextView) screenView.findViewById(R.id.tv_quick_drive_latency);
        TextView jitterValue = (TextView) screenView.findViewById(R.id.tv_quick_drive_jitter);
        TextView packetLossValue = (TextView) screenView.findViewById(R.id.tv_quick_drive_packet_loss);
        TextView networkTypeName = (TextView) screenView.findViewById(R.id.tv_quick_drive_nw);
        TextView deviceModel = (TextView) screenView.findViewById(R.id.tv_quick_drive_model);
        TextView operatorName = (TextView) screenView.findViewById(R.id.tv_quick_drive_operator);
        View viewRsrpSinr = screenView.findViewById(R.id.viewRsrpSinr);
        View viewDlul = screenView.findViewById(R.id.viewDownloadUpload);
        View viewJL = screenView.findViewById(R.id.viewJitterLatency);
        View viewDT = screenView.findViewById(R.id.viewSpeedDistanceTime);
        // Reads network and test type from historyHolder rather than from the fields with the same
        // names.
        String networkType = historyHolder.getNetworkType();
        String testType = historyHolder.getTestType();
        setSignalLabels(networkType, signalHeading, qualityHeading);
        // coverage test shows no throughput section
        if ("CoverageTest".equalsIgnoreCase(testType)) {
            // The coverage layout wraps its content height.
            screenshotMainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            arrowLayout.setVisibility(View.GONE);
            throughputLayout.setVisibility(View.GONE);
            viewRsrpSinr.setVisibility(View.GONE);
            viewDlul.setVisibility(View.GONE);
            viewDT.setVisibility(View.VISIBLE);
            viewJL.setVisibility(View.GONE);
        } else {
            // full layout without map, or map layout
            if (!portrait) {
                // Uses the portrait field, not a parameter. Landscape fills the parent, hides the
                // map image and the arrow button, and shows the ping and device time sections.
                screenshotMainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                arrowLayout.setVisibility(View.VISIBLE);
                signalLayout.setVisibility(View.VISIBLE);
                screenButton.setVisibility(View.GONE);
                pingParamsLayout.setVisibility(View.VISIBLE);
                pingTestLayout.setVisibility(View.VISIBLE);
                mapImageView.setVisibility(View.GONE);
                deviceTime.setVisibility(View.VISIBLE);

                viewRsrpSinr.setVisibility(View.VISIBLE);
                viewDlul.setVisibility(View.VISIBLE);
                viewDT.setVisibility(View.VISIBLE);
                viewJL.setVisibility(View.VISIBLE);
            } else {
                // map layout added
                screenshotMainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Portrait wraps content and shows the map image, which snapshotCallback fills
                // later.
                signalLayout.setVisibility(View.VISIBLE);
                mapImageView.setVisibility(View.VISIBLE);
                arrowLayout.setVisibility(View.GONE);
                pingParamsLayout.setVisibility(View.GONE);
                pingTestLayout.setVisibility(View.GONE);
                viewRsrpSinr.setVisibility(View.GONE);
                viewDlul.setVisibility(View.VISIBLE);
                viewDT.setVisibility(View.GONE);
                viewJL.setVisibility(View.GONE);
            }
            // Both the portrait and the landscape data layouts show the throughput section.
            throughputLayout.setVisibility(View.VISIBLE);
        }
        // drawn doughnut charts
        if (networkType != null) {
            // A null network type skips the charts, signal values and speed results, leaving those
            // views as inflated.
            drawDoughnutCharts(context, screenView, networkType);

            // signal layout for multiple textViews
            List<TextView> signalTextViewsList = collectSignalTextViews(screenView);
            bindSignalValues(networkType, signalTextViewsList);

            // binds speed results
            bindSpeedResults(testType, networkType, screenView);
        }
        // the values shown on the result screen, whose views hold footerLayout
        View resultView = footerLayout.getRootView();
        distanceTextView.setText(((TextView) resultView.findViewById(R.id.tvDistanceQuickDriveTest)).getText());
        speedTextView.setText(((TextView) resultView.findViewById(R.id.tvSpeedQuickDriveTest)).getText());
        timerTextView.setText(((TextView) resultView.findViewById(R.id.tvTimerQuickDriveTest)).getText());
        latencyValue.setText(((TextView) resultView.findViewById(R.id.tv_quick_drive_latency)).getText());
        jitterValue.setText(((TextView) resultView.findViewById(R.id.tv_quick_drive_jitter)).getText());
        packetLossValue.setText(((TextView) resultView.findViewById(R.id.tv_quick_drive_packet_loss)).getText());
        networkTypeName.setText(((TextView) resultView.findViewById(R.id.tv_quick_drive_nw)).getText());
        operatorName.setText(((TextView) resultView.findViewById(R.id.tv_quick_drive_operator)).getText());
        // toUpperCase uses the device's default locale, so letters are mapped by that locale's
        // rules.
        deviceModel.setText(((TextView) resultView.findViewById(R.id.tv_quick_drive_model)).getText().toString().toUpperCase());
        // tvQuickDriveTime may be absent from the result screen, hence the null check.
        if (resultView.findViewById(R.id.tvQuickDriveTime) != null) {
            deviceTime.setText(((TextView) resultView.findViewById(R.id.tvQuickDriveTime)).getText());
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        // Only builds the path string; the folder is not created here.
        dataDirectory = appContext.getFilesDir() + "/NetVelocityEngineer/QuickDriveData";
        Log.d(tag, "Directory:" + dataDirectory + " File name:" + fileName);
    }

    public void startTestWithMap(Context context, SupportMapFragment mapFragment) {
        // Checks run in order: location, then network connection, then network type. The first
        // check that fails shows its message, and nothing else happens.
        if (!AppUtils.isLocationEnabled(context)) {
            settings.showGpsDisabledDialog(context);
        } else {
            if (!AppUtils.isNetworkConnected(context)) {
                ToastHelper.showToast(context, "Connect to internet");
            } else {
                // Only the first entry of the returned array is used. If it is null, the method
                // ends without any message.
                final String currentNetwork = NetworkUtils.getInstance(context).getNetworkType()[0];
                if (currentNetwork != null) {
                    if ("WiFi".equalsIgnoreCase(currentNetwork)) {
                        ToastHelper.showToast(context, "Sorry test couldn't be performed on WiFi. Please connect to mobile network.");
                    } else {
                        // context must be an AppCompatActivity; any other Context throws
                        // ClassCastException here.
                        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) context;
                        // The remove is issued only while the map fragment is still registered
                        // with the activity's fragment manager.
                        if (activity.getSupportFragmentManager() != null && mapFragment != null && activity.getSupportFragmentManager().findFragmentById(mapFragment.getId()) != null) {
                            activity.getSupportFragmentManager().beginTransaction().remove(mapFragment).commit();
                        }
                        settings.headingView.setClickable(false);
                        // Hands the field testType to settings.pendingTestType before the fragment
                        // swap.
                        settings.pendingTestType = testType;
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        // remove map fragment
                        if (Build.VERSION.SDK_INT <= 19) {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            SupportMapFragment mapFrag = (SupportMapFragment) fragmentManager.findFragmentById(R.id.mapFragment);
                            if (mapFrag != null) {
                                transaction.remove(mapFrag);
                                transaction.commit();
                            }
                        }
                        // Committed after the removals above, so those transactions are queued
                        // first.
                        replaceFragment(fragmentManager, SignalTestFragment.getInstance());
                    }
                }
            }
        }
    }

    /**
     * addToBackStack lets Back return to the previous fragment. commitAllowingStateLoss still
     * commits after the activity has saved its state, but then the change may not be restored.
     */
    public void replaceFragment(FragmentManager fragmentManager, Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_quick_drivetest, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Zeroes every good, fair and poor tally that drawDoughnutCharts reads.
     */
    public void resetCounters() {
        rsrpFair = 0;
        rsrpPoor = 0;
        rsrpGood = 0;
        sinrFair = 0;
        sinrPoor = 0;
        sinrGood = 0;
        rscpFair = 0;
        rscpPoor = 0;
        rscpGood = 0;
        ecNoFair = 0;
        ecNoPoor = 0;
        ecNoGood = 0;
        rxLevelFair = 0;
        rxLevelPoor = 0;
        rxLevelGood = 0;
        rxQualityMid = 0;
        rxQualityBad = 0;
        rxQualityGood = 0;
    }

    /**
     * These static accessors are used by the anonymous callback and listener above to read fields
     * of the given instance.
     */
    public static String getTag(SpeedTestResultManager manager) {
        return manager.tag;
    }

    public static Context getSnapshotContext(SpeedTestResultManager manager) {
        return manager.snapshotContext;
    }

    public static ProgressDialog getSnapshotDialog(SpeedTestResultManager manager) {
        return manager.snapshotDialog;
    }
}
