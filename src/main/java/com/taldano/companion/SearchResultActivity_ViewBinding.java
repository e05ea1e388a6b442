/*
 * Binds the four view fields of SearchResultActivity by resource id and clears them again on
 * unbind.
 */
package com.taldano.companion;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.material.appbar.AppBarLayout;

public class SearchResultActivity_ViewBinding implements Unbinder {
  private SearchResultActivity target;

  @UiThread
  public SearchResultActivity_ViewBinding(SearchResultActivity target) {
    // Uses the window's decor view as the root in which to look up the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchResultActivity_ViewBinding(SearchResultActivity target, View source) {
    this.target = target;

    // Each required lookup fails with the quoted field name when the id is missing under source or
    // the view has the wrong type.
    target.floatingSearchView = Utils.findRequiredViewAsType(source, R.id.search_view_results, "field 'floatingSearchView'", FloatingSearchView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.parent = Utils.findRequiredView(source, R.id.parent_activity_results, "field 'parent'");
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.search_collapsing_toolbar_appbarlayout, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a second unbind reaches the exception
    // above.
    this.target = null;

    target.floatingSearchView = null;
    target.recyclerView = null;
    target.parent = null;
    target.appBarLayout = null;
  }
}
