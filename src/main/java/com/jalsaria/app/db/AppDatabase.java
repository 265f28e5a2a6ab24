/*
 * Room database with seven DAO getters, built on demand by the companion's getDatabase and kept in
 * a volatile static field. buildDatabase opens the file snail.db, allows main-thread queries,
 * falls back to destructive migration and attaches a DatabaseCallback. getDatabase reads the
 * field, then reads it again under the companion's lock before building, so concurrent first
 * callers end up sharing one instance.
 */
package com.jalsaria.app.db;

import android.content.Context;

import app.lapp.dao.BookmarkDao;
import app.lapp.dao.HistoryDao;
import app.lapp.dao.LappCollectDao;
import app.lapp.dao.LappDao;
import app.lapp.dao.RecordDao;
import app.lapp.dao.SearchEngineDao;
import app.lapp.dao.VideoHistoryDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public static final AppDatabaseCompanion Companion = new AppDatabaseCompanion();
    public abstract LappDao getLappDao();
    public abstract HistoryDao getHistoryDao();
    public abstract RecordDao getRecordDao();
    public abstract LappCollectDao getLappCollectDao();
    public abstract SearchEngineDao getSearchEngineDao();
    public abstract BookmarkDao getBookmarkDao();
    public abstract VideoHistoryDao getVideoHistoryDao();

    public AppDatabase(){}

    public static final class AppDatabaseCompanion {
        public AppDatabaseCompanion() {
        }

        public final AppDatabase buildDatabase(Context context) {
            RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context, AppDatabase.class, "snail.db");
            // Lets DAO calls run on the UI thread without Room throwing.
            builder.allowMainThreadQueries();
            // When no migration covers a version change, Room drops and recreates the tables, so
            // stored data is lost.
            builder.fallbackToDestructiveMigration();
            builder.addCallback(new DatabaseCallback());
            RoomDatabase database = builder.build();
            return (AppDatabase) database;
        }

        // double-checked locking around the shared instance
        public final AppDatabase getDatabase(Context context) {
            AppDatabase instance = AppDatabase.getInstance();
            if (instance == null) {
                synchronized (this) {
                    // This second read inside the lock lets a thread that waited here see the
                    // instance the first thread stored, so it skips a second build.
                    instance = AppDatabase.getInstance();
                    if (instance == null) {
                        instance = Companion.buildDatabase(context);
                        AppDatabase.setInstance(instance);
                    }
                }
            }

            return instance;
        }
    }

    /**
     * volatile makes a fully built instance visible to the unlocked first read in getDatabase.
     */
    public static volatile AppDatabase instance;
    public static final void setInstance(AppDatabase instance) {
        AppDatabase.instance = instance;
    }

    public static final AppDatabase getInstance() {
        return AppDatabase.instance;
    }
}
