/*
 * Counts calls in a private preferences file and shows a rating dialog once the count reaches
 * LAUNCHES_UNTIL_PROMPT. Each call first checks the stored DONT_SHOW_AGAIN flag, then increments
 * and saves the count, then decides whether to prompt. Rating or "No, thanks" sets the flag, which
 * stops both the counting and the prompt. "Remind me later" stores nothing, so any later call
 * prompts again, because the count is already past the threshold.
 */
package com.miritix.filehog.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.miritix.filehog.R;

/**
 * Counts its calls and, from LAUNCHES_UNTIL_PROMPT on, asks the user to rate the app, until the
 * user rates it or asks never to be asked again.
 */
public class AppRater {
    private static final String PREFERENCES = "com.miritix.filehog.apprater";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";
    private static final String LAUNCH_COUNT = "launch_count";
    /**
     * With 3, the first two calls only count. The third call, and every call after it while the
     * flag is unset, shows the dialog.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 3;

    public static void app_launched(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Returns before the increment, so once the flag is set the count stays where it was.
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            return;
        }
        // The count defaults to 0, so the first call stores 1.
        long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        // A call that follows straight after therefore already reads the new count.
        prefs.edit().putLong(LAUNCH_COUNT, launchCount).apply();
        // This is >= rather than ==, which is why a "Remind me later" answer is followed by
        // another prompt on the next call (count 4, 5, ...).
        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        String appName = context.getString(R.string.app_name);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("Rate " + appName);
        builder.content("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!");
        builder.positiveText("Rate " + appName);
        // The callback below handles only the positive and negative buttons. The neutral one just
        // closes the dialog and leaves the flag unset.
        builder.neutralText("Remind me later");
        builder.negativeText("No, thanks");
        builder.theme(Theme.LIGHT);
        builder.contentColor(Color.BLACK);
        builder.titleColor(Color.BLACK);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                // The flag is saved before the store page is opened, so the prompt ends even if no
                // app can open that page.
                prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                // Declining stores the same flag as rating, so both answers end the prompts for
                // good.
                prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
            }
        });
        builder.build().show();
    }
}
