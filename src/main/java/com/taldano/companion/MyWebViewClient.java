package com.taldano.companion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps followed links in the WebView, unless openExternally is set: then they open in another
 * app from the given activity. The id ("-1" for none) and the context are not needed here.
 */
class MyWebViewClient extends WebViewClient {

    private final boolean openExternally;
    private final Activity activity;

    MyWebViewClient(String id, Context context, boolean openExternally, Activity activity) {
        this.openExternally = openExternally;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (openExternally && activity != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            view.loadUrl(url);
        }
        return true;
    }
}
