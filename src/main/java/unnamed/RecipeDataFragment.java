package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvador.nvengineer.recipes.beans.RecipeWoData;

import java.util.ArrayList;
import java.util.List;

/**
 * "Recipe" tab of WorkOrderViewActivity: the stored recipe work orders due today, past due and
 * upcoming, as expandable groups of WorkOrderAdapter.
 */
public class RecipeDataFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecipeDatabaseHelper db = RecipeDatabaseHelper.getInstance(inflater.getContext());
        List<RecipeWoData> groups = new ArrayList<>();
        groups.add(new RecipeWoData("Due Today (", db.getTodayDueWorkOrders()));
        groups.add(new RecipeWoData("Past Due (", db.getPastDueWorkOrders()));
        groups.add(new RecipeWoData("Upcoming (", db.getUpcomingWorkOrders()));
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(new WorkOrderAdapter(groups, getActivity()));
        return recyclerView;
    }
}
