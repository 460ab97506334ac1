// Stand-in for android-pdf-viewer's PDFView (its native pdfium renderer cannot run here): it opens the file, checks it is a
// PDF, counts its pages and reports them to the load listener, or the failure to the error listener; it draws nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    /** The option setters the app calls (swipe, password, scroll handle, antialiasing, default page, ...); only the listeners matter here. */
    public class Configurator {
        private final File file;
        private OnErrorListener onError;
        private OnLoadCompleteListener onLoad;

        Configurator(File file) {
            this.file = file;
        }

        /**
         * Every option setter other than onError and onLoad ignores its argument here, while
         * android-pdf-viewer applies each option to rendering.
         */
        public Configurator enableSwipe(boolean enableSwipe) { return this; }

        public Configurator defaultPage(int defaultPage) { return this; }

        public Configurator password(String password) { return this; }

        public Configurator scrollHandle(ScrollHandle scrollHandle) { return this; }

        public Configurator onError(OnErrorListener listener) { onError = listener; return this; }

        public Configurator onLoad(OnLoadCompleteListener listener) { onLoad = listener; return this; }

        public Configurator enableDoubletap(boolean enableDoubletap) { return this; }

        public Configurator spacing(int spacing) { return this; }

        public Configurator enableAnnotationRendering(boolean annotationRendering) { return this; }

        public Configurator swipeHorizontal(boolean swipeHorizontal) { return this; }

        public Configurator enableAntialiasing(boolean enableAntialiasing) { return this; }

        /** Loads the document. */
        public void load() {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
                if (!text.startsWith("%PDF")) throw new IOException("not a PDF file: " + file);
                // Counts the "/Type /Page" markers, not the "/Pages" ones, in the file text,
                // before load returns; android-pdf-viewer opens the document with pdfium on a
                // background task instead.
                Matcher pages = Pattern.compile("/Type\\s*/Page(?!s)").matcher(text);
                int count = 0;
                while (pages.find()) count++;
                pageCount = count;
                if (onLoad != null) onLoad.loadComplete(count);
            } catch (IOException e) {
                if (onError != null) onError.onError(e);
            }
        }
    }
}
