/*
 * Looks up the list view and swipe-refresh layout of a FragmentWikiCategories in its inflated
 * layout and stores them in the fragment's fields. unbind later clears those fields and may be
 * called only once.
 */
package com.taldano.companion;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FragmentWikiCategories_ViewBinding implements Unbinder {
  private FragmentWikiCategories target;

  @UiThread
  public FragmentWikiCategories_ViewBinding(FragmentWikiCategories target, View source) {
    this.target = target;

    // Each lookup goes by id and expects the stated view type; the quoted field name is used only
    // to describe a failed lookup.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view_wiki_categories, "field 'listView'", ListView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.wiki_category_list_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentWikiCategories target = this.target;
    // The first call sets target to null, so a second call throws here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.swipeRefreshLayout = null;
  }
}
