/*
 * Zips the named CSV files from the app's files directory, uploads the zip and cleans up
 * afterwards. onPreExecute runs first and sets uploadDirectory, which doInBackground needs. It
 * also shows a progress dialog kept on the shared controller. doInBackground compresses and
 * uploads the files, leaving the lower-cased server reply in response. onPostExecute dismisses the
 * dialog, and when the reply contains "success" it marks the history entry uploaded and deletes
 * the CSVs.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Date;
import java.util.List;

public class ZipUploadTask extends AsyncTask<String, String, String> {

    public final String tag = ZipUploadTask.class.getSimpleName();

    /**
     * response stays null unless the upload returned a reply; zipFilePath is set only once a zip
     * has been produced, and it controls the zip's deletion.
     */
    public String sourceName = null, response = null, uploadUrl = null, zipFilePath = null;
    public String[] csvFilePaths;
    public String generatedZipPath = null, uploadDirectory, zipFileName = null;
    public Context context;
    public List<String> fileNames;
    public int pendingCount = 0;

    public QuickDriveController appState;

    public ZipUploadTask(Context context, String source, List<String> fileNames) {
        this.sourceName = source;
        this.context = context;
        this.fileNames = fileNames;

        appState = QuickDriveController.getInstance(context);
    }

    @Override
    public String doInBackground(String... message) {
        AppLogger.log(tag, "CreateZipFile:doInBackground()");

        if (fileNames != null) {

            csvFilePaths = new String[fileNames.size()];
            // Each name becomes <files dir>/<name>.csv, so "run1" gives .../run1.csv.
            for (int index = 0; index < fileNames.size(); index++)
                csvFilePaths[index] = context.getFilesDir() + File.separator + fileNames.get(index) + ".csv";

            // An empty name list ends the task here, before any zip is made.
            if (csvFilePaths == null || csvFilePaths.length == 0)
                return null;

            File directory = new File(context.getFilesDir(), uploadDirectory);

            // The name carries the time to the second, and hh is a 12-hour field with no AM/PM
            // marker.
            zipFileName = "Quick_Drive_" + AppUtils.formatDateByPattern("MM_dd_yyyy_hh_mm_ss", new Date()) + ".zip";

            String zipFilePath = directory.getAbsolutePath() + "/" + zipFileName;

            ZipCompressor compressor = new ZipCompressor(csvFilePaths, zipFilePath);

            generatedZipPath = compressor.compress();

            // A null or blank path from compress means no upload is attempted.
            if (generatedZipPath != null && generatedZipPath.trim().length() != 0) {

                // for deleting the generated zip file
                this.zipFilePath = generatedZipPath;

                try {
                    AppLogger.log(tag, "QuickDriveSync Zip file to upload :" + generatedZipPath + "," + zipFileName);
                    uploadUrl = ServerConfig.combinedHost + ServerConfig.quickDriveUploadPath;
                    ServerClient client = new ServerClient(context);
                    String result = client.uploadFileSimple(uploadUrl, generatedZipPath, zipFileName);
                    // Lower-casing makes the later "success" check case-insensitive, so "SUCCESS"
                    // also counts.
                    if (result != null)
                        response = result.toLowerCase();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The result is always null; the outcome is passed through fields.
        return null;
    }


    @SuppressLint("ShowToast")
    @Override
    public void onPostExecute(final String message) {
        super.onPostExecute(message);

        if (appState.fetchProgressDialog != null && appState.fetchProgressDialog.isShowing()) {
            appState.fetchProgressDialog.dismiss();
        }

        AppLogger.log(tag, " QuickDriveSync Zip file to upload response:" + response);

        try {
            if (response != null) {
                if(response.contains("success")){

                    // The latest history entry is marked only when a test start time was recorded.
                    if(appState.testStartTime!=null) {
                        QuickDriveDatabase database = QuickDriveDatabase.getInstance(context);
                        database.markHistoryUploaded(database.getLastHistory().getId());
                    }

                    QuickDriveController.getInstance(context).deleteCsvFiles(csvFilePaths);
                    Toast.makeText(context, "Result uploaded successfully", Toast.LENGTH_LONG).show();

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs whether or not the upload succeeded: the result preferences are cleared and the
            // zip is deleted, while the CSVs are kept unless the reply contained success.
            QuickDriveController.getInstance(context).clearResultPrefs();

            if (zipFilePath != null) {
                File file = new File(zipFilePath);
                if (file.exists()) {
                    file.delete();
                    Log.d(tag, "zip file is deleted");
                }
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        AppLogger.log(tag, "uploadeZipFile:onPreExecute()");
        AppLogger.log(tag, "from :" + sourceName + " and fileName:" + fileNames);

        // Must be set before doInBackground builds the zip path from it.
        uploadDirectory = "NetVelocityEngineer" + File.separator + "QuickDriveData";

        appState.fetchProgressDialog = new ProgressDialog(context);
        appState.fetchProgressDialog.setMessage("Uploading file...");
        try {
            // A context that is not an Activity throws on the cast; the exception is caught and
            // the dialog is not shown.
            if (!((Activity) context).isFinishing()) {
                appState.fetchProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        appState.fetchProgressDialog.setCancelable(false);
    }

}
