/*
 * Tests for Deanzpace, a feed of image posts shown inside MainActivity. openDeanzpace seeds the
 * users and two posts whose timestamps are relative to now, then selects the drawer entry. post()
 * fills the creator dialog with one picked image, a title and a text, and taps post, leaving the
 * caller to idle. Refused writes come from the firebase.database.denied system property, which is
 * always cleared in a finally block. Rows read as "title | author | age".
 */
package com.taldano.companion;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeanzpaceTest {

    /** Opens Deanzpace as its drawer entry does. */
    static MainActivity openDeanzpace() throws Exception {
        // The same PNG is used as the single image of both seeded posts.
        String img = ForumTest.png().toString();
        // Keys as push() makes them: in time order, older than those pushed in the test.
        MainActivity main = BookTest.main("", ForumTest.USERS + ",'Deanzpace':{"
                + "'-A1':{'title':'Sunset','description':'Evening light','uid':'u2','timeStamp':" + ForumTest.ago(120) + ",'images':{'image1':'" + img + "'}},"
                + "'-A2':{'title':'Clinic','description':'New room','uid':'u1','timeStamp':" + ForumTest.ago(20) + ",'images':{'image1':'" + img + "'}}}");
        // Selecting the drawer entry opens the feed as a user's tap would.
        MainScreenTest.drawer(main).setSelection(Identifier.drawer_deanzpace);
        Backend.idle();
        return main;
    }

    static List<String> rows(MainActivity main) {
        return ForumTest.rows(main.findViewById(R.id.deanzpace_rv));
    }

    /** Writes a post with an image in the creator and taps post; the creator is returned. */
    static Dialog post(MainActivity main) throws Exception {
        // The floating button opens the creator; getLatestDialog returns it because it was shown
        // last.
        main.findViewById(R.id.deanzpace_viewer_fab).performClick();
        Dialog creator = ShadowDialog.getLatestDialog();
        // This tap starts the image picking that ForumTest.pickImage answers through MainActivity.
        creator.findViewById(R.id.forum_post_creator_wrapper2).performClick();
        ForumTest.pickImage(main, ForumTest.png());
        // One preview is added for each picked image.
        assertEquals(1, ((ViewGroup) creator.findViewById(R.id.forum_post_creator_image_previews)).getChildCount());
        ForumTest.type(creator.findViewById(R.id.forum_post_creator_edit_text_title), "Lake");
        ForumTest.type(creator.findViewById(R.id.forum_post_creator_edit_text), "Morning walk");
        creator.findViewById(R.id.forum_post_creator_post_btn).performClick();
        return creator;
    }

    @Test
    public void newPostUploadsItsImageAndShowsOnTop() throws Exception {
        MainActivity main = openDeanzpace();
        // Newest first: ago(20) shows "20 minutes ago" above ago(120), which shows "2 hours ago".
        assertEquals(Arrays.asList("Clinic | Anna | 20 minutes ago", "Sunset | Ben | 2 hours ago"), rows(main));
        Dialog creator = post(main);
        Backend.idle();
        assertFalse(creator.isShowing());
        assertFalse(ForumTest.keyboardShown(main));
        // The new post goes to the top with an age of 0 minutes.
        assertEquals("Lake | Anna | 0 minutes ago", rows(main).get(0));
        // push() chooses the key, so the stored post is found by its title before its image value
        // is checked.
        for (Object post : ForumTest.read("Deanzpace").values())
            if ("Lake".equals(((Map<?, ?>) post).get("title")))
                ForumTest.assertStored(((Map<?, ?>) ((Map<?, ?>) post).get("images")).get("image1"));
    }

    @Test
    public void refusedPostIsReportedAndAnAnswerAfterLeavingIsIgnored() throws Exception {
        MainActivity main = openDeanzpace();
        // While set, writes under Deanzpace are refused. The finally block clears it even when an
        // assertion fails, so later steps can write.
        System.setProperty("firebase.database.denied", "Deanzpace");
        try {
            post(main);
            assertEquals(main.getString(R.string.error_general), ForumTest.snackbar(main));
        } finally {
            System.clearProperty("firebase.database.denied");
        }
        // The refused post was not stored: only the two seeded posts remain.
        assertEquals(2, ForumTest.read("Deanzpace").size());

        // This time the user leaves before the write is answered. The post is still stored, and
        // the late answer must find no screen to update.
        post(main);
        main.onBackPressed();
        Backend.idle();
        assertEquals(3, ForumTest.read("Deanzpace").size());
    }

    @Test
    public void creatorWithoutAnImageShowsTheErrorDialog() throws Exception {
        MainActivity main = openDeanzpace();
        main.findViewById(R.id.deanzpace_viewer_fab).performClick();
        Dialog creator = ShadowDialog.getLatestDialog();
        ((TextView) creator.findViewById(R.id.forum_post_creator_edit_text_title)).setText("Lake");
        ((TextView) creator.findViewById(R.id.forum_post_creator_edit_text)).setText("Morning walk");
        creator.findViewById(R.id.forum_post_creator_post_btn).performClick();
        // A post without an image is stopped by a MaterialDialog. The creator stays open, and
        // nothing is written.
        assertEquals("Please select at least one image.", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertTrue(creator.isShowing());
        assertEquals(2, ForumTest.read("Deanzpace").size());
    }

    @Test
    public void viewerShowsThePostAndItsAuthorsChipFiltersTheList() throws Exception {
        MainActivity main = openDeanzpace();
        ((RecyclerView) main.findViewById(R.id.deanzpace_rv)).getChildAt(1).performClick();
        Backend.idle();
        assertEquals("Sunset", ((TextView) main.findViewById(R.id.deanzpace_viewer_title_tv)).getText().toString());
        assertEquals("Evening light", ((TextView) main.findViewById(R.id.deanzpace_viewer_description_tv)).getText().toString());
        // Not the 48 px placeholder: the post's 1x1 image, scaled to the view (Glide decodes it on its own threads).
        ImageView image = main.findViewById(R.id.deanzpace_iv);
        // Polls for up to 200 rounds of 50 ms, about ten seconds. Each round idles the main looper
        // so that a finished decode can reach the view.
        for (int i = 0; i < 200 && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 48; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        Chip author = main.findViewById(R.id.deanzpace_chip_username);
        assertEquals("Ben", author.getText().toString());
        // The author chip narrows the feed to that author's posts and shows a closable filter
        // chip.
        author.performClick();
        Backend.idle();
        assertEquals(Arrays.asList("Sunset | Ben | 2 hours ago"), rows(main));
        Chip filter = main.findViewById(R.id.deanzpace_chip);
        assertEquals("Posts by Ben", filter.getText().toString());
        // Closing the filter restores both posts and hides the chip.
        filter.performCloseIconClick();
        Backend.idle();
        assertEquals(2, rows(main).size());
        assertEquals(View.GONE, filter.getVisibility());
    }

    @Test
    public void screenRecreatedByTheSystemOverTheViewerStartsAgain() throws Exception {
        MainActivity main = openDeanzpace();
        ((RecyclerView) main.findViewById(R.id.deanzpace_rv)).getChildAt(1).performClick();
        Backend.idle();
        BookTest.started.recreate(); // the viewer is rebuilt first, from the saved state
        Backend.idle();
        // After recreation the app shows the contents page again instead of the viewer.
        assertTrue(BookTest.shown(BookTest.started.get()) instanceof FragmentDescriptionOfContents);
    }
}
