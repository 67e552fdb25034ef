package unnamed;

import android.content.Context;

import com.welvador.nvengineer.beans.DataHolder;
import com.welvador.nvengineer.holders.TransferRateHolder;

import java.util.List;

/**
 * Rate arithmetic of the speed test: the running average shown while a test runs and the
 * min / average / max of a finished download or upload.
 */
public class ServiceController {

    public static ServiceController instance;
    public final Context context;

    public ServiceController(Context context) {
        this.context = context;
    }

    public static ServiceController getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceController(context);
        }
        return instance;
    }

    /** Average rate of the last {@code window} samples (all of them when fewer). */
    public double calculateAverage(List<DataHolder> samples, int window) {
        if (samples == null || samples.isEmpty()) {
            return 0.0;
        }
        int from = Math.max(0, samples.size() - window);
        double sum = 0.0;
        for (int i = from; i < samples.size(); i++) {
            sum += samples.get(i).getRate();
        }
        return sum / (samples.size() - from);
    }

    /**
     * Min, average and max rate of the samples. On Wi-Fi, samples at or below 0.1 (stalls) are
     * left out. With no sample left every value is 0.
     */
    public TransferRateHolder calculateTransferRate(List<DataHolder> samples, boolean isWifi) {
        TransferRateHolder holder = new TransferRateHolder();
        double sum = 0.0;
        double min = Double.MAX_VALUE;
        double max = 0.0;
        int count = 0;
        for (DataHolder sample : samples) {
            double rate = sample.getRate();
            if (isWifi && rate <= 0.1) {
                continue;
            }
            sum += rate;
            min = Math.min(min, rate);
            max = Math.max(max, rate);
            count++;
        }
        if (count > 0) {
            holder.setMin(min);
            holder.setMax(max);
            holder.setAvg(sum / count);
        }
        return holder;
    }
}
