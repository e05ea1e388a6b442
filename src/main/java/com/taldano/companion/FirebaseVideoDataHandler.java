/*
 * Turns Firebase Realtime Database snapshots into the app's model lists: videos, Deans apps and
 * their descriptions, references, photos, documents, podcasts, book chapters and chapter numbers.
 * Callers first fetch a node with getStorageSnapshot, getSingleValue or getSingleValueWithUpdate,
 * then pass the DataSnapshot their listener receives to the matching parser. Most parsers walk two
 * levels, chapter then post, and skip a post that fails to map. getAllVideos and getAllDeansApps
 * also record how many chapters they walked, which getChapterCount and getDeansAppCount return
 * afterwards.
 */
package com.taldano.companion;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class FirebaseVideoDataHandler {

    /**
     * Number of top-level children seen by the last getAllVideos call; it is 0 until that method
     * runs.
     */
    private int chapterCount = 0;
    /**
     * Number of top-level children seen by the last getAllDeansApps call; it is 0 until that
     * method runs.
     */
    private int deansAppCount = 0;
    private Activity mActivity;

    FirebaseVideoDataHandler(Activity activity) {
        mActivity = activity;
    }

    void getStorageSnapshot(ValueEventListener eventListener){
        // Fetches the "Storage" child of the database root once; the listener gets a single
        // snapshot and is then detached by Firebase.
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference();
        dbRef = dbRef.child("Storage");
        dbRef.addListenerForSingleValueEvent(eventListener);
    }

    /** Loops through all the chapters and adds their videos to a list of type VideoInfo */
    ArrayList<VideoInfo> getAllVideos(DataSnapshot snapshot) {
        ArrayList<VideoInfo> videoInfoList = new ArrayList<>();
        // Reset on each call so the count reflects only this snapshot and does not add to earlier
        // calls.
        chapterCount = 0;

        //Loop through all chapters
        for(DataSnapshot chapter : snapshot.getChildren()) {
            chapterCount++;
            try {
                for (DataSnapshot post : chapter.getChildren()) {
                    try {
                        // A post that cannot be mapped to VideoInfo throws, shows a toast and is
                        // skipped; the remaining posts are still read.
                        VideoInfo videoInfo = post.getValue(VideoInfo.class);
                        videoInfoList.add(videoInfo);
                    } catch (Exception e) {
                        toast("Error");
                    }
                }
            } catch (Exception e) { toast("Error"); }
        }
        return videoInfoList;
    }

    Map<String,DataDeansAppDescription> getAllDeansAppsDescriptions(DataSnapshot snapshot) {
        Map<String,DataDeansAppDescription> descriptionList = new HashMap<>();

        // Running index over all posts in every chapter, so indexes keep counting across chapters
        // instead of restarting at 0 for each one.
        int i = 0;
        for(DataSnapshot chapter : snapshot.getChildren()) {
            try {
                for (DataSnapshot post : chapter.getChildren()) {
                    try {
                        DataDeansAppDescription deansAppDescription = post.getValue(DataDeansAppDescription.class);
                        deansAppDescription.setIndex(i);
                        // Keyed by ID, so a later post with the same ID replaces the earlier one
                        // in the map, although the index still advances.
                        descriptionList.put(deansAppDescription.getID(),deansAppDescription);
                        Log.d("deansappDescription", deansAppDescription.getName());
                        // Only reached after a successful map and put, so a post that fails takes
                        // no index and leaves no gap in the numbering.
                        i++;
                    } catch (Exception e) { Log.d("deansappDescription", e.toString()); }
                }
            } catch (Exception e) { Log.d("deansappDescription", e.toString()); }
        }
        return descriptionList;
    }

    ArrayList<DataDeansApp> getAllDeansApps(DataSnapshot snapshot) {
        ArrayList<DataDeansApp> deansAppList = new ArrayList<>();
        deansAppCount = 0;

        //Loop through all chapters
        for(DataSnapshot chapter : snapshot.getChildren()) {
            deansAppCount++;
            try {
                for (DataSnapshot post : chapter.getChildren()) {
                    try {
                        // Built field by field rather than through getValue: "id" is read as a
                        // String, and each id list is read as the children of its node.
                        DataDeansApp deansApp = new DataDeansApp();
                        deansApp.setID((String)post.child("id").getValue());
                        deansApp.setVideo_ids(getStringList(post.child("video_ids")));
                        deansApp.setPhoto_ids(getStringList(post.child("photo_ids")));
                        deansApp.setDocument_ids(getStringList(post.child("document_ids")));
                        deansAppList.add(deansApp);
                    } catch (Exception e) {
                        toast("Error");
                    }
                }
            } catch (Exception e) { toast("Error"); }
        }
        return deansAppList;
    }

    private ArrayList<String> getStringList(DataSnapshot snapshot) {
        ArrayList<String> stringArrayList = new ArrayList<>();
        for (DataSnapshot snap : snapshot.getChildren()) {
            // Values are cast to String, so a non-string entry throws; the exception is caught in
            // getAllDeansApps and that whole post is skipped.
            stringArrayList.add((String)snap.getValue());
        }
        return stringArrayList;
    }

    ArrayList<DataReference> getReferences(DataSnapshot snapshot) {
        ArrayList<DataReference> referenceInfoList = new ArrayList<>();
        try {
            for (DataSnapshot post : snapshot.getChildren()) {
                try {
                    DataReference dataReference = post.getValue(DataReference.class);
                    referenceInfoList.add(dataReference);
                } catch (Exception e) { e.printStackTrace(); }
            }
        } catch (Exception e) { e.printStackTrace(); }
        return referenceInfoList;
    }

    ArrayList<VideoInfo> getPhotos(DataSnapshot snapshot) {
        ArrayList<VideoInfo> photoInfoList = new ArrayList<>();
        try {
            for (DataSnapshot post : snapshot.getChildren()) {
                try {
                    // DataPhoto is stored in a VideoInfo list, so photos can share code that takes
                    // VideoInfo.
                    DataPhoto videoInfo = post.getValue(DataPhoto.class);
                    photoInfoList.add(videoInfo);
                } catch (Exception e) { e.printStackTrace(); }
            }
        } catch (Exception e) { e.printStackTrace(); }
        return photoInfoList;
    }

    ArrayList<VideoInfo> getDocuments(DataSnapshot snapshot) {
        ArrayList<VideoInfo> documentInfoList = new ArrayList<>();
        try {
            for (DataSnapshot post : snapshot.getChildren()) {
                try {
                    // Same pattern as getPhotos, with DataDocument entries held as VideoInfo.
                    DataDocument videoInfo = post.getValue(DataDocument.class);
                    documentInfoList.add(videoInfo);
                } catch (Exception e) { e.printStackTrace(); }
            }
        } catch (Exception e) { e.printStackTrace(); }
        return documentInfoList;
    }

    ArrayList<DataPodcast> getPodcasts(DataSnapshot snapshot, int podcast_type) {
        ArrayList<DataPodcast> podcastList = new ArrayList<>();
        try {
            for (DataSnapshot post : snapshot.getChildren()) {
                try {
                    DataPodcast data = post.getValue(DataPodcast.class);
                    // Type 1 tags each podcast as the preservation-rhinoplasty kind; any other
                    // value keeps the type that was deserialized.
                    if (podcast_type == 1 && data != null){
                        data.setType(Config.DATA_OBJECT_TYPE_PRESERVATION_RHINOPLASTY);
                    }
                    podcastList.add(data);
                } catch (Exception e) { e.printStackTrace(); }
            }
        } catch (Exception e) { e.printStackTrace(); }
        return podcastList;
    }

    private void toast(String message) {
        // Uses the application context, so the toast does not depend on the activity's window.
        Toast.makeText(mActivity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    void getSingleValue(ValueEventListener eventListener, String dataElement) {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference();
        dbRef = dbRef.child(dataElement);
        // One-shot read: the listener fires once with the current value of the child named by
        // dataElement.
        dbRef.addListenerForSingleValueEvent(eventListener);
    }

    void getSingleValueWithUpdate(ValueEventListener eventListener, String dataElement) {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference();
        dbRef = dbRef.child(dataElement);
        // Persistent read: the listener fires now and again on every change. The reference is not
        // kept here, so the caller must remove the listener.
        dbRef.addValueEventListener(eventListener);
    }

    int getChapterCount() {
        return chapterCount;
    }

    public ArrayList<Integer> getChapterNrList(DataSnapshot dataSnapshot) {
        ArrayList<Integer> nrList = new ArrayList<>();
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            String str = snapshot.getKey();
            // Takes the text after the first "&" in each key, so a key like "chapter&12" gives 12.
            // A key without "&" is parsed whole, and text that is not a number throws
            // NumberFormatException to the caller.
            int nr = Integer.parseInt(str.substring(str.indexOf("&")+1));
            nrList.add(nr);
        }
        return  nrList;
    }

    public int getDeansAppCount() {
        return deansAppCount;
    }



    public ArrayList<ArrayList<DataBook>> getAllBookChapters(DataSnapshot dataSnapshot) {
        ArrayList<ArrayList<DataBook>> dataBookArrayList = new ArrayList<>();
        // A single try covers the whole loop, so a failing page stops parsing. Chapters already
        // finished are returned, and the chapter being built is dropped.
        try {
            for (DataSnapshot chapterSnapshot : dataSnapshot.getChildren()) {
                ArrayList<DataBook> singleChapterList = new ArrayList<>();

                for (DataSnapshot pageSnapshot : chapterSnapshot.getChildren()) {
                    DataBook dataBook = pageSnapshot.getValue(DataBook.class);
                    // Every page is stamped with its chapter key, with underscores turned into
                    // spaces, so "Chapter_1" becomes "Chapter 1".
                    dataBook.chapter = chapterSnapshot.getKey().replace("_", " ");
                    singleChapterList.add(dataBook);
                }

                dataBookArrayList.add(singleChapterList);
            }
        }catch (Exception e){
            System.out.print("error book");
            e.printStackTrace();
        }

        return dataBookArrayList;
    }

    /**
     * Does a linear search of the session's Deans app list for an exact ID match. It never returns
     * null: an unknown ID yields a new DataDeansApp that has only its ID set.
     */
    public static DataDeansApp findDeansApp(String ID) {
        DataDeansApp dataDeansApp = null;

        for (DataDeansApp deansApp : SingletonSession.Instance().getDeansAppDataList()) {
            if(deansApp.getID().equals(ID)){
                dataDeansApp = deansApp;
                break;
            }
        }

        if(dataDeansApp == null) {
            dataDeansApp = new DataDeansApp();
            dataDeansApp.setID(ID);
        }

        return dataDeansApp;
    }
}
