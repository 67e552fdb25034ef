package unnamed;

/**
 * Callback that receives progress as an int percent and a completion notice.
 */
public interface ProgressCallback {

    void onProgress(int percent);
    void onComplete();
}
