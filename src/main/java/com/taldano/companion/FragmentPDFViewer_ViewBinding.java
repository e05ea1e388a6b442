/*
 * ButterKnife binding: the constructor looks up the two views by id in source and assigns them to
 * the fragment's fields. It throws if a view is missing or has the wrong type. unbind clears both
 * fields once; a second call throws IllegalStateException.
 */
package com.taldano.companion;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;

public class FragmentPDFViewer_ViewBinding implements Unbinder {
  private FragmentPDFViewer target;

  @UiThread
  public FragmentPDFViewer_ViewBinding(FragmentPDFViewer target, View source) {
    this.target = target;

    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdf_viewer_pdf_view, "field 'pdfView'", PDFView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fragment_pdf_viewer_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPDFViewer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
    target.progressBar = null;
  }
}
