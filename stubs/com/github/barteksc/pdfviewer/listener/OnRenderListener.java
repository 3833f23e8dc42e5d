// Stand-in for the listener of the same name in the PDF viewer library com.github.barteksc:android-pdf-viewer,
// which no registry reachable here serves.
package com.github.barteksc.pdfviewer.listener;

/**
 * Called when the document is first drawn.
 */
public interface OnRenderListener {
    void onInitiallyRendered(int nbPages);
}
