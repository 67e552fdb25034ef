package unnamed;

import com.welvador.nvengineer.wpt.activity.WorkOrderActivity;
import com.welvador.nvengineer.wpt.beans.WptWorkOrderTask;

import java.util.List;

/**
 * "Due today" tab of WorkOrderActivity.
 */
public class DueTodayWorkOrderFragment extends AllWorkOrderFragment {

    @Override
    public String getGroupTitle() {
        return "Due Today (";
    }

    @Override
    public List<WptWorkOrderTask> getTasks() {
        return WorkOrderActivity.dueTodayTasks;
    }
}
