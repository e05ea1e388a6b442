/*
 * Robolectric tests for the PDF screens: the PDF_Viewer activity, opened by an intent with "url"
 * and "name" extras, and FragmentPDFViewer, hosted inside MainActivity. The helpers use PDFBox to
 * write blank PDFs into fresh temp folders, optionally with a link that covers all of page one, so
 * a tap in the middle of the view hits that link. Each test opens a document, waits with
 * Backend.idle() and then checks the page label, the title, the error dialogs, and where a tapped
 * link leads. quietMedia runs before every test here and in RhinocastTest, so loading is
 * synchronous and every player reports a fixed length.
 */
package com.taldano.companion;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.barteksc.pdfviewer.PDFView;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {
    /** Downloads run at once on the calling thread; every media source is a 90 s stream. */
    static void quietMedia() {
        // With AsyncTask work run inline on the calling thread, a load has already ended when
        // execute returns, so no test has to wait for a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // MediaInfo takes a duration of 90000 ms and a preparation delay of 0, so every player
        // prepares at once and reports 1:30.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
    }

    /** A PDF file of this many pages as a file: URL, its first page one link when given. */
    static String pdf(String name, int pages, String link) throws IOException {
        // A new temp folder per call lets two documents share a file name without clashing. The
        // name itself matters: when no name extra is passed, the title is expected to come from
        // it, as "my-big_book.pdf" becomes "my big book".
        File f = new File(Files.createTempDirectory("pdf").toFile(), name);
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) doc.addPage(new PDPage(PDRectangle.A6));
            if (link != null) {
                PDAnnotationLink a = new PDAnnotationLink();
                // The link rectangle is the whole A6 page, so a tap at the centre of the rendered
                // page lands on it.
                a.setRectangle(PDRectangle.A6);
                PDActionURI uri = new PDActionURI();
                uri.setURI(link);
                a.setAction(uri);
                // Only the first page has the link, so a test must be on page 1 before it taps.
                doc.getPage(0).getAnnotations().add(a);
            }
            doc.save(f);
        }
        // Returns a file: URI string, the same form the viewer's "url" extra takes for a web
        // address.
        return f.toURI().toString();
    }

    /** The PDF view's page label ("Page n / N"). */
    static String page(PDFView view) {
        // Assumes the label is the PDFView's first child; any other view there makes the cast
        // throw ClassCastException.
        return ((TextView) view.getChildAt(0)).getText().toString();
    }

    /**
     * Sends a press and a release at the view's centre 50 ms apart, short enough to count as a tap
     * and not a long press.
     */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Moving the main looper's clock on by one second runs any callbacks posted with a delay
        // up to that long, so the tap's effect is visible when tap returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Before
    public void setUp() {
        quietMedia();
    }

    /**
     * setup() takes the activity through create, start and resume. A null name is passed through
     * as is. The callers check the page label right after this returns, so they rely on
     * Backend.idle() having let the load finish.
     */
    private static PDF_Viewer open(String url, String name) {
        PDF_Viewer a = Robolectric.buildActivity(PDF_Viewer.class, new Intent().putExtra("isABook", false).putExtra("url", url).putExtra("name", name)).setup().get();
        Backend.idle();
        return a;
    }

    /**
     * The typed text is put in the dialog unchecked, so a test can enter a non-number and see how
     * the viewer treats it.
     */
    private static void goToPage(PDF_Viewer a, String typed) {
        shadowOf(a).clickMenuItem(R.id.go_to_page);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(typed);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        Backend.idle();
    }

    @Test
    public void documentDownloadsShowsTitleGoesToPageAndPlaysLinkInOverlay() throws IOException {
        // A null name makes the title come from the file name. The link points at a video, which
        // this activity plays in an overlay.
        PDF_Viewer a = open(pdf("my-big_book.pdf", 3, "https://v.example/clip.mp4"), null);
        PDFView pdfView = a.findViewById(R.id.pdfView);
        assertEquals("my big book", a.getSupportActionBar().getTitle().toString());
        assertEquals("Page 1 / 3", page(pdfView));
        goToPage(a, "3");
        assertEquals("Page 3 / 3", page(pdfView));
        // "x" is not a page number, so the viewer must stay on page 3.
        goToPage(a, "x");
        assertEquals("Page 3 / 3", page(pdfView));
        // Back to page 1, the only page with the link, before tapping.
        goToPage(a, "1");

        BetterVideoPlayer player = a.findViewById(R.id.pdf_video_player);
        // Media prepares at once because of quietMedia, so the overlay player is already playing
        // after the tap.
        tap(pdfView);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertTrue(player.isPlaying());
        // The first back press only hides the overlay. The second one finishes the activity.
        a.onBackPressed();
        assertEquals(View.GONE, player.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // When a name is given it becomes the title unchanged, apostrophe included.
        assertEquals("In Dean's Words", open(pdf("doc.pdf", 1, null), "In Dean's Words").getSupportActionBar().getTitle().toString());
    }

    @Test
    public void documentSentWithoutItsLengthShowsAndAFailedDownloadIsReported() throws Exception {
        // Turns the file: URI string back into a path to read the raw PDF bytes that the local
        // server sends.
        byte[] body = Files.readAllBytes(new File(URI.create(pdf("sent.pdf", 2, null))).toPath());
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler answers every path with the same body.
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, 0);   // chunked: no length is sent
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        try {
            PDF_Viewer a = open("http://localhost:" + server.getAddress().getPort() + "/sent.pdf", "Sent");
            assertEquals("Page 1 / 2", page(a.findViewById(R.id.pdfView)));
            // Even with no length known in advance, the progress bar must be hidden once the
            // document shows.
            assertEquals(View.GONE, a.findViewById(R.id.progressBarPdfViewer).getVisibility());
        } finally {
            // Stopping in finally frees the port even if an assertion above fails.
            server.stop(0);
        }

        // Not the file that the last download left: an error, whose button goes back.
        PDF_Viewer b = open(new File(Files.createTempDirectory("pdf").toFile(), "gone.pdf").toURI().toString(), "Gone");
        // The load fails, so the newest dialog is the network error.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(b.getString(R.string.error_network_connection), d.getContentView().getText().toString());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(b.isFinishing());
    }

    /**
     * Each call pushes a new FragmentPDFViewer onto the back stack in place of the current screen
     * and returns that fragment's PDFView for tapping.
     */
    private static PDFView showPdf(MainActivity a, String url) {
        FragmentPDFViewer f = new FragmentPDFViewer();
        f.setUri(url);
        a.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentParentViewGroup, f).addToBackStack(null).commit();
        Backend.idle();
        return a.findViewById(R.id.pdf_viewer_pdf_view);
    }

    @Test
    public void fragmentLinksOpenDeansAppOrSayItIsUnknownOrPlayVideo() throws IOException {
        // The data has one entry, id 2-1, in both the description and the video maps, so a link to
        // id=2-1 resolves and one to 9-9 does not.
        MainActivity a = BookTest.main(",'DeansappDescriptionStorage':{'C2':{'k1':{'id':'2-1','name':'Tip','description':'Tip text'}}},"
                + "'DeansappStorage':{'C2':{'k1':{'id':'2-1','video_ids':['1-1']}}}", "");
        // A link with a known id shows a "loaded..." toast and replaces the PDF with the viewer
        // for that entry, titled with the app name and the id.
        tap(showPdf(a, pdf("app.pdf", 1, "http://www.deansapp.surgery/id=2-1")));
        assertEquals("loaded...", ShadowToast.getTextOfLatestToast());
        assertTrue(BookTest.shown(a) instanceof FragmentDeansAppViewer);
        assertEquals(a.getString(R.string.app_name) + " 2-1", BookTest.title(a));

        // An unknown id leaves the PDF on screen and shows a snackbar with the error text followed
        // by the id.
        tap(showPdf(a, pdf("unknown.pdf", 1, "http://www.deansapp.surgery/id=9-9")));
        assertTrue(BookTest.shown(a) instanceof FragmentPDFViewer);
        assertEquals(a.getString(R.string.opening_deansapp_error) + " 9-9",
                ((TextView) a.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        // In the fragment, a video link opens a dialog with its own player instead of the
        // activity's overlay.
        tap(showPdf(a, pdf("video.pdf", 1, "https://v.example/clip.mp4")));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(((BetterVideoPlayer) d.findViewById(R.id.fragment_pdf_viewer_video_player)).isPlaying());
    }

    @Test
    public void pageThatFailsToLoadShowsErrorWhoseButtonGoesBack() throws IOException {
        File bad = new File(Files.createTempDirectory("pdf").toFile(), "bad.pdf");
        // Plain text saved as bad.pdf makes rendering fail even though the file exists, so this
        // tests a page that fails to load, not a failed download.
        Files.write(bad.toPath(), "not a pdf".getBytes());
        // One book page whose url is the bad file, reached by opening the contents, the first
        // chapter and then its first case.
        MainActivity a = BookTest.main(",'BookStorage':{'NewOriginal':{'Chapter_One':{'p1':{'name':'Page A','url':'" + bad.toURI() + "'}}}}", "");
        BookTest.contents(a, R.id.clickable_the_book);
        BookTest.click(a.findViewById(R.id.fragment_book_chapter_list_list_view), 0);
        BookTest.click(a.findViewById(R.id.fragment_book_case_list_list_view), 0);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.error_network_connection), d.getContentView().getText().toString());
        // The error's positive button pops back to the case list that opened the page.
        d.getActionButton(DialogAction.POSITIVE).performClick();
        Backend.idle();
        assertTrue(BookTest.shown(a) instanceof FragmentBookCaseList);
    }
}
