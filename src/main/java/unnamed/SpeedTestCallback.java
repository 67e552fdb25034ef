package unnamed;

import android.os.IInterface;

/**
 * What a passive speed test reports as it runs. It is an IInterface so that the bound
 * PassiveSpeedTestStarterService can keep its clients' callbacks in a RemoteCallbackList.
 */
public interface SpeedTestCallback extends IInterface {

    void onTestStarted();

    void onNetworkType(String networkType);

    /** Called at each step of the test with the id of its result. */
    void onProgress(Integer testId);

    void onDownloadProgress(Double rate);

    void onUploadProgress(Double rate);

    void onDownloadComplete(Double rate);

    void onUploadComplete(Double rate);

    /** The result JSON. */
    void onTestComplete(String result);

    void onError(String message);
}
