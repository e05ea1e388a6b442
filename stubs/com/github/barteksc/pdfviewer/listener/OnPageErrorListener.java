// Stand-in for an unserved library (android-pdf-viewer): told when one page cannot be read.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
