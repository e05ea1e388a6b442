package com.taldano.companion;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Fills a tab's RecyclerView with the items of its chapter: videos of that chapter, or photos
 * whose section starts with "chapter-". Chapter 0 shows all. The adapter gets its own list,
 * because its filter rewrites that list in place.
 */
class MainMenuHandler {

    private final RecyclerAdapterMainMenu adapter;

    MainMenuHandler(MainActivity activity, View root, int chapter, String uiCode, RecyclerView recyclerView,
                    boolean photoMode, ArrayList<VideoInfo> list) {
        ArrayList<VideoInfo> items = new ArrayList<>();
        for (VideoInfo item : list) {
            if (chapter == 0 || chapter == chapterOf(item, photoMode)) items.add(item);
        }
        recyclerView.setLayoutManager(photoMode ? new GridLayoutManager(activity, 2) : new LinearLayoutManager(activity));
        // Tag chips exist only in the video rows.
        adapter = new RecyclerAdapterMainMenu(items, activity, !photoMode, photoMode);
        recyclerView.setAdapter(adapter);
    }

    /** A video's chapter, or the number before '-' of a photo's section; -1 if there is none. */
    private static int chapterOf(VideoInfo item, boolean photoMode) {
        if (!photoMode) return item.getChapter();
        try {
            String id = item.getID();
            return Integer.parseInt(id.substring(0, id.indexOf('-')));
        } catch (Exception e) {
            return -1;
        }
    }

    RecyclerAdapterMainMenu getAdapter() {
        return adapter;
    }
}
