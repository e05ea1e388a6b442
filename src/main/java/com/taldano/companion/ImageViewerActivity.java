/*
 * Shows one picture and its text fields, all taken from the starting Intent's string extras. The
 * image loads through Glide into the image view, and each text field is set straight from the
 * extra with the matching key.
 */
package com.taldano.companion;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows one picture from the picture_url extra with its title, section, tags and description
 * (picture_title, picture_chapter, picture_tags, picture_description_text).
 */
public class ImageViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        Intent intent = getIntent();
        // Glide loads the image asynchronously and bound to this activity, so the text fields
        // below are set before the picture arrives.
        Glide.with(this).load(intent.getStringExtra("picture_url")).into((ImageView) findViewById(R.id.image_viewer_image));
        ((TextView) findViewById(R.id.image_viewer_title)).setText(intent.getStringExtra("picture_title"));
        ((TextView) findViewById(R.id.image_viewer_chapter)).setText(intent.getStringExtra("picture_chapter"));
        ((TextView) findViewById(R.id.image_viewer_tags)).setText(intent.getStringExtra("picture_tags"));
        ((TextView) findViewById(R.id.image_viewer_description)).setText(intent.getStringExtra("picture_description_text"));
    }
}
