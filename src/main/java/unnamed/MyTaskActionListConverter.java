package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.npa_dashboard.beans.MyTaskActionList;

import java.util.List;

/**
 * Stores a list of MyTaskActionList in one text column of NpaOpenTaskWrapper as JSON. A null list is stored
 * as NULL and read back as null.
 */
public class MyTaskActionListConverter {

    public String toDbString(List<MyTaskActionList> list) {
        return list == null ? null : new Gson().toJson(list);
    }

    public List<MyTaskActionList> fromDbString(String value) {
        return value == null ? null
                : new Gson().<List<MyTaskActionList>>fromJson(value, new TypeToken<List<MyTaskActionList>>() {}.getType());
    }
}
