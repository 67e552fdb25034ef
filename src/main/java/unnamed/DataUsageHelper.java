package unnamed;

import android.content.Context;
import android.net.TrafficStats;

/**
 * Network availability for the work-order jobs, and the data used by the device since tracking
 * started (startTracking takes the TrafficStats totals as the starting point).
 */
public class DataUsageHelper {
    private static DataUsageHelper instance;
    public Context context;
    private long startRx;
    private long startTx;

    private DataUsageHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DataUsageHelper getInstance(Context context) {
        if (instance == null) instance = new DataUsageHelper(context);
        return instance;
    }

    public boolean isNetworkAvailable() {
        return AppUtils.isNetworkConnected(context);
    }

    public void startTracking() {
        startRx = TrafficStats.getTotalRxBytes();
        startTx = TrafficStats.getTotalTxBytes();
    }

    /** Bytes received and sent since startTracking. */
    public long getUsedBytes() {
        return Math.max(0, TrafficStats.getTotalRxBytes() - startRx) + Math.max(0, TrafficStats.getTotalTxBytes() - startTx);
    }
}
