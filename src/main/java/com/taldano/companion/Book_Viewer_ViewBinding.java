/*
 * Looks up the book viewer's web view, swipe-refresh layout and parent linear layout inside a
 * source view and stores them in the target's fields. It fails at construction if any of the three
 * IDs is missing or has the wrong view type. unbind later clears the fields.
 */
package com.taldano.companion;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Book_Viewer_ViewBinding implements Unbinder {
  private Book_Viewer target;

  @UiThread
  public Book_Viewer_ViewBinding(Book_Viewer target) {
    // Uses the activity window's decor view as the root, so all three IDs are searched across the
    // whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Book_Viewer_ViewBinding(Book_Viewer target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.book_viewer_web_view, "field 'webView'", WebView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.book_viewer_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.book_viewer_parent = Utils.findRequiredViewAsType(source, R.id.book_viewer_parent, "field 'book_viewer_parent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Book_Viewer target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.swipeRefreshLayout = null;
    target.book_viewer_parent = null;
  }
}
