/*
 * Robolectric test of ActivitySerialnumberChecker checking a typed serial number against the
 * backend's Serialnumbers node. check types the code, clicks the button and advances the main
 * looper by 100 ms; error reads the field's error; cooldownShown returns the text of a showing
 * cool-down MaterialDialog; wait dismisses that dialog and advances the clock. Together they fix
 * the order of events: an empty input is ignored, a refused lookup starts a wait, any try during
 * the wait is refused, and the wait grows from 2 to 4 seconds.
 */
package com.taldano.companion;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SerialNumberTest {
    private ActivitySerialnumberChecker screen;

    private void check(String code) {
        ((EditText) screen.findViewById(R.id.serial_code_checker_tv)).setText(code);
        screen.findViewById(R.id.serial_code_checker_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the lookup's answer, not the cool-down
    }

    private CharSequence error() {
        return ((EditText) screen.findViewById(R.id.serial_code_checker_tv)).getError();
    }

    private String cooldownShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog, when the latest dialog is not a MaterialDialog, or
        // when it has been dismissed.
        return d instanceof MaterialDialog && d.isShowing() ? ((MaterialDialog) d).getContentView().getText().toString() : null;
    }

    private void wait(int ms) {
        // The latest dialog must exist; it is dismissed first so that a later cooldownShown sees
        // only a newly shown dialog.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void unknownAndUsedSerialsAreRefusedWithADoublingWait() {
        // The fixture has one serial, TAKEN-1, already owned by another uid (u2).
        Backend.signedIn("{'Serialnumbers':{'TAKEN-1':'u2'},'Licenses':{'u1':{'email':'anna@example.com'}}}");
        screen = Robolectric.buildActivity(ActivitySerialnumberChecker.class).setup().get();

        // An empty code sets no error and shows no dialog.
        check("");
        assertNull(error());
        assertNull(ShadowDialog.getLatestDialog());

        check("nope-1");
        assertTrue(error().toString().contains("does no exist"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        check("taken-1");                       // within the first wait: refused without a lookup
        assertEquals("Too many attempts. Please wait 2 seconds and try again.", cooldownShown());
        // The error still comes from the previous lookup, which shows no new lookup ran.
        assertTrue(error().toString().contains("does no exist"));

        wait(2000);
        check("taken-1");
        // After the 2 second wait the lookup runs: the serial exists but belongs to another user.
        assertTrue(error().toString().contains("already been used"));
        check("taken-1");
        assertEquals("Too many attempts. Please wait 4 seconds and try again.", cooldownShown());
        wait(2000);
        check("taken-1");
        // 2000 ms is shorter than the 4 second wait, so this try is still refused, and the message
        // says 4 again rather than a longer wait.
        assertEquals("Too many attempts. Please wait 4 seconds and try again.", cooldownShown());
    }
}
