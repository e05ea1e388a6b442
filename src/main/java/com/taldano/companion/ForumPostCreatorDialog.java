/*
 * Full-screen dialog for writing a forum post: pick a forum, enter a title and body, and attach
 * images. The constructor builds parallel title and ID lists, and onCreate binds the spinner, text
 * fields and buttons to them. Posting checks that both fields are filled, then hands control to
 * the caller's listener, which reads the result through the getters before the dialog closes. The
 * image picker result goes to the host activity, which feeds images back through addBitmap.
 * addBitmap keeps the URI list and the preview views in step so that a preview can be removed by
 * its URI.
 */
package com.taldano.companion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ForumPostCreatorDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Dialog d;
    private Button postBtn;
    private ImageButton closeBtn;
    private View attachImagesBtn;
    private EditText editTextTitle;
    private EditText editTextPost;
    /**
     * Theme preference value read in onCreate; "2" switches the host activity to the dark theme.
     */
    private String uiMode;
    /**
     * Attached image URIs, kept in the same order as imagePreviewWrapperList so that one index
     * addresses both.
     */
    private ArrayList<Uri> filePathList = new ArrayList<>();
    private ArrayList<View> imagePreviewWrapperList = new ArrayList<>();
    private int imageListCount = 0;
    private LinearLayout imagePreviews;
    private View.OnClickListener onClickListener;
    private View dialogView;
    /**
     * Forums the caller allows. When it holds exactly one ID, that forum is preselected.
     */
    private ArrayList<String> filteredIDs;
    private ArrayList<String> forumTitles;
    private ArrayList<String> forumIDs;

    // default choice
    private String selectedForumID = Config.FORUM_DIRECTORY_RHINOPLASTY_DISCUSSION;

    public View getDialogView() {
        return dialogView;
    }

    /**
     * The second list is not used. The three titles and three IDs are added in matching order, so
     * a spinner position indexes straight into forumIDs.
     */
    ForumPostCreatorDialog(Activity activity, ArrayList<String> unused, ArrayList<String> forumIDList, View.OnClickListener onClickListener) {
        super(activity, -1);
        this.activity = activity;
        this.onClickListener = onClickListener;
        this.filteredIDs = forumIDList;
        forumTitles = new ArrayList<>();
        forumIDs = new ArrayList<>();
        forumTitles.add(activity.getString(R.string.forum_rhinoplasty_discussion));
        forumTitles.add(activity.getString(R.string.forum_patient_discussion_room));
        forumTitles.add(activity.getString(R.string.forum_rhinoplasty_book_commentary));

        // IDs in the same order as the titles
        forumIDs.add(Config.FORUM_DIRECTORY_RHINOPLASTY_DISCUSSION);
        forumIDs.add(Config.FORUM_PATIENT_DISCUSSION_ROOM);
        forumIDs.add(Config.FORUM_RHINOPLASTY_BOOK_COMMENTARY);
    }

    @Override
    public void onBackPressed() {
        // Back goes through close, so a non-empty body asks for confirmation here too.
        close(null);
    }

    private void hideKeyBoard(){
        // Sets the activity's soft-input mode to always hidden, then also hides the keyboard
        // through the body field's window token when that field is bound.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if(editTextPost != null) {
            InputMethodManager closeKeyBoard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            closeKeyBoard.hideSoftInputFromWindow(editTextPost.getWindowToken(), 0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        uiMode = sharedPreferences.getString("list_preference_app_theme","1");
        // Sets the theme on the activity, not on this dialog, before the layout is inflated.
        if (uiMode.equals("2")) {
            activity.setTheme(R.style.DarkTheme);
        }
        // Resize mode lets the dialog shrink above the keyboard instead of being covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.forum_post_creator_dialog);

        /** Spinner */
        Spinner spinner = findViewById(R.id.forum_post_creator_dialog_title);
        ArrayAdapter ad = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, forumTitles);
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(ad);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position maps straight into forumIDs because both lists share one
                // order.
                selectedForumID = forumIDs.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if(filteredIDs.size() == 1){
            Log.d("forum", "Only one forum selected: " + filteredIDs.get(0));
            // The single filtered ID must be one of the three in forumIDs, because its index is
            // passed to the spinner and to get.
            int index = forumIDs.indexOf(filteredIDs.get(0));
            spinner.setSelection(index);
            selectedForumID = forumIDs.get(index);
        }

        InputMethodManager imm =  (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open as soon as the dialog is created.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        dialogView = findViewById(R.id.forum_post_creator_dialog);
        imagePreviews = findViewById(R.id.forum_post_creator_image_previews);
        editTextPost = findViewById(R.id.forum_post_creator_edit_text);

        editTextTitle = findViewById(R.id.forum_post_creator_edit_text_title);

        postBtn = findViewById(R.id.forum_post_creator_post_btn);
        postBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate(v);
            }
        });

        closeBtn = findViewById(R.id.forum_post_creator_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(v);
            }
        });

        attachImagesBtn =  findViewById(R.id.forum_post_creator_wrapper2);
        attachImagesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImage();
            }
        });
    }

    private void chooseImage(){
        hideKeyBoard();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Started from the activity, so the picked image arrives in the activity's
        // onActivityResult under PICK_IMAGE_REQUEST_FORUM, not in this dialog.
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), Config.PICK_IMAGE_REQUEST_FORUM);
    }
    private void validate(View v){
        boolean success = true;
        // Both fields are checked before anything returns, so an empty title and an empty body
        // show their errors at the same time.
        String title = editTextTitle.getText().toString();
        if(title.isEmpty()){
            success = false;
            editTextTitle.setError(activity.getString(R.string.error_forum_post_creator_title_empty));
        }
        String postContent = editTextPost.getText().toString();
        if(postContent.isEmpty()){
            success = false;
            editTextPost.setError(activity.getString(R.string.error_forum_post_creator_post_content_empty));
        }

        if(success){
            // The caller's listener runs while the dialog is still open and can read the title,
            // body, forum ID and file list; only then is the dialog dismissed.
            onClickListener.onClick(v);
            hideKeyBoard();
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_send){
            onClickListener.onClick(v);
            hideKeyBoard();
            dismiss();
        }
    }

    private void close (View v){
        // Only the body counts: a dialog with just a title closes without asking.
        if(editTextPost.getText().length() > 0) {
            CustomDialog.showDialogYesNo(R.string.discard_comment_title, R.string.discard_comment_content,
                    activity,
                    (dialog, which) -> {
                        hideKeyBoard();
                        dismiss();
                    }, R.string.yes, R.string.cancel);
        } else {
            hideKeyBoard();
            dismiss();
        }
    }

    String getPostContent() {
        return editTextPost.getText().toString();
    }
    String getPostTitle() {
        return editTextTitle.getText().toString();
    }

    ArrayList<Uri> getFilePathList() {
        return filePathList;
    }

    public int getImageListCount() {
        return imageListCount;
    }

    public void addBitmap(Bitmap bitmap, Uri filePath) {
        filePathList.add(filePath);
        // The count moves with filePathList: it goes up here and down when a preview is removed.
        imageListCount++;
        Log.d("forumPostCreator", "adding new bitmap. index = " + imageListCount);
        // The wrapper is 300x300 px with a 10 px margin. It holds a 250x250 centred image and an
        // 80x80 close button pinned to its top-right corner.
        LinearLayout.LayoutParams imageWrapperLayoutParams = new LinearLayout.LayoutParams(300, 300);
        imageWrapperLayoutParams.topMargin = 10;
        imageWrapperLayoutParams.bottomMargin = 10;
        imageWrapperLayoutParams.leftMargin = 10;
        RelativeLayout imageWrapper = new RelativeLayout(getContext());
        imageWrapper.setLayoutParams(imageWrapperLayoutParams);

        // the close button
        CircleImageView closeButton = new CircleImageView(this.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(80, 80);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setLayoutParams(params);
        // The URI is stored on the button so its click handler can find this entry's index later.
        closeButton.setTag(filePath);
        closeButton.setImageResource(R.drawable.ic_close);
        closeButton.setFillColor(Color.argb(125,0,0,0));
        closeButton.setBorderColor(Color.argb(125,0,0,0));
        closeButton.setBorderWidth(10);

        // the image
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(250, 250);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView image = new ImageView(this.getContext());
        image.setLayoutParams(layout);
        image.setImageBitmap(bitmap);
        imageWrapper.addView(image);
        imageWrapper.addView(closeButton);
        imagePreviews.addView(imageWrapper);
        imagePreviewWrapperList.add(imageWrapper);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageListCount--;
                Uri fileUri = (Uri)v.getTag();
                // Looks up by URI equality. If the same URI was added twice, each click removes
                // the first match, and the two lists stay aligned.
                int index = filePathList.indexOf(fileUri);
                imagePreviews.removeView(imagePreviewWrapperList.get(index));
                filePathList.remove(index);
                imagePreviewWrapperList.remove(index);
            }
        });
    }

    public String getSelectedForumID() {
        return selectedForumID;
    }
}
