/*
 * Shows a list of past history records. onCreateView inflates the layout, creates the shared lists
 * in initViews and starts LoadHistoryTask on the thread pool. The task reads recent history from
 * QuickDriveDatabase, fills each record's download and upload average strings from its parsed
 * parameters, and keeps records started before now. The handler then shows either the list adapter
 * or the empty-history view. downloadValues and uploadValues are scratch lists that are reused and
 * cleared for each record, so records must be processed one at a time.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.activity.HistoryCombineActivity;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveHistoryHolder;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveParams;

import java.util.ArrayList;
import java.util.List;

public class QuickDriveHistoryFragment extends Fragment {

    public static QuickDriveHistoryFragment instance;


    public Context context;
    public LinearLayout rootView;

    public ListView listView = null;

    /**
     * Records shown in the list: those with parsed parameters whose start time is before the
     * current time.
     */
    public List<QuickDriveHistoryHolder> expiredHolders;
    /**
     * Scratch list of non-NaN download averages for the record being processed. collectParam fills
     * it, and it is cleared after the record's string is stored.
     */
    public List<Double> downloadValues;
    public List<Double> uploadValues;
    public List<QuickDriveHistoryHolder> allHolders;
    /**
     * Set true in onCreateView, then set false when the task's onPreExecute runs.
     */
    public boolean dataLoaded;

    /**
     * Created when none is held; every later call returns that same fragment until it is destroyed.
     */
    public static QuickDriveHistoryFragment getInstance() {
        if (instance == null) {
            instance = new QuickDriveHistoryFragment();
        }

        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (LinearLayout) inflater.inflate(R.layout.layout_quick_drive_history, container, false);

        context = getActivity();
        // executeOnExecutor calls onPreExecute on this thread before it returns, which sets
        // dataLoaded back to false.
        dataLoaded = true;

        // initViews must run first, because it creates the lists that doInBackground fills.
        initViews();


        // History is loaded and filtered in doInBackground off the main thread, which then
        // posts message 1 to handler.
        new LoadHistoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LinearLayout[]{});

        AppLogger.log("history", "onCreateView called second fragment");

        return rootView;
    }

    public class LoadHistoryTask extends AsyncTask<LinearLayout, LinearLayout, String> {
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(LinearLayout... linearLayouts) {
            // Replaces allHolders with the database result. getRecentHistory must not return null,
            // because the loop below iterates it directly.
            allHolders = QuickDriveDatabase.getInstance(context).getRecentHistory();

            for (QuickDriveHistoryHolder holder : allHolders) {
                List<QuickDriveParams> quickDriveParamsList = AppUtils.getInstance(context).parseQuickDriveParams(holder);

                // Records whose parameter list is null or empty get no average strings and are not
                // added to expiredHolders.
                if (quickDriveParamsList != null && quickDriveParamsList.size() > 0) {
                    AppLogger.log("QuickDriveHistoryFragment ", "quickDriveParamsList size : " + quickDriveParamsList.size());
                    String key = holder.getNetworkType();

                    // Grouping uses each parameter's own test sub-type, not the network type
                    // passed as key.
                    collectParams(key, quickDriveParamsList);

                    // toString gives, for example, "[12.5, 30.1]", or "[]" when no download
                    // averages were found. This must run before the lists are cleared below.
                    holder.setAvgDlList(downloadValues.toString());
                    holder.setAvgUlList(uploadValues.toString());

                    // A record with a null start time is never added.
                    if (holder.getStartedOn() != null && holder.getStartedOn() < System.currentTimeMillis()) {
                        expiredHolders.add(holder);
                    }

                    // Clearing here makes the next record's averages start from an empty list.
                    if (downloadValues != null) {
                        downloadValues.clear();
                    }

                    if (uploadValues != null) {
                        uploadValues.clear();

                    }
                }


            }

            handler.sendEmptyMessage(1);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // Dismisses only if the dialog is showing, because onPreExecute does not show it when
            // the activity is finishing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            dataLoaded = false;

            Log.d("history", "Netwoorktest History");

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading History...");
            // The cast requires the host activity to be HistoryCombineActivity; any other host
            // throws ClassCastException.
            if (!((HistoryCombineActivity) context).isFinishing()) {
                AppLogger.log("history", "show dialog");
                progressDialog.show();
            }


        }
    }


    public final void collectParams(String key, List<QuickDriveParams> quickDriveParamsList) {
        if (quickDriveParamsList != null && quickDriveParamsList.size() > 0) {
            for (QuickDriveParams params : quickDriveParamsList) {


                String testSubType = params.getTestSubType();
                collectParam(testSubType, params);

            }
        }

    }

    public final void collectParam(String key, QuickDriveParams params) {


        // Matching uses equalsIgnoreCase or a case-sensitive contains: "download" and
        // "HTTP_DOWNLOAD" match, but "http_download" does not. DOWNLOAD is tested first, so a key
        // containing both words counts as download. A null key matches neither.
        if ("DOWNLOAD".equalsIgnoreCase(key) || (key != null && key.contains("DOWNLOAD"))) {
            // Null and NaN averages are dropped so they never appear in the stored string.
            if (params.getDlAvg() != null && !params.getDlAvg().isNaN()) {
                downloadValues.add(params.getDlAvg());
            }
        } else if ("UPLOAD".equalsIgnoreCase(key) || (key != null && key.contains("UPLOAD"))) {
            if (params.getUlAvg() != null && !params.getUlAvg().isNaN()) {
                uploadValues.add(params.getUlAvg());
            }
        }
    }


    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructed the fragment.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // An empty or null list shows the no-history layout, and no adapter is set on
                    // the list view.
                    if (expiredHolders == null || expiredHolders.size() == 0) {
                        rootView.findViewById(R.id.layout_no_history).setVisibility(View.VISIBLE);
                    } else {

                        QuickDriveHistoryAdapter adapter = new QuickDriveHistoryAdapter(context, expiredHolders);
                        listView.setAdapter(adapter);
                    }
                    break;
            }
        }
    };

    public final void initViews() {
        // The lists are created again on each onCreateView, which discards any left from an
        // earlier view.
        listView = rootView.findViewById(R.id.lvQuickDriveHistory);
        downloadValues = new ArrayList<>();
        uploadValues = new ArrayList<>();
        expiredHolders = new ArrayList<>();

    }

}
