/*
 * Fills FragmentDeanzpaceViewer's four view fields from the inflated layout when ButterKnife.bind
 * runs for that fragment, and returns the Unbinder that the fragment keeps for onDestroyView. A
 * missing view or one of the wrong type makes binding throw.
 */
package com.taldano.companion;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.chip.Chip;

public class FragmentDeanzpaceViewer_ViewBinding implements Unbinder {
  private FragmentDeanzpaceViewer target;

  @UiThread
  public FragmentDeanzpaceViewer_ViewBinding(FragmentDeanzpaceViewer target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.deanzpace_iv, "field 'imageView'", ImageView.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.deanzpace_viewer_description_tv, "field 'descriptionTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.deanzpace_viewer_title_tv, "field 'titleTv'", TextView.class);
    target.usernameChip = Utils.findRequiredViewAsType(source, R.id.deanzpace_chip_username, "field 'usernameChip'", Chip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentDeanzpaceViewer target = this.target;
    // The first unbind sets target to null, so a second call throws here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.descriptionTv = null;
    target.titleTv = null;
    target.usernameChip = null;
  }
}
