// Stand-in for OkGo's FileCallback (com.lzy.okgo, not served): saves the reply body to a file, reporting progress.
package com.lzy.okgo.callback;

import android.os.Environment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    /** Saves under the external storage "download" folder, named after the last part of the URL. */
    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String dir = destFileDir != null ? destFileDir
                : new File(Environment.getExternalStorageDirectory(), "download").getAbsolutePath();
        String name = destFileName;
        if (name == null || name.isEmpty()) {
            // Takes the file name only from the last URL path segment, falling back to "download",
            // where OkGo's FileConvert first reads the Content-Disposition header.
            java.util.List<String> segments = response.request().url().pathSegments();
            name = segments.isEmpty() ? "download" : segments.get(segments.size() - 1);
            if (name.isEmpty()) name = "download";
        }
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        okhttp3.ResponseBody body = response.body();
        if (body == null) throw new IllegalStateException("empty body");
        Progress progress = new Progress();
        progress.totalSize = body.contentLength();
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                progress.currentSize += read;
                if (progress.totalSize > 0) progress.fraction = progress.currentSize * 1f / progress.totalSize;
                // Posts progress after every read of up to 8192 bytes, where OkGo limits progress
                // updates to a refresh interval.
                postProgress(progress);
            }
        }
        return file;
    }

    private void postProgress(Progress progress) {
        final Progress snapshot = new Progress();
        snapshot.currentSize = progress.currentSize;
        snapshot.totalSize = progress.totalSize;
        snapshot.fraction = progress.fraction;
        OkGo.getInstance().getDelivery().post(() -> downloadProgress(snapshot));
    }
}
