/*
 * Blurs the bundled background artwork with radius 60 and draws the result into the given image
 * view, decoding the drawable again on every call.
 */
package com.taldano.companion.Design;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.taldano.companion.R;

import jp.wasabeef.blurry.Blurry;

public class Blur {


    public static void apply(Context context, ImageView imageView){

        Blurry.with(context)
                .radius(60)
                .from(BitmapFactory.decodeResource(context.getResources(), R.drawable.background_artwork))
                .into(imageView);

    }
}
