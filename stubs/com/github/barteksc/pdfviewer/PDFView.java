// Stand-in for android-pdf-viewer's PDFView (its native pdfium renderer cannot run here): it opens the file, checks it is a
// PDF, counts its pages and reports them to the load listener, or the failure to the error listener; it draws nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.a.b_2;
import com.github.barteksc.pdfviewer.a.c_2;
import com.github.barteksc.pdfviewer.scroll.a_2;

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
        private b_2 onError;
        private c_2 onLoad;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator a(boolean value) { return this; }

        public Configurator a(int value) { return this; }

        public Configurator a(String password) { return this; }

        public Configurator a(a_2 scrollHandle) { return this; }

        public Configurator a(b_2 listener) { onError = listener; return this; }

        public Configurator a(c_2 listener) { onLoad = listener; return this; }

        public Configurator b(boolean value) { return this; }

        public Configurator b(int value) { return this; }

        public Configurator c(boolean value) { return this; }

        public Configurator d(boolean value) { return this; }

        public Configurator e(boolean value) { return this; }

        /** Loads the document. */
        public void a() {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
                if (!text.startsWith("%PDF")) throw new IOException("not a PDF file: " + file);
                Matcher pages = Pattern.compile("/Type\\s*/Page(?!s)").matcher(text);
                int count = 0;
                while (pages.find()) count++;
                pageCount = count;
                if (onLoad != null) onLoad.a(count);
            } catch (IOException e) {
                if (onError != null) onError.a(e);
            }
        }
    }
}
