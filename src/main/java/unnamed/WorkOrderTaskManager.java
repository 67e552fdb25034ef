package unnamed;

import android.content.Context;

import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.wpt.activity.WorkOrderActivity;

/**
 * Loads the stored work-order tasks of the logged-in user into WorkOrderActivity's three tab lists
 * and shows their counts.
 */
public class WorkOrderTaskManager {

    public static WorkOrderTaskManager instance;
    public Context context;

    public WorkOrderTaskManager(Context context) {
        this.context = context;
    }

    public static WorkOrderTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new WorkOrderTaskManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Tasks of other users are deleted by the first two queries, before the full list is read. */
    public void init() {
        GeoBondUserDetails user = DbController.getInstance(context).getDecryptedGeoBondUserDetails();
        WorkOrderDatabaseHelper db = WorkOrderDatabaseHelper.getInstance(context);
        WorkOrderActivity.dueTodayTasks = db.getTodayDueTasks(user);
        WorkOrderActivity.pastDueTasks = db.getPastDueTasks(user);
        WorkOrderActivity.pastDueTasks.addAll(db.getPastDueTasksFiltered(user));
        WorkOrderActivity.allTasks = db.getAllWptWorkOrderTasks();
        WorkOrderActivity.allCount.setText(String.valueOf(WorkOrderActivity.allTasks.size()));
        WorkOrderActivity.dueTodayCount.setText(String.valueOf(WorkOrderActivity.dueTodayTasks.size()));
        WorkOrderActivity.pastDueCount.setText(String.valueOf(WorkOrderActivity.pastDueTasks.size()));
    }
}
