package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.welvador.nvcommonutil.bean.NetworkParamHolder;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.QuickDriveActivity;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveHistoryHolder;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveParams;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveResult;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Ends a drive: its samples are written to a CSV file (NetVelocityEngineer/QuickDriveData in the
 * app's files) and saved as a history row, then the CSV is zipped and uploaded and the result
 * screen replaces the test.
 */
public class StopTestTask extends AsyncTask<Void, Void, Long> {
    public static final String DATA_DIRECTORY = "NetVelocityEngineer/QuickDriveData";
    public final String stopSource;
    public final Context context;
    public String fileName;

    public StopTestTask(String stopSource, Context context) {
        this.stopSource = stopSource;
        this.context = context;
    }

    @Override
    public Long doInBackground(Void... params) {
        QuickDriveController controller = QuickDriveController.getInstance(context);
        QuickDriveDatabase database = QuickDriveDatabase.getInstance(context);
        List<QuickDriveParams> samples = database.getAllSignalParameters("QuickDrive");
        long startedOn = controller.testStartTime != null ? controller.testStartTime : System.currentTimeMillis();
        long endedOn = System.currentTimeMillis();
        double distance = controller.signalLabel != null ? Double.parseDouble(controller.signalLabel) : controller.totalDistanceMeters;
        long seconds = (endedOn - startedOn) / 1000;
        NetworkParamHolder holder = NetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi(controller.networkType, controller.networkChecked);

        QuickDriveResult result = new QuickDriveResult();
        result.setListQuickDriveParam(samples);
        result.setNetworkType(samples.isEmpty() ? controller.networkType : samples.get(0).getNetworkType());
        result.setStartedOn(startedOn);
        result.setEndOn(endedOn);
        result.setMake(Build.MANUFACTURER);
        result.setModel(Build.MODEL);
        result.setOs("Android " + Build.VERSION.RELEASE);
        result.setTestType("CoverageTest");
        result.setTotalTime(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        result.setTotalDistance(String.valueOf(distance));
        result.setAvgSpeed(seconds == 0 ? 0f : (float) (distance / seconds * 3.6));
        result.setNetworkProvider(holder != null ? holder.getOperatorName() : null);
        result.setDriveStatus(stopSource);

        fileName = "QuickDrive_" + startedOn;
        File directory = new File(context.getFilesDir(), DATA_DIRECTORY);
        directory.mkdirs();
        try (FileWriter writer = new FileWriter(new File(directory, fileName + ".csv"))) {
            writer.write(controller.toCsv(samples));
        } catch (Exception e) {
            AppLogger.e("StopTestTask", "csv " + e.getMessage());
        }

        QuickDriveHistoryHolder history = new QuickDriveHistoryHolder();
        history.setStartedOn(startedOn);
        history.setEndedOn(endedOn);
        history.setTestType("CoverageTest");
        history.setFileName(fileName + ".csv");
        history.setFilePath(DATA_DIRECTORY);
        history.setTotalDistance(distance);
        history.setHistoryRetentionStatus(0);
        return database.insertHistory(history, result);
    }

    @Override
    public void onPostExecute(Long historyId) {
        if (context instanceof QuickDriveActivity) ((QuickDriveActivity) context).fileName = fileName + ".csv";
        if (QuickDriveController.getInstance(context).dataUsageMonitor != null) QuickDriveController.getInstance(context).dataUsageMonitor.stop();
        new ZipUploadTask(context, stopSource, Collections.singletonList(DATA_DIRECTORY + "/" + fileName)).execute();
        if (context instanceof FragmentActivity && !((FragmentActivity) context).isFinishing()) {
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_quick_drivetest, new QuickDriveResultFragment()).commitAllowingStateLoss();
        }
    }
}
