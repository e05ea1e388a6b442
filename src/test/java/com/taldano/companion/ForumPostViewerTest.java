package com.taldano.companion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nguyenhoanglam.imagepicker.model.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumPostViewerTest {

    @Test
    public void viewerShowsPostAndCommentsAndPostsACommentWithImages() throws Exception {
        String img = ForumTest.png().toString();
        MainActivity main = ForumTest.openForum(",'Forum':{'RhinoplastyDiscussion':{'p1':{'title':'My case','content':'Before and after','uid':'u2','timeStamp':"
                + ForumTest.ago(300) + ",'images':{'image1':'" + img + "','image2':'" + img + "'},'commentList':{"
                + "'c1':{'title':'Re: My case','content':'Nice result','uid':'u1','timeStamp':" + ForumTest.ago(60) + ",'images':{'image0':'" + img + "'}},"
                + "'c2':{'title':'Re: My case','content':'How long ago?','uid':'u2','timeStamp':" + ForumTest.ago(10) + "}}}}}");
        ForumTest.rows(main.findViewById(R.id.recycler_view_forum));
        ((RecyclerView) main.findViewById(R.id.recycler_view_forum)).getChildAt(0).performClick();
        ForumTest.idle();

        RecyclerView rv = main.findViewById(R.id.recycler_view_forum);
        List<String> rows = ForumTest.rows(rv);
        assertEquals("Forum - My case", ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.tool_bar)).getTitle().toString());
        assertEquals("Before and after", ((TextView) main.findViewById(R.id.forum_post_text_view)).getText().toString());
        assertEquals("Ben", ((TextView) main.findViewById(R.id.forum_tv_post_viewer_username)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.forum_comment_counter)).getText().toString());
        LinearLayout images = main.findViewById(R.id.forum_linear_layout_images);
        assertEquals(2, images.getChildCount());
        assertEquals("Ben | Re: My case | 10 minutes ago | How long ago?", rows.get(1));
        assertEquals("Anna | Re: My case | 60 minutes ago | Nice result", rows.get(2));
        assertEquals(1, ((ViewGroup) rv.getChildAt(2).findViewById(R.id.card_view_linear_layout_images)).getChildCount());

        // An image opens full screen, zoomable.
        ((ViewGroup) images.getChildAt(0)).getChildAt(1).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertEquals(ImageView.ScaleType.MATRIX, ((ImageView) zoom.findViewById(R.id.imageViewerWithZoom)).getScaleType());
        zoom.findViewById(R.id.imageViewerWithZoomBackButton).performClick();
        assertFalse(zoom.isShowing());

        // A comment: keys reach the field, images come from the image picker through MainActivity.
        main.findViewById(R.id.forum_input_comment).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        EditText field = comment.findViewById(R.id.editTextComment);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_G));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_G));
        assertEquals("g", field.getText().toString());
        field.append("reat work, thanks");
        comment.findViewById(R.id.floatingActionButtonTextComment).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(new File(ForumTest.png().getPath()).getPath()));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", picked));
        assertEquals(" 1 ", ((TextView) comment.findViewById(R.id.tvAttachedMediaCounter)).getText().toString());
        comment.findViewById(R.id.btn_send).performClick();
        ForumTest.idle();

        assertFalse(comment.isShowing());
        assertEquals("3", ((TextView) main.findViewById(R.id.forum_comment_counter)).getText().toString());
        rows = ForumTest.rows(rv);
        assertEquals("Anna | Re: My case | 0 minutes ago | great work, thanks", rows.get(1));
        assertEquals(1, ((ViewGroup) rv.getChildAt(1).findViewById(R.id.card_view_linear_layout_images)).getChildCount());
        Map<String, Object> stored = null;
        for (Object c : ForumTest.read("Forum/RhinoplastyDiscussion/p1/commentList").values())
            if ("great work, thanks".equals(((Map<?, ?>) c).get("content"))) stored = (Map<String, Object>) c;
        String url = (String) ((Map<?, ?>) stored.get("images")).get("image0");
        assertTrue(new File(android.net.Uri.parse(url).getPath()).isFile());
    }

    @Test
    public void recycledCommentCardDropsThePreviousCommentsImages() throws Exception {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<android.net.Uri> one = new ArrayList<>();
        one.add(ForumTest.png());
        ArrayList<VideoInfo> list = new ArrayList<>();
        list.add(new DataForumComment("Re: A", "With an image", System.currentTimeMillis(), "u1", one));
        list.add(new DataForumComment("Re: A", "Without", System.currentTimeMillis(), "u2", new ArrayList<>()));
        RecyclerView rv = new RecyclerView(a);
        CardViewDataAdapter adapter = new CardViewDataAdapter(list, null, rv, a, null, false);
        CardViewDataAdapter.ViewHolder card = (CardViewDataAdapter.ViewHolder) adapter.onCreateViewHolder(rv, 0);
        adapter.onBindViewHolder(card, 0);
        assertEquals(1, card.card_view_linear_layout_images.getChildCount());
        adapter.onBindViewHolder(card, 1);
        assertEquals(0, card.card_view_linear_layout_images.getChildCount());
        assertEquals(View.GONE, card.card_view_comment_image_wrapper.getVisibility());
    }
}
