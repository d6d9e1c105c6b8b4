/*
 * Shared base screen that scans external storage, keeps the scanned file list, and shows it either
 * whole, filtered or searched through a FilterDialogCallback. onCreate restores lists and filters
 * from saved state, or else starts a scan through searchFilesystem, which may first ask for write
 * permission. The scan result arrives in onPostExecute, which stores it in the static hogFiles,
 * redisplays it, and restarts a loader that builds the filteredFiles map from it. The filter
 * dialog merges the map's lists for the chosen keys, while SearchTask matches name terms against
 * hogFiles. refreshAdapter relies on filterDialogCallback having been set before a scan finishes
 * or a drawer selection arrives.
 */
package com.miritix.filehog.activity;

import android.Manifest;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.miritix.filehog.R;
import com.miritix.filehog.adapter.CardAdapter;
import com.miritix.filehog.async.FilterAsyncLoader;
import com.miritix.filehog.async.RefreshLocalAsync;
import com.miritix.filehog.database.dao.DrawerFolderDao;
import com.miritix.filehog.util.Constants;
import com.miritix.filehog.util.FileInformation;
import com.miritix.filehog.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * onPostExecute, from TaskCallbacks, takes a file list and treats it as the finished scan.
 */
public abstract class BaseActivity extends AppCompatActivity implements TaskCallbacks {
  private static final String TAG = PhoneActivity.class.getName();
  /**
   * Static, so it is shared by every instance and outlives any one activity; SearchTask reads it
   * from a background thread.
   */
  public static List<FileInformation> hogFiles;
  private static final String TITLE = "FileHog";
  @Bind(R.id.my_recycler_view) RecyclerView mRecyclerView;
  @Bind(R.id.toolbar) Toolbar toolbar;
  protected CharSequence mTitle;
  protected static final String INT_FILTER = "intFilter";
  protected static final String ORDERING = "ordering";
  protected static final String STRING_FILTER = "stringFilter";
  protected static final String HOG_FILES = "hogFiles";
  protected static final String FILTERED_HOG_FILES = "filteredHogFiles";
  /**
   * Indices of the keys checked in the filter dialog, used to preselect them next time;
   * strFilterList holds the matching key texts.
   */
  protected ArrayList<Integer> intFilterList;
  protected ArrayList<String> strFilterList;
  protected Boolean descending;
  protected CardAdapter cardAdapter;
  /**
   * Stays null on a fresh start until the loader finishes, and buildFilterDialog refuses to build
   * while it is null.
   */
  protected Map<String, List<FileInformation>> filteredFiles;
  @Bind(R.id.empty) View empty;
  @Bind(R.id.refresh_content_view) SwipeRefreshLayout mRefreshContentView;
  protected DrawerFolderDao drawerFolderDao;
  /**
   * True while a search result is shown, so that back restores the full list instead of leaving
   * the screen.
   */
  public boolean searchVisible = false;
  protected List<FileInformation> subList;
  private ProgressBar progressBar;

  /**
   * Request code matched in onRequestPermissionsResult.
   */
  private static final int MY_PERMISSIONS_REQUEST_WRITE_FILE = 129;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Must follow setContentView, since the bound views are looked up in that layout.
    ButterKnife.bind(this);
    progressBar = (ProgressBar) findViewById(R.id.progress_circular);
    // The INT_FILTER key marks a saved state from onSaveInstanceState. Only the else branch starts
    // a scan.
    if (savedInstanceState != null && savedInstanceState.containsKey(INT_FILTER)) {
      intFilterList = (ArrayList<Integer>) savedInstanceState.getSerializable(INT_FILTER);
      strFilterList = (ArrayList<String>) savedInstanceState.getSerializable(STRING_FILTER);
      descending = savedInstanceState.getBoolean(ORDERING);
      hogFiles = (ArrayList<FileInformation>) savedInstanceState.getSerializable(HOG_FILES);
      filteredFiles = (HashMap<String, List<FileInformation>>) savedInstanceState.getSerializable(
          FILTERED_HOG_FILES);
    } else {
      descending = true;
      intFilterList = new ArrayList<>();
      strFilterList = new ArrayList<>();
      hogFiles = new ArrayList<>();
      progressBar.setVisibility(View.VISIBLE);
      progressBar.getIndeterminateDrawable()
          .setColorFilter(
              new LightingColorFilter(Color.BLACK, Color.parseColor("#b3e5fc")));
      searchFilesystem();

      // These two are only set on a fresh start; after a restore they keep their default values.
      mTitle = getTitle();
      drawerFolderDao = Utility.getPrimaryDrawerFolder(this);
    }
    // Registered on every create and unregistered in onDestroy.
    IntentFilter intentFilter = new IntentFilter(Constants.ON_SELECTED_CHANGED);
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(onSelectedChanged, intentFilter);
    // Pulling to refresh reruns the scan; onPostExecute later stops the refresh spinner.
    mRefreshContentView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        searchFilesystem();
      }
    });
  }

  /**
   * Scans the external storage root only when write permission is already granted; otherwise it
   * requests it, and the scan starts from onRequestPermissionsResult on a grant. Both branches
   * request the same permission; the first also shows a toast when a rationale should be shown.
   */
  public void searchFilesystem() {
    int permissionCheck =
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
      // Should we show an explanation?
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        Toast.makeText(this, "FileHog requires write permission to function", Toast.LENGTH_LONG).show();
        ActivityCompat.requestPermissions(this,
            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
            MY_PERMISSIONS_REQUEST_WRITE_FILE);
      } else {

        ActivityCompat.requestPermissions(this,
            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
            MY_PERMISSIONS_REQUEST_WRITE_FILE);
      }
    } else{
      RefreshLocalAsync refreshLocalAsync = new RefreshLocalAsync(this);
      refreshLocalAsync.execute(Environment.getExternalStorageDirectory());
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case MY_PERMISSIONS_REQUEST_WRITE_FILE: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

          RefreshLocalAsync refreshLocalAsync = new RefreshLocalAsync(this);
          refreshLocalAsync.execute(Environment.getExternalStorageDirectory());

        } else {

          Toast.makeText(this, "FileHog requires write permission to function", Toast.LENGTH_LONG).show();
        }
        return;
      }

    }
  }

  /**
   * The casts assume hogFiles is an ArrayList and filteredFiles a HashMap or null; any other List
   * or Map type would throw ClassCastException here. filteredFiles is still null if the loader has
   * not finished yet.
   */
  @Override protected void onSaveInstanceState(Bundle outState) {
    outState.putSerializable(INT_FILTER, intFilterList);
    outState.putBoolean(ORDERING, descending);
    outState.putSerializable(STRING_FILTER, strFilterList);
    outState.putSerializable(HOG_FILES, (ArrayList<FileInformation>) hogFiles);
    outState.putSerializable(FILTERED_HOG_FILES, (HashMap<String, List<FileInformation>>) filteredFiles);
    super.onSaveInstanceState(outState);
  }

  /**
   * Reads the "id" extra (0 when absent), looks up that drawer folder, which is null when none
   * matches, then leaves search mode and shows the full list again.
   */
  private final BroadcastReceiver onSelectedChanged = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      Log.d(BaseActivity.TAG, "onSelectedChanged onReceive()");
      int selected = intent.getIntExtra("id", 0);
      Log.d(BaseActivity.TAG, "selected:" + selected);
      drawerFolderDao = getSelectedDrawerFolder(selected);
      searchVisible = false;
      refreshAdapter();
    }
  };

  /**
   * Queries every drawer_folder row and returns the first whose id equals selected, closing the
   * cursor on both paths. For example, rows with ids 1 and 3 and selected 3 return the second row;
   * a null cursor, no rows or no match give null.
   */
  DrawerFolderDao getSelectedDrawerFolder(int selected) {
    Uri uri = Utility.createFileHogUri("drawer_folder");
    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
    if (cursor != null) {
      cursor.moveToFirst();
      // On an empty cursor moveToFirst finds no row, so the count check keeps setFromCursor from
      // reading an invalid position.
      if (cursor.getCount() > 0) {
        do {
          DrawerFolderDao drawerFolderDao = new DrawerFolderDao();
          drawerFolderDao.setFromCursor(cursor);
          if (drawerFolderDao.getId() == selected) {
            cursor.close();
            return drawerFolderDao;
          }
        } while (cursor.moveToNext());
      }
      cursor.close();
    }
    return null;
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(onSelectedChanged);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.activity_main, menu);
    return true;
  }

  @Override
  public void onPostExecute(List<FileInformation> hogFiles) {
    // Replaces the shared list, then refreshAdapter shows it whole.
    BaseActivity.hogFiles = hogFiles;
    progressBar.setVisibility(View.GONE);
    refreshAdapter();
    // restartLoader makes a new loader over the list of this scan; forceLoad starts its load.
    getLoaderManager().restartLoader(0, null,
        new LoaderManager.LoaderCallbacks<Map<String, List<FileInformation>>>() {
          @Override public Loader<Map<String, List<FileInformation>>> onCreateLoader(int id,
              Bundle arg1) {

            return new FilterAsyncLoader(BaseActivity.this, BaseActivity.hogFiles);
          }

          @Override public void onLoadFinished(Loader<Map<String, List<FileInformation>>> loader,
              Map<String, List<FileInformation>> files) {

            // filteredFiles changes only here, so the filter dialog shows the previous scan's
            // keys, or refuses to open, until this load ends.
            filteredFiles = files;
          }

          @Override public void onLoaderReset(Loader<Map<String, List<FileInformation>>> loader) {
            // An empty map rather than null lets the filter dialog build, with no items.
            filteredFiles = new HashMap<>();
          }
        }).forceLoad();
    if (mRefreshContentView != null) {
      mRefreshContentView.setRefreshing(false);
    }
  }

  /**
   * Shows the whole unfiltered hogFiles through filterDialogCallback, leaving intFilterList and
   * strFilterList as they are.
   */
  protected void refreshAdapter() {
    filterDialogCallback.onSelection(hogFiles);
  }

  protected FilterDialogCallback filterDialogCallback;
  protected FilterDialogCallback searchDialogCallback;

  /**
   * Returns null after a toast while filteredFiles is null, so callers must handle a null dialog.
   */
  protected MaterialDialog buildFilterDialog(final FilterDialogCallback filterDialogCallback) {

    MaterialDialog dialog = null;
    if (filteredFiles == null) {
      Toast.makeText(this, "Loading files...Please Wait", Toast.LENGTH_SHORT).show();
    } else {
      MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
      builder.title("Apply Filter");
      builder.positiveText(R.string.Okay);
      builder.negativeText(R.string.Cancel);
      // Items follow the map's key order, and intFilterList stores indices into that order, so
      // preselection is only meaningful while the map is unchanged.
      String[] strings = filteredFiles.keySet().toArray(new String[filteredFiles.keySet().size()]);
      Integer[] integers = intFilterList.toArray(new Integer[intFilterList.size()]);
      builder.items(strings);
      builder.theme(Theme.LIGHT);
      builder.contentColor(Color.BLACK);
      builder.titleColor(Color.BLACK);
      builder.autoDismiss(true);
      // Replaces both filter lists with the new choice and concatenates each chosen key's file
      // list before sorting. For example, keys at indices 0 and 2 with 3 and 5 files give 8
      // entries; a file under both keys appears twice, and choosing nothing gives an empty list.
      builder.itemsCallbackMultiChoice(integers, new MaterialDialog.ListCallbackMultiChoice() {
        @Override public boolean onSelection(MaterialDialog dialog, Integer[] which,
            CharSequence[] text) {
          intFilterList.clear();
          for (Integer i : which) {
            intFilterList.add(i);
          }

          List<FileInformation> filteredFileInformationList = new ArrayList<>();
          strFilterList.clear();
          for (CharSequence sieved : text) {
            strFilterList.add((String) sieved);
            filteredFileInformationList.addAll(filteredFiles.get(sieved));
          }
            Collections.sort(filteredFileInformationList);

          filterDialogCallback.onSelection(filteredFileInformationList);
          return true;
        }
      });
      // The buttons add nothing; the multi-choice callback above delivers the selection.
      builder.callback(new MaterialDialog.ButtonCallback() {
        @Override public void onPositive(MaterialDialog dialog) {
        }

        @Override public void onNegative(MaterialDialog dialog) {
        }
      });

      dialog = builder.build();
    }

    return dialog;
  }

  /**
   * On input this clears the filter indices, shows the spinner, titles the toolbar with the quoted
   * input, starts SearchTask and marks search mode.
   */
  protected MaterialDialog buildSearchFilterDialog(final FilterDialogCallback filterDialogCallback) {

    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
    builder.theme(Theme.LIGHT);
    builder.contentColor(Color.BLACK);
    builder.titleColor(Color.BLACK);
    builder.title(getString(R.string.Search_Title));
    builder.content("Enter some or all of the file name or folder");
    builder.input("File or Folder", "", new MaterialDialog.InputCallback() {
      @Override public void onInput(MaterialDialog dialog, CharSequence input) {
        intFilterList.clear();
        progressBar = (ProgressBar) findViewById(R.id.progress_circular);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.getIndeterminateDrawable()
            .setColorFilter(
                new LightingColorFilter(Color.BLACK, Color.parseColor("#b3e5fc")));

        Toolbar tb = getToolbar();
        // The toolbar becomes the action bar only if it is bound; otherwise the title is left
        // unchanged.
        if (tb != null) {
          setSupportActionBar(tb);
          getSupportActionBar().setTitle("\"" + input + "\"");
          getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Trims, then splits on runs of whitespace; for example, " big  video" becomes two terms,
        // "big" and "video".
        String[] list = input.toString().trim().split("\\s+");
        // Empty input trims to "", which splits to the single term "", and every name contains "",
        // so the search returns all files.
        new SearchTask(filterDialogCallback).execute(list);
        searchVisible = true;
      }
    });
    builder.positiveText(R.string.Okay);
    builder.negativeText(R.string.Cancel);
    builder.autoDismiss(true);
    return builder.build();
  }

  /**
   * Matches in the background: a file is kept if its lowercased name contains any term, and the
   * HashSet drops a file matched by several terms, as judged by FileInformation's equals and
   * hashCode. The result is sorted by ascending size.
   */
  private class SearchTask extends AsyncTask<String, Void, List<FileInformation>> {
    private final FilterDialogCallback filterDialogCallback;

    public SearchTask(FilterDialogCallback filterDialogCallback) {
      this.filterDialogCallback = filterDialogCallback;
    }

    @Override
    protected List<FileInformation> doInBackground(String... searchString) {

      HashSet<FileInformation> filteredFileInformationSet = new HashSet<>();
      for (int i = 0; i < searchString.length; i++) {
        for (FileInformation file : hogFiles) {
          if (file.getName().toLowerCase().contains(searchString[i].toLowerCase())) {

            filteredFileInformationSet.add(file);
          }
        }
      }
      // Arrays.asList gives a fixed-size list backed by the array, which can still be sorted in
      // place.
      List<FileInformation> filteredFileInformationList = Arrays.asList(
              filteredFileInformationSet.toArray(new FileInformation[filteredFileInformationSet.size()]));
      Collections.sort(filteredFileInformationList, new FileInformationComparator());
      return filteredFileInformationList;
    }

    /**
     * Runs on the main thread, so the callback may update views directly.
     */
    @Override protected void onPostExecute(List<FileInformation> result) {
      filterDialogCallback.onSelection(result);
      progressBar = (ProgressBar) findViewById(R.id.progress_circular);
      progressBar.setVisibility(View.GONE);
    }
      private class FileInformationComparator implements Comparator<FileInformation>{
          @Override
          public int compare(FileInformation lhs, FileInformation rhs) {
              // Compares with < and == instead of returning a difference, so large sizes cannot
              // overflow the int result; sizes 300, 20 and 100 sort to 20, 100, 300.
              return lhs.getSize() < rhs.getSize() ? -1 : (lhs.getSize() == rhs.getSize() ? 0 : 1);
          }
      }
  }

  public Toolbar getToolbar() {
    return toolbar;
  }

  @Override public void onBackPressed() {
    // The title is reset on every back press, even when the screen is left.
    getToolbar().setTitle(TITLE);
    // In search mode back only leaves the search and redisplays the full list; otherwise the
    // default back behaviour runs.
    if (searchVisible) {
      searchVisible = false;
      refreshAdapter();
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    } else {
      super.onBackPressed();
    }
  }

    /**
     * Receives the list to display from refreshAdapter, the filter dialog and the search task.
     */
    protected interface FilterDialogCallback {

        void onSelection(List<FileInformation> fileInformationList);
    }
}
