/*
 * Records web performance test results as CSV rows in app-private directories, uploads those files
 * to a server and updates task records and alarms depending on whether the upload succeeded. Each
 * writer builds a file name from ids and a millisecond write time. The directory scans and check
 * methods later split those names on underscores to recover the ids, then decide whether to
 * upload, skip or delete each file. The current upload path is shared between calls through the
 * "sync_file_name" preferences, the zipFile and zipFileName fields, and the names kept in
 * ReceivedTaskStore. For that reason the sync methods first run a check method that stores the
 * matching path, then read it back. A response containing the success JSON fragment clears those
 * stored names, marks the task uploaded and deletes the file. Any other response marks it not
 * uploaded and, once the end date has passed, cancels the task's alarms.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.recipes.beans.WebTestResult;
import com.welvador.nvengineer.workManager.MyWorker;
import com.welvador.nvengineer.wpt.beans.WptScript;
import com.welvador.nvengineer.wpt.beans.WptWorkOrderTask;
import com.welvador.nvengineer.wpt.receiver.FixTimeAlarmReciver;
import com.welvador.nvengineer.wpt.receiver.WptWorkOrderReciver;
import com.welvador.nvengineer.wpt.services.WptPopUpService;
import com.welvador.nvengineer.wpt.services.WptDownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * All instances share appContext, which every constructor call overwrites. Most instance methods
 * use appContext rather than their own context argument, so they act on the context given to the
 * most recent constructor call.
 */
public class WebPerformanceCsvManager {
    public static final String TAG;
    /**
     * Prefix of the sync URL built in syncFiles; nothing in this class assigns it, so its value
     * comes from whatever sets it beforehand.
     */
    public static String baseUrl;
    /**
     * Used by uploads, deletes, preference reads and database helpers whenever a method has no
     * context parameter or ignores it.
     */
    public static Context appContext;
    /**
     * Created on the first getInstance call and returned unchanged afterwards. Contexts passed to
     * later getInstance calls therefore do not replace appContext.
     */
    public static WebPerformanceCsvManager instance;
    public static Boolean enabled;
    /**
     * Cached handle to the "sync_file_name" preferences, reassigned by the check methods, the sync
     * methods and the upload callbacks before each use.
     */
    public SharedPreferences preferences;
    /**
     * Full path of the file to upload, loaded from preferences by the sync methods. onFileUploaded
     * deletes the file at this path.
     */
    public String zipFile = null;
    /**
     * Bare file name paired with zipFile; it is sent to the server as the upload name after spaces
     * are replaced.
     */
    public String zipFileName = null;

    static {
        TAG = "wx1";
        enabled = Boolean.FALSE;
    }

    /**
     * Only stores the context statically; no per-instance state is set, so fields such as zipFile
     * start null until a sync method loads them.
     */
    public WebPerformanceCsvManager(Context context) {
        WebPerformanceCsvManager.appContext = context;
    }

    /**
     * Appends one plain, unencrypted line per result, produced by getCsvByNetworkType, to a new
     * file under WebPerformance, and returns that file's path. For work order 12, task 7 and write
     * time 5000 the name is WebPerformanceTest_12_5000_7.csv, which checkCsvExist(7) later matches
     * by its "_7.csv" suffix.
     */
    public static String writeResultsToCsv(List<WebTestResult> results, Context context, int workOrderId, int taskId) throws IOException {
        String filesDir = context.getFilesDir().toString();
        File dir = new File(filesDir, "NetVelocityEngineer/WebPerformance");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp makes each call produce a new name, so the following exists
        // check normally fails and the file is created fresh.
        String fileName = "WebPerformanceTest_" + workOrderId + "_" + System.currentTimeMillis() + "_" + taskId + ".csv";
        File csvFile = new File(dir, fileName);
        AppLogger.logDebug("myList", "file Path=" + csvFile.getPath());
        if (!csvFile.exists()) {
            // mkdirs above has already created both directory levels, so this block only runs when
            // the root is still missing, for example after mkdirs failed.
            File rootDir = new File(context.getFilesDir(), "NetVelocityEngineer");
            if (!rootDir.exists()) {
                rootDir.mkdir();
                new File(rootDir, "WebPerformance").mkdir();
            }
            csvFile.createNewFile();
        }
        // Opened in append mode, so when a file with this name already exists new rows go after
        // its old content. The writer uses the platform default charset.
        FileOutputStream stream = new FileOutputStream(csvFile, true);
        OutputStreamWriter writer = new OutputStreamWriter(stream);
        if (csvFile.exists()) {
            long length = csvFile.length();
            int sign = length < 0L ? -1 : length == 0L ? 0 : 1;
        }
        for (WebTestResult result : results) {
            AppLogger.logDebug(TAG, "WebTestResult CSV: " + result.getCsvByNetworkType());
            // Each row gets a trailing newline, so an empty results list leaves an empty file that
            // still exists and is returned.
            writer.write(result.getCsvByNetworkType() + "\n");
        }
        writer.flush();
        writer.close();
        return csvFile.getPath();
    }

    /**
     * Besides creating the shared instance, this calls WptUtils.disableLogging on every call, not
     * only the first.
     */
    public static WebPerformanceCsvManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebPerformanceCsvManager(context);
        }
        WptUtils.disableLogging(context);
        return instance;
    }

    /**
     * Enqueues MyWorker to repeat every 10 hours under the unique name "simChangeWork". With KEEP,
     * an already enqueued job of that name stays in place and this request is dropped, so repeated
     * calls do not restart the period.
     */
    public void scheduleSimChangeWork() {
        try {
            AppLogger.logDebug(TAG, "scheduleDownloadWorkManager() start calling for dual sim... ");
            PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(MyWorker.class, 10L, TimeUnit.HOURS).build();
            WorkManager.getInstance().enqueueUniquePeriodicWork("simChangeWork", ExistingPeriodicWorkPolicy.KEEP, workRequest);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logDebug(TAG, "scheduleDownloadWorkManagerException calling " + e.getMessage());
        }
    }

    /**
     * Uploads the WebPerformance file for an int task id through the authenticated path.
     * checkCsvExist first stores the matching path in preferences, and that path is then read back
     * into zipFile. A taskId of 0 skips the match but still uploads whatever path an earlier call
     * stored. On success onFileUploaded runs. Otherwise the task is marked not uploaded and, past
     * endDate, completed and its alarms cancelled. The method returns the raw response, or null.
     */
    public String syncFiles(Integer taskId, Long endDate, Context context, Integer workOrderId, boolean oldDataSynced) {
        // taskId is unboxed here, so a null taskId throws before anything else runs.
        boolean csvExists = checkCsvExist(taskId);
        AppLogger.logDebug(TAG, "inside syncFiles checkZipOnly is= " + csvExists);
        String response = null;
        if (csvExists || taskId.intValue() == 0) {
            // The assignment inside the expression also caches the preferences handle in the field
            // that onFileUploaded reuses.
            zipFile = (preferences = context.getSharedPreferences("sync_file_name", Context.MODE_PRIVATE)).getString("_zipFile", null);
            this.zipFileName = preferences.getString("zip_file_name", null);
            AppLogger.logDebug(TAG, "call from else _zipFile :" + zipFile + " zipFileName " + this.zipFileName);
            // skipAuth is false, so the upload needs a stored access token; without one
            // uploadFileWithAuth returns null and the task is handled as a failed upload.
            String uploadResponse = uploadFileWithAuth(baseUrl + "/rest/TestResult/syncWPTestData", zipFile, this.zipFileName, false, workOrderId, oldDataSynced);
            // 404 means the token expired: refresh it and retry once
            if (ServerClient.lastStatusCode == 404) {
                // Reset before the retry so that a later 404 has to come from a new request rather
                // than this stale value.
                ServerClient.lastStatusCode = 0;
                try {
                    // A failed refresh is only logged; the retry below runs either way, and it
                    // runs at most once.
                    refreshToken(workOrderId);
                } catch (Exception e) {
                    AppLogger.logDebug(TAG, "Exception : " + e.getMessage());
                }
                uploadResponse = uploadFileWithAuth(baseUrl + "/rest/TestResult/syncWPTestData", zipFile, this.zipFileName, false, workOrderId, oldDataSynced);
            }
            AppLogger.logDebug(TAG, "call from else response-" + uploadResponse);
            if (uploadResponse != null) {
                AppLogger.logDebug(TAG, "call from else response-" + uploadResponse);
                response = uploadResponse;
            }
            // The response is lowercased before the contains test, so the server's letter case
            // does not matter, but the fragment must appear exactly, with no whitespace around the
            // colon.
            if (response != null && !response.isEmpty() && response.toLowerCase().contains("{\"result\":\"success\"}")) {
                onFileUploaded(taskId, endDate, context, this.zipFileName, workOrderId);
            } else {
                // endDate is unboxed here, so a null endDate throws, unlike uploadTaskCsv and the
                // upload callbacks, which check for null and 0 first.
                if (System.currentTimeMillis() >= endDate) {
                    // The task id is what is passed to updateStatusByWorkOrderId here.
                    WorkOrderDatabaseHelper.getInstance(context).updateStatusByWorkOrderId(taskId, "COMPLETE");
                    // The number of tasks starting after now is handed to handleEvent, which runs
                    // once the expired task has been closed.
                    WorkOrderUtil.getInstance(context).handleEvent(WorkOrderDatabaseHelper.getInstance(context).countTasksStartingAfter(new Date().getTime()));
                    cancelPopupServicesAlarm(context, taskId);
                    cancelTaskSchedularServicesAlarm(context, taskId);
                }
                // Status 0 is written on every failed upload, even when the task was just set to
                // COMPLETE, so a later scan still sees it as not uploaded.
                WorkOrderDatabaseHelper.getInstance(context).updateFileUploadedStatus(taskId.longValue(), 0);
            }
        }
        return response;
    }

    /**
     * Long-id counterpart of syncFiles for the NVWebPerformance directory. It goes through
     * uploadWptFile, with no token check and no 404 retry, and on success calls onWptFileUploaded,
     * the callback that also clears the stored current file name. workOrderId is only forwarded to
     * that callback.
     */
    public String syncFilesByTaskId(Long workOrderId, Long endDate, Context context, Long taskId, boolean oldDataSynced) {
        boolean csvExists = checkCsvExistByLongId(taskId);
        WptLogger.logDebug(TAG, "inside syncFiles checkZipOnly is= " + csvExists);
        String response = null;
        if (csvExists || taskId.longValue() == 0L) {
            zipFile = (preferences = context.getSharedPreferences("sync_file_name", Context.MODE_PRIVATE)).getString("_zipFile", null);
            zipFileName = preferences.getString("zip_file_name", null);
            WptLogger.logDebug(TAG, "call from else _zipFile :" + zipFile + " zipFileName " + zipFileName);
            // The upload URL is built from ServerConfig.combinedHost and
            // UrlConstants.wptUploadPath, the same target as the other uploadWptFile callers.
            String uploadResponse = uploadWptFile(ServerConfig.combinedHost + UrlConstants.wptUploadPath, zipFile, zipFileName, taskId, oldDataSynced);
            WptLogger.logDebug(TAG, "call from else response-" + uploadResponse);
            if (uploadResponse != null) {
                WptLogger.logDebug(TAG, "call from else response-" + uploadResponse);
                response = uploadResponse;
            }
            if (response != null && !response.isEmpty() && response.toLowerCase().contains("{\"result\":\"success\"}")) {
                onWptFileUploaded(workOrderId, endDate, context, zipFileName, taskId);
            } else {
                if (System.currentTimeMillis() >= endDate) {
                    // Past the end date the task's work order status is set to COMPLETE and three
                    // alarms keyed by taskId are cancelled: the WptWorkOrderReciver broadcast and
                    // the WorkOrderService2 and WptTestService services.
                    WorkOrderDatabaseHelper.getInstance(context).updateWorkOrderStatus(taskId, "COMPLETE");
                    WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, taskId, WptWorkOrderReciver.class);
                    WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, taskId, WorkOrderService2.class);
                    WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, taskId, WptTestService.class);
                }
                WorkOrderDatabaseHelper.getInstance(context).updateFileUploadedStatus(taskId, 0);
            }
        }
        return response;
    }

    /**
     * Uploads one known file for a task and applies the same success or failure handling as
     * syncFilesByTaskId. When no task record is given, the ids come from the text parts of the
     * file name and endDate stays 0. For example, "12" and "7" give work order 12 and task 7, and
     * the expiry branch below never runs.
     */
    public String uploadTaskCsv(WptWorkOrderTask wptWorkOrderTask, String filePath, String fileName, String taskIdText, String workOrderIdText, boolean oldDataSynced) {
        Long endDate = 0L;
        Long workOrderId;
        Long taskId;
        if (wptWorkOrderTask == null) {
            // endDate still holds 0 here, so it doubles as the 0 default for a missing id.
            // Non-numeric text throws NumberFormatException, which the caller's catch receives.
            workOrderId = workOrderIdText != null ? Long.parseLong(workOrderIdText) : endDate;
            if (taskIdText != null) {
                taskId = Long.parseLong(taskIdText);
            } else {
                taskId = endDate;
            }
        } else {
            workOrderId = wptWorkOrderTask.getWorkOrderId().longValue();
            // With a task record, its end date can enable the expiry handling below.
            endDate = wptWorkOrderTask.getEndDate();
            taskId = wptWorkOrderTask.getTaskId().longValue();
        }
        String response = null;
        WptLogger.logDebug("uploadMultiCsv", "_zipFile :" + filePath + " zipFileName " + fileName);
        String uploadResponse = uploadWptFile(ServerConfig.combinedHost + UrlConstants.wptUploadPath, filePath, fileName, taskId, oldDataSynced);
        WptLogger.logDebug("uploadMultiCsv", "call from else response-" + uploadResponse);
        if (uploadResponse != null) {
            WptLogger.logDebug("uploadMultiCsv", "call from else response-" + uploadResponse);
            response = uploadResponse;
        }
        if (response != null && !response.isEmpty() && response.toLowerCase().contains("{\"result\":\"success\"}")) {
            // The callbacks here use appContext, because this method takes no context parameter.
            onWptFileUploaded(workOrderId, endDate, appContext, fileName, taskId);
        } else {
            Long now = System.currentTimeMillis();
            // Guards null and 0 so that a file matched only by name never completes a task or
            // cancels alarms.
            if (endDate != null && endDate.longValue() != 0L && now >= endDate) {
                WorkOrderDatabaseHelper.getInstance(appContext).updateWorkOrderStatus(taskId, "COMPLETE");
                WorkOrderUtil.getInstance(appContext).cancelBroadcastAlarm(appContext, taskId, WptWorkOrderReciver.class);
                WorkOrderUtil.getInstance(appContext).cancelServicesAlarm(appContext, taskId, WorkOrderService2.class);
                WorkOrderUtil.getInstance(appContext).cancelServicesAlarm(appContext, taskId, WptTestService.class);
            }
            // Failure always resets the upload flag to 0 for taskId, whatever the end date.
            WorkOrderDatabaseHelper.getInstance(appContext).updateFileUploadedStatus(taskId, 0);
        }
        return response;
    }

    /**
     * Uploads every recipe CSV in the recipe data directory. Files whose write time passes
     * isValidForSync are uploaded and deleted on success. The others are deleted without upload.
     * Recipe upload status is set to 1 or 0 by recipe id. The method always returns null.
     */
    public String syncWptRecipeFiles(boolean checkOldDataSync) {
        try {
            boolean oldDataSynced;
            // With the check enabled, false is sent only while the stored flag is still unset, and
            // the flag is set at the same time. So false goes out in at most one scan until the
            // flag is reset elsewhere. Without the check, true is always sent.
            if (checkOldDataSync) {
                if (!AppPreferences.getInstance(appContext).getRecipeWptOldDataSync()) {
                    AppPreferences.getInstance(appContext).setRecipeWptOldDataSync(Boolean.TRUE);
                    oldDataSynced = false;
                } else {
                    oldDataSynced = true;
                }
            } else {
                AppPreferences.getInstance(appContext).setRecipeWptOldDataSync(Boolean.TRUE);
                oldDataSynced = true;
            }
            String filesDir = appContext.getFilesDir().toString();
            String separator = File.separator;
            String dirPath = filesDir + separator + RecipePaths.recipeDataDir + separator + "NVWebPerformance";
            // listFiles returns null when the directory is missing or unreadable, so the scan is
            // skipped and nothing happens.
            File[] files = new File(dirPath).listFiles();
            if (files != null) {
                WptLogger.logDebug("uploadMultiCsv", "checkAnyCsvExist() " + files.length);
                for (int i = 0; i < files.length; i++) {
                    String name = files[i].getName();
                    WptLogger.logDebug(TAG, "checkAnyCsvExist() " + name);
                    if (name.startsWith("WebPerformanceTest") && name.endsWith(".csv")) {
                        // Pattern.quote makes the underscore a literal split token.
                        // WebPerformanceTest_5_1000.csv gives ["WebPerformanceTest", "5",
                        // "1000.csv"], so recipe id "5" and write time "1000".
                        String[] nameParts = name.split(Pattern.quote("_"));
                        WptLogger.logDebug("uploadMultiCsv", " csvName[] " + nameParts.length);
                        // Names with fewer than three parts are neither uploaded nor deleted.
                        if (nameParts.length >= 3) {
                            String recipeId = nameParts[1];
                            String writeTime = nameParts[2].replace(".csv", "");
                            // files older than 30 days are deleted without upload
                            if (writeTime != null && WorkOrderUtil.getInstance(appContext).isValidForSync(Long.valueOf(writeTime), 2592000000L)) {
                                String response = null;
                                // The recipe id is sent in the task id slot of the upload.
                                String uploadResponse = uploadWptFile(ServerConfig.combinedHost + UrlConstants.wptUploadPath, dirPath + "/" + name, name, Long.valueOf(recipeId), oldDataSynced);
                                WptLogger.logDebug(TAG, "call from else response-" + uploadResponse);
                                if (uploadResponse != null) {
                                    WptLogger.logDebug(TAG, "call from else response-" + uploadResponse);
                                    response = uploadResponse;
                                }
                                if (response != null && !response.isEmpty() && response.toLowerCase().contains("{\"result\":\"success\"}")) {
                                    // Only a successful upload deletes the file; a failed one
                                    // keeps it for the next scan, which retries it while it stays
                                    // within the age limit.
                                    RecipeDatabaseHelper.getInstance(appContext).updateScriptUploadStatus(1, recipeId);
                                    deleteZipOnlyFromRecipeData(name);
                                } else {
                                    RecipeDatabaseHelper.getInstance(appContext).updateScriptUploadStatus(0, recipeId);
                                }
                                // The recipe's current file name is cleared after every upload
                                // attempt, whether it succeeded or not, so the next
                                // writeWptRecipeTestToFile call starts a new file.
                                ReceivedTaskStore.getInstance(appContext).setWptRecipeFileName(null);
                                continue;
                            }
                            // Reached only when isValidForSync rejects the write time; the file is
                            // removed without being uploaded.
                            deleteZipOnlyFromRecipeData(name);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logDebug(TAG, "syncWptRecipeFiles Excep-->" + e.getMessage());
        }
        return null;
    }

    /**
     * Upload without an access token check. Spaces in the upload name become underscores, while
     * the local path is read unchanged. A null name or path returns null, which every caller
     * treats as a failed upload.
     */
    public String uploadWptFile(String url, String filePath, String fileName, Long taskId, boolean oldDataSynced) {
        if (fileName == null || filePath == null) {
            return null;
        }
        String uploadName = fileName.replaceAll(" ", "_");
        WptLogger.logDebug(TAG, "uploadFile():url:" + url + " and filepath:" + filePath + " and file name:" + uploadName);
        return new ServerApiClient(appContext).uploadFile(url, filePath, uploadName, taskId, oldDataSynced);
    }

    /**
     * With skipAuth the request carries a null token. Otherwise getTokenForOid must have an access
     * token, or the method returns null without sending anything. The token lookup is called
     * twice, once for the null check and once for the request.
     */
    public String uploadFileWithAuth(String url, String filePath, String fileName, boolean skipAuth, Integer workOrderId, boolean oldDataSynced) {
        if (fileName == null || filePath == null) {
            return null;
        }
        String uploadName = fileName.replaceAll(" ", "_");
        AppLogger.logDebug(TAG, "uploadFile():url:" + url + " and filepath:" + filePath + " and file name:" + uploadName);
        if (skipAuth) {
            return new ServerClient(appContext).uploadFileWithDetails(url, filePath, uploadName, null, skipAuth, workOrderId, oldDataSynced);
        }
        if (AppUtils.getInstance(appContext).getTokenForOid().getAccessToken() != null) {
            return new ServerClient(appContext).uploadFileWithDetails(url, filePath, uploadName, AppUtils.getInstance(appContext).getTokenForOid(), skipAuth, workOrderId, oldDataSynced);
        }
        return null;
    }

    /**
     * Scans NVWebPerformance for WebPerformanceTest_<workOrderId>_<millis>_<taskId>.csv files and
     * uploads each through uploadTaskCsv.
     */
    public void uploadMultiCsv(boolean oldDataSynced) {
        WptLogger.logDebug("uploadMultiCsv", "uploadMultiCsv() ");
        // The stored old-data flag is set to true before scanning, independent of the
        // oldDataSynced value passed on with each file.
        AppPreferences.getInstance(appContext).setWptOldDataSync(Boolean.TRUE);
        String dirPath = appContext.getFilesDir().toString() + File.separator + "NetVelocityEngineer/NVWebPerformance";
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            try {
                WptLogger.logDebug("uploadMultiCsv", "checkAnyCsvExist() " + files.length);
                for (int i = 0; i < files.length; i++) {
                    String name = files[i].getName();
                    WptLogger.logDebug(TAG, "checkAnyCsvExist() " + name);
                    if (name.startsWith("WebPerformanceTest") && name.endsWith(".csv")) {
                        String[] nameParts = name.split(Pattern.quote("_"));
                        WptLogger.logDebug("uploadMultiCsv", " csvName[] " + nameParts.length);
                        // Task files need four parts. WebPerformanceTest_12_5000_7.csv gives work
                        // order "12", write time "5000" and task "7". Shorter names are left in
                        // place.
                        if (nameParts.length >= 4) {
                            String workOrderIdText = nameParts[1];
                            String writeTime = nameParts[2];
                            String taskIdText = nameParts[3].replace(".csv", "");
                            if (writeTime != null && WorkOrderUtil.getInstance(appContext).isValidForSync(Long.valueOf(writeTime), 2592000000L)) {
                                WptLogger.logDebug("uploadMultiCsv", "taskID from csv :- " + taskIdText);
                                // The task record is looked up by the task id text; when it is
                                // missing, uploadTaskCsv parses both ids from the name instead.
                                WptWorkOrderTask taskByWorkOrderId = WorkOrderDatabaseHelper.getInstance(appContext).getTaskByWorkOrderId(taskIdText);
                                WptLogger.logDebug("uploadMultiCsv", "workOrderTask :- " + taskByWorkOrderId);
                                // The call goes through getInstance, which is this same object
                                // once the singleton exists, but it also triggers disableLogging
                                // again.
                                getInstance(appContext).uploadTaskCsv(taskByWorkOrderId, dirPath + "/" + name, name, taskIdText, workOrderIdText, oldDataSynced);
                            } else {
                                // Files rejected by isValidForSync are deleted by name without
                                // upload, and only if the permission flag allows it.
                                deleteZipOnly(name);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                WptLogger.logDebug(TAG, "Exception: inside uploadMultiCsv" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the gap between the stored shutdown time and now with "Phone Switched off" rows for
     * tasks whose upload status is 0. It steps through that gap at
     * TaskConstants.checkIntervalMillis and lets writeCsvIfNotExecuted decide, at each step,
     * whether a row is due.
     */
    public void writeCsvForNotExecutedTasks() {
        WptLogger.logDebug(TAG, "inside writeCSVForNotExecutedTasks");
        long currentTimeMillis = System.currentTimeMillis();
        long shutdownTime = ReceivedTaskStore.getInstance(appContext).getShutdownTime();
        WptLogger.logDebug(TAG, "shutdownTime: " + shutdownTime);
        WptLogger.logDebug(TAG, "switchOnTime: " + currentTimeMillis);
        // Tasks come from getTasksBetween over the shutdown to switch-on range; an empty list does
        // nothing.
        List<WptWorkOrderTask> tasks = WorkOrderDatabaseHelper.getInstance(appContext).getTasksBetween(shutdownTime, currentTimeMillis);
        WptLogger.logDebug(TAG, "writeCSVForNotExecutedTasks getWODateAndStatusWise list size: " + tasks.size());
        if (tasks.size() > 0) {
            for (WptWorkOrderTask task : tasks) {
                WptLogger.logDebug(TAG, "upload status: " + task.getUploadStatus());
                if (task.getUploadStatus().intValue() == 0) {
                    WptLogger.logDebug(TAG, "writeCSVForNotExecutedTasks getWODateAndStatusWise wptWorkOrderTask " + task.toString());
                    long testEndDate = task.getEndDateTestEndTime();
                    WptLogger.logDebug(TAG, "shutdownTimeLocal: before while " + shutdownTime);
                    // steps from the shutdown time up to the switch-on time or the task's end
                    for (long shutdownTimeLocal = shutdownTime; shutdownTimeLocal < testEndDate && shutdownTimeLocal <= currentTimeMillis; shutdownTimeLocal += TaskConstants.checkIntervalMillis) {
                        WptLogger.logDebug(TAG, "shutdownTimeLocal inside while: " + shutdownTimeLocal);
                        WptLogger.logDebug(TAG, "testEndDate " + testEndDate);
                        // The day of the current step, not of now, is compared with the task's
                        // start date, so steps before the task's first day write nothing.
                        long shutdownDay = WorkOrderUtil.getInstance(appContext).getStartOfDayMillis(shutdownTimeLocal);
                        WptLogger.logDebug(TAG, "shutdownDay: " + shutdownDay + " wptWorkOrderTask.getStartDate(): " + task.getStartDate());
                        // The stop time is always built on today's date and added without scaling,
                        // so getTestStopTime is read as milliseconds after midnight here.
                        long testStopTimeToday = WorkOrderUtil.getInstance(appContext).getStartOfDayMillis(System.currentTimeMillis()) + task.getTestStopTime();
                        WptLogger.logDebug(TAG, "testStopTimeToday: " + testStopTimeToday);
                        if (shutdownDay >= task.getStartDate()) {
                            // A step after today's stop time always asks for a row. An earlier
                            // step asks only if it is the first step, or if now has already
                            // reached today's stop time.
                            if (shutdownTimeLocal > testStopTimeToday) {
                                WptLogger.logDebug(TAG, " going to write csv file");
                                writeCsvIfNotExecuted(task, shutdownTimeLocal);
                            } else if (shutdownTimeLocal == shutdownTime || currentTimeMillis >= testStopTimeToday) {
                                WptLogger.logDebug(TAG, " going to write csv file");
                                writeCsvIfNotExecuted(task, shutdownTimeLocal);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gate for every row write. Without the permission flag nothing is written. A null result is
     * skipped. Both ids are unboxed, so null ids throw. IOExceptions from the write are logged and
     * not rethrown.
     */
    public void writeResultToCsv(WebTestResult webTestResult, Integer workOrderId, Integer taskId, String source) {
        if (!FeatureFlags.getInstance().isPermissionGranted()) {
            WptLogger.logError(TAG, "Permissions not granted to write csv");
            return;
        }
        try {
            WptLogger.logDebug(TAG, "SIZE RESULTS :- " + webTestResult);
            if (webTestResult != null) {
                writeEachRowResultToCsv(webTestResult, appContext, workOrderId.intValue(), taskId.intValue(), source);
            }
        } catch (IOException e) {
            WptLogger.logDebug(TAG, "Exception in writeEachRowResultToCsv" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Decides whether to write a "Phone Switched off" row for a task. It writes one when no
     * current file name is stored, or when the stored file's write time is outside the task's
     * window on that file's day and either the name lacks the task id or the file is from another
     * day than missedTime.
     */
    public final void writeCsvIfNotExecuted(WptWorkOrderTask wptWorkOrderTask, long missedTime) {
        String storedFileName = ReceivedTaskStore.getInstance(appContext).getWptFileName();
        WptLogger.logDebug(TAG, "wptFileName:" + storedFileName);
        // With no current file recorded, no result was written since the last upload cleared the
        // name, so a row is written at once.
        if (storedFileName == null || storedFileName.equals("")) {
            WptLogger.logDebug(TAG, "no csv file exist:");
            setWebTestResultHolder("Phone Switched off", wptWorkOrderTask);
            return;
        }
        // The stored value is an absolute path. Index 2 of its underscore split is the write time
        // only while the directory part holds no underscore. For example,
        // ".../WebPerformanceTest_12_5000_7.csv" gives 5000.
        long fileWriteTime = getInstance(appContext).parseFileWriteTime(storedFileName);
        WptLogger.logDebug(TAG, "wo start time: " + wptWorkOrderTask.getStartTime() + " wp stop time: " + wptWorkOrderTask.getTestStopTime());
        // The start time is in seconds and scaled by 1000, so a start of 3600 gives 3,600,000 ms
        // after midnight of the file's day.
        long startTimeOnFileDay = WorkOrderUtil.getInstance(appContext).getStartOfDayMillis(fileWriteTime) + wptWorkOrderTask.getStartTime() * 1000L;
        long stopTimeOnFileDay = WorkOrderUtil.getInstance(appContext).getStartOfDayMillis(fileWriteTime) + wptWorkOrderTask.getTestStopTime();
        WptLogger.logDebug(TAG, "wo startTimeCurrentDay: " + startTimeOnFileDay + " wp stopTimeCurrentDay: " + stopTimeOnFileDay);
        // A file written inside the task's window on its own day counts as proof that the task
        // ran, so nothing is written.
        if (fileWriteTime >= startTimeOnFileDay && fileWriteTime <= stopTimeOnFileDay) {
            WptLogger.logDebug(TAG, "Timestamp is inbetween test duration");
            return;
        }
        Integer taskId = wptWorkOrderTask.getTaskId();
        WptLogger.logDebug(TAG, "taskID: " + taskId);
        String taskIdText = "" + taskId;
        // This is a substring test over the whole path, so the task id's digits count as found
        // even when they only occur inside another part such as the work order id or the write
        // time.
        boolean nameHasTaskId = storedFileName.contains(taskIdText);
        WptLogger.logDebug(TAG, "writeCSVForNotExecutedTasks isCSVExist for task id: " + nameHasTaskId);
        if (nameHasTaskId) {
            // A file carrying the task id, written on the same day as the missed step, suppresses
            // the row; one from a different day does not.
            boolean sameDay = getInstance(appContext).isSameDay(fileWriteTime, missedTime);
            WptLogger.logDebug(TAG, "isSameDay: " + sameDay);
            if (sameDay) {
                return;
            }
            setWebTestResultHolder("Phone Switched off", wptWorkOrderTask);
            return;
        }
        WptLogger.logDebug(TAG, "isCSVExist: " + nameHasTaskId);
        setWebTestResultHolder("Phone Switched off", wptWorkOrderTask);
    }

    /**
     * Appends one encrypted row and returns the file path. A BOOT_COMPLETED source, or no stored
     * current file, creates a new name from the work order id, the current milliseconds and the
     * task id. Otherwise the row goes to the stored current file. A null source throws at the
     * equals call.
     */
    public String writeEachRowResultToCsv(WebTestResult webTestResult, Context context, long workOrderId, long taskId, String source) throws IOException {
        File dir = new File(context.getFilesDir(), "NetVelocityEngineer/NVWebPerformance");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String storedFileName = ReceivedTaskStore.getInstance(context).getWptFileName();
        String filePath = source.equals("BOOT_COMPLETED") || storedFileName == null
                ? dir + File.separator + "WebPerformanceTest_" + workOrderId + "_" + System.currentTimeMillis() + "_" + taskId
                + ".csv" : storedFileName;
        File csvFile = new File(filePath);
        WptLogger.logDebug("myList", "file Path=" + csvFile.getPath());
        // When the chosen file does not exist it is created. Only files created for sources other
        // than BOOT_COMPLETED become the current file, so boot rows each land in their own new
        // file and later normal rows do not append to them.
        if (!csvFile.exists()) {
            File rootDir = new File(context.getFilesDir(), "NetVelocityEngineer");
            if (!rootDir.exists()) {
                rootDir.mkdir();
                new File(rootDir, "NVWebPerformance").mkdir();
            }
            csvFile.createNewFile();
            // The current file name stays recorded until onWptFileUploaded clears it, so every
            // normal row before a successful upload goes into one file.
            if (!source.equals("BOOT_COMPLETED")) {
                ReceivedTaskStore.getInstance(context).setWptFileName(csvFile.getAbsolutePath());
            }
        }
        FileOutputStream fileOutputStream = new FileOutputStream(csvFile, true);
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
        if (webTestResult != null) {
            // When encryption yields null because the row text is null, nothing is written, but a
            // newly created file remains, empty.
            String encryptedRow = encryptCsvRow(webTestResult);
            if (encryptedRow != null) {
                outputStreamWriter.write(encryptedRow + "\n");
            }
        }
        outputStreamWriter.flush();
        outputStreamWriter.close();
        return csvFile.getPath();
    }

    /**
     * Writes one encrypted row to RecipeData/NVWebPerformance. The name
     * WebPerformanceTest_<recipeId>_<millis>.csv has the three parts syncWptRecipeFiles expects. It
     * returns null on any exception.
     */
    public String writeWptRecipeTestToFile(WebTestResult webTestResult, Context context, String recipeId) {
        try {
            File dir = new File(context.getFilesDir().toString() + File.separator + "NetVelocityEngineer" + File.separator + "RecipeData" + File.separator + "NVWebPerformance");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The recipes keep their own current-file name, apart from the tasks' one that
            // writeEachRowResultToCsv and writeCsvIfNotExecuted read.
            String filePath = ReceivedTaskStore.getInstance(context).getWptRecipeFileName();
            // The recipe writer keeps one file per stored name. A new three-part name is built
            // only when no recipe file is recorded, which is the case at the start and after each
            // syncWptRecipeFiles attempt.
            if (filePath == null) {
                filePath = dir + File.separator + "WebPerformanceTest_" + recipeId + "_" + System.currentTimeMillis() + ".csv";
            }
            File file = new File(filePath);
            WptLogger.logDebug(TAG, "file Path=" + file.getPath());
            if (!file.exists()) {
                // RecipePaths.recipeDataDir is used as given here, not joined to getFilesDir as in
                // the lines above.
                File recipeDataDir = new File(RecipePaths.recipeDataDir);
                if (!recipeDataDir.exists()) {
                    recipeDataDir.mkdirs();
                    new File(recipeDataDir, "NVWebPerformance").mkdir();
                }
                file.createNewFile();
                // The stored name is what makes later rows append to this file instead of starting
                // another.
                ReceivedTaskStore.getInstance(context).setWptRecipeFileName(file.getAbsolutePath());
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file, true);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            if (webTestResult != null) {
                String encryptedRow = encryptCsvRow(webTestResult);
                if (encryptedRow != null) {
                    outputStreamWriter.write(encryptedRow + "\n");
                }
            }
            outputStreamWriter.flush();
            outputStreamWriter.close();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logDebug(TAG, "writeWptRecipeTestToFile Excep-->" + e.getMessage());
            return null;
        }
    }

    /**
     * Rebuilds a PendingIntent with request code taskId and the WptPopUpService component, so it
     * matches the one used when the alarm was set. Cancelling both the alarm and the PendingIntent
     * removes the scheduled start and the intent itself.
     */
    public void cancelPopupServicesAlarm(Context context, int taskId) {
        Log.d(TAG, "cancelPopupServicesAlarm alarm " + taskId);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent service = PendingIntent.getService(context, taskId, new Intent(context, WptPopUpService.class), 0);
        alarmManager.cancel(service);
        service.cancel();
    }

    /**
     * Same cancellation for the WptTestService alarm keyed by taskId.
     */
    public void cancelTaskSchedularServicesAlarm(Context context, int taskId) {
        Log.d(TAG, "cancelTaskSchedularServicesAlarm alarm " + taskId);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent service = PendingIntent.getService(context, taskId, new Intent(context, WptTestService.class), 0);
        alarmManager.cancel(service);
        service.cancel();
    }

    /**
     * Scans WebPerformance, the directory writeResultsToCsv writes to. The first name ending in
     * _<taskId>.csv wins, and its path and name are stored for syncFiles. A missing
     * directory ends up in the catch and returns false.
     */
    public boolean checkCsvExist(int taskId) {
        AppLogger.logDebug(TAG, "checkCsvExist() ");
        String dirPath = appContext.getFilesDir() + File.separator + "NetVelocityEngineer/WebPerformance";
        File[] files = new File(dirPath).listFiles();
        try {
            if (files != null) {
                AppLogger.logDebug(TAG, "checkCsvExist() " + files.length);
            }
            // The search depends on the order returned by listFiles, which is not defined, so with
            // several matching files any one of them may be picked.
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                AppLogger.logDebug(TAG, "checkCsvExist() " + name);
                // The underscore in the suffix keeps ids apart: task 7 matches "_7.csv" but not
                // "_17.csv".
                if (name.startsWith("WebPerformanceTest") && name.endsWith("_" + taskId + ".csv")) {
                    this.zipFileName = files[i].getName();
                    this.preferences = appContext.getSharedPreferences("sync_file_name", Context.MODE_PRIVATE);
                    AppLogger.logDebug(TAG, "" + this.preferences);
                    SharedPreferences.Editor editor = this.preferences.edit();
                    AppLogger.logDebug(TAG, "" + editor);
                    // Both the full path and the bare name are stored, because syncFiles reads
                    // them back from these preference keys rather than from the fields.
                    editor.putString("_zipFile", dirPath + "/" + this.zipFileName);
                    editor.putString("zip_file_name", this.zipFileName);
                    // apply is followed by commit, and commit writes synchronously, so the values
                    // are on disk before the method returns true.
                    editor.apply();
                    editor.commit();
                    return true;
                }
            }
        } catch (Exception e) {
            AppLogger.logDebug(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same as checkCsvExist, but for NVWebPerformance. Any name ending in _<taskId>.csv
     * matches.
     */
    public boolean checkCsvExistByLongId(Long taskId) {
        WptLogger.logDebug(TAG, "checkCsvExist() ");
        String dirPath = appContext.getFilesDir().toString() + File.separator + "NetVelocityEngineer/NVWebPerformance";
        File[] files = new File(dirPath).listFiles();
        try {
            if (files != null) {
                WptLogger.logDebug(TAG, "checkCsvExist() " + files.length);
            }
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                WptLogger.logDebug(TAG, "checkCsvExist() " + name);
                // The Long is concatenated in decimal, so matching works as in checkCsvExist: task
                // 7 does not match a name ending in "_17.csv".
                if (name.startsWith("WebPerformanceTest") && name.endsWith("_" + taskId + ".csv")) {
                    this.zipFileName = files[i].getName();
                    this.preferences = appContext.getSharedPreferences("sync_file_name", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = this.preferences.edit();
                    // These are the same preference keys the int variant writes, so either check
                    // overwrites the other's stored path.
                    editor.putString("_zipFile", dirPath + "/" + this.zipFileName);
                    editor.putString("zip_file_name", this.zipFileName);
                    editor.apply();
                    editor.commit();
                    return true;
                }
            }
        } catch (Exception e) {
            WptLogger.logDebug(TAG, "Exception: checkCsvExist: " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes a file in NVWebPerformance whose name equals fileName, ignoring case. It does nothing
     * without the permission flag. A missing directory ends up in the catch.
     */
    public void deleteZipOnly(String fileName) {
        WptLogger.logDebug(TAG, " inside deleteZipOnly() " + fileName);
        if (!FeatureFlags.getInstance().isPermissionGranted()) {
            WptLogger.logError(TAG, "Permissions not granted ");
            return;
        }
        File[] files = new File(appContext.getFilesDir() + File.separator + "NetVelocityEngineer/NVWebPerformance").listFiles();
        try {
            // Every matching entry is deleted, and the delete result is ignored, so a failed
            // delete only shows as the file still being there on the next scan.
            if (files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    String name = files[i].getName();
                    if (name.equalsIgnoreCase(fileName)) {
                        WptLogger.logDebug(TAG, "deleteZipOnly() for task id fileName : " + name + " csvName " + fileName);
                        files[i].delete();
                    }
                }
            }
        } catch (Exception e) {
            WptLogger.logDebug(TAG, "Exception: inside deleteCsv" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Recipe-directory twin of deleteZipOnly: it is gated by the same permission flag, compares
     * names case-insensitively, and a missing directory ends up in the catch.
     */
    public void deleteZipOnlyFromRecipeData(String fileName) {
        WptLogger.logDebug(TAG, " inside deleteZipOnly() " + fileName);
        if (!FeatureFlags.getInstance().isPermissionGranted()) {
            WptLogger.logError(TAG, "Permissions not granted ");
            return;
        }
        File[] files = new File(appContext.getFilesDir() + File.separator + RecipePaths.recipeDataDir + File.separator + "NVWebPerformance").listFiles();
        try {
            if (files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    String name = files[i].getName();
                    if (name.equalsIgnoreCase(fileName)) {
                        WptLogger.logDebug(TAG, "deleteZipOnly() for task id fileName : " + name + " csvName " + fileName);
                        files[i].delete();
                    }
                }
            }
        } catch (Exception e) {
            WptLogger.logDebug(TAG, "Exception: inside deleteCsv" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A null or 0 end date never cancels anything. index is only logged.
     */
    public void cancelAlarmsIfExpired(Integer taskId, Long endDate, Context context, int index) {
        WptLogger.logDebug(TAG, "taskId " + taskId + " endDate " + endDate + " index " + index);
        // taskId is unboxed only when the end date has passed, so a null taskId throws only in
        // that case.
        if (endDate != null && endDate.longValue() != 0L && System.currentTimeMillis() >= endDate) {
            WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, taskId.intValue(), WptWorkOrderReciver.class);
            WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, taskId.intValue(), WorkOrderService2.class);
            WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, taskId.intValue(), WptTestService.class);
        }
    }

    /**
     * Synchronized on the instance, so concurrent calls run one after another. Every stored task
     * is passed to scheduleTasks with TRUE; an empty or null list does nothing.
     */
    public synchronized void sendWorkOrders(Context context) {
        List<WptWorkOrderTask> tasks = WorkOrderDatabaseHelper.getInstance(context).getAllWptWorkOrderTasks();
        if (tasks != null && tasks.size() > 0) {
            new WorkOrderFetchTask(context).scheduleTasks(tasks, Boolean.TRUE);
        }
    }

    /**
     * Fetches work orders only when the network is available and no task with this id, compared as
     * text, is stored yet. The fetch runs on the serial executor, and get() blocks the caller
     * until it ends, so this must not run on the main thread.
     */
    public synchronized void fetchWptWorkOrderOnNotification(Context context, Integer taskId) {
        try {
            try {
                if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                    if (!WorkOrderDatabaseHelper.getInstance(context).isWorkOrderAlreadyExist("" + taskId)) {
                        WorkOrderDatabaseHelper.getInstance(context).getMaxModifiedTime();
                        HardwareInfo.getInstance(context).getImei();
                        String url = ServerConfig.primaryHost + UrlConstants.workOrderFetchPath;
                        // Interrupted and execution failures are only printed, and any other
                        // exception is logged, so a failed fetch never reaches the caller.
                        new WorkOrderFetchTask(context).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, url).get();
                    }
                } else {
                    WptLogger.logDebug(TAG, " no network when fetch at notification  ");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            WptLogger.logDebug(TAG, "Exception : fetchWptWorkOrderOnNotification: " + e.getMessage());
        }
    }

    /**
     * Estimates a URL task's run time in milliseconds. With 3 URLs, 2 iterations and a 10 s wait,
     * the result is (3·20·2 + 10·1 + 30)·1000 = 160,000. An empty URL string still splits into one
     * element, so it counts as one URL. A null URL gives 0.
     */
    public long computeTaskDurationByUrls(WptWorkOrderTask wptWorkOrderTask) {
        if (wptWorkOrderTask.getUrl() != null) {
            String[] urls = wptWorkOrderTask.getUrl().split(Pattern.quote("||"));
            if (urls != null && urls.length > 0) {
                // 20 s per URL per iteration, the delay between iterations and 30 s extra
                return (urls.length * 20 * wptWorkOrderTask.getIteration().intValue()
                        + wptWorkOrderTask.getWaitingPeriod().intValue() * (wptWorkOrderTask.getIteration().intValue() - 1) + 30)
                        * 1000L;
            }
        }
        return 0L;
    }

    /**
     * Estimates a script task's run time in milliseconds. With 2 scripts, 1 traceroute, 2 pings, 3
     * iterations and a 60 s wait, the result is ((100 + 240 + 60)·3 + 2·60)·1000 = 1,320,000. Null
     * or empty script lists give 0.
     */
    public long computeScriptDuration(WptWorkOrderTask wptWorkOrderTask) {
        if (wptWorkOrderTask.getScripts() != null) {
            List<WptScript> scripts = wptWorkOrderTask.getScripts();
            if (scripts != null && scripts.size() > 0) {
                int tracerouteCount = 0;
                int pingCount = 0;
                for (WptScript wptScript : scripts) {
                    if (wptScript.getDoTraceroute() != null && wptScript.getDoTraceroute().equalsIgnoreCase("Y")) {
                        tracerouteCount++;
                    }
                    if (wptScript.getDoPing() != null && wptScript.getDoPing().equalsIgnoreCase("Y")) {
                        pingCount++;
                    }
                }
                WptLogger.logDebug(TAG, "tracerootCount: " + tracerouteCount);
                WptLogger.logDebug(TAG, "pingCount: " + pingCount);
                // 50 s per script, 240 s per traceroute and 30 s per ping, per iteration
                return ((scripts.size() * 50 + tracerouteCount * 240 + pingCount * 30) * wptWorkOrderTask.getIteration().intValue()
                        + (wptWorkOrderTask.getIteration().intValue() - 1) * wptWorkOrderTask.getWaitingPeriod().intValue()) * 1000L;
            }
        }
        return 0L;
    }

    /**
     * A nonzero busy-hour time is returned as stored and overrides both estimates. Otherwise a
     * non-null script list selects the script estimate, even when it is empty and yields 0, and
     * only a null list falls back to the URL estimate.
     */
    public long getTaskDuration(WptWorkOrderTask wptWorkOrderTask) {
        if (wptWorkOrderTask.getBusyHourTime() == null || wptWorkOrderTask.getBusyHourTime().longValue() == 0) {
            return wptWorkOrderTask.getScripts() != null ? computeScriptDuration(wptWorkOrderTask) : computeTaskDurationByUrls(wptWorkOrderTask);
        }
        return wptWorkOrderTask.getBusyHourTime().longValue();
    }

    /**
     * Returns the encrypted work-order row, or null when the row text is null. The result is
     * checked with isDecodableWithCatch. After the retries run out, the last ciphertext is
     * returned even if it still fails the check, so at most six encryptions are made in total.
     */
    public final String encryptCsvRow(WebTestResult webTestResult) {
        String csvRow = webTestResult.getWoCsvByNetworkType();
        if (csvRow == null) {
            return null;
        }
        WptLogger.logDebug(TAG, "WebTestResult CSV row: " + csvRow);
        String encryptedRow = AesGcmHelper.encrypt(csvRow);
        WptLogger.logDebug(TAG, "csvEncriptedDataToWrite : " + encryptedRow);
        int attempts = 0;
        // retry the encryption up to five times until the result can be decoded
        while (!AppUtils.getInstance(appContext).isDecodableWithCatch(encryptedRow)) {
            encryptedRow = AesGcmHelper.encrypt(csvRow);
            attempts++;
            if (attempts >= 5) {
                break;
            }
        }
        return encryptedRow;
    }

    /**
     * The user name sent with the request is the lowercased decrypted value from the user details,
     * with a fixed suffix for one organization value. Null details send a null user name. Any
     * exception, including a null organization, yields a null result.
     */
    public String fetchUserJson(String url, GeoBondUserDetails geoBondUserDetails) {
        String json = null;
        try {
            String userName = geoBondUserDetails != null
                    ? geoBondUserDetails.getOrganization().equalsIgnoreCase("RIL") ? geoBondUserDetails.getGeoBondUser().getDecryptedPassword().toLowerCase() + "@corp.example"
                    : geoBondUserDetails.getGeoBondUser().getDecryptedPassword().toLowerCase() : null;
            json = new ServerApiClient(appContext).fetchJsonByOid(url, userName);
        } catch (Exception e) {
            WptLogger.logDebug(TAG, "Exception: getJson: " + e.getMessage());
            e.printStackTrace();
        }
        return json;
    }

    public List<WptScript> parseScriptList(String json) {
        try {
            // The anonymous TypeToken subclass carries the List<WptScript> element type to Gson at
            // runtime.
            List<WptScript> list = new Gson().fromJson(json, new TypeToken<List<WptScript>>() {
            }.getType());
            WptLogger.logDebug(TAG, "myList " + list.toString() + " size is " + list.size());
            return list;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The returned value is the start time in seconds scaled to milliseconds plus the task
     * duration, which makes it the start offset plus the run time. A start of 3600 and a duration
     * of 160,000 give 3,760,000. A null start gives 0.
     */
    public long getTaskStartTimeMillis(WptWorkOrderTask wptWorkOrderTask) {
        return wptWorkOrderTask.getStartTime() != null ? wptWorkOrderTask.getStartTime().longValue() * 1000L + getTaskDuration(wptWorkOrderTask) : 0L;
    }

    /**
     * No checks are made here: fewer than three parts throw ArrayIndexOutOfBoundsException and a
     * non-numeric part throws NumberFormatException, both up to the caller.
     */
    public long parseFileWriteTime(String filePath) {
        String[] parts = filePath.split("_");
        WptLogger.logDebug(TAG, "fileWriteTime: " + parts[2]);
        long writeTime = Long.parseLong(parts[2]);
        WptLogger.logDebug(TAG, "fileWriteTime long: " + writeTime);
        return writeTime;
    }

    /**
     * Logs in again with the stored user and saves the new tokens. The user name is decrypted with
     * AesGcmHelper, with LegacyCipher as the fallback when that result is null or blank. A "401"
     * login response raises a notification instead of storing tokens. Missing user details do
     * nothing, and exceptions are only logged.
     */
    public void refreshToken(Integer workOrderId) {
        GeoBondUserDetails geoBondUserDetails = DbController.getInstance(appContext).getGeoBondUserDetails();
        if (geoBondUserDetails != null) {
            try {
                AppLogger.logDebug(TAG, "Geo User rra:" + geoBondUserDetails.getOrganization());
                String decryptedName = AesGcmHelper.decrypt(geoBondUserDetails.getGeoBondUser().getDecryptedPassword());
                String userName = decryptedName == null || decryptedName.trim().isEmpty()
                        ? LegacyCipher.decrypt(geoBondUserDetails.getGeoBondUser().getDecryptedPassword()) : decryptedName;
                String loginResponse = AppUtils.getInstance(appContext).loginToOidServer(userName, geoBondUserDetails.getPassword(), geoBondUserDetails.getOrganization());
                if (loginResponse != null && loginResponse.equalsIgnoreCase(String.valueOf(401))) {
                    AppLogger.logDebug(TAG, "getTokens() token status code " + loginResponse);
                    WptNotifier.getInstance(appContext).showNotification(appContext, true, " Login password changed", workOrderId, "WorkOrder execution", false);
                } else if (loginResponse != null) {
                    AppLogger.logDebug("token", "Token response on Refresh token rra received");
                    GeoBondUserDetails tokenResponse = new Gson().fromJson(loginResponse, GeoBondUserDetails.class);
                    if (tokenResponse != null) {
                        AppLogger.logDebug(TAG, "Geo User:" + tokenResponse.getUser().toString());
                    }
                    // Both tokens are stored against the same stored value that was decrypted
                    // above, through updateAccessToken.
                    AppLogger.logDebug(TAG, "Is row updated rra?" + DbController.getInstance(appContext).updateAccessToken(geoBondUserDetails.getGeoBondUser().getDecryptedPassword(), tokenResponse.getAccessToken(), tokenResponse.getRefreshToken()));
                } else {
                    AppLogger.logDebug(TAG, "getTokens() token status code is not 200");
                }
            } catch (IOException e) {
                e.printStackTrace();
                AppLogger.logDebug(TAG, "Exception : " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.logDebug(TAG, "Exception : " + e.getMessage());
            }
        }
    }

    /**
     * True when both times have the same start-of-day value from getStartOfDayMillis; the day
     * boundary is decided there.
     */
    public boolean isSameDay(long firstTime, long secondTime) {
        long firstDayStart = WorkOrderUtil.getInstance(appContext).getStartOfDayMillis(firstTime);
        long secondDayStart = WorkOrderUtil.getInstance(appContext).getStartOfDayMillis(secondTime);
        WptLogger.logDebug(TAG, "timeStampFirst: " + firstDayStart + "timeStampSecond: " + secondDayStart);
        return firstDayStart == secondDayStart;
    }

    /**
     * Clears the stored path and name synchronously and marks the upload done. Past the end date,
     * it also handles the event and cancels the alarms, then deletes the uploaded file at the
     * stored path.
     */
    public void onFileUploaded(Integer taskId, Long endDate, Context context, String fileName, Integer workOrderId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sync_file_name", Context.MODE_PRIVATE);
        this.preferences = sharedPreferences;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("_zipFile", null);
        editor.putString("zip_file_name", null);
        // commit clears both keys synchronously, so a sync running right afterwards cannot read
        // the uploaded path again.
        editor.commit();
        WorkOrderDatabaseHelper.getInstance(appContext).updateFileUploadedStatus(taskId.longValue(), 1);
        Long now = System.currentTimeMillis();
        if (endDate != null && endDate.longValue() != 0 && now >= endDate) {
            WorkOrderUtil.getInstance(context).handleEvent(WorkOrderDatabaseHelper.getInstance(context).countTasksStartingAfter(new Date().getTime()));
            cancelPopupServicesAlarm(appContext, taskId);
            cancelTaskSchedularServicesAlarm(appContext, taskId);
        }
        // Deletion uses the zipFile field that syncFiles loaded, not the fileName parameter.
        new File(zipFile).delete();
    }

    /**
     * Success callback for the NVWebPerformance uploads. Clearing the stored current file name
     * makes the next writeEachRowResultToCsv call start a new file. Past a non-null, nonzero end
     * date the task's three alarms are cancelled. The file is then deleted by name through
     * deleteZipOnly, which does nothing without the permission flag.
     */
    public void onWptFileUploaded(Long workOrderId, Long endDate, Context context, String fileName, Long taskId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sync_file_name", Context.MODE_PRIVATE);
        this.preferences = sharedPreferences;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("_zipFile", null);
        editor.putString("zip_file_name", null);
        editor.commit();
        ReceivedTaskStore.getInstance(context).setWptFileName(null);
        WorkOrderDatabaseHelper.getInstance(context).updateFileUploadedStatus(taskId, 1);
        Long now = System.currentTimeMillis();
        if (endDate != null && endDate.longValue() != 0 && now >= endDate) {
            WorkOrderUtil.getInstance(context).cancelBroadcastAlarm(context, taskId, WptWorkOrderReciver.class);
            WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, taskId, WorkOrderService2.class);
            WorkOrderUtil.getInstance(context).cancelServicesAlarm(context, taskId, WptTestService.class);
        }
        deleteZipOnly(fileName);
    }

    /**
     * Enqueues WptDownloadTask every 8 hours under the unique name "wptDownload"; KEEP leaves an
     * already enqueued job untouched.
     */
    public void scheduleWptDownloadWork() {
        try {
            AppLogger.logDebug(TAG, "scheduleDownloadWorkManager() start calling... ");
            PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(WptDownloadTask.class, 8L, TimeUnit.HOURS).build();
            WorkManager.getInstance().enqueueUniquePeriodicWork("wptDownload", ExistingPeriodicWorkPolicy.KEEP, workRequest);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logDebug(TAG, "scheduleDownloadWorkManagerException " + e.getMessage());
        }
    }

    /**
     * Posts the task id JSON to the acknowledgement URL with the status appended. Received tasks
     * are cleared only on a success response for a RECEIVED status, compared case-insensitively.
     * clearTaskIds runs every time, even with no network, a null JSON or a failed request.
     */
    public void sendTaskAcknowledgement(Context context, String status, String taskIdsJson) {
        String response = null;
        try {
            if (NetworkUtils.getInstance(context).isNetworkAvailable()) {
                if (taskIdsJson != null) {
                    response = new ServerApiClient(context).setWptAcknowledgement(ServerConfig.primaryHost + UrlConstants.acknowledgementPath + status, taskIdsJson);
                }
            } else {
                WptLogger.logDebug(TAG, "network not avaliable when send task acknowledgement");
            }
        } catch (Exception e) {
            WptLogger.logDebug(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        WptLogger.logDebug(TAG, "response -> " + response);
        if (response != null && !response.isEmpty() && response.toLowerCase().contains("success") && status.equalsIgnoreCase("RECEIVED")) {
            ReceivedTaskStore.getInstance(context).clearReceivedTasks();
        }
        AppUtils.getInstance(context).clearTaskIds(context);
    }

    /**
     * fixedTime is the time passed to setCalendarTime on today's date. requestCode is the alarm's
     * request code.
     */
    public void setAlarmForFixedTime(Integer fixedTime, int requestCode) {
        WptLogger.logDebug(TAG, "inside setAlarmForFixedTime time: " + fixedTime);
        Long now = Long.valueOf(System.currentTimeMillis());
        // Today's year, month and day strings are set on the calendar together with fixedTime,
        // giving today's date at that time.
        String year = WorkOrderUtil.getInstance(appContext).formatYear(now);
        String month = WorkOrderUtil.getInstance(appContext).formatMonth(now);
        String dayOfMonth = WorkOrderUtil.getInstance(appContext).formatDayOfMonth(now);
        Calendar calendar = Calendar.getInstance();
        WptLogger.logDebug(TAG, "Calendar: fixedTime" + calendar.toString() + "  time in mili :" + fixedTime);
        WorkOrderUtil workOrderUtil = WorkOrderUtil.getInstance(appContext);
        Integer zero = 0;
        workOrderUtil.setCalendarTime(calendar, month, year, dayOfMonth, fixedTime, zero);
        // adjustAlarmStartDate receives the current time and fixedTime, and its changes to the
        // calendar decide the moment scheduled below.
        WorkOrderUtil.getInstance(appContext).adjustAlarmStartDate(calendar, now, fixedTime, 0L, zero, zero, null);
        WptLogger.logDebug(TAG, "calender fixed alarm" + calendar.getTimeInMillis());
        Intent intent = new Intent(appContext, FixTimeAlarmReciver.class);
        // The alarm fires FixTimeAlarmReciver, under the request code given by the caller.
        WorkOrderUtil.getInstance(appContext).scheduleAlarm(requestCode, intent, calendar);
    }

    /**
     * Builds a placeholder result with the given reason. Its end time is the task's start date
     * plus the start time in seconds scaled to milliseconds, so a start time of 3600 gives start
     * date + 3,600,000. The task type goes in the recipe id. Writing with the BOOT_COMPLETED
     * source puts each placeholder in a new file that never becomes the current file.
     */
    public final void setWebTestResultHolder(String reason, WptWorkOrderTask wptWorkOrderTask) {
        WptLogger.logDebug(TAG, "inside setWebTestResultHolder");
        WebTestResult webTestResult = WebTestCollector.getInstance(appContext).buildResult();
        webTestResult.setTestEndTime(wptWorkOrderTask.getStartDate() + wptWorkOrderTask.getStartTime() * 1000L);
        webTestResult.setReason(reason);
        webTestResult.setRecipeId(wptWorkOrderTask.getType());
        WptLogger.logDebug(TAG, "inside setWebTestResultHolder webTestResult: " + webTestResult.toString());
        writeResultToCsv(webTestResult, wptWorkOrderTask.getWorkOrderId(), wptWorkOrderTask.getTaskId(), "BOOT_COMPLETED");
    }
}
