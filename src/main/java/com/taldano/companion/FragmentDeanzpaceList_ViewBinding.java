/*
 * Fills FragmentDeanzpaceList's five view fields from the inflated layout when ButterKnife.bind
 * runs for that fragment, and clears them again on unbind. Each field gets the view with the
 * matching id, and binding fails if a view is missing or has another type.
 */
package com.taldano.companion;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FragmentDeanzpaceList_ViewBinding implements Unbinder {
  private FragmentDeanzpaceList target;

  @UiThread
  public FragmentDeanzpaceList_ViewBinding(FragmentDeanzpaceList target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with a message naming the field when the id is absent or the
    // view's class does not match.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.deanzpace_rv, "field 'recyclerView'", RecyclerView.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.deanzpace_viewer_fab, "field 'floatingActionButton'", FloatingActionButton.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.deanzpace_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerViewHeader = Utils.findRequiredViewAsType(source, R.id.deanzpace_header, "field 'recyclerViewHeader'", RecyclerViewHeader.class);
    target.chip = Utils.findRequiredViewAsType(source, R.id.deanzpace_chip, "field 'chip'", Chip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentDeanzpaceList target = this.target;
    // unbind works only once: the first call sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.floatingActionButton = null;
    target.swipeRefreshLayout = null;
    target.recyclerViewHeader = null;
    target.chip = null;
  }
}
