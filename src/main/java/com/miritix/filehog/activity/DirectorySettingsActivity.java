/*
 * Shows the folders stored in the provider's drawer_folder table, in a list on phones or a grid on
 * tablets, and keeps that in-memory list and the table in step. onCreate loads every row into
 * drawerFolderDaos, and the adapter renders that list by index. One floating button opens a folder
 * picker. Its addButton callback appends a new entry, inserts it and then reads its id back. The
 * other button opens a multi-choice dialog that deletes the chosen rows by id. Both paths change
 * the shared list and then call notifyDataSetChanged so the view follows.
 */
package com.miritix.filehog.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.miritix.filehog.R;
import com.miritix.filehog.database.dao.DrawerFolderDao;
import com.miritix.filehog.dialog.FolderPicker;
import com.miritix.filehog.util.Utility;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user add and remove the directories shown in the drawer.
 */
public class DirectorySettingsActivity extends ActionBarActivity {
    /**
     * Tag for the debug logs written by the remove dialog and by getView.
     */
    private static final String TAG = DirectorySettingsActivity.class.getName();

    private DirectorySettingsAdapter directorySettingsAdapter;

    /**
     * The one list shared by the adapter, the add callback and the remove dialog. It holds rows in
     * the order the provider returned them, followed by entries added since. Each change must be
     * followed by notifyDataSetChanged for the view to catch up.
     */
    private List<DrawerFolderDao> drawerFolderDaos;

    @Bind(R.id.toolbar) Toolbar toolbar;

    /**
     * Called by the folder picker with the chosen path. A path already present, matched by exact
     * string equality, only shows a toast. Any other path is turned into a new entry that is shown
     * and stored.
     */
    private FolderPicker.AddButton addButton = new FolderPicker.AddButton() {
        @Override
        public void OnAddButtonPressed(String path) {
            for (DrawerFolderDao drawerFolderDao : drawerFolderDaos) {
                if (drawerFolderDao.getFolder().equals(path)) {
                    Toast.makeText(getApplicationContext(), R.string.DuplicateDirectory, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            DrawerFolderDao drawerFolderDao = new DrawerFolderDao();
            drawerFolderDao.setCreated(System.currentTimeMillis());
            drawerFolderDao.setFolder(path);
            // New entries always get the DOWNLOAD icon, which getView draws as the folder icon.
            drawerFolderDao.setIconType(DrawerFolderDao.ICON.DOWNLOAD);
            if (path.equals("/")) {
                drawerFolderDao.setName("/");
            } else {
                // Takes the last path segment and capitalises its first letter, so
                // /storage/emulated/0/music becomes Music. The root path has no last segment,
                // which is why it has its own case above.
                String name = path.substring(path.lastIndexOf("/") + 1);
                name =  name.substring(0,1).toUpperCase() + name.substring(1);
                drawerFolderDao.setName(name);
            }
            drawerFolderDaos.add(drawerFolderDao);
            directorySettingsAdapter.notifyDataSetChanged();
            Uri uri = Utility.createFileHogUri("drawer_folder");
            getContentResolver().insert(uri, drawerFolderDao.createContentValues());
            // Reads the row back, so the entry holds the id that the remove dialog deletes by.
            Cursor cursor = getContentResolver().query(uri, null, DrawerFolderDao.FOLDER + "=?",
                    new String[]{path}, null);
            // If the read-back finds no row, setId is never called and the entry keeps whatever id
            // it was created with.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    drawerFolderDao.setId(Utility.getColumnInteger(cursor, DrawerFolderDao.ID));
                }
                cursor.close();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
        setContentView(R.layout.directory_settings);
        ButterKnife.bind(this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(R.string.DirectorySettings);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Builds the list fresh from every drawer_folder row before the adapter is created around
        // it.
        drawerFolderDaos  = new ArrayList<>();
        Uri uri = Utility.createFileHogUri("drawer_folder");
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor !=null){
            cursor.moveToFirst();
            // The count check keeps the do-while from reading a row of an empty cursor. The loop
            // body runs once before moveToNext is ever tested.
            if (cursor.getCount() >0 ) {
                do {
                    DrawerFolderDao drawerFolderDao = new DrawerFolderDao();
                    drawerFolderDao.setFromCursor(cursor);
                    drawerFolderDaos.add(drawerFolderDao);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // A resource flag picks a ListView on phones or a GridView on tablets. Both branches wire
        // the same two buttons: add through the folder picker, and remove through
        // createDeleteDialog.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        directorySettingsAdapter = new DirectorySettingsAdapter(this, drawerFolderDaos);

        if(!isTablet) {
            ListView listView = (ListView)findViewById(R.id.listView);
            listView.setAdapter(directorySettingsAdapter);

            final FloatingActionButton button = (FloatingActionButton) findViewById(R.id.fab);
            button.attachToListView(listView);
            final Activity activity = DirectorySettingsActivity.this;

            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The picker starts at the external storage directory and hands the chosen
                    // folder to addButton.
                    FolderPicker fp = new FolderPicker(activity, Environment.getExternalStorageDirectory(),
                            addButton);
                    MaterialDialog materialDialog = fp.buildMaterialPicker();
                    materialDialog.show();
                }
            });
            final FloatingActionButton button2 = (FloatingActionButton) findViewById(R.id.fab2);
            button2.attachToListView(listView);
            button2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    createDeleteDialog();
                }
            });
        } else {
            directorySettingsAdapter = new DirectorySettingsAdapter(this, drawerFolderDaos);
            GridView gridView = (GridView)findViewById(R.id.gridView);
            gridView.setAdapter(directorySettingsAdapter);

            final FloatingActionButton button = (FloatingActionButton) findViewById(R.id.fab);
            button.attachToListView(gridView);
            final Activity activity = DirectorySettingsActivity.this;

            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FolderPicker fp = new FolderPicker(activity, Environment.getExternalStorageDirectory(),
                            addButton);
                    MaterialDialog materialDialog = fp.buildMaterialPicker();
                    materialDialog.show();
                }
            });
            final FloatingActionButton button2 = (FloatingActionButton) findViewById(R.id.fab2);
            button2.attachToListView(gridView);
            button2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    createDeleteDialog();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Plays the same slide animations on leaving that onCreate plays on entering.
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_top);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow returns to the parent activity declared for this one; any other
                // item goes to the default handling.
                NavUtils.navigateUpFromSameTask(this);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Lists every entry except the first, so the first entry can never be removed here, and dialog
     * position p maps to list index p + 1. Needs at least one entry, because the names array is
     * one shorter than the list.
     */
    private void createDeleteDialog() {
        String[] folderNames = new String[drawerFolderDaos.size()-1];
        int i = 0;
        boolean first = true;
        for (DrawerFolderDao drawerFolderDao : drawerFolderDaos) {
            if (!first) {
                folderNames[i] = drawerFolderDao.getName();
                i++;
            }
            first = false;
        }

        MaterialDialog.Builder removeDialogBuilder = new MaterialDialog.Builder(this);
        removeDialogBuilder.title(R.string.RemoveDirectories);
        removeDialogBuilder.items(folderNames);
        removeDialogBuilder.theme(Theme.LIGHT);
        removeDialogBuilder.contentColor(Color.BLACK);
        removeDialogBuilder.titleColor(Color.BLACK);

        removeDialogBuilder.itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
            @Override
            public boolean onSelection(MaterialDialog materialDialog, Integer[] integers, CharSequence[] charSequences) {
                // Walks the selected positions from last to first, so removing an entry does not
                // shift the indices still waiting to be removed, as long as the positions arrive
                // in ascending order. For example, positions 0 and 2 remove list index 3 first and
                // then index 1.
                for (int i = integers.length-1; i != -1; i--) {
                    DrawerFolderDao drawerFolderDao  = drawerFolderDaos.get(integers[i]+1);
                    Uri uri = Utility.createFileHogUri("drawer_folder");
                    // Deletes the provider row by the id read from the cursor when the entry was
                    // loaded or added.
                    int rows = getContentResolver().delete(uri, "id=?", new String[]{"" +
                            drawerFolderDao.getId()});
                    Log.d(TAG, "rows:" + rows);
                    // integers[i]+1 is an int, so this calls List.remove by index rather than
                    // remove by object.
                    drawerFolderDaos.remove(integers[i]+1);
                }
                directorySettingsAdapter.notifyDataSetChanged();
                return true;
            }
        });
        removeDialogBuilder.positiveText(R.string.Remove);
        MaterialDialog md = removeDialogBuilder.build();
        md.show();
    }

    /**
     * Adapter over the activity's shared list. getCount, getItem and getPosition read the outer
     * drawerFolderDaos field directly, which is the same list onCreate hands to the constructor.
     */
    class DirectorySettingsAdapter extends ArrayAdapter<DrawerFolderDao> {

        public DirectorySettingsAdapter(Context context, List<DrawerFolderDao> drawerFolderDaos) {
            super(context, android.R.layout.simple_list_item_1, drawerFolderDaos);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the list supplies one and otherwise inflates a card, then
            // fills it from the entry at position.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = LayoutInflater.from(getContext());
                v = vi.inflate(R.layout.directory_settings_card, parent, false);
            }
            Log.d(TAG, "getView(" + position + ")");
            // Both the card and its name view are tagged with the current position.
            v.setTag(position);

            DrawerFolderDao drawerFolderDao = drawerFolderDaos.get(position);
            TextView directoryTextView = (TextView) v.findViewById(R.id.directoryName);
            TextView subDirectoryTextView = (TextView) v.findViewById(R.id.directory);
            directoryTextView.setText(drawerFolderDao.getName());
            directoryTextView.setTag(position);
            subDirectoryTextView.setText(drawerFolderDao.getFolder());

            // Chooses the drawable shown left of the name from the icon type. DOWNLOAD and any
            // type not listed both use the folder icon.
            switch (drawerFolderDao.getIconType()) {
                case IMAGE:
                    directoryTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_photo_white_24dp, 0, 0, 0);
                    break;
                case MUSIC:
                    directoryTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_library_music_white_24dp, 0, 0, 0);
                    break;
                case MOVIE:
                   directoryTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_movie_white_24dp, 0, 0, 0);
                    break;
                case SD_CARD:
                    directoryTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sd_card_white_24dp, 0, 0, 0);
                    break;
                case DOWNLOAD:
                    directoryTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_white_24dp, 0, 0, 0);
                    break;
                default:
                    directoryTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_white_24dp, 0, 0, 0);
                    break;
            }
            return v;
        }

        @Override
        public int getCount() {
            return drawerFolderDaos.size();
        }

        @Override
        public DrawerFolderDao getItem(int position) {
            return drawerFolderDaos.get(position);
        }

        @Override
        public int getPosition(DrawerFolderDao item) {
            return drawerFolderDaos.indexOf(item);
        }
    }

}
