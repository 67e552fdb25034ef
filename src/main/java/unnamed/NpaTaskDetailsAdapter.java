package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;
import com.welvador.nvengineer.npa_dashboard.activity.NpaTaskSubmitActivity;
import com.welvador.nvengineer.npa_dashboard.beans.SapIdCellIdWiseTaskList;

import java.util.List;

/**
 * One row per eNodeB task of an action: SAP id and cell, current state and ageing. Tapping a row
 * opens NpaTaskSubmitActivity for that task under the action's name.
 */
public class NpaTaskDetailsAdapter extends RecyclerView.Adapter<NpaTaskDetailsAdapter.DetailViewHolder> {

    public Context context;
    public List<SapIdCellIdWiseTaskList> tasks;
    public String action;

    public NpaTaskDetailsAdapter(Context context, List<SapIdCellIdWiseTaskList> tasks, String action) {
        this.context = context;
        this.tasks = tasks;
        this.action = action;
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.npa_task_details_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        SapIdCellIdWiseTaskList task = tasks.get(position);
        holder.sapIdText.setText(task.getSapId() + ", " + task.getCNum());
        holder.stateText.setText(task.getCurrentState() != null ? task.getCurrentState() : "-");
        holder.ageingText.setText(task.getAgeing() != null ? task.getAgeing() + "" : "-");
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    public class DetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView sapIdText, stateText, ageingText;

        public DetailViewHolder(View itemView) {
            super(itemView);
            sapIdText = itemView.findViewById(R.id.tv_npa_sap_id);
            stateText = itemView.findViewById(R.id.tv_npa_current_state);
            ageingText = itemView.findViewById(R.id.tv_npa_ageing);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, NpaTaskSubmitActivity.class);
            intent.putExtra("npa_task_detail_title", action);
            intent.putExtra("npa_enodeB_list", tasks.get(getAdapterPosition()));
            context.startActivity(intent);
        }
    }
}
