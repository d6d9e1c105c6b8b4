/*
 * Holds one row of the drawer_folder table, which is a named folder with a creation time and an
 * icon kind, and maps it between Java fields, ContentValues and Cursor rows. buildTable and
 * setFromCursor both fill every field, including id, and return this for chaining.
 * createContentValues writes every field except id. The icon is an ICON enum in memory and its
 * constant name in a text column, so reading a row back relies on ICON.valueOf matching the stored
 * text. Instances sort by ascending id through compareTo.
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
 * This specific class represents the drawer_folder table
 */

public class DrawerFolderDao implements Table, Comparable<DrawerFolderDao> {

    @Override
    public int compareTo(DrawerFolderDao drawerFolderDao) {
        // Orders by the difference of ids. For example, ids 3 and 7 give -4, so the folder with id
        // 3 sorts first.
        return this.getId() - drawerFolderDao.getId();
    }

    /**
     * Represents the icon type of a drawer folder
     */
    public enum ICON {
        /**
         * These constant names are the text stored in icon_type. Renaming a constant makes valueOf
         * reject rows written under the old name.
         */
        SD_CARD,
        MUSIC,
        MOVIE,
        DOWNLOAD,
        IMAGE,
        FOLDER
    }

    public static final String TABLE_NAME = "drawer_folder";
    public static final String ID = "id";
    public static final String FOLDER = "folder";
    public static final String NAME = "name";
    public static final String CREATED = "created";
    public static final String ICON_TYPE = "icon_type";
    public static final String INSERT_SUCCESSFUL = "DrawerFolderInsertSuccessful";
    public static final String INSERT_UNSUCCESSFUL = "DrawerFolderInsertUnsuccessful";

    /**
     * Stays 0 until buildTable, setFromCursor or setId supplies the key assigned on insert.
     */
    private int id;
    private String folder;
    private String name;
    private long created;
    private ICON iconType;

    public DrawerFolderDao() {
    }

    /**
     * Takes name before folder, the reverse of the schema's column order, so swapping the two
     * arguments would go unnoticed by the compiler.
     */
    public DrawerFolderDao(String name, String folder, long created, ICON iconType) {
        this.folder = folder;
        this.name = name;
        this.created = created;
        this.iconType = iconType;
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
                FOLDER + " integer not null, " +
                NAME + " text not null, " +
                CREATED + " integer not null, " +
                ICON_TYPE + " text not null" +
                ");";
    }

    @Override
    public DrawerFolderDao buildTable(ContentValues values) {
        // getAsInteger and getAsLong return null for a missing key. Unboxing that null into setId
        // or setCreated throws NullPointerException, so values must carry both id and created.
        setId(values.getAsInteger(ID));
        setFolder(values.getAsString(FOLDER));
        setName(values.getAsString(NAME));
        setCreated(values.getAsLong(CREATED));
        // valueOf needs the exact constant name. For example, "music" throws
        // IllegalArgumentException while "MUSIC" gives ICON.MUSIC.
        setIconType(ICON.valueOf(values.getAsString(ICON_TYPE)));
        return this;
    }

    @Override
    public ContentValues createContentValues() {
        ContentValues drawerFolderCV = new ContentValues();
        drawerFolderCV.put(FOLDER, folder);
        drawerFolderCV.put(NAME, name);
        drawerFolderCV.put(CREATED, created);
        // ICON does not override toString, so this writes the constant name, for example MUSIC
        // becomes "MUSIC", which valueOf turns back into the enum. A null iconType throws here.
        drawerFolderCV.put(ICON_TYPE, iconType.toString());

        return drawerFolderCV;
    }

    @Override
    public DrawerFolderDao setFromCursor(Cursor cursor) {
        setId(Utility.getColumnInteger(cursor, ID));
        setName(Utility.getColumnString(cursor, NAME));
        setFolder(Utility.getColumnString(cursor, FOLDER));
        setCreated(Utility.getColumnLong(cursor, CREATED));
        setIconType(ICON.valueOf(Utility.getColumnString(cursor, ICON_TYPE)));
        return this;
    }

    @Override
    public List<Table> getDefaultInsertValues() {
        // An empty list means this table gets no seed rows.
        return Collections.emptyList();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public ICON getIconType() {
        return iconType;
    }

    public void setIconType(ICON iconType) {
        this.iconType = iconType;
    }
}
