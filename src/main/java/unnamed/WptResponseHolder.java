package unnamed;

/**
 * Message of the last work-order response, read by WorkOrderActivity.
 */
public class WptResponseHolder {
    public static String responseMessage;
}
