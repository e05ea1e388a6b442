// Stand-in for an unserved library (android-pdf-viewer): no renderer here, so the view reads a PDF with
// PDFBox for its page count and URI links, shows "Page n / N" for the current page, moves between pages by
// jumpTo or a swipe, and passes a tap on a link of the current page (page scaled to the view) to the LinkHandler.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;
import com.shockwave.pdfium.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** PDF view; load a document with {@code fromFile(file)...load()}. */
public class PDFView extends FrameLayout {
    private static final String TAG = "PDFView";

    private final TextView pageLabel;
    private final GestureDetector gestures;
    /** Crop box of each page, in PDF units (origin bottom left). */
    private final List<RectF> pageBoxes = new ArrayList<>();
    /** URI links of each page; bounds in PDF units, top > bottom. */
    private final List<List<PdfDocument.Link>> pageLinks = new ArrayList<>();
    private LinkHandler linkHandler;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageLabel = new TextView(context);
        addView(pageLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return tapAt(e.getX(), e.getY());
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float v = Math.abs(velocityX) > Math.abs(velocityY) ? velocityX : velocityY;
                jumpTo(currentPage + (v < 0 ? 1 : -1));
                return true;
            }
        });
    }

    /** Starts the configuration of a load of this file. */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Shows the page with this 0-based index, kept within the document. */
    public void jumpTo(int page) {
        if (pageBoxes.isEmpty()) return;
        currentPage = Math.max(0, Math.min(pageBoxes.size() - 1, page));
        pageLabel.setText("Page " + (currentPage + 1) + " / " + pageBoxes.size());
    }

    /** 0-based index of the shown page. */
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    /** Passes a tap inside a link of the current page to the link handler. */
    private boolean tapAt(float x, float y) {
        if (pageBoxes.isEmpty() || linkHandler == null) return false;
        RectF box = pageBoxes.get(currentPage);
        float px = box.left + x / getWidth() * box.width(), py = box.top - y / getHeight() * (box.top - box.bottom);
        for (PdfDocument.Link link : pageLinks.get(currentPage)) {
            RectF r = link.getBounds();
            if (px >= r.left && px <= r.right && py >= r.bottom && py <= r.top) {
                linkHandler.handleLinkEvent(new LinkTapEvent(link));
                return true;
            }
        }
        return false;
    }

    /** Load options; {@link #load()} reads the file and reports to the listeners before it returns. */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private LinkHandler linkHandler;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;
        private OnPageErrorListener onPageError;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator linkHandler(LinkHandler handler) {
            linkHandler = handler;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        /** Space between pages; pages are shown one at a time here, so it has no effect. */
        public Configurator spacing(int spacing) {
            return this;
        }

        /** Reads the page count and the URI links of each page, then shows the default page. */
        public void load() {
            pageBoxes.clear();
            pageLinks.clear();
            currentPage = 0;
            pageLabel.setText("");
            PDFView.this.linkHandler = linkHandler;
            try (PDDocument document = PDDocument.load(file)) {
                for (int i = 0; i < document.getNumberOfPages(); i++) {
                    PDPage page = document.getPage(i);
                    PDRectangle box = page.getCropBox();
                    pageBoxes.add(new RectF(box.getLowerLeftX(), box.getUpperRightY(), box.getUpperRightX(), box.getLowerLeftY()));
                    List<PdfDocument.Link> links = new ArrayList<>();
                    pageLinks.add(links);
                    try {
                        for (PDAnnotation annotation : page.getAnnotations()) {
                            if (!(annotation instanceof PDAnnotationLink)) continue;
                            PDAnnotationLink link = (PDAnnotationLink) annotation;
                            if (!(link.getAction() instanceof PDActionURI)) continue;
                            PDRectangle r = link.getRectangle();
                            links.add(new PdfDocument.Link(new RectF(r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getLowerLeftY()),
                                    null, ((PDActionURI) link.getAction()).getURI()));
                        }
                    } catch (Exception e) {
                        if (onPageError != null) onPageError.onPageError(i, e);
                    }
                }
            } catch (Exception e) {
                pageBoxes.clear();
                pageLinks.clear();
                if (onError != null) onError.onError(e); else Log.e(TAG, "load failed", e);
                return;
            }
            jumpTo(defaultPage);
            if (onLoad != null) onLoad.loadComplete(pageBoxes.size());
        }
    }
}
