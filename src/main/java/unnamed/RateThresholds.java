package unnamed;

/**
 * Grades of a passive speed test, in Mbit/s: above HIGH is Excellent, above LOW Good, else Poor.
 */
public class RateThresholds {
    public static final double DOWNLOAD_HIGH = 20.0;
    public static final double DOWNLOAD_LOW = 5.0;
    public static final double UPLOAD_HIGH = 10.0;
    public static final double UPLOAD_LOW = 2.0;
}
