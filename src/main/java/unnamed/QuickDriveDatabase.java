/*
 * Stores and reads back mobile drive-test data in a local SQLite database with three tables:
 * per-sample radio and throughput readings, one summary row per finished test run, and a site list
 * looked up by pci. Callers share one helper through getInstance, and every read or write opens
 * the database lazily through getReadableDatabase or getWritableDatabase. Writes turn a holder
 * into ContentValues keyed by column name, and reads turn each Cursor row back into a holder with
 * the matching cursorTo method. Neighbour-cell lists and a run's parameter list are kept as Gson
 * JSON text inside single columns. The radio columns that are written and read depend on the
 * sample's network type.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.nvengineer.beans.NeighbourCellHolder;
import com.welvador.nvengineer.beans.SiteDetailWrapper;
import com.welvador.nvengineer.holders.PingValueHolder;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveHistoryHolder;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveParams;
import com.welvador.nvengineer.quickdrive.holders.QuickDriveResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class QuickDriveDatabase extends SQLiteOpenHelper {

    public static final String TAG = QuickDriveDatabase.class.getSimpleName();
    /**
     * Kept so getHistoryById can reach the shared instance through getInstance.
     */
    public Context context;
    /**
     * Holds the single shared helper once getInstance has built it; it stays null until the first
     * call.
     */
    public static QuickDriveDatabase instance;

    /**
     * The first call builds the helper from the given context. Later calls ignore their argument
     * and return that same object.
     */
    public static QuickDriveDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new QuickDriveDatabase(context);
        }
        return instance;
    }

    public QuickDriveDatabase(Context context) {
        // Fixes the database file name and schema version 5. Raising the version makes Android
        // call onUpgrade on devices that already have an older file.
        super(context, "NVEngineer_Mode_QuickDrive.db", null, 5);
        this.context = context;
    }

    ////////////////////////////////////SQLiteOHelper Methods///////////////////////////////////////////////////////
    public void onCreate(SQLiteDatabase db) {
        // Has no primary key, so repeated samples are all kept. updateSignalParameter and
        // getSignalParameter treat identifier plus testSubType as the lookup pair.
        String CREATE_SIGNAL_DETAILS_TABLE = "CREATE TABLE IF NOT EXISTS table_quick_drive_test(identifier TEXT,testType TEXT,testSubType TEXT,latitude REAL,longitude REAL,count INTEGER,speed REAL,sinr REAL, rsrp INTEGER,rsrq INTEGER, rssi INTEGER, tac INTEGER, mnc INTEGER, mcc INTEGER, cellId INTEGER, pci INTEGER,ulRate REAL, dlRate REAL,networkType TEXT,operator TEXT,lac INTEGER,psc INTEGER,rscp INTEGER,ecNo INTEGER,rxLevel INTEGER, rxQuality INTEGER,pingUrl TEXT,avgLatency REAL,jitter REAL,packetLoss REAL,timeStamp LONG,neighbour_cell TEXT)";
        db.execSQL(CREATE_SIGNAL_DETAILS_TABLE);

        // _id INTEGER PRIMARY KEY becomes the rowid that insert returns, and getHistoryById and
        // markHistoryUploaded use it. isUploaded falls back to 0 whenever an insert leaves it out.
        String CREATE_LIVE_DRIVE_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS table_quick_drive_history(_id INTEGER PRIMARY KEY,testType TEXT,startedOn LONG,endedOn LONG,fileName TEXT,filePath TEXT,historyFilePath TEXT,networkType TEXT,operator TEXT,deviceModel TEXT,dlRate REAL,ulRate REAL,minDlRate REAL,minUlRate REAL,maxDlRate REAL,maxUlRate REAL,jitter REAL,avgLatency REAL,packetLoss REAL,speed REAL,totalDistance REAL,timeStamp TEXT,testLocation TEXT,paramsData TEXT,isUploaded INTEGER default 0,isNeverSave INTEGER)";
        db.execSQL(CREATE_LIVE_DRIVE_HISTORY_TABLE);

        // Filled by insertSiteList and searched by pci in getSiteByPci.
        String CREATE_SITE_DETAILS_TABLE = "CREATE TABLE IF NOT EXISTS table_site(cellId INTEGER,pci INTEGER,sapid TEXT,latitude DOUBLE,longitude DOUBLE)";
        db.execSQL(CREATE_SITE_DETAILS_TABLE);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only on an upgrade. Both data tables are dropped and rebuilt, so any stored samples
        // and history are lost.
        if (oldVersion < newVersion) {
            String TAG = QuickDriveDatabase.class.getSimpleName();
            AppLogger.log(TAG, "onUpgrade(): updating database");
            try {
                // table_site is not dropped here, and the IF NOT EXISTS in onCreate then leaves it
                // and its rows as they were.
                dropTable(db, "table_quick_drive_history");
                dropTable(db, "table_quick_drive_test");
            } catch (Exception e) {
                AppLogger.log(TAG, "Exception in onUpgrade");
                e.printStackTrace();
            }
            // Runs even when a drop threw. IF NOT EXISTS makes it a no-op for any table that is
            // still there.
            onCreate(db);
        }
    }

    public final void dropTable(SQLiteDatabase db, String tableName) {
        // The name is concatenated into the SQL, so only the fixed table names used in this class
        // are passed in.
        String DROP_HISTORY_BEFORE_UPGRADE = "DROP TABLE IF EXISTS " + tableName;
        db.execSQL(DROP_HISTORY_BEFORE_UPGRADE);
    }

    ///////////////////////////////////////Other helper Methods////////////////////////////////////////////
    public final long insertRow(String TABLE_NAME, ContentValues contentValues) {
        SQLiteDatabase db = getWritableDatabase();
        // Returns the new rowid, or -1 when SQLite rejects the row.
        return db.insert(TABLE_NAME, null, contentValues);
    }

    public long updateRows(String TABLE_NAME, ContentValues contentValues, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        // Returns how many rows matched the where clause and were changed, which is 0 when none
        // matched.
        return db.update(TABLE_NAME, contentValues, whereClause, whereArgs);
    }

    public Cursor queryTable(String TABLE_NAME) {
        SQLiteDatabase db = getReadableDatabase();
        // Selects all columns of every row with no order. The caller owns the returned cursor and
        // must close it.
        return db.query(TABLE_NAME, null, null, null, null, null, null);
    }

    public final Cursor queryReadable(String TABLE_NAME, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getReadableDatabase();
        // whereArgs fill the ? placeholders as bound strings, so values are never spliced into the
        // SQL text.
        return db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
    }

    //////////////////////////////////////Signal Parameter related methods////////////////////////////////
    public long insertSignalParameter(QuickDriveParams signalParameter) {
        AppLogger.log(TAG, "Inside insertSignalParameter()::signalParameter:" + signalParameter);
        // A fresh ContentValues is used on each call, so no keys carry over from an earlier
        // sample.
        return insertRow("table_quick_drive_test", signalParamsToInsert(signalParameter, new ContentValues()));
    }

    public long updateSignalParameter(QuickDriveParams signalParameter) {
        Log.d("DBController", "updateSignalParameter():signalParameter:" + signalParameter);
        // Every row that shares both the identifier and the sub-type receives the same new values.
        // The return value counts those rows.
        return updateRows("table_quick_drive_test",
                signalParamsToUpdate(signalParameter, new ContentValues()),
                "identifier= ? AND testSubType= ?", new String[]{signalParameter.getIdentifier(), signalParameter.getTestSubType()});
    }

    public List<QuickDriveParams> getAllSignalParameters(String testSubType) {
        AppLogger.log(TAG, "getAllSignalParameter(): testSubType:" + testSubType);
        List<QuickDriveParams> signalParameters = new ArrayList<>();

        Cursor cursor = queryTable("table_quick_drive_test");

        try {
            // Each row goes through cursorToSignalParameter, so what is rebuilt depends on that
            // row's stored networkType.
            while (cursor.moveToNext()) {
                QuickDriveParams signalParameter = cursorToSignalParameter(cursor);
                Log.d("quick", "All List signal from DB:" + signalParameter.toString());
                signalParameters.add(signalParameter);
            }
        } finally {
            // The cursor is closed even if mapping a row throws, and the exception still
            // propagates to the caller.
            cursor.close();
        }

        return signalParameters;
    }

    public QuickDriveParams getSignalParameter(String tag, String testSubType) {
        Cursor cursor = queryReadable("table_quick_drive_test", "identifier= ? AND testSubType=? ", new String[]{tag, testSubType});
        try {
            // When several rows share the pair, the last row of the query result is chosen. An
            // empty result returns null.
            if (cursor.moveToLast()) {
                return cursorToSignalParameter(cursor);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public long deleteAllSignalParameters() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes every sample row. The return value is the number removed.
        return db.delete("table_quick_drive_test", null, null);
    }

    ////////////////////////////////////Conversion to/from Content values and Objects/////////////////
    public final ContentValues signalParamsToInsert(QuickDriveParams signalParameters, ContentValues contentValues) {

        Log.d(TAG, "Inside signalParamsToInsert()");

        // Keys must match the column names in onCreate exactly, or the insert fails for that
        // column.
        contentValues.put("identifier", signalParameters.getIdentifier());
        contentValues.put("latitude", signalParameters.getLatitude());
        contentValues.put("longitude", signalParameters.getLongitude());
        contentValues.put("count", signalParameters.getCount());

        // Matches are case-insensitive, so "lte", "Nr" and "5g" all take this branch. A type such
        // as "4G" matches no branch, and its radio columns stay NULL.
        if ("LTE".equalsIgnoreCase(signalParameters.getNetworkType()) ||
                "NR".equalsIgnoreCase(signalParameters.getNetworkType()) ||
                "5G".equalsIgnoreCase(signalParameters.getNetworkType())) {
            contentValues.put("sinr", signalParameters.getSinr());
            contentValues.put("rsrq", signalParameters.getRsrq());
            contentValues.put("rsrp", signalParameters.getRsrp());
            contentValues.put("rssi", signalParameters.getRssi());
            contentValues.put("tac", signalParameters.getTac());
            contentValues.put("pci", signalParameters.getPci());
        } else if ("3G".equalsIgnoreCase(signalParameters.getNetworkType())) {
            // The 3G branch stores its own fields, so LTE-only columns such as sinr stay NULL for
            // this row.
            contentValues.put("rscp", signalParameters.getRscp());
            contentValues.put("ecNo", signalParameters.getEcNo());
            contentValues.put("psc", signalParameters.getPsc());
            contentValues.put("lac", signalParameters.getLac());
        } else if ("2G".equalsIgnoreCase(signalParameters.getNetworkType())) {
            contentValues.put("rxLevel", signalParameters.getRxLevel());
            contentValues.put("rxQuality", signalParameters.getRxQuality());
            // lac is written by both the 3G and the 2G branch and shares one column.
            contentValues.put("lac", signalParameters.getLac());
        }

        contentValues.put("mnc", signalParameters.getMnc());
        contentValues.put("mcc", signalParameters.getMcc());

        // A null cell id leaves cellId NULL in the new row instead of failing the put.
        if (signalParameters.getCi() != null)
            contentValues.put("cellId", signalParameters.getCi());

        // Only "DataTest" samples carry ping and throughput values. Other test types leave those
        // columns NULL.
        if ("DataTest".equalsIgnoreCase(signalParameters.getTestType())) {
            // The four ping columns are written together or not at all, depending on whether the
            // holder exists.
            if (signalParameters.getPingValueHolder() != null) {
                Log.d("quick", "Inserting ping values:" + signalParameters.getPingValueHolder().toString());
                contentValues.put("pingUrl", signalParameters.getPingValueHolder().getPingUrl());
                contentValues.put("avgLatency", signalParameters.getPingValueHolder().getAvgLatency());
                contentValues.put("jitter", signalParameters.getPingValueHolder().getJitter());
                contentValues.put("packetLoss", signalParameters.getPingValueHolder().getPacketLoss());
            }

            // NaN is skipped as well as null. For example, an average computed as 0.0/0.0 leaves
            // ulRate NULL.
            if (signalParameters.getUlAvg() != null && !signalParameters.getUlAvg().isNaN())
                contentValues.put("ulRate", signalParameters.getUlAvg());
            if (signalParameters.getDlAvg() != null && !signalParameters.getDlAvg().isNaN())
                contentValues.put("dlRate", signalParameters.getDlAvg());
        }

        contentValues.put("networkType", signalParameters.getNetworkType());
        contentValues.put("timeStamp", signalParameters.getTimeStamp());
        contentValues.put("speed", signalParameters.getSpeed());
        contentValues.put("testType", signalParameters.getTestType());
        contentValues.put("testSubType", signalParameters.getTestSubType());

        Gson gson = new Gson();
        // Gson writes a null list as the text "null". cursorToSignalParameter turns that text back
        // into a null list.
        contentValues.put("neighbour_cell", gson.toJson(signalParameters.getNeighboursCellInfoList()));

        AppLogger.log("Neighbour12", "signalParamsToInsert: " + signalParameters.getNeighboursCellInfoList());

        return contentValues;
    }


    /**
     * Same mapping as signalParamsToInsert, and the two must stay matched. Because this feeds an
     * update, any key not put here keeps its old value. For example, a row that moves from 3G to
     * LTE keeps its rscp and psc, and a null cell id or a NaN rate leaves the earlier value in
     * place.
     */
    public final ContentValues signalParamsToUpdate(QuickDriveParams signalParameters, ContentValues contentValues) {

        // Same log text as the insert mapping, so logs alone cannot tell an insert from an update.
        Log.d(TAG, "Inside signalParamsToInsert()");

        contentValues.put("identifier", signalParameters.getIdentifier());
        contentValues.put("latitude", signalParameters.getLatitude());
        contentValues.put("longitude", signalParameters.getLongitude());
        contentValues.put("count", signalParameters.getCount());

        // The branch conditions are the same as in signalParamsToInsert, only listed in a
        // different order.
        if ("LTE".equalsIgnoreCase(signalParameters.getNetworkType()) ||
                "5G".equalsIgnoreCase(signalParameters.getNetworkType()) ||
                "NR".equalsIgnoreCase(signalParameters.getNetworkType())) {
            contentValues.put("sinr", signalParameters.getSinr());
            contentValues.put("rsrq", signalParameters.getRsrq());
            contentValues.put("rsrp", signalParameters.getRsrp());
            contentValues.put("rssi", signalParameters.getRssi());
            contentValues.put("tac", signalParameters.getTac());
            contentValues.put("pci", signalParameters.getPci());
        } else if ("3G".equalsIgnoreCase(signalParameters.getNetworkType())) {
            contentValues.put("rscp", signalParameters.getRscp());
            contentValues.put("ecNo", signalParameters.getEcNo());
            contentValues.put("psc", signalParameters.getPsc());
            contentValues.put("lac", signalParameters.getLac());
        } else if ("2G".equalsIgnoreCase(signalParameters.getNetworkType())) {
            contentValues.put("rxLevel", signalParameters.getRxLevel());
            contentValues.put("rxQuality", signalParameters.getRxQuality());
            contentValues.put("lac", signalParameters.getLac());
        }

        contentValues.put("mnc", signalParameters.getMnc());
        contentValues.put("mcc", signalParameters.getMcc());

        // On update, a null cell id means the key is absent, so the stored cellId is left
        // untouched.
        if (signalParameters.getCi() != null)
            contentValues.put("cellId", signalParameters.getCi());

        if ("DataTest".equalsIgnoreCase(signalParameters.getTestType())) {
            if (signalParameters.getPingValueHolder() != null) {
                contentValues.put("pingUrl", signalParameters.getPingValueHolder().getPingUrl());
                contentValues.put("avgLatency", signalParameters.getPingValueHolder().getAvgLatency());
                contentValues.put("jitter", signalParameters.getPingValueHolder().getJitter());
                contentValues.put("packetLoss", signalParameters.getPingValueHolder().getPacketLoss());
            }

            if (signalParameters.getUlAvg() != null && !signalParameters.getUlAvg().isNaN())
                contentValues.put("ulRate", signalParameters.getUlAvg());
            if (signalParameters.getDlAvg() != null && !signalParameters.getDlAvg().isNaN())
                contentValues.put("dlRate", signalParameters.getDlAvg());
        }

        contentValues.put("networkType", signalParameters.getNetworkType());
        contentValues.put("timeStamp", signalParameters.getTimeStamp());
        contentValues.put("speed", signalParameters.getSpeed());
        contentValues.put("testType", signalParameters.getTestType());
        contentValues.put("testSubType", signalParameters.getTestSubType());

        Gson gson = new Gson();
        // The neighbour list is always rewritten, so a null list replaces any stored list with
        // "null".
        contentValues.put("neighbour_cell", gson.toJson(signalParameters.getNeighboursCellInfoList()));

        AppLogger.log("Neighbour12", "signalParamsToUpdate: " + signalParameters.getNeighboursCellInfoList());

        return contentValues;
    }


    public QuickDriveParams cursorToSignalParameter(Cursor cursor) {
        QuickDriveParams quickDriveParams = new QuickDriveParams();
        PingValueHolder pingValueHolder = new PingValueHolder();

        // Each column is read only when it is not NULL. A NULL leaves the setter uncalled, and the
        // field keeps its default value.
        if (!cursor.isNull(cursor.getColumnIndex("identifier")))
            quickDriveParams.setIdentifier(cursor.getString(cursor.getColumnIndex("identifier")));

        if (!cursor.isNull(cursor.getColumnIndex("latitude")))
            quickDriveParams.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));

        if (!cursor.isNull(cursor.getColumnIndex("longitude")))
            quickDriveParams.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));

        if (!cursor.isNull(cursor.getColumnIndex("networkType")))
            quickDriveParams.setNetworkType(cursor.getString(cursor.getColumnIndex("networkType")));

        // Captured after the networkType column is read, because the radio branch below depends on
        // it.
        String networkType = quickDriveParams.getNetworkType();

        if (!cursor.isNull(cursor.getColumnIndex("count")))
            quickDriveParams.setCount(cursor.getInt(cursor.getColumnIndex("count")));

        if (!cursor.isNull(cursor.getColumnIndex("testType")))
            quickDriveParams.setTestType(cursor.getString(cursor.getColumnIndex("testType")));

        if (!cursor.isNull(cursor.getColumnIndex("testSubType")))
            quickDriveParams.setTestSubType(cursor.getString(cursor.getColumnIndex("testSubType")));

        Gson gson = new Gson();
        // This column is read without an isNull check. The null test below covers a NULL value
        // instead.
        String neighbourCellList = cursor.getString(cursor.getColumnIndex("neighbour_cell"));
        AppLogger.log(TAG, "neighbour_cell" + neighbourCellList);
        if (neighbourCellList != null) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // NeighbourCellHolder objects rather than generic maps.
            Type type = new TypeToken<ArrayList<NeighbourCellHolder>>() {
            }.getType();
            List<NeighbourCellHolder> neighbours = gson.fromJson(neighbourCellList, type);
            AppLogger.log("Neighbour12", "cursorToSignalParameter: " + neighbours);
            quickDriveParams.setNeighboursCellInfoList(neighbours);
        }

        // Radio columns are read only for the stored network type. A row with a NULL networkType
        // gets none of them.
        if (networkType != null) {
            if (networkType.equalsIgnoreCase("LTE") || "NR".equalsIgnoreCase(networkType) || "5G".equalsIgnoreCase(networkType)) {
                if (!cursor.isNull(cursor.getColumnIndex("tac")))
                    quickDriveParams.setTac(cursor.getInt(cursor.getColumnIndex("tac")));

                if (!cursor.isNull(cursor.getColumnIndex("pci")))
                    quickDriveParams.setPci(cursor.getInt(cursor.getColumnIndex("pci")));

                if (!cursor.isNull(cursor.getColumnIndex("sinr")))
                    quickDriveParams.setSinr(cursor.getDouble(cursor.getColumnIndex("sinr")));
                if (!cursor.isNull(cursor.getColumnIndex("rsrq")))
                    quickDriveParams.setRsrq(cursor.getInt(cursor.getColumnIndex("rsrq")));

                if (!cursor.isNull(cursor.getColumnIndex("rsrp")))
                    quickDriveParams.setRsrp(cursor.getInt(cursor.getColumnIndex("rsrp")));

                if (!cursor.isNull(cursor.getColumnIndex("rssi")))
                    quickDriveParams.setRssi(cursor.getInt(cursor.getColumnIndex("rssi")));

            } else if (networkType.equalsIgnoreCase("3G")) {
                // Mirrors the 3G write branch, so every field written for a 3G row is read back
                // here.
                if (!cursor.isNull(cursor.getColumnIndex("psc")))
                    quickDriveParams.setPsc(cursor.getInt(cursor.getColumnIndex("psc")));

                if (!cursor.isNull(cursor.getColumnIndex("rscp")))
                    quickDriveParams.setRscp(cursor.getInt(cursor.getColumnIndex("rscp")));

                if (!cursor.isNull(cursor.getColumnIndex("ecNo")))
                    quickDriveParams.setEcNo(cursor.getInt(cursor.getColumnIndex("ecNo")));

                if (!cursor.isNull(cursor.getColumnIndex("lac")))
                    quickDriveParams.setLac(cursor.getInt(cursor.getColumnIndex("lac")));
            } else if (networkType.equalsIgnoreCase("2G")) {
                // 2G rows read lac too, from the same column the 3G branch uses.
                if (!cursor.isNull(cursor.getColumnIndex("rxLevel")))
                    quickDriveParams.setRxLevel(cursor.getInt(cursor.getColumnIndex("rxLevel")));

                if (!cursor.isNull(cursor.getColumnIndex("rxQuality")))
                    quickDriveParams.setRxQuality(cursor.getInt(cursor.getColumnIndex("rxQuality")));

                if (!cursor.isNull(cursor.getColumnIndex("lac")))
                    quickDriveParams.setLac(cursor.getInt(cursor.getColumnIndex("lac")));
            }
        }

        if (!cursor.isNull(cursor.getColumnIndex("mnc")))
            quickDriveParams.setMnc(cursor.getInt(cursor.getColumnIndex("mnc")));

        if (!cursor.isNull(cursor.getColumnIndex("mcc")))
            quickDriveParams.setMcc(cursor.getInt(cursor.getColumnIndex("mcc")));

        if (!cursor.isNull(cursor.getColumnIndex("cellId")))
            quickDriveParams.setCi(cursor.getInt(cursor.getColumnIndex("cellId")));

        // The ping fields are read for every test type. For non-DataTest rows they are NULL and
        // are skipped.
        if (!cursor.isNull(cursor.getColumnIndex("pingUrl")))
            pingValueHolder.setPingUrl(cursor.getString(cursor.getColumnIndex("pingUrl")));

        if (!cursor.isNull(cursor.getColumnIndex("avgLatency")))
            pingValueHolder.setAvgLatency(cursor.getDouble(cursor.getColumnIndex("avgLatency")));

        if (!cursor.isNull(cursor.getColumnIndex("jitter")))
            pingValueHolder.setJitter(cursor.getDouble(cursor.getColumnIndex("jitter")));

        if (!cursor.isNull(cursor.getColumnIndex("packetLoss")))
            pingValueHolder.setPacketLoss(cursor.getDouble(cursor.getColumnIndex("packetLoss")));

        // A PingValueHolder is always attached, even when all four ping columns are NULL. Callers
        // never see a null holder from this method.
        quickDriveParams.setPingValueHolder(pingValueHolder);

        if (!cursor.isNull(cursor.getColumnIndex("ulRate")))
            quickDriveParams.setUlAvg(cursor.getDouble(cursor.getColumnIndex("ulRate")));

        if (!cursor.isNull(cursor.getColumnIndex("dlRate")))
            quickDriveParams.setDlAvg(cursor.getDouble(cursor.getColumnIndex("dlRate")));

        if (!cursor.isNull(cursor.getColumnIndex("timeStamp")))
            quickDriveParams.setTimeStamp(cursor.getLong(cursor.getColumnIndex("timeStamp")));

        // The speed column is REAL but is read as a float, so very precise stored values lose
        // precision here.
        if (!cursor.isNull(cursor.getColumnIndex("speed")))
            quickDriveParams.setSpeed(cursor.getFloat(cursor.getColumnIndex("speed")));

        return quickDriveParams;
    }

    /**
     * Builds one summary row by taking timing, file and ping fields from the history holder and
     * network, device, speed and sample data from the result.
     */
    public long insertHistory(QuickDriveHistoryHolder quickDriveHistoryHolder, QuickDriveResult result) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("startedOn", quickDriveHistoryHolder.getStartedOn());
        contentValues.put("endedOn", quickDriveHistoryHolder.getEndedOn());
        contentValues.put("testType", quickDriveHistoryHolder.getTestType());
        contentValues.put("fileName", quickDriveHistoryHolder.getFileName());
        contentValues.put("filePath", quickDriveHistoryHolder.getFilePath());
        contentValues.put("historyFilePath", quickDriveHistoryHolder.getHistoryFilePath());
        // Set to 0 explicitly, so the new run is picked up by getUnuploadedHistory until
        // markHistoryUploaded sets it to 1.
        contentValues.put("isUploaded", 0);

        contentValues.put("networkType", result.getNetworkType());
        contentValues.put("operator", result.getNetworkProvider());
        contentValues.put("deviceModel", result.getModel());

        contentValues.put("jitter", quickDriveHistoryHolder.getJitter());
        contentValues.put("avgLatency", quickDriveHistoryHolder.getAvgLatency());
        contentValues.put("packetLoss", quickDriveHistoryHolder.getPacketLoss());

        contentValues.put("speed", result.getAvgSpeed());
        contentValues.put("totalDistance", quickDriveHistoryHolder.getTotalDistance());

        // The result's total time is stored in the column named timeStamp. cursorToHistory reads
        // it back as text into setTotalTime.
        contentValues.put("timeStamp", result.getTotalTime());

        contentValues.put("testLocation", quickDriveHistoryHolder.getTestAddress());

        // getRecentHistory lists only rows where this value is 0.
        contentValues.put("isNeverSave", quickDriveHistoryHolder.getHistoryRetentionStatus());

        // paramsData is written only for a non-empty list. Otherwise it stays NULL, and
        // cursorToHistory skips setDriveParams.
        if (result.getListQuickDriveParam() != null && result.getListQuickDriveParam().size() > 0) {
            Gson gson = new Gson();
            String paramsData = gson.toJson(result.getListQuickDriveParam());
            contentValues.put("paramsData", paramsData);
        }

        Log.d("DBController", "live drive history inserted");
        // Returns the new _id, which getHistoryById and markHistoryUploaded take, or -1 when the
        // insert fails.
        return getWritableDatabase().insert("table_quick_drive_history", null, contentValues);
    }

    public QuickDriveHistoryHolder getLastHistory() {
        Log.d(TAG, "getLastHistory()");
        QuickDriveHistoryHolder quickDriveHistoryHolder = null;

        // The subquery picks the latest start time. On an empty table max() is NULL, nothing
        // matches, and the method returns null.
        Cursor cursor = queryReadable("table_quick_drive_history", "startedOn in (SELECT max(startedOn) from table_quick_drive_history)", null);

        try {
            // If two runs share the latest start time, the last one the query returns is used.
            if (cursor.moveToLast()) {
                quickDriveHistoryHolder = cursorToHistory(cursor);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return quickDriveHistoryHolder;
    }

    public List<QuickDriveHistoryHolder> getRecentHistory() {
        // Returns at most 10 runs, newest endedOn first, and only rows with isNeverSave equal to
        // 0. A NULL isNeverSave does not equal 0, so such rows are left out too.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM table_quick_drive_history where isNeverSave = 0 ORDER BY endedOn DESC LIMIT 10", null);

        List<QuickDriveHistoryHolder> quickDriveHistoryHolders = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                QuickDriveHistoryHolder quickDriveHistoryHolder = cursorToHistory(cursor);
                quickDriveHistoryHolders.add(quickDriveHistoryHolder);
            }
        } finally {
            cursor.close();
        }

        Log.d("DBController", "size of live drive history ----" + quickDriveHistoryHolders.size());

        return quickDriveHistoryHolders;
    }

    public QuickDriveHistoryHolder getHistoryById(Integer historyId) {
        QuickDriveHistoryHolder quickDriveHistoryHolder = null;
        // A null id returns null. A non-null id with no matching row returns the fresh, empty
        // holder built on the next line.
        if (historyId != null) {
            quickDriveHistoryHolder = new QuickDriveHistoryHolder();
            // The id becomes text such as "42" for the bound argument. The lookup goes through the
            // shared instance.
            Cursor cursor = QuickDriveDatabase.getInstance(context).queryReadable("table_quick_drive_history", "_id=?", new String[]{historyId + ""});
            try {
                if (cursor.moveToNext()) {
                    quickDriveHistoryHolder = QuickDriveDatabase.getInstance(context).cursorToHistory(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return quickDriveHistoryHolder;
    }

    public List<QuickDriveHistoryHolder> getUnuploadedHistory() {
        List<QuickDriveHistoryHolder> quickDriveHistoryHolders = new ArrayList<>();
        // The bound text "0" is compared against an INTEGER column. SQLite's numeric affinity
        // converts it, so rows stored with integer 0 match.
        Cursor cursor = queryReadable("table_quick_drive_history", "isUploaded=?", new String[]{0 + ""});
        try {
            while (cursor.moveToNext()) {
                QuickDriveHistoryHolder quickDriveHistoryHolder = cursorToHistory(cursor);
                quickDriveHistoryHolders.add(quickDriveHistoryHolder);
            }
        } finally {
            cursor.close();
        }
        return quickDriveHistoryHolders;
    }

    public long markHistoryUploaded(Integer historyId) {
        Log.d(TAG, "updateQuickDriveUploaded()");
        ContentValues contentValues = new ContentValues();
        contentValues.put("isUploaded", 1);
        // Returns 1 when the id exists and 0 when it does not, because _id is unique.
        return updateRows("table_quick_drive_history", contentValues, "_id=?", new String[]{historyId + ""});
    }

    public long deleteHistoryBefore(long time) {
        // The time is concatenated into the SQL. For example, 1000 gives "startedOn< 1000", and
        // rows with a NULL startedOn are not deleted. Returns the number of rows removed.
        return getWritableDatabase().delete("table_quick_drive_history", "startedOn< " + time, null);
    }

    public QuickDriveHistoryHolder cursorToHistory(Cursor cursor) {
        QuickDriveHistoryHolder quickDriveHistoryHolder = new QuickDriveHistoryHolder();
        // Uses the same NULL-guard pattern as cursorToSignalParameter. Fields stay at their
        // defaults for NULL columns.
        if (!cursor.isNull(cursor.getColumnIndex("_id")))
            quickDriveHistoryHolder.setId(cursor.getInt(cursor.getColumnIndex("_id")));

        if (!cursor.isNull(cursor.getColumnIndex("startedOn")))
            quickDriveHistoryHolder.setStartedOn(cursor.getLong(cursor.getColumnIndex("startedOn")));

        if (!cursor.isNull(cursor.getColumnIndex("endedOn")))
            quickDriveHistoryHolder.setEndedOn(cursor.getLong(cursor.getColumnIndex("endedOn")));

        if (!cursor.isNull(cursor.getColumnIndex("testType")))
            quickDriveHistoryHolder.setTestType(cursor.getString(cursor.getColumnIndex("testType")));

        if (!cursor.isNull(cursor.getColumnIndex("fileName")))
            quickDriveHistoryHolder.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));

        if (!cursor.isNull(cursor.getColumnIndex("filePath")))
            quickDriveHistoryHolder.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));

        if (!cursor.isNull(cursor.getColumnIndex("historyFilePath")))
            quickDriveHistoryHolder.setHistoryFilePath(cursor.getString(cursor.getColumnIndex("historyFilePath")));

        if (!cursor.isNull(cursor.getColumnIndex("networkType")))
            quickDriveHistoryHolder.setNetworkType(cursor.getString(cursor.getColumnIndex("networkType")));

        if (!cursor.isNull(cursor.getColumnIndex("operator")))
            quickDriveHistoryHolder.setOperatorName(cursor.getString(cursor.getColumnIndex("operator")));


        if (!cursor.isNull(cursor.getColumnIndex("deviceModel")))
            quickDriveHistoryHolder.setDeviceModel(cursor.getString(cursor.getColumnIndex("deviceModel")));

        if (!cursor.isNull(cursor.getColumnIndex("operator")))
            quickDriveHistoryHolder.setOperatorName(cursor.getString(cursor.getColumnIndex("operator")));

        if (!cursor.isNull(cursor.getColumnIndex("jitter")))
            quickDriveHistoryHolder.setJitter(cursor.getDouble(cursor.getColumnIndex("jitter")));

        if (!cursor.isNull(cursor.getColumnIndex("avgLatency")))
            quickDriveHistoryHolder.setAvgLatency(cursor.getDouble(cursor.getColumnIndex("avgLatency")));

        if (!cursor.isNull(cursor.getColumnIndex("packetLoss")))
            quickDriveHistoryHolder.setPacketLoss(cursor.getDouble(cursor.getColumnIndex("packetLoss")));

        if (!cursor.isNull(cursor.getColumnIndex("speed")))
            quickDriveHistoryHolder.setAvgSpeed(cursor.getDouble(cursor.getColumnIndex("speed")));

        if (!cursor.isNull(cursor.getColumnIndex("totalDistance")))
            quickDriveHistoryHolder.setTotalDistance(cursor.getDouble(cursor.getColumnIndex("totalDistance")));

        // The value is read as a string because the column is TEXT, matching how insertHistory
        // stored the total time.
        if (!cursor.isNull(cursor.getColumnIndex("timeStamp")))
            quickDriveHistoryHolder.setTotalTime(cursor.getString(cursor.getColumnIndex("timeStamp")));

        if (!cursor.isNull(cursor.getColumnIndex("startedOn")))
            quickDriveHistoryHolder.setStartedOn(cursor.getLong(cursor.getColumnIndex("startedOn")));

        if (!cursor.isNull(cursor.getColumnIndex("endedOn")))
            quickDriveHistoryHolder.setEndedOn(cursor.getLong(cursor.getColumnIndex("endedOn")));

        if (!cursor.isNull(cursor.getColumnIndex("testLocation")))
            quickDriveHistoryHolder.setTestAddress(cursor.getString(cursor.getColumnIndex("testLocation")));

        // The JSON text is handed over as-is. Parsing it into objects is left to the holder or its
        // callers.
        if (!cursor.isNull(cursor.getColumnIndex("paramsData")))
            quickDriveHistoryHolder.setDriveParams(cursor.getString(cursor.getColumnIndex("paramsData")));

        // Restores the flag that getRecentHistory filters on.
        if (!cursor.isNull(cursor.getColumnIndex("isNeverSave")))
            quickDriveHistoryHolder.setHistoryRetentionStatus(cursor.getInt(cursor.getColumnIndex("isNeverSave")));

        Log.d("DBController", "cursorToLiveDriveHistory() called");
        return quickDriveHistoryHolder;
    }

    public long deleteAllSites() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause clears every site. The return value is the number of rows deleted.
        return db.delete("table_site", null, null);
    }

    public long insertSiteList(List<SiteDetailWrapper> siteDetailsList) {
        AppLogger.log(TAG, "Inside insertSiteList()::siteDetailWrapper:" + siteDetailsList);
        long rows = 0;
        // Each site gets its own ContentValues, so no column leaks from one site into the next.
        for (int i = 0; i < siteDetailsList.size(); i++) {
            ContentValues contentValues = new ContentValues();
            // Adds up the values insertRow returns, which are rowids or -1. For example, three
            // inserts that get rowids 4, 5 and 6 return 15.
            rows += insertRow("table_site", siteDetailsToValues(siteDetailsList.get(i), contentValues));
        }
        return rows;
    }

    public SiteDetailWrapper getSiteByPci(Integer pci) {
        // The pci becomes text for the bound argument, and a null pci becomes "null". Only the
        // first matching site is returned, or null if none matches.
        Cursor cursor = queryReadable("table_site", "pci=?", new String[]{pci + ""});
        try {
            if (cursor.moveToNext()) {
                return cursorToSiteDetail(cursor);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public final ContentValues siteDetailsToValues(SiteDetailWrapper siteDetail, ContentValues contentValues) {
        Log.d(TAG, "Inside siteDetailsToInsert()");
        // A getter that throws stops the remaining puts. The values already added are still
        // returned and inserted.
        try {
            contentValues.put("cellId", siteDetail.getCellid());
            contentValues.put("pci", siteDetail.getPci());
            contentValues.put("sapid", siteDetail.getSapid());
            contentValues.put("latitude", siteDetail.getLatitude());
            contentValues.put("longitude", siteDetail.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentValues;
    }

    public final SiteDetailWrapper cursorToSiteDetail(Cursor cursor) {
        SiteDetailWrapper siteDetails = new SiteDetailWrapper();
        // There are no NULL checks here, unlike the other cursor mappers. Every column is read
        // directly.
        siteDetails.setCellid(cursor.getInt(cursor.getColumnIndex("cellId")));
        siteDetails.setPci(cursor.getInt(cursor.getColumnIndex("pci")));
        siteDetails.setSapid(cursor.getString(cursor.getColumnIndex("sapid")));
        siteDetails.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        siteDetails.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        return siteDetails;
    }

    public long updateHistoryFilePath(long startedOn, long endedOn, String testType, String filePath) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("historyFilePath", filePath);
        // A run is matched by its start time, end time and test type. Every row sharing all three
        // gets the new path, and the return value counts those rows.
        return updateRows("table_quick_drive_history", contentValues, "startedOn=? AND endedOn=? AND testType=?", new String[]{startedOn + "", endedOn + "", testType + ""});
    }
}
