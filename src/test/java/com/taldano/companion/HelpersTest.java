/*
 * Calls DataHelper, ActivityHandler and HintManager directly, as a caller would, on a Login
 * activity built over an empty database. The tests cover the search history that DataHelper keeps,
 * an activity started with one string extra, and a hint toast placed next to a view. setUp builds
 * a fresh activity for each test.
 */
package com.taldano.companion;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Public helpers that nothing calls yet, used as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    Login activity;

    @Before
    public void setUp() {
        Backend.seed("{}");
        activity = Robolectric.buildActivity(Login.class).setup().get();
    }

    List<String> suggestions() {
        List<String> out = new ArrayList<>();
        // Keeps the bodies in the order getSuggestions returns them, oldest first.
        for (Suggestion s : new DataHelper().getSuggestions(activity)) out.add(s.getBody());
        return out;
    }

    @Test
    public void dataHelperKeepsTheLastFourSearchesWithARepeatMovedToTheEnd() {
        // Five saves keep only four entries, so "tip", the oldest, is dropped.
        for (String entry : new String[]{"tip", "dorsum", "septum", "revision", "graft"})
            DataHelper.saveNewEntry(activity, entry);
        assertEquals(List.of("dorsum", "septum", "revision", "graft"), suggestions());
        // Saving an entry that is already kept removes it from its old place and appends it, so it
        // becomes the newest.
        DataHelper.saveNewEntry(activity, "septum");
        assertEquals(List.of("dorsum", "revision", "graft", "septum"), suggestions());
    }

    @Test
    public void activityHandlerOpensTheGivenActivityWithTheData() {
        // The last argument is the extra's key and the third is its value.
        ActivityHandler.LoadActivity(activity, ImageViewerActivity.class, "https://media.example/p1.jpg", "picture_url");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://media.example/p1.jpg", started.getStringExtra("picture_url"));
    }

    @Test
    public void hintManagerShowsItsHintBesideTheView() {
        View view = activity.findViewById(R.id.login_btn);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        new HintManager().showHint(activity, view, "Search here"); // 11 characters: 5 pairs of 24 px
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Search here", ShadowToast.getTextOfLatestToast());
        // Top-left gravity makes the offsets window coordinates, measured from the view's position
        // in the window.
        assertEquals(Gravity.TOP | Gravity.LEFT, toast.getGravity());
        // 5 × 24 = 120 px to the left of the view's x.
        assertEquals(at[0] - 120, toast.getXOffset());
        // The hint sits 42 px below the view's top.
        assertEquals(at[1] + 42, toast.getYOffset());
    }
}
