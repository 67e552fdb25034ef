/*
 * Lists past ad hoc test runs and opens the details screen for a tapped entry. onCreate sets the
 * layout and context, wires the widgets, then starts LoadHistoryTask. The task shows a progress
 * dialog, reads the history from AdHocTestHistoryManager into historyList on a worker thread, and
 * posts message 1 to the handler. The handler runs on the main thread and calls populateHistory.
 * populateHistory either shows the empty-state layout or binds an AdHocHistoryAdapter over that
 * same list, so click positions match historyList indexes.
 */
package com.welvador.nvengineer.iptool.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.wpt.beans.AdHocTestHistory;

import java.util.List;

import unnamed.AdHocHistoryAdapter;
import unnamed.AdHocTestHistoryManager;
import unnamed.AppLogger;
import unnamed.AppUtils;

public class AdHocHistoryActivity extends Activity implements AdapterView.OnItemClickListener {

    public static String LOG_TAG = AdHocHistoryActivity.class.getSimpleName();
    public ListView historyListView;
    public Context context;
    public List<AdHocTestHistory> historyList;
    public LinearLayout noHistoryLayout;

    /**
     * Created during construction on the main thread, so it is bound to the main looper and lets
     * the worker thread hand display work to the UI thread; only what == 1 is acted on, and other
     * messages are ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    refreshHistory(AdHocHistoryActivity.this);
                    break;
            }
        }
    };

    /**
     * Static accessors give the inner task access to the activity's fields.
     */
    public static Context getContext(AdHocHistoryActivity adHocHistoryActivity) {
        return adHocHistoryActivity.context;
    }

    public static String getTag() {
        return LOG_TAG;
    }

    public static void setHistoryList(AdHocHistoryActivity adHocHistoryActivity, List historyList) {
        adHocHistoryActivity.historyList = historyList;
    }

    public static void refreshHistory(AdHocHistoryActivity adHocHistoryActivity) {
        adHocHistoryActivity.populateHistory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate() START");

        try {

            setContentView(R.layout.activity_ad_hoc_history);
            // Must be set before initWidgets, which passes context to the action bar setup, and
            // before the task, whose dialog is built from it.
            context = this;

            AppUtils.getInstance(this).checkProfileStatus();

            initWidgets();
            // Started after initWidgets so the views exist when populateHistory runs.
            new LoadHistoryTask().execute();
        } catch (Exception e) {
            // Any exception during setup is logged with its message only, so the screen stays open
            // with whatever was built before the failure.
            AppLogger.logError(LOG_TAG, "onCreate() Exception: " + e.getMessage());
        }

        Log.d(LOG_TAG, "onCreate() END");
    }

    public final void initWidgets() {
        Log.d(LOG_TAG, "initWidgets() START");

        try {
            LinearLayout layout = findViewById(R.id.layout_action_bar_history);
            historyListView = findViewById(R.id.lv_adhoc_test_history);
            noHistoryLayout = findViewById(R.id.layout_no_history);

            //set up for action bar
            AppUtils.setupActionBar(context, layout, "History");
            historyListView.setOnItemClickListener(this);

        } catch (Exception e) {
            AppLogger.logError(LOG_TAG, "initWidgets() Exception: " + e.getMessage());
        }

        Log.d(LOG_TAG, "initWidgets() END");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //open history details on click
        Intent intent = new Intent(context, AdHocTestResultActivity.class);
        // position indexes historyList directly; this holds because the adapter is built from the
        // same list, and the list view is hidden when the list is empty.
        intent.putExtra("AdHocTestHistoryId", historyList.get(position).getId());
        intent.putExtra("IntentFrom", "AdHocTestHistoryAdapterIntent");
        context.startActivity(intent);
    }

    public final void populateHistory() {
        Log.d(LOG_TAG, "addHistoryOnUI() START");

        try {

            // A null or an empty result both hide the list and show the no-history layout.
            if (historyList == null || historyList.isEmpty() ||
                    historyList.size() == 0) {
                historyListView.setVisibility(View.GONE);
                noHistoryLayout.setVisibility(View.VISIBLE);

            } else {
                AdHocHistoryAdapter myAdapter = new AdHocHistoryAdapter(context, historyList);
                historyListView.setAdapter(myAdapter);

            }
        } catch (Exception e) {
            AppLogger.logError(LOG_TAG, "addHistoryOnUI() Exception: " + e.getMessage());
        }

        Log.d(LOG_TAG, "addHistoryOnUI() END");
    }


    public class LoadHistoryTask extends AsyncTask<LinearLayout, LinearLayout, String> {

        public ProgressDialog progressDialog;


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Log.d(getTag(), "LoadHistoryTask onPreExecute()");
            progressDialog = new ProgressDialog(getContext(AdHocHistoryActivity.this));
            progressDialog.setMessage("Loading History...");
            progressDialog.show();
        }

        @Override
        public String doInBackground(LinearLayout... params) {

            Log.d(getTag(), "LoadHistoryTask doInBackground()");

            // Runs on the worker thread. The result is stored before message 1 is sent, so
            // populateHistory sees the new list. The message may be handled before or after
            // onPostExecute closes the dialog.
            setHistoryList(AdHocHistoryActivity.this, AdHocTestHistoryManager.getInstance(getContext(AdHocHistoryActivity.this)).getHistoryList());
            handler.sendEmptyMessage(1);

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d(getTag(), "LoadHistoryTask onPostExecute()");

            // Checked first so that a dialog that is no longer showing is not dismissed again.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
