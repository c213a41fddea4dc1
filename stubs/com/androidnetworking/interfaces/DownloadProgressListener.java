// Stand-in for Fast Android Networking (stubs/): bytes downloaded so far, of the total.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
