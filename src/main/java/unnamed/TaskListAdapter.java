/*
 * Shows a RecyclerView list of task-action summaries of three kinds, with each row showing the
 * action name, the recent and chronic counts, and five flag icons. Tapping a row starts a
 * TaskLoader on a background thread. It reads the stored tasks for that action, filtered by the
 * adapter's cellId, jcArea and category. If none are stored but the action reports positive
 * counts, it obtains them from NpaDataManager, stamps them, saves them and reads them back. It
 * then closes its spinner and opens NpaTaskDetailsActivity with the list. The context must be an
 * AppCompatActivity, because onPostExecute casts it to one.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.npa_dashboard.activity.NpaTaskDetailsActivity;
import com.welvador.nvengineer.npa_dashboard.beans.MyTaskActionList;
import com.welvador.nvengineer.npa_dashboard.beans.NewTaskActionList;
import com.welvador.nvengineer.npa_dashboard.beans.SapIdCellIdWiseTaskList;
import com.welvador.nvengineer.npa_dashboard.beans.TeamTaskActionList;
import com.welvador.nvengineer.npa_dashboard.room.NpaDatabase;

import java.util.ArrayList;

/**
 * Each item is bound by its runtime type, and each tap on a row leads to a database lookup keyed
 * by the three filter fields below.
 */
public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.SummaryViewHolder> {

    /**
     * May hold any Parcelable, but only NewTaskActionList, MyTaskActionList and TeamTaskActionList
     * are bound or loaded; the views of any other type are left unchanged.
     */
    public ArrayList<Parcelable> items;
    public Context context;
    public String jcArea;
    /**
     * jcArea, cellId and category are filter keys passed to every getSapTasks and
     * fetchSapIdCellIdWiseTasks call, and they are written onto fetched tasks; this category is a
     * task type, not an action name.
     */
    public String cellId;
    public String category;

    /**
     * Keeps the caller's list itself rather than a copy, so both sides see the same items.
     */
    public TaskListAdapter(Context context, ArrayList<Parcelable> items, String jcArea, String cellId, String category) {
        this.context = context;
        this.items = items;
        this.jcArea = jcArea;
        this.cellId = cellId;
        this.category = category;
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder holder, int position) {
        // The checks are separate ifs rather than else-ifs, so an item matching more than one type
        // would be bound once for each match.
        Parcelable parcelable = items.get(position);
        if (parcelable instanceof NewTaskActionList) {
            bindNewTaskSummary(holder, (NewTaskActionList) parcelable);
        }
        if (parcelable instanceof MyTaskActionList) {
            bindMyTaskSummary(holder, (MyTaskActionList) parcelable);
        }
        if (parcelable instanceof TeamTaskActionList) {
            bindTeamTaskSummary(holder, (TeamTaskActionList) parcelable);
        }
    }

    @Override
    public int getItemCount() {
        // items must be non-null, otherwise this throws.
        return items.size();
    }

    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the view take its layout params from parent while
        // RecyclerView itself attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.npa_open_close_underob_list_item, parent, false);
        return new SummaryViewHolder(view);
    }

    /**
     * Only the summary layout listens for clicks, so taps land in onClick below with its id.
     */
    public class SummaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView headerText, unackText, recentCountText, chronicCountText;
        public LinearLayout summaryLayout;
        public ImageView ipIcon, sdIcon, cdIcon, vdIcon, ztIcon;

        public SummaryViewHolder(View view) {
            super(view);
            summaryLayout = (LinearLayout) view.findViewById(R.id.ll_npa_mytask_summary);
            headerText = (TextView) view.findViewById(R.id.tv_npa_item_header);
            unackText = (TextView) view.findViewById(R.id.tv_unack_task);
            recentCountText = (TextView) view.findViewById(R.id.tv_recent_task_count);
            chronicCountText = (TextView) view.findViewById(R.id.tv_chronic_task_count);
            ipIcon = (ImageView) view.findViewById(R.id.iv_ip);
            sdIcon = (ImageView) view.findViewById(R.id.iv_sd);
            cdIcon = (ImageView) view.findViewById(R.id.iv_cd);
            vdIcon = (ImageView) view.findViewById(R.id.iv_vd);
            ztIcon = (ImageView) view.findViewById(R.id.iv_zt);
            summaryLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int itemId = view.getId();
            switch (itemId) {
                case R.id.ll_npa_mytask_summary:
                    // NO_POSITION means the holder's item was removed or a layout is pending, so
                    // the tap is ignored rather than indexing items with -1.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        break;
                    }
                    Parcelable parcelable = items.get(position);
                    // A fresh TaskLoader is needed for each tap, because an AsyncTask can be
                    // executed only once; execute() runs it serially with other AsyncTasks started
                    // the same way.
                    new TaskLoader(parcelable).execute();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same binding as the other two bind methods; every view is set in both branches because
     * holders are recycled and would otherwise keep values from an earlier row.
     */
    public final void bindTeamTaskSummary(SummaryViewHolder holder, TeamTaskActionList actionList) {
        // String concatenation turns a null action name into the text "null" rather than throwing.
        holder.headerText.setText(actionList.getActionName() + "");
        // The unacknowledged column is always shown as "-" for every item type.
        holder.unackText.setText("-");
        // The counts are boxed and may be null, which is shown as "-"; for example, a chronic
        // count of 3 shows "3".
        if (actionList.getChronicCount() != null) {
            holder.chronicCountText.setText(actionList.getChronicCount() + "");
        } else {
            holder.chronicCountText.setText("-");
        }
        if (actionList.getRecentCount() != null) {
            holder.recentCountText.setText(actionList.getRecentCount() + "");
        } else {
            holder.recentCountText.setText("-");
        }
        // Any positive flag shows its icon, while zero or a negative value hides it with GONE,
        // which also removes the space it took.
        if (actionList.getIp() > 0) {
            holder.ipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ipIcon.setVisibility(View.GONE);
        }
        if (actionList.getSd() > 0) {
            holder.sdIcon.setVisibility(View.VISIBLE);
        } else {
            holder.sdIcon.setVisibility(View.GONE);
        }
        if (actionList.getCd() > 0) {
            holder.cdIcon.setVisibility(View.VISIBLE);
        } else {
            holder.cdIcon.setVisibility(View.GONE);
        }
        if (actionList.getVd() > 0) {
            holder.vdIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vdIcon.setVisibility(View.GONE);
        }
        if (actionList.getZt() > 0) {
            holder.ztIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ztIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Identical to bindTeamTaskSummary, but for MyTaskActionList items.
     */
    public final void bindMyTaskSummary(SummaryViewHolder holder, MyTaskActionList actionList) {
        holder.headerText.setText(actionList.getActionName() + "");
        holder.unackText.setText("-");
        if (actionList.getChronicCount() != null) {
            holder.chronicCountText.setText(actionList.getChronicCount() + "");
        } else {
            holder.chronicCountText.setText("-");
        }
        if (actionList.getRecentCount() != null) {
            holder.recentCountText.setText(actionList.getRecentCount() + "");
        } else {
            holder.recentCountText.setText("-");
        }
        if (actionList.getIp() > 0) {
            holder.ipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ipIcon.setVisibility(View.GONE);
        }
        if (actionList.getSd() > 0) {
            holder.sdIcon.setVisibility(View.VISIBLE);
        } else {
            holder.sdIcon.setVisibility(View.GONE);
        }
        if (actionList.getCd() > 0) {
            holder.cdIcon.setVisibility(View.VISIBLE);
        } else {
            holder.cdIcon.setVisibility(View.GONE);
        }
        if (actionList.getVd() > 0) {
            holder.vdIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vdIcon.setVisibility(View.GONE);
        }
        if (actionList.getZt() > 0) {
            holder.ztIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ztIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Identical to bindTeamTaskSummary, but for NewTaskActionList items.
     */
    public final void bindNewTaskSummary(SummaryViewHolder holder, NewTaskActionList actionList) {
        holder.headerText.setText(actionList.getActionName() + "");
        holder.unackText.setText("-");
        if (actionList.getChronicCount() != null) {
            holder.chronicCountText.setText(actionList.getChronicCount() + "");
        } else {
            holder.chronicCountText.setText("-");
        }
        if (actionList.getRecentCount() != null) {
            holder.recentCountText.setText(actionList.getRecentCount() + "");
        } else {
            holder.recentCountText.setText("-");
        }
        if (actionList.getIp() > 0) {
            holder.ipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ipIcon.setVisibility(View.GONE);
        }
        if (actionList.getSd() > 0) {
            holder.sdIcon.setVisibility(View.VISIBLE);
        } else {
            holder.sdIcon.setVisibility(View.GONE);
        }
        if (actionList.getCd() > 0) {
            holder.cdIcon.setVisibility(View.VISIBLE);
        } else {
            holder.cdIcon.setVisibility(View.GONE);
        }
        if (actionList.getVd() > 0) {
            holder.vdIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vdIcon.setVisibility(View.GONE);
        }
        if (actionList.getZt() > 0) {
            holder.ztIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ztIcon.setVisibility(View.GONE);
        }
    }

    // Fetches the tasks for the given action, stores them locally and reads them back from the database.
    public final ArrayList<SapIdCellIdWiseTaskList> fetchAndStoreTasks(NewTaskActionList newTaskActionList, MyTaskActionList myTaskActionList, TeamTaskActionList teamTaskActionList) {
        // Holds the action name; the field this.category, the task type, is a different value.
        String category = null;
        ArrayList<SapIdCellIdWiseTaskList> sapIdList = new ArrayList<>();
        // Callers pass exactly one non-null action; if several were non-null, the last one (team,
        // then my, then new) would set both category and sapIdList.
        if (newTaskActionList != null) {
            category = newTaskActionList.getActionName();
            sapIdList = NpaDataManager.getInstance(context).fetchSapIdCellIdWiseTasks(category, this.cellId, this.jcArea, this.category);
        }
        if (myTaskActionList != null) {
            category = myTaskActionList.getActionName();
            sapIdList = NpaDataManager.getInstance(context).fetchSapIdCellIdWiseTasks(category, this.cellId, this.jcArea, this.category);
        }
        if (teamTaskActionList != null) {
            category = teamTaskActionList.getActionName();
            sapIdList = NpaDataManager.getInstance(context).fetchSapIdCellIdWiseTasks(category, this.cellId, this.jcArea, this.category);
        }
        // A null result from NpaDataManager skips storing and is returned as is, and onPostExecute
        // then opens nothing.
        if (sapIdList != null) {
            ArrayList<SapIdCellIdWiseTaskList> sapIdWiseTaskLists = new ArrayList<>();
            // Each fetched task is stamped with the same four values that getSapTasks is queried
            // with below, plus status 0, so the re-read can find the rows just inserted.
            for (int i = 0; i < sapIdList.size(); i++) {
                SapIdCellIdWiseTaskList sapIdCellIdWiseTaskList = sapIdList.get(i);
                sapIdCellIdWiseTaskList.setAction(category);
                sapIdCellIdWiseTaskList.setJcId(this.cellId);
                sapIdCellIdWiseTaskList.setArea(this.jcArea);
                sapIdCellIdWiseTaskList.setTaskType(this.category);
                sapIdCellIdWiseTaskList.setStatus(0);
                // The objects are changed in place, so the new list holds the same instances that
                // NpaDataManager returned.
                sapIdWiseTaskLists.add(sapIdCellIdWiseTaskList);
            }
            // This runs inside doInBackground, so the database write stays off the main thread.
            NpaDatabase.getInstance(context).getDao().insertSapTasks(sapIdWiseTaskLists);
            // The result is re-read from the database rather than taken from the fetched list; the
            // cast requires the DAO to return an ArrayList at runtime.
            sapIdList = (ArrayList<SapIdCellIdWiseTaskList>) NpaDatabase.getInstance(context).getDao().getSapTasks(category, this.cellId, this.jcArea, this.category);
        }
        return sapIdList;
    }

    /**
     * action is the tapped item. onPreExecute and onPostExecute run on the main thread and
     * doInBackground on a worker thread, and this inner class uses the adapter's context and
     * filter fields.
     */
    public class TaskLoader extends AsyncTask<Void, Void, ArrayList<SapIdCellIdWiseTaskList>> {
        public Object action;
        public ProgressDialog progressDialog;

        public TaskLoader(Object action) {
            this.action = action;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is built from the adapter's context, which must be an Activity for it to
            // be shown.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait...");
            // Not cancelable, so the user cannot dismiss the spinner with back or an outside tap
            // while loading.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        // Reads the stored tasks; when none are stored but the action has counts, fetches and stores them first.
        @Override
        public ArrayList<SapIdCellIdWiseTaskList> doInBackground(Void... voids) {
            // For each action type, stored rows are returned unless the list is empty and a count
            // is positive. For example, an empty list with recent 0 and chronic 2 triggers a
            // fetch, while an empty list with both counts null returns the empty list.
            ArrayList<SapIdCellIdWiseTaskList> sapIdLists = null;
            if (action instanceof NewTaskActionList) {
                NewTaskActionList newtaskAction = ((NewTaskActionList) action);
                sapIdLists = (ArrayList<SapIdCellIdWiseTaskList>) NpaDatabase.getInstance(context).getDao().getSapTasks(newtaskAction.getActionName(), cellId, jcArea, category);
                // A null result from the DAO skips this branch and falls through to the remaining
                // checks, ending at return null.
                if (sapIdLists != null) {
                    if (sapIdLists.size() == 0 && ((newtaskAction.getRecentCount() != null && newtaskAction.getRecentCount() > 0) || (newtaskAction.getChronicCount() != null && newtaskAction.getChronicCount() > 0))) {
                        return fetchAndStoreTasks(newtaskAction, null, null);
                    }
                    return sapIdLists;
                }
            }

            if (action instanceof MyTaskActionList) {
                MyTaskActionList newtaskAction = ((MyTaskActionList) action);
                sapIdLists = (ArrayList<SapIdCellIdWiseTaskList>) NpaDatabase.getInstance(context).getDao().getSapTasks(newtaskAction.getActionName(), cellId, jcArea, category);
                if (sapIdLists != null) {
                    if (sapIdLists.size() == 0 && ((newtaskAction.getRecentCount() != null && newtaskAction.getRecentCount() > 0) || (newtaskAction.getChronicCount() != null && newtaskAction.getChronicCount() > 0))) {
                        return fetchAndStoreTasks(null, newtaskAction, null);
                    }
                    return sapIdLists;
                }
            }

            if (action instanceof TeamTaskActionList) {
                TeamTaskActionList newtaskAction = ((TeamTaskActionList) action);
                sapIdLists = (ArrayList<SapIdCellIdWiseTaskList>) NpaDatabase.getInstance(context).getDao().getSapTasks(newtaskAction.getActionName(), cellId, jcArea, category);
                if (sapIdLists != null) {
                    if (sapIdLists.size() == 0 && ((newtaskAction.getRecentCount() != null && newtaskAction.getRecentCount() > 0) || (newtaskAction.getChronicCount() != null && newtaskAction.getChronicCount() > 0))) {
                        return fetchAndStoreTasks(null, null, newtaskAction);
                    }
                    return sapIdLists;
                }
            }
            // Reached when action is none of the three types or the DAO returned null.
            return null;
        }

        @Override
        public void onPostExecute(ArrayList<SapIdCellIdWiseTaskList> aVoid) {
            // aVoid is the task list produced by doInBackground.
            super.onPostExecute(aVoid);
            if (progressDialog != null) {
                // The cast throws if context is not an AppCompatActivity; the dialog is dismissed
                // only while it is showing and the activity is not finishing.
                if (progressDialog.isShowing() && !((androidx.appcompat.app.AppCompatActivity) context).isFinishing()) {
                    progressDialog.dismiss();
                }
            }
            // An empty but non-null list still opens the details screen.
            if (aVoid != null) {
                Intent intent = new Intent(context, NpaTaskDetailsActivity.class);
                intent.putExtra("npa_jc_area", jcArea);
                intent.putParcelableArrayListExtra("npa_sap_id_list", aVoid);
                // The cast holds because every adapter item is a Parcelable; the tapped action
                // becomes the details screen's title extra.
                intent.putExtra("npa_task_detail_title", (Parcelable) action);
                context.startActivity(intent);
            }
        }
    }
}
