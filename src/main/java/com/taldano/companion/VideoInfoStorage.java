/*
 * Builds an in-memory catalogue of 14 chapters with four sample videos each, stored as a list of
 * per-chapter lists. Slot 0 of the outer list and of each chapter list holds null, so chapter and
 * video numbers start at 1. getVideo looks up one entry by those numbers, and getAllAfterChapter
 * flattens every entry in chapter order.
 */
package com.taldano.companion;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class VideoInfoStorage {

    /**
     * group.get(c).get(v) is video v of chapter c; the capacity of 15 covers 14 chapters plus the
     * null slot.
     */
    private ArrayList<ArrayList<VideoInfo>> group = new ArrayList<>(15);
    private int chapterCount = 14;
    Context context;

    VideoInfoStorage(Context context) {
        this.context = context;
        // Index 0 is left empty so chapters and videos are 1-based
        group.add(null);
        for(int i = 1; i <= chapterCount; i++) {
            ArrayList<VideoInfo> chapter = new ArrayList<>();
            // This null placeholder makes the first real video index 1.
            chapter.add(null);
            // IDs take the form chapter_video, for example "3_1" for chapter 3, video 1.
            chapter.add(new VideoInfo("Episode " + i + ".1", "https://media.example/videos/episode_1.mp4", getDrawable(R.drawable.icn_chapter_1), "" + i + "_1", i, "video", "unicorn,döner,isane,123456,hhhh,abc,def,ghi,jkl,mno"));
            chapter.add(new VideoInfo("Episode " + i + ".2", "https://media.example/videos/episode_2.mp4", getDrawable(R.drawable.icn_chapter_1), "" + i + "_2", i, "video", "unicorn,döner,isane,seaturtle,sea"));
            chapter.add(new VideoInfo("Episode " + i + ".3", "https://media.example/videos/episode_3.mp4", getDrawable(R.drawable.icn_chapter_1), "" + i + "_3", i, "video", "see"));
            chapter.add(new VideoInfo("Episode " + i + ".4", "https://media.example/videos/episode_4.mp4", getDrawable(R.drawable.icn_chapter_1), "" + i + "_4", i, "video", "döörf"));
            group.add(chapter);
        }
    }

    private Drawable getDrawable(int id) {
        return context.getResources().getDrawable(id);
    }

    /**
     * Only upper bounds are checked; for example getVideo(2, 4) returns "Episode 2.4", getVideo(2,
     * 5) returns null, and getVideo(1, 0) returns the null placeholder.
     */
    VideoInfo getVideo(int chapter, int video) {
        if(chapter < group.size() && video < group.get(chapter).size())
            return group.get(chapter).get(video);
        return null;
    }

    ArrayList<VideoInfo> getAllAfterChapter() {
        ArrayList<VideoInfo> alles = new ArrayList<>();
        // Both loops start at 1 to skip the null slots, so the result holds 14 × 4 = 56 videos.
        for(int j = 1; j < group.size(); j++) {
            for(int k = 1; k < group.get(j).size(); k++) {
                alles.add(group.get(j).get(k));
            }
        }
        return alles;
    }

    int getChapterCount() {
        return chapterCount;
    }
}
