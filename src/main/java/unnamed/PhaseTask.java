package unnamed;

import android.os.AsyncTask;

import com.welvador.nvengineer.recipes.beans.Script;

/**
 * One named step of a recipe run (RecipeExecutor): the listener's runBackgroundTask runs in the
 * background and its result goes to onTaskPostExecute under the same task name.
 */
public class PhaseTask extends AsyncTask<Void, String, String> {

    public final TaskLifecycleListener listener;
    public final String taskName;
    public final String values;
    public final Script script;
    public final int resultCode;

    public PhaseTask(TaskLifecycleListener listener, String taskName, String values, Script script, int resultCode) {
        this.listener = listener;
        this.taskName = taskName;
        this.values = values;
        this.script = script;
        this.resultCode = resultCode;
    }

    @Override
    protected void onPreExecute() {
        listener.onTaskStart();
    }

    @Override
    protected String doInBackground(Void... params) {
        return listener.runBackgroundTask(taskName, values, script, resultCode);
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onTaskPostExecute(taskName, result);
        listener.onTaskFinish();
    }
}
