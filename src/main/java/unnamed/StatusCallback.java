package unnamed;

/**
 * Told the work-order status that StatusUpdateTask has sent ("INPROGRESS" or "COMPLETE").
 */
public interface StatusCallback {
    void onStatusChanged(String status);
}
