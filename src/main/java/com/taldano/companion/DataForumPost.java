package com.taldano.companion;

import com.google.firebase.database.DatabaseReference;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Forum post, filled field by field from its database node, whose reference it keeps for
 * posting comments. The name is the title and the description the content.
 */
class DataForumPost extends VideoInfo implements Serializable {
    private String title = "";
    private String content = "";
    private String uid = "";
    private long timeStamp;
    private String forumName = "";
    private boolean sticky = false;
    private ArrayList<String> images = new ArrayList<>();
    private ArrayList<VideoInfo> commentList = new ArrayList<>();
    private transient DatabaseReference databaseReference;
    private String type = Config.DATA_OBJECT_TYPE_FORUM_POST;

    public DataForumPost() {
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

    /** Display name of the forum the post belongs to. */
    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    /** Download URLs of the attached images. */
    public ArrayList<String> getImages() {
        return images;
    }

    /** The post's comments, DataForumComment objects. */
    public ArrayList<VideoInfo> getCommentList() {
        return commentList;
    }

    public DatabaseReference getDatabaseReference() {
        return databaseReference;
    }

    public void setDatabaseReference(DatabaseReference databaseReference) {
        this.databaseReference = databaseReference;
    }
}
