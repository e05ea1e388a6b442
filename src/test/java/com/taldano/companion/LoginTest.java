/*
 * Drives the Login activity through its form, stored credentials and sign-out. signIn fills the
 * email and password fields, taps the button and idles, so the auth answer has arrived before the
 * started activity and the field errors are checked. The sign-out test starts from MainActivity,
 * confirms the sign-out dialog, and then builds a Login from the intent it returns to, checking
 * that nothing signs in again.
 */
package com.taldano.companion;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        // Each test starts from an empty database.
        Backend.seed("{}");
    }

    private Login signIn(String email, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.login_email)).setText(email);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // Lets the sign-in task answer before the caller checks the result.
        Backend.idle();
        return login;
    }

    @Test
    public void sampleAccountSignsInAndOpensMainActivity() {
        Login login = signIn("anna@example.com", "anna-pass-1");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefusedOnTheForm() {
        Login login = signIn("anna@example.com", "wrong");
        // A refused password starts nothing and shows the form's error view.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.login_error).getVisibility());
    }

    @Test
    public void emptyFieldIsRefused() {
        // An empty password is caught on the field itself, with an error set and no activity
        // started.
        Login login = signIn("anna@example.com", "");
        assertNotNull(((TextView) login.findViewById(R.id.login_password)).getError());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedCredentialsSignInByThemselves() {
        // login_em and login_pw in the default preferences are what Login reads when it is
        // created.
        prefs().edit().putString("login_em", "anna@example.com").putString("login_pw", "anna-pass-1").apply();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Idling lets the automatic sign-in answer, after which MainActivity is started.
        Backend.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signOutClearsTheCredentialsAndReturnsToLoginWithoutSigningIn() {
        Backend.signedIn(Backend.main("", ""));
        prefs().edit().putString("login_em", "anna@example.com").putString("login_pw", "anna-pass-1").apply();
        MainActivity main = Backend.startMain().get();
        // Pops the serial-number screen's intent, so the next intent read is the one the sign-out
        // starts.
        shadowOf(main).getNextStartedActivity(); // the licence check's serial-number screen

        // Sign-out goes through a confirmation dialog, and only its positive button acts.
        shadowOf(main).clickMenuItem(R.id.menu_sign_out);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Backend.idle();
        // Both stored credentials are removed and the auth user is cleared.
        assertNull(prefs().getString("login_em", null));
        assertNull(prefs().getString("login_pw", null));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // MainActivity finishes and starts Login.
        assertTrue(main.isFinishing());
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), back.getComponent().getClassName());

        // A Login built from that intent finds no stored credentials, so it neither signs in nor
        // starts anything.
        Login login = Robolectric.buildActivity(Login.class, back).setup().get();
        Backend.idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    private static SharedPreferences prefs() {
        // The application's default preferences, which are the ones the tests expect Login to use
        // for its stored credentials.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
