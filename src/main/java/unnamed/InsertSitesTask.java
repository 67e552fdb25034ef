/*
 * Saves the controller's site list into the database on a background thread and records how many
 * rows were inserted. Afterwards, on the main thread, it logs that count and sends message code 8
 * to SignalTestFragment's handler.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

public class InsertSitesTask  extends AsyncTask<Void, Void, Void> {
    public final String tag = InsertSitesTask.class.getSimpleName();

    public Context context;
    public long rowsInserted=0;

    public InsertSitesTask(Context _ctx){
        context = _ctx;
    }

    @Override
    public Void doInBackground(Void... _args) {

        AppLogger.log(tag,"InsertSitesTask:doInBackground()");
        // store sites data in database
        rowsInserted = QuickDriveDatabase.getInstance(context).insertSiteList(QuickDriveController.getInstance(context).sites);
        return null;
    }

    @Override
    public void onPostExecute(Void v) {
        AppLogger.log(tag, "inside onPostExecute() method of InsertSitesTask");
        AppLogger.log(tag + "rows inserted", "" + rowsInserted);
        super.onPostExecute(v);
        // The message goes out only after the insert has finished, because onPostExecute runs
        // after doInBackground returns.
        SignalTestFragment.getInstance().handler.sendEmptyMessage(8);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        AppLogger.log(tag,"InsertSitesTask:onPreExecute()");
    }

}
