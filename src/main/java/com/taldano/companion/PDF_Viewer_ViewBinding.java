/*
 * Binds the progressBar field of a PDF_Viewer to the view with id progressBarPdfViewer and clears
 * the field again on unbind.
 */
package com.taldano.companion;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PDF_Viewer_ViewBinding implements Unbinder {
  private PDF_Viewer target;

  @UiThread
  public PDF_Viewer_ViewBinding(PDF_Viewer target) {
    // Without an explicit root view, the lookup uses the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PDF_Viewer_ViewBinding(PDF_Viewer target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBarPdfViewer, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PDF_Viewer target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
