package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.welvador.nvengineer.quickdrive.holders.QuickDriveHistoryHolder;

/**
 * Renders the share layout of a saved drive to an image (on the main thread, after the layout is
 * filled) and, when asked to share, hands it to the share sheet with the drive's test type.
 */
public class SendHistoryTask extends AsyncTask<Void, Void, Void> {
    public final LayoutInflater inflater;
    public final View view;
    public final Context context;
    public final boolean share;
    public final QuickDriveHistoryHolder holder;
    public String path;

    public SendHistoryTask(LayoutInflater inflater, View view, Context context, boolean share, QuickDriveHistoryHolder holder) {
        this.inflater = inflater;
        this.view = view;
        this.context = context;
        this.share = share;
        this.holder = holder;
    }

    @Override
    public Void doInBackground(Void... params) {
        return null;
    }

    @Override
    public void onPostExecute(Void unused) {
        path = ReportHelper.getInstance(context).captureScreen(view);
        if (share) ReportHelper.getInstance(context).shareResult(context, path, holder.getTestType());
    }
}
