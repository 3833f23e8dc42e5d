// Stand-in for the listener of the same name in the PDF viewer library com.github.barteksc:android-pdf-viewer,
// which no registry reachable here serves.
package com.github.barteksc.pdfviewer.listener;

/**
 * Called once the document is read, with its number of pages.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
