/*
 * Wraps the activity's embedded WebView for showing forum and wiki pages. It looks up the views
 * and enables JavaScript, then shows, hides, navigates and shares the current page. The forum and
 * wiki home URLs are kept until their setters supply them. A half-sided flag is stored for callers
 * but is never read here.
 */
package com.taldano.companion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.browser.customtabs.CustomTabsClient;

class WebHandler {

    public static final String CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome";

    private static final String PACKAGE_NAME = "com.android.chrome";
    private static final String EXTRA_CUSTOM_TABS_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";

    Context context;
    Activity activity;


    private CustomTabsClient mClient;

    WebView webView;
    RelativeLayout vid_container;
    LinearLayout web_container;
    private boolean half_sided = false;

    private String forumURL = "";
    private String wikiURL = "";

    /**
     * The views are looked up only when a controller is passed in, and every method that touches
     * webView relies on that case.
     */
    WebHandler(Context context, Activity activity, MainActivity.WebViewController webViewController)
    {
        this.context = context;
        this.activity = activity;

        if(webViewController != null){

            webView = activity.findViewById(R.id.main_activity_web_view);
            web_container = activity.findViewById(R.id.container2);
            vid_container = activity.findViewById(R.id.container1);

            ProgressBar progressBar = activity.findViewById(R.id.progressBar1);


            webView.getSettings().setJavaScriptEnabled(true);

            webView.setWebViewClient(webViewController);

        }

    }

    public void setForumURL(String forumURL) {
        this.forumURL = forumURL;
    }

    public void setWikiURL(String wikiURL) {
        this.wikiURL = wikiURL;
    }

    WebView getWebView(){
        return webView;
    }

    void openBrowser(String url) {

        webView.setVisibility(View.VISIBLE);
        // Replaces the controller set in the constructor with a new client each time a page is
        // opened this way.
        webView.setWebViewClient(new MyWebViewClient("-1",context,false,activity));
        webView.loadUrl(url);

    }

    public void closeBrowser() {

        webView.setVisibility(View.GONE);
    }

    /**
     * Both home URLs start empty, so the matching setter must run before this call is useful.
     */
    public void goToHomepage(boolean isForum) {
        if(isForum)webView.loadUrl(forumURL);
        else webView.loadUrl(wikiURL);
    }

    /**
     * Does nothing when the page has no back history.
     */
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }


    public boolean isShowing() {
        return  webView.getVisibility() == View.VISIBLE;
    }

    public void sharePage() {

        // Opens a chooser that offers to send the current page URL as plain text.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, webView.getUrl());
        activity.startActivity(Intent.createChooser(intent, "Share link using"));

    }

    public boolean isHalf_sided() {
        return half_sided;
    }

    public void setHalf_sided(boolean half_sided) {
        this.half_sided = half_sided;
    }
}
