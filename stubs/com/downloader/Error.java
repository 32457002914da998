// Stands in for PRDownloader's Error (com.mindorks.android:prdownloader), which is not served here.
package com.downloader;

/**
 * Passed to onError when a download fails (connection, non-2xx answer or file write).
 */
public class Error {
}
