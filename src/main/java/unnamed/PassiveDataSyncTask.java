package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Uploads the app's event rows (NVWPTEvent/EVENT_DATA.csv) as PassiveDataUploader uploads the
 * passive data, and deletes a file once the server has taken it. Only one upload runs at a time.
 */
public class PassiveDataSyncTask extends AsyncTask<Void, Void, StringBuilder> {

    /** Path of the event upload on the app's main host (a hidden ServerConfig value). */
    public static final String EVENT_SYNC_PATH = "/rest/TestResult/synchronizeEventData";
    public static volatile boolean isRunning = false;

    public final File[] files;
    public final Context context;

    public PassiveDataSyncTask(File[] files, Context context) {
        this.files = files;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        isRunning = true;
    }

    @Override
    protected StringBuilder doInBackground(Void... voids) {
        StringBuilder result = null;
        PassiveDataUploader.init(context);
        for (File file : files) {
            result = PassiveDataUploader.upload(ServerConfig.combinedHost + EVENT_SYNC_PATH, file, file.getName(), false, true);
            if (result != null && result.toString().toLowerCase().contains("success")) {
                file.delete();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(StringBuilder result) {
        FileLogger.logDebug("PassiveDataSyncTask", "upload result: " + result, context);
        isRunning = false;
    }
}
