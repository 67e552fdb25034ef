package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Uploads web test results: "RESULT_SYNC_OLD" uploads the result files left by earlier runs,
 * "RESULT_SYNC_NEW" the file of this task. The callback gets the server's reply (null when
 * nothing was uploaded).
 */
public class ResultUploadTask extends AsyncTask<Void, Void, String> {

    public Context context;
    public SyncCallback callback;
    public String taskType;
    public Integer taskId;
    public int workOrderId;
    public Long endDate;

    public ResultUploadTask(Context context, SyncCallback callback, String taskType, Integer taskId, int workOrderId, Long endDate) {
        this.context = context;
        this.callback = callback;
        this.taskType = taskType;
        this.taskId = taskId;
        this.workOrderId = workOrderId;
        this.endDate = endDate;
    }

    @Override
    public String doInBackground(Void... params) {
        if ("RESULT_SYNC_NEW".equals(taskType)) {
            return WebPerformanceCsvManager.getInstance(context).syncFilesByTaskId((long) workOrderId, endDate, context, (long) taskId, true);
        }
        WebPerformanceCsvManager.getInstance(context).uploadMultiCsv(true);
        return null;
    }

    @Override
    public void onPostExecute(String response) {
        callback.onSyncResult(taskType, response);
    }
}
