/*
 * Defines a callback that lets activities shrink a playing video from a view event.
 */
package com.taldano.companion;

import android.view.View;

import androidx.appcompat.app.AppCompatCallback;

public interface ActivityInterface extends AppCompatCallback {

    void minimizeVideo(View view);
}
