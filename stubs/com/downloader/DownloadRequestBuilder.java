// Stands in for PRDownloader's DownloadRequestBuilder (com.mindorks.android:prdownloader), which is not served here.
package com.downloader;

public class DownloadRequestBuilder {
    private final String mUrl;
    private final String mDirPath;
    private final String mFileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        mUrl = url;
        mDirPath = dirPath;
        mFileName = fileName;
    }

    /**
     * Only build is offered here. PRDownloader's builder also sets timeouts, headers, tag and
     * priority.
     */
    public DownloadRequest build() {
        return new DownloadRequest(mUrl, mDirPath, mFileName);
    }
}
