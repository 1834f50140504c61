/*
 * SQLite helper for a one-table local database in which each row pairs a date-time text with a
 * JSON value. onCreate builds the table from DATABASE_CREATE. Any version change drops the table
 * and recreates it, so every saved row is lost on upgrade.
 */
package com.obtador.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "fast411.db";
    /**
     * Raising this makes onUpgrade run on the next open, which discards all stored rows.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "save_json";
    public static final String COLUMN_DATETIME = "date_time";
    /**
     * This column is declared with no type in DATABASE_CREATE, so SQLite accepts any value here.
     */
    public static final String COLUMN_JSON = "json";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_NAME + "(" + COLUMN_DATETIME   + " text not null, "
            + COLUMN_JSON       + " );";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        Log.w(DatabaseHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

}
