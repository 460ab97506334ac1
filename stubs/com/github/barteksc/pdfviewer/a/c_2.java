// Stand-in for android-pdf-viewer's OnLoadCompleteListener (native PDF rendering cannot run here): called with the page count.
package com.github.barteksc.pdfviewer.a;

public interface c_2 {
    void a(int nbPages);
}
