/*
 * Single shared SQLiteOpenHelper for the FileHog database at version 1. It holds four table DAOs,
 * and when the database file is first created it runs each table's create SQL and then inserts
 * each table's default rows.
 */
package com.miritix.filehog.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miritix.filehog.database.dao.DeletedDao;
import com.miritix.filehog.database.dao.DrawerFolderDao;
import com.miritix.filehog.database.dao.ExtensionDao;
import com.miritix.filehog.database.dao.GraphDao;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getName();
    private static final int DB_VERSION = 1;
    private static DatabaseHelper databaseHelper;
    private List<Table> tableList;


    /**
     * Creates the one instance lazily; the context from the first call is the one kept, and later
     * contexts are ignored.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (databaseHelper == null) {
            databaseHelper =  new DatabaseHelper(context);
        }

        return databaseHelper;
    }

    private DatabaseHelper(Context context) {
        super(context, "FileHog", null, DB_VERSION);
        buildTableList();
    }

    private void buildTableList() {
        tableList = new ArrayList<>();
        tableList.add(new DrawerFolderDao());
        tableList.add(new DeletedDao());
        tableList.add(new GraphDao());
        tableList.add(new ExtensionDao());

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every create statement runs before any insert, so each default insert finds its table in
        // place.
        for (Table table : tableList) {
            sqLiteDatabase.execSQL(table.getCreateTableSQL());
        }

        for (Table table : tableList) {
            for (Table defaultRow : table.getDefaultInsertValues()) {
                // insert returns -1 rather than throwing when a default row fails, so such a row
                // is skipped without notice.
                sqLiteDatabase.insert(table.getTableName(), null, defaultRow.createContentValues());
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
