/*
 * Wraps the shared SQLite database for queries, inserts, updates and deletes. open() must run
 * before any other call, since it sets the database handle the others use. Write methods catch
 * every exception and report failure through their return value instead: false for insert, -1 for
 * update and delete.
 */
package com.miritix.filehog.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.util.Arrays;

public class DataAdapter {

    private static final String TAG = DataAdapter.class.getName();
    private final Context context;
    /**
     * Process-wide singleton helper, so close() here closes it for every user.
     */
    private DatabaseHelper databaseHelper;
    private SQLiteDatabase sqLiteDatabase;

    public DataAdapter(Context context) {
        this.context = context;
        databaseHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Only re-fetches the singleton helper; the database file itself is created on first open,
     * through the helper's onCreate.
     */
    public DataAdapter createDatabase() {
        databaseHelper = DatabaseHelper.getInstance(context);
        return this;
    }

    public DataAdapter open() {
        // Opens or creates the database and keeps the writable handle.
        sqLiteDatabase = databaseHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        databaseHelper.close();
    }

    /**
     * Passes null arguments, so where must hold literal values rather than '?' placeholders.
     */
    public Cursor selectWhereCursor(String tableName, String[] columns, String where,
                                    String groupBy, String having, String orderBy, String limit) {
        return selectWhereCursor(tableName, columns, where, null, groupBy, having, orderBy, limit);
    }

    Cursor selectWhereCursor(String tableName, String[] columns, String where, String[] whereArgs,
                             String groupBy, String having, String orderBy, String limit) {
        // Builds a non-distinct SELECT from the given parts; null parts are left out of the
        // statement.
        String sql = SQLiteQueryBuilder.buildQueryString(false, tableName, columns,
                where, groupBy, having, orderBy, limit);
        Log.d(TAG, "sql: " + sql);
        Cursor cursor = sqLiteDatabase.rawQuery(sql, whereArgs);
        Log.d(TAG, "cursor.getCount(): " + cursor.getCount());
        if (cursor != null) {
            // Moves from before the first row onto it, so callers read the current row before
            // advancing; an empty result leaves the cursor past the end.
            cursor.moveToNext();
        }
        return cursor;
    }

    public boolean insert(String tableName, ContentValues contentValues) {
        long rowId = -1;
        Log.d(TAG, "insert(" + contentValues + ")");
        boolean result = false;
        try {
            // ContentValues are bound as parameters, so values are stored as given. insertOrThrow
            // throws on a constraint failure. Any exception is caught and logged, so callers get
            // false and never an exception.
            rowId = sqLiteDatabase.insertOrThrow(tableName, null, contentValues);
            Log.d(TAG, "insert(ContentValues) - " + (rowId == -1 ? "row not inserted" : "row inserted"));
            result = rowId != -1;
        } catch (Exception e) {
            Log.e(TAG, "insert(ContentValues) - " + e.getMessage());
        }
        return result;
    }

    /**
     * Returns the number of rows changed, or -1 if the update threw.
     */
    public int update(String tableName, ContentValues updateValues, String where, String[] whereArgs) {
        Log.d(TAG, "updateWhere(" + tableName + "," + updateValues + "," + where + ")");
        int result = -1;
        try {
            result = sqLiteDatabase.update(tableName, updateValues, where, whereArgs);
            Log.d(TAG, "updateWhere() - row updated");
            Log.d(TAG, "result: " + result);
        } catch (Exception e) {
            Log.e(TAG, "updateWhere() - " + e.getMessage());
        }
        return result;
    }

    /**
     * Returns the number of rows removed, or -1 if the delete threw; a null where removes every
     * row.
     */
    public int delete(String tableName, String where, String[] whereArgs) {
        // whereArgs may be null when the where clause holds no "?" placeholders.
        Log.d(TAG, "updateWhere(" + tableName + "," + where + "," + Arrays.toString(whereArgs) + ")");
        int result = -1;
        try {
            result = sqLiteDatabase.delete(tableName, where, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "delete() - " + e.getMessage());
        }
        return result;
    }
}
