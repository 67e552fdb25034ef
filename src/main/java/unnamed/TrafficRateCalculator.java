/*
 * Measures device-wide traffic since a baseline. initializeValues records the total received and
 * sent bytes from TrafficStats and the current time. The download and upload methods subtract
 * those baselines, take the elapsed time and convert the pair to Mbps in a DataHolder. getInstance
 * lazily creates one shared instance, and calling initializeValues again restarts the window.
 */
package unnamed;

import android.net.TrafficStats;

import com.welvador.nvengineer.beans.DataHolder;

public class TrafficRateCalculator {
    /**
     * Equals 1/128: multiplying bytes by 8 bits and dividing by 1024 gives kilobits.
     */
    private static final double BYTES_TO_KILOBITS = 0.0078125d;
    /**
     * Equals 1/1024, turning kilobits into megabits.
     */
    private static final double KILO_TO_MEGA = 0.0009765625d;
    public static final String TAG = "zi1";
    public static TrafficRateCalculator instance = null;
    public long rxBaseline;
    public long startTime;
    public long txBaseline;

    public TrafficRateCalculator() {
        initializeValues();
    }

    public static TrafficRateCalculator getInstance() {
        if (instance == null) {
            instance = new TrafficRateCalculator();
        }
        return instance;
    }

    public double calculateRateInMbps(long durationinMilliSeconds, long dataInBytes) throws Exception {
        // A zero or negative duration, such as a read in the same millisecond as initializeValues,
        // gives 0.0.
        if (durationinMilliSeconds > 0) {
            try {
                // Dividing first truncates to whole bytes per millisecond. For example, 1,500,000
                // bytes over 3000 ms is 500 B/ms, or 500,000 B/s, which is 3906.25 kbit/s, about
                // 3.81 Mbps. 999 bytes over 1000 ms gives 0.
                long dataRateinBPS = (dataInBytes / durationinMilliSeconds) * 1000;
                return dataRateinBPS * BYTES_TO_KILOBITS * KILO_TO_MEGA;
            } catch (Exception e) {
                AppLogger.logError(TAG, "Exception: calculateRateInMbps()" + e.getMessage());
                return 0.0d;
            } catch (Error err) {
                AppLogger.logError(TAG, "Error: calculateRateInMbps()" + err.getMessage());
                return 0.0d;
            }
        } else {
            return 0.0d;
        }
    }

    public DataHolder getDownloadHolder() throws Exception {
        DataHolder ratedownloadHolder = new DataHolder();
        double rateInMbps = 0.0d;
        try {
            long currentTime = System.currentTimeMillis();
            // Counts bytes received since the baseline across all interfaces, not just this app.
            long rxBytes = TrafficStats.getTotalRxBytes() - this.rxBaseline;
            long duration = currentTime - this.startTime;
            rateInMbps = calculateRateInMbps(duration, rxBytes);
            ratedownloadHolder.setRate(rateInMbps);
            ratedownloadHolder.setDuration(duration);
            ratedownloadHolder.setBytes(rxBytes);
        } catch (Exception e) {
            // If anything throws, the error is logged and the holder is returned with only the
            // values set before the failure.
            AppLogger.logError(TAG, "Exception: getDlRateHolder() :" + e.getMessage());
        } catch (Error err) {
            AppLogger.logError(TAG, "Error: getDlRateHolder() :" + err.getMessage());
        }
        return ratedownloadHolder;
    }

    public DataHolder getUploadHolder() throws Exception {
        DataHolder rateuploadHolder = new DataHolder();
        try {
            long currentTime = System.currentTimeMillis();
            long txBytes = TrafficStats.getTotalTxBytes() - this.txBaseline;
            long duration = currentTime - this.startTime;
            double rateInMbps = calculateRateInMbps(duration, txBytes);
            rateuploadHolder.setRate(rateInMbps);
            rateuploadHolder.setDuration(duration);
            rateuploadHolder.setBytes(txBytes);
        } catch (Exception e) {
            AppLogger.logError(TAG, "Exception: getStartOfDayInMillis() :" + e.getMessage());
        } catch (Error err) {
            AppLogger.logError(TAG, "Error : getStartOfDayInMillis() :" + err.getMessage());
        }
        return rateuploadHolder;
    }

    public void initializeValues() {
        try {
            AppLogger.logDebug(TAG, "PASS_IVE, initializeValues...");
            this.txBaseline = TrafficStats.getTotalTxBytes();
            this.rxBaseline = TrafficStats.getTotalRxBytes();
            this.startTime = System.currentTimeMillis();
        } catch (Exception e) {
            AppLogger.logError(TAG, "Exception: getStartOfDayInMillis() :" + e.getMessage());
        } catch (Error err) {
            AppLogger.logError(TAG, "Error: getStartOfDayInMillis() :" + err.getMessage());
        }
    }
}
