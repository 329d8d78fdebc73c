// Stand-in for thin-downloadmanager's DownloadStatusListener (com.thin.downloadmanager is not
// served here): what ThinDownloadManager tells about a request, on the Android main thread.
package com.thin.downloadmanager;

public interface DownloadStatusListener {

    void onDownloadComplete(int id);

    /** errorCode is the HTTP status the server answered, or -1 when the transfer itself failed. */
    void onDownloadFailed(int id, int errorCode, String errorMessage);

    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
