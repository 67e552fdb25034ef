package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.recipes.beans.WptWoData;
import com.welvador.nvengineer.wpt.activity.WorkOrderActivity;
import com.welvador.nvengineer.wpt.beans.WptWorkOrderTask;

import java.util.Collections;
import java.util.List;

/**
 * "All" tab of WorkOrderActivity: its task list as one expandable group of WorkOrderAdapter.
 */
public class AllWorkOrderFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(new WorkOrderAdapter(Collections.singletonList(
                new WptWoData(getGroupTitle(), getTasks())), getActivity()));
        return recyclerView;
    }

    public String getGroupTitle() {
        return "All Work Orders (";
    }

    public List<WptWorkOrderTask> getTasks() {
        return WorkOrderActivity.allTasks;
    }
}
