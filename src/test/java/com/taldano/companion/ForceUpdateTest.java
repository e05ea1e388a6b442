/*
 * Tests the forced-update prompt at start. start() seeds the search data, signs in and, when
 * values are given, writes the remote config to a temporary file named by a system property before
 * starting MainActivity. updateDialog() returns the first AlertDialog that is still showing, or
 * null.
 */
package com.taldano.companion;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    /** Starts MainActivity; the remote values, when given, are in the file the app's fetch reads. */
    static MainActivity start(Boolean required, String version) {
        Backend.signedIn(SearchTest.DATA);
        // The property is cleared in finally, so each later start in the same test reads the
        // defaults unless it passes values of its own.
        if (required != null) System.setProperty("firebase.remoteconfig.file", Backend.write("{'force_update_required':" + required
                + ",'force_update_current_version':'" + version + "','force_update_store_url':'https://store.example/companion'}"));
        try {
            return Backend.startMain().get();
        } finally {
            System.clearProperty("firebase.remoteconfig.file");
        }
    }

    static AlertDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing()) return (AlertDialog) d;
        return null;
    }

    @Test
    public void nothingIsShownWithTheDefaultsOrForTheInstalledVersion() {
        // Three starts, none of which prompts: no remote values, a required version equal to the
        // installed "1.0", and a different version that is not required.
        start(null, null);
        start(true, "1.0"); // the installed versionName
        start(false, "2.0");
        assertNull(updateDialog());
    }

    @Test
    public void anotherRequiredVersionShowsTheUpdateDialog() {
        MainActivity main = start(true, "2.0");
        AlertDialog dialog = updateDialog();
        assertEquals("Update now to take advantage of the newer version?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Earlier started activities are cleared, so the next one read is the store intent.
        shadowOf(main).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("https://store.example/companion", store.getDataString());
        // After sending the user to the store, the activity finishes.
        assertTrue(main.isFinishing());
    }
}
