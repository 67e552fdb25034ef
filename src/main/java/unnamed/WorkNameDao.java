/*
 * Stores and looks up the names attached to work spec ids in the WorkName table. insert writes one
 * row inside a transaction, through an adapter that binds the name and the id.
 * getNamesForWorkSpecId runs a parameterized select and copies each row's name into a list. Both
 * call assertNotSuspendingTransaction before touching the database.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class WorkNameDao implements WorkNameStore {
    public final QueryCallbackConfig database;
    public final EntityInsertionAdapter<NamePair> insertAdapter;

    public WorkNameDao(QueryCallbackConfig database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<NamePair>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, NamePair nameInfo) {
                // Null fields bind as SQL NULL; indexes 1 and 2 match the two placeholders, name
                // and then work_spec_id.
                String str2 = nameInfo.name;
                if (str2 == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str2);
                }
                str2 = nameInfo.workSpecId;
                if (str2 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, str2);
                }
            }

            @Override
            public String createQuery() {
                // OR IGNORE skips a row that would break a table constraint instead of raising an
                // error.
                return "INSERT OR IGNORE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
            }
        };
    }

    @Override
    public void insert(NamePair nameInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(nameInfo);
            // The transaction is marked successful only if insert returns; an exception skips this
            // step before endTransaction runs.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<String> getNamesForWorkSpecId(String workSpecId) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT name FROM workname WHERE work_spec_id=?", 1);
        if (workSpecId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, workSpecId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Sizing the list by the row count avoids regrowth; no matching rows gives an empty
            // list, not null.
            ArrayList<String> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.getString(0));
            }
            return arrayList;
        } finally {
            // The cursor is closed and the query object released on every path, including an
            // exception while reading.
            query.close();
            acquire.release();
        }
    }
}
