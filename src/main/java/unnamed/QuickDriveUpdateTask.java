/*
 * Shows a full-screen focusable popup over the root view, then, after an empty background step,
 * captures the quick drive layout as an image and attaches its path to the latest history row. It
 * optionally shares that image and then dismisses the popup. The fields carry state between the
 * AsyncTask callbacks: onPreExecute sets the layout and popup, and onPostExecute reads them.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveHistoryHolder;

public class QuickDriveUpdateTask extends AsyncTask<Void, Void, Void> {

    public final String TAG = QuickDriveUpdateTask.class.getSimpleName();
    public LayoutInflater inflater;
    public LinearLayout quickDriveLayout;
    public PopupWindow popupWindow;
    public View rootView;
    public Context context;
    /**
     * Stays null until onPostExecute stores the capture result here.
     */
    public String path = null;
    public boolean saveHistory;

    public QuickDriveUpdateTask(LayoutInflater inflater, View rootView, Context context, boolean saveHistory) {
        this.rootView = rootView;
        this.inflater = inflater;
        this.context = context;
        this.saveHistory = saveHistory;
    }

    @Override
    public Void doInBackground(Void... params) {

        // No background work, so all work runs on the UI thread in onPreExecute and onPostExecute.
        return null;
    }

    /*
     * Captures the quick drive layout and stores the image path in the last history entry.*/
    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        path = SpeedTestResultManager.getInstance(context).captureScreen(quickDriveLayout, context);
        QuickDriveHistoryHolder history = QuickDriveDatabase.getInstance(context).getLastHistory();

        Log.d("issue", "Last History:" + history + " Path:" + path);
        Log.d("issue", "Screen path:" + path);
        if (history != null) {
            // The update counts as done only if more than zero rows match the history's start and
            // end times and the current test type.
            boolean flag = QuickDriveDatabase.getInstance(context).updateHistoryFilePath(history.getStartedOn(), history.getEndedOn(), SpeedTestResultManager.getInstance(context).testType, path) > 0;
            Log.d("issue", "Is updated ?" + flag);
        }
        if (saveHistory) {
            // Sharing needs both saveHistory and a history row; it still runs when the update
            // above changed no rows.
            if (history != null)
                SpeedTestResultManager.getInstance(context).shareResultImage(context, path);
        }
        // The null check covers the case where building the popup threw in onPreExecute.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        // If this view is missing, quickDriveLayout stays null and is still passed to
        // captureScreen.
        quickDriveLayout = (LinearLayout) rootView.findViewById(R.id.main_ll_quick_drive);
        try {
            popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setContentView(rootView);
        } catch (Exception e) {
            // Errors are only logged, so the task still goes on to the capture.
            AppLogger.log(TAG, "openShareDialog():" + e.getMessage());
        }
    }
}
