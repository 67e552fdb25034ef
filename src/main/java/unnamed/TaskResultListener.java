package unnamed;

/**
 * Receives a server reply by request type.
 */
public interface TaskResultListener {

    void onResponse(String requestType, String response);
}
