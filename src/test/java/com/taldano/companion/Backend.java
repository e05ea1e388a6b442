package com.taldano.companion;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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

    static String write(String json) {
        try {
            File f = File.createTempFile("backend", ".json");
            f.deleteOnExit();
            Files.write(f.toPath(), json.replace('\'', '"').getBytes("UTF-8"));
            return f.getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What MainActivity reads at start (a video, a document, the Variables node), with extra Storage and root nodes (",'Name':{...}"). */
    static String main(String storage, String root) {
        return "{'Storage':{'VideoStorage':{'Intro&1':{'v1':{'id':'1-1','name':'Video one','url':'https://v.example/1.mp4','chapter':1}}},"
                + "'DocumentStorage':{'d1':{'id':'D1','name':'Doc one','url':'https://d.example/one.pdf'}}" + storage + "},'Variables':{"
                + "'url_forum':'f','url_wiki':'w','url_wiki_clinical_problems':'w1','url_wiki_how_i_do_it':'w2','url_wiki_original_scientific_articles':'w3',"
                + "'url_in_deans_words':'d','live_stream_url':'l','live_stream_name':'L','pdf_url_the_book':'o','pdf_url_the_book_living':'l'}" + root + "}";
    }

    /** Starts MainActivity for the signed-in user and runs its reads for a second (the 2.75 s welcome message still shows). */
    static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return c;
    }
}
