/*
 * Robolectric test of PurchaseActivity signed in with empty data. It checks that the screen
 * reports an error on opening, that the premium button then starts no purchase and opens nothing,
 * and that choosing basic saves that choice and moves on to MainActivity.
 */
package com.taldano.companion;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @Test
    public void unpaidPremiumBuysNothingAndBasicOpensMainActivity() {
        // Empty user data, with Purchases configured afterwards under a placeholder key and user
        // "u1".
        Backend.signedIn("{}");
        Purchases.configure(RuntimeEnvironment.getApplication(), "REVENUECAT_API_KEY", "u1");   // as MainActivity does
        PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        Backend.idle();
        // The store lookup is expected to fail here, and the screen shows a toast saying so.
        assertEquals("An error occurred.", ShadowToast.getTextOfLatestToast());

        Button premium = screen.findViewById(R.id.purchase_btn_premium);
        // The label is saved to confirm the button does not change into a busy state.
        CharSequence label = premium.getText();
        Dialog before = ShadowDialog.getLatestDialog();
        premium.performClick();
        Backend.idle();
        assertSame(before, ShadowDialog.getLatestDialog());           // no "processing..." purchase
        assertEquals(label, premium.getText());
        // No screen is started after the premium tap.
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.purchase_btn_basic).performClick();
        // Choosing basic saves "basic_version_selected" in the default preferences before
        // MainActivity is started.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("basic_version_selected", false));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
