package com.welvador.nvengineer.npa_dashboard.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.welvador.nvengineer.npa_dashboard.beans.NpaOpenTaskWrapper;
import com.welvador.nvengineer.npa_dashboard.beans.SapIdCellIdWiseTaskList;

import unnamed.NpaTaskDao;

/**
 * Room database "npa_database" that caches the NPA open tasks and SAP-id tasks. The build has no
 * annotation processor, so NpaDatabase_Impl and unnamed.NpaTaskDaoImpl are written by hand.
 */
@Database(entities = {NpaOpenTaskWrapper.class, SapIdCellIdWiseTaskList.class}, version = 1, exportSchema = false)
public abstract class NpaDatabase extends RoomDatabase {

    public static volatile NpaDatabase instance;

    public abstract NpaTaskDao getDao();

    public static NpaDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (NpaDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), NpaDatabase.class, "npa_database").build();
                }
            }
        }
        return instance;
    }
}
