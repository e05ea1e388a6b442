package com.taldano.companion;

import android.app.Application;
import android.provider.Settings;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * The application under Robolectric (robolectric.properties): does what a device does before the app
 * starts and Robolectric leaves out. It installs the content provider that the Picasso AAR's manifest
 * declares (Picasso.get() takes its context from it) and gives the device an ANDROID_ID.
 */
public class HostApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
    }
}
