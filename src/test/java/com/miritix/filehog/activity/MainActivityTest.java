/*
 * Checks the first-launch agreement dialog of the launcher activity under Robolectric. Each test
 * launches the activity through the Device helper, answers the dialog by pressing one of its
 * buttons, and then inspects which activity was started and whether the launcher is finishing. A
 * second launch in the first two tests shows whether the answer was kept: after agreeing no new
 * dialog appears, and after declining it comes back. The tablet test sets a smallest width of
 * 600dp so resource selection treats the device as a tablet.
 */
package com.miritix.filehog.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.miritix.filehog.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Device.newProcess();
        Device.storage();
    }

    @Test
    public void agreeingOpensTheListScreenAndIsRemembered() {
        MainActivity main = Device.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A dialog that is not cancelable ignores back and outside touches, so pressing one of its
        // buttons is the only way on.
        assertFalse(shadowOf(dialog).isCancelable());
        Device.press(DialogAction.POSITIVE);
        assertEquals(PhoneActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        MainActivity again = Device.launch();
        // One shown dialog across both launches means the second launch skipped the dialog and
        // went straight to the list screen.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(PhoneActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningClosesTheAppAndAsksAgain() {
        MainActivity main = Device.launch();
        Device.press(DialogAction.NEGATIVE);
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());

        MainActivity again = Device.launch();
        // Two dialogs, one per launch, because a decline is not stored.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aTabletOpensTheTabletScreen() {
        MainActivity main = Device.launch();
        Device.press(DialogAction.POSITIVE);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TabletActivity.class.getName(), next.getComponent().getClassName());
    }
}
