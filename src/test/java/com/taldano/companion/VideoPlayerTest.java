/*
 * Robolectric tests of MainActivity's draggable video player, started through MainScreenTest.start
 * with no extra nodes and showing the videos list. swipe drags a finger across the video in timed
 * touch events, then settle runs the slide's queued frames; rotateToFullscreen applies a new
 * orientation and reports whether the window is fullscreen. The tests cover chapter filtering from
 * the drawer, opening, minimizing, maximizing and closing the player, fullscreen on rotation, the
 * upgrade dialog for videos outside the basic list, and the order in which back presses undo
 * screens before the leave dialog.
 */
package com.taldano.companion;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.*;

import com.afollestad.materialdialogs.DialogAction;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.taldano.companion.DragableView.DraggableView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.taldano.companion.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h2400dp")
public class VideoPlayerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity a;
    private DraggableView pane;
    private BetterVideoPlayer player;

    @Before
    public void setUp() {
        ShadowDialog.reset();
        controller = start("");
        a = controller.get();
        pane = a.findViewById(R.id.draggable_view);
        player = a.findViewById(R.id.player);
        a.findViewById(R.id.clickable_videos).performClick();
    }

    /** A finger drag on the video in 16 ms steps, then the slide's last frame. */
    private void swipe(float dx, float dy) {
        Rect r = new Rect();
        a.findViewById(R.id.container1).getHitRect(r);
        float x = r.exactCenterX(), y = r.exactCenterY();
        long t = SystemClock.uptimeMillis();
        // Event 0 is DOWN, events 1 to 50 move 1/50 of the distance each, and event 51 is UP at
        // the end point, since Math.min caps it at 50. For dy -1500 that is -30 px per 16 ms step,
        // 816 ms in all.
        for (int i = 0; i <= 51; i++)
            pane.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 51 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, x + dx * Math.min(i, 50) / 50, y + dy * Math.min(i, 50) / 50, 0));
        settle();
    }

    private void settle() {
        Backend.idle();
        // Idling before lets the drag's queued work run; computeScroll then advances the slide,
        // and idling again runs whatever it queued.
        pane.computeScroll();
        Backend.idle();
    }

    private boolean rotateToFullscreen(String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        // The activity gets the new configuration as it would on a real rotation.
        controller.configurationChange(a.getResources().getConfiguration());
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void videosPlayInTheDraggablePlayerWithTitleAndComments() {
        assertEquals(Arrays.asList("Open approach", "Tip graft"), titles(a));
        clickDrawer(a, a.getString(R.string.drawer_videos));
        clickDrawer(a, "Chapter 14");
        // Choosing a chapter in the drawer selects its tab and filters the list to that chapter's
        // videos.
        assertEquals("Section 14", selectedTab(a));
        assertEquals(Arrays.asList("Tip graft"), titles(a));
        clickDrawer(a, "All Videos");

        tap(a, "Open approach");
        assertTrue(pane.getVisibility() == View.VISIBLE && pane.isMaximized());
        assertEquals("Open approach", player.getToolbar().getTitle());
        assertEquals(View.GONE, a.findViewById(R.id.loadingViewMainVideoPlayer).getVisibility()); // prepared
        assertEquals(View.VISIBLE, a.findViewById(R.id.container2).getVisibility()); // its comments
        a.findViewById(R.id.minimizeBtn).performClick();
        settle();
        assertTrue(pane.isMinimized());
        // An upward swipe on a minimized player maximizes it; a downward swipe minimizes it again.
        swipe(0, -1500);
        assertTrue(pane.isMaximized());
        swipe(0, 1500);
        assertTrue(pane.isMinimized());
        // A sideways swipe on the minimized player hides it and stops playback.
        swipe(-1500, 0);
        assertEquals(View.GONE, pane.getVisibility());
        assertFalse(player.isPlaying());

        tap(a, "Open approach");
        // The fullscreen button asks for landscape; only the rotation itself sets the fullscreen
        // flag and hides tool_bar2.
        a.toggleFullscreen(null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        assertTrue(rotateToFullscreen("+land"));
        assertEquals(View.GONE, a.findViewById(R.id.tool_bar2).getVisibility());
        assertFalse(rotateToFullscreen("+port"));
    }

    @Test
    public void chapter14VideoOutsideTheBasicListShowsTheUpgradeDialogToABasicUser() {
        tap(a, "Tip graft"); // 14-1; the basic list holds 1-1
        assertEquals(a.getString(R.string.subscription_msg_video_not_included_in_basic, "Tip graft"), dialogText());
        // The dialog appears instead of the player, which stays hidden.
        assertEquals(View.GONE, pane.getVisibility());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The dialog's positive button opens PurchaseActivity.
        assertEquals(PurchaseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The check returns false for a video of another chapter, and for a chapter 14 video in
        // the basic list.
        assertFalse(CustomDialog.showDialogVideoNotIncludedInBasicIfNeeded(a, "1-7", "other chapter"));
        SingletonSession.Instance().getBasic_videos().add("14-1");
        assertFalse(CustomDialog.showDialogVideoNotIncludedInBasicIfNeeded(a, "14-1", "in the basic list"));
        // The session is a shared singleton, so the added entry is removed before the premium
        // check.
        SingletonSession.Instance().getBasic_videos().clear();
        SingletonSession.Instance().setPremiumAccess(true);
        // Reset so the following assertNull proves that no dialog opens for a premium user.
        ShadowDialog.reset();
        tap(a, "Tip graft");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Tip graft", player.getToolbar().getTitle());
    }

    @Test
    public void backPressesFollowTheOrderEndingInTheLeaveDialog() {
        SingletonSession.Instance().setPremiumAccess(true);
        clickDrawer(a, a.getString(R.string.drawer_videos));
        clickDrawer(a, "Chapter 14");
        tap(a, "Tip graft");
        a.onBackPressed();
        assertTrue("maximized player minimizes", pane.isMinimized());
        // Opened without animation, so the drawer is open at once.
        drawer(a).getDrawerLayout().openDrawer(drawer(a).getSlider(), false);
        a.onBackPressed();
        Backend.idle();
        drawer(a).getDrawerLayout().computeScroll(); // the slide's last frame
        Backend.idle();
        assertFalse("open drawer closes", drawer(a).isDrawerOpen());
        a.onBackPressed();
        assertEquals("chapter tab goes to the first", "All Videos", selectedTab(a));
        a.onBackPressed();
        Backend.idle();
        assertTrue("contents open", shownFragment(a) instanceof FragmentDescriptionOfContents);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fragmentParentViewGroup).getVisibility());
        assertEquals(View.VISIBLE, pane.getVisibility());
        a.onBackPressed();
        assertEquals("minimized player closes", View.GONE, pane.getVisibility());
        // No dialog appears until every screen state has been undone.
        assertNull(ShadowDialog.getLatestDialog());
        a.onBackPressed();
        assertEquals(a.getString(R.string.quest_leave_app), dialogText());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(a.isFinishing());
    }
}
