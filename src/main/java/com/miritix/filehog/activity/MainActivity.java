/*
 * Holds the app behind a one-time release-of-liability dialog. onCreate reads a boolean flag from
 * private shared preferences. If the flag is unset it shows a dialog the user cannot cancel;
 * otherwise it calls startApp straight away. startApp opens the phone or tablet activity, chosen
 * by a resource flag, and finishes this one. Agreeing stores the flag before starting the app, so
 * later launches skip the dialog; declining only closes this activity.
 */
package com.miritix.filehog.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.miritix.filehog.R;

public class MainActivity extends Activity {

    private static final String TAG = MainActivity.class.getSimpleName();

    private MaterialDialog materialDialog;
    private boolean signedForm;
    private SharedPreferences prefs;
    private String SIGNED_FORM = "com.miritix.filehog.SIGNED_FORM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("com.miritix.filehog", MODE_PRIVATE);
        signedForm = prefs.getBoolean(SIGNED_FORM, false);
        if (!signedForm) {
            // Avoids building a second dialog while one is already showing.
            if (materialDialog == null || !materialDialog.isShowing()) {
                buildReleaseOfLiabilityDialog();
            }
        } else {
            startApp();
        }
    }


    private void buildReleaseOfLiabilityDialog() {
        String releaseOfLiability_part1 = getResources().getString(R.string.ReleaseOfLiability_part1);
        String releaseOfLiability_part2 = getResources().getString(R.string.ReleaseOfLiability_part2);
        final MaterialDialog.Builder liabilityBuilder = new MaterialDialog.Builder(this);
        liabilityBuilder.title(R.string.ReleaseofLiability);
        // Back and outside taps cannot dismiss the dialog, so the two buttons are the only ways
        // out.
        liabilityBuilder.cancelable(false);
        liabilityBuilder.theme(Theme.LIGHT);
        liabilityBuilder.contentColor(Color.BLACK);
        liabilityBuilder.titleColor(Color.BLACK);
        liabilityBuilder.content(releaseOfLiability_part1 + releaseOfLiability_part2);
        liabilityBuilder.positiveText(R.string.IAgree);
        liabilityBuilder.negativeText(R.string.IDontAgree);
        liabilityBuilder.callback(new MaterialDialog.ButtonCallback() {
            public void onPositive(MaterialDialog dialog) {
                //save they have signed the agreement
                prefs.edit().putBoolean(SIGNED_FORM, true).apply();
                startApp();
                materialDialog.dismiss();
            }

            public void onNegative(MaterialDialog dialog) {
                materialDialog.dismiss();
                MainActivity.this.finish();
            }
        });
        materialDialog = liabilityBuilder.build();
        materialDialog.show();
    }

    private void startApp() {
        Intent intent;
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (! isTablet) {
            intent =  new Intent(this,PhoneActivity.class);
        } else {
            intent =  new Intent(this, TabletActivity.class);
        }
        startActivity(intent);
        // Finishing here removes this activity, so pressing back from the phone or tablet activity
        // does not return to it.
        finish();
    }
}
