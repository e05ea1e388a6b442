/*
 * Holds one picture post and exposes its title through both getName and getDisplayname, so it can
 * be listed like other VideoInfo objects. Images are collected through the list that getImages
 * returns, because there is no setter for them.
 */
package com.taldano.companion;

import com.google.firebase.database.DatabaseReference;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Picture post, filled field by field from its database node. The name is the title; the first
 * image is the preview.
 */
class DataDeanzpacePost extends VideoInfo implements Serializable {
    private String title = "";
    private String description = "";
    private String uid = "";
    /**
     * Stays 0 unless setTimeStamp is called.
     */
    private long timeStamp;
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Being transient, it is not serialized and comes back null after the post is deserialized,
     * for example after it is passed in an Intent.
     */
    private transient DatabaseReference databaseReference;
    private String type = Config.DATA_OBJECT_TYPE_DEANZPACE;

    public DataDeanzpacePost() {
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getDisplayname() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /** Download URLs of the images. */
    public ArrayList<String> getImages() {
        // Returns the field itself, not a copy, so adding to the result changes this post's
        // images.
        return images;
    }

    public void setDatabaseReference(DatabaseReference databaseReference) {
        this.databaseReference = databaseReference;
    }
}
