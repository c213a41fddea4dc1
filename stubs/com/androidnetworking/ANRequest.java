// Stand-in for Fast Android Networking (stubs/): one download, run on its own thread, its progress
// and outcome handed on on the main looper.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ANRequest {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final File file;
    final Object tag;
    private DownloadProgressListener progressListener;
    private DownloadListener listener;
    private volatile boolean done;

    ANRequest(DownloadBuilder builder) {
        url = builder.url;
        file = new File(builder.dirPath, builder.fileName);
        tag = builder.tag;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public void startDownload(DownloadListener listener) {
        this.listener = listener;
        AndroidNetworking.running.add(this);
        // Each download starts its own new thread here, while the real library runs requests on a
        // shared executor.
        new Thread(this::download).start();
    }

    private void download() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code >= 400) {
                finish(new ANError("responseFromServerError", code));
                return;
            }
            long total = connection.getContentLengthLong(), downloaded = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; !done && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    long sofar = downloaded += n;
                    main.post(() -> {
                        if (!done && progressListener != null) progressListener.onProgress(sofar, total);
                    });
                }
            }
            finish(null);
        } catch (IOException e) {
            finish(new ANError("connectionError", 0));
        }
    }

    void cancel() {
        finish(new ANError("requestCancelledError", 0));
    }

    /** Hands the first outcome to the listener on the main looper: null is completion. */
    private void finish(ANError error) {
        main.post(() -> {
            if (done) return;
            done = true;
            AndroidNetworking.running.remove(this);
            if (error == null) listener.onDownloadComplete();
            else listener.onError(error);
        });
    }

    public static class DownloadBuilder {
        private final String url, dirPath, fileName;
        private Object tag;

        DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The priority is ignored in this stub, while the real library uses it to order queued
         * requests.
         */
        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
