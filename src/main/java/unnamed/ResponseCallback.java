package unnamed;

/**
 * Hands the answer of a server-list or auto-selection task back to the screen that started it.
 */
public interface ResponseCallback {
    void onResponse(String response);
}
