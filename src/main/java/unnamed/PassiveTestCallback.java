package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * A client's callback on the bound PassiveSpeedTestStarterService (RemoteTestService): each
 * report of the passive speed test arrives as one result with its kind, 1 = download,
 * 2 = upload, 3 = final result, 4 = network type, 5 = failure. Progress steps are not reported.
 */
public interface PassiveTestCallback extends SpeedTestCallback {

    void onSpeedTestResult(String result, int reqType) throws RemoteException;

    abstract class Stub extends Binder implements PassiveTestCallback {

        private void report(Object result, int reqType) {
            try {
                onSpeedTestResult(String.valueOf(result), reqType);
            } catch (RemoteException e) {
                AppLogger.e("PassiveTestCallback", e.getMessage());
            }
        }

        @Override
        public void onDownloadComplete(Double rate) {
            report(rate, 1);
        }

        @Override
        public void onUploadComplete(Double rate) {
            report(rate, 2);
        }

        @Override
        public void onTestComplete(String result) {
            report(result, 3);
        }

        @Override
        public void onNetworkType(String networkType) {
            report(networkType, 4);
        }

        @Override
        public void onError(String message) {
            report(message, 5);
        }

        @Override
        public void onTestStarted() {
        }

        @Override
        public void onProgress(Integer testId) {
        }

        @Override
        public void onDownloadProgress(Double rate) {
        }

        @Override
        public void onUploadProgress(Double rate) {
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
