/*
 * Process-wide holder reached through Instance(), which builds the single object on its first call
 * under the class lock. Other classes store loaded lists and user fields through the setters and
 * read them back through the getters. The getters hand out the stored list and map objects
 * themselves, so a caller changing one changes it for every reader. Lists and the map start empty
 * rather than null, so reads before loading see no items, while uid, userData, the picture, the
 * current Dean's App and the handler start null.
 */
package com.taldano.companion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The session's shared state: the signed-in user and the content lists loaded at start.
 */
public class SingletonSession {

    /**
     * Set once by Instance and never reset here, so the state lasts as long as the process.
     */
    private static SingletonSession instance;

    private String uid;
    private ArrayList<VideoInfo> videoInfo = new ArrayList<>();
    private ArrayList<VideoInfo> photoList = new ArrayList<>();
    private ArrayList<VideoInfo> documentList = new ArrayList<>();
    private ArrayList<DataReference> dataReferenceArrayList = new ArrayList<>();
    private ArrayList<DataPodcast> dataPodcastArray = new ArrayList<>();
    private ArrayList<DataPodcast> dataPreservationRhinoplastyArray = new ArrayList<>();
    private Map<String, DataDeansAppDescription> dataDeansAppDescriptions = new HashMap<>();
    private ArrayList<DataDeansApp> deansAppDataList = new ArrayList<>();
    private DataDeansApp dataDeansApp;
    private ArrayList<ArrayList<DataBook>> dataBookOriginalArray = new ArrayList<>();
    private boolean premiumAccess = false;
    private ArrayList<String> basic_videos = new ArrayList<>();
    private String userData;
    private String user_profile_picture;
    private FirebaseUserDataHandler firebaseUserDataHandler;

    private SingletonSession() {
    }

    /**
     * synchronized stops two threads racing on the first call from building two instances; every
     * later call also takes the lock.
     */
    public static synchronized SingletonSession Instance() {
        if (instance == null) instance = new SingletonSession();
        return instance;
    }

    /**
     * Videos, photos, documents, podcasts and preservation podcasts in one new list, in that order.
     */
    public ArrayList<VideoInfo> getAllData() {
        // The copy constructor makes a fresh list, so adding to the result leaves the session
        // lists unchanged, though the items are shared; the reference, Dean's App and book lists
        // are not included.
        ArrayList<VideoInfo> all = new ArrayList<>(videoInfo);
        all.addAll(photoList);
        all.addAll(documentList);
        all.addAll(dataPodcastArray);
        all.addAll(dataPreservationRhinoplastyArray);
        return all;
    }

    public String getUid() { return uid; }
    /**
     * A new uid clears nothing else; lists and flags from the previous user stay until their
     * setters are called.
     */
    public void setUid(String uid) { this.uid = uid; }

    public ArrayList<VideoInfo> getVideoInfo() { return videoInfo; }
    public void setVideoInfo(ArrayList<VideoInfo> videoInfo) { this.videoInfo = videoInfo; }

    /** The list holds DataPhoto objects only. */
    @SuppressWarnings("unchecked")
    public ArrayList<DataPhoto> getPhotoList() { return (ArrayList<DataPhoto>) (ArrayList<?>) photoList; }
    /**
     * Takes an ArrayList<VideoInfo>, so nothing here enforces the DataPhoto-only rule; an item of
     * another type shows up as a ClassCastException where a caller reads it as DataPhoto.
     */
    public void setPhotoList(ArrayList<VideoInfo> photoList) { this.photoList = photoList; }

    /**
     * Documents have no getter of their own; they are read only through getAllData.
     */
    public void setDocumentList(ArrayList<VideoInfo> documentList) { this.documentList = documentList; }

    public ArrayList<DataReference> getDataReferenceArrayList() { return dataReferenceArrayList; }
    public void setDataReferenceArrayList(ArrayList<DataReference> list) { this.dataReferenceArrayList = list; }

    public ArrayList<DataPodcast> getDataPodcastArray() { return dataPodcastArray; }
    public void setDataPodcastArray(ArrayList<DataPodcast> list) { this.dataPodcastArray = list; }

    public ArrayList<DataPodcast> getPreservationRhinoplastyArray() { return dataPreservationRhinoplastyArray; }
    public void setDataPreservationRhinoplastyArray(ArrayList<DataPodcast> list) { this.dataPreservationRhinoplastyArray = list; }

    public Map<String, DataDeansAppDescription> getDataDeansAppDescriptions() { return dataDeansAppDescriptions; }
    public void setDataDeansAppDescriptions(Map<String, DataDeansAppDescription> map) { this.dataDeansAppDescriptions = map; }

    public ArrayList<DataDeansApp> getDeansAppDataList() { return deansAppDataList; }
    public void setDeansAppDataList(ArrayList<DataDeansApp> list) { this.deansAppDataList = list; }

    /** The Dean's App being viewed. */
    public DataDeansApp getDataDeansApp() { return dataDeansApp; }
    public void setDataDeansApp(DataDeansApp dataDeansApp) { this.dataDeansApp = dataDeansApp; }

    /**
     * A list of lists of DataBook; the getter and setter use different names, so search for both
     * when tracing uses.
     */
    public ArrayList<ArrayList<DataBook>> getDataBookChaptersOriginal() { return dataBookOriginalArray; }
    public void setDataBookOriginalArray(ArrayList<ArrayList<DataBook>> list) { this.dataBookOriginalArray = list; }

    /**
     * Starts false and is never reset here, so a value set for one user stays until
     * setPremiumAccess is called again.
     */
    public boolean getPremiumAccess() { return premiumAccess; }
    public void setPremiumAccess(boolean premiumAccess) { this.premiumAccess = premiumAccess; }

    /** Ids of the videos open without a subscription. */
    public ArrayList<String> getBasic_videos() { return basic_videos; }
    public void setBasic_videos(ArrayList<String> basic_videos) { this.basic_videos = basic_videos; }

    public String getUserData() { return userData; }
    public void setUserData(String userData) { this.userData = userData; }

    public String getUser_profile_picture() { return user_profile_picture; }
    public void setUser_profile_picture(String url) { this.user_profile_picture = url; }

    public FirebaseUserDataHandler getFirebaseUserDataHandler() { return firebaseUserDataHandler; }
    public void setFirebaseUserDataHandler(FirebaseUserDataHandler handler) { this.firebaseUserDataHandler = handler; }
}
