package unnamed;

import android.os.IBinder;

/**
 * The speed-test listener of PassiveSpeedTestWorker, under the names the worker implements. As a
 * SpeedTestCallback it can be handed to PassiveSpeedTest: each callback goes to its counterpart
 * here. It lives in the caller's process, so it has no binder.
 */
public interface SpeedTestListener extends SpeedTestCallback {

    void onSpeedTestStart();

    void onSpeedDownloadProgress(String speed);

    void onSpeedDownload(double downloadSpeed);

    void onDownloadComplete(double downloadSpeed);

    void onSpeedUpload(double uploadSpeed);

    void onUploadComplete(double speedResult);

    void onDownloadUploadComplete(String result);

    void onSpeedTestStop(String result);

    void onSpeedTestStop(double uploadSpeed);

    @Override
    default void onTestStarted() {
        onSpeedTestStart();
    }

    @Override
    default void onNetworkType(String networkType) {
    }

    @Override
    default void onProgress(Integer testId) {
        onSpeedDownloadProgress(String.valueOf(testId));
    }

    @Override
    default void onDownloadProgress(Double rate) {
        onSpeedDownload(rate);
    }

    @Override
    default void onUploadProgress(Double rate) {
        onSpeedUpload(rate);
    }

    @Override
    default void onDownloadComplete(Double rate) {
        onDownloadComplete(rate.doubleValue());
    }

    @Override
    default void onUploadComplete(Double rate) {
        onUploadComplete(rate.doubleValue());
        onSpeedTestStop(rate.doubleValue());
    }

    @Override
    default void onTestComplete(String result) {
        onDownloadUploadComplete(result);
    }

    @Override
    default void onError(String message) {
        onSpeedTestStop(message);
    }

    @Override
    default IBinder asBinder() {
        return null;
    }
}
