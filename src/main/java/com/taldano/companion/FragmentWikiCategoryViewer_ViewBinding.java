package com.taldano.companion;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the recyclerView field of FragmentWikiCategoryViewer in the fragment's view.
 */
public class FragmentWikiCategoryViewer_ViewBinding implements Unbinder {
  private FragmentWikiCategoryViewer target;

  @UiThread
  public FragmentWikiCategoryViewer_ViewBinding(FragmentWikiCategoryViewer target, View source) {
    this.target = target;

    // Fails if the id is missing from the layout or is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_wiki_category_viewer, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentWikiCategoryViewer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
