package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Loads a fragment's task actions off the main thread and hands the loaded list to the callback.
 * A null list loads as empty; null entries are left out.
 */
public class TaskListAsyncTask extends AsyncTask<Void, Void, ArrayList<Parcelable>> {

    public ArrayList<Parcelable> actionList;
    public Context context;
    public Callback callback;

    public TaskListAsyncTask(ArrayList<Parcelable> actionList, Context context, Callback callback) {
        this.actionList = actionList;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected ArrayList<Parcelable> doInBackground(Void... voids) {
        ArrayList<Parcelable> items = new ArrayList<>();
        if (actionList != null) {
            for (Parcelable action : actionList) {
                if (action != null) {
                    items.add(action);
                }
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<Parcelable> items) {
        callback.onItemsLoaded(items);
    }

    public interface Callback {
        void onItemsLoaded(ArrayList<Parcelable> items);
    }
}
