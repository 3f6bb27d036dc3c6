package com.thin.downloadmanager;

/**
 * Stand-in for ThinDownloadManager (not served): progress and outcome of a download, called on
 * the main thread.
 */
public interface DownloadStatusListener {

    void onDownloadComplete(int id);

    /** errorCode is the HTTP status the server answered, or 0 when the transfer itself failed. */
    void onDownloadFailed(int id, int errorCode, String errorMessage);

    /** progress is the percentage done; not called when the server gives no size. */
    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
