/*
 * Stores network cell records in one SQLite table and reads them back. A shared instance from
 * getInstance opens the database lazily through SQLiteOpenHelper. Inserts go from
 * insertNetworkData to insertRow, lookups go from findNetworkData through queryReadable to
 * readNetworkData, and clearNetworkData empties the table through deleteRows. Rows are keyed on
 * cell_id, cell_id_5g, mnc and mcc together.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvador.passivesdk.holders.NetworkDataHolder;
import com.welvador.passivesdk.holders.SdkNetworkParamHolder;

public class PassiveDatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE_NETWORK_DATA = "table_Network_Data";


    /**
     * Set by getInstance from the first Context it receives; later calls reuse it whatever context
     * they pass.
     */
    public static PassiveDatabaseHelper instance;
    public Context context;


    public static PassiveDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PassiveDatabaseHelper(context);
        }

        return instance;
    }


    public PassiveDatabaseHelper(Context context) {
        // Uses the database file NvPassive.db at schema version 1 with the default cursor factory;
        // raising the version makes SQLiteOpenHelper call onUpgrade on the next open.
        super(context, "NvPassive.db", null, 1);
        this.context = context;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_NETWORK_DATA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The create statement uses IF NOT EXISTS, so an upgrade leaves an existing table and its
        // rows as they are and only creates the table when it is absent.
        onCreate(db);
    }

    /**
     * Because of the composite primary key, a second row with the same cell_id, cell_id_5g, mnc
     * and mcc is rejected. Type names such as Long and LONG are passed to SQLite as written.
     */
    private static final String CREATE_TABLE_NETWORK_DATA = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NETWORK_DATA + "("
            + "cell_id" + " INTEGER,"
            + "cell_id_5g" + " Long ,"
            + "pci" + " INTEGER,"
            + "mnc" + " LONG,"
            + "mcc" + " LONG,"
            + "tac" + " INTEGER,"
            + "client_operator_name" + " TEXT,"
            + "network_type" + " TEXT,"
            + "PRIMARY KEY (" + "cell_id" + ","
            + "cell_id_5g" + ","
            + "mnc" + " ,"
            + "mcc"
            + "))";


    public void clearNetworkData() {
        try {
            // A null where clause and null args delete every row. Any exception is printed and
            // swallowed, so callers get no sign of failure.
            deleteRows(TABLE_NETWORK_DATA, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public NetworkDataHolder findNetworkData(Integer cellId, Integer mcc, Integer mnc) {
        // Each value is turned into a string for its ? placeholder. A null Integer becomes the
        // text "null", so passing null never finds a row whose column is NULL.
        Cursor cursor = queryReadable(TABLE_NETWORK_DATA,
                "cell_id" + "=? AND " +
                        "mcc" + "=? AND " +
                        "mnc" + "=?",
                new String[]{cellId + "", mcc + "", mnc + ""});

        NetworkDataHolder holder = null;
        // Only the first matching row is read, and the method returns null when nothing matches.
        // The cursor is closed on both paths.
        if (cursor.moveToNext()) {
            holder = readNetworkData(cursor);
        }

        cursor.close();

        return holder;
    }

    public final boolean isColumnNull(Cursor cursor, String colName) {
        boolean result = false;

        // getColumnIndex returns -1 for an unknown name, so the column must be present in the
        // cursor. The null projection in queryReadable includes every table column.
        int colIdx = cursor.getColumnIndex(colName);
        if (cursor.isNull(colIdx)) {
            result = true;
        }

        return result;
    }

    public final Cursor queryReadable(String tableName, String where, String whereArgs[]) {
        SQLiteDatabase db = this.getReadableDatabase();
        // A null projection selects all columns, with no grouping, having or ordering, so the row
        // order is whatever SQLite returns.
        return db.query(tableName,
                null,
                where,
                whereArgs,
                null,
                null, null);
    }


    public long insertNetworkData(SdkNetworkParamHolder paramHolder) {
        ContentValues values = new ContentValues();
        // Keys match the column names in CREATE_TABLE_NETWORK_DATA. The operator name is stored
        // under client_operator_name, which readNetworkData maps back into the holder.
        values.put("mnc", paramHolder.getMnc());
        values.put("mcc", paramHolder.getMcc());
        values.put("pci", paramHolder.getPci());
        values.put("cell_id", paramHolder.getCellId());
        values.put("cell_id_5g", paramHolder.getCellId5G());
        values.put("tac", paramHolder.getTac());
        values.put("network_type", paramHolder.getNetworkType());
        values.put("client_operator_name", paramHolder.getOperatorName());

        return insertRow(TABLE_NETWORK_DATA, values);
    }

    public final long insertRow(String tableName, ContentValues contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        // insertOrThrow throws SQLException when the insert fails, for example on a duplicate
        // primary key, instead of returning -1. On success it returns the new row id.
        return db.insertOrThrow(tableName, null, contentValues);
    }


    public final long deleteRows(String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows deleted.
        return db.delete(tableName, whereClause, whereArgs);

    }

    public final NetworkDataHolder readNetworkData(Cursor cursor) {
        NetworkDataHolder holder = new NetworkDataHolder();

        // Each column is checked for NULL before it is read, because getInt and getLong cannot
        // report NULL. This keeps a missing value as null in the holder instead of a number.
        // cell_id_5g is read with getLong and the other numeric columns with getInt.
        if (isColumnNull(cursor, "mnc")) {
            holder.setMnc(null);
        } else {
            holder.setMnc(cursor.getInt(cursor.getColumnIndex("mnc")));
        }

        if (isColumnNull(cursor, "cell_id_5g")) {
            holder.setCellId5G(null);
        } else {
            holder.setCellId5G(cursor.getLong(cursor.getColumnIndex("cell_id_5g")));
        }

        if (isColumnNull(cursor, "mcc")) {
            holder.setMcc(null);
        } else {
            holder.setMcc(cursor.getInt(cursor.getColumnIndex("mcc")));
        }

        if (isColumnNull(cursor, "pci")) {
            holder.setPci(null);
        } else {
            holder.setPci(cursor.getInt(cursor.getColumnIndex("pci")));
        }

        if (isColumnNull(cursor, "cell_id")) {
            holder.setCellId(null);
        } else {
            holder.setCellId(cursor.getInt(cursor.getColumnIndex("cell_id")));
        }

        if (isColumnNull(cursor, "tac")) {
            holder.setTac(null);
        } else {
            holder.setTac(cursor.getInt(cursor.getColumnIndex("tac")));
        }

        if (isColumnNull(cursor, "network_type")) {
            holder.setNetworkType(null);
        } else {
            holder.setNetworkType(cursor.getString(cursor.getColumnIndex("network_type")));
        }

        if (isColumnNull(cursor, "client_operator_name")) {
            holder.setClientOperatorName(null);
        } else {
            holder.setClientOperatorName(cursor.getString(cursor.getColumnIndex("client_operator_name")));
        }

        return holder;
    }
}
