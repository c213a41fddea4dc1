// Stand-in for Fast Android Networking (stubs/): downloads over HTTP(S) with progress, cancelled
// by tag.
package com.androidnetworking;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidNetworking {
    static final List<ANRequest> running = new CopyOnWriteArrayList<>();

    public static void initialize(Context context) {
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    public static void cancel(Object tag) {
        for (ANRequest request : running) {
            if (tag.equals(request.tag)) request.cancel();
        }
    }
}
