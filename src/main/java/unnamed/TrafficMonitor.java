/*
 * Measures device-wide received and sent bytes since a baseline using TrafficStats totals. reset
 * stores both totals and the start time. getRxStats and getTxStats each report the byte
 * difference, the elapsed milliseconds and a rate from computeSpeed. One shared instance is
 * created lazily, and its constructor calls reset, so the baselines start at first use.
 */
package unnamed;

import android.net.TrafficStats;

import com.welvador.passivesdk.holders.DataHolder;

public class TrafficMonitor {
    public static TrafficMonitor instance = null;
    public long rxBaseline;
    public long txBaseline;
    public long startTime;

    public TrafficMonitor()  {
        reset();
    }

    public static TrafficMonitor getInstance()  {
        if (instance == null) {
            instance = new TrafficMonitor();
        }

        return instance;
    }

    public double computeSpeed(long duration, long bytes)  {
        if (duration > 0) {
            try {
                // Divides bytes by milliseconds as longs first, so fractions are dropped, then
                // scales by 1000, 1/128 and 1/1024. The result is bits per second divided by
                // 1,048,576. For example, 2,621,440 bytes in 2000 ms gives 1310 * 1000 / 131072,
                // about 9.99.
                return ((bytes / duration) * 1000 * 0.0078125 * 0.0009765625) ;
            } catch (Exception | Error exc) {

            }
        }
        // A zero or negative duration gives 0 instead of dividing.
        return 0;
    }

    public DataHolder getRxStats()  {
        DataHolder rxHolder = new DataHolder();

        try {
            long duration = System.currentTimeMillis() - startTime;
            // The difference since the last reset; a failure leaves the DataHolder at its
            // defaults.
            long amount = TrafficStats.getTotalRxBytes() - rxBaseline;
            rxHolder.setRate(computeSpeed(duration, amount));
            rxHolder.setDuration(duration);
            rxHolder.setBytes(amount);
        } catch (Exception | Error exc) {

        }

        return rxHolder;
    }

    public DataHolder getTxStats()  {
        DataHolder txHolder = new DataHolder();

        try {
            long duration = System.currentTimeMillis() - startTime;
            long amount = TrafficStats.getTotalTxBytes() - txBaseline;
            txHolder.setRate(computeSpeed(duration, amount));
            txHolder.setDuration(duration);
            txHolder.setBytes(amount);
        } catch (Exception | Error exc) {

        }

        return txHolder;
    }

    /**
     * Call this to start a new measurement window; later stats count from these totals and this
     * time.
     */
    public void reset()  {
        try {
            txBaseline = TrafficStats.getTotalTxBytes();
            rxBaseline = TrafficStats.getTotalRxBytes();
            startTime = System.currentTimeMillis();
        } catch (Exception | Error exc) {

        }
    }
}
