/*
 * Shows past speed-test history in a list, loading it off the UI thread. onCreateView inflates the
 * root layout and stores the context before calling reloadHistory, which looks up the views and
 * starts LoadHistoryTask. The task shows a progress dialog and reads all ad hoc test history from
 * the database. It then keeps the entries whose start time is before now in the shared
 * expiredHistory list, and either binds them to an adapter or swaps in the empty-history layout.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HistoryCombineActivity;
import com.welvador.nvengineer.beans.TestHistory;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {

    /**
     * Static slot behind getInstance, cleared again in onDestroy.
     */
    public static HistoryFragment instance = null;
    public ListView listView;
    public Context context;
    public LinearLayout actionBarLayout, rootLayout;
    public boolean loading = false;
    public List<TestHistory> historyList;
    public List<TestHistory> expiredHistory = new ArrayList<>();
    /**
     * Lazily creates one shared fragment and returns that same instance until it is destroyed.
     */
    public static HistoryFragment getInstance() {
        if (instance == null)
            instance = new HistoryFragment();
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the fragment held in the slot clears it, so destroying some other HistoryFragment
        // does not drop the shared one.
        if (instance == this)
            instance = null;
    }

    public ArrayList<TestHistory> pendingHistory = new ArrayList<>();
    public void reloadHistory() {
        this.loading = false;
        bindViews();
        // The list is cleared here on the UI thread and again in doInBackground before it is
        // refilled.
        expiredHistory.clear();
        new LoadHistoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void bindViews() {
        // Requires rootLayout to be inflated first; onCreateView sets it before reloadHistory
        // runs.
        listView = (ListView) rootLayout.findViewById(R.id.list_view_history);
        actionBarLayout = (LinearLayout) rootLayout.findViewById(R.id.layout_action_bar_history);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.layout_history, container, false);
        // The task's dialog, database lookup and adapter all use this context, so it must be set
        // before reloadHistory.
        context = getActivity();
        AppLogger.log("history", "onCreateView called :");
        loading = true;
        reloadHistory();

        return rootLayout;
    }

    /**
     * The layout arguments and the String result are never used; the result passes from
     * doInBackground to onPostExecute only through expiredHistory.
     */
    public class LoadHistoryTask extends AsyncTask<LinearLayout, LinearLayout, String> {
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(LinearLayout... layout) {
            expiredHistory.clear();
            DbController dbController = DbController.getInstance(context);
            historyList = dbController.getAdhocSpeedTestHistory();
            // Keep only tests that started before now
            for (TestHistory history : historyList) {
                // The check is strictly less than, so with now at 1000, a start of 999 is kept and
                // a start of 1000 is not. Null entries and null start times are skipped.
                if (history != null && history.getStartedOn() != null && history.getStartedOn() < System.currentTimeMillis())
                    expiredHistory.add(history);

            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // An empty result hides the list and shows the no-history layout instead.
            if (expiredHistory != null && expiredHistory.size() > 0) {
                TestHistoryAdapter adapter = new TestHistoryAdapter(context, expiredHistory);
                listView.setAdapter(adapter);
            } else {
                listView.setVisibility(View.GONE);
                rootLayout.findViewById(R.id.layout_no_history).setVisibility(View.VISIBLE);
            }

            // Any exception from dismissing is printed and not rethrown, so the list result above
            // still stands.
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Log.d("history", "Speedtset History");
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading History...");
            // The cast requires the host to be a HistoryCombineActivity. A finishing host gets a
            // dialog that is never shown, so the isShowing check in onPostExecute skips dismissing
            // it.
            if (!((HistoryCombineActivity) context).isFinishing())
                progressDialog.show();
        }
    }
}
