package com.cylara.news.data.room;

import android.content.Context;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import com.cylara.news.data.room.dao.LocationDao;
import com.cylara.news.data.room.model.Location2;

/**
 * The app's database. getInstance() works from anywhere once the Application opened it at start.
 * In Java because Room 2.6.1 cannot read the metadata of Kotlin 2.2 classes.
 */
@Database(entities = {Location2.class}, version = 1, exportSchema = false)
public abstract class NbcRoomDatabase extends RoomDatabase {
    // The file name on the device; changing it starts from an empty database.
    private static final String NAME = "nbc_news.db";
    // volatile, so a thread reading getInstance() sees the instance another thread set in open().
    private static volatile NbcRoomDatabase instance;

    public abstract LocationDao locationDao();

    public static NbcRoomDatabase getInstance() {
        if (instance == null) throw new IllegalStateException("NbcRoomDatabase is opened at app start");
        return instance;
    }

    /** Opens the database; the Application does so when the process starts. */
    public static NbcRoomDatabase open(Context context) {
        // Application context, so the database holds no activity.
        instance = Room.databaseBuilder(context.getApplicationContext(), NbcRoomDatabase.class, NAME).build();
        return instance;
    }
}
