/*
 * Drives a video's comment section by binding the activity's recycler view, refresh layout,
 * floating button and input field, and keeping one Firebase value listener on the current video's
 * child node under the app's parent key. Each rendered delivery maps the children to User objects
 * and lists them reversed or in snapshot order. It then installs a fresh adapter or swaps the rows
 * into the existing one, depending on firstTimeLoading, and updates the count. Refresh, the sort
 * popup and new posts reset flags and lead to a reload, which detaches the previous listener
 * before attaching a new one. New comments come from CommentDialog and are pushed as User records.
 */
package com.taldano.companion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class Comments {
    private Activity mActivity;
    private Uri profileUri;
    private RecyclerAdapter recyclerAdapter;
    private Context mContext;
    private DatabaseReference myRef;
    private String UID;
    private FirebaseUserDataHandler firebaseUserDataHandler;
    private TextView textViewOpenCommentEditor;
    private TextView textViewTitle;
    private TextView commentCounter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rv;
    /**
     * Together with varLoadMore chooses how lastLoadedItem is computed in onDataChange; with the
     * defaults 0 and 25 it is the list size minus 25.
     */
    private int workingMode = 0;
    private int varLoadMore = 25;
    /**
     * While true, the next rendered delivery builds a new adapter instead of swapping rows; set by
     * refresh, reset and placeComment, and cleared after a render.
     */
    private boolean firstTimeLoading = true;
    private CommentDialog commentDialog;
    private boolean commentLongEnough = false;
    private FloatingActionButton fab;
    /**
     * Alternates per delivery: false means the next delivery is rendered, true means it only
     * triggers a full reload through getAllComments.
     */
    private boolean automaticLoading = false;
    private String dark_ui;
    /**
     * Key of the child node being listened to; a video change must go through getAllComments so
     * the listener moves with it.
     */
    private String currentVidID = " ";
    /**
     * true lists the snapshot in reverse order, false in the order the database returns it.
     */
    private boolean showFirstCommentsFirst = true;
    private View minimizeVideo;
    /**
     * The active listener, kept so it can be removed from currentVidID's node.
     */
    private ValueEventListener valueEventListener;


    /**
     * Looks up every view in the activity's layout, so the activity's content view must already be
     * set; the parsed profile URI becomes the avatar in the comment editor, and the adapter starts
     * empty so the list has one before data arrives.
     */
    Comments(Activity context, String profileImageUri, String userID, SharedPreferences sharedPreferences) {
        mActivity = context;
        profileUri = Uri.parse(profileImageUri);

        firebaseUserDataHandler = new FirebaseUserDataHandler(context, true, null);
        mContext = mActivity.getApplicationContext();

        myRef = FirebaseDatabase.getInstance().getReference(mActivity.getString(R.string.firebaseParentName));

        fab = mActivity.findViewById(R.id.fab);

        swipeRefreshLayout = mActivity.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.accent, R.color.primary);

        textViewTitle = mActivity.findViewById(R.id.comment_title);

        UID = userID;

        swipeRefreshLayout.setOnRefreshListener(this::refresh);

        minimizeVideo = mActivity.findViewById(R.id.minimizeBtn);
        textViewOpenCommentEditor = mActivity.findViewById(R.id.input_comment);
        textViewOpenCommentEditor.setOnClickListener(view -> showCommentEditor(view));

        commentCounter = mActivity.findViewById(R.id.comment_counter);

        dark_ui = sharedPreferences.getString("list_preference_app_theme", "1");

        rv = mActivity.findViewById(R.id.recycler_view);

        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);

        RecyclerViewHeader header = mActivity.findViewById(R.id.header);
        header.attachTo(rv);

        ArrayList<UserCommentRecyclerView> listRecyclerView = new ArrayList<>();

        recyclerAdapter = new RecyclerAdapter(listRecyclerView, mActivity, firebaseUserDataHandler, Comments.this);
        rv.setAdapter(recyclerAdapter);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any vertical scroll, down or up, hides the button.
                if (dy > 0) //check for scroll down
                {
                    fab.hide();
                } else if (dy < 0) {
                    if (fab.isShown()) {
                        fab.hide();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops, the button comes back once the adapter's last position is
                // past 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerAdapter.getLastPosition() > 10)
                        fab.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        rv.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(mContext, R.drawable.item_decorator)));

        // Back to the top: below row 50, e.g. row 30, a smooth scroll; from 50 on, e.g. row 120,
        // an immediate jump with a 20-pixel offset that also hides the button.
        fab.setOnClickListener(v -> {
            int lastDisplayedPos = recyclerAdapter.getLastPosition();
            if (lastDisplayedPos < 50)
                rv.smoothScrollToPosition(0);
            else {
                llm.scrollToPositionWithOffset(0, 20);
                fab.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Makes the next delivery rebuild the adapter and be rendered rather than re-triggered, then
     * reattaches to the same video.
     */
    void refresh() {
        firstTimeLoading = true;
        automaticLoading = false;
        getAllComments(currentVidID);
    }

    /**
     * rowView must contain a profile_image view whose tag is the row's UserCommentRecyclerView.
     */
    void showCommentDialogFullscreen(View rowView) {
        UserCommentRecyclerView data;

        CircleImageView circleImageView = rowView.findViewById(R.id.profile_image);
        // The row's data comes from the tag of its profile image, not from the adapter.
        data = (UserCommentRecyclerView) circleImageView.getTag();

        // A theme value of "2" picks the black slide-in style, matching the white text set below.
        int theme;
        if (dark_ui.equals("2"))
            theme = R.style.DialogSlideAnimBlack;
        else
            theme = R.style.DialogSlideAnim;

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, theme);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.row_dialog, null);
        builder.setView(dialogLayout);

        final TextView justifyTextView = dialogLayout.findViewById(R.id.textViewComment);
        justifyTextView.setText(data.comment);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            justifyTextView.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);

        if (dark_ui.equals("2"))
            justifyTextView.setTextColor(mActivity.getResources().getColor(R.color.white));

        CircleImageView profileImageView = dialogLayout.findViewById(R.id.dialog_profile);

        TextView titleText = dialogLayout.findViewById(R.id.dialog_title);
        titleText.setText(data.uid);
        // Selection and focus let the title scroll if its layout uses marquee.
        titleText.setSelected(true);
        titleText.requestFocus();

        Spinner spinner = dialogLayout.findViewById(R.id.spinner);
        String[] sizes = new String[]{"20sp", "30sp", "40sp", "50sp"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout
                .simple_spinner_dropdown_item, sizes);
        spinner.setAdapter(adapter);
        // Index 1 is the default; the listener maps index to size as (position + 2) * 10, so index
        // 1 gives 30 and index 3 gives 50, matching the labels.
        spinner.setSelection(1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int newTextSize = (position + 2) * 10;
                justifyTextView.setTextSize(newTextSize);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        builder.setPositiveButton("OK", (dialog, which) -> {
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        // Loaded after show() into the dialog's round image view.
        Glide.with(mContext)
                .load(data.thumbnailUrl)
                .centerCrop().into(profileImageView);


    }

    void getAllComments(String videoID, String thumbnailUrl, boolean isFullscreen) {
        // In fullscreen the toolbar's minimize button is made visible before the same load as the
        // private overload.
        if (isFullscreen) {
            Toolbar myToolbar = mActivity.findViewById(R.id.tool_bar2);
            myToolbar.findViewById(R.id.minimizeBtn).setVisibility(View.VISIBLE);
        }
        getAllComments(videoID);
    }

    /** Detaches the persistent listeners, for MainActivity to call when it is destroyed. */
    void removeListeners() {
        firebaseUserDataHandler.removeListener();
        if (valueEventListener != null)
            myRef.child(currentVidID).removeEventListener(valueEventListener);
    }

    private void getAllComments(String videoID) {
        // The previous listener is removed from the node it was added to, before the ID changes.
        if (valueEventListener != null)
            myRef.child(currentVidID).removeEventListener(valueEventListener);
        // Stored before the listener is attached, so removeListeners and later reloads detach from
        // this node.
        currentVidID = videoID;
        commentLongEnough = false;

        final RecyclerView rv = mActivity.findViewById(R.id.recycler_view);
        // Fresh list for this listener; each listener renders at most one delivery before a later
        // one reloads, so rows are not appended twice.
        ArrayList<UserCommentRecyclerView> userCommentsRecyclerViewList = new ArrayList<>();

        fab.hide();//hide FAB

        valueEventListener = new ValueEventListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated

                swipeRefreshLayout.setRefreshing(true);
                // A delivery arriving while the flag is true (a change after the first render)
                // only flips it back and reloads, detaching this listener; the new listener's
                // first delivery is the one rendered.
                if (automaticLoading) {
                    automaticLoading = false;
                    getAllComments(currentVidID);
                    return;
                } else {
                    automaticLoading = true;
                }

                List<User> list = new ArrayList<>();

                // A child that cannot be mapped to User shows an "Error" toast, and the loop goes
                // on with the next child.
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    try {
                        User user = ds.getValue(User.class);
                        list.add(user);
                        Log.i("user", user.getUid() + ": " + user.getComment());
                    } catch (Exception e) {
                        toast("Error");
                    }
                }


                // Example: children A, B, C in snapshot order become rows C, B, A when
                // showFirstCommentsFirst is true.
                if (showFirstCommentsFirst) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        userCommentsRecyclerViewList.add(new UserCommentRecyclerView(list.get(i).getUid(), list.get(i).getComment(), list.get(i).getGravatarUrl()));
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        userCommentsRecyclerViewList.add(new UserCommentRecyclerView(list.get(i).getUid(), list.get(i).getComment(), list.get(i).getGravatarUrl()));
                    }
                }

                int lastLoadedItem;
                swipeRefreshLayout.setRefreshing(false);

                // A first load installs a new adapter on the list; later renders pass the rows to
                // swap with position 0 for reversed order, or the current item count otherwise.
                if (firstTimeLoading) {
                    recyclerAdapter = new RecyclerAdapter(userCommentsRecyclerViewList, mActivity,
                            firebaseUserDataHandler, Comments.this);
                    rv.setAdapter(recyclerAdapter);
                } else {
                    if (showFirstCommentsFirst)
                        recyclerAdapter.swap(userCommentsRecyclerViewList, 0); //latest on top
                    else
                        recyclerAdapter.swap(userCommentsRecyclerViewList, recyclerAdapter.getItemCount());
                }

                // Mode 0 with 40 comments gives 40 - 25 = 15; mode 1 gives 9 for 10 comments (25 >
                // 9) and 30 for 30 comments; other modes give the size.
                if (workingMode == 0) {
                    lastLoadedItem = list.size() - varLoadMore;
                    int start = lastLoadedItem;
                    int end = lastLoadedItem + varLoadMore;

                } else if (workingMode == 1) {
                    if (varLoadMore > list.size() - 1) //if we don't have enough items, load what we have
                        lastLoadedItem = list.size() - 1;
                    else
                        lastLoadedItem = list.size();

                } else {
                    lastLoadedItem = list.size();
                }

                Log.i("lastLoadedItem--Size", "" + list.size());

                if (firstTimeLoading)
                    firstTimeLoading = false;

                // Shows the number of rows in this load's list.
                commentCounter.setText(userCommentsRecyclerViewList.size() + "");


            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w("Error @comments", "Failed to read value.", error.toException());
                // Stops the refresh spinner, which onDataChange would otherwise clear, and reports
                // a generic error.
                swipeRefreshLayout.setRefreshing(false);
                toast(mContext.getString(R.string.error_general));

            }
        };

        myRef.child(videoID).addValueEventListener(valueEventListener);

    }

    /**
     * Posts to the main looper, so it can be called from the database callbacks or any other
     * thread.
     */
    private void toast(final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Show Toast on UI Thread
                Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void placeComment(String text) {
        // Trims both ends and collapses runs of spaces, e.g. "  nice   video here  " becomes "nice
        // video here" (15 characters), passing the 10-character minimum; tabs and line breaks
        // inside are not collapsed.
        String finalString = text.trim().replaceAll(" +", " ");

        if (finalString.length() >= 10) {
            // The push changes the node and fires the listener; this flag makes the load that
            // follows rebuild the adapter.
            firstTimeLoading = true;
            // push() adds a new child key under the current video node holding the uid and the
            // cleaned text.
            myRef.child(currentVidID).push().setValue(new User(UID, finalString));

            Snackbar.make(rv, mActivity.getString(R.string.comments_comment_posted), Snackbar.LENGTH_LONG).show();
        } else {
            toast(mActivity.getString(R.string.err_post_emty_comment));
        }

    }

    private void hideKeyBoard() {
        // Focus moves to a neutral layout before the keyboard is hidden with the comment input's
        // window token.
        LinearLayout linear = mActivity.findViewById(R.id.focus);
        linear.requestFocus();

        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textViewOpenCommentEditor.getWindowToken(), 0);
    }

    /**
     * Only clears flags; a reload must follow for them to matter, as in toggleFirstCommentsFirst.
     */
    void reset() {
        firstTimeLoading = true;
        automaticLoading = false;

    }

    private void showCommentEditor(View v) {
        // A new dialog on every open; the callback reads the text from the dialog held in
        // commentDialog, which is assigned before any send can happen, and attachments stay off
        // since setShowAttachMedia is not called.
        commentDialog = new CommentDialog(mActivity, profileUri, view -> placeComment(commentDialog.getComment()));

        commentDialog.show();
        // Done after show(), once the window exists, so the layout's own background shows instead
        // of the default dialog frame.
        commentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void toggleFirstCommentsFirst(boolean toggle) {
        // The reload that follows uses a fresh adapter, since reset sets firstTimeLoading.
        showFirstCommentsFirst = toggle;
        reset();
        getAllComments(currentVidID);
    }

    /**
     * Item 0 ("Show latest") reverses the snapshot order, item 1 keeps it; any failure while
     * building the popup is printed and the popup is not shown.
     */
    void showPopup(View v) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_layout, mActivity.findViewById(R.id.popup));

            ListView lw = popupView.findViewById(R.id.mainListView);

            ArrayList<String> thisList = new ArrayList<>();
            final PopupView pV = new PopupView(mContext);

            thisList.add("Show latest");
            thisList.add("Show first");

            lw.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, thisList));

            lw.setOnItemClickListener((parent, view, position, id) -> {
                pV.dismiss();

                if (position == 0) {
                    toggleFirstCommentsFirst(true);
                } else {
                    toggleFirstCommentsFirst(false);
                }
            });


            pV.showUnderView(v, popupView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
