package com.taldano.companion;

/**
 * A row of the video comment list. name holds the writer's uid; thumbnailUrl caches the avatar.
 */
class UserCommentRecyclerView {
    String name;
    String comment;
    String thumbnailUrl;

    UserCommentRecyclerView(String name, String comment, String thumbnailUrl) {
        this.name = name;
        this.comment = comment;
        this.thumbnailUrl = thumbnailUrl;
    }
}
