package com.taldano.companion;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Seeds the stand-in backend for a test: the database and the accounts from JSON text (' for "). */
final class Backend {
    static final String ACCOUNTS = "[{'uid':'u1','email':'anna@example.com','password':'anna-pass-1','displayName':'Anna'}]";

    static void seed(String database) {
        seed(database, ACCOUNTS);
    }

    static void seed(String database, String accounts) {
        System.setProperty("firebase.database.file", write(database));
        System.setProperty("firebase.auth.file", write(accounts));
        System.setProperty("firebase.storage.dir", write("").replace(".json", "-storage"));
    }

    /** Seeds the backend and signs the sample account in, as Login would. */
    static void signedIn(String database) {
        seed(database);
        FirebaseAuth.getInstance().signInWithEmailAndPassword("anna@example.com", "anna-pass-1");
    }

    /** Runs what the main thread has queued, the stand-ins' callbacks included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static String write(String json) {
        try {
            File f = File.createTempFile("backend", ".json");
            f.deleteOnExit();
            Files.write(f.toPath(), json.replace('\'', '"').getBytes("UTF-8"));
            return f.getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts MainActivity for the signed-in user and runs its reads. As on a device, the device has an
     * ANDROID_ID, Picasso's provider exists and the toolbar menu is built before the database answers.
     */
    static MainActivity startMain() {
        return startMain(null);
    }

    /** As startMain(); beforeAnswers runs after onCreate, before any answer of the stand-ins arrives. */
    static MainActivity startMain(Runnable beforeAnswers) {
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device-1");
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        org.robolectric.android.controller.ActivityController<MainActivity> c =
                org.robolectric.Robolectric.buildActivity(MainActivity.class).create();
        c.get().onCreateOptionsMenu(((androidx.appcompat.widget.Toolbar) c.get().findViewById(R.id.tool_bar)).getMenu());
        if (beforeAnswers != null) beforeAnswers.run();
        MainActivity main = c.start().postCreate(null).resume().visible().get();
        idle();
        return main;
    }
}
