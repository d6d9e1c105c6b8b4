/*
 * Holds one row of the deleted table as a mutable object and converts it to and from the database.
 * getCreateTableSQL gives the schema, createContentValues turns the fields into insert values, and
 * setFromCursor fills the fields back from a query row by column name. The id is set only when a
 * row is read back, because the schema lets AUTOINCREMENT assign it. No seed rows are supplied for
 * this table.
 */
package com.miritix.filehog.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.miritix.filehog.database.Table;
import com.miritix.filehog.util.Utility;

import java.util.Collections;
import java.util.List;

/**
 * Mutable class to represent a table
 * <p>
 * Abstract methods help with the io
 * of these classes
 * <p>
 * This specific class represents the deleted table
 */

public class DeletedDao implements Table {

    public static final String TABLE_NAME = "deleted";
    public static final String ID = "id";
    public static final String FILE = "file";
    public static final String DELETED_DATE = "deleted_date";
    public static final String SIZE = "size";
    public static final String INSERT_SUCCESSFUL = "DeletedInsertSuccessful";
    public static final String INSERT_UNSUCCESSFUL = "DeletedInsertUnsuccessful";

    /**
     * Stays 0 for objects built with a constructor; only setFromCursor or setId gives it the
     * database key.
     */
    private int id;
    private String file;
    private long deletedDate;
    /**
     * Stored in a real column, so fractional sizes such as 1.5 survive being written and read
     * back.
     */
    private double size;

    public DeletedDao() {

    }

    public DeletedDao(String file, long deletedDate, double size) {
        this.file = file;
        this.deletedDate = deletedDate;
        this.size = size;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public long getDeletedDate() {
        return deletedDate;
    }

    public void setDeletedDate(long deletedDate) {
        this.deletedDate = deletedDate;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreateTableSQL() {
        // Every data column is declared not null, so an insert built from an object whose file is
        // still null is rejected by SQLite.
        return "create table " + getTableName() +
                "(" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                FILE + " text not null, " +
                DELETED_DATE + " integer not null, " +
                SIZE + " real not null" +
                ");";
    }

    @Override
    public DeletedDao buildTable(ContentValues values) {
        return null;
    }

    @Override
    public ContentValues createContentValues() {
        // The id key is left out, so on insert the AUTOINCREMENT primary key is picked by the
        // database.
        ContentValues deletedCV = new ContentValues();
        deletedCV.put(FILE, file);
        deletedCV.put(DELETED_DATE, deletedDate);
        deletedCV.put(SIZE, size);

        return deletedCV;
    }

    @Override
    public DeletedDao setFromCursor(Cursor cursor) {
        // Each value is fetched by passing its column name, so the cursor's projection must
        // include all four columns.
        setId(Utility.getColumnInteger(cursor, ID));
        setFile(Utility.getColumnString(cursor, FILE));
        setDeletedDate(Utility.getColumnLong(cursor, DELETED_DATE));
        setSize(Utility.getColumnDouble(cursor, SIZE));
        return this;
    }

    @Override
    public List<Table> getDefaultInsertValues() {
        // An empty list means this table gets no seed rows.
        return Collections.emptyList();
    }

}
