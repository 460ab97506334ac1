// Stand-in for android-pdf-viewer's OnErrorListener (native PDF rendering cannot run here).
package com.github.barteksc.pdfviewer.a;

public interface b_2 {
    void a(Throwable t);
}
