package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.welvador.nvengineer.wpt.beans.UpdateTaskStatus;

/**
 * Sends a task's new status to the work-order server and, when the server accepts it, stores the
 * status with the server's modified time. The callback is told the status in either case, so an
 * unreachable server does not hold up the test.
 */
public class StatusUpdateTask extends AsyncTask<Void, Void, String> {

    public static final String TAG = "StatusUpdateTask";
    public Context context;
    public StatusCallback callback;
    public String status;
    public Integer taskId;
    public String workOrderName;

    public StatusUpdateTask(Context context, StatusCallback callback, String status, Integer taskId, String workOrderName) {
        this.context = context;
        this.callback = callback;
        this.status = status;
        this.taskId = taskId;
        this.workOrderName = workOrderName;
    }

    @Override
    public String doInBackground(Void... params) {
        String url = ServerConfig.primaryHost + UrlConstants.workOrderPath + workOrderName + "/" + status + "/" + taskId;
        try {
            String response = new ServerApiClient(context).fetchJsonByOid(url, null);
            WptLogger.logDebug(TAG, "update url " + url + " response " + response);
            if (response != null) {
                UpdateTaskStatus taskStatus = new Gson().fromJson(response, UpdateTaskStatus.class);
                if (taskStatus != null && "success".equalsIgnoreCase(taskStatus.getResult())) {
                    WorkOrderDatabaseHelper.getInstance(context).updateTaskModifiedTime(taskId, taskStatus.getTaskModifiedTime(), status);
                }
            }
            return response;
        } catch (Exception e) {
            WptLogger.logDebug(TAG, "Exception update task status " + e.getMessage());
            return null;
        }
    }

    @Override
    public void onPostExecute(String response) {
        callback.onStatusChanged(status);
    }
}
