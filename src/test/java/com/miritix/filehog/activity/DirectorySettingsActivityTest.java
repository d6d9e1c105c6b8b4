/*
 * Drives the directory settings screen the way a user does. It opens the screen from the list
 * screen's toolbar, reads the folder cards from whichever list or grid the layout uses, adds
 * folders through the picker dialog and removes them through a multi-choice dialog. It then checks
 * that the result reaches the list screen after a pause and resume. setUp writes a file into Music
 * and one into a lowercase podcasts folder, so the picker has one folder that is already listed
 * and one that is new.
 */
package com.miritix.filehog.activity;

import static com.miritix.filehog.fragment.DirectoryFragmentTest.folders;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miritix.filehog.Device;
import com.miritix.filehog.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectorySettingsActivityTest {

    private File storage;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh database, so settings saved by an earlier test cannot
        // change the default cards.
        Device.newProcess();
        storage = Device.storage();
        Device.file(storage, "Music/song.mp3", 5000);
        // The folder is lowercase on disk, but the tests expect its card to read "Podcasts", so
        // the screen capitalises the label it shows.
        Device.file(storage, "podcasts/show.mp3", 4000);
    }

    /** Opens the settings from the list screen's toolbar, as the user does. */
    private static DirectorySettingsActivity open(BaseActivity listScreen) {
        Device.action(listScreen, R.id.action_settings);
        // The settings screen is built from the intent that the toolbar action started, so it gets
        // whatever that intent carries.
        Intent settings = shadowOf(listScreen).getNextStartedActivity();
        return Robolectric.buildActivity(DirectorySettingsActivity.class, settings).setup().get();
    }

    /** Each card as "name|path". */
    private static List<String> cards(Activity activity, int id) {
        AbsListView list = (AbsListView) activity.findViewById(id);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convertView builds a fresh row for each index, so every card is
            // read, including cards that would not fit on screen.
            View card = list.getAdapter().getView(i, null, list);
            cards.add(((TextView) card.findViewById(R.id.directoryName)).getText() + "|"
                    + ((TextView) card.findViewById(R.id.directory)).getText());
        }
        return cards;
    }

    private static boolean tap(View root, String text) {
        // Matches the exact text depth-first and clicks only the first match, so a row must be
        // named by text that nothing above it repeats.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tap(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the picker, taps its rows in turn and presses Add; gives the paths it showed. */
    private List<String> pick(Activity activity, String... rows) {
        activity.findViewById(R.id.fab).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        for (String row : rows) {
            assertTrue(row, tap(picker, row));
            // After each tap the picker's label shows the folder it moved to. The helper records
            // that path so a test can check each step of the navigation.
            shown.add(((TextView) picker.findViewById(R.id.label)).getText().toString());
        }
        Device.press(DialogAction.POSITIVE);
        return shown;
    }

    @Test
    public void foldersAreAddedAndRemoved() throws Exception {
        ActivityController<PhoneActivity> listScreen = Device.openListScreen(PhoneActivity.class);
        DirectorySettingsActivity activity = open(listScreen.get());
        assertEquals("Directory Settings", activity.getSupportActionBar().getTitle());
        String root = storage.getPath();
        List<String> defaults = asList("External|" + root, "Pictures|" + root + "/Pictures", "Movies|" + root + "/Movies",
                "Music|" + root + "/Music", "Download|" + root + "/Download");
        assertEquals(defaults, cards(activity, R.id.listView));

        // The picker opens at the storage root. "..." moves up to its parent, tapping the root's
        // own name moves back down, and tapping podcasts ends in root/podcasts, which becomes the
        // sixth card.
        assertEquals(asList(storage.getParent(), root, root + "/podcasts"), pick(activity, "...", storage.getName(), "podcasts"));
        assertEquals("Podcasts|" + root + "/podcasts", cards(activity, R.id.listView).get(5));

        // Music is already one of the defaults, so adding it again only shows a toast and the
        // count stays at six.
        pick(activity, "Music");
        assertEquals("That folder is already listed", ShadowToast.getTextOfLatestToast());
        assertEquals(6, cards(activity, R.id.listView).size());

        activity.findViewById(R.id.fab2).performClick();
        MaterialDialog remove = (MaterialDialog) ShadowDialog.getLatestDialog();
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < remove.getListView().getCount(); i++) {
            offered.add(remove.getListView().getItemAtPosition(i).toString());
        }
        // The remove dialog offers every card except External, so the storage root cannot be
        // removed this way.
        assertEquals(asList("Pictures", "Movies", "Music", "Download", "Podcasts"), offered);
        // Podcasts is removed in the visit that added it.
        remove.setSelectedIndices(new Integer[]{2, 4});
        Device.press(DialogAction.POSITIVE);
        // The remaining cards keep their order.
        assertEquals(asList("External", "Pictures", "Movies", "Download"), names(cards(activity, R.id.listView)));

        // The pause and resume make the list screen read its folders again; the folders helper
        // reads them from its fragment.
        listScreen.pause().resume();
        assertEquals(asList("External", "Pictures", "Movies", "Download"), folders(listScreen.get()));

        // Up asks the host to go back to the parent, which routes to the list screen.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Returning true shows the Up press is handled by the activity itself, not left unhandled.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(MainActivity.class.getName(), activity.getParentActivityIntent().getComponent().getClassName());
    }

    private static List<String> names(List<String> cards) {
        List<String> names = new ArrayList<>();
        for (String card : cards) {
            // Field 0 of "name|path" is the name.
            names.add(card.split("\\|")[0]);
        }
        return names;
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void theTabletShowsTheFoldersInAGrid() {
        DirectorySettingsActivity activity = open(Device.openListScreen(TabletActivity.class).get());
        // In the tablet layout the cards sit in R.id.gridView instead of R.id.listView. The same
        // five defaults come first.
        assertEquals(asList("External", "Pictures", "Movies", "Music", "Download"), names(cards(activity, R.id.gridView)));
        // The picker starts at the storage root, so a single tap on podcasts reaches it.
        pick(activity, "podcasts");
        assertEquals("Podcasts", names(cards(activity, R.id.gridView)).get(5));
    }
}
