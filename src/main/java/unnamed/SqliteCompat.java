/*
 * Static pass-throughs that forward straight to SQLiteDatabase and SQLiteOpenHelper: deleting a
 * database file, reading or setting write-ahead logging, and running a raw query.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.CancellationSignal;

import java.io.File;

public final class SqliteCompat {
    public static boolean deleteDatabase(File databaseFile) {
        return SQLiteDatabase.deleteDatabase(databaseFile);
    }

    public static boolean isWriteAheadLoggingEnabled(SQLiteDatabase db) {
        return db.isWriteAheadLoggingEnabled();
    }

    public static Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs, String editTable, CancellationSignal cancellationSignal, SQLiteDatabase.CursorFactory cursorFactory) {
        // The cursor factory moves to the first argument of rawQueryWithFactory; the other
        // arguments keep their order and are passed on as given.
        return db.rawQueryWithFactory(cursorFactory, sql, selectionArgs, editTable, cancellationSignal);
    }

    public static void setWriteAheadLoggingEnabled(SQLiteOpenHelper helper, boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }
}
