/*
 * Full-screen comment editor dialog that shows the user's avatar, opens the soft keyboard and
 * hands a send to the caller's click listener before closing itself. The send button is shown once
 * the text reaches 10 characters, and Enter sends only at that length. Back press and taps on the
 * root view share one discard check that asks for confirmation when text is present. An optional
 * attach button opens a multi-select image picker. The picker's result must be passed into
 * onActivityResult, which stores the images and count that callers read through getImages and
 * getImageListCount.
 */
package com.taldano.companion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Acts as its own click listener so the send button routes through onClick below.
 */
public class CommentDialog extends Dialog implements View.OnClickListener {

    public Dialog dialog;
    private Uri uri;
    public Activity activity;

    /**
     * Send button; its visibility follows the text length through the watcher set up in onCreate.
     */
    private View done;
    /**
     * Called on a send with the send button or, for Enter, the edit text as its view; the text
     * itself is read through getComment.
     */
    private View.OnClickListener onClickListener;
    private EditText editText;

    private String uiMode;

    private FloatingActionButton floatingActionButton;
    /**
     * Default false keeps the attach button and its counter gone.
     */
    private boolean showAttachMedia = false;
    private int imageCount = 0;
    /**
     * Result of the last picker return; replaced as a whole on success and cleared on cancel.
     */
    private ArrayList<Image> images = new ArrayList<>();
    TextView tvAttachedMediaCounter;

    /**
     * Stores only the avatar URI and send callback; views are looked up in onCreate, which Dialog
     * runs on first show, so getComment and onActivityResult need the dialog to have been shown.
     */
    CommentDialog(Activity a, Uri uri, View.OnClickListener onClickListener) {
        super(a);
        this.activity = a;
        this.uri = uri;
        this.onClickListener = onClickListener;
    }

    @Override
    public void onBackPressed() {
        // Back press goes through the same discard check as tapping outside the editor, instead of
        // dismissing directly.
        close(null);
    }

    private void hideKeyBoard() {
        // Marking the activity window's soft input as hidden keeps the keyboard down when that
        // window regains focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // editText is null if this runs before onCreate; then only the window mode changes.
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is when Android fixes the window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comment_dialog);
        // Stretches the dialog window over the whole screen, so the layout's root covers the area
        // outside the editor.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        done = findViewById(R.id.btn_send);
        done.setOnClickListener(this);
        floatingActionButton = findViewById(R.id.floatingActionButtonTextComment);
        tvAttachedMediaCounter = findViewById(R.id.tvAttachedMediaCounter);
        editText = findViewById(R.id.editTextComment);
        editText.requestFocus();


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the current text rather than s; with fewer than 10 characters, e.g. 9, the
                // send button is hidden but keeps its layout space (INVISIBLE, not GONE).
                if (editText.getText().length() < 10)
                    done.setVisibility(View.INVISIBLE);
                else
                    done.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editText.setOnKeyListener((v, keyCode, event) -> {
            // Enter is acted on when pressed; its release is only consumed.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Same 10-character minimum as the watcher; the callback runs before dismiss,
                // while the dialog and its text are still up.
                if (editText.getText().length() >= 10) {
                    onClickListener.onClick(v);
                    hideKeyBoard();
                    dismiss();
                    return false;
                } else {
                    Toast.makeText(getContext(), "Comment too short", Toast.LENGTH_SHORT).show();
                }
            }
            // The Enter events that get here, a too-short press and every release, are consumed so
            // they insert no line break; other keys return false and are handled by the EditText.
            return keyCode == KeyEvent.KEYCODE_ENTER;
        });


        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard up as the dialog opens, together with requestFocus above.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // The root fills the window, so taps not taken by a child land here and go through the
        // discard check.
        findViewById(R.id.comment_dialog).setOnClickListener(v -> {
            close(v);
        });

        // Loads the avatar from the constructor's URI, center-cropped into the round image view.
        Glide.with(activity)
                .load(uri)
                .centerCrop()
                .into((CircleImageView) findViewById(R.id.profileIconDialog));

        // A theme preference value of "2" applies the dark style to the activity.
        uiMode = PreferenceManager.getDefaultSharedPreferences(activity).getString("list_preference_app_theme", "1");
        if (uiMode.equals("2"))
            activity.setTheme(R.style.DarkTheme);

        // The attach button and its counter are shown or removed together.
        if (showAttachMedia) {
            floatingActionButton.setVisibility(View.VISIBLE);
            tvAttachedMediaCounter.setVisibility(View.VISIBLE);
        } else {
            floatingActionButton.setVisibility(View.GONE);
            tvAttachedMediaCounter.setVisibility(View.GONE);
        }


        floatingActionButton.setOnClickListener(v -> {

            hideKeyBoard();

            // Opens the picker for up to 10 images in multi-select mode with a camera option; its
            // result goes to the activity under Config.requestCodeImagePickerForumComment and
            // reaches this dialog only through onActivityResult.
            ImagePicker.with(activity)
                    .setToolbarColor("#212121")
                    .setStatusBarColor("#000000")
                    .setToolbarTextColor("#FFFFFF")
                    .setToolbarIconColor("#FFFFFF")
                    .setProgressBarColor("#4CAF50")
                    .setBackgroundColor("#212121")
                    .setCameraOnly(false)                      // Set the camera only mode
                    .setMultipleMode(true)                     // Set multi mode
                    .setFolderMode(true)                       // Set folder mode
                    .setShowCamera(true)                       // Show camera button
                    .setImageTitle("Photos")                  // Image title
                    .setDoneTitle("Done")                      // Done button title
                    .setLimitMessage("You have reached selection limit")    // Selection limitation message
                    .setMaxSize(10)                                // Max images can be selected
                    .setSavePath(activity.getString(R.string.app_name))         // Image capture folder name
                    .setAlwaysShowDoneButton(true)
                    .setRequestCode(Config.requestCodeImagePickerForumComment)                          // Set request code
                    .setKeepScreenOn(true)                     // Keep screen on when selecting images
                    .start();
        });

    }

    @Override
    public void onClick(View v) {
        // Only the send button is registered here and handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_send:
                onClickListener.onClick(v);
                hideKeyBoard();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * v is not used; any text, even one space, brings up the yes/no discard prompt, whose yes
     * hides the keyboard and dismisses while cancel leaves the dialog open.
     */
    private void close(View v) {
        if (editText.getText().length() > 0) {
            CustomDialog.showDialogYesNo(R.string.discard_comment_title, R.string.discard_comment_content, activity,
                    (dialog, which) -> {
                        hideKeyBoard();
                        dismiss();
                    }, R.string.yes, R.string.cancel);
        } else {
            hideKeyBoard();
            dismiss();
        }
    }

    /**
     * Returns the raw text; placeComment in Comments trims and collapses spaces before checking
     * length.
     */
    String getComment() {
        return editText.getText().toString();
    }

    /**
     * Must be set before the first show() to affect the attach button, since onCreate reads it
     * only once.
     */
    public void setShowAttachMedia(boolean show) {
        showAttachMedia = show;
    }

    /**
     * Dialog has no activity-result hook of its own, so this runs only when the owning activity
     * passes its result on.
     */
    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Log.d("CCD", "images received");


        // Success with data: the picker's "ImagePickerImages" list replaces the old one and the
        // counter shows its size padded with spaces, e.g. 3 images give " 3 ".
        if (requestCode == Config.requestCodeImagePickerForumComment && resultCode == Activity.RESULT_OK && data != null) {
            images = data.getParcelableArrayListExtra("ImagePickerImages");
            imageCount = images.size();
            tvAttachedMediaCounter.setText(" " + imageCount + " ");
            if (!images.isEmpty())
                Log.d("CCD", "images n=" + images.get(0).getPath());
        } else {

            // A cancelled or data-less return for the same request code clears the previous
            // selection; results for other request codes leave it untouched.
            if (requestCode == Config.requestCodeImagePickerForumComment) {
                tvAttachedMediaCounter.setText("");
                images.clear();
                imageCount = 0;
            }
        }
    }

    /**
     * Count from the last successful pick, 0 after a cancel.
     */
    public int getImageListCount() {
        return imageCount;
    }

    /**
     * Returns the held list itself, so changes made by the caller show up here too.
     */
    public ArrayList<Image> getImages() {
        return images;
    }
}
