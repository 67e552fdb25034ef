/*
 * Measures average device-wide download and upload throughput since a baseline. captureBaseline
 * records TrafficStats' total transmitted and received byte counters and the current time.
 * getDownloadRate and getUploadRate subtract those baselines and pass bytes and elapsed
 * milliseconds to computeRate. Each result goes back in a DataHolder with its byte count and
 * duration, and is logged through SdkLogger. The lazily created shared instance takes its baseline
 * at construction, and calling captureBaseline again restarts the window for both directions at
 * once.
 */
package unnamed;

import android.content.Context;
import android.net.TrafficStats;

import com.welvador.passivesdk.holders.DataHolder;

public class TrafficRateMonitor {
    public final static String TAG = "y";
    public double txBytesBaseline;
    public double rxBytesBaseline;
    public double startTime;
    public static TrafficRateMonitor instance = null;

    public TrafficRateMonitor() {
        captureBaseline();
    }

    /**
     * Creates the shared instance, and therefore its baseline, only on the first call. Later calls
     * return the same object, so its window keeps growing until captureBaseline is called.
     */
    public static TrafficRateMonitor getInstance() {
        if (instance == null) instance = new TrafficRateMonitor();
        return instance;
    }

    /**
     * Returns the average rate over the whole window since the baseline, not an instantaneous
     * rate. The Context is used only for logging.
     */
    public DataHolder getDownloadRate(Context context) {
        DataHolder dataHolder = new DataHolder();
        double rate;
        double duration = System.currentTimeMillis() - startTime;
        double rxBytes = TrafficStats.getTotalRxBytes() - rxBytesBaseline;
        rate = computeRate(duration, rxBytes);
        SdkLogger.e(TAG, ":-> getDlRate" + rate + ":-> rxBytes" + rxBytes + ":-> duration" + duration, context);
        dataHolder.setRate(rate);
        dataHolder.setDuration(duration);
        dataHolder.setBytes(rxBytes);
        return dataHolder;

    }

    public DataHolder getUploadRate(Context context) {
        DataHolder dataHolder = new DataHolder();
        double duration = System.currentTimeMillis() - startTime;
        // Upload uses the same startTime as download, so both directions always cover the same
        // window.
        double txBytes = TrafficStats.getTotalTxBytes() - txBytesBaseline;
        double rate = computeRate(duration, txBytes);
        SdkLogger.e(TAG, ":-> getUlRate" + rate + ":-> txBytes" + txBytes + ":->U duration" + duration, context);
        dataHolder.setRate(rate);
        dataHolder.setDuration(duration);
        dataHolder.setBytes(txBytes);
        return dataHolder;

    }

    /**
     * Exceptions and Errors from TrafficStats are swallowed. Any field not yet assigned keeps its
     * previous value, which is 0.0 on first construction.
     */
    public void captureBaseline() {
        try {
            txBytesBaseline = TrafficStats.getTotalTxBytes();
            rxBytesBaseline = TrafficStats.getTotalRxBytes();
            startTime = System.currentTimeMillis();
        } catch (Exception | Error ignored) {
        }
    }


    /**
     * Converts bytes per millisecond into megabits per second. Multiplying by 0.0078125 (8/1024)
     * gives kilobits, multiplying by 0.0009765625 (1/1024) gives megabits, and dividing by the
     * milliseconds then multiplying by 1000 gives a per-second rate. For example, 1,310,720 bytes
     * over 10,000 ms gives 10,240, then 10, then 1.0. A duration of zero or less returns 0 instead
     * of dividing.
     */
    public double computeRate(double duration, double bytes) {
        double bps = 0;

        if (duration > 0) {
            // bytes over milliseconds to megabits per second
            bps = bytes * 0.0078125 * 0.0009765625 / duration * 1000.0;
        }


        return bps;
    }
}
