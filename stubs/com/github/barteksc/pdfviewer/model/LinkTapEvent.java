// Stand-in for an unserved library (android-pdf-viewer): a tap on a link.
package com.github.barteksc.pdfviewer.model;

import com.shockwave.pdfium.PdfDocument;

/** The link that was tapped. */
public class LinkTapEvent {
    private final PdfDocument.Link link;

    public LinkTapEvent(PdfDocument.Link link) {
        this.link = link;
    }

    public PdfDocument.Link getLink() {
        return link;
    }
}
