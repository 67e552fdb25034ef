/*
 * Turns each stored drive-test record into one list row, and builds a shareable result screen from
 * the same figures. For each row, getView clears the shared accumulator state and parses the
 * record into samples. It runs them through accumulateSamples: point counting first, then
 * per-technology signal tallies, throughput bins and ping sums. It then calls computeAverages and
 * computeStatsByTech and copies the results into a per-row HistoryShareAvgResult snapshot. All
 * counters, sums and lists are adapter fields shared by every row, so each record must start with
 * resetState, and click handlers carry the snapshot rather than the fields. Sharing rebinds a
 * cached screenshot layout and passes it to ReportHelper; tapping the throughput or time area
 * opens a detail activity with the averages as intent extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.QuickDriveHistoryItemActivity;
import com.welvador.nvengineer.customgauge.CustomGauge;
import com.welvador.nvengineer.holders.PingValueHolder;
import com.welvador.nvengineer.quickdrive.holders.HistoryShareAvgResult;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveHistoryHolder;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds one set of accumulators for the whole list rather than one per row, so whichever record
 * was processed last owns the field values until resetState runs again.
 */
public class QuickDriveHistoryAdapter extends ArrayAdapter<QuickDriveHistoryHolder> {

    public final static String TAG = QuickDriveHistoryAdapter.class.getSimpleName();
    public final Context context;
    public final List<QuickDriveHistoryHolder> historyList;
    public LayoutInflater inflater;
    /**
     * Result layout inflated on the first share and reused for later shares; bindScreenshotView
     * rebinds it with the chosen record each time.
     */
    public View screenshotView;

    /**
     * Per-technology extremes and averages. Each ...Max field takes the first entry of its sample
     * list and each ...Min field the last entry, through AppUtils helpers. resetCounters sets them
     * all back to zero before each record.
     */
    public Integer rscpMax;
    public Integer rsrpMax;
    public Integer rsrpMin;
    public Integer avgRsrp = 0;
    public Integer rscpMin;
    public Integer ecNoMax;
    public Integer ecNoMin;
    public Integer avgRscp = 0;
    public Double avgSinr = 0.0;
    public Double sinrMax = 0.0;
    public Double sinrMin = 0.0;
    public Integer avgEcNo = 0;
    public Integer rxLevelMax;
    public Integer rxLevelMin;
    public Integer avgRxLevel = 0;
    public Integer avgRxQuality = 0;
    public Integer rxQualityMax;
    public Integer rxQualityMin;
    public Double minDownloadRate;
    public Double maxDownloadRate;
    public Double minUploadRate;
    public Double maxUploadRate;
    /**
     * Number of ping samples that carried a latency; it is also the divisor for the jitter and
     * packet loss sums.
     */
    public int pingCount = 0;
    /**
     * Quality-band tallies per metric. Each accepted sample raises exactly one of good, fair or
     * poor for its metric, and applySignalBars passes the three counts to the charts.
     */
    public int rsrpPoorCount = 0;
    public int rsrpFairCount = 0;
    public int rsrpGoodCount = 0;
    public int sinrPoorCount = 0;
    public int sinrFairCount = 0;
    public int sinrGoodCount = 0;
    public int rscpFairCount = 0;
    public int rscpGoodCount = 0;
    public int rscpPoorCount = 0;
    public int ecNoFairCount = 0;
    public int ecNoGoodCount = 0;
    public int ecNoPoorCount = 0;
    public int rxLevelFairCount = 0;
    public int rxLevelGoodCount = 0;
    public int rxLevelPoorCount = 0;
    public int rxQualityFairCount = 0;
    public int rxQualityGoodCount = 0;
    public int rxQualityPoorCount = 0;
    /**
     * Chart bars. Each entry is one bucket of throughput samples: the average of a full bucket, or
     * the plain total when all samples fit in a single bin.
     */
    public List<Double> downloadBins = null;
    public List<Double> uploadBins = null;
    /**
     * Every accepted raw rate in arrival order; getView reads only the first and last entries, for
     * the min and max throughput slots.
     */
    public List<Double> downloadRate = null;
    public List<Double> uploadRate = null;

    /**
     * These stay null until computeAverages sees at least one sample, which lets getView tell "no
     * throughput" apart from a measured value.
     */
    public Double avgUpload = null;
    public Double avgDownload = null;
    /**
     * Raw signal samples per metric, appended in arrival order by the accumulate methods and
     * handed to the first/last-value helpers in the compute methods.
     */
    public List<Integer> rsrpList;
    public List<Integer> rscpList;
    public List<Integer> ecNoList;
    public List<Integer> rxLevelList;
    public List<Integer> rxQualityList;
    public List<Double> sinrList;
    /**
     * Running sums that are paired with the counts below. Each accepted sample adds to its sum and
     * its count together, so a zero count always goes with a zero sum.
     */
    public Double rsrpSum = 0.0;
    public Double sinrSum = 0.0;
    public Double rscpSum = 0.0;
    public Double ecNoSum = 0.0;
    public Double rxLevelSum = 0.0;
    public Double rxQualitySum = 0.0;
    public Double downloadSum = 0.0;
    public Double uploadSum = 0.0;
    public long rsrpCount = 0;
    public long sinrCount = 0;
    public long rscpCount = 0;
    public long ecNoCount = 0;
    public long rxLevelCount = 0;
    public long rxQualityCount = 0;
    public long downloadCount = 0;
    public long uploadCount = 0;

    /**
     * Bar-chart bucketing state. The size is the number of samples per bar set by countTestPoints,
     * the index counts samples in the open bar, and the bucket sum holds that bar's running total.
     */
    public int downloadBucketIndex = 0;
    public int uploadBucketIndex = 0;
    public int downloadBucketSize = 0;
    public int uploadBucketSize = 0;
    public double uploadBucketSum = 0;
    public double downloadBucketSum = 0;
    /**
     * Ping sums and their averages. The averages are divided by pingCount only when it is
     * non-zero; otherwise they keep the reset zero.
     */
    public double latencySum = 0;
    public double jitterSum = 0;
    public double packetLossSum = 0;
    public double avgLatency = 0;
    public double avgJitter = 0;
    public double avgPacketLoss = 0;
    /**
     * Shared renderer from ReportHelper.getInstance; it draws the band charts and progress bars
     * and formats start times for rows.
     */
    public ReportHelper shareRenderer;

    /**
     * The sample and bin lists are created here once; later rows empty and refill the same list
     * objects through clearLists.
     */
    public QuickDriveHistoryAdapter(Context context, List<QuickDriveHistoryHolder> gvcItems) {
        super(context, R.layout.layout_quick_drive_history_item, gvcItems);
        Log.d(TAG, "HistoryAdapter()");
        this.context = context;
        this.historyList = gvcItems;
        shareRenderer = ReportHelper.getInstance(context);
        Log.e("ShareHistory", "listTestResult: " + gvcItems.size());
        initLists();
        // Fetched once and used both for row layouts and for the cached screenshot layout in
        // shareScreenshot.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Derives LTE, NR and 5G extremes and averages from what accumulateLteStats gathered, so it
     * must follow accumulation for the same record.
     */
    public final void computeLteStats() {
        try {
            // If a helper throws, the catch below logs it and the later assignments in the block
            // are skipped, leaving those fields at their reset values.
            rsrpMax = AppUtils.firstValue(rsrpList);
            rsrpMin = AppUtils.lastValue(rsrpList);
            sinrMax = AppUtils.getFirstValue(sinrList);
            sinrMin = AppUtils.getLastValue(sinrList);
            // rsrpSum is a Double, so this is floating-point division: with no samples, 0.0 / 0
            // yields NaN, and the int cast turns NaN into 0. Example: a sum of -300.0 over 3
            // samples gives -100.
            avgRsrp = (int) (rsrpSum / rsrpCount);
            // avgSinr keeps its reset 0.0 unless there were SINR samples with a non-zero sum; the
            // result is not truncated, e.g. 15.0 over 2 gives 7.5.
            if (sinrSum != 0 && sinrCount != 0)
                avgSinr = sinrSum / sinrCount;
        } catch (ArithmeticException e) {
            Log.e(TAG, "ArithmeticException :" + e.getMessage());
        } catch (Exception exception) {
            Log.e(TAG, "Exception :" + exception.getMessage());
        }
    }

    /**
     * Same pattern for RSCP and Ec/No as the LTE case: the first list entry goes to the max field,
     * the last to the min field, and the averages are truncated to int.
     */
    public final void compute3gStats() {
        try {
            rscpMax = AppUtils.firstValue(rscpList);
            rscpMin = AppUtils.lastValue(rscpList);
            ecNoMax = AppUtils.firstValue(ecNoList);
            ecNoMin = AppUtils.lastValue(ecNoList);
            // Example: an RSCP sum of -270.0 over 3 samples gives -90, and an Ec/No sum of -25.0
            // over 2 gives -12.5, which truncates toward zero to -12.
            avgRscp = (int) (rscpSum / rscpCount);
            avgEcNo = (int) (ecNoSum / ecNoCount);
        } catch (ArithmeticException e) {
            Log.e(TAG, "ArithmeticException :" + e.getMessage());
        } catch (Exception exception) {
            Log.e(TAG, "Exception :" + exception.getMessage());
        }
    }

    /**
     * Collects 2G samples. RxLevel and RxQuality are checked independently, so a sample may add to
     * one metric and not the other.
     */
    public final void accumulateRxStats(QuickDriveParams param) {
        if (param.getRxLevel() != null) {
            Integer rxlevel = param.getRxLevel();
            AppLogger.log(TAG, "RxLevel : " + rxlevel);
            // RxLevel bands: above -75 is good, -98 to -75 inclusive is fair, and below -98 is
            // poor. Example: -80 counts as fair and -99 as poor.
            if (rxlevel <= -75 && rxlevel >= -98) {
                rxLevelFairCount++;
            } else if (rxlevel > -75) {
                rxLevelGoodCount++;
            } else {
                rxLevelPoorCount++;
            }
            rxLevelList.add(rxlevel);
            rxLevelSum += param.getRxLevel();
            rxLevelCount++;

        }

        if (param.getRxQuality() != null) {
            Integer rxquality = param.getRxQuality();
            // RxQuality bands: 0 to 3 is good and 4 to 6 is fair. Anything else, including
            // negative values and 7 or above, counts as poor.
            if (rxquality >= 4 && rxquality <= 6) {
                rxQualityFairCount++;
            } else if (rxquality >= 0 && rxquality <= 3) {
                rxQualityGoodCount++;
            } else {
                rxQualityPoorCount++;
            }
            rxQualityList.add(param.getRxQuality());
            rxQualitySum += param.getRxQuality();
            rxQualityCount++;
        }


    }

    /**
     * Derives 2G extremes and truncated averages with the same first/last pairing as the other
     * technologies. Example: an RxQuality sum of 7.0 over 2 samples gives 3.
     */
    public final void compute2gStats() {
        try {
            rxLevelMax = AppUtils.firstValue(rxLevelList);
            rxLevelMin = AppUtils.lastValue(rxLevelList);
            rxQualityMax = AppUtils.firstValue(rxQualityList);
            rxQualityMin = AppUtils.lastValue(rxQualityList);
            avgRxLevel = (int) (rxLevelSum / rxLevelCount);
            avgRxQuality = (int) (rxQualitySum / rxQualityCount);
        } catch (ArithmeticException e) {
            Log.e(TAG, "Exception :" + e.getMessage());
        } catch (Exception exception) {
            Log.e(TAG, "Exception :" + exception.getMessage());
        }
    }

    /**
     * Collects 3G samples. RSCP and Ec/No are handled independently, each with its own list, sum,
     * count and band tallies.
     */
    public final void accumulate3gStats(QuickDriveParams param) {
        if (param.getRscp() != null) {
            Integer rscp = param.getRscp();
            // RSCP bands: above -85 is good, -102 to -85 inclusive is fair, and below -102 is
            // poor. Example: -90 is fair.
            if (rscp <= -85 && rscp >= -102) {
                rscpFairCount++;
            } else if (rscp > -85) {
                rscpGoodCount++;
            } else {
                rscpPoorCount++;
            }
            rscpList.add(rscp);
            rscpSum += param.getRscp();
            rscpCount++;
        }

        if (param.getEcNo() != null) {
            Integer ecno = param.getEcNo();
            // Ec/No bands: above -11 is good, -15 to -11 inclusive is fair, and below -15 is poor.
            // Example: -16 is poor.
            if (ecno <= -11 && ecno >= -15) {
                ecNoFairCount++;
            } else if (ecno > -11) {
                ecNoGoodCount++;
            } else {
                ecNoPoorCount++;
            }
            ecNoList.add(param.getEcNo());
            ecNoSum += param.getEcNo();
            ecNoCount++;
        }

    }

    /**
     * Download and upload samples accepted by countTestPoints. The single-bin path compares the
     * running counts against these to detect the record's last sample.
     */
    public int downloadPointCount = 0;
    public int uploadPointCount = 0;

    /**
     * Collects LTE, NR and 5G samples into the RSRP and SINR lists, sums and band tallies.
     */
    public final void accumulateLteStats(QuickDriveParams param) {
        if (param.getRsrp() != null) {
            Integer rsrp = param.getRsrp();
            // RSRP bands: below -115 is poor, -115 down to -106 inclusive is fair, and -105 or
            // above is good. Example: -110 is fair.
            if (rsrp < -115) {
                rsrpPoorCount++;
            } else if (rsrp >= -115 && rsrp < -105) {
                rsrpFairCount++;
            } else if (rsrp >= -105) {
                rsrpGoodCount++;
            }
            // The sample is stored, summed and counted together, so the averages and the
            // first/last helpers work on the same set.
            rsrpList.add(rsrp);
            rsrpSum += param.getRsrp();
            rsrpCount++;
        }

        // NaN SINR values are skipped entirely so they cannot turn the sum into NaN. Bands: below
        // -2 is poor, from -2 up to but not including 8 is fair, and 8 or above is good, so 7.9 is
        // fair.
        if (param.getSinr() != null && !param.getSinr().isNaN()) {
            Double ecNo = param.getSinr();
            if (ecNo < -2) {
                sinrPoorCount++;
            } else if (ecNo >= -2 && ecNo < 8) {
                sinrFairCount++;
            } else if (ecNo >= 8) {
                sinrGoodCount++;
            }
            sinrList.add(param.getSinr());
            sinrSum += param.getSinr();
            sinrCount++;
        }

    }

    /**
     * Pre-pass that must run before accumulateThroughput, because the bar size it sets decides
     * which binning path each sample takes. It only increments its fields, so resetCounters has to
     * have zeroed them first; a null or empty list leaves them unchanged.
     */
    public final void countTestPoints(List<QuickDriveParams> paramList) {
        if (paramList != null && paramList.size() > 0) {

            for (QuickDriveParams param : paramList) {
                if (param != null) {
                    String testType = param.getTestType();
                    // A sample counts as download or upload, never both: the upload check runs
                    // only when the download match failed, which mirrors the else-if in
                    // accumulateThroughput.
                    boolean isDownload = "DOWNLOAD".equalsIgnoreCase(testType) || (testType != null && testType.contains("DOWNLOAD"));
                    if (isDownload && param.getDownloadRate() != null && !param.getDownloadRate().isNaN()) {
                        downloadBucketSize++;
                        downloadPointCount++;
                    }
                    if (!isDownload && ("UPLOAD".equalsIgnoreCase(testType) || (testType != null && testType.contains("UPLOAD"))) && param.getUploadRate() != null && !param.getUploadRate().isNaN()) {
                        uploadBucketSize++;
                        uploadPointCount++;
                    }
                }
            }

            // samples per bar, so that the chart shows about eight bars
            downloadBucketSize = (int) Math.floor(downloadBucketSize / (8.0F));
            // Upload uses the same rule as download. Example: 20 samples give a bucket size of 2
            // and ten bars, while 7 samples give 0, which sends accumulateThroughput down the
            // single-bin path.
            uploadBucketSize = (int) Math.floor(uploadBucketSize / (8.0F));


        }

        AppLogger.log(TAG, "dl ul points : " + downloadBucketSize + " " + uploadBucketSize + " " + downloadPointCount + " " + uploadPointCount);
    }

    /**
     * Only a present latency increments pingCount, while jitter and packet loss are added whenever
     * present, so all three averages share the latency count. Example: latencies 20 and 30 with a
     * single jitter of 4 give an average latency of 25 and an average jitter of 2.
     */
    public final void accumulatePing(QuickDriveParams param) {
        PingValueHolder pingValueHolder = param.getPingValueHolder();
        if (pingValueHolder != null) {
            if (pingValueHolder.getLatency() != null) {
                latencySum += pingValueHolder.getLatency();
                pingCount++;
            }
            if (pingValueHolder.getJitter() != null) {
                jitterSum += pingValueHolder.getJitter();
            }
            if (pingValueHolder.getPacketLoss() != null) {
                packetLossSum += pingValueHolder.getPacketLoss();
            }
        }
    }

    /**
     * Adds one sample's rate to the raw list, sum and count, then places it in a bar. It depends
     * on countTestPoints having already set this record's bucket size and point count.
     */
    public final void accumulateThroughput(String testType, QuickDriveParams param) {
        // A type matches either exactly, ignoring case, or by containing the upper-case word.
        // countTestPoints applies the same matching, and the single-bin path needs both methods to
        // count the same samples.
        if ("DOWNLOAD".equalsIgnoreCase(testType) || (testType != null && testType.contains("DOWNLOAD"))) {

            if (param.getDownloadRate() != null && !param.getDownloadRate().isNaN()) {
                downloadRate.add(param.getDownloadRate());
                downloadSum += param.getDownloadRate();
                downloadCount++;
                Log.d(TAG, "Avg dl :" + downloadSum + " , " + downloadCount + " " + downloadPointCount);
                // Single-bin path, taken when there are fewer than eight samples: every rate is
                // summed, and once the count reaches downloadPointCount the total, not an average,
                // becomes the only bar. Example: rates 10, 20 and 30 give one bar of 60.
                if (downloadBucketSize < 1) {
                    if (param.getDownloadRate() != null && !param.getDownloadRate().isNaN())
                        downloadBucketSum += param.getDownloadRate();
                    if (downloadCount == downloadPointCount) {
                        downloadBins.add(downloadBucketSum);
                        AppLogger.log("bar", "Inside if endDl < 1:" + downloadBins);
                    }
                } else {
                    // Multi-bin path. The index counts samples in the open bar; when it reaches
                    // the bucket size the bar's average is stored and the index and sum restart.
                    // Example: with size 2, rates 10 and 30 give a bar of 20. A trailing partial
                    // bar, such as the last of 19 samples with size 2, is not added to the bins.
                    if (downloadBucketIndex <= downloadBucketSize) {
                        Log.d("bar", "Inside if start  Dl:" + downloadBucketIndex + " end:" + downloadBucketSize);
                        downloadBucketIndex++;
                        if (param.getDownloadRate() != null && !param.getDownloadRate().isNaN())
                            downloadBucketSum += param.getDownloadRate();

                        if (downloadBucketIndex == downloadBucketSize) {
                            if (downloadBucketSize != 0)
                                downloadBins.add(downloadBucketSum / downloadBucketSize);
                            else if (downloadBucketSum != 0)
                                downloadBins.add(downloadBucketSum);
                            downloadBucketIndex = 0;
                            downloadBucketSum = 0.0;
                        }

                    }
                }
            }


        } else if ("UPLOAD".equalsIgnoreCase(testType) || (testType != null && testType.contains("UPLOAD"))) {
            // Upload follows the same two paths as download, driven by uploadBucketSize and
            // uploadPointCount.
            if (param.getUploadRate() != null && !param.getUploadRate().isNaN()) {
                uploadRate.add(param.getUploadRate());
                uploadSum += param.getUploadRate();
                uploadCount++;
                AppLogger.log(TAG, "Avg ul :" + uploadSum + " " + uploadCount + " " + uploadPointCount);
                if (uploadBucketSize < 1) {
                    if (param.getUploadRate() != null && !param.getUploadRate().isNaN())
                        uploadBucketSum += param.getUploadRate();
                    if (uploadCount == uploadPointCount) {
                        uploadBins.add(uploadBucketSum);
                        AppLogger.log("bar", "Inside if endDl < 1:" + downloadBins);
                    }
                } else {
                    if (uploadBucketIndex <= uploadBucketSize) {
                        Log.d(TAG, "Inside if start Ul :" + uploadBucketIndex + " end:" + uploadBucketSize);
                        uploadBucketIndex++;
                        if (param.getUploadRate() != null && !param.getUploadRate().isNaN()) {
                            uploadBucketSum += param.getUploadRate();
                            Log.d(TAG, "Inside if start Ul if:" + uploadBucketSum + " end:" + uploadBucketSize);
                        }
                        if (uploadBucketIndex == uploadBucketSize) {
                            if (uploadBucketSize != 0)
                                uploadBins.add(uploadBucketSum / uploadBucketSize);
                            else if (uploadBucketSum != 0)
                                uploadBins.add(uploadBucketSum);
                            uploadBucketIndex = 0;
                            uploadBucketSum = 0.0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the sums into averages once accumulation is done. Each average is set only when its
     * count is non-zero, so a record without throughput keeps avgDownload and avgUpload null.
     * Example: a download sum of 150.0 over 3 samples gives 50.0.
     */
    public final void computeAverages(QuickDriveHistoryHolder qHolder) {
        if (downloadCount != 0 && downloadSum != null && !Double.isNaN(downloadSum)) {
            avgDownload = downloadSum / downloadCount;
            Log.d(TAG, "Avg dl (AVG):" + avgDownload);
        }
        if (uploadCount != 0 && uploadSum != null && !Double.isNaN(uploadSum)) {
            avgUpload = uploadSum / uploadCount;
            Log.d(TAG, "Avg Ul (AVG):" + avgUpload);
        }
        if (pingCount != 0) {
            avgLatency = latencySum / pingCount;
            avgJitter = jitterSum / pingCount;
            avgPacketLoss = packetLossSum / pingCount;
        }
    }

    /**
     * Chooses which extremes and averages to derive. A null or unrecognised type computes none, so
     * those fields keep the zeros from resetCounters.
     */
    public final void computeStatsByTech(String networkType) {
        if (networkType != null) {
            if ("LTE".equalsIgnoreCase(networkType) || "NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType)) {
                computeLteStats();
            } else if ("3G".equalsIgnoreCase(networkType)) {
                compute3gStats();
            } else if ("2G".equalsIgnoreCase(networkType)) {
                compute2gStats();
            }
        }
    }

    /**
     * paramList must be non-null because size() is called after countTestPoints; getView and
     * bindScreenshotView both check this before calling. Every sample also feeds throughput and
     * ping, even when the network type is null or unrecognised.
     */
    public final void accumulateSamples(String networkType, List<QuickDriveParams> paramList) {
        countTestPoints(paramList);
        AppLogger.log(TAG, "listParamSize  : " + paramList.size());
        if (paramList.size() > 0) {
            for (QuickDriveParams param : paramList) {
                if (networkType != null) {
                    if ("LTE".equalsIgnoreCase(networkType) || "NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType)) {
                        accumulateLteStats(param);
                    } else if ("3G".equalsIgnoreCase(networkType)) {
                        accumulate3gStats(param);
                    } else if ("2G".equalsIgnoreCase(networkType)) {
                        accumulateRxStats(param);
                    }
                }
                accumulateThroughput(param.getTestType(), param);
                accumulatePing(param);
            }

        }
    }

    /**
     * Zeroes every counter, sum, extreme and piece of bucket state so the next record starts
     * clean. avgUpload and avgDownload return to null, meaning "no throughput"; the lists are
     * emptied separately by clearLists.
     */
    public final void resetCounters() {
        rscpMax = 0;
        rsrpMax = 0;
        rsrpMin = 0;
        avgRsrp = 0;
        rscpMin = 0;
        ecNoMax = 0;
        ecNoMin = 0;
        avgRscp = 0;
        avgSinr = 0.0;
        sinrMax = 0.0;
        sinrMin = 0.0;
        avgEcNo = 0;
        rxLevelMax = 0;
        rxLevelMin = 0;
        avgRxLevel = 0;
        avgRxQuality = 0;
        rxQualityMax = 0;
        rxQualityMin = 0;
        minDownloadRate = 0.0;
        maxDownloadRate = 0.0;
        minUploadRate = 0.0;
        maxUploadRate = 0.0;
        latencySum = 0;
        pingCount = 0;
        jitterSum = 0;
        packetLossSum = 0;
        avgUpload = null;
        avgDownload = null;
        avgLatency = 0;
        avgJitter = 0;
        avgPacketLoss = 0;
        rsrpSum = 0.0;
        sinrSum = 0.0;
        rscpSum = 0.0;
        ecNoSum = 0.0;
        rxLevelSum = 0.0;
        rxQualitySum = 0.0;
        downloadSum = 0.0;
        uploadSum = 0.0;
        rsrpCount = 0;
        sinrCount = 0;
        rscpCount = 0;
        ecNoCount = 0;
        rxLevelCount = 0;
        rxQualityCount = 0;
        downloadCount = 0;
        uploadCount = 0;
        downloadBucketIndex = 0;
        downloadBucketSize = 0;
        uploadBucketIndex = 0;
        uploadBucketSize = 0;
        downloadBucketSum = 0;
        uploadBucketSum = 0;
        rsrpPoorCount = 0;
        rsrpFairCount = 0;
        rsrpGoodCount = 0;
        sinrPoorCount = 0;
        sinrFairCount = 0;
        sinrGoodCount = 0;
        rscpFairCount = 0;
        rscpGoodCount = 0;
        rscpPoorCount = 0;
        ecNoFairCount = 0;
        ecNoGoodCount = 0;
        ecNoPoorCount = 0;
        rxLevelFairCount = 0;
        rxLevelGoodCount = 0;
        rxLevelPoorCount = 0;
        rxQualityFairCount = 0;
        rxQualityGoodCount = 0;
        rxQualityPoorCount = 0;

        downloadPointCount = 0;
        uploadPointCount = 0;
    }

    /**
     * Creates the sample and bin lists. Called once from the constructor; afterwards clearLists
     * empties them in place.
     */
    public final void initLists() {
        rsrpList = new ArrayList<>();
        rscpList = new ArrayList<>();
        ecNoList = new ArrayList<>();
        rxLevelList = new ArrayList<>();
        rxQualityList = new ArrayList<>();
        sinrList = new ArrayList<>();
        downloadBins = new ArrayList<>();
        uploadBins = new ArrayList<>();
        downloadRate = new ArrayList<>();
        uploadRate = new ArrayList<>();
    }

    /**
     * Empties the lists without replacing them; the null checks let it run even before initLists.
     */
    public final void clearLists() {
        if (rsrpList != null)
            rsrpList.clear();
        if (rscpList != null)
            rscpList.clear();
        if (ecNoList != null)
            ecNoList.clear();
        if (rxLevelList != null)
            rxLevelList.clear();
        if (rxQualityList != null)
            rxQualityList.clear();
        if (sinrList != null)
            sinrList.clear();
        if (downloadBins != null)
            downloadBins.clear();
        if (uploadBins != null)
            uploadBins.clear();
        if (downloadRate != null)
            downloadRate.clear();
        if (uploadRate != null)
            uploadRate.clear();
    }

    /**
     * Must run before accumulating any record, since every accumulator is shared by all rows and
     * by the share path.
     */
    public final void resetState() {
        resetCounters();
        clearLists();
    }

    /**
     * Recomputes a row's figures from its stored record on every bind, then fills the row's views
     * and wires its click handlers.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A new row layout is inflated only when there is no recycled view to reuse.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.layout_quick_drive_history_item,
                    null);

        }

        // Clears the state left by the previously bound row; without this, sums, tallies and bins
        // would carry over between records.
        resetState();

        // The font is loaded from assets on every bind, and it is applied to the date only when a
        // start time exists.
        final Typeface arial_narrow = Typeface.createFromAsset(context.getAssets(), "fonts/arial_narrow.ttf");
        final QuickDriveHistoryHolder qHolder = historyList.get(position);
        // A fresh snapshot for each row. The click listeners capture this object, so they keep
        // this row's figures after later binds overwrite the shared fields.
        final HistoryShareAvgResult historyShareAvgResult = new HistoryShareAvgResult();
        // When parsing yields no samples, the snapshot setters below are skipped and the shared
        // fields keep their reset values.
        List<QuickDriveParams> listParam = AppUtils.getInstance(context).parseQuickDriveParams(qHolder);
        if (listParam != null && listParam.size() > 0) {
            AppLogger.log(TAG, "QuickDriveHistoryHolder " + listParam + " QuickDriveHistoryHolder " + qHolder.toString());

            // Order matters: accumulation first, then averages, then per-technology extremes, all
            // reading and writing the same fields.
            accumulateSamples(qHolder.getNetworkType(), listParam);
            computeAverages(qHolder);
            computeStatsByTech(qHolder.getNetworkType());

            // The bins are stored as List.toString text, so the snapshot does not change when
            // clearLists empties the lists for the next row; bindSpeedResults parses this text
            // back into numbers.
            historyShareAvgResult.setAvgDlList(downloadBins.toString());
            historyShareAvgResult.setAvgUlList(uploadBins.toString());
            historyShareAvgResult.setAvgDl(avgDownload);
            historyShareAvgResult.setAvgUl(avgUpload);
            // getFirstValue supplies the min throughput slot and getLastValue the max slot, both
            // read from the raw rate lists.
            historyShareAvgResult.setMinDlValue(AppUtils.getFirstValue(downloadRate));
            historyShareAvgResult.setMinUlValue(AppUtils.getFirstValue(uploadRate));
            historyShareAvgResult.setMaxDlValue(AppUtils.getLastValue(downloadRate));
            historyShareAvgResult.setMaxUlValue(AppUtils.getLastValue(uploadRate));
            // The ping setters are called only when a latency was seen; otherwise the snapshot
            // keeps whatever defaults it has.
            if (pingCount != 0) {
                historyShareAvgResult.setLatencyValue(latencySum / pingCount);
                historyShareAvgResult.setJitterValue(jitterSum / pingCount);
                historyShareAvgResult.setPacketLossValue(packetLossSum / pingCount);
            }
            // Signal values are copied for every technology; those not gathered for this record
            // hold the zeros from resetCounters. The max-named fields feed the min setters, and
            // the min-named fields feed the max setters.
            historyShareAvgResult.setAvgRsrp(avgRsrp);
            historyShareAvgResult.setAvgSinr(avgSinr);
            historyShareAvgResult.setMinRsrp(rsrpMax);
            historyShareAvgResult.setMaxRsrp(rsrpMin);
            historyShareAvgResult.setMinSinr(sinrMax);
            historyShareAvgResult.setMaxSinr(sinrMin);
            historyShareAvgResult.setAvgEcNo(avgEcNo);
            historyShareAvgResult.setAvgRscp(avgRscp);
            historyShareAvgResult.setMinEcNo(ecNoMax);
            historyShareAvgResult.setMaxEcNo(ecNoMin);
            historyShareAvgResult.setMinRscp(rscpMax);
            historyShareAvgResult.setMaxRscp(rscpMin);
            historyShareAvgResult.setAvgRxLevel(avgRxLevel);
            historyShareAvgResult.setMinRxLevel(rxLevelMax);
            historyShareAvgResult.setMaxRxLevel(rxLevelMin);
            historyShareAvgResult.setAvgRxQuality(avgRxQuality);
            historyShareAvgResult.setMinRxQuality(rxQualityMax);
            historyShareAvgResult.setMaxRxQuality(rxQualityMin);
            Log.e("historyShareAvgResult", "testResult: " + historyShareAvgResult.toString() + " indivisual val : " + downloadRate + " " + uploadRate);
        }


        final int count = historyList.size();
        ImageButton testTypeImage = rowView.findViewById(R.id.quick_drive_test_type);
        ImageButton imgShare = rowView.findViewById(R.id.btn_sync);
        LinearLayout downloadUplaodLayout = rowView.findViewById(R.id.dl_ul_quick_dirve);
        LinearLayout historyLayout = rowView.findViewById(R.id.layout_history_time);
        LinearLayout quickDriveLayout = rowView.findViewById(R.id.signal_value_quick_drive);
        LinearLayout layoutThroughput = rowView.findViewById(R.id.layout_throughput);
        TextView tvSignalHeading = rowView.findViewById(R.id.tv_rsrp_heading_quik_drive);
        TextView tvQualityHeading = rowView.findViewById(R.id.tv_sinr_quick_drive);
        TextView tvSinr = rowView.findViewById(R.id.tv_sinr_value);
        TextView tvRsrp = rowView.findViewById(R.id.tv_rsrp_value);
        TextView tvRsrpUnit = rowView.findViewById(R.id.tv_rsrp_unit);
        TextView tvSinrUnit = rowView.findViewById(R.id.tv_sinr_unit);
        TextView tvDate = rowView.findViewById(R.id.tv_date);

        TextView tvAvgUpload = rowView.findViewById(R.id.tv_avg_upload);
        TextView tvAvgUploadUnit = rowView.findViewById(R.id.tv_avg_upload_unit);

        TextView tvAvgDownload = rowView.findViewById(R.id.tv_avg_download);
        TextView tvAvgDownloadUnit = rowView.findViewById(R.id.tv_avg_download_unit);

        ImageView imgUpload = rowView.findViewById(R.id.img_upload);
        ImageView imgDownload = rowView.findViewById(R.id.img_download);

        TextView tvNetworkType = rowView.findViewById(R.id.tv_network_type);
        TextView tvServiceProvider = rowView.findViewById(R.id.tv_service_provider);
        TextView tv_device_name = rowView.findViewById(R.id.tv_device_name);
        final HistoryShareAvgResult finalHistoryShareAvgResult = historyShareAvgResult;
        TextView tvTimeAgo = rowView.findViewById(R.id.tv_time_ago_full);
        if (count > 0) {
            String date;
            if (qHolder.getStartedOn() != null) {
                // ReportHelper.formatTime renders the start time, and AppUtils.getTimesAgo gives
                // the relative text; without a start time both show "-".
                date = "" + shareRenderer.formatTime(qHolder.getStartedOn());
                tvDate.setText(date);
                tvDate.setTypeface(arial_narrow);
                tvTimeAgo.setText(AppUtils.getTimesAgo(qHolder.getStartedOn()));
            } else {
                date = "-";
                tvDate.setText(date);
                tvTimeAgo.setText(date);
            }
            if (qHolder.getNetworkType() != null) {
                tvNetworkType.setText(qHolder.getNetworkType());
            }
            if (qHolder.getOperatorName() != null) {
                tvServiceProvider.setText(qHolder.getOperatorName());
            } else {
                tvServiceProvider.setText("-");
            }
            // The device name comes from DeviceInfo for the current device, not from a value
            // stored with the record.
            if (DeviceInfo.getInstance(context).getDeviceName() != null) {
                tv_device_name.setText(DeviceInfo.getInstance(context).getDeviceName());
            }


            // Only "DataTest" records show the throughput block; any other test type, including
            // null, hides it and gets the coverage icon.
            if ("DataTest".equalsIgnoreCase(qHolder.getTestType())) {
                downloadUplaodLayout.setVisibility(View.VISIBLE);
                String uploadValue;
                uploadValue = "-";
                testTypeImage.setBackgroundResource(R.drawable.quick_drive_history_data);
                // An average that is null, NaN or exactly 0.0 shows "-", and the indicator is then
                // driven with 0.0.
                if (avgUpload != null && !avgUpload.isNaN() && avgUpload != 0.0) {
                    tvAvgUpload.setText(String.format(Locale.US, "%.2f", avgUpload));
                    AppUtils.setUploadIndicator(qHolder.getNetworkType(), tvAvgUpload, tvAvgUploadUnit, avgUpload, imgUpload, false);
                } else {
                    tvAvgUpload.setText(uploadValue);
                    AppUtils.setUploadIndicator(qHolder.getNetworkType(), tvAvgUpload, tvAvgUploadUnit, 0.0, imgUpload, false);
                }

                String downloadValue;
                downloadValue = "-";
                if (avgDownload != null && !avgDownload.isNaN() && avgDownload != 0.0) {
                    tvAvgDownload.setText(String.format(Locale.US, "%.2f", avgDownload));
                    AppUtils.setDownloadIndicator(qHolder.getNetworkType(), tvAvgDownload, tvAvgDownloadUnit, avgDownload, imgDownload, true);
                } else {
                    tvAvgDownload.setText(downloadValue);
                    AppUtils.setDownloadIndicator(qHolder.getNetworkType(), tvAvgDownload, tvAvgDownloadUnit, 0.0, imgDownload, true);
                }
            } else {
                downloadUplaodLayout.setVisibility(View.GONE);
                testTypeImage.setBackgroundResource(R.drawable.quick_drive_history_covrage);
            }
            if (qHolder.getNetworkType() != null) {
                // The row uses the snapshot's averages. For any other network type, the heading
                // and value views keep whatever the layout or a recycled row left in them.
                if ("LTE".equalsIgnoreCase(qHolder.getNetworkType()) || "NR".equalsIgnoreCase(qHolder.getNetworkType()) || "5G".equalsIgnoreCase(qHolder.getNetworkType())) {
                    tvSignalHeading.setText("RSRP");
                    tvQualityHeading.setText("SINR");
                    AppUtils.updateRsrpViews(historyShareAvgResult.getAvgRsrp(), tvRsrp, tvRsrpUnit);
                    AppUtils.setSinrTextColor(historyShareAvgResult.getAvgSinr(), tvSinr, tvSinrUnit);

                    // The text is set after the helper calls, replacing any text they put in these
                    // views. RSRP is shown with one decimal, so -97 becomes "-97.0", and SINR also
                    // gets one decimal.
                    String rsrpVal = String.format(Locale.US, "%.1f", Float.valueOf(historyShareAvgResult.getAvgRsrp().intValue()));
                    String sinrVal = String.format(Locale.US, "%.1f", historyShareAvgResult.getAvgSinr());
                    tvRsrp.setText(rsrpVal);
                    tvSinr.setText(sinrVal);

                    tvRsrpUnit.setText("dBm");
                    tvSinrUnit.setText("dB");

                } else if ("3G".equalsIgnoreCase(qHolder.getNetworkType())) {
                    tvSignalHeading.setText("RSCP");
                    tvQualityHeading.setText("Ec/No");
                    AppUtils.updateRssiViews(historyShareAvgResult.getAvgRscp(), tvRsrp, tvRsrpUnit);
                    AppUtils.updateSinrViews(historyShareAvgResult.getAvgEcNo(), tvSinr, tvSinrUnit);
                    // RSCP and Ec/No are shown as plain integers, with no unit text set here.
                    tvRsrp.setText("" + historyShareAvgResult.getAvgRscp());
                    tvSinr.setText("" + historyShareAvgResult.getAvgEcNo());
                } else if ("2G".equalsIgnoreCase(qHolder.getNetworkType())) {
                    tvSignalHeading.setText("Rx Level");
                    tvQualityHeading.setText("Rx Quality");
                    AppUtils.setRssiTextColor(historyShareAvgResult.getAvgRxLevel(), tvRsrp, tvRsrpUnit);
                    AppUtils.setRssiTextColorIfValid(historyShareAvgResult.getAvgRxQuality(), tvSinr, tvSinrUnit);
                    tvRsrp.setText("" + historyShareAvgResult.getAvgRxLevel());
                    tvSinr.setText("" + historyShareAvgResult.getAvgRxQuality());
                }
            }

            // Listeners are registered again on every bind, replacing those of the record this
            // view showed before.
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareScreenshot(context, null, true, qHolder, finalHistoryShareAvgResult);
                }
            });
            // The throughput block and the time block both open the same detail screen with this
            // row's snapshot.
            layoutThroughput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHistoryItem(context, qHolder, finalHistoryShareAvgResult);
                }
            });

            historyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHistoryItem(context, qHolder, finalHistoryShareAvgResult);
                }
            });
        }
        return rowView;
    }

    /**
     * The order of this list is a contract with fillSignalValues, which reads the views by index 0
     * to 7.
     */
    public final List<TextView> collectTextViews(View v) {

        List<TextView> views = new ArrayList<>();

        TextView tvRsrpValue = v.findViewById(R.id.tvRsrpValue);
        TextView tvRsrpMinValue = v.findViewById(R.id.tvRsrpMinValue);
        TextView tvRsrpMaxValue = v.findViewById(R.id.tvRsrpMaxValue);

        TextView tvSinrValue = v.findViewById(R.id.tvSinrValue);
        TextView tvSinrMinValue = v.findViewById(R.id.tvSinrMinValue);
        TextView tvSinrMaxValue = v.findViewById(R.id.tvSinrMaxValue);

        TextView tvRsrpUnit = v.findViewById(R.id.tvRsrpUnit);
        TextView tvSinrUnit = v.findViewById(R.id.tvSinrUnit);

        views.add(tvRsrpValue);
        views.add(tvRsrpMinValue);
        views.add(tvRsrpMaxValue);
        views.add(tvSinrValue);
        views.add(tvSinrMinValue);
        views.add(tvSinrMaxValue);
        views.add(tvRsrpUnit);
        views.add(tvSinrUnit);

        return views;
    }

    /**
     * Each chart receives good, fair and poor in that order. Types other than LTE, NR, 5G, 3G and
     * 2G draw nothing.
     */
    public final void applySignalBars(Context context, View v, String networkType) {

        // The counts are read from the adapter fields, so they must already hold this record's
        // samples; bindScreenshotView rebuilds them right before this call.
        if ("LTE".equalsIgnoreCase(networkType) || "NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType)) {
            shareRenderer.showRsrpChart(context, v, rsrpGoodCount, rsrpFairCount, rsrpPoorCount);
            shareRenderer.showSinrChart(context, v, sinrGoodCount, sinrFairCount, sinrPoorCount);
        } else if ("3G".equalsIgnoreCase(networkType)) {
            // 3G and 2G reuse the same two chart slots for their own signal and quality metrics.
            shareRenderer.showRsrpChart(context, v, rscpGoodCount, rscpFairCount, rscpPoorCount);
            shareRenderer.showSinrChart(context, v, ecNoGoodCount, ecNoFairCount, ecNoPoorCount);
        } else if ("2G".equalsIgnoreCase(networkType)) {
            shareRenderer.showRsrpChart(context, v, rxLevelGoodCount, rxLevelFairCount, rxLevelPoorCount);
            shareRenderer.showSinrChart(context, v, rxQualityGoodCount, rxQualityFairCount, rxQualityPoorCount);
        }
    }

    /**
     * Fills the share view's throughput bars, gauges and min/max labels, but only for "DataTest";
     * other test types leave these views untouched.
     */
    public final void bindSpeedResults(String testType, String networkTypeLocal, View v, QuickDriveHistoryHolder holder, HistoryShareAvgResult historyShareAvgResult) {

        if (testType != null && testType.equalsIgnoreCase("DataTest")) {

            Log.d(TAG, "avg values for bar : " + historyShareAvgResult.toString());
            if (historyShareAvgResult.getAvgDlList() != null) {
                // The bar text written by getView is parsed back into numbers for the download
                // progress bars.
                shareRenderer.updateDownloadProgress(v, AppUtils.getInstance(context).parseDoubleList(historyShareAvgResult.getAvgDlList()));
            } else {
                shareRenderer.updateDownloadProgress(v, AppUtils.getInstance(context).parseDoubleList(historyShareAvgResult.getAvgDlList()));
            }
            Log.d(TAG, "avgdl ul, mindl ul : " + historyShareAvgResult.getMinDlValue() + " " + historyShareAvgResult.getMaxDlValue() + " " + historyShareAvgResult.getMinUlValue() + " " + historyShareAvgResult.getMaxUlValue());

            // A missing or NaN average shows "-" and switches the gauge, icon and text to neutral
            // colours instead of calling the gauge helper.
            if (historyShareAvgResult.getAvgDl() != null && !Double.isNaN(historyShareAvgResult.getAvgDl())) {

                AppUtils.updateDownloadGauge(networkTypeLocal, historyShareAvgResult.getAvgDl(),
                        (TextView) (v.findViewById(R.id.tvQuickDriveTestDl)),
                        (TextView) (v.findViewById(R.id.tvQuickDriveTestDlUnit)),
                        (ImageView) (v.findViewById(R.id.ivQuickDriveTestDl)),
                        (CustomGauge) (v.findViewById(R.id.gaugeDownloadQuickDriveTest)), true);

                ((TextView) (v.findViewById(R.id.tvQuickDriveTestDl))).setText
                        (String.format(Locale.US, "%.2f", historyShareAvgResult.getAvgDl()));
            } else {
                ((TextView) (v.findViewById(R.id.tvQuickDriveTestDl))).setText
                        ("-");
                ((TextView) (v.findViewById(R.id.tvQuickDriveTestDl))).setTextColor(Color.parseColor("#ffffff"));
                ((TextView) (v.findViewById(R.id.tvQuickDriveTestDlUnit))).setTextColor(Color.parseColor("#ffffff"));

                ((CustomGauge) (v.findViewById(R.id.gaugeDownloadQuickDriveTest))).setStrokeColor(Color.parseColor("#73000000"));
                ((CustomGauge) (v.findViewById(R.id.gaugeDownloadQuickDriveTest))).setPointColor(Color.parseColor("#73000000"));
                ((ImageView) (v.findViewById(R.id.ivQuickDriveTestDl))).setImageResource(R.drawable.gauge_download_black);

            }
            // Min and max labels show two decimals, or "-" when the value is null or NaN.
            if (historyShareAvgResult.getMinDlValue() != null && !Double.isNaN(historyShareAvgResult.getMinDlValue())) {

                ((TextView) (v.findViewById(R.id.tv_quick_drive_dl_min_value))).setText
                        (String.format(Locale.US, "%.2f", historyShareAvgResult.getMinDlValue()));

            } else {
                ((TextView) (v.findViewById(R.id.tv_quick_drive_dl_min_value))).setText
                        ("-");
            }

            if (historyShareAvgResult.getMaxDlValue() != null && !Double.isNaN(historyShareAvgResult.getMaxDlValue())) {

                ((TextView) (v.findViewById(R.id.tv_quick_drive_dl_max_value))).setText
                        (String.format(Locale.US, "%.2f", historyShareAvgResult.getMaxDlValue()));

            } else {
                ((TextView) (v.findViewById(R.id.tv_quick_drive_dl_max_value))).setText
                        ("-");
            }
            if (historyShareAvgResult.getAvgUlList() != null) {
                shareRenderer.updateUploadProgress(v, AppUtils.getInstance(context).parseDoubleList(historyShareAvgResult.getAvgUlList()));
            } else {
                shareRenderer.updateUploadProgress(v, AppUtils.getInstance(context).parseDoubleList(historyShareAvgResult.getAvgUlList()));
            }
            if (historyShareAvgResult.getAvgUl() != null && !Double.isNaN(historyShareAvgResult.getAvgUl())) {
                // Upload uses the same gauge helper as download; the two are told apart by the
                // final false argument.
                AppUtils.updateDownloadGauge(networkTypeLocal, historyShareAvgResult.getAvgUl(),
                        (TextView) (v.findViewById(R.id.tvQuickDriveTestUl)),
                        (TextView) (v.findViewById(R.id.tvQuickDriveTestUlUnit)),
                        (ImageView) (v.findViewById(R.id.ivQuickDriveTestUl)),
                        (CustomGauge) (v.findViewById(R.id.gaugeUploadQuickDriveTest)), false);

                ((TextView) (v.findViewById(R.id.tvQuickDriveTestUl))).setText
                        (String.format(Locale.US, "%.2f", historyShareAvgResult.getAvgUl()));
            } else {
                ((TextView) (v.findViewById(R.id.tvQuickDriveTestUl))).setText
                        ("-");
                ((TextView) (v.findViewById(R.id.tvQuickDriveTestUl))).setTextColor(Color.parseColor("#ffffff"));
                ((TextView) (v.findViewById(R.id.tvQuickDriveTestUlUnit))).setTextColor(Color.parseColor("#ffffff"));
                ((CustomGauge) (v.findViewById(R.id.gaugeUploadQuickDriveTest))).setStrokeColor(Color.parseColor("#73000000"));
                ((CustomGauge) (v.findViewById(R.id.gaugeUploadQuickDriveTest))).setPointColor(Color.parseColor("#73000000"));
                ((ImageView) (v.findViewById(R.id.ivQuickDriveTestUl))).setImageResource(R.drawable.gauge_upload_black);

            }
            if (historyShareAvgResult.getMinUlValue() != null && !Double.isNaN(historyShareAvgResult.getMinUlValue())) {

                ((TextView) (v.findViewById(R.id.tv_quick_drive_ul_min_value))).setText
                        (String.format(Locale.US, "%.2f", historyShareAvgResult.getMinUlValue()));

            } else {
                ((TextView) (v.findViewById(R.id.tv_quick_drive_ul_min_value))).setText
                        ("-");
            }

            if (historyShareAvgResult.getMaxUlValue() != null && !Double.isNaN(historyShareAvgResult.getMaxUlValue())) {

                ((TextView) (v.findViewById(R.id.tv_quick_drive_ul_max_value))).setText
                        (String.format(Locale.US, "%.2f", historyShareAvgResult.getMaxUlValue()));

            } else {
                ((TextView) (v.findViewById(R.id.tv_quick_drive_ul_max_value))).setText
                        ("-");
            }
        }
    }

    /**
     * Reads the eight views in the order collectTextViews built them and fills the average, min
     * and max for each technology from the snapshot. networkType must be non-null, because only
     * the LTE test is null-safe; bindScreenshotView calls this only inside its null check.
     */
    public void fillSignalValues(String networkType, List<TextView> list, HistoryShareAvgResult historyShareAvgResult) {

        TextView tvRsrpValue = list.get(0);
        TextView tvRsrpMinValue = list.get(1);
        TextView tvRsrpMaxValue = list.get(2);

        TextView tvSinrValue = list.get(3);
        TextView tvSinrMinValue = list.get(4);
        TextView tvSinrMaxValue = list.get(5);

        TextView tvRsrpUnit = list.get(6);
        TextView tvSinrUnit = list.get(7);

        if ("LTE".equalsIgnoreCase(networkType) || networkType.equalsIgnoreCase("NR") || networkType.equalsIgnoreCase("5G")) {
            AppUtils.updateRsrpViews(historyShareAvgResult.getAvgRsrp(), tvRsrpValue, tvRsrpUnit);
            AppUtils.setDbmLabel(historyShareAvgResult.getMinRsrp(), tvRsrpMinValue);
            AppUtils.setDbmText(historyShareAvgResult.getMaxRsrp(), tvRsrpMaxValue);

            AppUtils.setSinrTextColor(historyShareAvgResult.getAvgSinr(), tvSinrValue, tvSinrUnit);
            AppUtils.setRoundedDbText(historyShareAvgResult.getMinSinr(), tvSinrMinValue);
            AppUtils.setPreciseDbText(historyShareAvgResult.getMaxSinr(), tvSinrMaxValue);

        } else if ("3G".equalsIgnoreCase(networkType)) {

            AppUtils.updateRssiViews(historyShareAvgResult.getAvgRscp(), tvRsrpValue, tvRsrpUnit);
            AppUtils.setDbmLabel(historyShareAvgResult.getMinRscp(), tvRsrpMinValue);
            AppUtils.setDbmText(historyShareAvgResult.getMaxRscp(), tvRsrpMaxValue);

            AppUtils.updateSinrViews(historyShareAvgResult.getAvgEcNo(), tvSinrValue, tvSinrUnit);
            AppUtils.setDbTextUnlessInvalid(historyShareAvgResult.getMinEcNo(), tvSinrMinValue);
            AppUtils.setDbText(historyShareAvgResult.getMaxEcNo(), tvSinrMaxValue);

        } else if ("2G".equalsIgnoreCase(networkType)) {

            AppUtils.setRssiTextColor(historyShareAvgResult.getAvgRxLevel(), tvRsrpValue, tvRsrpUnit);
            AppUtils.setDbmLabel(historyShareAvgResult.getMinRxLevel(), tvRsrpMinValue);
            AppUtils.setDbmText(historyShareAvgResult.getMaxRxLevel(), tvRsrpMaxValue);

            AppUtils.setRssiTextColorIfValid(historyShareAvgResult.getAvgRxQuality(), tvSinrValue, tvSinrUnit);
            AppUtils.setDbTextUnlessInvalid(historyShareAvgResult.getMinRxQuality(), tvSinrMinValue);
            AppUtils.setDbText(historyShareAvgResult.getMaxRxQuality(), tvSinrMaxValue);
        }

    }

    /**
     * Builds the result screen for one record and passes it to ReportHelper.sendHistory. The
     * layout is inflated with the adapter's own inflater; the inflater parameter is only
     * forwarded, and getView passes null for it. Any failure is printed and reported with a short
     * toast.
     */
    public void shareScreenshot(Context context, LayoutInflater inflater, Boolean isShare, QuickDriveHistoryHolder holder, HistoryShareAvgResult historyShareAvgResult) {

        try {
            if (screenshotView == null) {
                screenshotView = this.inflater.inflate(R.layout.screenshot_quick_drive_result, null);
            }

            bindScreenshotView(screenshotView, holder, historyShareAvgResult);
            ReportHelper instance = ReportHelper.getInstance(context);
            instance.sendHistory(inflater, screenshotView, context, isShare,holder);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "There is some problem in sharing result.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets section visibility for coverage versus other tests, rebuilds the band counters for this
     * record, then fills the signal, throughput, trip and ping figures.
     */
    public final void bindScreenshotView(View v, QuickDriveHistoryHolder holder, HistoryShareAvgResult historyShareAvgResult) {

        LinearLayout llMainScreenShot = (LinearLayout) v.findViewById(R.id.llMainScreenShot);
        FrameLayout fl_imgMap = (FrameLayout) v.findViewById(R.id.fl_imgMap);
        CustomGauge gaugeDownloadQuickDriveTest = (CustomGauge) v.findViewById(R.id.gaugeDownloadQuickDriveTest);
        CustomGauge gaugeUploadQuickDriveTest = (CustomGauge) v.findViewById(R.id.gaugeUploadQuickDriveTest);
        FrameLayout flDoughnutRsrp = (FrameLayout) v.findViewById(R.id.flDoughnutRsrp);
        FrameLayout flDoughnutSinr = (FrameLayout) v.findViewById(R.id.flDoughnutSinr);

        TextView tvDistance = (TextView) v.findViewById(R.id.tvDistanceQuickDriveTest);
        TextView tvSpeed = (TextView) v.findViewById(R.id.tvSpeedQuickDriveTest);
        TextView quickDrive_latancy_tv = (TextView) v.findViewById(R.id.tv_quick_drive_latency);
        TextView quickDrive_jitter_tv = (TextView) v.findViewById(R.id.tv_quick_drive_jitter);
        TextView quickDrive_packetLoss_tv = (TextView) v.findViewById(R.id.tv_quick_drive_packet_loss);
        TextView tvSignalHeading = (TextView) v.findViewById(R.id.tvSignalHeading);
        TextView tvQualityHeading = (TextView) v.findViewById(R.id.tvQualityHeading);

        ImageButton btnQuickDriveArrow = (ImageButton) v.findViewById(R.id.btn_quick_drive_arrow);
        LinearLayout llThroughputContainer = (LinearLayout) v.findViewById(R.id.llThroughputContainer);
        LinearLayout ll_ping_test = v.findViewById(R.id.ll_ping_test);
        LinearLayout llSignalParams = (LinearLayout) v.findViewById(R.id.llSignalParams);
        LinearLayout layout_quick_drive_latency_jitter_pckloss_test = (LinearLayout) v.findViewById(R.id.layout_quick_drive_latency_jitter_pckloss_test);
        LinearLayout llPingSpeedParams = (LinearLayout) v.findViewById(R.id.llPingParams);
        TextView tvTimerQuickDriveTest = (TextView) v.findViewById(R.id.tvTimerQuickDriveTest);
        LinearLayout ll_quick_drive_arrow = (LinearLayout) v.findViewById(R.id.ll_quick_drive_arrow);
        TextView date_tv = (TextView) v.findViewById(R.id.tvTestCurrentTime);

        TextView tv_quick_drive_nw = (TextView) v.findViewById(R.id.tv_quick_drive_nw);
        TextView tv_quick_drive_model = (TextView) v.findViewById(R.id.tv_quick_drive_model);
        TextView tv_quick_drive_operator = (TextView) v.findViewById(R.id.tv_quick_drive_operator);

        View viewRsrpSinr=v.findViewById(R.id.viewRsrpSinr);
        View viewDownloadUpload=v.findViewById(R.id.viewDownloadUpload);
        View viewJitterLatency=v.findViewById(R.id.viewJitterLatency);
        View viewSpeedDistanceTime=v.findViewById(R.id.viewSpeedDistanceTime);


        // The network and test types come from the stored record, so the shared screen reflects
        // that record rather than the current connection.
        String networkTypeLocal = holder.getNetworkType();
        String testType = holder.getTestType();
        setSignalLabels(networkTypeLocal, tvSignalHeading, tvQualityHeading);

        // The map frame is hidden for both test types.
        fl_imgMap.setVisibility(View.GONE);
        // Coverage tests hide the throughput section, the jitter/latency section, the ping speed
        // parameters and the date; any other type shows every section.
        if ("CoverageTest".equalsIgnoreCase(testType)) {
            llMainScreenShot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            ll_quick_drive_arrow.setVisibility(View.GONE);
            llThroughputContainer.setVisibility(View.GONE);

            viewRsrpSinr.setVisibility(View.VISIBLE);
            ll_ping_test.setVisibility(View.VISIBLE);
            viewDownloadUpload.setVisibility(View.GONE);
            viewSpeedDistanceTime.setVisibility(View.VISIBLE);
            viewJitterLatency.setVisibility(View.GONE);
            llPingSpeedParams.setVisibility(View.GONE);
            date_tv.setVisibility(View.GONE);
        } else {
            Log.e("devuser", "data test is running");
            llMainScreenShot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            llSignalParams.setVisibility(View.VISIBLE);
            date_tv.setVisibility(View.VISIBLE);

            Log.e("devuser", "llPingSpeedParams not shown show arrow");
            ll_quick_drive_arrow.setVisibility(View.VISIBLE);
            llPingSpeedParams.setVisibility(View.VISIBLE);
            ll_ping_test.setVisibility(View.VISIBLE);

            viewRsrpSinr.setVisibility(View.VISIBLE);
            viewDownloadUpload.setVisibility(View.VISIBLE);
            viewSpeedDistanceTime.setVisibility(View.VISIBLE);
            viewJitterLatency.setVisibility(View.VISIBLE);
            llThroughputContainer.setVisibility(View.VISIBLE);
        }

        // applySignalBars reads the band counters kept on the adapter, while fillSignalValues and
        // bindSpeedResults read the snapshot passed in. The counters are first recomputed from the
        // shared record.
        if (networkTypeLocal != null) {

            // The fields hold the figures of whichever row getView bound last, which need not be
            // this record, so they are cleared and refilled from this holder before the charts
            // read them.
            resetState();
            List<QuickDriveParams> sharedParams = AppUtils.getInstance(context).parseQuickDriveParams(holder);
            if (sharedParams != null && sharedParams.size() > 0)
                accumulateSamples(networkTypeLocal, sharedParams);
            applySignalBars(context, v, networkTypeLocal);

            List<TextView> byList = collectTextViews(v);

            fillSignalValues(networkTypeLocal, byList, historyShareAvgResult);
            bindSpeedResults(testType, networkTypeLocal, v, holder, historyShareAvgResult);
        }

        // A distance that is missing, NaN or zero shows "-"; otherwise it is divided by 1000 and
        // shown with two decimals, so 2500 becomes "2.50".
        if (holder.getTotalDistance() != null && !holder.getTotalDistance().isNaN() && holder.getTotalDistance() != 0.0)
            tvDistance.setText(String.format(Locale.US, "%.2f", holder.getTotalDistance() / 1000));
        else
            tvDistance.setText("-");

        if (holder.getAvgSpeed() != null && !holder.getAvgSpeed().isNaN() && holder.getAvgSpeed() != 0.0)
            tvSpeed.setText(String.format(Locale.US, "%.2f", holder.getAvgSpeed()));
        else
            tvSpeed.setText("-");

        if (holder.getTotalTime() != null)
            tvTimerQuickDriveTest.setText(holder.getTotalTime());
        else
            tvTimerQuickDriveTest.setText("-");

        if (holder.getNetworkType() != null)
            tv_quick_drive_nw.setText(holder.getNetworkType());
        else
            tv_quick_drive_nw.setText("-");

        if (holder.getOperatorName() != null)
            tv_quick_drive_operator.setText(holder.getOperatorName());
        else
            tv_quick_drive_operator.setText("-");

        // The model text combines the current device's manufacturer with the stored model,
        // upper-cased.
        if (holder.getDeviceModel() != null)
            tv_quick_drive_model.setText((DeviceInfo.getInstance(context).getManufacturer() + " " + holder.getDeviceModel()).toUpperCase());
        else
            tv_quick_drive_model.setText("-");

        if (holder.getStartedOn() != null) {
            // The pattern uses a 12-hour clock with an AM/PM marker and the default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
            String date = "" + simpleDateFormat.format(holder.getStartedOn());
            date_tv.setText(date);
        } else {
            date_tv.setText("-");
        }

        // Ping values below zero show "-"; all others are truncated to whole numbers, so 12.8
        // shows as 12.
        if (historyShareAvgResult.getJitterValue() < 0)
            quickDrive_jitter_tv.setText("-");
        else
            quickDrive_jitter_tv.setText("" + ((int) historyShareAvgResult.getJitterValue()));

        if (historyShareAvgResult.getLatencyValue() < 0)
            quickDrive_latancy_tv.setText("-");
        else
            quickDrive_latancy_tv.setText("" + (int) historyShareAvgResult.getLatencyValue());

        if (historyShareAvgResult.getPacketLossValue() < 0)
            quickDrive_packetLoss_tv.setText("-");
        else
            quickDrive_packetLoss_tv.setText("" + (int) historyShareAvgResult.getPacketLossValue());

    }

    /**
     * Sets the heading pair for each technology. A null or unknown type leaves both headings as
     * they were, since equalsIgnoreCase with a null argument returns false.
     */
    public final void setSignalLabels(String networkType, TextView tvSignalHeading, TextView tvQualityHeading) {
        if ("LTE".equalsIgnoreCase(networkType) || "NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType)) {
            tvSignalHeading.setText("RSRP");
            tvQualityHeading.setText("SINR");
        } else if ("3G".equalsIgnoreCase(networkType)) {
            tvSignalHeading.setText("RSCP");
            tvQualityHeading.setText("Ec/No");
        } else if ("2G".equalsIgnoreCase(networkType)) {
            tvSignalHeading.setText("Rx Level");
            tvQualityHeading.setText("Rx Quality");
        }
    }

    /**
     * Opens the detail screen for one record, passing its id and averages as extras. Throughput
     * and ping extras are added only for "DataTest". The signal and quality extras use the same
     * two keys for every technology.
     */
    public final void openHistoryItem(Context context, QuickDriveHistoryHolder holder, HistoryShareAvgResult historyShareAvgResult) {
        Intent intent = new Intent(context, QuickDriveHistoryItemActivity.class);
        // If either the snapshot or the holder is null, the activity is started with no extras at
        // all.
        if (historyShareAvgResult != null && holder != null) {
            intent.putExtra("quickDriveHistoryId", holder.getId());
            if (holder.getTestType().equalsIgnoreCase("DataTest")) {
                intent.putExtra("quickDriveAvgDlRate", historyShareAvgResult.getAvgDl());
                intent.putExtra("quickDriveAvgUlRate", historyShareAvgResult.getAvgUl());
                intent.putExtra("quickDriveJitter", historyShareAvgResult.getJitterValue());
                intent.putExtra("quickDriveLatancy", historyShareAvgResult.getLatencyValue());
                intent.putExtra("quickDrivePacketLoss", historyShareAvgResult.getPacketLossValue());
            }

            if (holder.getNetworkType() != null) {

                if (holder.getNetworkType() != null && (holder.getNetworkType().equalsIgnoreCase("LTE") || holder.getNetworkType().equalsIgnoreCase("NR")||holder.getNetworkType().equalsIgnoreCase("5G"))) {
                    intent.putExtra("quickDriveSignal", historyShareAvgResult.getAvgRsrp());
                    intent.putExtra("quickDriveQuality", historyShareAvgResult.getAvgSinr());
                } else if (holder.getNetworkType() != null && holder.getNetworkType().equalsIgnoreCase("3G")) {
                    intent.putExtra("quickDriveSignal", historyShareAvgResult.getAvgRscp());
                    intent.putExtra("quickDriveQuality", historyShareAvgResult.getAvgEcNo());
                } else if (holder.getNetworkType() != null && holder.getNetworkType().equalsIgnoreCase("2G")) {
                    intent.putExtra("quickDriveSignal", historyShareAvgResult.getAvgRxLevel());
                    intent.putExtra("quickDriveQuality", historyShareAvgResult.getAvgRxQuality());
                }

            }
        }
        // The activity is started from the adapter's own context, not from the context parameter.
        this.context.startActivity(intent);
    }

}
