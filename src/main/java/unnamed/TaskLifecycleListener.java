package unnamed;

import com.welvador.nvengineer.recipes.beans.Script;

/**
 * Told about each step of a PhaseTask: runBackgroundTask does the step's work off the main
 * thread, and onTaskPostExecute receives its result back on the main thread.
 */
public interface TaskLifecycleListener {

    void onTaskStart();

    String runBackgroundTask(String taskName, String values, Script script, int resultCode);

    void onTaskProgress(String taskName, String result);

    void onTaskPostExecute(String taskName, String result);

    void onTaskFinish();
}
