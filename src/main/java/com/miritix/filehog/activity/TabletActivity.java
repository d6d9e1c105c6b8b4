/*
 * Shows the same file entries as a card grid on tablets, with no drawer toggle. Filter results are
 * narrowed to the drawer folder held by the base class and shown through a fresh CardAdapter,
 * while search results are shown as they arrive. The column count comes from a string resource
 * that differs per screen configuration. Ordering reverses subList and flips the shared descending
 * flag. The nested action-mode callback deletes the checked files, records each deletion, trims
 * hogFiles and hands it to onPostExecute.
 */
package com.miritix.filehog.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.miritix.filehog.R;
import com.miritix.filehog.adapter.CardAdapter;
import com.miritix.filehog.database.dao.DeletedDao;
import com.miritix.filehog.util.AppRater;
import com.miritix.filehog.util.FileInformation;
import com.miritix.filehog.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabletActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs for filter dialog results and for the initial fill at the end of onCreate.
        filterDialogCallback = new FilterDialogCallback() {
            @Override
            public void onSelection(List<FileInformation> fileList) {
                // A fresh list replaces subList on every selection.
                subList = new ArrayList<>();
                if (drawerFolderDao != null) {
                    for (FileInformation fileInformation : fileList) {
                        // Prefix match on the folder path, so a picked folder keeps its
                        // subfolders' entries too. With no drawer folder every entry passes.
                        if (fileInformation.getFolder().startsWith(drawerFolderDao.getFolder())) {
                            subList.add(fileInformation);
                        }
                    }
                }
                else {
                    subList.addAll(fileList);
                }
                // An empty result hides the grid and shows the empty view, leaving the old adapter
                // attached out of sight.
                if (subList.isEmpty()) {
                    mRecyclerView.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                }
                else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                    cardAdapter = new CardAdapter(TabletActivity.this, subList);
                    mRecyclerView.setAdapter(cardAdapter);
                }
            }
        };
        // Search results skip both the folder narrowing and the empty check. The grid is always
        // shown with a copy of the returned list, even when that list holds no entries.
        searchDialogCallback = new FilterDialogCallback() {
            @Override
            public void onSelection(List<FileInformation> fileList) {
                subList = new ArrayList<>(fileList);
                mRecyclerView.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                cardAdapter = new CardAdapter(TabletActivity.this, subList);
                mRecyclerView.setAdapter(cardAdapter);
            }
        };

        // toolbar comes from BaseActivity. The title is set only when the layout provides one.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(R.string.app_name);
        }

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // R.string.values holds a different string per resource qualifier folder. sw600dp
        // landscape gets 2 columns, sw600dp portrait gets 1, and any other value gets 3.
        if (getResources().getString(R.string.values).equals("values-sw600dp-land")) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }
        else if (getResources().getString(R.string.values).equals("values-sw600dp-port")) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        }
        else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        }
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Initial fill: with no active filters every file in hogFiles is shown. Otherwise each
        // selected filter's files are joined and sorted as the filter dialog sorts them.
        if (hogFiles != null && !hogFiles.isEmpty()) {
            if (intFilterList.isEmpty()) {
                filterDialogCallback.onSelection(hogFiles);
            } else {
                List<FileInformation> allFilteredFiles = new ArrayList<>();
                for (String strFilter : strFilterList) {
                    // Each chosen filter name is looked up in filteredFiles and all its entries
                    // are appended.
                    allFilteredFiles.addAll(filteredFiles.get(strFilter));
                }
                // Sorted by FileInformation's natural ordering before the folder narrowing in the
                // callback.
                Collections.sort(allFilteredFiles);
                filterDialogCallback.onSelection(allFilteredFiles);
            }
            // A reversed ordering is shown reversed again.
            if (!descending) {
                Collections.reverse(subList);
            }
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Re-applies the reversed sort icon on every redraw while descending is false. Unlike the
        // phone screen, no action is hidden here.
        if(!descending) {
            menu.findItem(R.id.action_ordering).setIcon(R.drawable.ic_sort_white_reverse_36dp);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        Intent intent;
        MaterialDialog dialog;
        // Every handled case returns true. Only unknown ids go to the base class.
        switch (id) {
            case R.id.action_metric:
                intent = new Intent(this, GraphingActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_search:
                // A null dialog means nothing opens, but the click is still reported as handled.
                dialog = buildSearchFilterDialog(searchDialogCallback);
                if (dialog != null) {
                    dialog.show();
                }
                return true;
            case R.id.action_filter:
                dialog = buildFilterDialog(filterDialogCallback);
                if (dialog != null) {
                    dialog.show();
                }
                return true;
            case R.id.action_ordering:
                // When subList is null the click changes nothing, not even the descending flag.
                if (subList != null) {
                    // Example: a shown list A, B, C becomes C, B, A and descending flips from true
                    // to false. The item then shows the reversed icon and the Descending title.
                    Collections.reverse(subList);
                    cardAdapter = new CardAdapter(TabletActivity.this, subList);
                    mRecyclerView.setAdapter(cardAdapter);
                    descending = !descending;
                    if(!descending) {
                        item.setTitle(R.string.Descending);
                        item.setIcon(R.drawable.ic_sort_white_reverse_36dp);
                    }
                    else {
                        item.setTitle(R.string.Ascending);
                        item.setIcon(R.drawable.ic_sort_white_36dp);
                    }
                }
                return true;
            case R.id.action_settings:
                intent = new Intent(this, DirectorySettingsActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_about:
                Utility.createFileHogAboutDialog(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Contextual action bar for checked cards. It confirms deletion in a dialog, deletes the
     * checked files, and unchecks everything when the mode ends.
     */
    public static final class AnActionModeOfEpicProportions implements ActionMode.Callback {

        /**
         * Source of cardAdapter, the content resolver and onPostExecute. hogFiles is used without
         * this reference, so it is a static field in the activity class hierarchy.
         */
        TabletActivity tabletActivity;

        public AnActionModeOfEpicProportions(TabletActivity tabletActivity) {
            this.tabletActivity = tabletActivity;
        }

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Add the delete item to the context menu
            menu.add(R.string.Delete)
                    .setIcon(R.drawable.ic_delete_white_36dp)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            // Returning true lets the action mode start with the Delete item.
            return true;
        }

        // Called each time the action mode is shown. Always called after {@code onCreateActionMode},
        // but may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // false tells the framework the menu was left unchanged.
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            // Compares the item title with the literal "Delete". Any other item just ends the
            // mode.
            if (item.getTitle().equals("Delete")) {
                // do a delete
                MaterialDialog.Builder builder = new MaterialDialog.Builder(tabletActivity);
                builder.icon(tabletActivity.getResources().getDrawable(R.drawable.ic_delete_white_24dp));
                builder.title(R.string.DeleteFile);
                builder.content(R.string.AreYouSure);
                builder.positiveText(R.string.Yes);
                builder.negativeText(R.string.No);
                builder.theme(Theme.LIGHT);
                builder.contentColor(Color.BLACK);
                builder.titleColor(Color.BLACK);

                builder.callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Indices into hogFiles of the entries whose file was removed, in
                        // ascending order.
                        List<Integer> positionList = new ArrayList<>();
                        int count = 0;
                        for (FileInformation fileInformation: hogFiles) {
                            if (fileInformation.isChecked()) {
                                File file = new File(fileInformation.getFolder() + File.separator + fileInformation.getName());
                                // The record is built before the delete and captures the absolute
                                // path, the current time in milliseconds and the size.
                                DeletedDao deletedDao = new DeletedDao(file.getAbsolutePath(), System.currentTimeMillis(), fileInformation.getSize());
                                // A false result leaves the entry in hogFiles and checked until
                                // the mode ends.
                                boolean isRemoved = file.delete();
                                if (isRemoved) {
                                    // Only a file that is gone leaves hogFiles.
                                    positionList.add(count);
                                    tabletActivity.cardAdapter.notifyDataSetChanged();
                                    ContentResolver contentResolver = tabletActivity.getContentResolver();
                                    Uri uri = Utility.createFileHogUri("deleted");
                                    // One row per successful deletion is inserted at the "deleted"
                                    // URI.
                                    contentResolver.insert(uri, deletedDao.createContentValues());
                                    // Dismiss and AppRater.app_launched run once for each removed
                                    // file.
                                    dialog.dismiss();
                                    AppRater.app_launched(tabletActivity);
                                }
                            }
                            count++;
                        }

                        // Removing from the highest index down keeps the lower indices valid. For
                        // example, [1, 3] removes 3 and then 1. The int removeInt selects remove
                        // by index.
                        for (int i = (positionList.size() - 1); i >= 0; i--) {
                            int removeInt = positionList.get(i);
                            hogFiles.remove(removeInt);
                        }
                        // The trimmed list goes to onPostExecute. Finishing the mode then runs
                        // onDestroyActionMode, which clears the checks.
                        tabletActivity.onPostExecute(hogFiles);
                        mode.finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Cancelling keeps every file and leaves the action mode open.
                        dialog.dismiss();
                    }
                });
                MaterialDialog deleteFileDialog = builder.build();
                deleteFileDialog.show();
            } else {
                // There is only delete now
                mode.finish();
                return true;
            }
            return false; // The dialog finishes the action mode once deletion is confirmed
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resets the adapter's selection count and flag, then unchecks every entry in hogFiles
            // so no check carries into the next action mode.
            tabletActivity.cardAdapter.setCheckedCount(0);
            tabletActivity.cardAdapter.setActionModeShowing(false);
            for (FileInformation item : hogFiles) {
                item.setChecked(false);
            }
            tabletActivity.cardAdapter.notifyDataSetChanged();
        }
    }
}
