/*
 * Shows open-task counts in a RecyclerView, with one row per JcOpenTaskWrapper at circle level or
 * per AreaOpenTaskWrapper otherwise, and sends taps on a row's my-task block to the next screen.
 * The isCircleLevel flag is fixed at construction and decides both how rows are bound and what a
 * tap does, so the data list must match it. A circle-level tap opens NpaJcTaskSummaryActivity
 * directly. An area-level tap runs an AsyncTask that reads the area's open tasks from the local
 * database or the network, stores fresh results, and then opens NpaTaskActivity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.npa_dashboard.activity.NpaJcTaskSummaryActivity;
import com.welvador.nvengineer.npa_dashboard.activity.NpaTaskActivity;
import com.welvador.nvengineer.npa_dashboard.beans.AreaOpenTaskWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.JcOpenTaskWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.NpaOpenTaskWrapper;
import com.welvador.nvengineer.npa_dashboard.room.NpaDatabase;

import java.util.ArrayList;

public class NpaTaskListAdapter extends RecyclerView.Adapter<NpaTaskListAdapter.NpaTaskSummaryViewHolder> {

    /**
     * Elements are cast to JcOpenTaskWrapper or AreaOpenTaskWrapper according to isCircleLevel, so
     * a mixed or mismatched list throws ClassCastException at bind or click time.
     */
    public ArrayList<? extends Parcelable> dataList;
    public Context context;
    public boolean isCircleLevel;
    /**
     * Passed to the area-level fetcher and on to its next screen; circle-level taps use each
     * item's own jcId instead.
     */
    public String jcId;

    /**
     * The context inflates rows, starts activities and hosts the progress dialog, and
     * onPostExecute casts it to AppCompatActivity, so it must be an activity of that type.
     */
    public NpaTaskListAdapter(Context context, ArrayList<? extends Parcelable> dataList, boolean isCircleLevel, String jcId) {
        this.context = context;
        this.dataList = dataList;
        this.isCircleLevel = isCircleLevel;
        this.jcId = jcId;
    }

    @Override
    public void onBindViewHolder(NpaTaskSummaryViewHolder holder, int position) {
        if (isCircleLevel) {
            JcOpenTaskWrapper taskWrapper = (JcOpenTaskWrapper) dataList.get(position);
            holder.headerText.setText(taskWrapper.getJcName());
            // The unacknowledged column shows a dash at both levels; only the new, my and team
            // counts come from the item.
            holder.unackTaskText.setText("-");
            // String concatenation turns each count into text for setText.
            holder.newTaskText.setText(taskWrapper.getNewTask()+"");
            holder.myTaskText.setText(taskWrapper.getMyTask()+"");
            holder.teamTaskText.setText(taskWrapper.getTeamTask()+"");
        } else {
            // At area level the header shows the area name, with the same three counts as the
            // circle branch.
            AreaOpenTaskWrapper taskWrapper = (AreaOpenTaskWrapper) dataList.get(position);
            holder.headerText.setText(taskWrapper.getArea());
            holder.unackTaskText.setText("-");
            holder.newTaskText.setText(taskWrapper.getNewTask()+"");
            holder.myTaskText.setText(taskWrapper.getMyTask()+"");
            holder.teamTaskText.setText(taskWrapper.getTeamTask()+"");
        }
    }

    @Override
    public NpaTaskSummaryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.npa_mytask_summary_list_item, viewGroup, false);
        return new NpaTaskSummaryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class NpaTaskSummaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView headerText, unackTaskText, newTaskText, myTaskText, teamTaskText;
        public LinearLayout closeTaskLayout, openTaskLayout, myTaskLayout;

        public NpaTaskSummaryViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.tv_npa_item_header);
            unackTaskText = itemView.findViewById(R.id.tv_unack_task);
            newTaskText = itemView.findViewById(R.id.tv_new_task);
            myTaskText = itemView.findViewById(R.id.tv_my_task);
            teamTaskText = itemView.findViewById(R.id.tv_team_task);
            closeTaskLayout = itemView.findViewById(R.id.ll_npa_close_task_summary);
            openTaskLayout = itemView.findViewById(R.id.ll_npa_open_task_summary);
            myTaskLayout = itemView.findViewById(R.id.ll_npa_mytask_summary);
            // The closed-task summary is hidden in every row.
            closeTaskLayout.setVisibility(View.GONE);
            // Only the my-task block gets this listener, so taps elsewhere in the row do nothing.
            myTaskLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.ll_npa_mytask_summary) {
                // The item is looked up at click time using the holder's current adapter position,
                // not the position it was bound at.
                Parcelable item = (Parcelable) dataList.get(getAdapterPosition());
                if (!isCircleLevel) {
                    AreaOpenTaskWrapper taskWrapper = (AreaOpenTaskWrapper) item;
                    NpaPreferenceStore preferenceManager = NpaPreferenceStore.getInstance(context);
                    // The stored team flag picks the team or personal endpoint and cache key
                    // inside the fetcher.
                    boolean isTeam  = preferenceManager.getBoolean("npa_is_team");
                    // isCircleLevel is always false on this path; the fetcher passes it on to the
                    // task screen.
                    new NpaOpenTaskFetcher(jcId, taskWrapper.getArea(), taskWrapper, isCircleLevel, isTeam).execute();
                } else {
                    JcOpenTaskWrapper taskWrapper = (JcOpenTaskWrapper) item;
                    Intent jcIntent = new Intent(context, NpaJcTaskSummaryActivity.class);
                    // The circle-level intent reuses the area extra key, but here it carries the
                    // JcOpenTaskWrapper.
                    jcIntent.putExtra("npa_area_open_task", item);
                    jcIntent.putExtra("npa_is_circle_level", isCircleLevel);
                    jcIntent.putExtra("npa_jc_id", taskWrapper.getJcId());
                    context.startActivity(jcIntent);
                }
            }
        }
    }

    /**
     * Fetches open tasks for one area off the main thread, showing a blocking spinner from
     * onPreExecute until onPostExecute, then opens NpaTaskActivity when a result exists. As an
     * inner class it relies on the adapter's context, which must still be valid when the task
     * finishes.
     */
    public class NpaOpenTaskFetcher extends AsyncTask<Void, Void, NpaOpenTaskWrapper> {

        public ProgressDialog progressDialog;
        public String jcId, areaId;
        public AreaOpenTaskWrapper areaTask;
        public boolean isCircleLevel;
        public boolean isTeam;

        public NpaOpenTaskFetcher(String jcId, String areaId, AreaOpenTaskWrapper areaTask, boolean isCircleLevel, boolean isTeam) {
            this.jcId = jcId;
            this.areaId = areaId;
            this.areaTask = areaTask;
            this.isCircleLevel = isCircleLevel;
            this.isTeam = isTeam;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Please wait...");
            // Not cancelable, so the user cannot dismiss the spinner while the lookup runs.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        // Uses the cached open tasks when present, else fetches them and caches the result.
        @Override
        public NpaOpenTaskWrapper doInBackground(Void... params) {

            // Both branches differ only in the endpoint URL and in the cached jcId, which team
            // entries prefix with "team_".
            if (isTeam) {
                NpaOpenTaskWrapper openTaskWrapper = NpaDatabase.getInstance(context).getDao().getNpaTask("team_" + jcId, areaId);
                // A cached row counts as a hit only when its new-task action list is present;
                // otherwise the tasks are fetched again and stored again.
                if(openTaskWrapper != null && openTaskWrapper.getNewTaskActionList() != null) {
                    return openTaskWrapper;
                }
                openTaskWrapper = NpaDataManager.getInstance(context).fetchOpenTasks(ApiUrls.teamOpenTaskAreaUrl, jcId, areaId);
                if (openTaskWrapper != null) {
                    // The fetched wrapper is stamped with the team-prefixed jcId and the area name
                    // looked up above before it is stored, so team and personal entries stay apart.
                    openTaskWrapper.setJcId("team_" + jcId);
                    openTaskWrapper.setAreaName(areaId);
                    NpaDatabase.getInstance(context).getDao().insertNpaTask(openTaskWrapper);
                    return openTaskWrapper;
                }
            } else {
                // For jcId J1 and area North, the personal lookup key is (J1, North), while the
                // team branch reads (team_J1, North).
                NpaOpenTaskWrapper openTaskWrapper = NpaDatabase.getInstance(context).getDao().getNpaTask(jcId, areaId);
                if(openTaskWrapper != null && openTaskWrapper.getNewTaskActionList() != null) {
                    return openTaskWrapper;
                }
                openTaskWrapper = NpaDataManager.getInstance(context).fetchOpenTasks(ApiUrls.myOpenTaskAreaUrl, jcId, areaId);
                if (openTaskWrapper != null) {
                    openTaskWrapper.setJcId(jcId);
                    openTaskWrapper.setAreaName(areaId);
                    NpaDatabase.getInstance(context).getDao().insertNpaTask(openTaskWrapper);
                    return openTaskWrapper;
                }
            }

            // Reached only when the network fetch returns null, which leads to no navigation.
            return null;
        }

        @Override
        public void onPostExecute(NpaOpenTaskWrapper openTaskWrapper) {
            super.onPostExecute(openTaskWrapper);
            // Skips dismissing when the hosting activity is already finishing; the cast throws if
            // the context is not an AppCompatActivity.
            if (progressDialog != null && progressDialog.isShowing() && !((AppCompatActivity)context).isFinishing())
                progressDialog.dismiss();
            // On a null result the spinner closes and the user stays on this screen.
            if (openTaskWrapper != null) {
                Intent intent = new Intent(context, NpaTaskActivity.class);
                intent.putExtra("npa_area_open_task", areaTask);
                intent.putExtra("npa_is_circle_level", isCircleLevel);
                intent.putExtra("npa_jc_id", jcId);
                // The next screen receives both the tapped area item and the cached or fetched
                // task wrapper.
                intent.putExtra("npa_open_task", openTaskWrapper);
                context.startActivity(intent);
            }
        }
    }
}
