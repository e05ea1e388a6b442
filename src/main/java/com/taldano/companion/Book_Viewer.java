/*
 * Shows a book page in a WebView, using the "url" and "title" extras of the launching intent. The
 * window is marked secure, and the swipe-refresh layout serves only as a loading spinner driven by
 * the chrome client's progress. The WebView client blocks links that start with a fixed prefix and
 * shows their id in a snackbar. A page-level load error shows a snackbar with a reload action and
 * replaces the page with about:blank. Back steps through the web history before leaving the
 * activity.
 */
package com.taldano.companion;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

public class Book_Viewer extends AppCompatActivity {

    /**
     * Defaults stay in use when the intent has no extras at all.
     */
    private String url = "", title = "";

    @BindView(R.id.book_viewer_swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.book_viewer_web_view)
    WebView webView;

    @BindView(R.id.book_viewer_parent)
    LinearLayout book_viewer_parent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book__viewer);

        ButterKnife.bind(this);

        // block screenshots and screen recording of the content
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // Swiping down does not trigger a reload. The layout only displays the spinner.
        swipeRefreshLayout.setEnabled(false);

        Toolbar toolbar = findViewById(R.id.book_viewer_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.primary), getResources().getColor(R.color.accent));


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            url = bundle.getString("url");
            title = bundle.getString("title");
        }

        getSupportActionBar().setTitle(title);


        webView.setWebChromeClient(new BookWebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true stops the WebView from loading a matching link; other links load
                // normally.
                boolean handleUrl = isUrlForDeansAppID(url);

                if (handleUrl) {

                    String id = getDeansAppIdFromUrl(url);
                    Snackbar.make(book_viewer_parent, id, Snackbar.LENGTH_SHORT).show();
                }

                return handleUrl;
            }

            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {

                // The reload action loads the activity's url field, i.e. the page from the intent,
                // not failingUrl.
                final Snackbar snack = Snackbar.make(book_viewer_parent, description, Snackbar.LENGTH_INDEFINITE);
                snack.getView().setBackgroundResource(R.color.primary);

                snack.setAction(R.string.reload, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.loadUrl(url);
                        snack.dismiss();
                    }
                });
                snack.show();

                // Replaces the WebView's own error page with a blank one.
                view.loadUrl("about:blank");
            }

            // On API 23 and later the same handling runs, but only for main-frame requests.
            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Redirect to deprecated method, for the page itself: a failed image or other
                // part of it does not replace the page
                if (request.isForMainFrame())
                    onReceivedError(view,
                            error.getErrorCode(),
                            error.getDescription().toString(),
                            request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("Book_Viewer", "loading: " + url);
            }

            // Returning true stops the WebView from handling key events itself.
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return true;
            }
        });

        webView.loadUrl(url);
    }


    private class BookWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // The spinner shows while progress is below 100 and stops at 100.
            swipeRefreshLayout.setRefreshing(progress != 100);

            Log.d("progress_the_book", "" + progress);
            super.onProgressChanged(view, progress);
        }
    }

    @Override
    public void onBackPressed() {

        // handle back navigation for webview
        if (webView.canGoBack()) {

            webView.goBack();
        } else {

            super.onBackPressed();

        }
    }

    /**
     * The toolbar's up button closes the viewer directly, without stepping back through the web
     * history.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private boolean isUrlForDeansAppID(String url) {

        String deans = "http://www.bookapp.example/id=";

        return (url.startsWith(deans));
    }

    private String getDeansAppIdFromUrl(String url) {

        String deansAppId = "";

        try {

            // The prefix holds a single "=" at its end, so this returns everything after the
            // prefix. For example, a link ending in "id=42" gives "42".
            deansAppId = url.substring(url.indexOf("=") + 1);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return deansAppId;

    }
}
