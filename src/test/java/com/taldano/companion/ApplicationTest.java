/*
 * Robolectric tests for the licence application flow and the profile handler. setUp seeds Backend
 * with a licence record for u1 whose serial number is S-1 and sets the session uid. The apply
 * helper drives ActivityApply and ActivityApplyAdditional through their dialogs and fields, then
 * presses one button of the send dialog. The tests check the summary saved under
 * Licenses/u1/userData, the screens and mail intents that follow, the failure path when that write
 * is refused, and that profile updates reach both the auth user and a later reader.
 */
package com.taldano.companion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    @Before
    public void setUp() {
        Backend.signedIn("{'Licenses':{'u1':{'email':'anna@example.com','serialnumber':'S-1'}}}");
        SingletonSession.Instance().setUid("u1");           // as MainActivity does before the licence check
    }

    /**
     * Returns the latest dialog cast to MaterialDialog; the cast throws if a plain dialog opened
     * last.
     */
    private static MaterialDialog dialog() {
        Backend.idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(int item) {                 // a row of a radio list, then its button
        MaterialDialog d = dialog();
        // Rows are picked by child position in the RecyclerView, so choose(1) and choose(2) depend
        // on list order and on those rows being laid out.
        d.getRecyclerView().getChildAt(item).performClick();
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // An intent with an action is treated as a chooser and unwrapped to the intent it carries;
        // an explicit screen intent has no action and is returned as is. This throws if nothing
        // was started.
        return i.getAction() == null ? i : i.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static Object value(String path) {
        // The one-element array lets the anonymous listener hand the value back; out[0] stays null
        // if onDataChange has not run by the time idle returns.
        Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { out[0] = s.getValue(); }
            public void onCancelled(DatabaseError e) { }
        });
        Backend.idle();
        return out[0];
    }

    /** Fills ActivityApply and ActivityApplyAdditional and presses the send dialog's button. */
    private ActivityController<ActivityApplyAdditional> apply(DialogAction send) {
        ActivityApply apply = Robolectric.buildActivity(ActivityApply.class,
                new Intent().putExtra("userId", "u1")).setup().get();
        // The apply screen opens with a dialog that must be confirmed before the form is filled.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();      // "Verify your identity"
        ((EditText) apply.findViewById(R.id.apply_name)).setText("Anna Berg");

        apply.findViewById(R.id.apply_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals("Date of birth", shadowOf((AlertDialog) picker).getTitle().toString());
        // DatePicker months are zero-based: month index 2 appears in the summary as 3, which the
        // first test's dob check expects.
        picker.getDatePicker().updateDate(1980, 2, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        apply.findViewById(R.id.apply_country).performClick();
        // This is the second entry of Config.COUNTRY_LIST, matching the country line the first
        // test checks.
        choose(1);
        apply.findViewById(R.id.radioFemale).performClick();
        apply.findViewById(R.id.apply_btn_next).performClick();

        ActivityController<ActivityApplyAdditional> controller = Robolectric.buildActivity(ActivityApplyAdditional.class, next(apply)).setup();
        ActivityApplyAdditional additional = controller.get();
        additional.findViewById(R.id.apply_rhinoplasties_performed_per_year).performClick();
        // This is the third row of the per-year list; the first test expects its text to be 10+.
        choose(2);
        ((EditText) additional.findViewById(R.id.applySerialCode)).setText("S-1");
        additional.findViewById(R.id.apply_btn_send).performClick();
        // send chooses the button: NEGATIVE only stores the summary, while POSITIVE also opens the
        // mail chooser, as the two tests check.
        dialog().getActionButton(send).performClick();
        Backend.idle();
        return controller;
    }

    @Test
    public void sendItLaterStoresTheSummaryAndShowsIt() {
        ActivityApplyAdditional additional = apply(DialogAction.NEGATIVE).get();
        String summary = (String) value("Licenses/u1/userData");
        // The summary is newline-separated key: value lines, starting with the serial number and
        // name and ending with the per-year answer.
        assertTrue(summary, summary.startsWith("serialnumber: S-1\nname: Anna Berg\n"));
        assertTrue(summary, summary.contains("\ncountry: " + Config.COUNTRY_LIST[1] + "\ndob: 3.14.1980\ngender: female\n"));
        assertTrue(summary, summary.endsWith("\nrhinoplasties performed per year: 10+"));

        Intent shown = next(additional);
        ActivityApplyCompleted completed = Robolectric.buildActivity(ActivityApplyCompleted.class, shown).setup().get();
        assertEquals(summary, ((TextView) completed.findViewById(R.id.tvUserData)).getText().toString());

        ViewGroup buttons = (ViewGroup) completed.findViewById(R.id.tvUserData).getParent();
        // Buttons are found by position among tvUserData's siblings, so reordering the layout
        // breaks these two clicks.
        buttons.getChildAt(2).performClick();                 // E-mail
        Intent mail = next(completed);
        assertEquals("Unlock my Account [u1]", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body ends with a # line followed by the summary, and the subject carries the
        // uid in brackets.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("#\n" + summary));
        buttons.getChildAt(1).performClick();                 // Edit
        assertEquals(ActivityApply.class.getName(), next(completed).getComponent().getClassName());
    }

    @Test
    public void sendItNowAlsoOpensTheMailChooser() {
        ActivityController<ActivityApplyAdditional> controller = apply(DialogAction.POSITIVE);
        ActivityApplyAdditional additional = controller.get();
        Intent chooser = shadowOf(additional).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(value("Licenses/u1/userData"), mail.getStringExtra(Intent.EXTRA_TEXT));
        // Pausing and resuming stands for the return from the mail app, after which the completed
        // screen must be started.
        controller.pause().resume();                          // back from the mail app
        assertEquals(ActivityApplyCompleted.class.getName(), next(additional).getComponent().getClassName());
    }

    @Test
    public void refusedSummaryIsReportedAndTheFormStays() {
        for (DialogAction send : new DialogAction[]{DialogAction.NEGATIVE, DialogAction.POSITIVE}) {
            // The property names the path whose write is refused; clearing it in finally keeps the
            // next pass and other tests from seeing it.
            System.setProperty("firebase.database.denied", "Licenses/u1/userData");
            ActivityApplyAdditional additional;
            try {
                additional = apply(send).get();
            } finally {
                System.clearProperty("firebase.database.denied");
            }
            // For both buttons, the Preparing dialog must be closed again, an error toast shown
            // and no further screen started.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());   // "Preparing"
            assertEquals(additional.getString(R.string.error_general), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(additional).getNextStartedActivity());
        }
    }

    @Test
    public void profileCallsChangeTheUserAndTheUsersNode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The boolean differs between writer and reader: false here, true below where the profile
        // is read back.
        FirebaseUserDataHandler handler = new FirebaseUserDataHandler(activity, false, null);
        boolean[] done = new boolean[3];
        handler.updateUserProfileName("Anna Berg", t -> done[0] = t.isSuccessful());
        handler.updateUserProfilePicture(Uri.parse("https://example.com/anna.png"), t -> done[1] = t.isSuccessful());
        handler.updateDatabaseByUID("u1", "Anna Berg", "anna@example.com", (e, r) -> done[2] = e == null);
        // The three callbacks set their flags only once idle has run them.
        Backend.idle();
        assertTrue(done[0] && done[1] && done[2]);
        assertEquals("Anna Berg", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        assertEquals("https://example.com/anna.png", FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString());

        // A second handler built with true must return the name and email written by
        // updateDatabaseByUID through getUserToProfile.
        FirebaseUserDataHandler reader = new FirebaseUserDataHandler(activity, true, null);   // as MainActivity reads it
        Backend.idle();
        assertEquals("Anna Berg", reader.getUserToProfile("u1").getName());
        assertEquals("anna@example.com", reader.getUserToProfile("u1").getEmail());
    }
}
