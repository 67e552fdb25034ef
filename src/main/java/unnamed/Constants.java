package unnamed;

/**
 * Constants of the passive SDK: the text written in CSV columns that are withheld or unknown, the
 * signal markers, the latency ceiling of the speed test and the default speed-test location
 * (Mumbai, the city of the consumer server).
 */
public class Constants {

    /** Written in a column whose value is withheld (neighbourhood collection) or not captured. */
    public static final String NOT_AVAILABLE = "NA";
    /** Written in the reserved columns of the test-history CSV rows. */
    public static final String CSV_PLACEHOLDER = "NA";

    /** Signal value marker for "not measured"; NetworkReporter treats -9999 the same way. */
    public static final Integer INVALID_VALUE = -9999;
    /** The framework's CellInfo.UNAVAILABLE. */
    public static final Integer UNAVAILABLE_VALUE = Integer.MAX_VALUE;

    /** Latency readings at or above this many milliseconds are not valid. */
    public static final Long maxLatency = 10000L;

    /** A speed test ended fewer minutes ago than this counts as recent. */
    public static final int speedTestIntervalMinutes = 2;
    public static final Double defaultLatitude = 19.0760;
    public static final Double defaultLongitude = 72.8777;
}
