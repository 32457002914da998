// Stands in for PRDownloader (com.mindorks.android:prdownloader), which is not served here.
package com.downloader;

public class PRDownloader {

    private PRDownloader() {
    }

    /**
     * Describes a download of url into dirPath/fileName; nothing happens until start.
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
