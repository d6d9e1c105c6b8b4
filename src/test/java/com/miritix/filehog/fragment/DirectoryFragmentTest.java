/*
 * Drives the folder list of the list screens the way a user would. setUp writes five files of
 * known sizes into the device storage; each test opens a list screen, lets it scan and then taps
 * rows of the folder list. The public static rows and folders helpers read each row by asking the
 * list's adapter for its view, leaving out footers. tap finds a row by its text and clicks it, and
 * settle runs the looper while drawing so the drawer's slide can finish. The tests check the file
 * names shown, the toolbar title, the search item's visibility, the highlighted row, and what the
 * footer and the About item open.
 */
package com.miritix.filehog.fragment;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miritix.filehog.Device;
import com.miritix.filehog.R;
import com.miritix.filehog.activity.DirectorySettingsActivity;
import com.miritix.filehog.activity.GraphingActivity;
import com.miritix.filehog.activity.PhoneActivity;
import com.miritix.filehog.activity.TabletActivity;
import com.miritix.filehog.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectoryFragmentTest {

    /**
     * Expected drawer rows in order; tapping External shows every file and restores the app's
     * title, as the first test checks.
     */
    static final List<String> FOLDERS = asList("External", "Pictures", "Movies", "Music", "Download");

    @Before
    public void setUp() throws Exception {
        Device.newProcess();
        File storage = Device.storage();
        // Sizes all differ so the list order is fixed: the all-files view lists big 9000, concert
        // 7000, song 5000, photo 3000 and notes 1000, largest first.
        Device.file(storage, "Pictures/photo.jpg", 3000);
        Device.file(storage, "Music/song.mp3", 5000);
        // This file lies in a subfolder of Music yet is still listed when Music is chosen.
        Device.file(storage, "Music/Live/concert.mp3", 7000);
        Device.file(storage, "Download/notes.txt", 1000);
        Device.file(storage, "big.mp4", 9000);
    }

    /** The drawer's rows, each made by its adapter as the list makes it. */
    public static List<TextView> rows(Activity activity) {
        // The fragment tag gives its id to the fragment's list.
        ListView list = (ListView) activity.findViewById(R.id.directory_fragment);
        // Counting up to the item count minus the footer count leaves the footers out only while
        // they come after all the rows.
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time, so two calls give
            // two separate views of the same row.
            rows.add((TextView) list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    public static List<String> folders(Activity activity) {
        List<String> names = new ArrayList<>();
        for (TextView row : rows(activity)) {
            names.add(row.getText().toString());
        }
        return names;
    }

    private static void tap(Activity activity, String folder) {
        // A folder name that is not shown gives index -1, and get then throws
        // IndexOutOfBoundsException.
        rows(activity).get(folders(activity).indexOf(folder)).performClick();
        Device.idle();
    }

    /** Lets the drawer slide: it moves as it is drawn. */
    private static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws if either
        // side is zero.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 steps of 50 ms give the drawer two seconds of looper time, drawing after each step.
        for (int i = 0; i < 40; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
    }

    @Test
    public void theDrawerNarrowsTheListToAFolder() throws Exception {
        PhoneActivity activity = Device.scanned(Device.openListScreen(PhoneActivity.class).get());
        assertEquals(FOLDERS, folders(activity));
        // The extension table still has its five starting rows after the scan.
        assertEquals(5, RuntimeEnvironment.getApplication().getContentResolver()
                .query(Utility.createFileHogUri("extension"), null, null, null, null).getCount());

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(activity);
        // The search item is hidden while the drawer is open.
        assertFalse(activity.getToolbar().getMenu().findItem(R.id.action_search).isVisible());
        tap(activity, "Music");
        settle(activity);
        // Tapping a folder also closes the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(asList("concert", "song"), Device.names(activity));
        assertEquals("Music", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getToolbar().getMenu().findItem(R.id.action_search).isVisible());
        int light = activity.getResources().getColor(R.color.theme_default_accent_light);
        // Music is index 3 in FOLDERS and alone gets the light accent background; External at
        // index 0 keeps another colour.
        assertEquals(light, ((ColorDrawable) rows(activity).get(3).getBackground()).getColor());
        assertFalse(light == ((ColorDrawable) rows(activity).get(0).getBackground()).getColor());

        drawer.openDrawer(GravityCompat.START);
        settle(activity);
        tap(activity, "External");
        settle(activity);
        assertEquals(asList("big", "concert", "song", "photo", "notes"), Device.names(activity));
        assertEquals("FileHog", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void theDrawerWorksAfterRecreation() throws Exception {
        ActivityController<PhoneActivity> controller = Device.openListScreen(PhoneActivity.class);
        Device.scanned(controller.get());
        // recreate builds a new activity instance, so the drawer and the search item must work on
        // it without the first instance.
        PhoneActivity activity = controller.recreate().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(activity);
        drawer.closeDrawer(GravityCompat.START);
        settle(activity);
        // Closing the drawer without choosing a folder shows the search item again.
        assertTrue(activity.getToolbar().getMenu().findItem(R.id.action_search).isVisible());
        drawer.openDrawer(GravityCompat.START);
        settle(activity);
        tap(activity, "Music");
        settle(activity);
        assertEquals(asList("concert", "song"), Device.names(activity));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void theTabletsSidePanelNarrowsTheList() throws Exception {
        TabletActivity activity = Device.scanned(Device.openListScreen(TabletActivity.class).get());
        assertEquals(FOLDERS, folders(activity));
        tap(activity, "Pictures");
        assertEquals(asList("photo"), Device.names(activity));
    }

    @Test
    public void theFooterOpensMetricsSettingsAndAbout() throws Exception {
        PhoneActivity activity = Device.scanned(Device.openListScreen(PhoneActivity.class).get());
        // The labeMetrics view's root view is the window's root, so the lookups that follow search
        // the whole window.
        View footer = activity.findViewById(R.id.labeMetrics).getRootView();
        footer.findViewById(R.id.labeMetrics).performClick();
        settle(activity);
        assertEquals(GraphingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        footer.findViewById(R.id.labelSettings).performClick();
        settle(activity);
        assertEquals(DirectorySettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        footer.findViewById(R.id.labelAbout).performClick();
        settle(activity);
        // The About dialog is read through the texts of its window's decor view.
        assertTrue(Device.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("About FileHog v5.1"));
    }

    @Test
    public void theToolbarMenuOpensAbout() throws Exception {
        PhoneActivity activity = Device.scanned(Device.openListScreen(PhoneActivity.class).get());
        Device.action(activity, R.id.action_about);
        List<String> texts = Device.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("About FileHog v5.1", texts.get(0));
        // The dialog's second text is the About message with a link appended after a newline.
        assertEquals(activity.getString(R.string.AboutMessage) + "\nhttp://app-author.example/", texts.get(1));
    }
}
