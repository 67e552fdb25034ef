package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.npa_dashboard.beans.TeamTaskActionList;

import java.util.List;

/**
 * Stores a list of TeamTaskActionList in one text column of NpaOpenTaskWrapper as JSON. A null list is stored
 * as NULL and read back as null.
 */
public class TeamTaskActionListConverter {

    public String toDbString(List<TeamTaskActionList> list) {
        return list == null ? null : new Gson().toJson(list);
    }

    public List<TeamTaskActionList> fromDbString(String value) {
        return value == null ? null
                : new Gson().<List<TeamTaskActionList>>fromJson(value, new TypeToken<List<TeamTaskActionList>>() {}.getType());
    }
}
