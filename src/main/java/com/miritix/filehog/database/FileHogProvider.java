/*
 * Exposes four SQLite tables through Uris under one authority. A UriMatcher maps each path to a
 * code, and each operation turns that code into a table name and forwards to one DataAdapter
 * opened in onCreate. Matched writes notify observers of the Uri. For an unmatched Uri, query and
 * insert return null and update and delete return -1.
 */
package com.miritix.filehog.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.miritix.filehog.database.dao.DeletedDao;
import com.miritix.filehog.database.dao.DrawerFolderDao;
import com.miritix.filehog.database.dao.ExtensionDao;
import com.miritix.filehog.database.dao.GraphDao;
import com.miritix.filehog.util.Utility;

public class FileHogProvider extends ContentProvider{

	private static final String TAG = FileHogProvider.class.getName();

	/**
	 * Authority shared by all four paths; a Uri with this authority and the path graph selects the
	 * graph table.
	 */
	public static final String FILEHOG_CONTENT_PROVIDER = "com.miritix.filehog.database.FileHogProvider";

	/**
	 * Match codes returned by uriMatcher; each switch below maps them back to table names.
	 */
	private static final int DRAWER_FOLDER = 1;
	private static final int DELETED = 3;
	private static final int GRAPH = 4;
	private static final int EXTENSION = 5;

	private static final UriMatcher uriMatcher;

	static{
		// A Uri that matches no added path yields NO_MATCH.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(FILEHOG_CONTENT_PROVIDER, "drawer_folder", DRAWER_FOLDER);
		uriMatcher.addURI(FILEHOG_CONTENT_PROVIDER, "deleted", DELETED);
		uriMatcher.addURI(FILEHOG_CONTENT_PROVIDER, "graph", GRAPH);
		uriMatcher.addURI(FILEHOG_CONTENT_PROVIDER, "extension", EXTENSION);
	}

	private DataAdapter dataAdapter;

	/**
	 * Opens the database when the provider starts; the adapter must be open before any other
	 * method runs. A NullPointerException during opening is caught and reported as failure.
	 */
	@Override
	public boolean onCreate() {
		if(dataAdapter == null){
			dataAdapter = new DataAdapter(getContext());
		}

		boolean result;

		try{
			dataAdapter.createDatabase();
			dataAdapter.open();
			result = true;
		}catch (NullPointerException e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		Cursor cursor = null;

		String tableName = null;

		// An unmatched Uri leaves tableName null, and query then returns a null cursor.
		switch (uriMatcher.match(uri)) {
			case DRAWER_FOLDER:
				tableName = "drawer_folder";
				break;
			case DELETED:
				tableName = "deleted";
				break;
			case GRAPH:
				tableName = "graph";
				break;
			case EXTENSION:
				tableName = "extension";
				break;
		}

		if (tableName != null) {
			// selectionArgs are forwarded, so the selection may use '?' placeholders; the cursor
			// comes back already on its first row.
			cursor = dataAdapter.selectWhereCursor(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
		}

		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any Uri.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues value) {
		// Returns a status Uri made from a fixed label, not a row Uri. An unmatched Uri returns
		// null. Observers of the Uri are notified whatever the result, as in update and delete.
		Uri result = null;

		switch(uriMatcher.match(uri)){
			case DRAWER_FOLDER:
				// rowInserted is declared in this case, but its scope is the whole switch block,
				// so later cases assign it without redeclaring.
				boolean rowInserted = dataAdapter.insert("drawer_folder", value);
				if (rowInserted){
					result = Utility.createFileHogUri(DrawerFolderDao.INSERT_SUCCESSFUL);
				}else{
					result = Utility.createFileHogUri(DrawerFolderDao.INSERT_UNSUCCESSFUL);
				}
				break;
			case DELETED:
				rowInserted = dataAdapter.insert("deleted", value);
				if (rowInserted){
					result = Utility.createFileHogUri(DeletedDao.INSERT_SUCCESSFUL);
				}else{
					result = Utility.createFileHogUri(DeletedDao.INSERT_UNSUCCESSFUL);
				}
				break;
			case GRAPH:
				rowInserted = dataAdapter.insert("graph", value);
				if (rowInserted){
					result = Utility.createFileHogUri(GraphDao.INSERT_SUCCESSFUL);
				}else{
					result = Utility.createFileHogUri(GraphDao.INSERT_UNSUCCESSFUL);
				}
				break;
			case EXTENSION:
				rowInserted = dataAdapter.insert("extension", value);
				if (rowInserted){
					result = Utility.createFileHogUri(ExtensionDao.INSERT_SUCCESSFUL);
				}else{
					result = Utility.createFileHogUri(ExtensionDao.INSERT_UNSUCCESSFUL);
				}
				break;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {

		// Stays -1 for an unmatched Uri, and then no change is notified.
		int result = -1;

		// Each case deletes from its table and notifies only that Uri's observers; the logged
		// number is the match code.
		switch (uriMatcher.match(uri)) {
			case DRAWER_FOLDER:
				Log.d(TAG, "delete(): 1");
				result = dataAdapter.delete("drawer_folder", where, whereArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			case DELETED:
				Log.d(TAG, "delete(): 3");
				result = dataAdapter.delete("deleted", where, whereArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			case GRAPH:
				Log.d(TAG, "delete(): 4");
				result = dataAdapter.delete("graph", where, whereArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			case EXTENSION:
				Log.d(TAG, "delete(): 5");
				result = dataAdapter.delete("extension", where, whereArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues value, String where, String[] whereArgs) {

		// Follows the same pattern as delete: an unmatched Uri gives -1 and no notification.
		// Otherwise the result is the row count from DataAdapter.update, which is itself -1 if the
		// update threw.
		int result = -1;

		switch (uriMatcher.match(uri)) {
			case DRAWER_FOLDER:
				Log.d(TAG, "update(): 1");
				result = dataAdapter.update("drawer_folder", value, where, whereArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			case DELETED:
				Log.d(TAG, "update(): 3");
				result = dataAdapter.update("deleted", value, where, whereArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			case GRAPH:
				Log.d(TAG, "update(): 4");
				result = dataAdapter.update("graph", value, where, whereArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;
			case EXTENSION:
				Log.d(TAG, "update(): 5");
				result = dataAdapter.update("extension", value, where, whereArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;
		}
		return result;
	}
}
