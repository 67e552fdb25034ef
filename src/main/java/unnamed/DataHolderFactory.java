package unnamed;

import android.content.Context;
import android.location.Location;
import android.net.TrafficStats;
import android.os.SystemClock;

import com.welvador.nvengineer.beans.DataHolder;

/**
 * Throughput sampler of the speed tests: each read takes the bytes received (download) or sent
 * (upload) by the device since the previous read of the same direction and returns them with the
 * elapsed seconds and the rate in Mbps. init/reset/initRxTxReadingParams restart both counters.
 * Also keeps the device's current speed (from successive locations) and the speed the GPS reports,
 * both in km/h.
 */
public class DataHolderFactory {
    private static DataHolderFactory instance;
    private final Counter rx = new Counter();
    private final Counter tx = new Counter();
    private final ValueHolder speedHolder = new ValueHolder();
    private final ValueHolder gpsSpeedHolder = new ValueHolder();
    private Location lastLocation;

    public static synchronized DataHolderFactory getInstance() {
        if (instance == null) instance = new DataHolderFactory();
        return instance;
    }

    public synchronized void init() {
        rx.start(TrafficStats.getTotalRxBytes());
        tx.start(TrafficStats.getTotalTxBytes());
    }

    public void initRxTxReadingParams() {
        init();
    }

    public void reset() {
        init();
    }

    /** Rate in Mbps of the given bytes over the given milliseconds; 0 when no time passed. */
    public static double rateMbps(long bytes, long millis) {
        return millis > 0 ? (bytes * 8.0) / (millis / 1000.0) / 1_000_000.0 : 0;
    }

    private static DataHolder sample(long bytes, long millis) {
        DataHolder holder = new DataHolder();
        holder.setBytes(bytes);
        holder.setDuration(millis / 1000.0);
        holder.setRate(rateMbps(bytes, millis));
        return holder;
    }

    public synchronized DataHolder readDownloadSample(Context context) {
        return rx.next(TrafficStats.getTotalRxBytes());
    }

    public synchronized DataHolder readUploadSample(Context context) {
        return tx.next(TrafficStats.getTotalTxBytes());
    }

    /** One direction's byte count at its previous read. */
    private static class Counter {
        private long lastBytes = -1;
        private long lastTime;

        void start(long total) {
            lastBytes = total;
            lastTime = SystemClock.elapsedRealtime();
        }

        DataHolder next(long total) {
            long now = SystemClock.elapsedRealtime();
            if (lastBytes < 0) {
                lastBytes = total;
                lastTime = now;
            }
            DataHolder holder = sample(Math.max(0, total - lastBytes), now - lastTime);
            lastBytes = total;
            lastTime = now;
            return holder;
        }
    }

    public DataHolder getDownloadDataHolder(Context context) {
        return readDownloadSample(context);
    }

    public DataHolder getUploadDataHolder(Context context) {
        return readUploadSample(context);
    }

    public DataHolder getDownloadData(Context context) {
        return readDownloadSample(context);
    }

    public DataHolder getUploadData(Context context) {
        return readUploadSample(context);
    }

    /** Takes a new location: the speed between it and the previous one, and the GPS speed. */
    public synchronized void onLocation(Location location) {
        if (location == null) {
            return;
        }
        if (lastLocation != null && location.getTime() > lastLocation.getTime()) {
            double hours = (location.getTime() - lastLocation.getTime()) / 3_600_000.0;
            speedHolder.setValue(lastLocation.distanceTo(location) / 1000.0 / hours);
        }
        gpsSpeedHolder.setValue(location.hasSpeed() ? location.getSpeed() * 3.6 : 0);
        lastLocation = location;
    }

    public ValueHolder getSpeedHolder() {
        return speedHolder;
    }

    public ValueHolder getGpsSpeedHolder() {
        return gpsSpeedHolder;
    }

    /** One value that is read back later. */
    public static class ValueHolder {
        private double value;

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }
    }
}
