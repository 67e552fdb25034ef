package unnamed;

import com.welvador.nvengineer.wpt.activity.WorkOrderActivity;
import com.welvador.nvengineer.wpt.beans.WptWorkOrderTask;

import java.util.List;

/**
 * "Past due" tab of WorkOrderActivity.
 */
public class PastDueWorkOrderFragment extends AllWorkOrderFragment {

    @Override
    public String getGroupTitle() {
        return "Past Due (";
    }

    @Override
    public List<WptWorkOrderTask> getTasks() {
        return WorkOrderActivity.pastDueTasks;
    }
}
