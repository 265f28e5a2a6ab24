/*
 * Room callback attached by AppDatabase.buildDatabase; its create, open and destructive-migration
 * hooks only call the superclass and add no schema setup or seed data.
 */
package com.jalsaria.app.db;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class DatabaseCallback extends RoomDatabase.Callback {
    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        super.onCreate(db);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onDestructiveMigration(SupportSQLiteDatabase db) {
        super.onDestructiveMigration(db);
    }
}
