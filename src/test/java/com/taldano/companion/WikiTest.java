/*
 * Robolectric tests of the wiki screens in MainActivity, built through BookTest.main with a Wiki
 * node that has three known categories and a Drafts node. The first How I Do It post links to a
 * 4-page PDF made by PdfViewerTest.pdf. posts reads each post card as "title | author". The tests
 * follow contents to categories to posts to PDF and back, what the screen shows after the system
 * recreates it, and a category chosen on the contents page.
 */
package com.taldano.companion;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WikiTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        PdfViewerTest.quietMedia();
        main = BookTest.main("", ",'Wiki':{'ClinicalProblems':{'k1':{'title':'Hump','author':'Dr A','link':'x'}},"
                + "'HowIDoIt':{'k1':{'title':'Tip graft','author':'Dr B','link':'" + PdfViewerTest.pdf("tip.pdf", 4, null) + "'},"
                + "'k2':{'title':'Osteotomy','author':'Dr C','link':'x'}},'OriginalScientificArticles':{'k1':{'title':'Study','author':'Dr D'}},"
                + "'Drafts':{'k1':{'title':'No'}}}");
    }

    /** The post cards shown, as "title | author". */
    private List<String> posts() {
        RecyclerView list = main.findViewById(R.id.recycler_view_wiki_category_viewer);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            texts.add(((TextView) card.findViewById(R.id.tvObjectName)).getText() + " | " + ((TextView) card.findViewById(R.id.tvObjectSubtitle1)).getText());
        }
        return texts;
    }

    @Test
    public void wikiListsCategoriesThenPostsThenOpensPostPdf() {
        BookTest.contents(main, R.id.clickable_wiki);
        assertEquals(main.getString(R.string.drawer_wiki), BookTest.title(main));
        ListView categories = main.findViewById(R.id.list_view_wiki_categories);
        // Only the three known categories are listed, in this order; Drafts does not appear.
        assertEquals(Arrays.asList(Config.WIKI_NAME_CLINICAL_PROBLEMS, Config.WIKI_NAME_HOW_I_DO_IT, Config.WIKI_NAME_ORIGINAL_SCIENTIFIC_ARTICLES),
                BookTest.rows(categories, 0));

        // Position 1 is How I Do It, whose two posts are listed in key order.
        BookTest.click(categories, 1);
        assertEquals(Config.WIKI_NAME_HOW_I_DO_IT, BookTest.title(main));
        assertEquals(Arrays.asList("Tip graft | Dr B", "Osteotomy | Dr C"), posts());
        ((RecyclerView) main.findViewById(R.id.recycler_view_wiki_category_viewer)).getChildAt(0).performClick();
        Backend.idle();
        assertEquals("Tip graft", BookTest.title(main));
        // The page count matches the 4 pages of the generated PDF.
        assertEquals("Page 1 / 4", PdfViewerTest.page(main.findViewById(R.id.pdf_viewer_pdf_view)));
        BookTest.back(main);
        assertTrue(BookTest.shown(main) instanceof FragmentWikiCategoryViewer);
    }

    @Test
    public void screenRecreatedByTheSystemOverACategoryStartsAgain() {
        BookTest.contents(main, R.id.clickable_wiki_clinical_problems);
        BookTest.started.recreate(); // the category's viewer is rebuilt first, from the saved state
        Backend.idle();
        // After recreation the contents page shows, not the category.
        assertTrue(BookTest.shown(BookTest.started.get()) instanceof FragmentDescriptionOfContents);
    }

    @Test
    public void categoryChosenOnContentsPageOpensByItselfOnce() {
        // Choosing a category on the contents page opens that category's posts straight away.
        BookTest.contents(main, R.id.clickable_wiki_clinical_problems);
        assertEquals(Config.WIKI_NAME_CLINICAL_PROBLEMS, BookTest.title(main));
        assertEquals(Arrays.asList("Hump | Dr A"), posts());
        BookTest.back(main);
        // Back then leads to the full category list, where the chosen category does not open again
        // by itself.
        assertTrue(BookTest.shown(main) instanceof FragmentWikiCategories);
        assertEquals(3, ((ListView) main.findViewById(R.id.list_view_wiki_categories)).getCount());
    }
}
