package unnamed;

/**
 * Body of the last work-order response, read by WorkOrderActivity.
 */
public class WptResponseCache {
    public static String responseString;
}
