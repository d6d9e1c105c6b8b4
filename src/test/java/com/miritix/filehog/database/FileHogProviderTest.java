/*
 * Exercises the app's content provider through the application's ContentResolver, with table names
 * turned into provider URIs by Utility.createFileHogUri. One test counts the rows present when the
 * database is first opened. One takes a row of the deleted table through insert, query, update and
 * delete. One checks what each operation answers for a bad row, an unknown column and an unknown
 * table path. The count helper checks table contents with a selection and its ? arguments.
 */
package com.miritix.filehog.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.miritix.filehog.Device;
import com.miritix.filehog.database.dao.DeletedDao;
import com.miritix.filehog.database.dao.DrawerFolderDao;
import com.miritix.filehog.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileHogProviderTest {

    /**
     * Taken in setUp after Device.newProcess, so each test queries through the resolver of its own
     * application instance.
     */
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        Device.newProcess();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Closes the cursor before returning; a null cursor would throw here, so it is only called
     * with table names the provider knows.
     */
    private int count(String table, String where, String... args) {
        Cursor cursor = resolver.query(Utility.createFileHogUri(table), null, where, args, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void theSchemaAndSeedRowsAreMadeOnFirstOpen() {
        // 39 graph rows already exist before anything is inserted, and 8 of them have the name
        // Zip.
        assertEquals(39, count("graph", null));
        assertEquals(8, count("graph", "name=?", "Zip"));
        assertEquals(5, count("extension", null));
        assertEquals(0, count("drawer_folder", null));
        assertEquals(0, count("deleted", null));
    }

    @Test
    public void answersInsertQueryUpdateAndDelete() {
        Uri deleted = Utility.createFileHogUri("deleted");
        // A successful insert answers with a URI built from the DAO's INSERT_SUCCESSFUL constant,
        // not with the URI of the new row.
        assertEquals(Utility.createFileHogUri(DeletedDao.INSERT_SUCCESSFUL),
                resolver.insert(deleted, new DeletedDao("/sd/it's.mp3", 42L, 1024).createContentValues()));

        Cursor cursor = resolver.query(deleted, null, null, null, null);
        // The table holds only the row just inserted, so the cursor's row is that one.
        DeletedDao row = new DeletedDao().setFromCursor(cursor);
        cursor.close();
        // The apostrophe in the path must survive the round trip through ContentValues and through
        // a ? selection argument.
        assertEquals("/sd/it's.mp3", row.getFile());
        assertEquals(1, count("deleted", "file=?", "/sd/it's.mp3"));
        assertEquals(42L, row.getDeletedDate());
        assertEquals(1024.0, row.getSize(), 0);

        ContentValues size = new ContentValues();
        size.put(DeletedDao.SIZE, 2048);
        assertEquals(1, resolver.update(deleted, size, "id=?", new String[]{"" + row.getId()}));
        // Selection arguments are bound as strings, so the size is given as text.
        assertEquals(1, count("deleted", "size=?", "2048.0"));
        // Here the id is written into the where clause itself rather than passed as an argument.
        assertEquals(1, resolver.delete(deleted, "id=" + row.getId(), null));
        assertEquals(0, count("deleted", null));
    }

    @Test
    public void refusesRowsAndPathsItDoesNotKnow() {
        ContentValues noName = new DrawerFolderDao("x", "/sd/x", 1L, DrawerFolderDao.ICON.FOLDER).createContentValues();
        // Without its name column the insert fails, and the provider answers with the
        // INSERT_UNSUCCESSFUL URI instead of throwing.
        noName.remove(DrawerFolderDao.NAME);
        assertEquals(Utility.createFileHogUri(DrawerFolderDao.INSERT_UNSUCCESSFUL),
                resolver.insert(Utility.createFileHogUri("drawer_folder"), noName));
        ContentValues noColumn = new ContentValues();
        noColumn.put("colour", "red");
        // Updating a column the table lacks gives -1, not 0 rows.
        assertEquals(-1, resolver.update(Utility.createFileHogUri("graph"), noColumn, null, null));
        Uri unknown = Utility.createFileHogUri("nothing");
        // An unknown table path gives null from query and insert, and -1 from update and delete.
        assertNull(resolver.query(unknown, null, null, null, null));
        assertNull(resolver.insert(unknown, new ContentValues()));
        assertEquals(-1, resolver.update(unknown, new ContentValues(), null, null));
        assertEquals(-1, resolver.delete(unknown, null, new String[0]));
    }
}
