package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Uploads the app's event rows (NVWPTEvent/EVENT_DATA.csv) through ServerClient.uploadEventData,
 * which deletes the file once the server answers 200. Only one upload runs at a time.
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
        try {
            for (File file : files) {
                result = new ServerClient(context).uploadEventData(ServerConfig.combinedHost + EVENT_SYNC_PATH, file, file.getName());
            }
        } catch (Exception | Error e) {
            FileLogger.logDebug("PassiveDataSyncTask", "doInBackground(): " + e, context);
        }
        return result;
    }

    @Override
    protected void onPostExecute(StringBuilder result) {
        FileLogger.logDebug("PassiveDataSyncTask", "upload result: " + result, context);
        isRunning = false;
    }
}
