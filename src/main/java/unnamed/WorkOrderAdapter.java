/*
 * Feeds an expandable RecyclerView with work-order groups, each either a recipe group
 * (RecipeWoData) or a WPT group (WptWoData). Headers are bound from the group title and item
 * count, and child rows choose bindRecipe or bindWptTask by the group's class. Tapping a child row
 * opens RecipeViewActivity for a recipe or WorkOrderTaskDetailActivity for a WPT task. The
 * adapter's Context is used for inflating views, resolving colors, reaching WorkOrderUtil and
 * starting activities.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.recipes.activity.RecipeViewActivity;
import com.welvador.nvengineer.recipes.beans.RecipeWoData;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.recipes.beans.WptWoData;
import com.welvador.nvengineer.wpt.activity.WorkOrderTaskDetailActivity;
import com.welvador.nvengineer.wpt.beans.WptWorkOrderTask;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class WorkOrderAdapter extends ExpandableRecyclerViewAdapter<WorkOrderAdapter.WorkOrderHeaderViewHolder, WorkOrderAdapter.WorkOrderChildViewHolder> {

    /**
     * Reached from both inner view holders through getAdapterContext.
     */
    public Context context;

    public WorkOrderAdapter(List<? extends ExpandableGroup> groups, Context context) {
        // The library base class owns the groups along with the expansion state and flat-position
        // mapping.
        super(groups);
        this.context = context;
    }

    @Override
    public WorkOrderHeaderViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the holder's view itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.recipe_header_view, parent, false);
        return new WorkOrderHeaderViewHolder(view);
    }

    @Override
    public WorkOrderChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.recipe_data_item_view, parent, false);
        return new WorkOrderChildViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(WorkOrderChildViewHolder holder, int flatPosition, ExpandableGroup group,
                                    int childIndex) {

        // The child's class follows the group's class: recipe groups hold RecipeWorkOrderHolder
        // items and WPT groups hold WptWorkOrderTask items. Any other group type leaves the
        // recycled holder showing whatever it last bound.
        if (group instanceof RecipeWoData) {
            RecipeWorkOrderHolder recipeWorkOrderHolder = (RecipeWorkOrderHolder) group.getItems().get(childIndex);
            holder.bindRecipe(recipeWorkOrderHolder,group);
        } else if (group instanceof WptWoData) {
            WptWorkOrderTask wptWorkOrderTask =  (WptWorkOrderTask) group.getItems().get(childIndex);
            holder.bindWptTask(wptWorkOrderTask);
        }

    }

    @Override
    public void onBindGroupViewHolder(WorkOrderHeaderViewHolder holder, int flatPosition,
                                      ExpandableGroup group) {
        holder.bindHeader(group);
    }

    /**
     * Static accessor the inner holders use to read WorkOrderAdapter.this.context.
     */
    public static Context getAdapterContext(WorkOrderAdapter adapter) {
        return adapter.context;
    }

    public class WorkOrderHeaderViewHolder extends GroupViewHolder {


        public TextView headerTitle;
        public LinearLayout headerLayout;

        public WorkOrderHeaderViewHolder(View itemView) {
            super(itemView);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.ll_workorder);
            headerTitle = (TextView) itemView.findViewById(R.id.tv_workorder_header);
        }

        public void bindHeader(ExpandableGroup group) {
            // The count and a ")" follow the title directly, with no separator or opening
            // parenthesis added here, e.g. a title "Due (" with 3 items renders "Due (3)".
            headerTitle.setText(group.getTitle()+group.getItemCount()+")");
        }
    }

    public class WorkOrderChildViewHolder extends ChildViewHolder implements View.OnClickListener {
        public TextView taskName;
        public TextView startDate;
        public TextView endDate;
        public ImageButton openButton;
        public LinearLayout itemLayout;
        public ImageView downloadIcon;
        /**
         * Set by bindRecipe and nulled by bindWptTask, so a recycled row never opens a previous
         * recipe.
         */
        public RecipeWorkOrderHolder workOrder;
        /**
         * Set by bindWptTask and not cleared by bindRecipe. onClick checks workOrder first, so a
         * recipe row still opens the recipe.
         */
        public WptWorkOrderTask task;


        public WorkOrderChildViewHolder(View itemView) {
            super(itemView);
            taskName = (TextView) itemView.findViewById(R.id.tv_taskname);
            openButton = (ImageButton) itemView.findViewById(R.id.btn_open_workder);
            startDate = (TextView) itemView.findViewById(R.id.startDate);
            endDate = (TextView) itemView.findViewById(R.id.endDate);
            downloadIcon = (ImageView) itemView.findViewById(R.id.img_web_download);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_recipe_data_item);
            // The whole row layout is the click target; openButton gets no listener here.
            itemLayout.setOnClickListener(this);
        }

        public void bindRecipe(RecipeWorkOrderHolder recipeWorkOrderHolder,ExpandableGroup group) {
            workOrder = recipeWorkOrderHolder;
            // Clears any white tint left by a previous bind before the icon is chosen, because
            // holders are recycled.
            downloadIcon.clearColorFilter();
            // Past-due rows show red when the script upload status is 0 and green otherwise,
            // today-due rows show amber, and every other type shows amber tinted white.
            if ("past_due_task".equalsIgnoreCase(recipeWorkOrderHolder.getType())) {
                if(recipeWorkOrderHolder.getScriptUploadStatus() ==0){
                    downloadIcon.setImageResource(R.drawable.web_download_red);
                }else{
                    downloadIcon.setImageResource(R.drawable.web_download_green);
                }
            } else if ("today_due_task".equalsIgnoreCase(recipeWorkOrderHolder.getType())) {
                downloadIcon.setImageResource(R.drawable.web_download_amber);
            }else {
                downloadIcon.setColorFilter(getAdapterContext(WorkOrderAdapter.this).getResources().getColor(R.color.white));
                downloadIcon.setImageResource(R.drawable.web_download_amber);
            }
            taskName.setText(recipeWorkOrderHolder.getId());
            // Both dates go through WorkOrderUtil.formatDateSlash, and the end date is prefixed
            // with "to " so the two fields read as a range.
            startDate.setText(WorkOrderUtil.getInstance(getAdapterContext(WorkOrderAdapter.this)).formatDateSlash(recipeWorkOrderHolder.getStartDate()));
            endDate.setText("to "+WorkOrderUtil.getInstance(getAdapterContext(WorkOrderAdapter.this)).formatDateSlash(recipeWorkOrderHolder.getEndDate()));
        }
        public void bindWptTask(WptWorkOrderTask wptTask){
            this.task = wptTask;
            workOrder = null;
            downloadIcon.clearColorFilter();
            // Same icon rules as bindRecipe but keyed on getUploadStatus. The today-due check
            // comes first, and because the two types are exclusive, the order does not change the
            // result.
            if ("today_due_task".equalsIgnoreCase(wptTask.getType())) {
                downloadIcon.setImageResource(R.drawable.web_download_amber);
            }else if ("past_due_task".equalsIgnoreCase(wptTask.getType())) {
                if(wptTask.getUploadStatus() ==0){
                    downloadIcon.setImageResource(R.drawable.web_download_red);
                }else{
                    downloadIcon.setImageResource(R.drawable.web_download_green);
                }
            } else {
                downloadIcon.setColorFilter(getAdapterContext(WorkOrderAdapter.this).getResources().getColor(R.color.white));
                downloadIcon.setImageResource(R.drawable.web_download_amber);
            }
            taskName.setText(wptTask.getWorkOrderName());
            startDate.setText(WorkOrderUtil.getInstance(getAdapterContext(WorkOrderAdapter.this)).formatDateSlash(wptTask.getStartDate()));
            endDate.setText("to "+WorkOrderUtil.getInstance(getAdapterContext(WorkOrderAdapter.this)).formatDateSlash(wptTask.getEndDate()));

        }

        @Override
        public void onClick(View view) {
            if(workOrder!=null) {
                // A recipe row passes the holder object itself under the "workorder" extra.
                Intent intent = new Intent(getAdapterContext(WorkOrderAdapter.this), RecipeViewActivity.class);
                intent.putExtra("workorder", workOrder);
                getAdapterContext(WorkOrderAdapter.this).startActivity(intent);
            }else if(task!=null){
                Intent intent = new Intent(getAdapterContext(WorkOrderAdapter.this), WorkOrderTaskDetailActivity.class);
                // Numeric task fields are sent as strings by concatenating with an empty string,
                // so the detail activity reads them as string extras.
                intent.putExtra("iterations", ""+task.getIteration());
                intent.putExtra("waitingTime", ""+task.getWaitingPeriod());
                // Builds the start time as H:MM from a seconds value: hours come from
                // secondsToHours unpadded, and minutes are padded to two digits by the "00"
                // pattern, e.g. hours 9 and minutes 5 give "9:05".
                String startHour = String.valueOf(WorkOrderUtil.getInstance(getAdapterContext(WorkOrderAdapter.this)).secondsToHours(task.getStartTime()));
                DecimalFormat formatter = new DecimalFormat("00");
                startHour=startHour+":"+formatter.format(WorkOrderUtil.getInstance(getAdapterContext(WorkOrderAdapter.this)).getMinutesOfHour(task.getStartTime()));
                intent.putExtra("hour", startHour);
                // Start and end dates are sent as their raw values, not through formatDateSlash as
                // in the row.
                intent.putExtra("endDate", ""+task.getEndDate());
                intent.putExtra("startDate", ""+task.getStartDate());
                intent.putExtra("workOrderName", task.getWorkOrderName());
                getAdapterContext(WorkOrderAdapter.this).startActivity(intent);
            }
        }
    }
}
