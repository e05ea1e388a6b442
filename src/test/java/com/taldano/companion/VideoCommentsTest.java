/*
 * Robolectric tests of the comment pane under the video player. setUp resets recorded dialogs,
 * starts MainActivity through MainScreenTest.start with comment and user nodes, switches premium
 * on and opens "Open approach", whose comments are the '1-1' node. comments idles and reads each
 * laid-out row as "name: comment", with the counter text last; sort picks an entry from the sort
 * popup; openEditor opens the comment dialog and types into it; send finds that dialog's send
 * button. The tests cover ordering, live name updates, role badges on reused rows, the
 * 10-character minimum after trimming, fullscreen text sizes, and switching videos.
 */
package com.taldano.companion;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.*;
import android.widget.*;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen keeps the short comment lists fully laid out, which comments relies on because
 * it reads only the list's child views.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h2400dp")
public class VideoCommentsTest {
    /**
     * Long enough to get the fullscreen button; the other fixture comments are too short for it.
     */
    static final String LONG = "A long comment that needs the fullscreen dialog to be read in comfort, really.";
    // keys older than any push() key made now
    static final String NODES = "'VideoComments':{'1-1':{'-0a1':{'uid':'u2','comment':'First on the approach'},'-0a2':{'uid':'u1','comment':'" + LONG + "'}},"
            + "'14-1':{'-0b1':{'uid':'u2','comment':'Only on the tip graft'}}},"
            + "'UserIDs':{'u1':{'info1':{'uid':'u1','name':'Anna'}},'u2':{'info1':{'uid':'u2','name':'Ben'}}}";
    private MainActivity a;

    @Before
    public void setUp() {
        // Clears dialogs recorded by earlier tests, so getLatestDialog sees only this test's
        // dialogs.
        ShadowDialog.reset();
        a = MainScreenTest.start(NODES).get();
        SingletonSession.Instance().setPremiumAccess(true);
        a.findViewById(R.id.clickable_videos).performClick();
        MainScreenTest.tap(a, "Open approach");
    }

    /** The comment rows on screen as "name: comment", then the counter. */
    private List<String> comments() {
        // Idling first lets pending database events reach the adapter before the rows are read.
        Backend.idle();
        ViewGroup list = a.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewName)).getText() + ": "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.textViewComment)).getText());
        rows.add(((TextView) a.findViewById(R.id.comment_counter)).getText().toString());
        return rows;
    }

    private void sort(int choice) {
        a.findViewById(R.id.comment_switch_btn).performClick();
        // The sort choices are in the latest popup window's list; a click at position choice picks
        // that entry.
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mainListView);
        choices.performItemClick(null, choice, choice);
    }

    private EditText openEditor(String text) {
        a.findViewById(R.id.input_comment).performClick();
        EditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.editTextComment);
        edit.setText(text);
        return edit;
    }

    private View send() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.btn_send);
    }

    @Test
    public void listShowsNewestFirstOrFirstBySortPopup() {
        // With no sort chosen, the list puts the later key -0a2 before -0a1, and the counter shows
        // 2.
        assertEquals(Arrays.asList("Anna: " + LONG, "Ben: First on the approach", "2"), comments());
        FirebaseDatabase.getInstance().getReference("UserIDs/u2/info1/name").setValue("Benjamin"); // a later change shows
        sort(1); // "Show first"
        assertEquals(Arrays.asList("Benjamin: First on the approach", "Anna: " + LONG, "2"), comments());
        sort(0); // "Show latest"
        assertEquals("Anna: " + LONG, comments().get(0));
    }

    @Test
    public void recycledRowOfAnUnknownUserShowsNoBadge() {
        // Role 10 makes u1 a VIP, which shows a badge on that user's rows.
        FirebaseDatabase.getInstance().getReference("UserIDs/u1/info1/role").setValue(10);
        // uid u9 has no UserIDs entry, so its row shows the name "user".
        FirebaseDatabase.getInstance().getReference("VideoComments/1-1/-0a3").setValue(Map.of("uid", "u9", "comment", "From a former member"));
        List<String> rows = comments();
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.recycler_view);
        RecyclerAdapter adapter = (RecyclerAdapter) list.getAdapter();
        // One new holder is bound twice, like a recycled row, so the badge shown for the first
        // bind must be cleared for the second.
        RecyclerAdapter.MyViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, rows.indexOf("Anna: " + LONG));
        assertEquals(View.VISIBLE, row.profileUserRoleImageView.getVisibility());   // VIP
        // Rows are listed in child order, so their indexes serve as adapter positions.
        adapter.onBindViewHolder(row, rows.indexOf("user: From a former member"));
        assertEquals(View.GONE, row.profileUserRoleImageView.getVisibility());
    }

    @Test
    public void commentOfTenCharactersIsPostedAndShownAShorterOneRefused() {
        EditText edit = openEditor("too short");
        // "too short" has 9 characters, so the send button stays invisible.
        assertEquals(View.INVISIBLE, send().getVisibility());
        // Pressing Enter with too little text shows a toast instead of posting.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Comment too short", ShadowToast.getTextOfLatestToast());
        edit.setText("  hi   there  "); // 14 typed, 8 once trimmed
        send().performClick();
        assertEquals("2", comments().get(2));
        // The count is still 2, and the toast reports that the trimmed comment is refused.
        assertEquals(a.getString(R.string.err_post_emty_comment), ShadowToast.getTextOfLatestToast());

        openEditor("Great video, thanks!");
        Dialog editor = ShadowDialog.getLatestDialog();
        send().performClick();
        assertFalse(editor.isShowing());
        // A new comment goes to the top and the counter rises to 3.
        assertEquals(Arrays.asList("Anna: Great video, thanks!", "3"), Arrays.asList(comments().get(0), comments().get(3)));
    }

    @Test
    public void fullscreenCommentDialogOffersItsTextSizes() {
        comments();
        ViewGroup list = a.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.fullscreenButtonComments).getVisibility()); // short
        list.getChildAt(0).findViewById(R.id.fullscreenButtonComments).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.textViewComment);
        assertEquals(LONG, text.getText().toString());
        Spinner sizes = dialog.findViewById(R.id.spinner);
        List<Object> offered = new ArrayList<>();
        for (int i = 0; i < sizes.getCount(); i++) offered.add(sizes.getItemAtPosition(i));
        // The size spinner offers four entries, from 20sp to 50sp.
        assertEquals(Arrays.asList("20sp", "30sp", "40sp", "50sp"), offered);
        Backend.idle();
        // The default choice gives 30sp; selecting position 3 gives 50sp, in pixels for the
        // display's density.
        assertEquals(sp(30), text.getTextSize(), 0.1);
        sizes.setSelection(3);
        Backend.idle();
        assertEquals(sp(50), text.getTextSize(), 0.1);
    }

    private float sp(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, a.getResources().getDisplayMetrics());
    }

    @Test
    public void switchingVideosShowsOnlyTheNewVideosComments() {
        // The player is minimized so the videos list can be tapped again.
        a.findViewById(R.id.minimizeBtn).performClick();
        MainScreenTest.tap(a, "Tip graft");
        List<String> tipGraft = Arrays.asList("Ben: Only on the tip graft", "1");
        assertEquals(tipGraft, comments());
        // A comment added to the previous video after the switch must not appear in the list or
        // the count.
        FirebaseDatabase.getInstance().getReference("VideoComments/1-1").push().setValue(new User("u2", "Meanwhile on the other video"));
        assertEquals(tipGraft, comments());
    }
}
