package com.taldano.companion;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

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
        main = Backend.startMain();
        shadowOf(main).clearNextStartedActivities();
    }

    /** Selects the drawer entry, which runs its click listener as a tap does. */
    static void select(MainActivity main, long identifier) throws Exception {
        Field f = MainActivity.class.getDeclaredField("drawer");
        f.setAccessible(true);
        ((Drawer) f.get(main)).setSelection(identifier);
        Backend.idle();
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void premiumUserWatchesTheStreamOfTheVariablesNode() throws Exception {
        SingletonSession.Instance().setPremiumAccess(true);
        select(main, Identifier.drawer_live_stream);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveStreamActivity.class.getName(), intent.getComponent().getClassName());
        LiveStreamActivity live = Robolectric.buildActivity(LiveStreamActivity.class, intent).setup().get();
        BetterVideoPlayer player = live.findViewById(R.id.live_stream_video_view);
        assertEquals("Live surgery", player.getToolbar().getTitle().toString());
        assertEquals("https://live.example/s.m3u8", intent.getStringExtra(main.getString(R.string.live_stream_video_id)));
    }

    @Test
    public void basicUserIsOfferedTheUpgrade() throws Exception {
        SingletonSession.Instance().setPremiumAccess(false);
        select(main, Identifier.drawer_live_stream);
        assertEquals(main.getString(R.string.upgrade_to_premium), dialog().getTitleView().getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void multilingualSectionShowsTheNoticeThenTheContents() throws Exception {
        Field f = MainActivity.class.getDeclaredField("webHandler");
        f.setAccessible(true);
        WebHandler browser = (WebHandler) f.get(main);
        browser.openBrowser("https://wiki.example/");
        select(main, Identifier.drawer_multilingual_section_identifier);
        assertFalse(browser.isShowing()); // picking another section closes the browser
        assertEquals(main.getString(R.string.info_feature_not_available_yet), dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Backend.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentParentViewGroup) instanceof FragmentDescriptionOfContents);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragmentParentViewGroup).getVisibility());
    }
}
