package com.thin.downloadmanager;

/**
 * Stand-in for ThinDownloadManager's listener (the library is not served here).
 */
public interface DownloadStatusListener {

    void onDownloadComplete(int id);

    void onDownloadFailed(int id, int errorCode, String errorMessage);

    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
