/*
 * Opens the live stream and the multilingual section through MainActivity's drawer, signed in on
 * SearchTest's data. select sets the drawer selection and idles. The tests then check the intent
 * that was started, the upgrade dialog a basic user gets, and the notice shown before the contents
 * page.
 */
package com.taldano.companion;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static com.taldano.companion.SearchTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live stream and the multilingual section, picked in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {
    MainActivity main;

    @Before
    public void setUp() {
        Backend.signedIn(SearchTest.DATA);
        main = Backend.startMain().get();
        // Drops the intents started during start-up, so the next started activity is the one the
        // drawer selection started.
        shadowOf(main).clearNextStartedActivities();
    }

    /** Selects the drawer entry, which runs its click listener as a tap does. */
    static void select(MainActivity main, long identifier) throws Exception {
        MainScreenTest.drawer(main).setSelection(identifier);
        Backend.idle();
    }

    @Test
    public void premiumUserWatchesTheStreamOfTheVariablesNode() throws Exception {
        // Access is set on the session just before selecting, since the drawer listener is what
        // reads it.
        SingletonSession.Instance().setPremiumAccess(true);
        select(main, Identifier.drawer_live_stream);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The stream URL travels under the key named by the live_stream_video_id string resource.
        assertEquals("https://live.example/s.m3u8", intent.getStringExtra(main.getString(R.string.live_stream_video_id)));
        LiveStreamActivity live = Robolectric.buildActivity(LiveStreamActivity.class, intent).setup().get();
        // LiveStreamActivity shows the stream's name as the player toolbar's title.
        assertEquals("Live surgery", ((BetterVideoPlayer) live.findViewById(R.id.video_viewer_video_view)).getToolbar().getTitle().toString());
    }

    @Test
    public void basicUserIsOfferedTheUpgrade() throws Exception {
        SingletonSession.Instance().setPremiumAccess(false);
        select(main, Identifier.drawer_live_stream);
        // A basic user starts nothing and gets a dialog instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Confirming the dialog opens the purchase screen.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void multilingualSectionShowsTheNoticeThenTheContents() throws Exception {
        // The browser is read from MainActivity's private webHandler field, so its state can be
        // checked after the drawer switch.
        WebHandler browser = ReflectionHelpers.getField(main, "webHandler");
        browser.openBrowser("https://w.example/");
        select(main, Identifier.drawer_multilingual_section_identifier);
        assertFalse(browser.isShowing()); // picking another section closes the browser
        // The section shows only the not-available notice.
        assertEquals(main.getString(R.string.info_feature_not_available_yet), dialog().getContentView().getText().toString());
        // Confirming the notice falls back to the contents page.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Backend.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentParentViewGroup) instanceof FragmentDescriptionOfContents);
    }
}
