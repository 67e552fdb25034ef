package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.welvador.nvengineer.wpt.beans.AdHocTestHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The finished ad hoc web tests (table adhoc_history): one row per test with its start time and
 * the whole AdHocTestHistory, URL results included, as JSON. The row id is the history id.
 */
public class AdHocHistoryDatabase extends SQLiteOpenHelper {

    public static AdHocHistoryDatabase instance;
    public final Gson gson = new Gson();

    public AdHocHistoryDatabase(Context context) {
        super(context.getApplicationContext(), "AdHocHistory.db", null, 1);
    }

    public static AdHocHistoryDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AdHocHistoryDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE adhoc_history(id INTEGER PRIMARY KEY AUTOINCREMENT, started_on INTEGER, history TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the history and gives it its new id, which it returns. */
    public int insertHistory(AdHocTestHistory history) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("started_on", history.getStartedOn());
        int id = (int) db.insert("adhoc_history", null, values);
        history.setId(id);
        values.put("history", gson.toJson(history));
        db.update("adhoc_history", values, "id = ?", new String[]{String.valueOf(id)});
        return id;
    }

    public boolean hasHistory(Integer id) {
        return getHistoryById(id) != null;
    }

    /** Null when no test has this id. */
    public AdHocTestHistory getHistoryById(Integer id) {
        try (Cursor cursor = getReadableDatabase().query("adhoc_history", new String[]{"history"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), AdHocTestHistory.class) : null;
        }
    }

    /** Every stored test, the latest first. */
    public List<AdHocTestHistory> getAllHistory() {
        List<AdHocTestHistory> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("adhoc_history", new String[]{"history"}, null, null, null, null,
                "started_on DESC, id DESC")) {
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), AdHocTestHistory.class));
            }
        }
        return list;
    }
}
