package unnamed;

import com.welvador.nvengineer.beans.TopProvidersWrapper;

import java.util.Comparator;

/**
 * Orders coverage providers best first by one key: 0 signal, 1 download, 2 upload (higher is
 * better), 3 latency (lower is better), 5 the server's rank (1 first). Keys 0 to 3 follow the
 * coverage-type order. A provider without the value sorts after those with one.
 */
public class ProviderComparator implements Comparator<TopProvidersWrapper> {
    public final int sortType;

    public ProviderComparator(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public int compare(TopProvidersWrapper a, TopProvidersWrapper b) {
        switch (sortType) {
            case 0:
                return order(a.getSignal(), b.getSignal(), true);
            case 1:
                return order(a.getDownload(), b.getDownload(), true);
            case 2:
                return order(a.getUpload(), b.getUpload(), true);
            case 3:
                return order(a.getLatency(), b.getLatency(), false);
            default:
                return order(a.getRank() == null ? null : a.getRank().doubleValue(),
                        b.getRank() == null ? null : b.getRank().doubleValue(), false);
        }
    }

    private static int order(Double x, Double y, boolean higherFirst) {
        if (x == null || y == null) {
            return x == null ? (y == null ? 0 : 1) : -1;
        }
        return higherFirst ? Double.compare(y, x) : Double.compare(x, y);
    }
}
