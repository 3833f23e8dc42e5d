// Stand-in for the listener of the same name in the PDF viewer library com.github.barteksc:android-pdf-viewer,
// which no registry reachable here serves.
package com.github.barteksc.pdfviewer.listener;

/**
 * Called when one page cannot be drawn.
 */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
