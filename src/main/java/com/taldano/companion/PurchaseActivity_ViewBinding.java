/*
 * Connects PurchaseActivity's three view fields to views looked up by id, and clears them again on
 * unbind. The one-argument constructor searches the activity's decor view. findRequiredViewAsType
 * fails when a view is missing or has the wrong type, naming the quoted field in its message.
 */
package com.taldano.companion;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PurchaseActivity_ViewBinding implements Unbinder {
  private PurchaseActivity target;

  @UiThread
  public PurchaseActivity_ViewBinding(PurchaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PurchaseActivity_ViewBinding(PurchaseActivity target, View source) {
    this.target = target;

    target.blurBg = Utils.findRequiredViewAsType(source, R.id.purchase_blur_bg, "field 'blurBg'", ImageView.class);
    target.purchase_btn_premium = Utils.findRequiredViewAsType(source, R.id.purchase_btn_premium, "field 'purchase_btn_premium'", Button.class);
    target.purchase_btn_basic = Utils.findRequiredViewAsType(source, R.id.purchase_btn_basic, "field 'purchase_btn_basic'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blurBg = null;
    target.purchase_btn_premium = null;
    target.purchase_btn_basic = null;
  }
}
