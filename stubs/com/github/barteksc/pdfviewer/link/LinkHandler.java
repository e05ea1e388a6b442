// Stand-in for an unserved library (android-pdf-viewer): handles a tap on a link of the shown page.
package com.github.barteksc.pdfviewer.link;

import com.github.barteksc.pdfviewer.model.LinkTapEvent;

public interface LinkHandler {
    void handleLinkEvent(LinkTapEvent event);
}
