/*
 * Lists action strings as tappable rows, each with a checkbox. A tap on the row flips its checkbox
 * and reports the text, the new state and the adapter position to the listener given in the
 * constructor. The checked state lives only in the row views, not in items.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;

import java.util.ArrayList;

public class TaskSubmitAdapter extends RecyclerView.Adapter<TaskSubmitAdapter.SubmitViewHolder> {

    public ArrayList<String> items;
    public Context context;
    public OnTaskCheckListener listener;
    public interface OnTaskCheckListener {
        // called when an item is clicked
        void onTaskCheckChanged(String text, boolean isChecked, int position);
    }


    public TaskSubmitAdapter(Context context, ArrayList<String> items, OnTaskCheckListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }


    // Override Methods
    @Override
    public SubmitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_npa_task_submit_item, parent, false);
        return new SubmitViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubmitViewHolder holder, int position) {
        // Appending an empty string means a null item shows the text null instead of failing.
        holder.actionText.setText(items.get(position) + "");
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    // each position reports its own view type
    @Override
    public int getItemViewType(int position) {
        // RecyclerView reuses a holder only for the same view type, so this stops one item's
        // checkbox state from showing up on another item. The cost is one inflated holder per
        // position.
        return position;
    }


    // ViewHolder
    public class SubmitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView actionText;
        public LinearLayout submitLayout;
        public CheckBox submitCheckBox;

        public SubmitViewHolder(View itemView) {
            super(itemView);
            actionText = itemView.findViewById(R.id.tv_action_taken);
            submitLayout = itemView.findViewById(R.id.ll_task_submit);
            submitCheckBox = itemView.findViewById(R.id.cb_task_submit);


            // Clicks are registered on the row layout, and onClick checks its id, so only that
            // view triggers the toggle.
            submitLayout.setOnClickListener(this);
            // the row handles clicks; the checkbox only shows the state
            submitCheckBox.setClickable(false);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_task_submit) {
                String text = items.get(getAdapterPosition());
                // The checkbox is flipped first, and the listener then gets the new state along
                // with the item's text and current adapter position. A null listener makes the tap
                // throw.
                if(submitCheckBox.isChecked()){
                    submitCheckBox.setChecked(false);
                    listener.onTaskCheckChanged(text,  false, getAdapterPosition());
                } else {
                    submitCheckBox.setChecked(true);
                    listener.onTaskCheckChanged(text,  true, getAdapterPosition());
                }

            }
        }
    }
}
