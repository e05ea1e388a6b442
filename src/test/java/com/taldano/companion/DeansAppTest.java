/*
 * Tests the Deansapp screens of MainActivity. setUp seeds photos, descriptions and item lists by
 * chapter, then opens Deansapp from the contents page. Each test then goes from the chapter list
 * to the entry list and into the viewer. Descriptions and item lists are matched by their id
 * field, not by their keys: in Chapter1, description 'a' has id 1-2, while item list 'a' has id
 * 1-1. The viewer gathers its cards by looking up the video, photo and document ids of the
 * matching item list in the storage nodes.
 */
package com.taldano.companion;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeansAppTest {
    private MainActivity main;

    @Before
    public void setUp() {
        PdfViewerTest.quietMedia();
        // Edge cases in the data: description 1-2 is " N / A " and has no tags, 1-1 has tags
        // ending in a comma, and item list 1-2 has a blank photo id, ' ', that matches no photo.
        main = BookTest.main(",'PhotoStorage':{'p1':{'name':'Nose photo','url':'https://p.example/1.jpg','section':'2-1'}},"
                + "'DeansappDescriptionStorage':{'Chapter1':{'a':{'id':'1-2','name':'Second','description':' N / A '},"
                + "'b':{'id':'1-1','name':'First','description':'About the tip','tags':'tip, graft,'}},'Chapter2':{'a':{'id':'2-1','name':'Other'}}},"
                + "'DeansappStorage':{'Chapter1':{'a':{'id':'1-1','video_ids':['1-1'],'photo_ids':['2-1'],'document_ids':['D1']},"
                + "'b':{'id':'1-2','video_ids':['1-1'],'photo_ids':[' ']}},'Chapter2':{'a':{'id':'2-1'}}}", "");
        BookTest.contents(main, R.id.clickable_deansapp);
    }

    /** Which of a row's marks (document, photo, video) show. */
    private static String marks(View row) {
        // Letters are appended in the fixed order D, P, V, so "DPV" means all three marks and ""
        // means none.
        return (row.findViewById(R.id.deans_app_chapter_list_item_indicator_doc).getVisibility() == View.VISIBLE ? "D" : "")
                + (row.findViewById(R.id.deans_app_chapter_list_item_indicator_image).getVisibility() == View.VISIBLE ? "P" : "")
                + (row.findViewById(R.id.deans_app_chapter_list_item_indicator_vid).getVisibility() == View.VISIBLE ? "V" : "");
    }

    private void openApp(int row) {
        // Always opens Chapter 1. Row 0 is "Second" (id 1-2) and row 1 is "First" (id 1-1).
        BookTest.click(main.findViewById(R.id.mainListViewList), 0);
        BookTest.click(main.findViewById(R.id.mainListView), row);
    }

    /** The item card at this position, scrolled into view. */
    private static View card(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the list is scrolled and idled first.
        list.scrollToPosition(position);
        Backend.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View card) {
        return ((TextView) card.findViewById(R.id.tvObjectName)).getText().toString();
    }

    @Test
    public void chaptersThenDescriptionsInIndexOrderWithMarks() {
        assertEquals(main.getString(R.string.drawer_deansapps), BookTest.title(main));
        String chapter = main.getString(R.string.drawer_chapter);
        assertEquals(Arrays.asList(chapter + " 1", chapter + " 2"), BookTest.rows(main.findViewById(R.id.mainListViewList), 0));
        BookTest.click(main.findViewById(R.id.mainListViewList), 0);
        assertEquals(chapter + " 1", BookTest.title(main));
        ListView apps = main.findViewById(R.id.mainListView);
        // Rows follow the order of the description keys ('a' and then 'b'), not the order of the
        // ids.
        assertEquals(Arrays.asList("Second", "First"), BookTest.rows(apps, R.id.deans_app_chapter_list_item_description));
        // Entry 1-2 has video 1-1 but only the blank photo id ' ', so it shows the video mark
        // alone.
        assertEquals("V", marks(apps.getChildAt(0)));
        assertEquals("DPV", marks(apps.getChildAt(1)));
    }

    @Test
    public void viewerShowsDescriptionChipsAndItemsThatOpen() {
        openApp(1);
        assertEquals(main.getString(R.string.app_name) + " 1-1", BookTest.title(main));
        assertEquals("About the tip", ((TextView) main.findViewById(R.id.deansapp_viewer_header_description)).getText().toString());
        ChipGroup chips = main.findViewById(R.id.deansapp_viewer_chip_group);
        // The tags 'tip, graft,' give two chips. The space after the comma is kept in " graft",
        // and the empty piece after the trailing comma adds no chip.
        assertEquals(2, chips.getChildCount());
        assertEquals(" graft", ((Chip) chips.getChildAt(1)).getText().toString());
        chips.getChildAt(0).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        // Tapping a chip opens the search for its text, passed under the key_string_result extra.
        assertEquals("tip", search.getStringExtra(main.getString(R.string.key_string_result)));

        RecyclerView items = main.findViewById(R.id.deans_app_viewer_recycler_view);
        assertEquals(3, items.getAdapter().getItemCount());
        // Cards come as videos, then photos, then documents, one of each here.
        assertEquals(Arrays.asList("Video one", "Nose photo", "Doc one"), Arrays.asList(name(card(items, 0)), name(card(items, 1)), name(card(items, 2))));
        card(items, 1).performClick();
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("https://p.example/1.jpg", photo.getStringExtra("picture_url"));
        card(items, 2).performClick();
        Intent doc = shadowOf(main).getNextStartedActivity();
        assertEquals(PDF_Viewer.class.getName(), doc.getComponent().getClassName());
        assertEquals("https://d.example/one.pdf", doc.getStringExtra("url"));
        assertEquals("Doc one", doc.getStringExtra("name"));
        // A video does not start an activity: it plays in MainActivity's draggable view, titled in
        // toolTitle.
        card(items, 0).performClick();
        Backend.idle();
        assertEquals("Video one", ((TextView) main.findViewById(R.id.toolTitle)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.draggable_view).getVisibility());
    }

    @Test
    public void blankDescriptionAndNoTagsShowNothing() {
        // Entry 1-2: its description " N / A " counts as none, so the header text is gone, and
        // with no tags the chip group stays empty.
        openApp(0);
        assertEquals(View.GONE, main.findViewById(R.id.deansapp_viewer_header_description).getVisibility());
        assertEquals(0, ((ChipGroup) main.findViewById(R.id.deansapp_viewer_chip_group)).getChildCount());
    }
}
