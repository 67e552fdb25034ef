package unnamed;

import com.welvador.passivesdk.holders.DataHolder;

import java.util.Comparator;

/**
 * Orders DataHolder objects by ascending rate. A non-DataHolder argument throws
 * ClassCastException.
 */
public class SdkDataHolderComparator implements Comparator {

    /**
     * Method used to compare two DataHolder objects
     *
     * @param o1 : first object of DataHolder
     * @param o2 : second object of DataHolder
     * @return : whether first object is greater/less or equal than/to second object
     */
    public int compareRates(DataHolder o1, DataHolder o2) {

        if (o1.getRate() > o2.getRate()) {
            return 1;
        } else if (o1.getRate() < o2.getRate()) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        int result = compareRates((DataHolder) o1, (DataHolder) o2);
        return result;
    }
}
