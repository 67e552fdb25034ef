/*
 * Writes a CSV off the calling thread: doInBackground passes the stored context and name to the
 * NetworkCsvWriter from getInstance(context) and returns no result.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

public class ContextStringTask extends AsyncTask<Void, Void, Void> {

    public Context context;
    public String name;

    public ContextStringTask(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    @Override
    public Void doInBackground(Void... voids) {

        NetworkCsvWriter.getInstance(context).writeCsvOnFile(context, name);
        return null;
    }
}
