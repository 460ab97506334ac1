// Stand-in for android-pdf-viewer's ScrollHandle (native PDF rendering cannot run here); nothing implements it.
package com.github.barteksc.pdfviewer.scroll;

/**
 * Empty here, unlike android-pdf-viewer's ScrollHandle, which declares layout and scroll methods.
 */
public interface ScrollHandle {
}
