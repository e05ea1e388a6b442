/*
 * Sets and clears the four bound view fields of ActivityApplyAdditional;
 * ButterKnife.bind(activity) constructs it, and unbind reverses it.
 */
package com.taldano.companion;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityApplyAdditional_ViewBinding implements Unbinder {
  private ActivityApplyAdditional target;

  /**
   * Searches from the window's decor view, so the layout must already be set when this runs.
   */
  @UiThread
  public ActivityApplyAdditional_ViewBinding(ActivityApplyAdditional target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: a missing view or a view of the wrong type makes Utils throw, with
   * the field named in the message.
   */
  @UiThread
  public ActivityApplyAdditional_ViewBinding(ActivityApplyAdditional target, View source) {
    this.target = target;

    target.apply_rhinoplasties_performed_per_year = Utils.findRequiredViewAsType(source, R.id.apply_rhinoplasties_performed_per_year, "field 'apply_rhinoplasties_performed_per_year'", EditText.class);
    target.apply_btn_send = Utils.findRequiredViewAsType(source, R.id.apply_btn_send, "field 'apply_btn_send'", Button.class);
    target.applySerialCode = Utils.findRequiredViewAsType(source, R.id.applySerialCode, "field 'applySerialCode'", EditText.class);
    target.parent_view = Utils.findRequiredView(source, R.id.apply_additional_parent_view, "field 'parent_view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityApplyAdditional target = this.target;
    // target is set to null before the fields are cleared, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.apply_rhinoplasties_performed_per_year = null;
    target.apply_btn_send = null;
    target.applySerialCode = null;
    target.parent_view = null;
  }
}
