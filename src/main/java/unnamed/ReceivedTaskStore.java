package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Preferences of the work-order runs: received task ids waiting for their acknowledgement, the
 * progress of the running task (task id, iteration and url index), the current result file of the
 * tasks and that of the recipes, the shutdown time and the times of the reported events.
 */
public class ReceivedTaskStore {

    public static ReceivedTaskStore instance;
    public SharedPreferences prefs;

    public ReceivedTaskStore(Context context) {
        prefs = context.getSharedPreferences("wpt_task_store", Context.MODE_PRIVATE);
    }

    public static ReceivedTaskStore getInstance(Context context) {
        if (instance == null) {
            instance = new ReceivedTaskStore(context.getApplicationContext());
        }
        return instance;
    }

    public ArrayList<Integer> getReceivedTaskIds(Context context) {
        ArrayList<Integer> ids = new Gson().fromJson(prefs.getString("received_task_ids", null),
                new TypeToken<ArrayList<Integer>>() {
                }.getType());
        return ids != null ? ids : new ArrayList<Integer>();
    }

    public void saveReceivedTaskIds(Context context, ArrayList<Integer> taskIds) {
        prefs.edit().putString("received_task_ids", new Gson().toJson(taskIds)).commit();
    }

    public void clearReceivedTasks() {
        prefs.edit().remove("received_task_ids").commit();
    }

    public Integer getTaskId() {
        return prefs.contains("task_id") ? prefs.getInt("task_id", 0) : null;
    }

    public void setTaskId(Integer taskId) {
        if (taskId == null) {
            prefs.edit().remove("task_id").commit();
        } else {
            prefs.edit().putInt("task_id", taskId).commit();
        }
    }

    public int getIterationIndex() {
        return prefs.getInt("iteration_index", 0);
    }

    public void setIterationIndex(int index) {
        prefs.edit().putInt("iteration_index", index).commit();
    }

    public int getUrlIndex() {
        return prefs.getInt("url_index", 0);
    }

    public void setUrlIndex(int index) {
        prefs.edit().putInt("url_index", index).commit();
    }

    public String getWptFileName() {
        return prefs.getString("wpt_file_name", null);
    }

    public void setWptFileName(String fileName) {
        prefs.edit().putString("wpt_file_name", fileName).commit();
    }

    public String getWptRecipeFileName() {
        return prefs.getString("wpt_recipe_file_name", null);
    }

    public void setWptRecipeFileName(String fileName) {
        prefs.edit().putString("wpt_recipe_file_name", fileName).commit();
    }

    /** The results of the previous task stay in their file; new rows go to the given file. */
    public void clearPreviousResult(String fileName) {
        setWptFileName(fileName);
    }

    public String getCurrentNetwork() {
        return prefs.getString("current_network", null);
    }

    public long getLastRunTime() {
        return prefs.getLong("last_run_time", 0L);
    }

    public void setLastRunTime(long time) {
        prefs.edit().putLong("last_run_time", time).commit();
    }

    public long getShutdownTime() {
        return prefs.getLong("shutdown_time", 0L);
    }

    public void setShutdownTime(long time) {
        prefs.edit().putLong("shutdown_time", time).commit();
    }

    public void setLaunchReported(boolean reported) {
        prefs.edit().putBoolean("launch_reported", reported).commit();
    }

    public void setUpgradeReported(boolean reported) {
        prefs.edit().putBoolean("upgrade_reported", reported).commit();
    }

    public void setWptExecutedTime(long time) {
        prefs.edit().putLong("wpt_executed_time", time).commit();
    }
}
