/*
 * Shows a RecyclerView list of task-summary cards, each bound from either a circle-level or a
 * JC-level summary object held as a Parcelable. Binding fills the header and the task counts,
 * showing "-" for any missing count. A card counts as a team card when its name is null or
 * contains "team" in any case. Tapping a card applies the same rule to store a team flag in
 * NpaPreferenceStore, then starts NpaTaskSummaryActivity with the item and the two JC strings
 * given to the constructor.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.npa_dashboard.activity.NpaTaskSummaryActivity;
import com.welvador.nvengineer.npa_dashboard.beans.NpaCircleTaskSummeryWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.NpaJCTaskSummeryWrapper;

import java.util.List;

public class NpaSummaryAdapter extends RecyclerView.Adapter<NpaSummaryAdapter.SummaryViewHolder> {
    public Context context;
    /**
     * Positions index into this list both when binding and when a card is clicked, and its size is
     * the item count.
     */
    public List<? extends Parcelable> items;
    /**
     * jcIdName and jcId are only forwarded as intent extras on click; either may be null.
     */
    public String jcIdName = null;
    public String jcId = null;

    public NpaSummaryAdapter(Context context, List<? extends Parcelable> recyclerViewList, String jcIdName,String jcId) {
        this.context = context;
        this.items = recyclerViewList;
        this.jcIdName = jcIdName;
        this.jcId=jcId;
    }

    @Override
    public NpaSummaryAdapter.SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.npa_home_summary_list_item, parent, false);
        SummaryViewHolder viewHolder = new SummaryViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder holder, int position) {
        // The two type checks are separate ifs, so the two wrapper types are bound by parallel
        // copies of the same logic.
        Object itemType = items.get(position);
        if (itemType instanceof NpaCircleTaskSummeryWrapper) {
            // Missing recent or chronic counts count as 0 only for the total; their own fields
            // show "-" instead.
            int recentTask=0,chronicTask=0;
            NpaCircleTaskSummeryWrapper circleTaskSummary =
                    (NpaCircleTaskSummeryWrapper) itemType;
            if (circleTaskSummary.getRecentTask()!=null){
                recentTask=circleTaskSummary.getRecentTask();
            }
            if (circleTaskSummary.getChronicTask()!=null){
                chronicTask=circleTaskSummary.getChronicTask();
            }
            // Team rule: a null name or a name containing "team" gives a shorter header and hides
            // the unacknowledged count.
            if (circleTaskSummary.getName() == null || circleTaskSummary.getName().toLowerCase().contains("team")) {
                // Visibility is set in both branches because recycled holders keep the state of
                // the last item bound.
                holder.unackTask.setVisibility(View.GONE);
                // The name is lowercased and its first character uppercased, so "TEAM NORTH"
                // becomes "Team north Summary"; a null name shows just "Summary".
                holder.headerText.setText(circleTaskSummary.getName() == null ? "Summary" : circleTaskSummary.getName().toLowerCase().substring(0, 1).toUpperCase() + circleTaskSummary.getName().toLowerCase().substring(1) + " Summary");
                // The total shows "-/" and the sum of recent and chronic, e.g. recent 3 with
                // chronic null gives "-/3".
                holder.totalTask.setText("-/"+(recentTask+chronicTask));
            } else {
                holder.unackTask.setVisibility(View.VISIBLE);
                if (circleTaskSummary.getUnacknowledgeTask() != null) {
                    // Concatenating with "" turns the Integer into text.
                    holder.unackTask.setText("" + circleTaskSummary.getUnacknowledgeTask());
                } else {
                    holder.unackTask.setText("-");
                }
                // Here the name is known to be non-null, since the null case took the team branch.
                holder.headerText.setText(circleTaskSummary.getName().toLowerCase().substring(0, 1).toUpperCase() + circleTaskSummary.getName().toLowerCase().substring(1) + " Task Summary");
                holder.totalTask.setText("-/"+(recentTask+chronicTask));

            }


            if (circleTaskSummary.getTodayAssignedTask() != null) {
                holder.todayTask.setText("" + circleTaskSummary.getTodayAssignedTask());
            } else {
                holder.todayTask.setText("-");
            }

            if (circleTaskSummary.getRecentTask() != null) {
                holder.recentTask.setText("" + circleTaskSummary.getRecentTask());
            } else {
                holder.recentTask.setText("-");
            }

            if (circleTaskSummary.getChronicTask() != null) {
                holder.chronicTask.setText("" + circleTaskSummary.getChronicTask());
            } else {
                holder.chronicTask.setText("-");
            }

            if (circleTaskSummary.getCriticalTask() != null) {
                holder.criticalTask.setText("" + circleTaskSummary.getCriticalTask());
            } else {
                holder.criticalTask.setText("-");
            }
        }

        // Same binding as for circle summaries, applied to JC-level summaries.
        if (itemType instanceof NpaJCTaskSummeryWrapper) {
            int recentTask=0,chronicTask=0;
            NpaJCTaskSummeryWrapper cityTaskSummary =
                    (NpaJCTaskSummeryWrapper) itemType;
            if (cityTaskSummary.getRecentTask()!=null){
                recentTask=cityTaskSummary.getRecentTask();
            }
            if (cityTaskSummary.getChronicTask()!=null){
                chronicTask=cityTaskSummary.getChronicTask();
            }

            // The same team rule as for circle items decides the header and whether the
            // unacknowledged count is shown.
            if (cityTaskSummary.getName() == null || cityTaskSummary.getName().toLowerCase().contains("team")) {
                holder.unackTask.setVisibility(View.GONE);
                holder.headerText.setText(cityTaskSummary.getName() == null ? "Summary" : cityTaskSummary.getName().toLowerCase().substring(0, 1).toUpperCase() + cityTaskSummary.getName().toLowerCase().substring(1) + " Summary");
                holder.totalTask.setText("-/"+(recentTask+chronicTask));

            } else {
                holder.unackTask.setVisibility(View.VISIBLE);
                if (cityTaskSummary.getUnacknowledgeTask() != null) {
                    holder.unackTask.setText("" + cityTaskSummary.getUnacknowledgeTask());
                } else {
                    holder.unackTask.setText("-");
                }
                // Title-cases the name and adds " Task Summary", as for circle items.
                holder.headerText.setText(cityTaskSummary.getName().toLowerCase().substring(0, 1).toUpperCase() + cityTaskSummary.getName().toLowerCase().substring(1) + " Task Summary");
                holder.totalTask.setText("-/"+(recentTask+chronicTask));

            }

            // Each remaining count falls back to "-" when null, as for circle items.
            if (cityTaskSummary.getTodayAssignedTask() != null) {
                holder.todayTask.setText("" + cityTaskSummary.getTodayAssignedTask());
            } else {
                holder.todayTask.setText("-");
            }

            if (cityTaskSummary.getRecentTask() != null) {
                holder.recentTask.setText("" + cityTaskSummary.getRecentTask());
            } else {
                holder.recentTask.setText("-");
            }

            if (cityTaskSummary.getChronicTask() != null) {
                holder.chronicTask.setText("" + cityTaskSummary.getChronicTask());
            } else {
                holder.chronicTask.setText("-");
            }

            if (cityTaskSummary.getCriticalTask() != null) {
                holder.criticalTask.setText("" + cityTaskSummary.getCriticalTask());
            } else {
                holder.criticalTask.setText("-");
            }

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's text views and makes the task summary layout the only click target in the
     * row.
     */
    public class SummaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView headerText;
        public TextView todayTask;
        public TextView unackTask;
        public TextView totalTask;
        public TextView recentTask;
        public TextView chronicTask;
        public TextView criticalTask;
        public LinearLayout taskSummaryLayout;

        public SummaryViewHolder(View itemView) {
            super(itemView);

            headerText = (TextView) itemView.findViewById(R.id.tv_npa_item_header);
            unackTask = (TextView) itemView.findViewById(R.id.tv_unack_task);
            totalTask = (TextView) itemView.findViewById(R.id.tv_total_task);
            todayTask = (TextView) itemView.findViewById(R.id.tv_today_task);
            recentTask = (TextView) itemView.findViewById(R.id.tv_recent_task);
            criticalTask = (TextView) itemView.findViewById(R.id.tv_critical_task);
            chronicTask = (TextView) itemView.findViewById(R.id.tv_chronic_task);
            taskSummaryLayout = (LinearLayout) itemView.findViewById(R.id.ll_npa_task_summary);

            // The holder itself handles clicks and reaches the adapter's list and context as an
            // inner class.
            taskSummaryLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only clicks on the summary layout are acted on; other views are ignored.
            if (v.getId() == R.id.ll_npa_task_summary) {

                // The item is looked up by the holder's current adapter position when the click
                // happens, not at bind time.
                Parcelable npaTaskSummary=items.get(getAdapterPosition());
                if (npaTaskSummary instanceof NpaCircleTaskSummeryWrapper){
                    if (((NpaCircleTaskSummeryWrapper) npaTaskSummary).getName() == null || ((NpaCircleTaskSummeryWrapper) npaTaskSummary).getName().toLowerCase().contains("team")) {

                        // The flag is written under the key "npa_is_team" before the activity
                        // starts, using the same team rule as binding.
                        NpaPreferenceStore.getInstance(context).putBoolean("npa_is_team", Boolean.TRUE);

                    } else {
                        NpaPreferenceStore.getInstance(context).putBoolean("npa_is_team", Boolean.FALSE);
                    }


                }
                if (npaTaskSummary instanceof NpaJCTaskSummeryWrapper){
                    if (((NpaJCTaskSummeryWrapper) npaTaskSummary).getName() == null || ((NpaJCTaskSummeryWrapper) npaTaskSummary).getName().toLowerCase().contains("team")) {

                        NpaPreferenceStore.getInstance(context).putBoolean("npa_is_team", Boolean.TRUE);

                    } else {
                        NpaPreferenceStore.getInstance(context).putBoolean("npa_is_team", Boolean.FALSE);
                    }


                }

                Intent intent = new Intent(context, NpaTaskSummaryActivity.class);
                // The item travels as a Parcelable extra; the JC name and id travel alongside as
                // plain strings.
                intent.putExtra("npa_task_summary", npaTaskSummary);
                intent.putExtra("npa_jc_id_name",jcIdName);
                intent.putExtra("npa_jc_id",jcId);
                context.startActivity(intent);

            }

        }


    }
}
