/*
 * Exercises the list screen from end to end: the scan and its wait for the permission, swipe
 * refresh, a card's menu, deletion through the action mode and its confirmation, the ordering
 * action, filters that survive recreation and rotation, the rate prompt, the tablet's columns and
 * the card badge. setUp writes four files of distinct sizes at the root and in three default
 * folders, and ALL is the expected card text, largest first. delete, filter and reversed are
 * package-visible so other tests in this package can reuse them.
 */
package com.miritix.filehog.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.PopupMenu;
import android.content.pm.PackageManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.MenuItem;

import com.miritix.filehog.Device;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miritix.filehog.R;
import com.miritix.filehog.adapter.CardAdapter;
import com.miritix.filehog.database.dao.DeletedDao;
import com.miritix.filehog.util.AppRater;
import com.miritix.filehog.util.FileInformation;
import com.miritix.filehog.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {

    /**
     * Sizes of 1024 bytes or more appear in KB with two decimals: 9000 → 8.79, 5000 → 4.88, 3000 →
     * 2.93. The 1000-byte file stays in bytes as "1000.00 B". The badge is the extension in
     * capitals.
     */
    static final List<String> ALL = asList("8.79 KB|movie|MP4", "4.88 KB|song|MP3", "2.93 KB|photo|JPG", "1000.00 B|notes|TXT");
    private File storage;

    @Before
    public void setUp() throws Exception {
        Device.newProcess();
        storage = Device.storage();
        Device.file(storage, "movie.mp4", 9000);
        Device.file(storage, "Music/song.mp3", 5000);
        Device.file(storage, "Pictures/photo.jpg", 3000);
        // The files sit at the root and in three folders, so every card proves the scan goes into
        // subfolders.
        Device.file(storage, "Download/notes.txt", 1000);
    }

    @Test
    public void theScanShowsEveryFileLargestFirst() throws Exception {
        PhoneActivity activity = Device.openListScreen(PhoneActivity.class).get();
        Device.scanned(activity);
        assertEquals(ALL, Device.cards(activity));
    }

    @Test
    public void theScanWaitsForThePermission() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhoneActivity activity = Device.openListScreen(PhoneActivity.class).get();
        // Opening the screen without the permission makes it request WRITE_EXTERNAL_STORAGE
        // itself.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), asList(request.requestedPermissions));

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial shows a toast but leaves the progress circle up and the list empty. The screen
        // keeps waiting, and a later grant starts the scan.
        assertEquals("FileHog requires write permission to function", ShadowToast.getTextOfLatestToast());
        Device.idle();
        assertTrue(Device.cards(activity).isEmpty());
        assertTrue(Device.shown(activity, R.id.progress_circular));

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The scan runs on a background thread, so the test polls until all four cards appear.
        Device.waitFor(() -> Device.cards(activity).size() == 4);
        assertEquals(ALL, Device.cards(activity));
        assertFalse(Device.shown(activity, R.id.progress_circular));
    }

    @Test
    public void aSwipeDownScansAgain() throws Exception {
        PhoneActivity activity = Device.scanned(Device.openListScreen(PhoneActivity.class).get());
        Device.file(storage, "Download/new.zip", 20000);
        // The gesture is the library's; its end calls the listener that the screen set.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.refresh_content_view))).onRefresh();
        Device.waitFor(() -> Device.cards(activity).size() == 5);
        // 20000 / 1024 = 19.53 KB, the largest file, so it comes first.
        assertEquals("19.53 KB|new|ZIP", Device.cards(activity).get(0));
        // The categories are filled after the list appears. Waiting until Zip holds the new file
        // keeps the filter from running on the old categories.
        Device.waitFor(() -> activity.filteredFiles.get("Zip").size() == 1);
        filter(activity, "Zip");
        assertEquals(asList("new"), Device.names(activity));
    }

    @Test
    public void aCardsMenuViewsAndCopiesItsFile() throws Exception {
        PhoneActivity activity = Device.scanned(Device.openListScreen(PhoneActivity.class).get());
        File song = new File(storage, "Music/song.mp3");
        // Item 1 of the card's menu views the file: position 1 is song.mp3, which the screen opens
        // with type audio/x-wav.
        menu(activity, 1, 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(song), view.getData());
        assertEquals("audio/x-wav", view.getType());

        // With checkActivities on, starting an activity that nothing can handle throws. The screen
        // catches this and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu(activity, 1, 1);
        assertEquals("No App found to handle file", ShadowToast.getTextOfLatestToast());

        menu(activity, 1, 2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Item 2 puts the file's Uri on the clipboard.
        assertEquals(Uri.fromFile(song), clipboard.getPrimaryClip().getItemAt(0).getUri());
        assertEquals("File copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    private static void menu(BaseActivity activity, int position, int item) {
        Device.card(activity, position).findViewById(R.id.menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the chosen item, with no popup drawn.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Taps cards, then the action mode's Delete, then the confirmation's button; gives the mode's title. */
    static String delete(BaseActivity activity, DialogAction answer, int... positions) {
        // Each tap toggles a card's check. The first check opens the action mode, and the idle
        // lets its title catch up.
        for (int position : positions) {
            Device.card(activity, position).performClick();
            Device.idle();
        }
        String title = null;
        // Keeps the last shown text that starts with "Delete ", which is the action mode's title,
        // such as "Delete 2 Files".
        for (String text : Device.texts(activity.getWindow().getDecorView())) {
            if (text.startsWith("Delete ")) {
                title = text;
            }
        }
        // The first ActionMenuItemView shown is the action mode's delete action, which opens the
        // confirmation that press then answers.
        Device.click(activity.getWindow().getDecorView(), "ActionMenuItemView");
        Device.press(answer);
        return title;
    }

    private static List<String> deletedFiles() {
        List<String> files = new ArrayList<>();
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Utility.createFileHogUri("deleted"), null, null, null, null);
        // The do-while reads a row before it moves, so the count check keeps it from reading a
        // cursor with no rows.
        if (cursor.getCount() > 0) {
            do {
                DeletedDao row = new DeletedDao().setFromCursor(cursor);
                // Every deleted row must carry a positive deletion date.
                assertTrue(row.getDeletedDate() > 0);
                files.add(row.getFile() + "|" + (long) row.getSize());
            } while (cursor.moveToNext());
        }
        cursor.close();
        return files;
    }

    @Test
    public void confirmedDeletionRemovesTheCheckedFiles() throws Exception {
        PhoneActivity activity = Device.scanned(Device.openListScreen(PhoneActivity.class).get());
        // Positions 0 and 2 are movie and photo. Answering No changes nothing on screen or on
        // disk.
        assertEquals("Delete 2 Files", delete(activity, DialogAction.NEGATIVE, 0, 2));
        assertEquals(ALL, Device.cards(activity));
        assertTrue(new File(storage, "movie.mp4").exists());

        // No new taps, yet the title still reads "Delete 2 Files": the checks from the cancelled
        // attempt are kept, so this call deletes movie and photo.
        assertEquals("Delete 2 Files", delete(activity, DialogAction.POSITIVE));
        assertEquals(asList(ALL.get(1), ALL.get(3)), Device.cards(activity));
        assertFalse(new File(storage, "movie.mp4").exists());
        assertFalse(new File(storage, "Pictures/photo.jpg").exists());
        // The deleted table gets one row per file, in deletion order, with the full path and the
        // size in bytes.
        assertEquals(asList(new File(storage, "movie.mp4") + "|9000", new File(storage, "Pictures/photo.jpg") + "|3000"),
                deletedFiles());
    }

    @Test
    public void uncheckingTheLastCardEndsTheActionMode() throws Exception {
        PhoneActivity activity = Device.scanned(Device.openListScreen(PhoneActivity.class).get());
        Device.card(activity, 1).performClick();
        Device.idle();
        assertTrue(Device.texts(activity.getWindow().getDecorView()).contains("Delete 1 Files"));
        // A second tap unchecks the card. With nothing checked the action mode ends and its title
        // disappears.
        Device.card(activity, 1).performClick();
        Device.idle();
        assertFalse(Device.texts(activity.getWindow().getDecorView()).contains("Delete 1 Files"));
        assertEquals(ALL, Device.cards(activity));
    }

    static List<String> reversed(List<String> cards) {
        List<String> reversed = new ArrayList<>(cards);
        Collections.reverse(reversed);
        return reversed;
    }

    @Test
    public void theOrderingActionReversesTheList() throws Exception {
        PhoneActivity activity = Device.scanned(Device.openListScreen(PhoneActivity.class).get());
        // After each tap the title names the order the next tap will give. The first tap shows
        // smallest first with "Descending", and the second shows largest first with "Ascending".
        MenuItem ordering = activity.getToolbar().getMenu().findItem(R.id.action_ordering);
        Device.action(activity, R.id.action_ordering);
        assertEquals(reversed(ALL), Device.cards(activity));
        assertEquals("Descending", ordering.getTitle());
        Device.action(activity, R.id.action_ordering);
        assertEquals(ALL, Device.cards(activity));
        assertEquals("Ascending", ordering.getTitle());
    }

    /** Checks the filter dialog's named categories and confirms it. */
    static void filter(BaseActivity activity, String... categories) throws Exception {
        // The filter dialog only opens once the categories exist (otherwise the action only
        // toasts), so the helper waits for filteredFiles first.
        Device.waitFor(() -> activity.filteredFiles != null);
        Device.action(activity, R.id.action_filter);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (asList(categories).contains(dialog.getListView().getItemAtPosition(i).toString())) {
                checked.add(i);
            }
        }
        // Indices are found by name, so the helper does not depend on the order of the categories
        // in the dialog.
        dialog.setSelectedIndices(checked.toArray(new Integer[0]));
        Device.press(DialogAction.POSITIVE);
    }

    /**
     * Filters Audio and Zip, then taps the ordering action; gives the list shown. Zip's files are
     * joined before Audio's, so the join is not in size order.
     */
    private static List<String> audioAndZipReversed(BaseActivity activity) throws Exception {
        Device.scanned(activity);
        filter(activity, "Audio", "Zip");
        Device.action(activity, R.id.action_ordering);
        List<String> shown = Device.cards(activity);
        // The expected list is the largest-first list reversed: backup 4000, song 5000, movie
        // 9000. So the joined categories are sorted by size before the reversal.
        assertEquals(reversed(asList(ALL.get(0), ALL.get(1), "3.91 KB|backup|ZIP")), shown);
        return shown;
    }

    @Test
    public void theListFiltersAndOrderSurviveRecreation() throws Exception {
        Device.file(storage, "Download/backup.zip", 4000);
        ActivityController<PhoneActivity> controller = Device.openListScreen(PhoneActivity.class);
        List<String> shown = audioAndZipReversed(controller.get());

        // Recreation has to restore the chosen categories and the reversed order from saved state.
        PhoneActivity recreated = controller.recreate().get();
        assertEquals(shown, Device.cards(recreated));
        // Position 0 is backup.zip. After the deletion the screen shows all four remaining files
        // largest first, dropping the filter and the reversal.
        delete(recreated, DialogAction.POSITIVE, 0);
        assertFalse(new File(storage, "Download/backup.zip").exists());
        assertEquals(ALL, Device.cards(recreated));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void aRotatedTabletKeepsTheFilteredOrder() throws Exception {
        Device.file(storage, "Download/backup.zip", 4000);
        ActivityController<TabletActivity> controller = Device.openListScreen(TabletActivity.class);
        List<String> shown = audioAndZipReversed(controller.get());
        // Changing the qualifiers and recreating the activity acts as a rotation: the grid goes
        // from 2 columns to 1 while the filtered, reversed list stays.
        RuntimeEnvironment.setQualifiers("sw600dp-port");
        TabletActivity rotated = controller.recreate().get();
        assertEquals(1, ((GridLayoutManager) rotated.mRecyclerView.getLayoutManager()).getSpanCount());
        assertEquals(shown, Device.cards(rotated));
    }

    @Test
    public void theRatePromptComesFromItsSetCount() {
        PhoneActivity activity = Device.openListScreen(PhoneActivity.class).get();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Opening the screen leaves the rate count at zero, so these two calls only count and no
        // dialog appears.
        AppRater.app_launched(activity);
        AppRater.app_launched(activity);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        AppRater.app_launched(activity);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // "Remind me later" starts nothing and stores no flag, so the fourth call prompts again.
        Device.press(DialogAction.NEUTRAL);
        assertNull(shadowOf(activity).getNextStartedActivity());

        AppRater.app_launched(activity);
        assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().size());
        Device.press(DialogAction.POSITIVE);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link is built from the app's package name.
        assertEquals("market://details?id=com.miritix.filehog", rate.getDataString());
        // Rating set the flag, so this call neither counts nor prompts.
        AppRater.app_launched(activity);
        assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void neverAskingAgainIsRemembered() {
        PhoneActivity activity = Device.openListScreen(PhoneActivity.class).get();
        // Three calls reach the threshold, so the prompt is on screen.
        for (int i = 0; i < 3; i++) {
            AppRater.app_launched(activity);
        }
        int dialogs = ShadowDialog.getShownDialogs().size();
        // "No, thanks" stores the same flag as rating, so the next call shows nothing and opens
        // nothing.
        Device.press(DialogAction.NEGATIVE);
        AppRater.app_launched(activity);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void aLandscapeTabletShowsTwoColumnsAndDeletes() throws Exception {
        TabletActivity activity = Device.scanned(Device.openListScreen(TabletActivity.class).get());
        // A landscape tablet lays the cards out in two columns.
        assertEquals(2, ((GridLayoutManager) activity.mRecyclerView.getLayoutManager()).getSpanCount());
        assertEquals(ALL, Device.cards(activity));
        // Positions 1 and 3 are song and notes.
        assertEquals("Delete 2 Files", delete(activity, DialogAction.POSITIVE, 1, 3));
        assertEquals(asList(ALL.get(0), ALL.get(2)), Device.cards(activity));
        assertFalse(new File(storage, "Music/song.mp3").exists());
        assertEquals(asList(new File(storage, "Music/song.mp3") + "|5000", new File(storage, "Download/notes.txt") + "|1000"),
                deletedFiles());
    }

    @Test
    @Config(qualifiers = "sw600dp-port")
    public void aPortraitTabletShowsOneColumn() throws Exception {
        TabletActivity activity = Device.scanned(Device.openListScreen(TabletActivity.class).get());
        // A portrait tablet lays the cards out in one column.
        assertEquals(1, ((GridLayoutManager) activity.mRecyclerView.getLayoutManager()).getSpanCount());
    }

    @Test
    public void aBadgeIsTheLastExtensionCutToSixLetters() throws Exception {
        PhoneActivity activity = Device.scanned(Device.openListScreen(PhoneActivity.class).get());
        // The adapter is fed made-up files directly; the activity and its RecyclerView only serve
        // as the context and the parent.
        List<FileInformation> files = asList(new FileInformation("archive.tar.gz", "/sd", 2048),
                new FileInformation("notes.markdown", "/sd", 10), new FileInformation("README", "/sd", 0));
        CardAdapter adapter = new CardAdapter(activity, files);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            CardAdapter.ViewHolder holder = adapter.onCreateViewHolder(activity.mRecyclerView, 0);
            adapter.onBindViewHolder(holder, i);
            cards.add(holder.getFileSize().getText() + "|" + holder.getFileName().getText() + "|" + holder.getFileType().getText());
        }
        // archive.tar.gz keeps "archive.tar" as its name and "GZ" as its badge. "markdown" is cut
        // to six letters, and README has no dot, so its badge is empty. Sizes: 2048 → 2.00 KB, 10
        // → 10.00 B, 0 → 0.00 B.
        assertEquals(asList("2.00 KB|archive.tar|GZ", "10.00 B|notes|MARKDO", "0.00 B|README|"), cards);
    }
}
