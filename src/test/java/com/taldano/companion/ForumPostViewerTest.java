/*
 * Tests the forum post viewer in MainActivity. A post is seeded through ForumTest.openForum and
 * opened by tapping the first row of the list. The viewer reuses the list's RecyclerView, with its
 * comments from row 1 on, newest first. Images for a comment come back as a MainActivity activity
 * result under "ImagePickerImages". Failures come from system properties that are changed between
 * the send and the idle. The last test binds CardViewDataAdapter directly to check what a reused
 * card keeps.
 */
package com.taldano.companion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nguyenhoanglam.imagepicker.model.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumPostViewerTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts the image views that a card added to its image layout.
     */
    static int images(View row) {
        return ((ViewGroup) row.findViewById(R.id.card_view_linear_layout_images)).getChildCount();
    }

    @Test
    public void viewerShowsPostAndCommentsAndPostsACommentWithImages() throws Exception {
        String img = ForumTest.png().toString();
        MainActivity main = ForumTest.openForum(",'Forum':{'RhinoplastyDiscussion':{'p1':{'title':'My case','content':'Before and after','uid':'u2','timeStamp':"
                + ForumTest.ago(300) + ",'images':{'image1':'" + img + "','image2':'" + img + "'},'commentList':{"
                + "'c1':{'title':'Re: My case','content':'Nice result','uid':'u1','timeStamp':" + ForumTest.ago(60) + ",'images':{'image0':'" + img + "'}},"
                + "'c2':{'title':'Re: My case','content':'How long ago?','uid':'u2','timeStamp':" + ForumTest.ago(10) + "}}}}}");
        ForumTest.rows(main.findViewById(R.id.recycler_view_forum));
        ((RecyclerView) main.findViewById(R.id.recycler_view_forum)).getChildAt(0).performClick();
        Backend.idle();

        RecyclerView rv = main.findViewById(R.id.recycler_view_forum);
        List<String> rows = ForumTest.rows(rv);
        assertEquals("Before and after", text(main, R.id.forum_post_text_view));
        assertEquals("Ben", text(main, R.id.forum_tv_post_viewer_username));
        // The counter counts the post's two comments.
        assertEquals("2", text(main, R.id.forum_comment_counter));
        ViewGroup postImages = main.findViewById(R.id.forum_linear_layout_images);
        assertEquals(2, postImages.getChildCount());
        // c2 (10 minutes old) comes before c1 (60 minutes old), so comments are listed newest
        // first.
        assertEquals("Ben | Re: My case | 10 minutes ago | How long ago?", rows.get(1));
        assertEquals("Anna | Re: My case | 60 minutes ago | Nice result", rows.get(2));
        assertEquals(1, images(rv.getChildAt(2)));

        // An image opens full screen, zoomable.
        ((ViewGroup) postImages.getChildAt(0)).getChildAt(1).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        // The full-screen image uses a MATRIX scale type, which lets it be zoomed.
        assertEquals(ImageView.ScaleType.MATRIX, ((ImageView) zoom.findViewById(R.id.imageViewerWithZoom)).getScaleType());
        zoom.findViewById(R.id.imageViewerWithZoomBackButton).performClick();
        assertFalse(zoom.isShowing());

        // A comment: keys reach the field; images come from the image picker through MainActivity.
        main.findViewById(R.id.forum_input_comment).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        EditText field = comment.findViewById(R.id.editTextComment);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_G));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_G));
        assertEquals("g", field.getText().toString());
        // False means the field did not consume back, leaving it to the dialog.
        assertFalse(field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))); // left to the dialog
        field.append("reat work, thanks");
        // The attach button starts the picker for a result; the test answers as the picker would,
        // with one image.
        comment.findViewById(R.id.floatingActionButtonTextComment).performClick();
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(ForumTest.png().getPath()));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("ImagePickerImages", picked));
        // The attachment counter is padded with a space on each side.
        assertEquals(" 1 ", ((TextView) comment.findViewById(R.id.tvAttachedMediaCounter)).getText().toString());
        comment.findViewById(R.id.btn_send).performClick();
        Backend.idle();

        assertFalse(comment.isShowing());
        assertEquals("3", text(main, R.id.forum_comment_counter));
        // The typed "g" and the appended text form the new comment, now in row 1 with its one
        // image.
        assertEquals("Anna | Re: My case | 0 minutes ago | great work, thanks", ForumTest.rows(rv).get(1));
        assertEquals(1, images(rv.getChildAt(1)));
        // The stored comment is found by its content, then its image value is checked.
        for (Object c : ForumTest.read("Forum/RhinoplastyDiscussion/p1/commentList").values())
            if ("great work, thanks".equals(((Map<?, ?>) c).get("content")))
                ForumTest.assertStored(((Map<?, ?>) ((Map<?, ?>) c).get("images")).get("image0"));
    }

    /** Anna's forum with one post of Ben's, opened. */
    static MainActivity openPost() {
        MainActivity main = ForumTest.openForum(",'Forum':{'RhinoplastyDiscussion':{'p1':{'title':'My case','content':'Before and after','uid':'u2','timeStamp':" + ForumTest.ago(300) + "}}}");
        ForumTest.rows(main.findViewById(R.id.recycler_view_forum));
        ((RecyclerView) main.findViewById(R.id.recycler_view_forum)).getChildAt(0).performClick();
        Backend.idle();
        return main;
    }

    /** Types a comment, with the image picked if one is given, and sends it; the progress dialog is returned. */
    static Dialog comment(MainActivity main, Uri image) {
        main.findViewById(R.id.forum_input_comment).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.editTextComment)).append("great work, thanks");
        if (image != null) {
            comment.findViewById(R.id.floatingActionButtonTextComment).performClick();
            ArrayList<Image> picked = new ArrayList<>();
            picked.add(new Image(image.getPath()));
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putParcelableArrayListExtra("ImagePickerImages", picked));
        }
        comment.findViewById(R.id.btn_send).performClick();
        // After the send, the latest dialog is the progress dialog, not the comment dialog.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void failedCommentIsReportedAndNotListed() throws Exception {
        MainActivity main = openPost();
        // The image is stored, but its address can't be had: the chain stops with a message.
        Dialog progress = comment(main, ForumTest.png());
        // The storage folder is switched after the send but before the idle, which splits the
        // upload from the address lookup.
        System.setProperty("firebase.storage.dir", Backend.write("").replace(".json", "-elsewhere"));
        Backend.idle();
        assertFalse(progress.isShowing());
        // Only the toast's prefix is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed "));

        // The database refuses the comment: the user is told, and the list stays as it was.
        System.setProperty("firebase.database.denied", "Forum/RhinoplastyDiscussion/p1");
        try {
            progress = comment(main, null);
            assertEquals(main.getString(R.string.error_general), ForumTest.snackbar(main));
        } finally {
            System.clearProperty("firebase.database.denied");
        }
        // The progress dialog closes, the counter stays at 0, and the list holds only the post
        // row.
        assertFalse(progress.isShowing());
        assertEquals("0", text(main, R.id.forum_comment_counter));
        assertEquals(1, ForumTest.rows(main.findViewById(R.id.recycler_view_forum)).size());
    }

    @Test
    public void screenRecreatedByTheSystemOverTheViewerStartsAgain() {
        openPost();
        BookTest.started.recreate(); // the viewer is rebuilt first, from the saved state
        Backend.idle();
        assertTrue(BookTest.shown(BookTest.started.get()) instanceof FragmentDescriptionOfContents);
    }

    @Test
    public void recycledCommentCardDropsThePreviousCommentsImagesAndHiddenViews() throws Exception {
        // A plain Activity as the context is enough to bind cards without a backend.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Uri> one = new ArrayList<>();
        one.add(ForumTest.png());
        ArrayList<VideoInfo> list = new ArrayList<>();
        list.add(new DataForumComment("Re: A", "With an image", System.currentTimeMillis(), "u1", one));
        list.add(new DataForumComment("Re: A", "Without", System.currentTimeMillis(), "u2", new ArrayList<>()));
        list.add(new DataForumPost());
        RecyclerView rv = new RecyclerView(a);
        CardViewDataAdapter adapter = new CardViewDataAdapter(list, null, rv, a, null, false);
        // One holder is bound to each position in turn, as a recycled card would be.
        CardViewDataAdapter.ViewHolder card = (CardViewDataAdapter.ViewHolder) adapter.onCreateViewHolder(rv, 0);
        adapter.onBindViewHolder(card, 0);
        assertEquals(1, images(card.itemView));
        adapter.onBindViewHolder(card, 1);
        // Rebinding to a comment without images removes the earlier comment's image and hides the
        // image wrapper.
        assertEquals(0, images(card.itemView));
        assertEquals(View.GONE, card.card_view_comment_image_wrapper.getVisibility());
        // A comment hides the second subtitle, which a forum post shows (its author).
        adapter.onBindViewHolder(card, 2);
        assertEquals(View.VISIBLE, card.tvSubtitle2.getVisibility());
    }
}
