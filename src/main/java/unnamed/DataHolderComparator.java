package unnamed;

import com.welvador.nvengineer.beans.DataHolder;

import java.util.Comparator;

/**
 * Orders throughput samples by rate, lowest first, so the first and last give the minimum and
 * maximum.
 */
public class DataHolderComparator implements Comparator<DataHolder> {
    @Override
    public int compare(DataHolder a, DataHolder b) {
        return Double.compare(a.getRate(), b.getRate());
    }
}
