package com.taldano.companion;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.taldano.companion.DragableView.DraggableView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.taldano.companion.MainScreenTest.drawer;
import static com.taldano.companion.MainScreenTest.latestMaterialDialog;
import static com.taldano.companion.MainScreenTest.rows;
import static com.taldano.companion.MainScreenTest.selectedTab;
import static com.taldano.companion.MainScreenTest.shownFragment;
import static com.taldano.companion.MainScreenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h2400dp")
public class VideoPlayerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity a;
    private DraggableView player;

    @Before
    public void setUp() {
        ShadowDialog.reset();
        controller = MainScreenTest.start("");
        a = controller.get();
        player = a.findViewById(R.id.draggable_view);
        a.findViewById(R.id.clickable_videos).performClick(); // the contents' videos entry
        Backend.idle();
    }

    private void tap(String title) {
        MainScreenTest.tap(a, title);
    }

    /** A finger drag on the player pane, in steps of 16 ms. */
    private void swipe(float dx, float dy) {
        View video = a.findViewById(R.id.container1);
        android.graphics.Rect r = new android.graphics.Rect();
        video.getHitRect(r);
        float x = r.exactCenterX(), y = r.exactCenterY();
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            player.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }

    /** Lets the pane's slide end, as the frames drawn meanwhile would. */
    private void settle() {
        Backend.idle();
        player.computeScroll();
        Backend.idle();
    }

    private void rotate(int orientation) {
        RuntimeEnvironment.setQualifiers(orientation == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
        controller.configurationChange(a.getResources().getConfiguration());
        Backend.idle();
    }

    private boolean fullscreen() {
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void videosPlayInTheDraggablePlayerWithTitleAndComments() {
        assertEquals(Arrays.asList("All Videos", "Section 1", "Section 14"), MainScreenTest.tabs(a));
        assertEquals(Arrays.asList("Open approach", "Tip graft"), texts(rows(a)));
        MainScreenTest.clickDrawer(a, a.getString(R.string.drawer_videos));
        MainScreenTest.clickDrawer(a, "Chapter 14");
        assertEquals("Section 14", selectedTab(a));
        assertEquals(Arrays.asList("Tip graft"), texts(rows(a)));
        MainScreenTest.clickDrawer(a, "All Videos");
        assertEquals("All Videos", selectedTab(a));

        tap("Open approach");
        assertEquals(View.VISIBLE, player.getVisibility());
        assertTrue(player.isMaximized());
        assertEquals("Open approach", ((BetterVideoPlayer) a.findViewById(R.id.player)).getToolbar().getTitle());
        assertEquals(View.GONE, a.findViewById(R.id.loadingViewMainVideoPlayer).getVisibility()); // prepared
        assertEquals(View.VISIBLE, a.findViewById(R.id.container2).getVisibility());
        assertEquals("0", ((TextView) a.findViewById(R.id.comment_counter)).getText().toString());

        a.findViewById(R.id.minimizeBtn).performClick();
        settle();
        assertTrue(player.isMinimized());
        swipe(0, -1500); // drag up
        assertTrue(player.isMaximized());
        a.findViewById(R.id.minimizeBtn).performClick();
        settle();
        swipe(-1500, 0); // swipe off to the left
        assertEquals(View.GONE, player.getVisibility());
        assertFalse(((BetterVideoPlayer) a.findViewById(R.id.player)).isPlaying());

        tap("Open approach");
        a.toggleFullscreen(null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertTrue(fullscreen());
        assertEquals(View.GONE, a.findViewById(R.id.tool_bar2).getVisibility());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertFalse(fullscreen());
    }

    @Test
    public void chapter14VideoOutsideTheBasicListShowsTheUpgradeDialogToABasicUser() {
        tap("Tip graft"); // 14-1, basic list ['1-1']
        assertEquals(a.getString(R.string.subscription_msg_video_not_included_in_basic, "Tip graft"),
                latestMaterialDialog().getContentView().getText().toString());
        assertEquals(View.GONE, player.getVisibility());
        latestMaterialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Only chapter 14 is gated, and only for videos outside the basic list.
        assertFalse(CustomDialog.showDialogVideoNotIncludedInBasicIfNeeded(a, "1-7", "other chapter"));
        SingletonSession.Instance().getBasic_videos().add("14-1");
        assertFalse(CustomDialog.showDialogVideoNotIncludedInBasicIfNeeded(a, "14-1", "Tip graft"));
        SingletonSession.Instance().getBasic_videos().clear();
        SingletonSession.Instance().setPremiumAccess(true);
        ShadowDialog.reset();
        tap("Tip graft");
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(player.isMaximized());
        assertEquals("Tip graft", ((BetterVideoPlayer) a.findViewById(R.id.player)).getToolbar().getTitle());
    }

    @Test
    public void backPressesFollowTheOrderEndingInTheLeaveDialog() {
        SingletonSession.Instance().setPremiumAccess(true);
        MainScreenTest.clickDrawer(a, a.getString(R.string.drawer_videos));
        MainScreenTest.clickDrawer(a, "Chapter 14");
        tap("Tip graft");
        a.onBackPressed();
        assertTrue("maximized player minimizes", player.isMinimized());
        drawer(a).getDrawerLayout().openDrawer(drawer(a).getSlider(), false);
        assertTrue(drawer(a).isDrawerOpen());
        a.onBackPressed();
        Backend.idle();
        drawer(a).getDrawerLayout().computeScroll(); // the slide's last frame
        Backend.idle();
        assertFalse("open drawer closes", drawer(a).isDrawerOpen());
        a.onBackPressed();
        assertEquals("chapter tab goes to the first tab", "All Videos", selectedTab(a));
        a.onBackPressed();
        Backend.idle();
        assertTrue("contents open", shownFragment(a) instanceof FragmentDescriptionOfContents);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fragmentParentViewGroup).getVisibility());
        assertEquals(View.VISIBLE, player.getVisibility());
        a.onBackPressed();
        assertEquals("minimized player closes", View.GONE, player.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        a.onBackPressed();
        assertEquals(a.getString(R.string.quest_leave_app), latestMaterialDialog().getContentView().getText().toString());
        latestMaterialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(a.isFinishing());
    }
}
