package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.recipes.beans.WptWoData;

import java.util.ArrayList;
import java.util.List;

/**
 * "WPT" tab of WorkOrderViewActivity: the logged-in user's WPT tasks due today, past due and
 * upcoming, as expandable groups of WorkOrderAdapter.
 */
public class WptFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WorkOrderDatabaseHelper db = WorkOrderDatabaseHelper.getInstance(inflater.getContext());
        GeoBondUserDetails user = DbController.getInstance(inflater.getContext()).getDecryptedGeoBondUserDetails();
        List<WptWoData> groups = new ArrayList<>();
        groups.add(new WptWoData("Due Today (", db.getTodayDueTasks(user)));
        groups.add(new WptWoData("Past Due (", db.getPastDueTasks(user)));
        groups.add(new WptWoData("Upcoming (", db.getFutureWorkOrderTasks(user)));
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(new WorkOrderAdapter(groups, getActivity()));
        return recyclerView;
    }
}
