/*
 * Shows a team's tasks in a vertical RecyclerView. onCreate reads the task list, area and id from
 * the arguments, and onCreateView inflates the layout before calling loadTeamTasks. That method
 * sets up the list and starts a TaskListAsyncTask, whose onItemsLoaded callback installs a
 * TaskListAdapter for the TEAM type. The order matters: loadTeamTasks needs rootView and
 * onItemsLoaded needs teamRecycler.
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

public class TeamTaskFragment extends Fragment implements TaskListAsyncTask.Callback {
    public View rootView;
    public Context context;
    public RecyclerView teamRecycler;
    public String jcArea;
    public String jcId;
    public ArrayList<Parcelable> taskList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments every field stays null and the loader receives a null list; with
        // arguments, a missing list becomes empty and a missing area becomes "".
        if (bundle != null) {
            taskList = bundle.getParcelableArrayList("npa_team_task_action_list");
            jcArea = bundle.getString("npa_jc_area", "");
            jcId = bundle.getString("npa_jc_id");
            if (taskList == null) {
                taskList = new ArrayList<>();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_team_task, container, false);
        context = getActivity();
        loadTeamTasks();
        return rootView;
    }

    public final void loadTeamTasks() {
        teamRecycler = (RecyclerView) rootView.findViewById(R.id.rv_team_task);
        teamRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        TaskListAsyncTask loader = new TaskListAsyncTask(taskList, context, this);
        loader.execute();
    }

    @Override
    public void onItemsLoaded(ArrayList<Parcelable> response) {
        // Shows the loader's response, not taskList, with the area and id read in onCreate.
        teamRecycler.setAdapter(new TaskListAdapter(context, response, jcArea, jcId, AppConstants.TaskType.TEAM.toString()));
    }
}
