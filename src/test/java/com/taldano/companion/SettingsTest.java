package com.taldano.companion;

import android.content.Intent;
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
        Backend.signedIn(SearchTest.DATA.substring(0, SearchTest.DATA.length() - 1)
                + ",'Licenses':{'u1':{'email':'anna@example.com','userData':'Name:Anna Berg\\nCity:Graz'}}}");
        main = Backend.startMain();
    }

    SettingsActivity fromMenu(int item) {
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(item);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Backend.idle();
        return settings;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsAndProfilePagesOpenFromTheMenu() {
        SettingsActivity settings = fromMenu(R.id.menu_settings);
        assertEquals(settings.getString(R.string.settings), settings.getTitle().toString());
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.settings_container) instanceof SettingsActivity.SettingsFragment);

        SettingsActivity profile = fromMenu(R.id.menu_account);
        assertEquals("Anna", text(profile.getWindow().getDecorView(), R.id.settings_profile_name));
        ListView data = profile.findViewById(R.id.list_view_user_data);
        assertEquals(2, data.getAdapter().getCount());
        View city = data.getAdapter().getView(1, null, data);
        assertEquals("City", text(city, android.R.id.text1));
        assertEquals("Graz", text(city, android.R.id.text2));
    }

    /** Fills the three fields of the password changer and applies them. */
    static View change(SettingsActivity profile, String current, String new1, String new2) {
        View page = profile.getFragmentManager().findFragmentById(R.id.settings_password_changer).getView();
        ((TextView) page.findViewById(R.id.password_changer_current_password)).setText(current);
        ((TextView) page.findViewById(R.id.password_changer_new_password_1)).setText(new1);
        ((TextView) page.findViewById(R.id.password_changer_new_password_2)).setText(new2);
        page.findViewById(R.id.password_changer_apply_btn).performClick();
        Backend.idle();
        return page;
    }

    static CharSequence error(View page, int id) {
        return ((TextView) page.findViewById(id)).getError();
    }

    @Test
    public void passwordChangerRefusesBadInputAndChangesThePassword() {
        SettingsActivity profile = fromMenu(R.id.menu_account);
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(profile);

        View page = change(profile, "anna-pass-1", "abc", "abc");
        assertTrue(error(page, R.id.password_changer_new_password_1).toString().startsWith("Between 6 and 32"));
        page = change(profile, "anna-pass-1", "anna-pass-2", "anna-pass-3");
        assertEquals("This password does not match the one above.", error(page, R.id.password_changer_new_password_2).toString());
        page = change(profile, "wrong-pass", "anna-pass-2", "anna-pass-2");
        assertEquals(profile.getString(R.string.wrong_password), error(page, R.id.password_changer_current_password).toString());
        assertNull(prefs.getString(profile.getString(R.string.login_pw), null));

        page = change(profile, "anna-pass-1", "anna-pass-2", "anna-pass-2");
        assertEquals("anna-pass-2", prefs.getString(profile.getString(R.string.login_pw), null));
        // the old password no longer passes as the current one
        page = change(profile, "anna-pass-1", "anna-pass-3", "anna-pass-3");
        assertEquals(profile.getString(R.string.wrong_password), error(page, R.id.password_changer_current_password).toString());
    }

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
        assertEquals(Login.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
        Login login = Robolectric.buildActivity(Login.class, restart).setup().get();
        assertEquals(login.getColor(R.color.md_grey_850), colorPrimary(login));

        main = Backend.startMain(); // dark now; the switch goes back to the light theme
        assertEquals(login.getColor(R.color.md_grey_850), colorPrimary(main));
        shadowOf(main).clickMenuItem(R.id.menu_switch_theme);
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(main).getString("list_preference_app_theme", null));
    }
}
