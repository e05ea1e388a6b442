/*
 * Shows a PDF fetched from a URL passed in the launching intent's extras. onCreate reads the
 * "url", "name" and "isOriginalVersion" extras, sets the toolbar title and calls loadPDF. loadPDF
 * runs RetrievePdfFromUrl, which downloads the document into file.pdf under the app's files
 * directory while onProgressUpdate drives the progress bar and the enabled state of one menu item.
 * Once the download ends, the file is shown in pdfView, and tapping a link inside the PDF plays
 * that link's URI full screen in the embedded video player; the back button closes the video
 * before it leaves the activity. Menu actions reload the original or living version URL, or jump
 * to a page the user types.
 */
package com.taldano.companion;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;
import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

@SuppressWarnings({"WeakerAccess", "unused", "FieldCanBeLocal"})
public class PDF_Viewer extends AppCompatActivity implements BetterVideoCallback {

    // Displays whatever RetrievePdfFromUrl last wrote to file.pdf.
    private PDFView pdfView = null;
    private Toolbar toolbar = null;
    // Stays hidden until a link in the PDF is tapped; its callbacks come back to this activity.
    private BetterVideoPlayer player;
    // filepath is the app's files directory, set once in onCreate; original and living are the
    // URLs that the version menu items reload.
    private String filepath, original, living;
    // Menu entry at position 3, kept so that download progress can disable it while a file loads
    // and enable it again at 100 percent.
    private MenuItem toggle_menu_item;
    // showMenu decides whether the version items are visible; living_version records which version
    // is on screen, so the menu handlers know which URL to load next.
    private boolean showMenu = false, living_version = false;
    @BindView(R.id.progressBarPdfViewer)  ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        ButterKnife.bind(this);
        // Concatenating with an empty string turns the File into its path string; the download
        // appends /file.pdf to it.
        filepath = getApplicationContext().getFilesDir() + "";
        pdfView = findViewById(R.id.pdfView);
        player = findViewById(R.id.pdf_video_player);
        player.setCallback(this);
        player.setAutoPlay(true);                                                                   // Automatically starts the video once it's prepared.
        player.enableSwipeGestures(getWindow());                                                    // Adds volume/brightness swipe gestures depending on the side of the screen that the user is swiping, and forward/rewind swipe gestures.
        toolbar = findViewById(R.id.pdf_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Extras are read without a null check, so the launching intent must carry extras that
        // include the url.
        Bundle extras = getIntent().getExtras();
        String data = extras.getString("url");
        // A missing flag counts as the original version, so living_version then starts false.
        living_version = !(extras.getBoolean("isOriginalVersion", true));
        String title = extras.getString("name", null);
        showMenu = false;
        // An explicit name extra wins; otherwise the title is derived from the file name in the
        // URL.
        if (title != null) {
            getSupportActionBar().setTitle(title);
        } else {
            setTitleToolbar(data);
        }
        loadPDF(Uri.parse(data));
    }

    // Keeps only the text after the last slash, cuts it off at .pdf and turns dashes and
    // underscores into spaces; for example a/b/My-Great_Book.pdf becomes My Great Book.
    private void setTitleToolbar(String data) {
        try {
            while (data.indexOf('/') >= 0) {
                data = data.substring(data.indexOf('/') + 1);
            }
            // Without .pdf in the name, indexOf returns -1 and substring throws; a null URL throws
            // too, and the catch then leaves the toolbar title unchanged.
            getSupportActionBar().setTitle(data.substring(0, data.indexOf(".pdf")).replace('-', ' ').replace('_', ' '));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the activity; its id matches no case below, so it also reaches the
        // default branch.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        switch (item.getItemId()) {
            // Switches to whichever version is not showing, reloads its URL and retitles the
            // toolbar to match.
            case R.id.the_book_switch:
                if (!living_version) {
                    loadPDF(Uri.parse(living));
                    getSupportActionBar().setTitle(R.string.living_version);
                    living_version = true;
                } else {
                    loadPDF(Uri.parse(original));
                    getSupportActionBar().setTitle(R.string.drawer_the_book);
                    living_version = false;
                }
                return true;
            // The explicit version items reload only when the other version is showing; picking
            // the current one just consumes the event.
            case R.id.the_book_original:
                if (living_version) {
                    loadPDF(Uri.parse(original));
                    getSupportActionBar().setTitle(R.string.drawer_the_book);
                    living_version = false;
                }
                return true;
            case R.id.the_book_living:
                if (!living_version) {
                    loadPDF(Uri.parse(living));
                    getSupportActionBar().setTitle(R.string.living_version);
                    living_version = true;
                }
                return true;
            case R.id.go_to_page:
                CustomDialog.getMaterialInputDialog(this, getString(R.string.choose_a_page), getString(R.string.go_to_page_description),
                        new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                int pageNumber;
                                try {
                                    // Users type 1-based page numbers; input that fails to parse
                                    // becomes the -1 sentinel, and no jump happens.
                                    pageNumber = Integer.parseInt(input.toString());
                                } catch (Exception e) {
                                    Log.e("error", e.toString());
                                    pageNumber = -1;
                                }
                                if (pageNumber != -1) {
                                    // The viewer counts pages from 0, so an input of 5 jumps to
                                    // index 4.
                                    pdfView.jumpTo(pageNumber - 1);
                                }
                            }
                        });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Each call starts a new background download that writes to the same file.pdf.
    void loadPDF(Uri url) {
        new RetrievePdfFromUrl().execute(url.toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdf_viewer, menu);
        // Items are picked by position in the inflated menu, so reordering R.menu.menu_pdf_viewer
        // changes which items these lines touch.
        toggle_menu_item = menu.getItem(3);

        // With showMenu false, as onCreate sets it, only position 0 of the first five items stays
        // visible.
        if(!showMenu) {
            toggle_menu_item.setVisible(false);
            menu.getItem(2).setVisible(false);
            menu.getItem(1).setVisible(false);
            menu.getItem(4).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause before switching to another activity or screen.
        player.pause();
    }

    @Override
    public void onBackPressed() {
        // A visible player means a linked video is open; back then closes the video and keeps the
        // PDF on screen instead of leaving the activity.
        if (player.getVisibility() == View.VISIBLE) {
            // Stop the video from playing and reset the player. User will have to start over.
            player.stop();
            player.reset();
            player.setVisibility(View.GONE);
            // Undoes the full-screen flag that the link handler added.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else {
            super.onBackPressed();
        }

    }

    // These callbacks are required by BetterVideoCallback; the activity reacts to none of them.
    @Override
    public void onStarted(BetterVideoPlayer player) { }

    @Override
    public void onPaused(BetterVideoPlayer player) { }

    @Override
    public void onPreparing(BetterVideoPlayer player) { }

    @Override
    public void onPrepared(BetterVideoPlayer player) { }

    @Override
    public void onBuffering(int percent) { }

    @Override
    public void onError(BetterVideoPlayer player, Exception e) { }

    @Override
    public void onCompletion(BetterVideoPlayer player) { }

    @Override
    public void onToggleControls(BetterVideoPlayer player, boolean isShowing) { }

    // Downloads the URL given as the first argument into file.pdf off the UI thread, reports
    // percent progress on the UI thread, then loads the file into pdfView.
    private class RetrievePdfFromUrl extends AsyncTask<String, Integer, InputStream> {
        @Override
        protected InputStream doInBackground(String... strings) {

            InputStream inputStream;

            try {

                URL url = new URL(strings[0]);

                // This first connection is used only to read the content length for progress.
                URLConnection connection = url.openConnection();
                connection.connect();

                int lenghtOfFile = connection.getContentLength();

                // The body is read through a second stream opened from the same URL.
                inputStream = new BufferedInputStream(url.openStream());
                // Replaces the file.pdf left by any previous load.
                OutputStream output = new FileOutputStream(filepath+"/file.pdf");

                byte data[] = new byte[1024];
                long total = 0;

                int count;
                while ((count = inputStream.read(data)) != -1) {
                    total+= count;
                    // publishing the progress.... (a server may send no length, or 0)
                    if (lenghtOfFile > 0) {
                        // total is a long, so total * 100 does not overflow for large files; 1024
                        // of 2048 bytes gives 50.
                        int progress = (int) ((total * 100) / lenghtOfFile);
                        publishProgress(progress);
                    }
                    output.write(data, 0, count);
                }
                output.close();
                inputStream.close();
                // done, also when the length was unknown
                publishProgress(100);

            } catch (IOException e) {
                e.printStackTrace();
                // onPostExecute then shows an error instead of whatever file.pdf still holds.
                return null;
            }
            // The stream is already closed here; onPostExecute uses it only as a non-null sign of
            // success.
            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            // The inputStream argument is null when the download failed; otherwise the PDF comes
            // from the file written in doInBackground.
            if (inputStream == null) {
                CustomDialog.showErrorDialog(R.string.error, R.string.error_network_connection, PDF_Viewer.this, (dialog, which) -> onBackPressed(), R.string.ok);
                return;
            }
            // The PDF is read from the file just written, not from the stream.
            File file = new File(filepath + "/file.pdf");
            pdfView.fromFile(file)
                    .linkHandler(new LinkHandler() {
                        @Override
                        public void handleLinkEvent(LinkTapEvent event) {
                            // The player starts the linked URI by itself because autoplay is on;
                            // onBackPressed later hides it again.
                            player.setSource(Uri.parse(event.getLink().getUri()));
                            player.setVisibility(View.VISIBLE);
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    })
                    .spacing(20)
                    .load();
        }

        /**
         * Runs on the UI thread for each publishProgress call; when the length is unknown, only
         * the final 100 arrives.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressBar.setProgress(values[0]);
            // 100 means the download ended, so the bar is hidden and the toggle item becomes
            // usable again.
            if(values[0] == 100) {
                progressBar.setVisibility(View.GONE);
                if (toggle_menu_item != null)
                    toggle_menu_item.setEnabled(true);
            }
            else {
                // Any lower value disables the toggle item and brings back a bar that an earlier
                // load may have hidden.
                if (toggle_menu_item != null && toggle_menu_item.isEnabled())
                    toggle_menu_item.setEnabled(false);
                if (progressBar.getVisibility() == View.GONE){
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
