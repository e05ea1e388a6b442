package com.taldano.companion;

import android.graphics.Bitmap;

/**
 * Holds the callback interface for image loading.
 */
public class LoadImageTask {

    public interface Listener {
        void onImageLoaded(Bitmap bitmap);

        void onError();
    }
}
