/*
 * Lets the user pick sub-actions for one site task and submit them. readIntentExtras, initViews
 * and setupSubActions run in that order. setupSubActions finds, in a JSON asset, the action
 * definition whose name contains the detail title and lists its sub-actions. The adapter reports
 * each check change to onTaskCheckChanged, which keeps selectedSubActions current; the "others"
 * entry opens a text dialog, and the typed value is tracked in customSubAction. For physical
 * actions the submit button forwards the selection to a field summary screen; otherwise it posts
 * the selection through SubmitTask in the background.
 */
package com.welvador.nvengineer.npa_dashboard.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.R;
import com.welvador.nvengineer.npa_dashboard.beans.NpaTaskSubmit;
import com.welvador.nvengineer.npa_dashboard.beans.SapIdCellIdWiseTaskList;
import com.welvador.nvengineer.npa_dashboard.beans.TaskSubAction;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.TaskSubmitAdapter;
import unnamed.NpaDataManager;
import unnamed.NpaApiClient;
import unnamed.AppLogger;
import unnamed.NpaPreferenceStore;

/**
 * A class extends {@link AppCompatActivity} implements
 * {@link View.OnClickListener} and {@link TaskSubmitAdapter.OnTaskCheckListener}
 * for submitting the task
 *
 */
public class NpaTaskSubmitActivity extends AppCompatActivity implements View.OnClickListener, TaskSubmitAdapter.OnTaskCheckListener {

    public String logTag = getClass().getSimpleName();

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public TaskSubmitAdapter subActionAdapter;
    public ActionBar actionBar;
    public Button submitButton;
    public String detailTitle;
    public SapIdCellIdWiseTaskList enodeBTask;
    /**
     * Holds the checked sub-actions in the order they were checked, plus the one custom entry
     * typed for "others". This list is what gets forwarded or submitted.
     */
    public ArrayList<String> selectedSubActions = new ArrayList<>();
    /**
     * The action definition chosen in setupSubActions. Its physical flag decides between the field
     * summary screen and direct submission.
     */
    public TaskSubAction selectedAction;
    public ArrayList<String> availableSubActions = new ArrayList<>();

    /**
     * The text entered for "others", or null. It is kept so the entry can later be replaced or
     * removed from selectedSubActions.
     */
    public String customSubAction;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npa_task_submit);
        context = this;
        readIntentExtras();
        initViews();
        setupSubActions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else {

            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * To get the changes in the selection of sub action
     * @param subActionList a String representing the list of sub actions
     * @param isChecked a boolean representing if the action is selected or not
     * @param position an int representing the position of the action in the list
     */
    @Override
    public void onTaskCheckChanged(String subActionList, boolean isChecked, int position) {

        AppLogger.logDebug(logTag, "subActionList--->" + subActionList + " isChecked-->" + isChecked);

        if (isChecked) {
            //add it to your list
            if (subActionList.equalsIgnoreCase("others")) {
                showOtherActionDialog(position);
            } else {
                selectedSubActions.add(subActionList);
            }
        } else {
            //remove it from your list
            if (!subActionList.equalsIgnoreCase("others")) {
                selectedSubActions.remove(subActionList);
            } else {
                // Unchecking "others" removes the custom text and clears the field, so the next
                // check opens the dialog empty.
                if (customSubAction != null) {
                    selectedSubActions.remove(customSubAction);
                    customSubAction = null;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_npa_task_submit:

                // When the "npa_is_team" preference is true, the submit button does nothing.
                boolean isTeamMember = NpaPreferenceStore.getInstance(context).getBoolean(
                        "npa_is_team");

                if (!isTeamMember) {
                    AppLogger.logDebug(logTag, "subActionList--->" + selectedSubActions.toString());

                    if (selectedSubActions != null) {
                        // An empty selection also does nothing, and no message is shown.
                        if (selectedSubActions.size() > 0) {

                            // Physical actions are not submitted here. The title, the site task
                            // and the selections go to NpaFieldSummaryActivity, and this screen
                            // finishes so that back does not return to it.
                            if (selectedAction.getPhysical()) {
                                Intent intent = new Intent(context, NpaFieldSummaryActivity.class);
                                intent.putExtra("npa_task_detail_title", detailTitle);
                                intent.putExtra("npa_enodeB_list", enodeBTask);
                                intent.putExtra("npa_sub_actions", selectedSubActions);

                                startActivity(intent);
                                finish();
                            } else {
                                //Call submit API
                                SubmitTask submitTask = new SubmitTask();
                                submitTask.execute();
                            }
                        }
                    }
                }

                break;
        }
    }

    /**
     * Runs the submit call off the main thread. A non-cancelable progress dialog is shown from
     * onPreExecute until onPostExecute. The task reads enodeBTask and selectedSubActions from the
     * activity.
     */
    public class SubmitTask extends AsyncTask<Void, Void, String> {

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        public String doInBackground(Void... v) {

            NpaTaskSubmit taskSubmit = new NpaTaskSubmit();
            taskSubmit.setAction(enodeBTask.getAction());
            taskSubmit.setArea(enodeBTask.getArea());
            taskSubmit.setJcId(enodeBTask.getJcId());
            taskSubmit.setSapId(enodeBTask.getSapId());
            // The sub-actions are sent in the list's toString form, so the selections A and B
            // become the single string "[A, B]".
            taskSubmit.setSubAction(selectedSubActions.toString());

            Gson gson = new Gson();

            String taskInString = gson.toJson(taskSubmit);

            // The request body is the Gson JSON of taskSubmit, and the returned string is passed
            // on to onPostExecute.
            String response = NpaApiClient.getInstance(context).submitNpaTask(taskInString, null);

            return response;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed only while it is showing and the activity is not finishing.
            if (progressDialog != null && progressDialog.isShowing() && !((AppCompatActivity) context).isFinishing())
                progressDialog.dismiss();

            // Only a response equal to "success", ignoring case, counts as success; null or any
            // other text shows the error toast. The screen finishes in both cases.
            if (result != null && result.equalsIgnoreCase("success")) {
                Toast.makeText(context, "Task Submitted Successfully", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Something went wrong please try again later", Toast.LENGTH_LONG).show();
            }

            finish();
        }
    }

    /**
     * To initializes views
     */
    public final void initViews() {
        //Setup Module Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.npa_navigation_back);

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        submitButton = (Button) findViewById(R.id.btn_npa_task_submit);
        submitButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_npa_task_submit);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * To shows the dialog for custom input
     * @param position an int representing the position of the selected
     *                 item in the list
     */
    public final void showOtherActionDialog(final int position) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            // The dialog is created first; its view is inflated afterwards and attached just
            // before show.
            final AlertDialog dialog = dialogBuilder.create();

            final View alertDialogView = getLayoutInflater().inflate(R.layout.npa_sub_action_dialog, null);

            final EditText editText = (EditText) alertDialogView.findViewById(R.id.et_npa_sub_action);

            Button cancelButton = (Button) alertDialogView.findViewById(R.id.bt_npa_dialog_cancel);
            Button okButton = (Button) alertDialogView.findViewById(R.id.bt_npa_dialog_ok);

            // Reopening the dialog after a value was entered shows that value for editing.
            if (customSubAction != null) {
                editText.setText(customSubAction);
            }

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uncheck the "others" item again
                    TaskSubmitAdapter.SubmitViewHolder holder = (TaskSubmitAdapter.SubmitViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                    // Clicking the row's layout sends the uncheck through the adapter instead of
                    // changing selectedSubActions here. The holder is found by the position passed
                    // in when the dialog opened.
                    holder.submitLayout.callOnClick();
                    dialog.dismiss();
                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String customAction = editText.getText().toString();
                    // Empty text is ignored and the dialog stays open. Because it cannot be
                    // cancelled, the user must enter text or press cancel.
                    if (customAction != null && !customAction.isEmpty()) {
                        if (customSubAction == null) {
                            customSubAction = customAction;
                            selectedSubActions.add(customSubAction);
                            dialog.dismiss();
                        } else {
                            // A later OK replaces the earlier custom entry. With "Reboot" stored,
                            // entering "Reset" removes "Reboot" and adds "Reset", so this dialog
                            // keeps a single custom value in the list.
                            selectedSubActions.remove(customSubAction);
                            customSubAction = customAction;
                            selectedSubActions.add(customSubAction);
                            dialog.dismiss();
                        }
                    }
                }
            });

            dialog.setCancelable(false);
            dialog.setView(alertDialogView);
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * To fetches the passed intent information
     */
    public final void readIntentExtras() {

        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are read without a fallback, and setupSubActions and SubmitTask use them
            // directly.
            detailTitle = intent.getStringExtra("npa_task_detail_title");
            enodeBTask = intent.getParcelableExtra("npa_enodeB_list");
        }
    }

    /**
     * To populate list of sub actions
     */
    public final void setupSubActions() {

        actionBar.setTitle("" + detailTitle);
        // The subtitle shows the site's SAP id and its getCNum value, separated by a comma.
        actionBar.setSubtitle(enodeBTask.getSapId() + ", " + enodeBTask.getCNum());

        String content = NpaDataManager.getInstance(context).readActionJsonFromAssets();

        Type type = new TypeToken<List<TaskSubAction>>() {
        }.getType();
        List<TaskSubAction> actionList = new Gson().fromJson(content, type);
        // The loop does not stop at a match, so when several actions contain the title the last
        // one wins. With no match, selectedAction stays null and the list keeps its empty default.
        for (int i = 0; i < actionList.size(); i++) {
            TaskSubAction currentAction = actionList.get(i);
            if (currentAction.getAction().contains(detailTitle)) {
                selectedAction = currentAction;
                // The cast relies on getSubAction returning an ArrayList, which Gson produces for
                // List fields by default.
                availableSubActions = (ArrayList<String>) currentAction.getSubAction();
            }
        }

        // The activity passes itself as the listener, so the adapter's check changes arrive in
        // onTaskCheckChanged.
        subActionAdapter = new TaskSubmitAdapter(context, availableSubActions, this);
        recyclerView.setAdapter(subActionAdapter);

    }

}
