/*
 * Stores scheduled test work orders in SQLite as a three-level tree: a work order row, its recipe
 * rows and each recipe's script rows, linked by foreign keys with ON DELETE CASCADE. It also
 * creates the status, user and history tables and adds columns to older schemas through idempotent
 * ALTER steps. insertWorkOrder writes the tree top-down, and cursorToWorkOrder, loadRecipes and
 * getWorkOrderById read it back with one extra query per recipe. The today-due, upcoming and
 * past-due lists compare each work order's stored dates and daily start time with the current
 * clock. The past-due pass also cancels alarms for expired rows and deletes them. One shared
 * instance and its Context back all of these calls.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.welvador.nvengineer.recipes.beans.Recipe;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.nvengineer.recipes.beans.RecipeWorkOrderStatus;
import com.welvador.nvengineer.recipes.beans.Script;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A SQLiteOpenHelper subclass. Code that calls getInstance shares one object, and through it one
 * underlying connection pool, rather than opening the database file several times.
 */
public class RecipeDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set on the first getInstance call and returned by every later call. The Context from that
     * first call is the one kept.
     */
    public static RecipeDatabaseHelper instance;
    /**
     * Passed to NetworkParamHelper, SyncScheduler and WorkOrderUtil lookups and used as the
     * default context in the past-due alarm cancellation.
     */
    public Context context;
    public String TAG = "RecipeDBController";

    public RecipeDatabaseHelper(Context context) {
        // The null cursor factory selects the default cursors. Version 9 is the schema version:
        // when a stored database has a lower number, the helper calls onUpgrade with the old
        // number before handing out a connection.
        super(context,
                "NetVelocityEngineerRecipe.db",
                null,
                9);
        this.context = context;
    }

    /**
     * Lazy check-then-create. The argument only matters on the first call; later calls ignore it
     * and return the existing helper.
     */
    public static RecipeDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RecipeDatabaseHelper(context);
        }
        return instance;
    }

    // ================= ON CONFIGURE =================

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // onConfigure runs before onCreate, onUpgrade and onOpen. Enabling foreign keys here makes
        // the CASCADE clauses take effect, so deleting a work order removes its recipes, and
        // deleting a recipe removes its scripts.
        super.onConfigure(db);
        db.setForeignKeyConstraintsEnabled(true);
    }

    // ================= ON CREATE =================

    @Override
    public void onCreate(SQLiteDatabase db) {

        AppLogger.logInfo(
                TAG,
                "onCreate Called");

        // All CREATE statements share one try. An SQLException on one skips the statements after
        // it and is only logged, so the helper carries on with whatever tables exist.
        try {

            // workorder_id has no AUTOINCREMENT and is supplied by the caller (getWorkOrderIdPK in
            // insertWorkOrder). task_id is a separate key used by the status update, the delete
            // and the task-id lookup. start_time holds seconds, as the conversion in
            // getWorkOrdersInRange shows. upload_status defaults to 0 for rows that omit it.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_recipe_workorder(workorder_id INTEGER PRIMARY KEY NOT NULL, "
                    + "waiting_period INTEGER, start_time INTEGER, start_date INTEGER, modified_date TEXT, "
                    + "iteration INTEGER, workorder_name TEXT, end_date INTEGER, duration INTEGER, status TEXT, "
                    + "task_id INTEGER, upload_status INTEGER DEFAULT 0, start_date_test_start_time INTEGER, "
                    + "end_date_test_start_time INTEGER, operator_sim_slot TEXT, is_dual_sim TEXT, "
                    + "script_server_ip TEXT, script_server_test_mode TEXT, busy_hour INTEGER)");

            // recipe_id is generated and later reused as the parent key for scripts. workorder_id
            // links each recipe to its work order and cascades on delete.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_recipe_recipes(recipe_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "recipe_name TEXT, workorder_id INTEGER, FOREIGN KEY (workorder_id) REFERENCES "
                    + "table_recipe_workorder (workorder_id) ON DELETE CASCADE)");

            // Scripts hang off a recipe and cascade with it. script_wo_id is filled later by
            // updateScriptWorkOrderId, and script_upload_status stays NULL until
            // updateScriptUploadStatus sets it.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_recipe_script(script_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "script_name TEXT, count INTEGER, time INTEGER, duration LONG, callSetupTime LONG, "
                    + "file_size LONG, resolutions TEXT, video_test_url TEXT, wpt_test_url TEXT, recipe_id INTEGER, "
                    + "script_upload_status INTEGER  DEFAULT NULL, script_wo_id TEXT, FOREIGN KEY (recipe_id) "
                    + "REFERENCES table_recipe_recipes (recipe_id) ON DELETE CASCADE)");

            // This table has no primary key. No method in this class reads or writes it.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_user(user_id INTEGER ,user_name TEXT,check_sum TEXT,"
                    + "user_type TEXT,refresh_token TEXT,access_token TEXT, modified_time LONG,username TEXT)");

            // Task statuses keyed by the text column _task_id. _sync_status is the filter used by
            // getStatusesBySyncStatus, and deleteTaskStatus removes rows by _task_id.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_recipe_status(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "_task_id TEXT, _reason TEXT, _sync_status INTEGER)");

            // A wide measurement table that no method in this class reads or writes. Its
            // workorder_id, recipe_id and script_wo_id columns are TEXT, unlike the INTEGER keys
            // of the recipe tables.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_history(history_id INTEGER PRIMARY KEY,"
                    + "started_on LONG,ended_on LONG,mnc LONG,mcc LONG,pci INTEGER,cell_id INTEGER,tac INTEGER,"
                    + "lac INTEGER,psc INTEGER,latitude DOUBLE,longitude DOUBLE,security_type TEXT,ssid TEXT,"
                    + "bssid TEXT,channel INTEGER,min_snr INTEGER, max_snr INTEGER, avg_snr INTEGER, "
                    + "min_noise REAL, max_noise REAL, avg_noise REAL,min_signal FLOAT,max_signal FLOAT,"
                    + "avg_signal FLOAT,frequency INTEGER,min_linkSpeed FLOAT,max_linkSpeed FLOAT,"
                    + "avg_linkSpeed FLOAT,min_rsrp INTEGER, max_rsrp INTEGER, avg_rsrp INTEGER, "
                    + "min_rsrq INTEGER, max_rsrq INTEGER, avg_rsrq INTEGER, min_rssi INTEGER, max_rssi INTEGER, "
                    + "avg_rssi INTEGER,min_sinr FLOAT,max_sinr FLOAT,avg_sinr FLOAT,min_rxlevel INTEGER,"
                    + "max_rxlevel INTEGER,avg_rxlevel INTEGER,min_rxq INTEGER,max_rxq INTEGER,avg_rxq INTEGER,"
                    + "min_rscp INTEGER,max_rscp INTEGER,avg_rscp INTEGER,min_ecno INTEGER,max_ecno INTEGER,"
                    + "avg_ecno INTEGER,min_ecio INTEGER,max_ecio INTEGER,avg_ecio INTEGER,network_subtype TEXT,"
                    + "network_type TEXT,min_ul_rate DOUBLE,max_ul_rate DOUBLE,avg_ul_rate DOUBLE,"
                    + "min_dl_rate DOUBLE,max_dl_rate DOUBLE,avg_dl_rate DOUBLE,dl_points TEXT,ul_points TEXT,"
                    + "min_latency DOUBLE,max_latency DOUBLE,avg_latency DOUBLE,pckt_transmitted DOUBLE,"
                    + "pckt_received DOUBLE,pckt_loss DOUBLE,latency_time DOUBLE,jitter DOUBLE,"
                    + "client_operator_name TEXT,client_ping_ip_address TEXT,destination_ping_ip_address TEXT,"
                    + "browsing_url1 TEXT,browsing_url2 TEXT,browsing_url3,url1_responsecode INTEGER,"
                    + "url2_responsecode INTEGER,url3_responsecode INTEGER,url1_browsing_time REAL,"
                    + "url2_browsing_time REAL,url3_browsing_time REAL,avg_browsing_time REAL,is_uploaded INTEGER,"
                    + "imsi TEXT,imei TEXT,make TEXT,model TEXT,device_os TEXT,address TEXT,star_rating INTEGER,"
                    + "netvelocityId TEXT, versionName TEXT, nvModule TEXT, baseband TEXT, buildNumber TEXT, "
                    + "cpuUsage TEXT, memoryUsage TEXT, macAddress TEXT,isDualSimCardReady INTEGER, "
                    + "isEcNoCaptured INTEGER,isRxQualityCaptured INTEGER,isWiFiRssiCaptured INTEGER,"
                    + "isWiFiSnrCaptured INTEGER,gpsStatus TEXT,band TEXT,mobileNumber TEXT,internalIp TEXT,"
                    + "user_comment TEXT,charger_connected_status INTEGER,battery_level TEXT,voltage TEXT,"
                    + "temperature TEXT,user_id INTEGER,active_test_type TEXT,neighboursInfo TEXT,"
                    + "nearestServerCity TEXT,nearestServerIP TEXT,networkTypeWhenWifi TEXT,"
                    + "operatorNameWhenWifi TEXT,ipV4 TEXT,ipV6 TEXT,location_source TEXT, wifi_min_rssi INTEGER, "
                    + "wifi_max_rssi INTEGER, wifi_avg_rssi INTEGER,notification_id TEXT,isEnterprise TEXT,"
                    + "deviceChipset TEXT,deviceSerialNo TEXT,deviceSOCModel TEXT,deviceCoreArch TEXT,"
                    + "isManual TEXT, ueLocationIndoorOutdoor TEXT, ueCellType TEXT, nearestServerFrom TEXT, "
                    + "nearestServerFetchTime LONG, serverlatitude DOUBLE, serverlongitude DOUBLE, sites TEXT,"
                    + "isDciEnabled INTEGER,wifiScanList TEXT, mfrName TEXT, modelNumber TEXT, serialNumber TEXT, "
                    + "deviceMac TEXT, eanNumber TEXT, workorder_id TEXT, recipe_id TEXT, script_wo_id TEXT, "
                    + "internal_ip TEXT, external_ip TEXT, android_id TEXT)");
        } catch (SQLException e) {
            // The exception is logged and not rethrown. The helper therefore completes onCreate
            // normally and records the schema version, so onCreate is not run again for this file.
            AppLogger.logInfo(TAG, "Error while inserting: " + e.getMessage());
        }

        // Logged whether or not the try block above finished.
        AppLogger.logInfo(TAG,
                "onCreate(): tables created");
    }

    // ================= FOREIGN KEY IN ON OPEN =================

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    // ================= UPGRADE =================

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The helper calls onUpgrade only when the stored version is below the requested one, so
        // this test holds on that path. A direct call with equal or reversed numbers does nothing.
        if (oldVersion < newVersion) {

            // One try covers every upgrade step. The first failure skips the remaining steps and
            // is only logged, and the helper still records the new version afterwards.
            try {

                AppLogger.logDebug(TAG,"onUpgrade(): updating database "+"oldversion->"+oldVersion+" newversion->"+newVersion);
                // Runs before the ALTERs. Its CREATE TABLE IF NOT EXISTS statements only add tables
                // an older schema lacks, whole, and leave existing tables and their data untouched.
                // That is why new columns on existing tables must be added below.
                onCreate(db);
                // Each step checks the column first through columnExists, so the same sequence can
                // run against a schema from any older version without duplicate-column errors.
                addColumnWithDefault(db, "table_user", "username", "TEXT");
                addColumnWithDefault(db, "table_recipe_script", "wpt_test_url", "TEXT");
                // addColumn takes the type verbatim, so the DEFAULT 0 given here applies. Existing
                // rows then read upload_status as 0, the same default that onCreate declares.
                addColumn(db, "table_recipe_workorder",
                        "upload_status",
                        "INTEGER DEFAULT 0");

                // DEFAULT NULL is written out here because addColumn does not append one.
                addColumn(db, "table_recipe_script",
                        "script_upload_status",
                        "INTEGER DEFAULT NULL");

                // Existing scripts get NULL in script_wo_id until updateScriptWorkOrderId sets it.
                addColumn(db, "table_recipe_script",
                        "script_wo_id", "TEXT DEFAULT NULL");

                // This column and the next bound the SQL overlap test in getWorkOrdersInRange.
                // Rows that predate them hold NULL, which makes both comparisons unknown, so such
                // rows do not match that query.
                addColumnWithDefault(db, "table_recipe_workorder",
                        "start_date_test_start_time", "INTEGER");

                addColumnWithDefault(db, "table_recipe_workorder",
                        "end_date_test_start_time", "INTEGER");

                // Read back into setBusyHourTime by both work-order mappers.
                addColumnWithDefault(db, "table_recipe_workorder",
                        "busy_hour",
                        "INTEGER");

                // Filled from getServerIp on insert.
                addColumnWithDefault(db, "table_recipe_workorder",
                        "script_server_ip",
                        "TEXT");

                // Filled from getTestType on insert.
                addColumnWithDefault(db, "table_recipe_workorder",
                        "script_server_test_mode",
                        "TEXT");

                // onCreate above already issued the same statement, so IF NOT EXISTS turns this
                // run into a no-op when the table is present.
                db.execSQL("CREATE TABLE IF NOT EXISTS table_recipe_status"
                        + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "_task_id TEXT, _reason TEXT, " +
                        "_sync_status INTEGER)");
            } catch (Exception e) {
                // The message is logged and the trace printed. The exception does not reach the
                // helper, which goes on to record the new version.
                AppLogger.logDebug(TAG, "onUpgrade Exception-->" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends DEFAULT NULL to the given type. For example, ("table_user", "username", "TEXT") runs
     * "ALTER TABLE table_user ADD COLUMN username TEXT DEFAULT NULL". Table and column are
     * concatenated into the SQL, so callers pass fixed names.
     */
    public final void addColumnWithDefault(SQLiteDatabase db, String table,
                                      String column, String type) {

        // columnExists also returns false when the table itself is missing. In that case the ALTER
        // throws, and onUpgrade catches it.
        if (!columnExists(db, table, column)) {
            db.execSQL("ALTER TABLE " + table +
                    " ADD COLUMN " + column +
                    " " + type +
                    " DEFAULT NULL");
        }
    }

    /**
     * Looks for a work order by its primary key. A null argument becomes the text "null", which
     * matches no INTEGER key, so the result is false.
     */
    public boolean workOrderExists(Long workOrderId) {
        Cursor cursor = queryTable(
                "table_recipe_workorder",
                "workorder_id=?",
                new String[]{workOrderId + ""}
        );

        // The count is taken before the cursor is closed; the cursor is released on both outcomes.
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike addColumnWithDefault, the type string is used as given, so a caller that wants a
     * default includes it (for example "INTEGER DEFAULT 0").
     */
    public final void addColumn(SQLiteDatabase db, String table,
                           String column, String type) {

        if (!columnExists(db, table, column)) {
            db.execSQL("ALTER TABLE " + table +
                    " ADD COLUMN " + column +
                    " " + type);
        }
    }

    // ================= COLUMN CHECK =================

    public static boolean columnExists(SQLiteDatabase db,
                                        String table,
                                        String column) {

        // Starts as null so that the finally block can tell whether the query ever opened a
        // cursor.
        Cursor cursor = null;
        boolean exists = false;

        try {

            // LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
            // the schema can be checked without reading data.
            cursor = db.rawQuery(
                    "SELECT * FROM " + table + " LIMIT 0",
                    null);

            int index = cursor.getColumnIndex(column);

            // getColumnIndex returns -1 for a name the result set does not contain.
            exists = index != -1;

        } catch (Exception ignored) {

        } finally {

            // Closed on success and after a failed query alike. A missing table ends up as exists
            // == false.
            if (cursor != null)
                cursor.close();
        }

        return exists;
    }

    ///////////////////////////
    // database helper functions
    ///////////////////////////
    public void insertTaskStatus(RecipeWorkOrderStatus status) {
        // _id is generated by AUTOINCREMENT, so only the three value columns are set.
        ContentValues values = new ContentValues();
        values.put("_task_id", status.getTaskId());
        values.put("_reason", status.getReason());
        values.put("_sync_status", status.getSyncStatus());
        // The row id returned by insertRow is not used here.
        insertRow("table_recipe_status", values);
    }

    /**
     * Writes the work order row with only its non-null fields, so omitted columns take table
     * defaults (upload_status 0, others NULL). It then inserts each recipe that has scripts and
     * that recipe's scripts. A null holder writes nothing. The return of SQLiteDatabase.insert is
     * not checked, so a duplicate workorder_id does not stop the recipe and script inserts below.
     */
    public void insertWorkOrder(RecipeWorkOrderHolder workOrder,String status) {

        ContentValues values = new ContentValues();

        if (workOrder != null) {

            if (workOrder.getWorkOrderIdPK() != null)
                values.put("workorder_id", workOrder.getWorkOrderIdPK());

            if (workOrder.getWaitingPeriod() != null)
                values.put("waiting_period", workOrder.getWaitingPeriod());

            if (workOrder.getStartTime() != null)
                values.put("start_time", workOrder.getStartTime());

            if (workOrder.getStartDate() != null)
                values.put("start_date", workOrder.getStartDate());

            if (workOrder.getModifiedDate() != null)
                values.put("modified_date", workOrder.getModifiedDate());

            if (workOrder.getIteration() != null)
                values.put("iteration", workOrder.getIteration());

            // The holder's getId is stored as workorder_name. The primary key comes from
            // getWorkOrderIdPK instead.
            if (workOrder.getId() != null)
                values.put("workorder_name", workOrder.getId());

            if (workOrder.getEndDate() != null)
                values.put("end_date", workOrder.getEndDate());

            if (workOrder.getDuration() != null)
                values.put("duration", workOrder.getDuration());

            if (workOrder.getTaskId() != null)
                values.put("task_id", workOrder.getTaskId());

            // The status comes from the parameter, not from the holder.
            if (status!=null)
                values.put("status", status);

            // The holder's script upload status is stored in the work order's upload_status
            // column.
            if (workOrder.getScriptUploadStatus() != null)
                values.put("upload_status", workOrder.getScriptUploadStatus());

            if (workOrder.getStartDateTestStartTime() != null)
                values.put("start_date_test_start_time",
                        workOrder.getStartDateTestStartTime());

            if (workOrder.getEndDateTestStartTime() != null)
                values.put("end_date_test_start_time",
                        workOrder.getEndDateTestStartTime());

            if (workOrder.getBusyHourTime() != null)
                values.put("busy_hour", workOrder.getBusyHourTime());
            if (workOrder.getOperatorSimSlot() != null)
                values.put("operator_sim_slot", workOrder.getOperatorSimSlot());

            // On API levels above LOLLIPOP_MR1, the holder's dual-SIM value is stored only when
            // NetworkParamHelper reports a dual-SIM phone. In every other case the text "false" is
            // stored.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (NetworkParamHelper.getInstance(context).isDualSimPhone())
                    values.put("is_dual_sim", workOrder.getIsDualSim());
                else values.put("is_dual_sim", "false");
            } else {
                values.put("is_dual_sim", "false");
            }

            if (workOrder.getOperatorSimSlot() != null)
                values.put("operator_sim_slot", workOrder.getOperatorSimSlot());

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (NetworkParamHelper.getInstance(context).isDualSimPhone())
                    values.put("is_dual_sim", workOrder.getIsDualSim());
                else values.put("is_dual_sim", "false");
            } else {
                values.put("is_dual_sim", "false");
            }

            // Server address and test mode go to the script_server_* columns that
            // cursorToWorkOrder reads back.
            if (workOrder.getServerIp() != null) {
                values.put("script_server_ip", workOrder.getServerIp());
            }

            if (workOrder.getTestType() != null) {
                values.put("script_server_test_mode", workOrder.getTestType());
            }

            // The work order row is inserted first. Recipes then reference workorder_id through
            // the holder's key, not through this call's returned row id.
            insertRow("table_recipe_workorder", values);

            // Recipes
            List<Recipe> recipes = workOrder.getRecipes();
            ContentValues recipeValues;
            ContentValues scriptValues;
            // A null or empty recipe list leaves only the work order row.
            if (recipes != null && recipes.size() > 0) {
                for (Recipe recipe : recipes) {
                    recipeValues = new ContentValues();

                    if (recipe != null) {
                        // When a recipe's id is null, neither column is set for that recipe.
                        if (recipe.getId() != null) {
                            recipeValues.put("recipe_name", recipe.getId());
                            recipeValues.put("workorder_id", workOrder.getWorkOrderIdPK());
                        }

                        List<Script> scripts = recipe.getScripts();
                        // A recipe row is inserted only when the recipe has at least one script,
                        // so recipes without scripts are not stored.
                        if (scripts != null && scripts.size() > 0) {
                            // The generated recipe_id becomes the parent key of every script
                            // inserted in the loop below.
                            long recipeId = insertRow("table_recipe_recipes", recipeValues);

                            for (Script script : scripts) {
                                scriptValues = new ContentValues();

                                if (script != null) {
                                    if (script.getName() != null)
                                        scriptValues.put("script_name", script.getName());

                                    if (script.getCount() != null)
                                        scriptValues.put("count", script.getCount());

                                    if (script.getTime() != null)
                                        scriptValues.put("time", script.getTime());

                                    // The resolution list is stored as one text value.
                                    // cursorToScript splits it with
                                    // SyncScheduler.splitCommaSeparated, so the join and the split
                                    // must use the same format.
                                    if (script.getResolutions() != null) {
                                        scriptValues.put(
                                                "resolutions",
                                                SyncScheduler.getInstance(context)
                                                        .joinResolutions(
                                                                script.getResolutions()
                                                        ));
                                    }

                                    if (script.getDuration() != null)
                                        scriptValues.put(
                                                "duration",
                                                script.getDuration()
                                        );

                                    if (script.getCallSetupTime() != null)
                                        scriptValues.put(
                                                "callSetupTime",
                                                script.getCallSetupTime()
                                        );

                                    if (script.getFileSize() != null)
                                        scriptValues.put(
                                                "file_size",
                                                script.getFileSize()
                                        );

                                    if (script.getUrl() != null)
                                        scriptValues.put("video_test_url", script.getUrl());

                                    if (script.getWptUrl() != null)
                                        scriptValues.put("wpt_test_url", script.getWptUrl());

                                    // Set for each non-null script. Null entries in the script
                                    // list are skipped entirely.
                                    scriptValues.put("recipe_id", recipeId);
                                    insertRow("table_recipe_script", scriptValues);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Filters in two stages. SQL keeps rows whose [start_date_test_start_time,
     * end_date_test_start_time] window overlaps [rangeStart, rangeEnd]. Java then keeps a row only
     * if today's run moment falls inside the range. Overlap example: window [100, 200] and range
     * [150, 300] give 200 >= 150 and 100 <= 300, so the row is selected. Both ends are inclusive.
     */
    public List<RecipeWorkOrderHolder> getWorkOrdersInRange(long rangeStart, long rangeEnd) {

        List<RecipeWorkOrderHolder> recipes = new ArrayList<>();

        // Fetch workorders whose test window overlaps the range
        String whereClause =
                "end_date_test_start_time >=? AND " +
                        "start_date_test_start_time <=? ";

        // The bounds are bound as strings. The INTEGER affinity of the compared columns makes
        // SQLite compare them as numbers.
        Cursor workCursor = queryTable(
                "table_recipe_workorder",
                whereClause,
                new String[]{
                        String.valueOf(rangeStart),
                        String.valueOf(rangeEnd)
                }
        );

        while (workCursor != null && workCursor.moveToNext()) {

            // Each mapped row also loads its recipes and scripts, which adds queries per row.
            RecipeWorkOrderHolder workOrder = cursorToWorkOrder(workCursor);
            WptLogger.logDebug(TAG,"All List WO from DB:"+ workOrder.toString());

            if (workOrder.getStartTime() != null) {

                // convert seconds → millis once
                long startTimeMillis =
                        workOrder.getStartTime() * 1000L;

                // The same day start is used for every row, so a row's own start_date does not
                // shift this moment.
                long midnight = WorkOrderUtil.getTodayStartMillis();

                // With day start M and start_time 3600, workOrderTime is M + 3,600,000, one hour
                // after M.
                long workOrderTime = midnight + startTimeMillis;

                WptLogger.logDebug(TAG, "startTime: " + startTimeMillis +
                        " midnightMillis: " + midnight +
                        " workOrderTime: " + workOrderTime);

                // Inclusive on both ends, matching the SQL comparisons above.
                if (workOrderTime >= rangeStart && workOrderTime <= rangeEnd) {
                    WptLogger.logDebug(TAG, "add workorder in list");
                    recipes.add(workOrder);
                }
            }
        }

        // The cursor is closed after the loop, including when the loop ran no rows.
        if (workCursor != null) workCursor.close();
        return recipes;
    }

    /**
     * Returns every status row with the given _sync_status. The int is bound as text, and an empty
     * list comes back when nothing matches.
     */
    public List<RecipeWorkOrderStatus> getStatusesBySyncStatus(int status) {
        List<RecipeWorkOrderStatus> statusList = new ArrayList<>();
        String where = "_sync_status=? ";
        String[] val = new String[]{status + ""};
        Cursor cursor = queryTable("table_recipe_status", where, val);
        RecipeWorkOrderStatus recipeWorkOrderStatus;
        while (cursor != null && cursor.moveToNext()) {
            // cursorToStatus reads the cursor's current row; the loop has already advanced it.
            recipeWorkOrderStatus = cursorToStatus(cursor);
            statusList.add(recipeWorkOrderStatus);
        }

        if (cursor != null) cursor.close();
        return statusList;
    }

    // get all workorders
    public List<RecipeWorkOrderHolder> getAllWorkOrders() {
        // Every work order, sorted by start_date ascending. Each row is expanded into recipes and
        // scripts by cursorToWorkOrder.
        Cursor cursor = queryWorkOrdersOrdered("table_recipe_workorder", null, null);
        List<RecipeWorkOrderHolder> recipes = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            recipes.add(cursorToWorkOrder(cursor));
        }
        if (cursor != null) cursor.close();
        return recipes;
    }

    public long getMaxModifiedTime() {
        // The query selects modified_date alongside MAX(modified_date). With MAX, SQLite takes the
        // bare column from the row that holds the maximum, so reading modified_date yields that
        // maximum.
        Cursor cursor = queryMaxModifiedDate("table_recipe_workorder");
        AppLogger.logDebug("modifiedTest-> ", cursor + "");
        // 0 is returned when no cursor or no first row is available.
        long maxModifiedDate = 0;
        if (cursor != null && cursor.moveToFirst()) {
            AppLogger.logDebug("modifiedTest->", "getMaxModifiedTime:" + cursor.getLong(cursor.getColumnIndex("modified_date")));
            maxModifiedDate = cursor.getLong(cursor.getColumnIndex("modified_date"));
        }
        if (cursor != null) cursor.close();
        return maxModifiedDate;
    }

    /**
     * script_id is the primary key, so the returned count is 0 when the script is absent and 1
     * otherwise.
     */
    public long updateScriptWorkOrderId(long scriptId, String workOrderId) {
        ContentValues argValues = new ContentValues();
        argValues.put("script_wo_id", workOrderId);
        long rowId = updateRows("table_recipe_script", argValues, "script_id=?", new String[]{scriptId + ""});
        return rowId;
    }

    /**
     * Updates every script sharing the given script_wo_id and returns how many changed. It also
     * returns 0 when an exception is caught.
     */
    public long updateScriptUploadStatus(Integer uploadStatus, String workOrderId) {
        try {
            ContentValues argValues = new ContentValues();
            argValues.put("script_upload_status", uploadStatus);
            long rowId = updateRows("table_recipe_script", argValues, "script_wo_id=?", new String[]{workOrderId + ""});
            return rowId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The taskId argument is matched against workorder_id, not task_id. The method returns the
     * number of rows changed.
     */
    public long updateWorkOrderModifiedTime(String modifiedTime, Long taskId) {
        AppLogger.logDebug(TAG, "inside updateTaskModifiedTime " + "Moidfied time " + modifiedTime + " taskId " + taskId);
        ContentValues argValues = new ContentValues();

        argValues.put("modified_date", modifiedTime);

        long rowId = updateRows("table_recipe_workorder",
                argValues,
                "workorder_id=?",
                new String[]{"" + taskId});

        return rowId;
    }

    /**
     * Matches on the task_id column. The Long time goes into the TEXT column modified_date.
     * Failures are only logged, and the row count is not returned.
     */
    public void updateWorkOrderStatus(Long taskId, Long modifiedTime, String status) {
        try {

            ContentValues argValues = new ContentValues();

            argValues.put("modified_date", modifiedTime);
            argValues.put("status", status);

            updateRows("table_recipe_workorder",
                    argValues,
                    "task_id=?",
                    new String[]{"" + taskId});
        } catch (Exception e) {
            WptLogger.logDebug(TAG, "Exception updateTaskModifiedTime() " + e.getMessage());
        }
    }

    /**
     * Removes every status row for that task id.
     */
    public void deleteTaskStatus(String taskId) {
        String where = "_task_id=?";
        String[] val = new String[]{taskId + ""};
        deleteRows("table_recipe_status", where, val);
    }

    /**
     * Checks whether the given column of the current row is null.
     */
    public final boolean isColumnNull(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (cursor.isNull(columnIndex))
            return true;
        else return false;
    }


    /**
     * Matches the taskId argument against workorder_id. Returns the number of rows changed, or 0
     * when an exception is caught.
     */
    public long updateUploadStatusByWorkOrderId(int status, Long taskId) {

        try {
            AppLogger.logDebug(TAG, "updateUploadStatusByTaskId status-->" + status + " taskid-->" + taskId);
            ContentValues argValues = new ContentValues();

            argValues.put("upload_status", status);

            long rowId = updateRows("table_recipe_workorder",
                    argValues,
                    "workorder_id=?",
                    new String[]{"" + taskId});

            return rowId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Matches the task_id column. With foreign keys on, the delete cascades to the work order's
     * recipes and their scripts. Returns the number of work order rows deleted.
     */
    public long deleteWorkOrderByTaskId(String taskId) {

        AppLogger.logDebug(TAG, "deleteTaskById " + taskId);

        String where = "task_id=?";
        String[] val = new String[]{taskId + ""};
        long rowId = deleteRows("table_recipe_workorder", where, val);

        return rowId;
    }

    //////////////////////////
    // sql related functions
    //////////////////////////
    public final Cursor queryTable(String tableName, String selectClause, String[] selectionArgs) {
        // Returns every column of matching rows, with no grouping or order. The caller owns the
        // cursor and must close it.
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query(
                tableName,
                null,
                selectClause,
                selectionArgs,
                null,
                null,
                null);
        return cursor;
    }

    /**
     * Keeps the workorder_id of the last matching row. For example, rows 5 then 7 in cursor order
     * give 7. Returns 0 when nothing matches.
     */
    public int getWorkOrderIdByTaskId(int taskId) {
        String where = "task_id=?";
        String[] args = new String[]{taskId + ""};
        Cursor cursor = queryTable("table_recipe_workorder", where, args);
        int workOrderId = 0;
        while (cursor.moveToNext()) {
            workOrderId = cursor.getInt(cursor.getColumnIndex("workorder_id"));
        }
        cursor.close();
        return workOrderId;
    }

    /**
     * Runs "select * from <table> ORDER BY start_date". The SQL has no placeholders, and every
     * caller here passes null arguments.
     */
    public final Cursor queryWorkOrdersOrdered(String tableName, String where, String[] args) {
        String orderBy = " ORDER BY start_date";
        SQLiteDatabase database = this.getReadableDatabase();
        String query = "select *  from " + tableName + orderBy;
        Cursor cursor = database.rawQuery(query, args);
        return cursor;
    }

    public final Cursor queryMaxModifiedDate(String tableName) {
        // Produces one row: the bare modified_date column plus its MAX. getMaxModifiedTime reads
        // the bare column.
        String query = "select modified_date, MAX(modified_date) from " + tableName;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor output = database.rawQuery(query, null);

        return output;
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, without throwing.
     */
    public final long insertRow(String tableName, ContentValues contentValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        return database.insert(tableName, null, contentValues);
    }

    public final long updateRows(String tableName, ContentValues values, String where, String[] args) {
        SQLiteDatabase database = this.getWritableDatabase();
        // The int row count is widened to long for callers.
        int rows = database.update(tableName, values, where, args);
        return rows;

    }

    public final long deleteRows(String tableName, String where, String[] args) {
        // args[0] is read for the log, so callers must pass at least one argument. Every caller in
        // this class passes exactly one.
        AppLogger.logDebug("modified-test", "Deleting tasks workorder id : " + args[0]);

        SQLiteDatabase database = this.getWritableDatabase();
        int rows = database.delete(tableName, where, args);
        return rows;
    }

    /**
     * Maps the cursor's current status row without moving it.
     */
    public final RecipeWorkOrderStatus cursorToStatus(Cursor cursor) {
        RecipeWorkOrderStatus status = new RecipeWorkOrderStatus();
        status.setTaskId(cursor.getString(cursor.getColumnIndex("_task_id")));
        status.setReason(cursor.getString(cursor.getColumnIndex("_reason")));
        status.setSyncStatus(cursor.getInt(cursor.getColumnIndex("_sync_status")));
        return status;
    }

    /**
     * Maps the current row and then calls loadRecipes, so each work order costs one recipe query
     * plus one script query per recipe. The caller positions the cursor.
     */
    public final RecipeWorkOrderHolder cursorToWorkOrder(Cursor cursor) {
        RecipeWorkOrderHolder workOrder = new RecipeWorkOrderHolder();
        workOrder.setWorkOrderIdPK(cursor.getLong(cursor.getColumnIndex("workorder_id")));
        workOrder.setId(cursor.getString(cursor.getColumnIndex("workorder_name")));
        workOrder.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
        workOrder.setWaitingPeriod(cursor.getLong(cursor.getColumnIndex("waiting_period")));
        workOrder.setStartDate(cursor.getLong(cursor.getColumnIndex("start_date")));
        workOrder.setModifiedDate(cursor.getString(cursor.getColumnIndex("modified_date")));
        workOrder.setIteration(cursor.getLong(cursor.getColumnIndex("iteration")));
        workOrder.setEndDate(cursor.getLong(cursor.getColumnIndex("end_date")));
        workOrder.setTaskId(cursor.getLong(cursor.getColumnIndex("task_id")));
        workOrder.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
        workOrder.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        // upload_status is read back into the script upload status, mirroring insertWorkOrder.
        workOrder.setScriptUploadStatus(cursor.getInt(cursor.getColumnIndex("upload_status")));
        workOrder.setStartDateTestStartTime(cursor.getLong(cursor.getColumnIndex("start_date_test_start_time")));
        workOrder.setEndDateTestStartTime(cursor.getLong(cursor.getColumnIndex("end_date_test_start_time")));
        workOrder.setBusyHourTime(cursor.getLong(cursor.getColumnIndex("busy_hour")));

        workOrder.setServerIp(cursor.getString(cursor.getColumnIndex("script_server_ip")));
        workOrder.setTestType(cursor.getString(cursor.getColumnIndex("script_server_test_mode")));
        workOrder.setOperatorSimSlot(cursor.getString(cursor.getColumnIndex("operator_sim_slot")));
        workOrder.setIsDualSim(cursor.getString(cursor.getColumnIndex("is_dual_sim")));

        // get recipes
        workOrder = loadRecipes(workOrder);

        return workOrder;
    }

    /**
     * Loads recipes by workorder_id and, for each recipe, its scripts by recipe_id. Each script
     * cursor is closed after its rows are read. The same holder is returned, with an empty list
     * when it has no recipes.
     */
    public final RecipeWorkOrderHolder loadRecipes(RecipeWorkOrderHolder workOrder) {
        List<Recipe> recipes = new ArrayList<>();
        String where = "workorder_id=?";
        String[] val = new String[]{workOrder.getWorkOrderIdPK() + ""};
        Cursor cursor = queryTable("table_recipe_recipes", where, val);
        Recipe recipe;
        int recipeId;
        List<Script> scripts;

        while (cursor.moveToNext()) {
            recipe = new Recipe();
            scripts = new ArrayList<>();
            recipe.setId(cursor.getString(cursor.getColumnIndex("recipe_name")));

            // scripts
            where = "recipe_id=?";
            // recipe_id is read as an int and bound as text for the script query.
            recipeId = cursor.getInt(cursor.getColumnIndex("recipe_id"));
            val = new String[]{recipeId + ""};
            Cursor scriptCursor = queryTable("table_recipe_script", where, val);

            while (scriptCursor.moveToNext()) {
                scripts.add(cursorToScript(scriptCursor));
            }
            recipe.setScripts(scripts);
            recipes.add(recipe);
            scriptCursor.close();
        }
        cursor.close();
        workOrder.setRecipes(recipes);
        return workOrder;
    }

    /**
     * Checks each column for NULL so the boxed fields stay null instead of taking the 0 that a
     * primitive read would give.
     */
    public final Script cursorToScript(Cursor cursor) {
        Script script = new Script();

        if (isColumnNull(cursor, "script_id"))
            script.setId(null);
        else script.setId(cursor.getLong(cursor.getColumnIndex("script_id")));

        if (isColumnNull(cursor, "script_name"))
            script.setName(null);
        else script.setName(cursor.getString(cursor.getColumnIndex("script_name")));

        if (isColumnNull(cursor, "count"))
            script.setCount(null);
        else script.setCount(cursor.getLong(cursor.getColumnIndex("count")));

        if (isColumnNull(cursor, "time"))
            script.setTime(null);
        else script.setTime(cursor.getLong(cursor.getColumnIndex("time")));

        if (isColumnNull(cursor, "duration"))
            script.setDuration(null);
        else script.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));

        if (isColumnNull(cursor, "callSetupTime"))
            script.setCallSetupTime(null);
        else script.setCallSetupTime(cursor.getLong(cursor.getColumnIndex("callSetupTime")));

        if (isColumnNull(cursor, "resolutions"))
            script.setResolutions(null);
        else {
            String reso = cursor.getString(cursor.getColumnIndex("resolutions"));
            // Reverses the join done in insertWorkOrder, turning the stored text back into a list.
            script.setResolutions(SyncScheduler.getInstance(context).splitCommaSeparated(reso));
        }

        if (isColumnNull(cursor, "file_size"))
            script.setFileSize(null);
        else script.setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));

        if (isColumnNull(cursor, "video_test_url"))
            script.setUrl(null);
        else script.setUrl(cursor.getString(cursor.getColumnIndex("video_test_url")));

        if (isColumnNull(cursor, "wpt_test_url"))
            script.setWptUrl(null);
        else script.setWptUrl(cursor.getString(cursor.getColumnIndex("wpt_test_url")));

        if (isColumnNull(cursor, "script_upload_status"))
            script.setUploadStatus(null);
        else script.setUploadStatus(cursor.getInt(cursor.getColumnIndex("script_upload_status")));

        if (isColumnNull(cursor, "script_wo_id"))
            script.setUniqueWoId(null);
        else script.setUniqueWoId(cursor.getString(cursor.getColumnIndex("script_wo_id")));

        return script;
    }

    public Script getScriptById(long id) {
        SQLiteDatabase database = this.getReadableDatabase();
        // The long id is concatenated into the SQL, so no bind arguments are passed.
        String query = "SELECT * FROM table_recipe_script WHERE script_id=" + id;
        Cursor cursor = database.rawQuery(query, new String[]{});
        // Moves to the matching row; script_id is the key, so at most one row matches.
        cursor.moveToNext();
        Script script = cursorToScript(cursor);
        cursor.close();
        return script;
    }

    /**
     * Returns a holder even when no row matches, with its fields unset. workorder_id is the key,
     * so the loop body runs at most once. The key field comes from the argument rather than from
     * the cursor.
     */
    public RecipeWorkOrderHolder getWorkOrderById(Long id) {
        String where = "workorder_id=?";
        String[] val = new String[]{id + ""};
        Cursor cursor = queryTable("table_recipe_workorder", where, val);


        RecipeWorkOrderHolder workOrder = new RecipeWorkOrderHolder();
        while (cursor.moveToNext()) {
            workOrder.setWorkOrderIdPK(id);
            workOrder.setId(cursor.getString(cursor.getColumnIndex("workorder_name")));
            workOrder.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
            workOrder.setWaitingPeriod(cursor.getLong(cursor.getColumnIndex("waiting_period")));
            workOrder.setStartDate(cursor.getLong(cursor.getColumnIndex("start_date")));
            workOrder.setModifiedDate(cursor.getString(cursor.getColumnIndex("modified_date")));
            workOrder.setIteration(cursor.getLong(cursor.getColumnIndex("iteration")));
            workOrder.setEndDate(cursor.getLong(cursor.getColumnIndex("end_date")));
            workOrder.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
            workOrder.setTaskId(cursor.getLong(cursor.getColumnIndex("task_id")));
            workOrder.setStatus(cursor.getString(cursor.getColumnIndex("status")));
            workOrder.setOperatorSimSlot(cursor.getString(cursor.getColumnIndex("operator_sim_slot")));
            workOrder.setIsDualSim(cursor.getString(cursor.getColumnIndex("is_dual_sim")));
            workOrder.setScriptUploadStatus(cursor.getInt(cursor.getColumnIndex("upload_status")));
            workOrder.setStartDateTestStartTime(cursor.getLong(cursor.getColumnIndex("start_date_test_start_time")));
            workOrder.setEndDateTestStartTime(cursor.getLong(cursor.getColumnIndex("end_date_test_start_time")));
            workOrder.setBusyHourTime(cursor.getLong(cursor.getColumnIndex("busy_hour")));
            workOrder.setTestType(cursor.getString(cursor.getColumnIndex("script_server_test_mode")));
            workOrder.setServerIp(cursor.getString(cursor.getColumnIndex("script_server_ip")));

            // Repeats loadRecipes inline: one recipe query, then one script query per recipe.
            List<Recipe> recipes = new ArrayList<>();
            where = "workorder_id=?";
            val = new String[]{id + ""};
            Cursor tCursor = queryTable("table_recipe_recipes", where, val);

            Recipe recipe;
            int recipeId;
            List<Script> scripts;

            while (tCursor.moveToNext()) {
                recipe = new Recipe();
                scripts = new ArrayList<>();
                recipe.setId(tCursor.getString(tCursor.getColumnIndex("recipe_name")));

                // scripts
                where = "recipe_id=?";
                recipeId = tCursor.getInt(tCursor.getColumnIndex("recipe_id"));
                val = new String[]{recipeId + ""};
                Cursor scriptCursor = queryTable("table_recipe_script", where, val);

                while (scriptCursor.moveToNext()) {
                    scripts.add(cursorToScript(scriptCursor));
                }
                recipe.setScripts(scripts);
                recipes.add(recipe);
                scriptCursor.close();
            }
            tCursor.close();
            workOrder.setRecipes(recipes);
        }
        cursor.close();
        return workOrder;
    }

    /**
     * Labels a work order "today_due_task" when its run today is still ahead. The run time is
     * start_time in seconds, converted to fractional hours and added to midnight. Rows are visited
     * in start_date order.
     */
    public List<RecipeWorkOrderHolder> getTodayDueWorkOrders() {

        Cursor cursor = queryWorkOrdersOrdered(
                "table_recipe_workorder",
                null, null);

        List<RecipeWorkOrderHolder> todayWorkList = new ArrayList<>();

        while (cursor != null && cursor.moveToNext()) {

            RecipeWorkOrderHolder recipeWorkOrder =
                    cursorToWorkOrder(cursor);

            // start_time is unboxed and passed as a float seconds value.
            float fractionHoursFromMillis =
                    WorkOrderUtil.getInstance(context)
                            .secondsToHoursFloat(
                                    (float) recipeWorkOrder.getStartTime());

            long currentTime = System.currentTimeMillis();

            // work order start time (midnight + startTime)
            long workOrderStartTime =
                    WptUtils.getMidnightPlusFractionalHours(
                            fractionHoursFromMillis);

            long endDate = recipeWorkOrder.getEndDate();
            long startDate = recipeWorkOrder.getStartDate();

            long next24Hours = WptUtils.addHoursMillis(endDate, 24);

            long todayStartTime = WptUtils.getTodayStartMillis();
            long tomorrowStartTime = WptUtils.getTomorrowStartMillis();

            // today due task logic
            if (todayStartTime <= endDate &&
                    workOrderStartTime > currentTime &&
                    workOrderStartTime < tomorrowStartTime &&
                    currentTime > startDate) {

                recipeWorkOrder.setType("today_due_task");
                todayWorkList.add(recipeWorkOrder);
            }
        }

        if (cursor != null) cursor.close();
        return todayWorkList;
    }

    /**
     * A work order is upcoming only when its start_date lies after the current time. Unlike the
     * today and past-due lists, no type label is set.
     */
    public List<RecipeWorkOrderHolder> getUpcomingWorkOrders() {

        Cursor cursor = queryWorkOrdersOrdered(
                "table_recipe_workorder",
                null, null);

        List<RecipeWorkOrderHolder> upcomingWorkList = new ArrayList<>();

        while (cursor != null && cursor.moveToNext()) {

            RecipeWorkOrderHolder recipeWorkOrder =
                    cursorToWorkOrder(cursor);

            float fractionHoursFromMillis =
                    WorkOrderUtil.getInstance(context)
                            .secondsToHoursFloat(
                                    (float) recipeWorkOrder.getStartTime());

            long currentTime = System.currentTimeMillis();

            // work order start time
            long workOrderStartTime =
                    WptUtils.getMidnightPlusFractionalHours(
                            fractionHoursFromMillis);

            long endDate = recipeWorkOrder.getEndDate();
            long startDate = recipeWorkOrder.getStartDate();

            long next24Hours = WptUtils.addHoursMillis(endDate, 24);

            long todayStartTime = WptUtils.getTodayStartMillis();
            long tomorrowStartTime = WptUtils.getTomorrowStartMillis();

            // upcoming task logic
            if (currentTime < startDate) {
                upcomingWorkList.add(recipeWorkOrder);
            }
        }

        if (cursor != null) cursor.close();
        return upcomingWorkList;
    }
    /**
     * Rebuilds a PendingIntent matching the scheduled one: the same RecipeWorkOrderService
     * component and request code (int) workOrderId. AlarmManager.cancel finds it because
     * PendingIntent matching ignores flags. The long is truncated to int, so the scheduler must
     * use the same cast for the codes to match. Exceptions are printed and not rethrown.
     */
    public final void cancelTaskAlarm(Context context, long workOrderId) {
        try {
            AppLogger.logDebug(TAG, "cancelTaskServicesAlarm alarm " + workOrderId);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent serviceIntent = new Intent(context, RecipeWorkOrderService.class);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From API level S onward, a PendingIntent must declare its mutability, so
                // FLAG_IMMUTABLE is passed.
                pendingIntent = PendingIntent.getService(context, (int) workOrderId, serviceIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getService(context, (int) workOrderId, serviceIntent, 0);
            }
            alarmManager.cancel(pendingIntent);
            // Cancelling the PendingIntent itself also invalidates it for any other holder.
            pendingIntent.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts rows three ways. A row whose start has passed and whose end_date plus 24 hours is
     * still ahead is past due. A row more than 24 hours beyond end_date has its alarm cancelled
     * and is kept or deleted by the date checks below. A row in neither case is skipped.
     */
    public List<RecipeWorkOrderHolder> getPastDueWorkOrders() {

        Cursor cursor = queryWorkOrdersOrdered(
                "table_recipe_workorder",
                null, null);

        List<RecipeWorkOrderHolder> pastDueWorkList = new ArrayList<>();

        while (cursor != null && cursor.moveToNext()) {

        RecipeWorkOrderHolder recipeWorkOrder =
                cursorToWorkOrder(cursor);

        float fractionHoursFromMillis =
                WorkOrderUtil.getInstance(context)
                        .secondsToHoursFloat(
                                (float) recipeWorkOrder.getStartTime());

        long currentTime = System.currentTimeMillis();

        long endDate = recipeWorkOrder.getEndDate();
        long startDate = recipeWorkOrder.getStartDate();

        // work order start time
        long workOrderStartTime =
                WptUtils.getMidnightPlusFractionalHours(
                        fractionHoursFromMillis);

        long next24Hours = WptUtils.addHoursMillis(endDate, 24);

        // past due condition
        if (currentTime > startDate &&
                currentTime > workOrderStartTime &&
                currentTime < next24Hours) {

            recipeWorkOrder.setType("past_due_task");
            pastDueWorkList.add(recipeWorkOrder);
        } else if (currentTime > next24Hours) {
            try {
                // The task id is passed as the alarm request code.
                cancelTaskAlarm(context,recipeWorkOrder.getTaskId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // duration and start_time are seconds and are scaled to ms. Example: start_date S,
                // duration 3600 and start_time 36000 give S + 3,600,000 + 36,000,000 = S +
                // 39,600,000, eleven hours after S.
                long endTime = recipeWorkOrder.getStartDate() + recipeWorkOrder.getDuration() * 1000;

                long UTCTime = recipeWorkOrder.getStartTime();

                // Day strings use the default time zone, so the same-day test below compares local
                // calendar dates.
                DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                Calendar calendarEndTime = Calendar.getInstance();
                calendarEndTime.setTimeInMillis(endTime + UTCTime * 1000);

                Calendar calendarStartTime = Calendar.getInstance();
                calendarStartTime.setTimeInMillis(recipeWorkOrder.getStartDateTestStartTime());

                Calendar calendarCurrentTime = Calendar.getInstance();
                calendarCurrentTime.setTimeInMillis(System.currentTimeMillis());

                String endTimeValue = formatter.format(calendarEndTime.getTime());
                String startTimeValue = formatter.format(calendarStartTime.getTime());
                String currentTimeValue = formatter.format(calendarCurrentTime.getTime());


                System.out.println(formatter.format(calendarEndTime.getTime()));
                // The row is removed when the computed end is not after
                // start_date_test_start_time.
                if (calendarEndTime.getTime().after(calendarStartTime.getTime())) {

                    if (calendarCurrentTime.getTime().before(calendarEndTime.getTime())) {
                        recipeWorkOrder.setType("past_due_task");
                        pastDueWorkList.add(recipeWorkOrder);
                    } else if (endTimeValue.equalsIgnoreCase(currentTimeValue)){
                        recipeWorkOrder.setType("past_due_task");
                        pastDueWorkList.add(recipeWorkOrder);
                    } else {
                        try {
                            cancelTaskAlarm(context, recipeWorkOrder.getTaskId());
                            // The task id becomes text for the delete, which cascades to the
                            // recipes and scripts.
                            deleteWorkOrderByTaskId(recipeWorkOrder.getTaskId()+"");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    cancelTaskAlarm(context, recipeWorkOrder.getTaskId());
                    deleteWorkOrderByTaskId(recipeWorkOrder.getTaskId()+"");
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    // The cursor is closed after the loop, including when no rows were visited.
    if (cursor != null) cursor.close();
    return pastDueWorkList;
}


}
