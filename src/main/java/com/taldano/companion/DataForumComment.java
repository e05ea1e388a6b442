package com.taldano.companion;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Comment on a forum post. The name is the title and the description the content. The images
 * are a map in the database, so they are set separately through setImageList.
 */
class DataForumComment extends VideoInfo implements Serializable {
    private String title = "";
    private String content = "";
    private String uid = "";
    private long timeStamp;
    private ArrayList<String> imageList = new ArrayList<>();
    private String type = Config.DATA_OBJECT_TYPE_FORUM_COMMENT;

    public DataForumComment() {
    }

    /**
     * A comment just posted; the image Uris are kept as strings.
     */
    public DataForumComment(String title, String content, long timeStamp, String uid, ArrayList<Uri> images) {
        this.title = title;
        this.content = content;
        this.timeStamp = timeStamp;
        this.uid = uid;
        for (Uri uri : images) {
            imageList.add(uri.toString());
        }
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

    @Override
    public String getDescription() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }
}
