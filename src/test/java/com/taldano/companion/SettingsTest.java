/*
 * Robolectric tests of SettingsActivity as MainActivity's menu opens it, using SearchTest.DATA
 * extended with a license that holds the user's application data. fromMenu clears the queued
 * activities, clicks a menu item and builds SettingsActivity from the intent MainActivity started.
 * change fills the password changer's three fields, clicks apply, idles and returns the error
 * shown on one chosen field. The tests cover which page each menu item opens, how the "key:value"
 * lines become list rows, password validation and storage under the login_pw key in the default
 * preferences, storage that still happens after the page is destroyed, and the theme switch that
 * restarts the app through Login.
 */
package com.taldano.companion;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    MainActivity main;

    @Before
    public void setUp() {
        // the application stored with the account, one "key:value" a line
        Backend.signedIn(SearchTest.DATA.replaceFirst("}$", ",'Licenses':{'u1':{'userData':'Name:Anna Berg\\\\nCity:Graz'}}}"));
        main = Backend.startMain().get();
    }

    SettingsActivity fromMenu(int item) {
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(item);
        // The next started activity must carry SettingsActivity's intent for the item clicked.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsAndProfilePagesOpenFromTheMenu() {
        SettingsActivity settings = fromMenu(R.id.menu_settings);
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.settings_container) instanceof SettingsActivity.SettingsFragment);
        SettingsActivity profile = fromMenu(R.id.menu_account);
        // The profile name field shows only the first word of the Name value.
        assertEquals("Anna", text(profile.getWindow().getDecorView(), R.id.settings_profile_name));
        ListView data = profile.findViewById(R.id.list_view_user_data);
        // Each "key:value" line becomes one row, so two lines give two rows; the key goes in text1
        // and the value in text2.
        assertEquals(2, data.getAdapter().getCount());
        View city = data.getAdapter().getView(1, null, data);
        assertEquals("City", text(city, android.R.id.text1));
        assertEquals("Graz", text(city, android.R.id.text2));
    }

    /** Fills the three fields of the password changer, applies them and gives the error of the field. */
    static String change(SettingsActivity profile, String current, String new1, String new2, int field) {
        // The page is looked up again on each call, from the password changer fragment in the
        // profile layout.
        View page = profile.getFragmentManager().findFragmentById(R.id.settings_password_changer).getView();
        ((TextView) page.findViewById(R.id.password_changer_current_password)).setText(current);
        ((TextView) page.findViewById(R.id.password_changer_new_password_1)).setText(new1);
        ((TextView) page.findViewById(R.id.password_changer_new_password_2)).setText(new2);
        page.findViewById(R.id.password_changer_apply_btn).performClick();
        Backend.idle();
        // Only the given field's error is read, so each call checks one field; it returns null
        // when that field has no error.
        CharSequence error = ((TextView) page.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void passwordChangerRefusesBadInputAndChangesThePassword() {
        SettingsActivity profile = fromMenu(R.id.menu_account);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(profile);
        String wrong = profile.getString(R.string.wrong_password);
        // A 3-character new password fails the length rule, which is reported on the first
        // new-password field.
        assertTrue(change(profile, "anna-pass-1", "abc", "abc", R.id.password_changer_new_password_1).startsWith("Between 6 and 32"));
        assertEquals("This password does not match the one above.",
                change(profile, "anna-pass-1", "anna-pass-2", "anna-pass-3", R.id.password_changer_new_password_2));
        // The new passwords match but the current one is wrong; the error goes on the
        // current-password field, and nothing is stored.
        assertEquals(wrong, change(profile, "wrong-pass", "anna-pass-2", "anna-pass-2", R.id.password_changer_current_password));
        assertNull(prefs.getString(profile.getString(R.string.login_pw), null));

        // All three fields are valid, so the new password is written to the default preferences
        // under the login_pw key.
        change(profile, "anna-pass-1", "anna-pass-2", "anna-pass-2", R.id.password_changer_current_password);
        assertEquals("anna-pass-2", prefs.getString(profile.getString(R.string.login_pw), null));
        // the old password no longer passes as the current one
        assertEquals(wrong, change(profile, "anna-pass-1", "anna-pass-3", "anna-pass-3", R.id.password_changer_current_password));
    }

    @Test
    public void passwordChangedAsThePageIsLeftIsStillStored() {
        shadowOf(main).clickMenuItem(R.id.menu_account);
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        View page = c.get().getFragmentManager().findFragmentById(R.id.settings_password_changer).getView();
        ((TextView) page.findViewById(R.id.password_changer_current_password)).setText("anna-pass-1");
        ((TextView) page.findViewById(R.id.password_changer_new_password_1)).setText("anna-pass-2");
        ((TextView) page.findViewById(R.id.password_changer_new_password_2)).setText("anna-pass-2");
        page.findViewById(R.id.password_changer_apply_btn).performClick();
        c.pause().stop().destroy();   // before the answers come
        // The backend answers only after the activity is destroyed; the password must still reach
        // the preferences.
        Backend.idle();
        assertEquals("anna-pass-2", PreferenceManager.getDefaultSharedPreferences(main).getString(main.getString(R.string.login_pw), null));
    }

    /**
     * Resolves the colorPrimary attribute in the activity's theme, following references, and
     * returns the resolved colour value.
     */
    static int colorPrimary(android.app.Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void themeSwitchRestartsThroughLoginInTheOtherTheme() {
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.menu_switch_theme);
        Intent restart = shadowOf(main).getNextStartedActivity();
        // The restart intent clears the task, and MainActivity finishes itself, so only the new
        // Login screen remains.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        Login login = Robolectric.buildActivity(Login.class, restart).setup().get();
        // After the switch, Login uses the dark theme, whose primary colour is md_grey_850.
        assertEquals(login.getColor(R.color.md_grey_850), colorPrimary(login));
        main = Backend.startMain().get(); // dark now; the switch goes back to the light theme
        shadowOf(main).clickMenuItem(R.id.menu_switch_theme);
        // Switching back from dark stores "1" as the app theme preference.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(main).getString("list_preference_app_theme", null));
    }
}
