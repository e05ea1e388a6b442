/*
 * Builds a full-window dialog where the user writes a forum post with a title, a body and one
 * picked image. The buttons wire into three paths: the post button runs validation, the close
 * button and Back ask before discarding typed text, and the picture area opens the system picker.
 * The picker's result goes to the host activity, which is expected to hand the image back through
 * addBitmap. On a valid post the caller's click listener runs first and can read the title, body
 * and image Uri through the package getters; then the keyboard is hidden and the dialog dismissed.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DeanzpacePostCreatorDialog extends Dialog implements android.view.View.OnClickListener {

    public Activity activity;
    public Dialog d;
    /**
     * Holds the chosen image Uris, kept index-for-index with imagePreviewWrapperList so one index
     * removes both the Uri and its preview.
     */
    private ArrayList<Uri> filePathList = new ArrayList<>();
    private LinearLayout imagePreviews;
    private Button postBtn;
    private ImageButton closeBtn;
    private EditText editTextPost;
    private EditText editTextTitle;
    private String uiMode;
    private View.OnClickListener onClickListener;
    private View dialogView;
    private View galleryBtn;
    private ArrayList<View> imagePreviewWrapperList = new ArrayList<>();

    /**
     * Counts shown previews; addBitmap sets it to 1 and each preview close button lowers it by
     * one.
     */
    private int imageListCount = 0;

    /**
     * The listener is the caller's post handler; the dialog sends nothing itself and only calls it
     * once validation passes.
     */
    DeanzpacePostCreatorDialog(Activity activity, View.OnClickListener onClickListener) {
        super(activity, -1);
        this.activity = activity;
        this.onClickListener = onClickListener;
    }

    public View getDialogView() {
        return dialogView;
    }

    /**
     * Back goes through close, so typed post text gets the same discard prompt as the close
     * button.
     */
    @Override
    public void onBackPressed() {
        close(null);
    }

    /**
     * Sets the activity window to keep the keyboard hidden, then closes any open keyboard by
     * window token; the token step is skipped before onCreate has found editTextPost.
     */
    private void hideKeyBoard() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (editTextPost != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTextPost.getWindowToken(),
                    0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The theme preference defaults to "1"; only "2" switches to the dark style, and it is
        // applied to the host activity, not to this dialog.
        uiMode = sharedPreferences.getString("list_preference_app_theme", "1");
        if (uiMode.equals("2")) activity.setTheme(R.style.DarkTheme);



        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.deanzpace_post_creator_dialog);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open as soon as the dialog is built, so the user can type straight
        // away.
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

        // The whole wrapper view acts as the gallery button, not a single icon.
        galleryBtn = findViewById(R.id.forum_post_creator_wrapper2);
        galleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImage();
            }
        });
    }

    /**
     * The keyboard is hidden first so it does not stay over the chooser. The result is delivered
     * to the activity's onActivityResult under Config.PICK_IMAGE_REQUEST_FORUM, not to this
     * dialog.
     */
    private void chooseImage() {
        hideKeyBoard();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(Intent.createChooser(intent,"Select Picture"),Config.PICK_IMAGE_REQUEST_FORUM);
    }

    /**
     * All three checks run before deciding, so every problem is shown at once. For example, title
     * "a", empty body and no image flags the body field and opens the image error dialog, and the
     * listener is not called. Only zero-length text fails, so whitespace passes.
     */
    private void validate(View v) {
        boolean isValid = true;
        if (editTextTitle.getText().toString().isEmpty()) {
            editTextTitle.setError(activity.getString(R.string.error_forum_post_creator_title_empty));
            isValid = false;
        }
        if (editTextPost.getText().toString().isEmpty()) {
            editTextPost.setError(activity.getString(R.string.error_forum_post_creator_post_content_empty));
            isValid = false;
        }
        if (filePathList.isEmpty()) {
            CustomDialog.showErrorDialog(R.string.error, R.string.error_need_to_select_image, activity , null, R.string.ok);

            isValid = false;
        }
        if (isValid) {
            onClickListener.onClick(v);
            hideKeyBoard();
            dismiss();
        }
    }

    /**
     * Forwards a click from a view with id btn_send to the caller's listener, then hides the
     * keyboard and dismisses; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send :
                onClickListener.onClick(v);
                hideKeyBoard();
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Only a non-empty post body triggers the yes/no prompt; a typed title alone is closed without
     * asking. Choosing yes hides the keyboard and dismisses, and cancel leaves the dialog open.
     */
    private void close(View v) {
        if (editTextPost.getText().length() > 0) {
            CustomDialog.showDialogYesNo(R.string.discard_comment_title, R.string.discard_comment_content, activity, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    hideKeyBoard();
                    dismiss();
                }
            }, R.string.yes, R.string.cancel);
        }
        else {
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

    /**
     * Returns the live list, so changes made by the caller also change what the dialog holds.
     */
    ArrayList<Uri> getFilePathList() {
        return filePathList;
    }

    public int getImageListCount() {
        return imageListCount;
    }

    /**
     * Each call first drops every earlier preview and Uri, so the dialog keeps at most one image.
     * Picking a second picture replaces the first, and imageListCount ends at 1.
     */
    public void addBitmap(Bitmap bitmap, final Uri filePath) {
        imagePreviewWrapperList.clear();
        filePathList.clear();
        imageListCount = 0;
        imagePreviews.removeAllViews();
        filePathList.add(filePath);
        imageListCount++;
        Log.d("forumPostCreator", "adding new bitmap. index = " + imageListCount);

        // Plain int sizes here are pixels: a 300 square wrapper with a 10 margin on top, bottom
        // and left.
        LinearLayout.LayoutParams imageWrapperLayoutParams = new LinearLayout.LayoutParams( 300,
                300);
        imageWrapperLayoutParams.topMargin = 10;
        imageWrapperLayoutParams.bottomMargin = 10;
        imageWrapperLayoutParams.leftMargin = 10;

        RelativeLayout imageWrapper = new RelativeLayout(this.getContext());
        imageWrapper.setLayoutParams(imageWrapperLayoutParams);

        CircleImageView closeButton = new CircleImageView(this.getContext());
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(80, 80);
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        closeButton.setLayoutParams(closeBtnParams);
        // The tag carries the Uri so the close handler can find the matching entry again.
        closeButton.setTag(filePath);
        closeButton.setImageResource(R.drawable.ic_close);
        closeButton.setFillColor(Color.argb(125, 0,0,0));
        closeButton.setBorderColor(Color.argb(125, 0,0,0));
        closeButton.setBorderWidth(10);


        // The 250 preview is centred in the 300 wrapper, leaving the 80 close button over its
        // top-right corner.
        RelativeLayout.LayoutParams imagePreviewParams = new RelativeLayout.LayoutParams(250, 250);
        imagePreviewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView imagePreview = new ImageView(this.getContext());
        imagePreview.setLayoutParams(imagePreviewParams);
        imagePreview.setImageBitmap(bitmap);


        imageWrapper.addView(imagePreview);
        imageWrapper.addView(closeButton);

        imagePreviews.addView(imageWrapper);
        imagePreviewWrapperList.add(imageWrapper);

        // Removal uses one index for both lists, keeping them parallel. After it, filePathList is
        // empty and validation asks for an image again.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageListCount--;
                // indexOf finds the first equal Uri; since addBitmap keeps one entry, this index
                // is 0.
                int filePathIndex = filePathList.indexOf((Uri) v.getTag());
                imagePreviews.removeView(imagePreviewWrapperList.get(filePathIndex));
                filePathList.remove(filePathIndex);
                imagePreviewWrapperList.remove(filePathIndex);
            }

        });

    }




}
