// Stand-in for an unserved library (ImagePicker): the builder that starts the picker activity. The picker has no
// screen of its own (it hands over to the system's content chooser), so the look and camera options are accepted
// and not used.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

/** Builds and starts an image pick; the result comes to the activity's onActivityResult. */
public class ImagePicker {
    static final String EXTRA_MULTIPLE = "multiple", EXTRA_MAX_SIZE = "maxSize", EXTRA_TITLE = "title",
            EXTRA_LIMIT_MESSAGE = "limitMessage", EXTRA_KEEP_SCREEN_ON = "keepScreenOn";

    private final Activity activity;
    private final Intent intent;
    private int requestCode;

    private ImagePicker(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, ImagePickerActivity.class);
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker setToolbarColor(String color) {
        return this;
    }

    public ImagePicker setStatusBarColor(String color) {
        return this;
    }

    public ImagePicker setToolbarTextColor(String color) {
        return this;
    }

    public ImagePicker setToolbarIconColor(String color) {
        return this;
    }

    public ImagePicker setProgressBarColor(String color) {
        return this;
    }

    public ImagePicker setBackgroundColor(String color) {
        return this;
    }

    public ImagePicker setCameraOnly(boolean cameraOnly) {
        return this;
    }

    public ImagePicker setFolderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker setShowCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker setSavePath(String folder) {
        return this;
    }

    public ImagePicker setDoneTitle(String title) {
        return this;
    }

    public ImagePicker setAlwaysShowDoneButton(boolean always) {
        return this;
    }

    /** Lets the user pick more than one image. */
    public ImagePicker setMultipleMode(boolean multiple) {
        intent.putExtra(EXTRA_MULTIPLE, multiple);
        return this;
    }

    /** Title of the chooser. */
    public ImagePicker setImageTitle(String title) {
        intent.putExtra(EXTRA_TITLE, title);
        return this;
    }

    /** Shown when more than the max size were picked; the first ones are kept. */
    public ImagePicker setLimitMessage(String message) {
        intent.putExtra(EXTRA_LIMIT_MESSAGE, message);
        return this;
    }

    public ImagePicker setMaxSize(int maxSize) {
        intent.putExtra(EXTRA_MAX_SIZE, maxSize);
        return this;
    }

    public ImagePicker setKeepScreenOn(boolean keepScreenOn) {
        intent.putExtra(EXTRA_KEEP_SCREEN_ON, keepScreenOn);
        return this;
    }

    public ImagePicker setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        activity.startActivityForResult(intent, requestCode);
    }
}
