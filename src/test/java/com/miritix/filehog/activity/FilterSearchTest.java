/*
 * Checks the list screen's filter and search toolbar actions on a phone and on a landscape tablet.
 * setUp writes six files of distinct sizes, from 6000 down to 1000 bytes, so every expected order
 * can be read from the sizes alone. filter comes from ListScreenTest. search types words into the
 * search dialog, confirms it, and waits until the progress circle is hidden.
 */
package com.miritix.filehog.activity;

import static com.miritix.filehog.activity.ListScreenTest.filter;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miritix.filehog.Device;
import com.miritix.filehog.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class FilterSearchTest {

    @Before
    public void setUp() throws Exception {
        Device.newProcess();
        File storage = Device.storage();
        Device.file(storage, "Pictures/Beach.jpg", 6000);
        Device.file(storage, "Music/beach song.mp3", 5000);
        Device.file(storage, "Movies/trip.mp4", 4000);
        Device.file(storage, "Download/backup.zip", 3000);
        Device.file(storage, "Download/game.apk", 2000);
        Device.file(storage, "notes.txt", 1000);
    }

    private static void search(BaseActivity activity, String words) throws Exception {
        Device.action(activity, R.id.action_search);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText(words);
        Device.press(DialogAction.POSITIVE);
        // The search result arrives only after the progress circle hides, so reading cards before
        // then could see the previous list.
        Device.waitFor(() -> !Device.shown(activity, R.id.progress_circular));
    }

    @Test
    public void theFilterShowsTheChosenCategoriesFiles() throws Exception {
        PhoneActivity activity = Device.scanned(Device.openListScreen(PhoneActivity.class).get());
        filter(activity, "Zip", "Audio");
        // Only files in the chosen categories remain, largest first: 5000, 4000, 3000.
        assertEquals(asList("beach song", "trip", "backup"), Device.names(activity));

        Device.action(activity, R.id.action_filter);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            items.add(dialog.getListView().getItemAtPosition(i).toString());
        }
        // The TreeSet sorts the names and drops any duplicates, so this checks which categories
        // are offered, not their order in the dialog.
        assertEquals(asList("Apk/Jar", "Audio", "Image", "Video", "Zip"), new ArrayList<>(new TreeSet<>(items)));
        // Reopening the dialog preselects the last choice. Both sides are sorted because the order
        // of the selected indices does not matter.
        assertArrayEquals(sorted(new Integer[]{items.indexOf("Audio"), items.indexOf("Zip")}), sorted(dialog.getSelectedIndices()));
    }

    private static Integer[] sorted(Integer[] indices) {
        Arrays.sort(indices);
        return indices;
    }

    @Test
    public void theFilterWaitsForTheCategories() {
        // With the permission denied the scan never runs, so the categories are never built.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhoneActivity activity = Device.openListScreen(PhoneActivity.class).get();
        int dialogs = ShadowDialog.getShownDialogs().size();
        Device.action(activity, R.id.action_filter);
        assertEquals("Loading files...Please Wait", ShadowToast.getTextOfLatestToast());
        // The dialog count is unchanged, which shows the action only toasted and opened no filter
        // dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theSearchShowsMatchingFilesSmallestFirst() throws Exception {
        PhoneActivity activity = Device.scanned(Device.openListScreen(PhoneActivity.class).get());
        // Words are matched case-insensitively and any single word is enough. The double space
        // yields no empty word. The result runs smallest first: game 2000, beach song 5000, Beach
        // 6000.
        search(activity, "BEACH  Game");
        assertEquals(asList("game", "beach song", "Beach"), Device.names(activity));
        // The title shows the query exactly as typed, double space included, inside quotes.
        assertEquals("\"BEACH  Game\"", activity.getSupportActionBar().getTitle());

        // A leading space is ignored, and "trip" matches only trip.mp4.
        search(activity, " trip");
        assertEquals(asList("trip"), Device.names(activity));

        search(activity, "nothing");
        // When nothing matches, the empty view replaces the list.
        assertTrue(Device.shown(activity, R.id.empty));
        assertFalse(Device.shown(activity, R.id.my_recycler_view));

        // Back leaves the search and restores the full list largest first, without finishing the
        // activity.
        activity.onBackPressed();
        Device.idle();
        assertEquals(asList("Beach", "beach song", "trip", "backup", "game", "notes"), Device.names(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void theTabletFiltersAndSearches() throws Exception {
        TabletActivity activity = Device.scanned(Device.openListScreen(TabletActivity.class).get());
        // Image and Apk/Jar leave Beach (6000) and game (2000), largest first.
        filter(activity, "Image", "Apk/Jar");
        assertEquals(asList("Beach", "game"), Device.names(activity));
        search(activity, "trip note");
        // The search covers all files, not only the filtered ones: notes 1000 and trip 4000,
        // smallest first.
        assertEquals(asList("notes", "trip"), Device.names(activity));
        assertEquals("\"trip note\"", activity.getSupportActionBar().getTitle());
        activity.onBackPressed();
        Device.idle();
        // Back after the search brings all six files back, so the earlier filter no longer
        // applies.
        assertEquals(6, Device.names(activity).size());
    }
}
