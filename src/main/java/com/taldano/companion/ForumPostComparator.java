/*
 * Orders forum posts newest first by comparing their timestamps in reverse.
 */
package com.taldano.companion;

import java.util.Comparator;

public class ForumPostComparator implements Comparator<VideoInfo> {
    @Override
    public int compare(VideoInfo o1, VideoInfo o2) {
        // Every element must be a DataForumPost, or the cast throws ClassCastException.
        return Long.compare(((DataForumPost) o2).getTimeStamp(), ((DataForumPost) o1).getTimeStamp());
    }
}
