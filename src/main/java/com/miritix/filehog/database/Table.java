/*
 * Contract each table DAO fulfils so DatabaseHelper can create its table and default rows, and so
 * rows convert to and from cursors and ContentValues.
 */
package com.miritix.filehog.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

public interface Table {
    String getCreateTableSQL();
    Table setFromCursor(Cursor cursor);
    String getTableName();
    List<Table> getDefaultInsertValues();
    ContentValues createContentValues();
    Table buildTable(ContentValues contentValues);


}
