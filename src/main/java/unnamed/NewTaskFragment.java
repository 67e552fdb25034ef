/*
 * Fragment that shows a vertical task list. onCreate reads the action list, area and id from its
 * arguments and picks a team or personal task type from a stored boolean. onCreateView inflates
 * the layout, keeps the activity as context and calls setupList, which starts a TaskListAsyncTask
 * with this fragment as its callback. When loading finishes, onItemsLoaded builds a
 * TaskListAdapter from the loaded items plus jcArea, jcId and newTaskType and attaches it to the
 * RecyclerView.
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

public class NewTaskFragment extends Fragment implements TaskListAsyncTask.Callback {

    public Context context;
    public View rootView;
    public RecyclerView recyclerView;
    public ArrayList<Parcelable> actionList;
    public String jcId;
    public String newTaskType;
    public String jcArea;

    public NewTaskFragment() {

    }

    /**
     * @param taskDataParcelableList : After the App loads the data, it passes the list to View for displaying
     */
    @Override
    public void onItemsLoaded(ArrayList<Parcelable> taskDataParcelableList) {

        final TaskListAdapter taskListAdapter = new TaskListAdapter(context, taskDataParcelableList,
                jcArea,jcId, newTaskType);
        // recyclerView is already set here, because the loading task is only started from
        // setupList after the view lookup.
        recyclerView.setAdapter(taskListAdapter);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();

        // Without arguments, actionList, jcArea and jcId all stay null.
        if(args != null) {
            actionList = args.getParcelableArrayList("npa_new_task_action_list");
            // A missing area falls back to an empty string, while a missing id stays null.
            jcArea = args.getString("npa_jc_area", "");
            jcId = args.getString("npa_jc_id");

            // in case actionList is null
            if (actionList == null) {
                actionList = new ArrayList<>();
            }
        }

        if (NpaPreferenceStore.getInstance(context).getBoolean("npa_is_team")) {
            // is team
            newTaskType = AppConstants.TaskType.TEAM_NEW.toString();
        } else {
            // is personal
            newTaskType = AppConstants.TaskType.MY_NEW.toString();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment's container adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_new_task, container, false);
        context = getActivity();

        setupList();
        return rootView;
    }

    public final void setupList() {

        // Depends on rootView from onCreateView, so setupList must run only after inflation.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_new_task);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        final TaskListAsyncTask taskListAsyncTask =
                new TaskListAsyncTask(actionList, context, this);
        taskListAsyncTask.execute();
    }
}
