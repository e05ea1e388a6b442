package com.taldano.companion;

/**
 * A video comment as stored in the database: the writer's uid and the text.
 */
public class User {
    private String uid;
    private String comment;
    private String gravatarUrl;

    public User() {
    }

    public User(String uid, String comment) {
        this.uid = uid;
        this.comment = comment;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** Null unless the stored comment has one. */
    public String getGravatarUrl() {
        return gravatarUrl;
    }

    public void setGravatarUrl(String gravatarUrl) {
        this.gravatarUrl = gravatarUrl;
    }
}
