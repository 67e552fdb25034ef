package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.npa_dashboard.beans.NewTaskActionList;

import java.util.List;

/**
 * Stores a list of NewTaskActionList in one text column of NpaOpenTaskWrapper as JSON. A null list is stored
 * as NULL and read back as null.
 */
public class NewTaskActionListConverter {

    public String toDbString(List<NewTaskActionList> list) {
        return list == null ? null : new Gson().toJson(list);
    }

    public List<NewTaskActionList> fromDbString(String value) {
        return value == null ? null
                : new Gson().<List<NewTaskActionList>>fromJson(value, new TypeToken<List<NewTaskActionList>>() {}.getType());
    }
}
