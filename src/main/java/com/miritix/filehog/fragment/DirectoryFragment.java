/*
 * Builds the navigation drawer list: saved drawer folders shown through DrawerAdapter, with a
 * footer holding Metrics, Settings and About entries. onCreateView inflates the list and attaches
 * the footer. onResume then queries the content provider for drawer folders and extensions, seeds
 * defaults for either table when it comes back empty, and sets a fresh adapter. getDrawerFolders
 * and getExtensions replace the drawerFolderDaos and extensionDaos fields on every call, so
 * onResume queries again after inserting defaults to read the stored rows back.
 */
package com.miritix.filehog.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miritix.filehog.R;
import com.miritix.filehog.activity.DirectorySettingsActivity;
import com.miritix.filehog.activity.GraphingActivity;
import com.miritix.filehog.adapter.DrawerAdapter;
import com.miritix.filehog.database.FileHogProvider;
import com.miritix.filehog.database.Table;
import com.miritix.filehog.database.dao.DrawerFolderDao;
import com.miritix.filehog.database.dao.ExtensionDao;
import com.miritix.filehog.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DirectoryFragment extends Fragment {
    private ListView directoryListView;
    /**
     * Row index handed to DrawerAdapter. It is reset to 0 in onCreateView and not changed anywhere
     * else here.
     */
    private int position;
    private List<DrawerFolderDao> drawerFolderDaos;
    /**
     * Loaded on each resume; here only its emptiness is used, to decide whether default extensions
     * are inserted.
     */
    private List<ExtensionDao> extensionDaos;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.directory_fragment, container, false);

        directoryListView = (ListView) view.findViewById(R.id.lvDirectory);
        position = 0;

        // Inflate footer (bottom) of listview
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final View bottomView = layoutInflater.inflate(R.layout.directory_fragment_bottom, directoryListView, false);

        // Listener for the "Metrics" view on the Navigation Drawer
        final TextView labelMetrics = (TextView) bottomView.findViewById(R.id.labeMetrics);
        labelMetrics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Handler() created on the main thread posts to the main looper, so the runnable
                // opens GraphingActivity on the UI thread 315 ms after the tap rather than at
                // once. The Settings and About entries below use the same delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Setup future intent
                        Intent intent = new Intent(getActivity(), GraphingActivity.class);

                        startActivity(intent);
                    }
                }, 315L);
            }
        });

        // Listener for the "Settings" view on the Navigation Drawer
        final TextView labelSettings = (TextView) bottomView.findViewById(R.id.labelSettings);
        labelSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Setup future intent
                        Intent intent = new Intent(getActivity(), DirectorySettingsActivity.class);

                        startActivity(intent);
                    }
                }, 315L);
            }
        });

        // Listener for the "About" view on the Navigation Drawer
        final TextView labelAbout = (TextView) bottomView.findViewById(R.id.labelAbout);
        labelAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utility.createFileHogAboutDialog(getActivity());
                    }
                }, 315L);
            }
        });

        // The footer is added here, before onResume sets an adapter; older ListView versions
        // require addFooterView to come before setAdapter.
        directoryListView.addFooterView(bottomView);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Load drawer folders and extensions, inserting defaults when empty
        getDrawerFolders();
        getExtensions();

        // An empty table triggers the defaults, and so does a null cursor, since it also leaves
        // the list empty. The second query reads back the inserted rows as stored by the provider.
        if (drawerFolderDaos.size() == 0) {
            insertDefaultDrawerFolders();
            getDrawerFolders();
        }

        if (extensionDaos.size() == 0) {
            insertDefaultExtensions();
            getExtensions();
        }

        // A new adapter is built on each resume from the freshly loaded list.
        DrawerAdapter drawerAdapter = new DrawerAdapter(getActivity(), drawerFolderDaos, position);

        directoryListView.setAdapter(drawerAdapter);

        directoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /**
     * Replaces drawerFolderDaos with one DrawerFolderDao per row of the drawer_folder URI. The
     * do-while reads the current row before it advances, so the count check is what keeps an empty
     * cursor from being read.
     */
    private void getDrawerFolders() {
        drawerFolderDaos = new ArrayList<>();
        Uri uri = Utility.createFileHogUri("drawer_folder");
        ContentResolver contentResolver = getActivity().getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    DrawerFolderDao drawerFolderDao = new DrawerFolderDao();
                    drawerFolderDao.setFromCursor(cursor);
                    drawerFolderDaos.add(drawerFolderDao);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

    }

    /**
     * Same cursor loop as getDrawerFolders, for the extension URI; it replaces extensionDaos.
     */
    private void getExtensions() {
        extensionDaos = new ArrayList<>();
        Uri uri = Utility.createFileHogUri("extension");
        ContentResolver contentResolver = getActivity().getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    ExtensionDao extensionDao = new ExtensionDao();
                    extensionDao.setFromCursor(cursor);
                    extensionDaos.add(extensionDao);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Inserts five drawer folders: the external storage root, plus Pictures, Movies, Music and
     * Download directly under it. Each localized string serves as both the label and the subfolder
     * name, e.g. root /sdcard with Music gives /sdcard/Music. The local list shadows the field, so
     * drawerFolderDaos stays unchanged until getDrawerFolders runs again.
     */
    private void insertDefaultDrawerFolders() {

        List<DrawerFolderDao> drawerFolderDaos = new ArrayList<>();

        // Each entry takes its own currentTimeMillis() reading, so the timestamps may differ by a
        // few milliseconds down the list.
        drawerFolderDaos.add(new DrawerFolderDao(getResources().getString(R.string.External), Environment.getExternalStorageDirectory().getAbsolutePath(), System.currentTimeMillis(), DrawerFolderDao.ICON.SD_CARD));
        drawerFolderDaos.add(new DrawerFolderDao(getResources().getString(R.string.Pictures), Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.Pictures), System.currentTimeMillis(), DrawerFolderDao.ICON.IMAGE));
        drawerFolderDaos.add(new DrawerFolderDao(getResources().getString(R.string.Movies), Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.Movies), System.currentTimeMillis(), DrawerFolderDao.ICON.MOVIE));
        drawerFolderDaos.add(new DrawerFolderDao(getResources().getString(R.string.Music), Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.Music), System.currentTimeMillis(), DrawerFolderDao.ICON.MUSIC));
        drawerFolderDaos.add(new DrawerFolderDao(getResources().getString(R.string.Download), Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.Download), System.currentTimeMillis(), DrawerFolderDao.ICON.DOWNLOAD));

        for (DrawerFolderDao drawerFolderDao : drawerFolderDaos) {
            ContentValues contentValues = drawerFolderDao.createContentValues();

            Uri uri = Utility.createFileHogUri("drawer_folder");
            // Rows are inserted one at a time through the provider, and the URI that insert
            // returns is not used here.
            getActivity().getContentResolver().insert(uri, contentValues);

            UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(FileHogProvider.FILEHOG_CONTENT_PROVIDER, DrawerFolderDao.INSERT_SUCCESSFUL, 1);
            uriMatcher.addURI(FileHogProvider.FILEHOG_CONTENT_PROVIDER, DrawerFolderDao.INSERT_UNSUCCESSFUL, 0);
        }
    }

    /**
     * Inserts every row from ExtensionDao.getDefaultInsertValues(): each Table is converted to
     * ContentValues with createContentValues() and inserted at the extension URI one at a time.
     */
    private void insertDefaultExtensions() {

        for (Table table : new ExtensionDao().getDefaultInsertValues()) {
            ContentValues contentValues = table.createContentValues();

            Uri uri = Utility.createFileHogUri("extension");
            getActivity().getContentResolver().insert(uri, contentValues);

            UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(FileHogProvider.FILEHOG_CONTENT_PROVIDER, ExtensionDao.INSERT_SUCCESSFUL, 1);
            uriMatcher.addURI(FileHogProvider.FILEHOG_CONTENT_PROVIDER, ExtensionDao.INSERT_UNSUCCESSFUL, 0);
        }
    }
}
