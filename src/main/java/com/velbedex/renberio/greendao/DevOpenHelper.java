/*
 * Opens the database at AppDaoMaster.SCHEMA_VERSION and creates TRACK on first open. When that
 * version is raised, the table is rebuilt and every existing row is discarded.
 */
package com.velbedex.renberio.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/** WARNING: Drops all table on Upgrade! Use only during development. */
public class DevOpenHelper extends DatabaseOpenHelper {
    public DevOpenHelper(Context context, String name) {
        super(context, name, AppDaoMaster.SCHEMA_VERSION);
    }

    public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, AppDaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(Database db) {
        Log.i("greenDAO", "Creating tables for schema version " + AppDaoMaster.SCHEMA_VERSION);
        // false is enough here: onCreate runs on a new database or right after onUpgrade dropped
        // the table.
        AppDaoMaster.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        // IF EXISTS keeps the upgrade from failing when TRACK is already gone.
        AppDaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
