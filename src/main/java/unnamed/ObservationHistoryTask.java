package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveParams;

import java.util.ArrayList;

/**
 * Loads the last saved drive into SpeedTestResultManager and computes its result in the manager's
 * order (reset, count, accumulate each sample, compute), then tells the callback.
 */
public class ObservationHistoryTask extends AsyncTask<Void, Void, String> {
    public final Context context;
    public final ResultCallback callback;

    public ObservationHistoryTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public String doInBackground(Void... params) {
        SpeedTestResultManager rm = SpeedTestResultManager.getInstance(context);
        rm.historyHolder = QuickDriveDatabase.getInstance(context).getLastHistory();
        if (rm.historyHolder == null) return null;
        rm.rsrpValues = new ArrayList<>();
        rm.rscpValues = new ArrayList<>();
        rm.ecNoValues = new ArrayList<>();
        rm.rxLevelValues = new ArrayList<>();
        rm.rxQualityValues = new ArrayList<>();
        rm.sinrValues = new ArrayList<>();
        rm.downloadAverages = new ArrayList<>();
        rm.uploadAverages = new ArrayList<>();
        rm.allDownloadValues = new ArrayList<>();
        rm.allUploadValues = new ArrayList<>();
        rm.routePoints = new ArrayList<>();
        rm.resetAll();
        rm.latencySum = rm.jitterSum = rm.packetLossSum = 0;
        rm.pingCount = 0;
        rm.loadFromHistory();
        if (rm.driveParams == null) rm.driveParams = new ArrayList<>();
        rm.countSamples(rm.driveParams);
        for (QuickDriveParams sample : rm.driveParams) {
            if ("3G".equalsIgnoreCase(rm.networkType)) rm.accumulateRscpEcNo(sample);
            else if ("2G".equalsIgnoreCase(rm.networkType)) rm.accumulateRxSamples(sample);
            else rm.accumulateSinrRsrp(sample);
            rm.accumulateSpeedSample(sample.getTestSubType(), sample);
            rm.accumulatePingStats(sample);
            if (sample.getLatitude() != null && sample.getLongitude() != null) rm.routePoints.add(new LatLng(sample.getLatitude(), sample.getLongitude()));
        }
        rm.computePingStats();
        rm.computeSignalStats();
        rm.computeRxStats();
        rm.latencyAverage = rm.pingCount == 0 ? 0 : rm.latencySum / rm.pingCount;
        rm.jitterAverage = rm.pingCount == 0 ? 0 : rm.jitterSum / rm.pingCount;
        rm.packetLossAverage = rm.pingCount == 0 ? 0 : rm.packetLossSum / rm.pingCount;
        rm.downloadSpeed = rm.downloadSampleCounter == 0 ? 0.0 : rm.downloadSum / rm.downloadSampleCounter;
        rm.uploadSpeed = rm.uploadSampleCounter == 0 ? 0.0 : rm.uploadSum / rm.uploadSampleCounter;
        rm.minDownload = AppUtils.getFirstValue(rm.allDownloadValues);
        rm.maxDownload = AppUtils.getLastValue(rm.allDownloadValues);
        rm.minUpload = AppUtils.getFirstValue(rm.allUploadValues);
        rm.maxUpload = AppUtils.getLastValue(rm.allUploadValues);
        return rm.historyHolder.getFileName();
    }

    @Override
    public void onPostExecute(String result) {
        if (result != null && callback != null) callback.onResult(result);
    }
}
