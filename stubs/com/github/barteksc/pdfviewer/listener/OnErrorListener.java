// Stand-in for the listener of the same name in the PDF viewer library com.github.barteksc:android-pdf-viewer,
// which no registry reachable here serves.
package com.github.barteksc.pdfviewer.listener;

/**
 * Called when the document is missing or cannot be read as a PDF.
 */
public interface OnErrorListener {
    void onError(Throwable t);
}
