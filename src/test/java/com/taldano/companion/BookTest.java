/*
 * Robolectric tests of the book screens, plus helpers that the other test classes reuse to start
 * and drive MainActivity. main() seeds the database with Backend, signs in the sample account,
 * starts the activity and keeps its controller in a static field, so other tests can recreate that
 * same activity. The navigation helpers each wait on the main looper after acting, so fragment
 * changes and database callbacks have run before anything is asserted. One test walks from the
 * contents page through chapters and pages into the PDF viewer and back. The other feeds load
 * errors straight to Book_Viewer's WebView client.
 */
package com.taldano.companion;

import android.content.Intent;
import android.view.View;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookTest {
    /** MainActivity on Backend.main(storage, root); premium, as the licence check would set. */
    static ActivityController<MainActivity> started;

    /**
     * Sign-in happens before the activity starts, so it opens for a user. Premium access is set
     * only after startMain has idled for a second, so it holds for the screens the test opens
     * afterwards.
     */
    static MainActivity main(String storage, String root) {
        Backend.signedIn(Backend.main(storage, root));
        // Stored so that other test classes can call recreate() on the same activity through
        // BookTest.started.
        started = Backend.startMain();
        MainActivity main = started.get();
        SingletonSession.Instance().setPremiumAccess(true);
        return main;
    }

    /** Taps an entry of the contents page. */
    static void contents(MainActivity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the fragment change and any reads the tap queued before the caller asserts.
        Backend.idle();
    }

    static String title(MainActivity a) {
        // String.valueOf turns a null title into "null" rather than throwing.
        return String.valueOf(((Toolbar) a.findViewById(R.id.tool_bar)).getTitle());
    }

    static Fragment shown(MainActivity a) {
        // Returns null when nothing is in the container.
        return a.getSupportFragmentManager().findFragmentById(R.id.fragmentParentViewGroup);
    }

    static void back(MainActivity a) {
        a.onBackPressed();
        Backend.idle();
    }

    /** The texts of a list's rows (first text view of each), as shown. */
    static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        // getChildCount covers only the rows laid out on screen, so items scrolled off the screen
        // are not returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A textId of 0 means each row is itself the TextView.
            texts.add(((TextView) (textId == 0 ? row : row.findViewById(textId))).getText().toString());
        }
        return texts;
    }

    static void click(ListView list, int row) {
        // The child index matches the adapter position only while the list is scrolled to its top,
        // which holds for the short lists used here.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        Backend.idle();
    }

    @Before
    public void setUp() {
        PdfViewerTest.quietMedia();
    }

    @Test
    public void bookOpensChapterThenPageThenBackThroughThem() throws Exception {
        // Two chapters under BookStorage/NewOriginal. Only Chapter_Two's page is opened, and its
        // url is a two-page PDF, so the pages of Chapter_One can keep a dummy url.
        MainActivity a = main(",'BookStorage':{'NewOriginal':{'Chapter_One':{'p1':{'name':'Page A','url':'x'},'p2':{'name':'Page B','url':'x'}},"
                + "'Chapter_Two':{'p1':{'name':'Page C','url':'" + PdfViewerTest.pdf("c.pdf", 2, null) + "'}}}}", "");
        contents(a, R.id.clickable_the_book);
        assertEquals(a.getString(R.string.the_book_original_version), title(a));
        ListView chapters = a.findViewById(R.id.fragment_book_chapter_list_list_view);
        // Keys are shown with the underscore replaced by a space: "Chapter_Two" becomes "Chapter
        // Two".
        assertEquals(Arrays.asList("Chapter One", "Chapter Two"), rows(chapters, 0));

        click(chapters, 1);
        assertEquals("Chapter Two", title(a));
        ListView pages = a.findViewById(R.id.fragment_book_case_list_list_view);
        assertEquals(Arrays.asList("Page C"), rows(pages, 0));
        click(pages, 0);
        // The viewer's title joins the chapter and the page name with " - ".
        assertEquals("Chapter Two - Page C", title(a));
        assertEquals("Page 1 / 2", PdfViewerTest.page(a.findViewById(R.id.pdf_viewer_pdf_view)));

        // Each back press pops one level: viewer, then page list, then chapter list, leaving the
        // contents page.
        back(a);
        assertTrue(shown(a) instanceof FragmentBookCaseList);
        back(a);
        assertTrue(shown(a) instanceof FragmentBookChapterList);
        back(a);
        assertTrue(shown(a) instanceof FragmentDescriptionOfContents);
    }

    @Test
    public void bookViewerShowsPageWithTitleAndReloadsAfterItFails() {
        String url = "https://b.example/page.html";
        // Started directly with its two extras, so this test needs no seeded backend.
        Book_Viewer b = Robolectric.buildActivity(Book_Viewer.class, new Intent().putExtra("url", url).putExtra("title", "The Book")).setup().get();
        WebView web = b.findViewById(R.id.book_viewer_web_view);
        assertEquals("The Book", b.getSupportActionBar().getTitle().toString());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // An image of the page that fails to load leaves the page as it is.
        shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://b.example/picture.png"); }
            // Not the main frame, so the client treats the failure as one sub-resource and must
            // keep the page.
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        }, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The four-argument form reports a failure of the page itself. The view is blanked, and a
        // snackbar offers a reload.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        Backend.idle();
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        // The snackbar's action button has the Material library's id, not one of the app's.
        TextView reload = b.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(b.getString(R.string.reload), reload.getText().toString());
        reload.performClick();
        // The reload loads the original url again.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
