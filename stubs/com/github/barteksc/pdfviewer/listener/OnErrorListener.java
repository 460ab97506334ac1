// Stand-in for android-pdf-viewer's OnErrorListener (native PDF rendering cannot run here).
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
