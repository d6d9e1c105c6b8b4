package com.miritix.filehog;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miritix.filehog.activity.BaseActivity;
import com.miritix.filehog.activity.MainActivity;
import com.miritix.filehog.database.DatabaseHelper;
import com.miritix.filehog.database.FileHogProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Plays the device's part for the tests: storage, permission, the launcher, the user's taps. */
public final class Device {

    private Device() {
    }

    /**
     * A fresh database behind a fresh provider. The helper is one per process, and each test is a
     * new process of the app.
     */
    public static void newProcess() throws Exception {
        Field helper = DatabaseHelper.class.getDeclaredField("databaseHelper");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DatabaseHelper) helper.get(null)).close();
        }
        helper.set(null, null);
        Robolectric.setupContentProvider(FileHogProvider.class, FileHogProvider.FILEHOG_CONTENT_PROVIDER);
    }

    /** Points external storage at a new empty folder, with the storage permission granted. */
    public static File storage() throws IOException {
        File root = Files.createTempDirectory("storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return root;
    }

    public static File file(File root, String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Starts the app from its launcher activity. */
    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Launches, agrees to the release and starts the list screen that the app opens. */
    public static <T extends Activity> ActivityController<T> openListScreen(Class<T> expected) {
        MainActivity main = launch();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            press(DialogAction.POSITIVE);
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("opened " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** Taps a button of the dialog on screen. */
    public static void press(DialogAction action) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(action).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs posted work until the condition holds; background tasks run on real threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Waits for the list screen's scan to end. */
    public static <T extends BaseActivity> T scanned(final T activity) throws Exception {
        waitFor(() -> !shown(activity, R.id.progress_circular));
        return activity;
    }

    /** Taps a toolbar action of the list screen. */
    public static void action(BaseActivity activity, int id) {
        activity.getToolbar().getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** The text of every view shown under root, in drawing order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root.isShown() && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The cards on the list screen, in order, each as "size unit|name|badge". */
    public static List<String> cards(Activity activity) {
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
        List<String> cards = new ArrayList<>();
        if (list.getVisibility() != View.VISIBLE) {
            return cards;
        }
        for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getItemCount(); position++) {
            View card = card(activity, position);
            cards.add(((TextView) card.findViewById(R.id.file_size)).getText() + "|"
                    + ((TextView) card.findViewById(R.id.file_name)).getText() + "|"
                    + ((TextView) card.findViewById(R.id.file_type)).getText());
        }
        return cards;
    }

    /** The names on the list screen's cards, in order. */
    public static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        for (String card : cards(activity)) {
            names.add(card.split("\\|")[1]);
        }
        return names;
    }

    /** The card at a position of the list screen, scrolled to. */
    public static View card(Activity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
        list.scrollToPosition(position);
        View card = null;
        // A new adapter is laid out on a later frame.
        for (int frame = 0; card == null && frame < 50; frame++) {
            idle();
            card = list.getLayoutManager().findViewByPosition(position);
        }
        return card;
    }

    /** Clicks the first view shown under root whose class has the given simple name. */
    public static boolean click(View root, String className) {
        if (!root.isShown()) {
            return false;
        }
        if (root.getClass().getSimpleName().equals(className)) {
            root.performClick();
            idle();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), className)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
