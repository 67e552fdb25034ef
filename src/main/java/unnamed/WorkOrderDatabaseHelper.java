/*
 * Keeps scheduled work-order tasks in a local SQLite database and sorts them into future,
 * today-due and past-due lists for the user described by GeoBondUserDetails. One shared helper
 * from getInstance owns the database. Generic wrappers (insertRow, queryTasks, updateRows,
 * deleteRows) sit over SQLiteDatabase, and the task-level methods build SQL fragments and
 * ContentValues on top of them. Rows become WptWorkOrderTask objects through cursorToTask or
 * cursorToTaskLite, which look columns up by name, so a column renamed in onCreate must be renamed
 * there too. Several list methods write while they read: they delete rows of other logins or rows
 * past their window and reset upload and service flags, so calling them changes the table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.welvador.nvengineer.holders.GeoBondUserDetails;
import com.welvador.nvengineer.wpt.beans.WptWorkOrderTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Extends SQLiteOpenHelper, so the database file is opened lazily on the first getReadableDatabase
 * or getWritableDatabase call. onCreate or onUpgrade run at that moment, not in the constructor.
 */
public class WorkOrderDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "NetvelocityEngineer_work_order.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
     * file. A new column must then be added both there and in onCreate.
     */
    private static final int DATABASE_VERSION = 3;

    private static final String TABLE_WORK_ORDER_TASK = "table_workorder_task";
    private static final String TABLE_USER = "table_user";
    private static final String TABLE_INDEX = "table_index";

    private static final String TAG = "WorkOrderDBController";
    /**
     * Shared helper handed out by getInstance. insertWorkOrderTask writes through this field
     * rather than through this, so the field must be set before any task is inserted.
     */
    public static WorkOrderDatabaseHelper instance;

    /**
     * Context given to the constructor. It is passed on to WorkOrderUtil, WebPerformanceCsvManager
     * and NetworkParamHelper when rows are converted or inserted.
     */
    public Context context;

    public WorkOrderDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Creates the helper on the first call only. Later calls return the same object, and the
     * context passed on those calls is not stored. WptUtils.disableLogging runs on every call, not
     * just the first.
     */
    public static WorkOrderDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WorkOrderDatabaseHelper(context);
        }
        WptUtils.disableLogging(context);
        return instance;
    }


    /**
     * Every statement uses CREATE TABLE IF NOT EXISTS, so the method can run again on an existing
     * database. onUpgrade relies on this after adding columns.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        WptLogger.logDebug(TAG, "onCreate() start");
        // taskid is INTEGER PRIMARY KEY, which makes it the SQLite row id. A second row with the
        // same taskid violates the key, and insertWorkOrderTask catches that. Columns declared
        // with DEFAULT 0 read as 0 on rows inserted without them.
        String createWorkOrderTaskTable = "CREATE TABLE IF NOT EXISTS " + TABLE_WORK_ORDER_TASK +
                "(" +
                "work_order_name TEXT," +
                "taskid INTEGER PRIMARY KEY," +
                "iteration INTEGER," +
                "waiting_period INTEGER," +
                "start_date LONG," +
                "end_date LONG," +
                "creation_time LONG," +
                "start_date_ddyymm TEXT," +
                "start_time LONG," +
                "service_counter INTEGER DEFAULT 0," +
                "service_start_time LONG DEFAULT 0," +
                "start_millis_time LONG," +
                "work_order_urls TEXT," +
                "file_uploaded_status INTEGER DEFAULT 0," +
                "status TEXT," +
                "work_order_id INTEGER," +
                "modified_time LONG," +
                "busy_hour_time LONG," +
                "testend_time LONG," +
                "start_date_test_end_time LONG," +
                "end_date_test_end_time LONG," +
                "task_service_status INTEGER DEFAULT 0," +
                "file_uploaded_modified_time LONG DEFAULT 0, " +
                "loginId TEXT," +
                "operator_name TEXT," +
                "sim_status TEXT, " +
                "is_dual_sim TEXT" +
                ")";
        db.execSQL(createWorkOrderTaskTable);


        // Holds plain integers written by insertIndexValue. The table has no key, so repeated
        // values are stored as separate rows.
        String createTableIndex = "CREATE TABLE IF NOT EXISTS " + TABLE_INDEX +
                "(" +
                "index_column INTEGER" + ")";
        db.execSQL(createTableIndex);

        String createUserTable = "CREATE TABLE IF NOT EXISTS " + TABLE_USER +
                "(" +
                "user_id INTEGER ," +
                "user_name TEXT," +
                "check_sum TEXT," +
                "user_type TEXT," +
                "refresh_token TEXT," +
                "access_token TEXT, " +
                "modified_time LONG," +
                "username TEXT," +
                "is_logged_out INTEGER DEFAULT 0" +
                ")";
        db.execSQL(createUserTable);

        WptLogger.logDebug(TAG, "onCreate(): tables created");
    }

    /**
     * Reads service_counter from the first row only and returns null when the task table is empty.
     * updateServiceStartTime writes the same counter to every row, so any single row gives the
     * shared value.
     */
    public Integer getServiceCounter() {

        Cursor cur = getServiceCounterCursor(TABLE_WORK_ORDER_TASK);
        Integer val = null;
        if (cur.moveToFirst()) {
            int idx = cur.getColumnIndex("service_counter");
            val = cur.getInt(idx);
        }
        cur.close();
        return val;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails, because insertRow passes the
     * result straight through.
     */
    public long insertIndexValue(int indexValue) {
        ContentValues values = new ContentValues();
        values.put("index_column", indexValue);
        return insertRow(TABLE_INDEX, values);
    }

    /**
     * SQLiteDatabase.insert reports failure by returning -1 rather than throwing, unlike
     * insertRowOrThrow below.
     */
    public final long insertRow(String tableName, ContentValues values) {
        SQLiteDatabase database = getWritableDatabase();
        long rowId = database.insert(tableName, null, values);
        return rowId;
    }

    /**
     * Throws SQLiteConstraintException on a key clash, such as a duplicate taskid, so the caller
     * can tell a duplicate apart from a success.
     */
    public final long insertRowOrThrow(String tableName, ContentValues values) throws SQLiteConstraintException {
        SQLiteDatabase database = getWritableDatabase();
        long rowId = database.insertOrThrow(tableName, null, values);
        return rowId;
    }

    /**
     * search is placed after WHERE as raw SQL, and its ? placeholders are filled from
     * selectionArgs in order. The caller receives the cursor and must close it.
     */
    public final Cursor queryTasks(String tableName, String search, String[] selectionArgs) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select *  from " + tableName + " where " + search, selectionArgs);
        return cursor;
    }

    /**
     * Returns every row of the table sorted by start_date ascending. The list methods below keep
     * that order in their results.
     */
    public final Cursor queryAllTasks(String tableName, String search, String[] selectionArgs) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select *  from " + tableName + " ORDER BY start_date", selectionArgs);
        return cursor;
    }

    /**
     * Yields one row per task, each holding only service_counter.
     */
    public Cursor getServiceCounterCursor(String tableName) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT service_counter FROM " + tableName, null);
        return cursor;
    }

    /**
     * Same as queryTasks, but the matching rows come back sorted by start_date ascending.
     */
    public final Cursor queryTasksWhereOrdered(String tableName, String search, String[] selectionArgs) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select *  from " + tableName + " where " + search + " ORDER BY start_date", selectionArgs);
        return cursor;
    }


    /**
     * Pairing a bare column with MAX makes SQLite take modified_time from the row that holds the
     * maximum. The aggregate returns a single row even when the table is empty.
     */
    public final Cursor queryMaxModifiedTime(String tableName) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select modified_time, MAX(modified_time) from " + tableName, null);
        return cursor;
    }


    /**
     * Passing a null WHERE clause updates every row in the table. The return value is the number
     * of rows changed.
     */
    public final long updateTable(String tableName, ContentValues values) {
        SQLiteDatabase database = getWritableDatabase();
        long count = database.update(tableName, values, null, null);
        return count;
    }

    /**
     * search may be null to match every row. Returns the number of rows changed.
     */
    public final long updateRows(String table_name, ContentValues values, String search, String[] selectionArgs) {
        SQLiteDatabase database = getWritableDatabase();
        long count = database.update(table_name, values, search, selectionArgs);
        return count;
    }


    /**
     * selectionArgs must hold at least one element, because the log line reads index 0 before the
     * delete runs.
     */
    public final long deleteRows(String table_name, String search, String[] selectionArgs) {
        WptLogger.logDebug("modified-test", "Deleting tasks workorder id : " + selectionArgs[0]);
        SQLiteDatabase database = getWritableDatabase();
        long count = database.delete(table_name, search, selectionArgs);
        return count;
    }


    /**
     * taskId is bound as text. The taskid column has integer affinity, so SQLite converts "42" and
     * it matches taskid 42. Any matching row makes the result true.
     */
    public boolean isWorkOrderAlreadyExist(String taskId) {
        String search = "taskid=?";
        Cursor cursor = queryTasks(TABLE_WORK_ORDER_TASK, search, new String[]{"" + taskId});
        boolean resultsFound = cursor.getCount() > 0;
        cursor.close();
        WptLogger.logDebug(TAG, "isWorkorderAlreadyExist " + resultsFound);
        return resultsFound;
    }


    /**
     * start_millis_time is declared LONG, which gives it numeric affinity in SQLite, so the bound
     * string is compared as a number. For example, millis 1,000 counts rows holding 1,001 or more.
     * The result is 0 when nothing matches.
     */
    public Integer countTasksStartingAfter(long millis) {
        String search = "start_millis_time>? ";
        Cursor cursor = queryTasks(TABLE_WORK_ORDER_TASK, search, new String[]{"" + millis});
        if (cursor.moveToFirst()) {
            return cursor.getCount();
        }
        return 0;
    }

    // Returns the user's tasks whose start date is still ahead; tasks of other users are deleted
    public ArrayList<WptWorkOrderTask> getFutureWorkOrderTasks(GeoBondUserDetails geoBondUserDetails) {
        WptLogger.logDebug(TAG, "getFutureWorkOrderTask()");
        Cursor cursor = queryAllTasks(TABLE_WORK_ORDER_TASK, null, null);
        ArrayList<WptWorkOrderTask> list = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            WptWorkOrderTask task = cursorToTask(cursor);
            long endTime = task.getEndDate();
            long startDate = task.getStartDate();
            float t1 = WorkOrderUtil.getInstance(context).secondsToHoursFloat((float) (task.getStartTime().intValue()));
            long currentTimeMillis = System.currentTimeMillis();
            String loginId = task.getLoginId();

            // The login test is a case-insensitive substring check: loginId "AB_tech01" matches
            // the user name "tech01". Null details send every row to the delete branch.
            if (geoBondUserDetails == null || (loginId == null || !loginId.toLowerCase().contains(geoBondUserDetails.getAssociate().getUserName().toLowerCase()))) {
                deleteTaskById(task.getTaskId() + "");
            } else {
                // The comparison is strict, so a task whose start_date equals the current
                // millisecond is neither returned nor deleted.
                if (currentTimeMillis < startDate) {
                    list.add(task);
                }
            }
        }
        if (cursor != null) cursor.close();
        return list;
    }

    /**
     * Keeps tasks whose stored test window overlaps [startTime, endTime] and whose start_time,
     * placed on today, falls inside that same range.
     */
    public ArrayList<WptWorkOrderTask> getTasksBetween(long startTime, long endTime) {
        ArrayList<WptWorkOrderTask> list = new ArrayList<>();
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            String format = formatter.format(new Date(startTime));
            String[] times = format.split(":");
            Long.parseLong(times[0]);
            Long.parseLong(times[1]);
            Long.parseLong(times[2]);

            String format2 = formatter.format(new Date(endTime));
            String[] times2 = format2.split(":");
            Long.parseLong(times2[0]);
            Long.parseLong(times2[1]);
            Long.parseLong(times2[2]);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // end_date_test_end_time at or after startTime, together with start_date_test_end_time at
        // or before endTime, means the two windows overlap. insertWorkOrderTask fills both
        // columns.
        String search = "end_date_test_end_time>=? AND start_date_test_end_time<=?";
        Cursor cursor = queryTasksWhereOrdered(TABLE_WORK_ORDER_TASK, search, new String[]{"" + startTime, "" + endTime});

        while (cursor != null && cursor.moveToNext()) {
            WptWorkOrderTask task = cursorToTask(cursor);
            WptLogger.logDebug(TAG, "All List WO from DB:" + task.toString());
            if (task.getStartTime() != null) {
                // start_time is scaled from seconds to milliseconds and added to today's start.
                // For example, 36,000 becomes 36,000,000 ms after getTodayStartMillis.
                long startTimeMillis = task.getStartTime() * 1000L;
                long midnightMillis = WorkOrderUtil.getTodayStartMillis();
                long workOrdersStartTimeMillis = midnightMillis + startTimeMillis;
                WptLogger.logDebug(TAG, "startTime: " + startTimeMillis + " midnightMillis: " + midnightMillis + " workOrderTime: " + workOrdersStartTimeMillis);
                // Both bounds are inclusive, so a task landing exactly on startTime or endTime is
                // kept.
                if (workOrdersStartTimeMillis >= startTime && workOrdersStartTimeMillis <= endTime) {
                    WptLogger.logDebug(TAG, "add workorder in list");
                    list.add(task);
                }
            }
        }
        if (cursor != null) cursor.close();

        return list;
    }


    /**
     * Returns every task row as stored, sorted by start_date. It does not filter by user and does
     * not change any row.
     */
    public List<WptWorkOrderTask> getAllWorkOrders() {
        AppLogger.log(TAG, "getAllWorkOrder()");
        Cursor cursor = queryAllTasks(TABLE_WORK_ORDER_TASK, null, null);
        List<WptWorkOrderTask> list = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            list.add(cursorToTask(cursor));
        }
        if (cursor != null) cursor.close();
        AppLogger.log(TAG, "getAllWorkOrder(): list size=" + list.size());
        return list;
    }


    /**
     * Unlike the per-user methods, this one never checks loginId. It classifies every row and may
     * rewrite or delete it.
     */
    public List<WptWorkOrderTask> getAllWptWorkOrderTasks() {
        Cursor cursor = queryAllTasks(TABLE_WORK_ORDER_TASK, null, null);
        List<WptWorkOrderTask> list = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            WptWorkOrderTask task = cursorToTask(cursor);

            long endTime = task.getEndDate();
            long startTime = task.getStartDate();
            float t1 = WorkOrderUtil.getInstance(context).secondsToHoursFloat((float) (task.getStartTime()));
            long currentTimeMillis = System.currentTimeMillis();

            // todayStartMillis and tomorrowStartMillis bound the current day. endTimeMillis is
            // end_date moved by addHoursMillis(…, 24), and past it a row is deleted.
            long todayStartMillis = WptUtils.getTodayStartMillis();
            long todayTime = WptUtils.getMidnightPlusFractionalHours(t1);
            long tomorrowStartMillis = WptUtils.getTomorrowStartMillis();

            long endTimeMillis = WptUtils.addHoursMillis(endTime, 24);

            // uploadTaskLiveTime is the stamp left by updateFileUploadedStatus. It is compared
            // with todayStartTime so that a flag set on an earlier day gets cleared.
            long uploadTaskLiveTime = task.getTaskUploadModifiedTime();

            long todayStartTime = WorkOrderUtil.getInstance(context).getStartOfDayMillis(System.currentTimeMillis());


            // Today-due case: the task's start_date has passed, end_date is not before today's
            // start, and todayTime (start_time run through secondsToHoursFloat and
            // getMidnightPlusFractionalHours) is still ahead but before tomorrow. Both flags are
            // reset to 0 in the table and on the object so the two agree.
            if (todayStartMillis <= endTime && todayTime > currentTimeMillis && todayTime < tomorrowStartMillis && currentTimeMillis > startTime) {
                updateFileUploadedStatus((long) task.getTaskId().intValue(), 0);
                updateTaskServiceStatus(task.getTaskId(), 0);

                task.setUploadStatus(0);
                task.setTaskServiceStatus(0);
                task.setType("today_due_task");
                list.add(task);
            } else if (currentTimeMillis > startTime && currentTimeMillis > todayTime && currentTimeMillis < endTimeMillis
                    && task.getUploadStatus() == 1) {
                // Past-due case: only uploaded tasks (status 1) between todayTime and end_date
                // plus 24 hours reach this point. Their flag goes back to 0 when its last stamp is
                // at or before the start of today.
                if (uploadTaskLiveTime <= todayStartTime) {
                    updateFileUploadedStatus((long) task.getTaskId().intValue(), 0);
                    task.setUploadStatus(0);
                }
                task.setType("past_due_task");
                list.add(task);
            } else if (currentTimeMillis > endTimeMillis) {
                // Once the current time passes end_date plus 24 hours, the row is removed from the
                // table and not returned.
                deleteTaskById(task.getTaskId() + "");
            } else {
                // Every other row, for example one whose start_date is still ahead, is returned
                // unchanged with no type set.
                list.add(task);
            }

        }

        if (cursor != null) cursor.close();
        WptLogger.logDebug(TAG, "getAllWptWorkOrderTasks(): list size=" + list.size());
        return list;
    }


    /**
     * Applies the same login test as getFutureWorkOrderTasks, then only the today-due rule of
     * getAllWptWorkOrderTasks. Rows of other users are deleted, and the user's other rows are left
     * untouched. Rows are converted with cursorToTaskLite.
     */
    public List<WptWorkOrderTask> getTodayDueTasks(GeoBondUserDetails geoBondUserDetails) {

        Cursor cursor = queryAllTasks(TABLE_WORK_ORDER_TASK, null, null);
        List<WptWorkOrderTask> list = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            WptWorkOrderTask task = cursorToTaskLite(cursor);
            long endTime = task.getEndDate();
            long startTime = task.getStartDate();
            float t1 = WorkOrderUtil.getInstance(context).secondsToHoursFloat((float) (task.getStartTime()));
            long currentTimeMillis = System.currentTimeMillis();

            long todayStartMillis = WptUtils.getTodayStartMillis();
            long todayTime = WptUtils.getMidnightPlusFractionalHours(t1);
            long tomorrowStartMillis = WptUtils.getTomorrowStartMillis();

            String loginId = task.getLoginId();

            if (geoBondUserDetails == null || (loginId == null || !loginId.toLowerCase().contains(geoBondUserDetails.getAssociate().getUserName().toLowerCase()))) {
                deleteTaskById(task.getTaskId() + "");
            } else {
                if (todayStartMillis <= endTime && todayTime > currentTimeMillis && todayTime < tomorrowStartMillis && currentTimeMillis > startTime) {
                    updateFileUploadedStatus((long) task.getTaskId().intValue(), 0);
                    updateTaskServiceStatus(task.getTaskId(), 0);

                    task.setUploadStatus(0);
                    task.setTaskServiceStatus(0);
                    task.setType("today_due_task");
                    list.add(task);
                }
            }
        }
        if (cursor != null) cursor.close();
        WptLogger.logDebug(TAG, "getTodayDueTask(): list size=" + list.size());
        return list;
    }

    /**
     * Returns tasks not yet uploaded (status 0) inside the window from the scheduled time to
     * end_date plus 24 hours, and deletes rows past that window. Tasks before their window are
     * neither returned nor deleted.
     */
    public List<WptWorkOrderTask> getPastDueTasks(GeoBondUserDetails geoBondUserDetails) {
        WptLogger.logDebug(TAG, "getPastDueTask()");
        Cursor cursor = queryAllTasks(TABLE_WORK_ORDER_TASK, null, null);
        List<WptWorkOrderTask> list = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            WptWorkOrderTask task = cursorToTask(cursor);
            float t1 = WorkOrderUtil.getInstance(context).secondsToHoursFloat((float) (task.getStartTime()));
            long currentTimeMillis = System.currentTimeMillis();
            long time1 = WptUtils.getMidnightPlusFractionalHours(t1);
            long endTime = task.getEndDate();
            long startTime = task.getStartDate();
            long time2 = WptUtils.addHoursMillis(endTime, 24);

            String loginId = task.getLoginId();

            if (geoBondUserDetails == null || (loginId == null || !loginId.toLowerCase().contains(geoBondUserDetails.getAssociate().getUserName().toLowerCase()))) {
                deleteTaskById(task.getTaskId() + "");
            } else {
                // All three comparisons are strict. The current time must be past start_date and
                // past time1, and still before time2, which is end_date plus 24 hours.
                if (currentTimeMillis > startTime && currentTimeMillis > time1 && currentTimeMillis < time2) {
                    // Uploaded rows (status 1) inside the window are skipped here.
                    // getPastDueTasksFiltered is the method that returns them.
                    if (task.getUploadStatus() == 0) {
                        task.setType("past_due_task");
                        list.add(task);
                    }
                } else if (currentTimeMillis > time2) {
                    deleteTaskById(task.getTaskId() + "");
                }
            }
        }
        if (cursor != null) cursor.close();
        WptLogger.logDebug(TAG, "getPastDueTask(): list size=" + list.size());
        return list;
    }

    /**
     * Counterpart of getPastDueTasks for uploaded tasks (status 1). time1 comes from an int hour
     * count via secondsToHours and getMidnightPlusHours, whereas getPastDueTasks uses the float
     * from secondsToHoursFloat.
     */
    public List<WptWorkOrderTask> getPastDueTasksFiltered(GeoBondUserDetails geoBondUserDetails) {
        WptLogger.logDebug(TAG, "getPastDueTask()");
        Cursor cursor = queryAllTasks(TABLE_WORK_ORDER_TASK, null, null);
        List<WptWorkOrderTask> list = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            WptWorkOrderTask task = cursorToTask(cursor);
            WorkOrderUtil.getInstance(context);
            int hh = WorkOrderUtil.secondsToHours(task.getStartTime());
            long currentTimeMillis = System.currentTimeMillis();
            long time1 = WptUtils.getMidnightPlusHours(hh);
            long endTime = task.getEndDate();
            long startTime = task.getStartDate();
            long time2 = WptUtils.addHoursMillis(endTime, 24);
            long uploadTaskLiveTime = task.getTaskUploadModifiedTime();
            long midNightTime = WorkOrderUtil.getInstance(context).getStartOfDayMillis(System.currentTimeMillis());
            String loginId = task.getLoginId();
            WptLogger.logDebug(TAG, "todayStartDate :- " + midNightTime + " taskUploadModifiedTime :- " + uploadTaskLiveTime);
            if (geoBondUserDetails == null || (loginId == null || !loginId.toLowerCase().contains(geoBondUserDetails.getAssociate().getUserName().toLowerCase()))) {
                deleteTaskById(task.getTaskId() + "");
            } else {
                if (currentTimeMillis > startTime && currentTimeMillis > time1 && currentTimeMillis < time2) {
                    if (task.getUploadStatus() == 1) {
                        // A flag stamped yesterday lies below today's midnight, so it is set back
                        // to 0 and stamped again. A flag stamped earlier today stays 1.
                        if (uploadTaskLiveTime <= midNightTime) {
                            updateFileUploadedStatus((long) task.getTaskId().intValue(), 0);
                            task.setUploadStatus(0);
                        }
                        task.setType("past_due_task");
                        list.add(task);
                    }
                } else if (currentTimeMillis > time2) {
                    deleteTaskById(task.getTaskId() + "");
                }
            }
        }
        if (cursor != null) cursor.close();
        WptLogger.logDebug(TAG, "getPastDueTask(): list size=" + list.size());
        return list;
    }


    /**
     * If several rows share the work order id, the task from the last row the cursor yields wins.
     * Returns null when no row matches.
     */
    public WptWorkOrderTask getTaskByWorkOrderId(String workOderId) {
        WptWorkOrderTask task = null;
        String search = "work_order_id=?";
        Cursor cursor = queryTasks(TABLE_WORK_ORDER_TASK, search, new String[]{"" + workOderId});
        while (cursor != null && cursor.moveToNext()) {
            task = cursorToTask(cursor);
        }
        if (cursor != null) cursor.close();

        return task;
    }


    /**
     * Sets status on every row that carries this work order id and returns how many rows changed.
     */
    public long updateStatusByWorkOrderId(Integer workOrderId, String status) {
        AppLogger.log(TAG, "updateWorkOrderUploadedStatus()");
        ContentValues values = new ContentValues();
        values.put("status", status);
        String where = "work_order_id=?";

        long count = updateRows(TABLE_WORK_ORDER_TASK, values, where, new String[]{"" + workOrderId});
        return count;
    }

    /**
     * Failures are logged and swallowed, so callers cannot tell whether a row with this taskid
     * existed or whether the update ran.
     */
    public void updateTaskServiceStatus(Integer taskId, int status) {
        try {

            WptLogger.logDebug(TAG, "updateTaskServiceStatus() " + taskId + " serviceStatus :- " + status);
            ContentValues value = new ContentValues();
            value.put("task_service_status", status);
            String where = "taskid=?";
            updateRows(TABLE_WORK_ORDER_TASK, value, where, new String[]{"" + taskId});

        } catch (Exception e) {
            WptLogger.logDebug(TAG, "Exception updateTaskServiceStatus() " + e.getMessage());
        }
    }


    /**
     * Writes modified_time and status together in one update of the row with this taskid. Errors
     * are logged, not thrown.
     */
    public void updateTaskModifiedTime(Integer taskId, Long modifiedTime, String status) {
        try {
            ContentValues value = new ContentValues();
            value.put("modified_time", modifiedTime);
            value.put("status", status);
            String where = "taskid=?";
            updateRows(TABLE_WORK_ORDER_TASK, value, where, new String[]{"" + taskId});
        } catch (Exception e) {
            WptLogger.logDebug(TAG, "Exception updateTaskModifiedTime() " + e.getMessage());
        }
    }


    /**
     * With no WHERE clause, every task row gets the same start time and counter, which is why
     * getServiceCounter can read any single row. Returns 0 on an empty table.
     */
    public long updateServiceStartTime(Long serviceStartTime, Integer serviceCounter) {
        ContentValues value = new ContentValues();
        value.put("service_start_time", serviceStartTime);
        value.put("service_counter", serviceCounter);
        long count = updateTable(TABLE_WORK_ORDER_TASK, value);
        return count;
    }


    /**
     * Changes only status on the row with this taskid. Any exception is logged and the method
     * returns normally.
     */
    public void updateWorkOrderStatus(Long taskId, String status) {
        try {
            WptLogger.logDebug(TAG, "updateWorkOrderStatus() " + taskId);
            ContentValues value = new ContentValues();
            value.put("status", status);
            String where = "taskid=?";
            updateRows(TABLE_WORK_ORDER_TASK, value, where, new String[]{"" + taskId});
        } catch (Exception e) {
            WptLogger.logDebug(TAG, "Exception updateWorkOrderStatus() :- " + e.getMessage());
        }
    }


    /**
     * Only widens the task table. Each listed column is added when absent, and then onCreate
     * creates any table that does not exist yet. Existing rows keep their data, and the added
     * columns start as NULL.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            AppLogger.log(TAG, "onUpgrade(): updating database");
            addColumnIfMissing(db, TABLE_WORK_ORDER_TASK, "taskid", "INTEGER");
            addColumnIfMissing(db, TABLE_WORK_ORDER_TASK, "modified_time", "LONG");
            addColumnIfMissing(db, TABLE_WORK_ORDER_TASK, "busy_hour_time", "LONG");
            addColumnIfMissing(db, TABLE_WORK_ORDER_TASK, "testend_time", "LONG");
            onCreate(db);
        }
    }


    /**
     * Also stamps file_uploaded_modified_time with the current time. The past-due methods compare
     * that stamp against the start of today to decide when to clear the flag again.
     */
    public void updateFileUploadedStatus(Long taskId, int uploadedStatus) {
        try {

            WptLogger.logDebug(TAG, "updateWorkOrderUploadedStatus() " + taskId);
            ContentValues value = new ContentValues();
            value.put("file_uploaded_status", uploadedStatus);
            value.put("file_uploaded_modified_time", System.currentTimeMillis());
            String where = "taskid=?";
            updateRows(TABLE_WORK_ORDER_TASK, value, where, new String[]{"" + taskId});

        } catch (Exception e) {
            WptLogger.logDebug(TAG, "Exception updateWorkOrderUploadedStatus() " + e.getMessage());
        }
    }


    /**
     * Returns the modified_time taken from the row with the largest value. millis stays 0 only
     * when moveToFirst fails.
     */
    public long getMaxModifiedTime() {
        Cursor cursor = queryMaxModifiedTime(TABLE_WORK_ORDER_TASK);
        WptLogger.logDebug("modifiedTest-> ", "" + cursor);
        long millis = 0;
        if (cursor != null && cursor.moveToFirst()) {
            // getColumnIndex("modified_time") resolves to the first result column, the bare one,
            // which SQLite fills from the maximum row.
            WptLogger.logDebug("modifiedTest->", "getMaxModifiedTime:" + cursor.getLong(cursor.getColumnIndex("modified_time")));
            millis = cursor.getLong(cursor.getColumnIndex("modified_time"));
        }
        return millis;
    }


    /**
     * Wraps deleteRows for a single taskid. Any exception from the delete is logged with the id
     * and not rethrown.
     */
    public void deleteTaskById(String taskId) {
        try {
            WptLogger.logDebug(TAG, "deleteTaskById " + taskId);
            String where = "taskid=?";
            deleteRows(TABLE_WORK_ORDER_TASK, where, new String[]{"" + taskId});
        } catch (Exception e) {
            WptLogger.logDebug(TAG, "Exception deleteTaskById " + taskId);
        }
    }

    /**
     * Expects a cursor positioned on a row from SELECT * of the task table, because every column
     * is looked up by name. The two test end times are set only when not NULL, so rows without
     * them keep the task's own defaults.
     */
    public final WptWorkOrderTask cursorToTask(Cursor cursor) {

        WptWorkOrderTask task = new WptWorkOrderTask();
        task.setWorkOrderName(cursor.getString(cursor.getColumnIndex("work_order_name")));
        task.setWorkOrderId(cursor.getInt(cursor.getColumnIndex("work_order_id")));
        task.setIteration(cursor.getInt(cursor.getColumnIndex("iteration")));
        task.setWaitingPeriod(cursor.getInt(cursor.getColumnIndex("waiting_period")));
        task.setStartDate(cursor.getLong(cursor.getColumnIndex("start_date")));
        task.setFromDateddyymm(cursor.getString(cursor.getColumnIndex("start_date_ddyymm")));
        task.setEndDate(cursor.getLong(cursor.getColumnIndex("end_date")));
        task.setCreationTime(cursor.getLong(cursor.getColumnIndex("creation_time")));
        task.setModifiedTime(cursor.getLong(cursor.getColumnIndex("modified_time")));
        task.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
        task.setUrl(cursor.getString(cursor.getColumnIndex("work_order_urls")));
        task.setUploadStatus(cursor.getInt(cursor.getColumnIndex("file_uploaded_status")));
        task.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        task.setTaskId(cursor.getInt(cursor.getColumnIndex("taskid")));
        task.setBusyHourTime(cursor.getLong(cursor.getColumnIndex("busy_hour_time")));
        task.setTestStopTime(cursor.getLong(cursor.getColumnIndex("testend_time")));
        task.setTaskServiceStatus(cursor.getInt(cursor.getColumnIndex("task_service_status")));
        task.setTaskUploadModifiedTime(cursor.getLong(cursor.getColumnIndex("file_uploaded_modified_time")));
        task.setLoginId(cursor.getString(cursor.getColumnIndex("loginId")));
        task.setOperatorNameDualSim(cursor.getString(cursor.getColumnIndex("operator_name")));
        task.setSimStatus(cursor.getString(cursor.getColumnIndex("sim_status")));
        task.setIsDualSim(cursor.getString(cursor.getColumnIndex("is_dual_sim")));
        String url = cursor.getString(cursor.getColumnIndex("work_order_urls"));
        task.setUrl(url);

        // The script list is derived from the stored work_order_urls text by
        // WebPerformanceCsvManager.parseScriptList.
        task.setScripts(WebPerformanceCsvManager.getInstance(context).parseScriptList(url));

        if (!cursor.isNull(cursor.getColumnIndex("start_date_test_end_time"))) {
            task.setStartDateTestEndTime(cursor.getLong(cursor.getColumnIndex("start_date_test_end_time")));
        }

        if (!cursor.isNull(cursor.getColumnIndex("end_date_test_end_time"))) {
            task.setEndDateTestEndTime(cursor.getLong(cursor.getColumnIndex("end_date_test_end_time")));
        }

        return task;
    }


    /**
     * Returns true only after a successful insert. It returns false for a null task or for a
     * taskid that is already stored.
     */
    public boolean insertWorkOrderTask(WptWorkOrderTask task) {
        if (task != null) {
            ContentValues values = new ContentValues();
            WptLogger.logDebug(TAG, "insertWorkOrderTaskDetail() :" + task.toString());

            values.put("work_order_name", task.getWorkOrderName());
            values.put("work_order_id", task.getWorkOrderId());
            values.put("iteration", task.getIteration());
            values.put("waiting_period", task.getWaitingPeriod());
            values.put("start_date", task.getStartDate());

            /*************DDYYMM******************/
            String date = WorkOrderUtil.getInstance(context).formatDateIso(task.getStartDate().longValue());
            values.put("start_date_ddyymm", date);
            WptLogger.logDebug("modified-test : ", "task.getCreationTime: " + task.getCreationTime());
            values.put("creation_time", task.getCreationTime());
            values.put("end_date", task.getEndDate());
            values.put("start_time", task.getStartTime());
            values.put("work_order_urls", task.getUrl());
            values.put("status", task.getStatus());

            // Combines start_time scaled to milliseconds with end_date. For example, start_time
            // 3,600 and end_date 1,000,000 give 4,600,000. countTasksStartingAfter filters on this
            // value.
            long startMillisTime = (1000 * (long) task.getStartTime()) + task.getEndDate();

            values.put("start_millis_time", startMillisTime);
            values.put("taskid", task.getTaskId());
            values.put("modified_time", task.getModifiedTime());
            // busy_hour_time and testend_time come from WebPerformanceCsvManager. The two test end
            // times add that same testend value to start_date and end_date, forming the window
            // that getTasksBetween searches.
            values.put("busy_hour_time", WebPerformanceCsvManager.getInstance(context).getTaskDuration(task));
            values.put("testend_time", WebPerformanceCsvManager.getInstance(context).getTaskStartTimeMillis(task));
            values.put("start_date_test_end_time", task.getStartDate() + WebPerformanceCsvManager.getInstance(context).getTaskStartTimeMillis(task));
            values.put("end_date_test_end_time", task.getEndDate() + WebPerformanceCsvManager.getInstance(context).getTaskStartTimeMillis(task));
            values.put("loginId", task.getLoginId());
            values.put("operator_name", task.getOperatorNameDualSim());
            values.put("sim_status", task.getSimStatus());
            // The task's own dual-SIM value is kept only on API 23 and above, on a phone that
            // NetworkParamHelper reports as dual-SIM. Otherwise the text "false" is stored.
            if (Build.VERSION.SDK_INT > 22 && NetworkParamHelper.getInstance(context).isDualSimPhone()) {
                values.put("is_dual_sim", task.getIsDualSim());
            } else {
                values.put("is_dual_sim", "false");
            }
            WptLogger.logDebug(TAG, "START_MILLIS_TIME : " + startMillisTime + " current millis : " + new Date().getTime() + " busy hour " + WebPerformanceCsvManager.getInstance(context).getTaskDuration(task) + " testStopTime " + WebPerformanceCsvManager.getInstance(context).getTaskStartTimeMillis(task));
            try {
                // Written through the shared instance, so getInstance must have run first. A
                // duplicate taskid raises the constraint exception caught below, and that turns
                // into a false return.
                instance.insertRowOrThrow(TABLE_WORK_ORDER_TASK, values);

                return true;
            } catch (SQLiteConstraintException e) {
                WptLogger.logDebug(TAG, "insertWorkOrderTaskDetail() Exception: WorkOrderIdAlreadyExists: " + task.getTaskId());
            }
        } else {
            WptLogger.logDebug(TAG, "insertWorkOrderTaskDetail() task is null");
        }
        return false;
    }


    /**
     * LIMIT 0 yields no rows but still exposes the column names through the cursor. Any exception,
     * such as one for a missing table, gives false, and the cursor is closed either way.
     */
    public static boolean columnExistsInTable(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(sql, null);
            int columnIndex = cursor.getColumnIndex(columnName);
            return columnIndex != -1;
        } catch (Exception e) {
            WptLogger.logDebug(TAG, "Exception: columnExistsInTable " + e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * columnType follows the name directly, so ("t", "x", "LONG") gives ALTER TABLE t ADD COLUMN x
     * LONG DEFAULT NULL. Existing rows hold NULL in the new column until written.
     */
    public final void addColumnIfMissing(SQLiteDatabase db,
                                         String tableName,
                                         String column,
                                         String columnType) {
        if (!columnExistsInTable(db, tableName, column)) {
            String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + column +
                    " " + columnType + " DEFAULT NULL";
            db.execSQL(sql);
        }
    }


    /**
     * Reads the same columns as cursorToTask, with the same NULL handling for the two test end
     * times, and sets the URL once. getTodayDueTasks uses it.
     */
    public final WptWorkOrderTask cursorToTaskLite(Cursor cursor) {
        WptWorkOrderTask task = new WptWorkOrderTask();
        task.setWorkOrderName(cursor.getString(cursor.getColumnIndex("work_order_name")));
        task.setWorkOrderId(cursor.getInt(cursor.getColumnIndex("work_order_id")));
        task.setIteration(cursor.getInt(cursor.getColumnIndex("iteration")));
        task.setWaitingPeriod(cursor.getInt(cursor.getColumnIndex("waiting_period")));
        task.setStartDate(cursor.getLong(cursor.getColumnIndex("start_date")));
        task.setFromDateddyymm(cursor.getString(cursor.getColumnIndex("start_date_ddyymm")));
        task.setEndDate(cursor.getLong(cursor.getColumnIndex("end_date")));
        task.setCreationTime(cursor.getLong(cursor.getColumnIndex("creation_time")));
        task.setModifiedTime(cursor.getLong(cursor.getColumnIndex("modified_time")));
        task.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
        task.setUploadStatus(cursor.getInt(cursor.getColumnIndex("file_uploaded_status")));
        task.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        task.setTaskId(cursor.getInt(cursor.getColumnIndex("taskid")));
        task.setBusyHourTime(cursor.getLong(cursor.getColumnIndex("busy_hour_time")));
        task.setTestStopTime(cursor.getLong(cursor.getColumnIndex("testend_time")));
        task.setTaskServiceStatus(cursor.getInt(cursor.getColumnIndex("task_service_status")));
        task.setTaskUploadModifiedTime(cursor.getLong(cursor.getColumnIndex("file_uploaded_modified_time")));
        task.setLoginId(cursor.getString(cursor.getColumnIndex("loginId")));
        task.setOperatorNameDualSim(cursor.getString(cursor.getColumnIndex("operator_name")));
        task.setSimStatus(cursor.getString(cursor.getColumnIndex("sim_status")));
        task.setIsDualSim(cursor.getString(cursor.getColumnIndex("is_dual_sim")));

        String url = cursor.getString(cursor.getColumnIndex("work_order_urls"));
        task.setUrl(url);

        task.setScripts(WebPerformanceCsvManager.getInstance(context).parseScriptList(url));

        if (!cursor.isNull(cursor.getColumnIndex("start_date_test_end_time"))) {
            task.setStartDateTestEndTime(cursor.getLong(cursor.getColumnIndex("start_date_test_end_time")));
        }

        if (!cursor.isNull(cursor.getColumnIndex("end_date_test_end_time"))) {
            task.setEndDateTestEndTime(cursor.getLong(cursor.getColumnIndex("end_date_test_end_time")));
        }
        return task;
    }


    /**
     * Returns false without querying when either argument is null. Otherwise it returns true when
     * at least one row matches both status and taskid, since moveToNext on a fresh cursor succeeds
     * only if a row exists.
     */
    public boolean hasWorkOrderTaskWithStatus(String status, String taskId) {

        WptLogger.logDebug(TAG, "getWorkOrderTaskByStatus() status: " + status + " taskId : " + taskId);
        Cursor cursor = null;

        if (taskId != null && status != null) {
            cursor = queryTasksWhereOrdered(TABLE_WORK_ORDER_TASK,
                    "status=? AND taskid=?",
                    new String[]{status, taskId});
        }
        if (cursor != null) {
            boolean found = cursor.moveToNext();
            cursor.close();
            return found;
        }
        return false;
    }


    /**
     * Joins the ids with ", " into an IN list. For example, [4, 7, 9] gives DELETE FROM
     * table_workorder_task WHERE taskid IN (4, 7, 9);.
     */
    public void deleteTasks(List<Integer> list) {
        WptLogger.logDebug("modified-test", "Deleting tasklist : " + list.toArray());
        SQLiteDatabase helper = getReadableDatabase();
        String query = TextUtils.join(", ", list);
        Log.d(TAG, "delete workOrder list " + query);

        String sqlQuery = String.format(Locale.US,
                "DELETE FROM " + TABLE_WORK_ORDER_TASK + " WHERE taskid IN (%s);", query);
        helper.execSQL(sqlQuery);

    }
}
