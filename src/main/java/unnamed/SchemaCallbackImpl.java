/*
 * Shared schema callback whose onCreate delegates building the new database's tables to
 * ContextConfig.createTables.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class SchemaCallbackImpl implements ContextConfig.SchemaCallback {
    public static final SchemaCallbackImpl INSTANCE = new SchemaCallbackImpl();

    public static ContextConfig.SchemaCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ContextConfig.createTables(db);
    }

}
