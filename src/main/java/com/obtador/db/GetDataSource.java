/*
 * Gives row-level access to the DatabaseHelper table. open must be called first, because every row
 * method uses the database field it sets, and close releases the helper's connection. createRow
 * inserts one date-time/JSON pair, deleteRows empties the table, and getLastRow scans all rows and
 * returns the one read last.
 */
package com.obtador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Gives access to the saved JSON table of the local sqlite database
 */
public class GetDataSource {

    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * The order matters: cursorToRow reads index 0 as the date-time and index 1 as the JSON.
     */
    private String[] allColumns = {DatabaseHelper.COLUMN_DATETIME, DatabaseHelper.COLUMN_JSON};

    public GetDataSource(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void createRow(String json, String date) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.COLUMN_DATETIME, date);
        values.put(DatabaseHelper.COLUMN_JSON, json);
        long insertId = database.insert(DatabaseHelper.TABLE_NAME, null,
                values);
        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME,
                allColumns, DatabaseHelper.COLUMN_DATETIME + " = " + insertId, null,  null,
                null, null);
        cursor.close();
    }
    public void deleteRows() {
        // Removes every row but keeps the table itself.
        String delete_data="delete from "+DatabaseHelper.TABLE_NAME;
        database.execSQL(delete_data);
        }

    public TableFields getLastRow() {
        // If the table is empty the loop below never runs, and this empty TableFields is returned
        // rather than null.
        TableFields row = new TableFields();

        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME,
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        // Each row replaces the previous one, so only the last row read is kept; with no ORDER BY,
        // that is whatever row SQLite returns last.
        while (!cursor.isAfterLast()) {
            row = cursorToRow(cursor);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
     return row;
    }

    private TableFields cursorToRow(Cursor cursor) {
        TableFields row = new TableFields();
        row.setDateTime(cursor.getString(0));
        row.setJson(cursor.getString(1));
        return row;
    }


}
