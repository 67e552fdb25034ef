/*
 * Implements NpaTaskDao on a Room database for two tables: NpaOpenTaskWrapper, whose three action
 * lists are stored as strings through converter fields, and SapIdCellIdWiseTaskList, whose bean
 * fields map one-to-one to columns. The constructor builds the insert, update and delete statement
 * holders once, and the DAO methods reuse them. Writes run inside a transaction that commits only
 * if setTransactionSuccessful is reached. Reads bind their arguments into a pooled query, copy
 * cursor columns into new beans, and always close the cursor and release the query.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welvador.nvengineer.npa_dashboard.beans.NpaOpenTaskWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.SapIdCellIdWiseTaskList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NpaTaskDaoImpl implements NpaTaskDao {
    /**
     * Database that every adapter, shared statement and query in this class runs against.
     */
    public final RoomDatabase __db;

    /**
     * Inserts open-task wrappers with INSERT OR REPLACE, so a row whose key already exists is
     * overwritten instead of the insert failing.
     */
    public final EntityInsertionAdapter<NpaOpenTaskWrapper> __insertionAdapterOfNpaOpenTaskWrapper;

    public final EntityInsertionAdapter<SapIdCellIdWiseTaskList> __insertionAdapterOfSapIdCellIdWiseTaskList;

    /**
     * Updates a task row located by its id; the count returned by its handle() is what
     * updateSapTask returns.
     */
    public final EntityDeletionOrUpdateAdapter<SapIdCellIdWiseTaskList> __updateAdapterOfSapIdCellIdWiseTaskList;

    /**
     * Shared statements are compiled once and handed out by acquire(); each caller must release()
     * the same object so that it can be reused.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteNpaTasks;

    public final SharedSQLiteStatement __preparedStmtOfDeleteSapTasks;

    public final SharedSQLiteStatement __preparedStmtOfUpdateSapTaskStatus;

    /**
     * The three converter fields turn each action list into a single string column on insert and
     * back into a list in getNpaTask.
     */
    public final NewTaskActionListConverter __newTaskActionConverter = new NewTaskActionListConverter();

    public final MyTaskActionListConverter __myTaskActionConverter = new MyTaskActionListConverter();

    public final TeamTaskActionListConverter __teamTaskActionConverter = new TeamTaskActionListConverter();

    /**
     * Only builds the statement holders; no SQL runs until a DAO method is called.
     */
    public NpaTaskDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // bind fills the placeholders for one bean each time insert is called, and the adapter
        // compiles its statement from createQuery.
        this.__insertionAdapterOfNpaOpenTaskWrapper = new EntityInsertionAdapter<NpaOpenTaskWrapper>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a new bean with id 0 gets a key
                // chosen by SQLite, while a nonzero id replaces the row that has that id.
                return "INSERT OR REPLACE INTO `NpaOpenTaskWrapper` (`id`,`jcId`,`areaName`,`newTaskActionList`,`myTaskActionList`,`teamTaskActionList`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final NpaOpenTaskWrapper value) {
                // Placeholder order follows the column list: 1 id, 2 jcId, 3 areaName, and 4 to 6
                // the converted action lists; null strings are bound as NULL.
                stmt.bindLong(1, value.getId());
                if (value.getJcId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getJcId());
                }
                if (value.getAreaName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAreaName());
                }
                final String _tmp;
                // A null result from the converter is stored as NULL, which getNpaTask hands back
                // to fromDbString when it reads the row.
                _tmp = __newTaskActionConverter.toDbString(value.getNewTaskActionList());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = __myTaskActionConverter.toDbString(value.getMyTaskActionList());
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_1);
                }
                final String _tmp_2;
                _tmp_2 = __teamTaskActionConverter.toDbString(value.getTeamTaskActionList());
                if (_tmp_2 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_2);
                }
            }
        };
        // insertSapTasks inserts task rows as a batch, with one bind call per bean.
        this.__insertionAdapterOfSapIdCellIdWiseTaskList = new EntityInsertionAdapter<SapIdCellIdWiseTaskList>(__db) {
            @Override
            public String createQuery() {
                // Uses the same id rule as the wrapper insert; the bean's action and area fields
                // are stored in the actionName and areaName columns.
                return "INSERT OR REPLACE INTO `SapIdCellIdWiseTaskList` (`id`,`sapId`,`cNum`,`currentState`,`ageing`,`actionName`,`jcId`,`areaName`,`taskType`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final SapIdCellIdWiseTaskList value) {
                stmt.bindLong(1, value.getId());
                if (value.getSapId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSapId());
                }
                if (value.getCNum() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCNum());
                }
                if (value.getCurrentState() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCurrentState());
                }
                // Ageing is a nullable Integer, so a missing value becomes NULL rather than 0;
                // status, bound last, is a primitive and always has a value.
                if (value.getAgeing() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getAgeing());
                }
                if (value.getAction() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAction());
                }
                if (value.getJcId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getJcId());
                }
                if (value.getArea() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getArea());
                }
                if (value.getTaskType() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTaskType());
                }
                stmt.bindLong(10, value.getStatus());
            }
        };
        this.__updateAdapterOfSapIdCellIdWiseTaskList = new EntityDeletionOrUpdateAdapter<SapIdCellIdWiseTaskList>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR REPLACE sets every column, id included, on the row that the WHERE id
                // matches.
                return "UPDATE OR REPLACE `SapIdCellIdWiseTaskList` SET `id` = ?,`sapId` = ?,`cNum` = ?,`currentState` = ?,`ageing` = ?,`actionName` = ?,`jcId` = ?,`areaName` = ?,`taskType` = ?,`status` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final SapIdCellIdWiseTaskList value) {
                // Parameters 1 to 10 are bound exactly as in the insert adapter.
                stmt.bindLong(1, value.getId());
                if (value.getSapId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSapId());
                }
                if (value.getCNum() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCNum());
                }
                if (value.getCurrentState() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCurrentState());
                }
                if (value.getAgeing() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getAgeing());
                }
                if (value.getAction() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAction());
                }
                if (value.getJcId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getJcId());
                }
                if (value.getArea() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getArea());
                }
                if (value.getTaskType() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getTaskType());
                }
                stmt.bindLong(10, value.getStatus());
                // Parameter 11 is the WHERE id; because the same id is also written to the id
                // column, the key does not change, and a bean whose id has no row updates nothing.
                stmt.bindLong(11, value.getId());
            }
        };
        // Empties the whole NpaOpenTaskWrapper table; there is no filter.
        this.__preparedStmtOfDeleteNpaTasks = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "Delete from NpaOpenTaskWrapper";
                return _query;
            }
        };
        // Empties the whole SapIdCellIdWiseTaskList table.
        this.__preparedStmtOfDeleteSapTasks = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "Delete from SapIdCellIdWiseTaskList";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateSapTaskStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "Update SapIdCellIdWiseTaskList SET status = ? where id = ?";
                return _query;
            }
        };
    }

    /**
     * Reports no converter classes; the converters this class uses are plain fields created along
     * with the object.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertNpaTask(final NpaOpenTaskWrapper openTaskWrapper) {
        // Throws if a suspending transaction is active, because this method opens a blocking one.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfNpaOpenTaskWrapper.insert(openTaskWrapper);
            // Reached only if insert did not throw; otherwise endTransaction rolls the insert
            // back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAllSapTasks() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back to the holder even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSapTasks.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed, and this method discards
            // that count.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteSapTasks.release(_stmt);
        }
    }

    @Override
    public NpaOpenTaskWrapper getNpaTask(final String jcId, final String areaName) {
        // Both filters use "=", and in SQL "= NULL" is never true, so a null jcId or areaName
        // finds no row and the method returns null.
        final String _sql = "Select * from NpaOpenTaskWrapper where jcId = ? and areaName = ?";
        // The query object comes from a shared pool with room for two arguments, and it must be
        // released, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // Arguments are bound in placeholder order: 1 jcId, 2 areaName.
        int _argIndex = 1;
        if (jcId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, jcId);
        }
        _argIndex = 2;
        if (areaName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, areaName);
        }
        __db.assertNotSuspendingTransaction();
        // Runs the query on the calling thread with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once; a missing column throws
            // IllegalArgumentException before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfJcId = CursorUtil.getColumnIndexOrThrow(_cursor, "jcId");
            final int _cursorIndexOfAreaName = CursorUtil.getColumnIndexOrThrow(_cursor, "areaName");
            final int _cursorIndexOfNewTaskActionList = CursorUtil.getColumnIndexOrThrow(_cursor, "newTaskActionList");
            final int _cursorIndexOfMyTaskActionList = CursorUtil.getColumnIndexOrThrow(_cursor, "myTaskActionList");
            final int _cursorIndexOfTeamTaskActionList = CursorUtil.getColumnIndexOrThrow(_cursor, "teamTaskActionList");
            final NpaOpenTaskWrapper _result;
            // Only the first row is mapped; if several rows share the jcId and areaName the rest
            // are ignored, and no matching row gives null.
            if(_cursor.moveToFirst()) {
                // A fresh bean is filled through its setters, one column at a time.
                _result = new NpaOpenTaskWrapper();
                final int _tmpId;
                // The id is read as an int, while insert binds it with bindLong.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpJcId;
                if (_cursor.isNull(_cursorIndexOfJcId)) {
                    _tmpJcId = null;
                } else {
                    _tmpJcId = _cursor.getString(_cursorIndexOfJcId);
                }
                _result.setJcId(_tmpJcId);
                final String _tmpAreaName;
                if (_cursor.isNull(_cursorIndexOfAreaName)) {
                    _tmpAreaName = null;
                } else {
                    _tmpAreaName = _cursor.getString(_cursorIndexOfAreaName);
                }
                _result.setAreaName(_tmpAreaName);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfNewTaskActionList)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfNewTaskActionList);
                }
                // A NULL column reaches the converter as null, and whatever the converter returns
                // becomes the bean's list.
                _result.setNewTaskActionList(__newTaskActionConverter.fromDbString(_tmp));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfMyTaskActionList)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfMyTaskActionList);
                }
                _result.setMyTaskActionList(__myTaskActionConverter.fromDbString(_tmp_1));
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfTeamTaskActionList)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfTeamTaskActionList);
                }
                _result.setTeamTaskActionList(__teamTaskActionConverter.fromDbString(_tmp_2));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released on every path, including an
            // exception thrown while mapping.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAllNpaTasks() {
        __db.assertNotSuspendingTransaction();
        // Follows the same acquire, transaction and release order as deleteAllSapTasks, on the
        // wrapper table.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNpaTasks.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteNpaTasks.release(_stmt);
        }
    }

    @Override
    public void insertSapTasks(final ArrayList<SapIdCellIdWiseTaskList> sapIdCellIdWiseTasks) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list is inserted under one transaction, so an exception on any row rolls
            // back every row of this call.
            __insertionAdapterOfSapIdCellIdWiseTaskList.insert(sapIdCellIdWiseTasks);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<SapIdCellIdWiseTaskList> getSapTasks(final String action, final String jcId,
            final String areaName, final String taskType) {
        // All four conditions must match; a null argument binds NULL and, as in getNpaTask, yields
        // no rows.
        final String _sql = "Select * from SapIdCellIdWiseTaskList where actionName = ? and jcId = ? and areaName = ? and taskType = ?";
        // The pooled query is acquired with room for four arguments, matching the four
        // placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (action == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, action);
        }
        _argIndex = 2;
        if (jcId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, jcId);
        }
        _argIndex = 3;
        if (areaName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, areaName);
        }
        _argIndex = 4;
        if (taskType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, taskType);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSapId = CursorUtil.getColumnIndexOrThrow(_cursor, "sapId");
            final int _cursorIndexOfCNum = CursorUtil.getColumnIndexOrThrow(_cursor, "cNum");
            final int _cursorIndexOfCurrentState = CursorUtil.getColumnIndexOrThrow(_cursor, "currentState");
            final int _cursorIndexOfAgeing = CursorUtil.getColumnIndexOrThrow(_cursor, "ageing");
            final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "actionName");
            final int _cursorIndexOfJcId = CursorUtil.getColumnIndexOrThrow(_cursor, "jcId");
            final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "areaName");
            final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "taskType");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            // Presized to the cursor's row count; when nothing matches, the method returns an
            // empty list, not null.
            final List<SapIdCellIdWiseTaskList> _result = new ArrayList<SapIdCellIdWiseTaskList>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row once.
            while(_cursor.moveToNext()) {
                final SapIdCellIdWiseTaskList _item;
                _item = new SapIdCellIdWiseTaskList();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpSapId;
                if (_cursor.isNull(_cursorIndexOfSapId)) {
                    _tmpSapId = null;
                } else {
                    _tmpSapId = _cursor.getString(_cursorIndexOfSapId);
                }
                _item.setSapId(_tmpSapId);
                final String _tmpCNum;
                if (_cursor.isNull(_cursorIndexOfCNum)) {
                    _tmpCNum = null;
                } else {
                    _tmpCNum = _cursor.getString(_cursorIndexOfCNum);
                }
                _item.setCNum(_tmpCNum);
                final String _tmpCurrentState;
                if (_cursor.isNull(_cursorIndexOfCurrentState)) {
                    _tmpCurrentState = null;
                } else {
                    _tmpCurrentState = _cursor.getString(_cursorIndexOfCurrentState);
                }
                _item.setCurrentState(_tmpCurrentState);
                final Integer _tmpAgeing;
                // A NULL ageing stays null in the bean, unlike id and status, which are read with
                // getInt.
                if (_cursor.isNull(_cursorIndexOfAgeing)) {
                    _tmpAgeing = null;
                } else {
                    _tmpAgeing = _cursor.getInt(_cursorIndexOfAgeing);
                }
                _item.setAgeing(_tmpAgeing);
                final String _tmpAction;
                if (_cursor.isNull(_cursorIndexOfAction)) {
                    _tmpAction = null;
                } else {
                    _tmpAction = _cursor.getString(_cursorIndexOfAction);
                }
                _item.setAction(_tmpAction);
                final String _tmpJcId;
                if (_cursor.isNull(_cursorIndexOfJcId)) {
                    _tmpJcId = null;
                } else {
                    _tmpJcId = _cursor.getString(_cursorIndexOfJcId);
                }
                _item.setJcId(_tmpJcId);
                final String _tmpArea;
                if (_cursor.isNull(_cursorIndexOfArea)) {
                    _tmpArea = null;
                } else {
                    _tmpArea = _cursor.getString(_cursorIndexOfArea);
                }
                _item.setArea(_tmpArea);
                final String _tmpTaskType;
                if (_cursor.isNull(_cursorIndexOfTaskType)) {
                    _tmpTaskType = null;
                } else {
                    _tmpTaskType = _cursor.getString(_cursorIndexOfTaskType);
                }
                _item.setTaskType(_tmpTaskType);
                final int _tmpStatus;
                // Status is read with getInt, matching the primitive it was bound from on insert.
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                // Rows are added in cursor order, and the SQL has no ORDER BY.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the pooled query are released even if a row fails to map.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int updateSapTask(final SapIdCellIdWiseTaskList sapIdCellIdWiseTaskList) {
        // Uses the same transaction pattern as the inserts: a failing update is rolled back and
        // its exception propagates.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle() returns the number of rows changed, so the result is 1 when a row with the
            // bean's id exists and 0 otherwise.
            int _total = 0;
            _total +=__updateAdapterOfSapIdCellIdWiseTaskList.handle(sapIdCellIdWiseTaskList);
            __db.setTransactionSuccessful();
            // The count is returned after success is marked, and the finally block still commits
            // through endTransaction.
            return _total;
        } finally {
            __db.endTransaction();
        }
    }
}
