/*
 * Holds one row of the graph table, which pairs a category name such as "Image" with one file
 * extension, and converts it to and from ContentValues and Cursor rows. A category with several
 * extensions spans several rows, one per pair. getDefaultInsertValues supplies the seed pairs.
 * createContentValues writes name and extension without the id and logs both. buildTable and
 * setFromCursor fill all three fields and return this for chaining.
 */
package com.miritix.filehog.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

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
 * This specific class represents the graph table
 */

public class GraphDao implements Table {

    /**
     * Evaluates to "GraphDao" and tags the debug output of createContentValues.
     */
    public static final String TAG = GraphDao.class.getSimpleName();

    public static final String TABLE_NAME = "graph";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String EXTENSION = "extension";
    public static final String INSERT_SUCCESSFUL = "GraphDaoInsertSuccessful";
    public static final String INSERT_UNSUCCESSFUL = "GraphDaoInsertUnsuccessful";

    /**
     * Stays 0 for constructed objects until a database row supplies it.
     */
    private int id;
    private String name;
    private String extension;

    public GraphDao() {

    }

    public GraphDao(String name, String extension) {
        this.name = name;
        this.extension = extension;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
        // Neither column is unique, so the same extension may appear under more than one name.
        return "create table " + getTableName() +
                "(" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                NAME + " text not null, " +
                EXTENSION + " text not null" +
                ");";
    }

    @Override
    public List<Table> getDefaultInsertValues() {
        // Builds 39 seed pairs across five names: Image has 5, Video 5, Audio 15, Apk/Jar 6 and
        // Zip 8. List order groups the rows by name but adds nothing else.
        List<Table> graphDaoList = new ArrayList<>();
        graphDaoList.add(new GraphDao("Image", ".gif"));
        graphDaoList.add(new GraphDao("Image", ".jpeg"));
        graphDaoList.add(new GraphDao("Image", ".jpg"));
        graphDaoList.add(new GraphDao("Image", ".png"));
        graphDaoList.add(new GraphDao("Image", ".webp"));
        graphDaoList.add(new GraphDao("Video", ".mp4"));
        graphDaoList.add(new GraphDao("Video", ".mkv"));
        graphDaoList.add(new GraphDao("Video", ".3gp"));
        graphDaoList.add(new GraphDao("Video", ".ts"));
        graphDaoList.add(new GraphDao("Video", ".webm"));
        // ".mp4" and ".ts" also appear under Video above. A lookup by extension alone can
        // therefore return two names, Video and Audio.
        graphDaoList.add(new GraphDao("Audio", ".mp4"));
        graphDaoList.add(new GraphDao("Audio", ".m4a"));
        graphDaoList.add(new GraphDao("Audio", ".aac"));
        graphDaoList.add(new GraphDao("Audio", ".ts"));
        graphDaoList.add(new GraphDao("Audio", ".flac"));
        graphDaoList.add(new GraphDao("Audio", ".mp3"));
        graphDaoList.add(new GraphDao("Audio", ".mid"));
        graphDaoList.add(new GraphDao("Audio", ".xmf"));
        graphDaoList.add(new GraphDao("Audio", ".rtttl"));
        graphDaoList.add(new GraphDao("Audio", ".mxmf"));
        graphDaoList.add(new GraphDao("Audio", ".rtx"));
        graphDaoList.add(new GraphDao("Audio", ".ota"));
        graphDaoList.add(new GraphDao("Audio", ".imy"));
        graphDaoList.add(new GraphDao("Audio", ".ogg"));
        graphDaoList.add(new GraphDao("Audio", ".wav"));
        // The slash in "Apk/Jar" is ordinary text in the name column, so queries must match the
        // full string including the slash.
        graphDaoList.add(new GraphDao("Apk/Jar", ".apk"));
        graphDaoList.add(new GraphDao("Apk/Jar", ".jar"));
        graphDaoList.add(new GraphDao("Apk/Jar", ".war"));
        graphDaoList.add(new GraphDao("Apk/Jar", ".ear"));
        graphDaoList.add(new GraphDao("Apk/Jar", ".sar"));
        graphDaoList.add(new GraphDao("Apk/Jar", ".apklib"));
        graphDaoList.add(new GraphDao("Zip", ".zip"));
        graphDaoList.add(new GraphDao("Zip", ".7z"));
        graphDaoList.add(new GraphDao("Zip", ".s7z"));
        graphDaoList.add(new GraphDao("Zip", ".gz"));
        graphDaoList.add(new GraphDao("Zip", ".tgz"));
        graphDaoList.add(new GraphDao("Zip", ".zipx"));
        graphDaoList.add(new GraphDao("Zip", ".bz2"));
        graphDaoList.add(new GraphDao("Zip", ".rar"));
        return graphDaoList;
    }

    @Override
    public GraphDao buildTable(ContentValues values) {
        // getAsInteger returns null when ID is absent, and unboxing it into setId then throws
        // NullPointerException. Values read back from a row must therefore include the id.
        setId(values.getAsInteger(ID));
        setName(values.getAsString(NAME));
        setExtension(values.getAsString(EXTENSION));

        return this;
    }

    @Override
    public ContentValues createContentValues() {
        // The id is left out so the AUTOINCREMENT key is assigned on insert.
        ContentValues graphCV = new ContentValues();
        graphCV.put(NAME, name);
        graphCV.put(EXTENSION, extension);

        // Logs at debug level on every call, so converting all 39 seed pairs this way writes 78
        // lines.
        Log.d(TAG, "name:" + name);
        Log.d(TAG, "extension:" + extension);

        return graphCV;
    }

    @Override
    public GraphDao setFromCursor(Cursor cursor) {
        // Columns are fetched by name, so the cursor must select id, name and extension.
        setId(Utility.getColumnInteger(cursor, ID));
        setName(Utility.getColumnString(cursor, NAME));
        setExtension(Utility.getColumnString(cursor, EXTENSION));

        return this;
    }

}
