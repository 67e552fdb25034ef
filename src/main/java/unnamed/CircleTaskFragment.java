/*
 * Shows a vertical list of open tasks. onCreate reads the task list, a circle-level flag and a jc
 * id from the fragment arguments, and onCreateView inflates the layout and passes all three to an
 * NpaTaskListAdapter through setupRecyclerView. The adapter is built only from fields read in
 * onCreate, so the arguments must be set before the fragment is created.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.R;

import java.util.ArrayList;

public class CircleTaskFragment extends Fragment {


    public Context context;
    public View rootView;
    public RecyclerView taskRecyclerView;
    public boolean isCircleLevel;
    public String jcId;

    public ArrayList<? extends Parcelable> openTasks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null){
            openTasks = bundle.getParcelableArrayList("npa_open_task");
            isCircleLevel = bundle.getBoolean("npa_is_circle_level");
            jcId = bundle.getString("npa_jc_id");
        }
        // A missing bundle or key leaves the list null, so it is replaced with an empty list and
        // the adapter never receives null.
        if(openTasks == null){
            openTasks = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_under_ob, container, false);

        // context must be set before setupRecyclerView, which passes it to both the layout manager
        // and the adapter; swapping these two lines would give them null.
        context = getActivity();

        setupRecyclerView(rootView);
        return rootView;
    }

    public final void setupRecyclerView(View rootView) {
        taskRecyclerView = rootView.findViewById(R.id.rv_underOb_task);

        taskRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        NpaTaskListAdapter adapter = new NpaTaskListAdapter(context, openTasks, isCircleLevel, jcId);
        taskRecyclerView.setAdapter(adapter);
    }
}
