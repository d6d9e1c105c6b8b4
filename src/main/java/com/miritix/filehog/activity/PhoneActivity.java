/*
 * Shows the scanned file entries as a vertical card list on phones, with a navigation drawer whose
 * picked folder narrows the list. The filter and search dialogs built by the base class call back
 * into two callbacks. Each callback rebuilds subList from the drawer folder and swaps in a fresh
 * CardAdapter. Ordering reverses subList in place and flips the shared descending flag. isShowing
 * tracks whether the drawer is open, so the options menu hides its actions while it is. The nested
 * action-mode callback deletes the checked entries' files, records each successful deletion, trims
 * hogFiles and hands the rest to onPostExecute.
 */
package com.miritix.filehog.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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

public class PhoneActivity extends BaseActivity {

    /**
     * True while the drawer is fully open. onPrepareOptionsMenu hides every toolbar action while
     * it is set, and the two drawer callbacks below keep it in step.
     */
    private boolean isShowing;
    /**
     * Links the drawer to the toolbar's home button. It only works if onPostCreate, configuration
     * changes and menu clicks are forwarded to it, as done below.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // toolbar comes from BaseActivity. The title and home-as-up arrow are set only when the
        // layout provides one, and the drawer toggle built later receives it as it is.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(R.string.app_name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Runs when the filter dialog returns its files, and also for the initial fill at the end
        // of onCreate.
        filterDialogCallback = new FilterDialogCallback() {
            @Override
            public void onSelection(List<FileInformation> fileList) {
                ((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawers();
                // A fresh list replaces subList on every selection rather than the old one being
                // cleared.
                subList = new ArrayList<>();
                if (drawerFolderDao != null) {
                    for (FileInformation fileInformation : fileList) {
                        // With a drawer folder picked, an entry is kept when its folder path
                        // begins with the picked folder's path, so entries in its subfolders stay
                        // too. For example, picked folder /sdcard/DCIM keeps an entry in
                        // /sdcard/DCIM/Camera. Without a picked folder every entry passes.
                        if (fileInformation.getFolder().startsWith(drawerFolderDao.getFolder())) {
                            subList.add(fileInformation);
                        }
                    }
                }
                else {
                    subList.addAll(fileList);
                }
                // An empty result hides the list and shows the empty view. The previous adapter
                // stays attached but out of sight.
                if (subList.isEmpty()) {
                    mRecyclerView.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                }
                else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                    // A new adapter is built for each result instead of updating the old one.
                    cardAdapter = new CardAdapter(PhoneActivity.this, subList);
                    mRecyclerView.setAdapter(cardAdapter);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        };
        // Same folder narrowing and empty handling as the filter callback, but fed by the search
        // dialog.
        searchDialogCallback = new FilterDialogCallback() {
            @Override
            public void onSelection(List<FileInformation> fileList) {
                ((DrawerLayout)findViewById(R.id.drawer_layout)).closeDrawers();
                subList = new ArrayList<>();
                if (drawerFolderDao != null) {
                    for (FileInformation fileInformation : fileList) {
                        if (fileInformation.getFolder().startsWith(drawerFolderDao.getFolder())) {
                            subList.add(fileInformation);
                        }
                    }
                }
                else {
                    subList.addAll(fileList);
                }
                if (subList.isEmpty()) {
                    mRecyclerView.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                }
                else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                    cardAdapter = new CardAdapter(PhoneActivity.this, subList);
                    mRecyclerView.setAdapter(cardAdapter);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        };

        // Phones get a single-column vertical list.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer starts closed, so every action is visible at first.
        isShowing = false;

        // The two string resources are the accessibility descriptions announced when the drawer
        // opens and when it closes.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_name, R.string.app_name) {
            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Any exception here, such as when no drawer folder has been picked, is swallowed
                // so that isShowing is still reset and the menu redrawn below.
                try {
                    // The folder named "External" shows the app name in the title instead of its
                    // own name.
                    if (drawerFolderDao.getName().equals("External")) {
                        getSupportActionBar().setTitle(R.string.app_name);
                    } else {
                        getSupportActionBar().setTitle(drawerFolderDao.getName());
                    }
                }
                catch (Exception ex) {
                    // Do nothing
                }
                isShowing = false;
                // Requests a menu redraw so onPrepareOptionsMenu shows the actions again now that
                // isShowing is false.
                invalidateOptionsMenu();
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // While the drawer is open the title names the drawer, and the menu redraw hides
                // the toolbar actions.
                getSupportActionBar().setTitle(R.string.drawer_name);
                invalidateOptionsMenu();
                isShowing = true;
            }
        };

        // The toggle receives every drawer open and close event, which drives the arrow icon and
        // the two callbacks above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Initial fill: with no active filters every file in hogFiles is shown. Otherwise the
        // selected filters' files are joined and sorted as the filter dialog sorts them.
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
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the drawer icon in line with the drawer's restored open or closed state once the
        // activity has finished restoring.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can refresh its icon after rotation or another configuration
        // change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each of these actions shows only while the drawer is closed.
        menu.findItem(R.id.action_search).setVisible(!isShowing);
        menu.findItem(R.id.action_ordering).setVisible(!isShowing);
        // Re-applies the reversed sort icon on every redraw while descending is false, so the icon
        // set in onOptionsItemSelected survives menu invalidation.
        if(!descending) {
            menu.findItem(R.id.action_ordering).setIcon(R.drawable.ic_sort_white_reverse_36dp);
        }
        menu.findItem(R.id.action_filter).setVisible(!isShowing);
        menu.findItem(R.id.action_metric).setVisible(!isShowing);
        menu.findItem(R.id.action_settings).setVisible(!isShowing);
        menu.findItem(R.id.action_about).setVisible(!isShowing);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isItemSelected;
        // The toggle consumes the home button press to open or close the drawer. Every other item
        // falls through to the switch.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            isItemSelected = true;
        } else {
            int id = item.getItemId();

            // Handle action bar item clicks here. The action bar will
            // automatically handle clicks on the Home/Up button, so long
            // as you specify a parent activity in AndroidManifest.xml.
            MaterialDialog dialog;
            switch (id) {
                case R.id.action_search:
                    // buildSearchFilterDialog may return null. In that case nothing opens, but the
                    // click is still reported as handled.
                    dialog = buildSearchFilterDialog(searchDialogCallback);
                    if (dialog != null) {
                        dialog.show();
                    }
                    isItemSelected = true;
                    break;
                case R.id.action_metric:
                    Intent intent = new Intent(this, GraphingActivity.class);
                    startActivity(intent);
                    isItemSelected = true;
                    break;
                case R.id.action_filter:
                    // As with search, a null dialog opens nothing, yet the click counts as
                    // handled.
                    dialog = buildFilterDialog(filterDialogCallback);
                    if (dialog != null) {
                        dialog.show();
                    }
                    isItemSelected = true;
                    break;
                case R.id.action_ordering:
                    // When subList is null the click changes nothing, not even the descending
                    // flag.
                    if (subList != null) {
                        // Example: a shown list A, B, C becomes C, B, A and descending flips from
                        // true to false. The item then shows the reversed icon and the Descending
                        // title.
                        Collections.reverse(subList);
                        cardAdapter = new CardAdapter(this, subList);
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
                    isItemSelected = true;
                    break;
                case R.id.action_settings:
                    // Reuses the intent variable declared in the metric case.
                    intent = new Intent(this, DirectorySettingsActivity.class);
                    startActivity(intent);
                    isItemSelected = true;
                    break;
                case R.id.action_about:
                    Utility.createFileHogAboutDialog(this);
                    isItemSelected = true;
                    break;
                default:
                    // Unknown ids go to the base class, whose answer is returned.
                    isItemSelected = super.onOptionsItemSelected(item);
                    break;
            }
        }
        return isItemSelected;
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Contextual action bar for checked cards. It offers one Delete item, asks for confirmation in
     * a dialog, deletes the checked files, and clears every check when the mode ends.
     */
    public static final class AnActionModeOfEpicProportions implements ActionMode.Callback {

        /**
         * Source of cardAdapter, the content resolver and onPostExecute. hogFiles is used without
         * this reference, so it is a static field in the activity class hierarchy.
         */
        BaseActivity phoneActivity;

        public AnActionModeOfEpicProportions(BaseActivity phoneActivity) {
            this.phoneActivity = phoneActivity;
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
                MaterialDialog.Builder builder = new MaterialDialog.Builder(phoneActivity);
                builder.icon(phoneActivity.getResources().getDrawable(R.drawable.ic_delete_white_24dp));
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
                        // Indices into hogFiles of the entries whose file was removed, gathered in
                        // ascending order.
                        List<Integer> positionList = new ArrayList<>();
                        int count = 0;
                        for (FileInformation fileInformation: hogFiles) {
                            if (fileInformation.isChecked()) {
                                // The path is rebuilt from folder and name. The DeletedDao record
                                // is built before the delete and captures the absolute path, the
                                // current time in milliseconds and the entry's size.
                                File file = new File(fileInformation.getFolder() + File.separator + fileInformation.getName());
                                DeletedDao deletedDao = new DeletedDao(file.getAbsolutePath(), System.currentTimeMillis(), fileInformation.getSize());
                                // delete returns false when the file could not be removed. Such an
                                // entry stays in hogFiles and stays checked until the mode ends.
                                boolean isRemoved = file.delete();
                                if (isRemoved) {
                                    // Only a file that is gone leaves hogFiles.
                                    positionList.add(count);
                                    phoneActivity.cardAdapter.notifyDataSetChanged();
                                    ContentResolver contentResolver = phoneActivity.getContentResolver();
                                    Uri uri = Utility.createFileHogUri("deleted");
                                    // Each successful deletion inserts one row through the content
                                    // resolver at the "deleted" URI.
                                    contentResolver.insert(uri, deletedDao.createContentValues());
                                    // Dismiss and AppRater.app_launched run once for each removed
                                    // file, not once per confirmation.
                                    dialog.dismiss();
                                    AppRater.app_launched(phoneActivity);
                                }
                            }
                            count++;
                        }

                        // Removal runs from the last index down, so earlier indices still point at
                        // the same entries. For example, positions [1, 3] remove index 3 and then
                        // index 1, whereas going forward would first shift the entry at 3 to 2.
                        // removeInt is an int, so remove takes the by-index overload, not
                        // remove(Object).
                        for (int i = (positionList.size() - 1); i >= 0; i--) {
                            int removeInt = positionList.get(i);
                            hogFiles.remove(removeInt);
                        }
                        // The trimmed list goes to the activity's onPostExecute. Finishing the
                        // mode afterwards triggers onDestroyActionMode, which clears the checks.
                        phoneActivity.onPostExecute(hogFiles);
                        mode.finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Cancelling keeps every file and leaves the action mode open with its
                        // checks.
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
            // Resets the adapter's selection count and action-mode flag, then unchecks every entry
            // in hogFiles so no check carries into the next action mode.
            phoneActivity.cardAdapter.setCheckedCount(0);
            phoneActivity.cardAdapter.setActionModeShowing(false);
            for (FileInformation item : hogFiles) {
                item.setChecked(false);
            }
            phoneActivity.cardAdapter.notifyDataSetChanged();
        }
    }
}
