/*
 * Builds an in-memory catalogue of sample picture entries grouped into 14 chapters and answers
 * lookups by chapter and position. The constructor fills group so that both chapter numbers and
 * picture positions start at 1, because index 0 of the outer list and of every chapter list holds
 * null. Each chapter gets two fixed pictures followed by six entries from dummyPicture, and the
 * first picture of chapter 1 is then replaced. getVideo reads a single entry, while getChapter and
 * getAllAfterChapter copy entries into new lists and skip the null placeholders.
 */
package com.taldano.companion;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

class PictureInfoStorage {

    /**
     * The outer index is the chapter number and the inner index is the picture position; both
     * lists keep null at index 0.
     */
    private ArrayList<ArrayList<VideoInfo>> group;
    /**
     * Used for resources by dummyPicture and getDrawable, which is why it is assigned before the
     * chapter loop builds any entries.
     */
    Context context;
    /**
     * Set to 14 in the constructor; it also sizes the outer list and bounds the chapter loop.
     */
    private int chapterCount;

    PictureInfoStorage(Context context) {
        this.chapterCount = 14;
        // A capacity of 15 covers the null slot plus one list per chapter; it is only a capacity,
        // so the list still starts empty.
        this.group = new ArrayList<>(1 + chapterCount);
        this.context = context;
        // Placeholder so that chapter 1 lands at index 1.
        this.group.add(null);
        // Runs for chapters 1 to 14 inclusive, so group ends up with 15 elements.
        for (int i=1; i<=this.chapterCount; i++) {
            ArrayList<VideoInfo> chapterVideos = new ArrayList<>();
            // Placeholder so the pictures start at index 1
            chapterVideos.add(null);
            // Entry arguments are a title, an image URL, a description, the chapter number, a type
            // string and comma-separated tags; this first fixed picture sits at position 1.
            chapterVideos.add(new VideoInfo("Photo to Chapter " + i, "https://cdn.pixabay.com/photo/2017/01/21/21/15/craft-beer-1998293_960_720.jpg",
                    "This is a dummy text that represents the description of a image to Chapter " + i + ".", i, "picture", "beer,drink,ale"));
            // The second fixed picture takes position 2.
            chapterVideos.add(new VideoInfo("Photo 2 to Chapter " + i, "https://cdn.pixabay.com/photo/2017/05/12/21/42/stork-2308235_960_720.jpg",
                    "This is a dummy text that represents the description of a image to Chapter " + i + ".", i, "picture", "stork,animal,nature"));

            //dummy pictures just for testing
            chapterVideos.add(dummyPicture("http://www.freedigitalphotos.net/images/previews/success-road-sign-10031660.jpg", i));
            // Together with the call above, six dummy entries fill positions 3 to 8, so every
            // chapter list has 9 slots: the placeholder plus 8 pictures.
            chapterVideos.add(dummyPicture("http://media.istockphoto.com/photos/meetings-are-empowering-picture-id514724490", i));
            chapterVideos.add(dummyPicture("http://media.istockphoto.com/vectors/burly-man-picking-petals-off-flower-vector-id474410942", i));
            chapterVideos.add(dummyPicture("http://thumbs.dreamstime.com/z/cartoon-snake-28689818.jpg", i));
            chapterVideos.add(dummyPicture("https://images.duckduckgo.com/iu/?u=http%3A%2F%2Fwww.bensound.com%2Fbensound-img%2Flittleidea.jpg&f=1", i));
            chapterVideos.add(dummyPicture("https://images.duckduckgo.com/iu/?u=http%3A%2F%2Fwww.freedigitalphotos.net%2Fimages%2Fcategory-images%2F52.jpg&f=1", i));

            // Lists are appended in loop order, so chapter i ends up at index i of group.
            this.group.add(chapterVideos);
        }

        //Placing one specific picture only for testing
        String jellyFishURL = "http://wallpapershome.com/images/wallpapers/australian-box-jellyfish-3840x2160-4k-5k-wallpaper-8k-jellyfish-5799.jpgg";
        // set replaces position 1 of chapter 1, the first fixed picture, and keeps that list at 9
        // slots; this needs the loop to have built chapter 1 already.
        this.group.get(1).set(1, new VideoInfo("Test jellyfish Image", jellyFishURL, "This is Test jellyfish Image.", 1, "picture", "animal,sea,4k,jellyfish"));
    }

    /**
     * Resolves a drawable resource id through the stored context's resources.
     */
    private Drawable getDrawable(int res) {
        return context.getResources().getDrawable(res);
    }

    /**
     * Returns the entry at a 1-based chapter and position, or null when either is past the end;
     * getVideo(3, 9) gives null because chapter lists have 9 slots, and position 0 returns the
     * null placeholder.
     */
    VideoInfo getVideo(int chapter, int index){
        // Only upper bounds are checked, so callers must pass a chapter of at least 1 and a
        // non-negative index.
        if(chapter < group.size() && index < group.get(chapter).size()) {
            return group.get(chapter).get(index);
        } else return null;
    }

    /**
     * Flattens every chapter into one new list, in chapter order and then position order, leaving
     * out the placeholders; 14 chapters of 8 pictures give 112 entries.
     */
    ArrayList<VideoInfo> getAllAfterChapter() {
        ArrayList<VideoInfo> allVideos = new ArrayList<>();
        // Starting i at 1 skips the null outer placeholder, and starting j at 1 skips each
        // chapter's null slot.
        for (int i = 1; i < group.size(); i++) {
            for (int j=1; j<group.get(i).size(); j++)
                allVideos.add(group.get(i).get(j));
        }

        return allVideos;
    }

    /**
     * Copies positions 1 onward of one chapter into a new list that counts from 0: element 0 is
     * the picture at position 1, and a chapter with 9 slots yields 8 entries. Adding or removing
     * items in the result leaves group unchanged, though the entries themselves are shared.
     */
    ArrayList<VideoInfo> getChapter(int index) {
        ArrayList<VideoInfo> chapterVideos = new ArrayList<>();
        for(int i=1; i<group.get(index).size(); i++)
            chapterVideos.add(group.get(index).get(i));

        return chapterVideos;
    }

    /**
     * Number of real chapters, 14; valid chapter arguments run from 1 up to this value.
     */
    int getChapterCount() {
        return chapterCount;
    }

    /**
     * Creates a filler entry for the given chapter, with a fixed title, a long repeated
     * description, a type read from the code_photo string resource and six generic tags; reading
     * that resource needs context to be set.
     */
    private VideoInfo dummyPicture(String URL, int chapter) {
        return new VideoInfo( "DummyPicture", URL, "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture." +
                            "This is a dummy text that represents the description to a Dummy picture.", chapter,
                            context.getString(R.string.code_photo),
                            "tag1,tag2,tag3,tag4,tag5,tag6");
    }

}
