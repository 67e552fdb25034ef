package unnamed;

import android.content.Context;

import com.welvador.nvengineer.wpt.beans.AdHocTestHistory;

import java.util.List;

/**
 * Reads the ad hoc test history for the history screen from AdHocHistoryDatabase.
 */
public class AdHocTestHistoryManager {

    public static AdHocTestHistoryManager instance;
    public final Context context;

    public AdHocTestHistoryManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AdHocTestHistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdHocTestHistoryManager(context);
        }
        return instance;
    }

    /** The stored tests, the latest first; empty when none was run. */
    public List<AdHocTestHistory> getHistoryList() {
        return AdHocHistoryDatabase.getInstance(context).getAllHistory();
    }
}
