/*
 * Assigns four views of an ActivitySerialnumberChecker to its fields and later clears them. One
 * constructor searches the activity's window decor view, and the other searches any given source
 * view. After binding, unbind may run once; a second call throws.
 */
package com.taldano.companion;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class ActivitySerialnumberChecker_ViewBinding implements Unbinder {
  private ActivitySerialnumberChecker target;

  @UiThread
  public ActivitySerialnumberChecker_ViewBinding(ActivitySerialnumberChecker target) {
    // The decor view is the window's root, so the activity's layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySerialnumberChecker_ViewBinding(ActivitySerialnumberChecker target, View source) {
    this.target = target;

    // Each required lookup fails instead of leaving the field null when the id is absent or the
    // view has a different type.
    target.blurBg = Utils.findRequiredViewAsType(source, R.id.serial_code_checker_blur_bg, "field 'blurBg'", ImageView.class);
    target.checkBtn = Utils.findRequiredViewAsType(source, R.id.serial_code_checker_btn, "field 'checkBtn'", Button.class);
    target.serial_code_checker_tv = Utils.findRequiredViewAsType(source, R.id.serial_code_checker_tv, "field 'serial_code_checker_tv'", EditText.class);
    target.serial_code_checker_til = Utils.findRequiredViewAsType(source, R.id.serial_code_checker_til, "field 'serial_code_checker_til'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySerialnumberChecker target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any repeated unbind call hit the check above.
    this.target = null;

    target.blurBg = null;
    target.checkBtn = null;
    target.serial_code_checker_tv = null;
    target.serial_code_checker_til = null;
  }
}
