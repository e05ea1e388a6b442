package com.taldano.companion;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        Backend.seed("{}");
    }

    private Login signIn(String email, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.login_email)).setText(email);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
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
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.login_error).getVisibility());
    }

    @Test
    public void emptyFieldIsRefused() {
        Login login = signIn("anna@example.com", "");
        assertNotNull(((TextView) login.findViewById(R.id.login_password)).getError());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
