/*
 * Holds one row of the extension table, which is a single file-extension string with its generated
 * id, and converts it to and from ContentValues and Cursor rows. getDefaultInsertValues supplies
 * five seed rows built with the extension-only constructor, so each keeps id 0 until it is read
 * back. createContentValues writes only the extension and leaves the key to AUTOINCREMENT.
 * buildTable and setFromCursor fill both fields and return this.
 */
package com.miritix.filehog.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.miritix.filehog.database.Table;
import com.miritix.filehog.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable class to represent a table
 * <p>
 * Abstract methods help with the io
 * of these classes
 * <p>
 * This specific class represents the extension table
 */

public class ExtensionDao implements Table {

    public static final String TABLE_NAME = "extension";
    public static final String ID = "id";
    public static final String EXTENSION = "extension";
    public static final String INSERT_SUCCESSFUL = "ExtensionInsertSuccessful";
    public static final String INSERT_UNSUCCESSFUL = "ExtensionInsertUnsuccessful";

    private int id;
    private String extension;

    public ExtensionDao() {

    }

    public ExtensionDao(String extension) {
        this.extension = extension;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getCreateTableSQL() {
        return "create table " + getTableName() +
                "(" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                EXTENSION + " integer not null" +
                ");";
    }

    @Override
    public List<Table> getDefaultInsertValues() {
        // Each seed keeps its leading dot, for example ".jpg" rather than "jpg", so any comparison
        // against these rows must include the dot.
        List<Table> extensionDaoList = new ArrayList<>();
        extensionDaoList.add(new ExtensionDao(".jpg"));
        extensionDaoList.add(new ExtensionDao(".png"));
        extensionDaoList.add(new ExtensionDao(".pdf"));
        extensionDaoList.add(new ExtensionDao(".mp4"));
        extensionDaoList.add(new ExtensionDao(".zip"));

        return extensionDaoList;
    }

    @Override
    public ExtensionDao buildTable(ContentValues values) {
        // A missing id key makes getAsInteger return null, and unboxing it in setId then throws
        // NullPointerException.
        setId(values.getAsInteger(ID));
        setExtension(values.getAsString(EXTENSION));
        return this;
    }

    @Override
    public ContentValues createContentValues() {
        ContentValues extensionCV = new ContentValues();
        // The id is omitted so the database assigns it on insert.
        extensionCV.put(EXTENSION, extension);

        return extensionCV;
    }

    @Override
    public ExtensionDao setFromCursor(Cursor cursor) {
        // Both columns are looked up by name, so the cursor must select id and extension.
        setId(Utility.getColumnInteger(cursor, ID));
        setExtension(Utility.getColumnString(cursor, EXTENSION));
        return this;
    }
}
