package com.welvador.nvengineer.npa_dashboard.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import unnamed.NpaTaskDao;
import unnamed.NpaTaskDaoImpl;

/**
 * The implementation that Room.databaseBuilder looks up by name (NpaDatabase + "_Impl"): the
 * schema of the two tables whose columns NpaTaskDaoImpl binds and reads. RoomOpenHelper keeps
 * the identity hash in room_master_table itself.
 */
public final class NpaDatabase_Impl extends NpaDatabase {

    public static final String CREATE_OPEN_TASKS = "CREATE TABLE IF NOT EXISTS `NpaOpenTaskWrapper` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jcId` TEXT, `areaName` TEXT, `newTaskActionList` TEXT, `myTaskActionList` TEXT, `teamTaskActionList` TEXT)";
    public static final String CREATE_SAP_TASKS = "CREATE TABLE IF NOT EXISTS `SapIdCellIdWiseTaskList` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sapId` TEXT, `cNum` TEXT, `currentState` TEXT, `ageing` INTEGER, `actionName` TEXT, `jcId` TEXT, `areaName` TEXT, `taskType` TEXT, `status` INTEGER NOT NULL)";
    public static final String IDENTITY_HASH = "npa_database_v1";

    public volatile NpaTaskDao dao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_OPEN_TASKS);
                db.execSQL(CREATE_SAP_TASKS);
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `NpaOpenTaskWrapper`");
                db.execSQL("DROP TABLE IF EXISTS `SapIdCellIdWiseTaskList`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openHelper)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "NpaOpenTaskWrapper", "SapIdCellIdWiseTaskList");
    }

    @Override
    public void clearAllTables() {
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `NpaOpenTaskWrapper`");
            db.execSQL("DELETE FROM `SapIdCellIdWiseTaskList`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public NpaTaskDao getDao() {
        if (dao == null) {
            synchronized (this) {
                if (dao == null) {
                    dao = new NpaTaskDaoImpl(this);
                }
            }
        }
        return dao;
    }
}
