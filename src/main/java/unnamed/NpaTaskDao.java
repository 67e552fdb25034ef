package unnamed;

import com.welvador.nvengineer.npa_dashboard.beans.NpaOpenTaskWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.SapIdCellIdWiseTaskList;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the NPA cache: the open-task wrappers fetched per JC and area, and the
 * per-SAP-id, per-cell-id tasks fetched per action. NpaTaskDaoImpl holds the SQL.
 */
public interface NpaTaskDao {

    void insertNpaTask(NpaOpenTaskWrapper openTaskWrapper);

    NpaOpenTaskWrapper getNpaTask(String jcId, String areaName);

    void deleteAllNpaTasks();

    void insertSapTasks(ArrayList<SapIdCellIdWiseTaskList> sapIdCellIdWiseTasks);

    List<SapIdCellIdWiseTaskList> getSapTasks(String action, String jcId, String areaName, String taskType);

    int updateSapTask(SapIdCellIdWiseTaskList sapIdCellIdWiseTaskList);

    void deleteAllSapTasks();
}
