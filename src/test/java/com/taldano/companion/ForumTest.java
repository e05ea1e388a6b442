/*
 * Drives the forum screen of MainActivity under Robolectric against the database and storage that
 * Backend serves. openForum seeds two users plus any forum nodes and opens the forum from the
 * contents page. The tests then click the forum chips, the add-post button and the creator dialog.
 * They check what the RecyclerView shows through rows and texts, what the database holds through
 * read, and which dialogs, toasts, snackbars and keyboard state follow. Post times are built with
 * ago relative to the clock, so the relative labels such as "5 minutes ago" stay the same on each
 * run. Backend.idle follows every action so queued database and storage callbacks run before
 * anything is asserted.
 */
package com.taldano.companion;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    /**
     * Starts with a comma so it can be appended as further top-level nodes, and the forum data
     * passed in starts with one too. Each user's info1 name is what a row's "Posted by" label
     * shows for that uid.
     */
    static final String USERS = ",'UserIDs':{'u1':{'info1':{'email':'anna@example.com','name':'Anna','uid':'u1','role':1}},'u2':{'info1':{'email':'ben@example.com','name':'Ben','uid':'u2','role':1}}}";

    /** Anna signed in, MainActivity (premium) on the data, its forum opened from the contents page. */
    static MainActivity openForum(String data) {
        MainActivity main = BookTest.main("", USERS + data);
        // A new View that is not in any layout and carries only the entry's id is all the click
        // handler is given.
        View entry = new View(main);
        entry.setId(R.id.clickable_forum); // the contents page's entry selects the drawer's forum item
        main.onDescriptionOfContensClicked(entry);
        // Lets the forum fragment's post query answer, so callers see the loaded list.
        Backend.idle();
        return main;
    }

    /** Each shown row's texts, joined with " | ". */
    static List<String> rows(RecyclerView rv) {
        // RecyclerView adds row children only during layout, so without measuring and laying out
        // getChildCount stays 0; the 8000 px height leaves room for every row in these tests.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 8000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(texts(rv.getChildAt(i), new StringBuilder()).toString());
        return out;
    }

    /**
     * Walks the tree depth first and appends each non-empty TextView's trimmed text, with " | "
     * before every text but the first. For a post row that gives, for example, "Newest | 5 minutes
     * ago | Hello | Posted by … @ Rhinoplasty Discussion".
     */
    static StringBuilder texts(View v, StringBuilder b) {
        // A hidden or gone view hides its whole subtree, so none of its children are read.
        if (v.getVisibility() != View.VISIBLE) return b;
        if (v instanceof TextView && ((TextView) v).length() > 0) b.append(b.length() > 0 ? " | " : "").append(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
        return b;
    }

    /** That many minutes (and 10 s) ago; each idle adds 5 s. */
    static long ago(long minutes) {
        // ago(150) is 150 minutes and 10 seconds before now, which the list shows as "2 hours
        // ago"; ago(5) shows as "5 minutes ago".
        return System.currentTimeMillis() - minutes * 60000 - 10000;
    }

    /** A 1x1 PNG file, as a picker hands it over. */
    static Uri png() throws Exception {
        File f = File.createTempFile("pick", ".png");
        // The temporary file is removed when the JVM exits, not at the end of the test.
        f.deleteOnExit();
        // The file content is the decoded bytes of the Base64 constant.
        Files.write(f.toPath(), Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        return Uri.fromFile(f);
    }

    /** The user taps the field (the keyboard comes up) and types. */
    static void type(EditText field, String text) {
        // A down and an up event at the same point, 10 ms apart, make the EditText take a tap and
        // raise the soft keyboard; setText alone would not. The post tests later assert that the
        // keyboard was hidden again.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        field.setText(text);
    }

    static boolean keyboardShown(Activity a) {
        // The shadow InputMethodManager records the last show or hide request, so this reports
        // what the app asked for.
        return shadowOf((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    /** The system picker that the activity started returns the image to the activity. */
    static void pickImage(Activity main, Uri image) {
        // Takes the last activity started for result, which is the picker, along with its request
        // code.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The started intent is a chooser, so the real request sits in EXTRA_INTENT and must be a
        // GET_CONTENT request.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Hands RESULT_OK and the image Uri to the activity for the same request, as a picker
        // would on return.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        Backend.idle();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> read(String path) {
        // A one-element array lets the anonymous listener set the result, because a captured local
        // must be effectively final.
        Object[] out = new Object[1];
        // If the read is cancelled, onCancelled leaves the slot null, so read returns null for a
        // refused read as well as for an empty path.
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) { out[0] = s.getValue(); }
            public void onCancelled(DatabaseError e) { }
        });
        // The listener runs only while idle drains the queued callbacks; without this step the
        // result would always be null.
        Backend.idle();
        return (Map<String, Object>) out[0];
    }

    /** A stored image URL names a file in the stand-in storage. */
    static void assertStored(Object url) {
        // The image URL is parsed and its path must name an existing file.
        assertTrue(new File(Uri.parse((String) url).getPath()).isFile());
    }

    @Test
    public void forumListFiltersByChipsResetsAndReloads() throws Exception {
        // The first forum has three posts, of which only the 3000-minute-old one is sticky; the
        // second forum has one sticky post.
        MainActivity main = openForum(",'Forum':{'RhinoplastyDiscussion':{"
                + "'p1':{'title':'House rules','content':'Read me','uid':'u1','timeStamp':" + ago(3000) + ",'sticky':true},"
                + "'p2':{'title':'Newest','content':'Hello','uid':'u2','timeStamp':" + ago(5) + "},"
                + "'p3':{'title':'Older','content':'Hi','uid':'u1','timeStamp':" + ago(150) + "}},"
                + "'PatientDiscussionRoom':{'q1':{'title':'Patient','content':'Q','uid':'u2','timeStamp':" + ago(30) + ",'sticky':true}}}");
        RecyclerView rv = main.findViewById(R.id.recycler_view_forum);
        // At first only the first forum's posts are listed, with the sticky post on top. The
        // 3000-minute-old post shows a dd/MM/yyyy date, while the newer ones show relative times.
        assertEquals(Arrays.asList(
                "House rules | " + new SimpleDateFormat("dd/MM/yyyy").format(ago(3000)) + " | Read me | Posted by Anna @ Rhinoplasty Discussion",
                "Newest | 5 minutes ago | Hello | Posted by Ben @ Rhinoplasty Discussion",
                "Older | 2 hours ago | Hi | Posted by Anna @ Rhinoplasty Discussion"), rows(rv));

        // Both forums: newest first, and only the first sticky post after sorting moves to the top.
        main.findViewById(R.id.chip_forum_patient_discussion_room).performClick();
        // Sorted newest first, the posts are Newest (5 min), Patient (30), Older (150) and House
        // rules (3000). Patient is the first sticky post in that order and moves to the top, while
        // House rules keeps its place at the end.
        List<String> both = rows(rv);
        assertEquals("Patient | 30 minutes ago | Q | Posted by Ben @ Patient Discussion Room", both.get(0));
        assertTrue(both.get(1).startsWith("Newest") && both.get(2).startsWith("Older") && both.get(3).startsWith("House rules"));

        // No forum chosen: the reset prompt; reset returns to the first forum.
        View reset = main.findViewById(R.id.forum_post_list_reset_wrapper);
        // Tapping both chips again clears them, so no forum is chosen.
        main.findViewById(R.id.chip_forum_patient_discussion_room).performClick();
        main.findViewById(R.id.chip_forum_rhinoplasty_discussion).performClick();
        assertEquals(0, rows(rv).size());
        assertEquals(View.VISIBLE, reset.getVisibility());
        main.findViewById(R.id.forum_post_list_reset_btn).performClick();
        // The reset reloads the first forum's three posts and hides the prompt.
        Backend.idle();
        assertEquals(3, rows(rv).size());
        assertEquals(View.GONE, reset.getVisibility());

        // Another member posts; a swipe refresh reloads.
        FirebaseDatabase.getInstance().getReference("Forum/RhinoplastyDiscussion/p4").setValue(
                Map.of("title", "Fresh", "content", "New one", "uid", "u2", "timeStamp", System.currentTimeMillis()));
        // The refresh listener is invoked directly, so no pull gesture is needed.
        SwipeRefreshLayout swipe = main.findViewById(R.id.forum_post_list_swipe_refresh);
        // SwipeRefreshLayout has no public getter for its listener, so reflection reads the
        // private mListener field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Backend.idle();
        // After the reset only the first forum is shown, so the sticky House rules post stays
        // first and the new post, timed now, is second as the newest.
        assertEquals("Fresh | 0 minutes ago | New one | Posted by Ben @ Rhinoplasty Discussion", rows(rv).get(1));
        // The spinner is turned off once the reload has answered.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void newForumPostUploadsItsImagesAndShowsInTheList() throws Exception {
        MainActivity main = openForum("");
        // The second forum's chip is chosen before posting, so the new post is among the posts
        // that are listed.
        main.findViewById(R.id.chip_forum_patient_discussion_room).performClick();
        main.findViewById(R.id.forum_add_post).performClick();
        Dialog creator = ShadowDialog.getLatestDialog();
        ((Spinner) creator.findViewById(R.id.forum_post_creator_dialog_title)).setSelection(1);
        // This wrapper starts the image picker, which pickImage answers.
        creator.findViewById(R.id.forum_post_creator_wrapper2).performClick();
        pickImage(main, png());
        // Each picked image adds one preview to the creator.
        assertEquals(1, ((ViewGroup) creator.findViewById(R.id.forum_post_creator_image_previews)).getChildCount());
        type(creator.findViewById(R.id.forum_post_creator_edit_text_title), "My case");
        type(creator.findViewById(R.id.forum_post_creator_edit_text), "Before and after");

        creator.findViewById(R.id.forum_post_creator_post_btn).performClick();
        // Posting opens a ProgressDialog whose title counts the images, here "1 of 1", before any
        // upload has run.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Uploading image 1 of 1", shadowOf(progress).getTitle().toString());
        // The upload and the database write run here, after which the message reports completion.
        Backend.idle();
        assertEquals("Uploaded 100%", shadowOf(progress).getMessage().toString());
        // Both dialogs are closed and the keyboard raised by type is hidden again.
        assertFalse(creator.isShowing() || progress.isShowing());
        assertFalse(keyboardShown(main));

        // The post is stored under a generated key and is the only child there, so the first value
        // is taken.
        Map<?, ?> post = (Map<?, ?>) read("Forum/PatientDiscussionRoom").values().iterator().next();
        assertEquals("u1", post.get("uid"));
        // Images are stored in a map keyed image1, image2 and so on, each holding a URL to the
        // stored file.
        assertStored(((Map<?, ?>) post.get("images")).get("image1"));
        // The new post is the newest one, so it is listed first.
        assertEquals("My case | 0 minutes ago | Before and after | Posted by Anna @ Patient Discussion Room",
                rows(main.findViewById(R.id.recycler_view_forum)).get(0));
    }

    /** The text of the snackbar that shows, once the database has answered (half a second, before it hides). */
    static String snackbar(Activity a) {
        // Advances the main looper by 500 ms so that the database answer and the snackbar it
        // triggers have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return ((TextView) a.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    /** Fills the creator for the second forum and taps post: with an image, the upload starts at once. */
    static void post(MainActivity main, Uri image) throws Exception {
        main.findViewById(R.id.forum_add_post).performClick();
        Dialog creator = ShadowDialog.getLatestDialog();
        ((Spinner) creator.findViewById(R.id.forum_post_creator_dialog_title)).setSelection(1);
        // With no image the picker is skipped; pickImage would fail if no picker had been started.
        if (image != null) {
            creator.findViewById(R.id.forum_post_creator_wrapper2).performClick();
            pickImage(main, image);
        }
        type(creator.findViewById(R.id.forum_post_creator_edit_text_title), "My case");
        type(creator.findViewById(R.id.forum_post_creator_edit_text), "Before and after");
        // The tap starts the write without idling, so callers decide what happens before the
        // answer arrives.
        creator.findViewById(R.id.forum_post_creator_post_btn).performClick();
    }

    @Test
    public void failedNewPostIsReportedAndAnAnswerAfterLeavingIsIgnored() throws Exception {
        MainActivity main = openForum("");
        // The image is stored, but its address can't be had: the chain stops with a message.
        post(main, png());
        // The storage directory property is pointed at a different path, built from
        // Backend.write's path, before the queued upload runs, so the stored file's address lookup
        // fails.
        System.setProperty("firebase.storage.dir", Backend.write("").replace(".json", "-elsewhere"));
        Backend.idle();
        // The progress dialog is closed and a toast starting with "Failed " reports the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed "));

        // The database refuses the post: that is what the user is told.
        System.setProperty("firebase.database.denied", "Forum/PatientDiscussionRoom");
        // The finally block clears the refusal, so the later steps and the other tests can write
        // again.
        try {
            post(main, null);
            // A refused write shows the general error string in a snackbar.
            assertEquals(main.getString(R.string.error_general), snackbar(main));
        } finally {
            System.clearProperty("firebase.database.denied");
        }
        // Neither failed attempt left a node under Forum.
        assertNull(read("Forum"));

        // The user leaves the forum before the write is answered.
        post(main, null);
        // The user leaves before idle delivers the write's answer.
        main.onBackPressed();
        Backend.idle();
        // The write still lands, and the answer that arrives after the forum is gone does not
        // break anything.
        assertEquals(1, read("Forum/PatientDiscussionRoom").size());
    }

    @Test
    public void creatorRequiresTitleAndText() {
        // Opens the creator with the first forum chosen and leaves both fields empty.
        MainActivity main = openForum("");
        main.findViewById(R.id.forum_add_post).performClick();
        Dialog creator = ShadowDialog.getLatestDialog();
        // One tap validates both fields at once, and each shows its own error.
        creator.findViewById(R.id.forum_post_creator_post_btn).performClick();
        assertEquals("Please enter a title.", ((EditText) creator.findViewById(R.id.forum_post_creator_edit_text_title)).getError().toString());
        assertEquals("Please enter some text.", ((EditText) creator.findViewById(R.id.forum_post_creator_edit_text)).getError().toString());
        // The dialog stays open and nothing is written while either field is empty.
        assertTrue(creator.isShowing());
        assertNull(read("Forum"));
    }
}
