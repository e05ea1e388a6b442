package com.taldano.companion;

/**
 * A row of the video comment list. uid is the writer's; thumbnailUrl caches the avatar.
 */
class UserCommentRecyclerView {
    String uid;
    String comment;
    String thumbnailUrl;

    UserCommentRecyclerView(String uid, String comment, String thumbnailUrl) {
        this.uid = uid;
        this.comment = comment;
        this.thumbnailUrl = thumbnailUrl;
    }
}
